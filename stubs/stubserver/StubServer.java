/*
 * Stand-in for the app's server, which cannot be had here: a small working HTTPS server on the
 * JDK's com.sun.net.httpserver that answers every path under Constants.PATH (and the info web pages
 * on the same host). Customers and orders live in memory; the menu, the delivery ranges and the
 * offer alert come from data.json beside this file; every picture is placeholder.png. Its
 * certificate, for the app's host, is made by the JDK's keytool at the first start. Tests and the
 * start run it on localhost, point the JVM's HTTPS proxy at a tunnel into it and trust its
 * certificate, so the app's URLs stay as they are.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.renritor.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

    private static final String DIR = "stubs/stubserver/";
    private static final String[] CUSTOMER_FIELDS = {"cus_name", "cus_email", "cus_mobile", "cus_landmark",
            "cus_address", "cus_delivery_range", "fcm_id"};
    private static final String CANCELLED = "Cancelled";
    private static final String PASSWORD = "stubserver";
    private static SSLContext tls;

    private final HttpsServer server;
    private final ServerSocket tunnel;
    private final JSONObject data;
    private final byte[] picture;
    private final List<JSONObject> customers = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    /** When set, every request gets this reply instead, as from a server that answers otherwise. */
    public volatile String answerAll;
    /** The paths asked for, in order. */
    public final List<String> requests = new ArrayList<>();
    private int nextCustomer = 1, nextOrder = 1001;

    public StubServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8));
        picture = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
        Thread connecting = new Thread(this::connect);
        connecting.setDaemon(true);
        connecting.start();
    }

    /**
     * Starts a server and points this JVM's HTTPS proxy at its tunnel, trusting its certificate, so
     * that the app's own URLs reach it.
     */
    public static StubServer startAsProxy() throws Exception {
        StubServer stub = new StubServer();
        // A stopped server's port may come back for the next one: keep no connection open.
        System.setProperty("http.keepAlive", "false");
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(stub.tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        return stub;
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** A TLS context with a certificate for the app's host, which it also trusts. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            String host = new URL(Constants.DOMAIN).getHost();
            Path store = Files.createTempDirectory("stubserver").resolve("stub.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=" + host,
                    "-ext", "SAN=dns:" + host, "-storetype", "PKCS12", "-keystore", store.toString(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the certificate");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            Files.delete(store);
            Files.delete(store.getParent());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, PASSWORD.toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    /** The proxy's side: answers each CONNECT, then joins that connection to the server's port. */
    private void connect() {
        try {
            while (true) {
                Socket app = tunnel.accept();
                InputStream request = app.getInputStream();
                // The CONNECT request ends with an empty line
                for (int breaks = 0, b; breaks < 4 && (b = request.read()) >= 0; ) {
                    breaks = b == '\r' || b == '\n' ? breaks + 1 : 0;
                }
                Socket https = new Socket("localhost", server.getAddress().getPort());
                app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(app, https);
                pipe(https, app);
            }
        } catch (IOException stopped) {
            // the tunnel is closed
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // the other side closed
            }
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(exchange.getRequestURI().getPath());
            List<String> path = new ArrayList<>();
            for (String part : exchange.getRequestURI().getPath().split("/")) {
                if (!part.isEmpty()) {
                    path.add(part);
                }
            }
            Object reply;
            if (answerAll != null) {
                reply = answerAll;
            } else if (path.size() >= 3 && path.get(1).equals("assets")) {
                reply = page(String.valueOf(exchange.getRequestURI().getQuery()));
                type = "text/html";
            } else {
                reply = api(path.subList(2, path.size()), form);
            }
            if (reply == null) {
                status = 404;
                body = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                type = "image/png";
                body = (byte[]) reply;
            } else {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object api(List<String> path, Map<String, String> form) throws Exception {
        String call = path.get(0) + "/" + path.get(1);
        switch (call) {
            case "Customers/checkDeviceId": {
                JSONObject customer = find(customers, "cus_imei", form.get("device_id"));
                JSONObject reply = customer == null ? new JSONObject() : new JSONObject(customer.toString());
                reply.put("user_exists", customer == null ? "0" : "1");
                reply.put("show_alert", data.getString("show_alert"));
                reply.put("alert_content", data.getString("alert_content"));
                return reply;
            }
            case "Customers/updateFcmId": {
                JSONObject customer = find(customers, "cus_imei", form.get("cus_imei"));
                if (customer == null) {
                    return result("Unknown device");
                }
                customer.put("fcm_id", form.get("fcm_id"));
                return result("FCM id updated");
            }
            case "Customers/deliveryranges": {
                JSONArray ranges = new JSONArray();
                JSONArray names = data.getJSONArray("delivery_ranges");
                for (int i = 0; i < names.length(); i++) {
                    ranges.put(new JSONObject().put("range_name", names.getString(i)));
                }
                return ranges;
            }
            case "Customers/register": {
                JSONObject customer = new JSONObject().put("cus_id", String.valueOf(nextCustomer++))
                        .put("cus_imei", form.get("cus_imei"));
                customers.add(customer);
                return update(customer, form);
            }
            case "Customers/updateaccount": {
                JSONObject customer = find(customers, "cus_id", form.get("cus_id"));
                return customer == null ? result("Unknown customer") : update(customer, form);
            }
            case "FoodItems/fooditemsList": {
                JSONArray items = new JSONArray();
                for (JSONObject item : menu()) {
                    if (item.getString("item_category").equals(path.get(2)) && item.getString("item_type").equals(path.get(3))) {
                        items.put(item);
                    }
                }
                return new JSONObject().put("food_items", items);
            }
            case "FoodItems/itemimage":
                return find(menu(), "item_id", path.get(2)) == null ? null : picture;
            case "FoodItems/imageslides": {
                JSONObject item = find(menu(), "item_id", path.get(2));
                return item == null || Integer.parseInt(path.get(3)) > item.getInt("total_thumbs") ? null : picture;
            }
            case "Offers/offerImage":
                return picture;
            case "Orders/placeorder": {
                JSONObject customer = find(customers, "cus_id", form.get("cus_id"));
                if (customer == null) {
                    return result("Unknown customer");
                }
                JSONArray items = new JSONArray(form.get("order_items"));
                for (int i = 0; i < items.length(); i++) {
                    items.getJSONObject(i).put("item_status", "Booked");
                }
                Date now = new Date();
                JSONObject order = new JSONObject().put("order_id", String.valueOf(nextOrder++))
                        .put("cus_id", customer.getString("cus_id"))
                        .put("order_date", new SimpleDateFormat("dd-MM-yyyy").format(now))
                        .put("order_timestamp", String.valueOf(now.getTime() / 1000))
                        .put("delivery_address", customer.getString("cus_address") + ", " + customer.getString("cus_landmark"))
                        .put("items_list", items);
                orders.add(0, order);
                return result("Order placed Successfully").put("order_id", order.getString("order_id"));
            }
            case "Orders/orderitemslist": {
                JSONArray list = new JSONArray();
                for (JSONObject order : orders) {
                    if (order.getString("cus_id").equals(path.get(2)) && !order.has(CANCELLED)) {
                        list.put(summary(order));
                    }
                }
                return new JSONObject().put("orders_list", list);
            }
            case "Orders/cancelorder": {
                JSONObject order = find(orders, "order_id", form.get("order_id"));
                if (order == null || !order.getString("cus_id").equals(form.get("cus_id")) || order.has(CANCELLED)) {
                    return result("Order not found");
                }
                order.put(CANCELLED, true);
                return result("Order has been cancelled");
            }
            case "Orders/cancelsingleitem": {
                JSONObject order = find(orders, "order_id", form.get("order_id"));
                if (order == null) {
                    return result("Order not found");
                }
                JSONObject item = find(list(order.getJSONArray("items_list")), "item_id", form.get("item_id"));
                JSONObject reply = result("Item not found");
                if (item != null && !item.getString("item_status").equals(CANCELLED)) {
                    item.put("item_status", CANCELLED);
                    reply = result("Order has been cancelled Successfully");
                }
                JSONObject summary = summary(order);
                return reply.put("total_items", summary.getString("order_items")).put("total_price", summary.getString("order_price"));
            }
            default:
                return null;
        }
    }

    /** The order as the app lists it: count and price over the items not cancelled. */
    private JSONObject summary(JSONObject order) throws Exception {
        JSONObject summary = new JSONObject(order.toString());
        int count = 0, price = 0;
        String expected = order.getString("order_date");
        for (JSONObject item : list(order.getJSONArray("items_list"))) {
            if (!item.getString("item_status").equals(CANCELLED)) {
                count++;
                price += Integer.parseInt(item.getString("item_order_price"));
                expected = item.getString("order_date");
            }
        }
        long expectedTimestamp = new SimpleDateFormat("dd-MM-yyyy").parse(expected).getTime() / 1000;
        return summary.put("order_items", String.valueOf(count)).put("order_price", String.valueOf(price))
                .put("expected_date", expected).put("expected_timestamp", String.valueOf(expectedTimestamp));
    }

    private JSONObject update(JSONObject customer, Map<String, String> form) throws Exception {
        for (String field : CUSTOMER_FIELDS) {
            customer.put(field, form.containsKey(field) ? form.get(field) : "");
        }
        return customer;
    }

    private static String page(String query) {
        String title = query.contains("page=terms") ? "Terms and conditions" : "Order timings";
        return "<html><body><h2>" + title + "</h2><p>Breakfast until 7:59, lunch until 11:59, dinner until 17:59"
                + " on the day; any time for a later day.</p></body></html>";
    }

    private static JSONObject result(String result) throws Exception {
        return new JSONObject().put("result", result);
    }

    private List<JSONObject> menu() throws Exception {
        return list(data.getJSONArray("food_items"));
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) throws Exception {
        for (JSONObject object : list) {
            if (object.optString(key).equals(value)) {
                return object;
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }
}
