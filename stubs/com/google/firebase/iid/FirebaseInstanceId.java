/*
 * Stand-in for Firebase Cloud Messaging's instance id (not served in the form the app uses):
 * getToken() returns this install's token, made once at random and kept.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * This never gives null, unlike Firebase, whose getToken() gives null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
