/*
 * Each call opens its own HttpURLConnection with 15-second connect and read limits, writes the
 * body when there is one, requires status 200, and reads the whole reply into memory as UTF-8
 * text. The finally block disconnects after success and after every throw.
 */
package com.renritor.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the server and returns the reply body: a form post when there is post
 * data, a GET otherwise. A failed request throws.
 */
public class HTTPHandler {

    public String getResponse(String url, String postData) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Both null and "" mean a plain GET with no body.
            if (postData != null && !postData.equals("")) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(postData.getBytes("UTF-8"));
                out.close();
            }
            // Any other status throws, including other 2xx codes such as 201.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The reply is copied in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
