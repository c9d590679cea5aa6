// Stands in for the app's backend API (online_mp3_app/api/v1): answers the app's multipart form posts with JSON.
package apistub;

import com.braintreepayments.api.DropInClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Gateways and device sessions come from stubs/api-server/data.json, read at start; transactions,
 * issued Braintree tokens and spent nonces live in memory until stop.
 */
public class ApiServer {

    private static HttpServer server;

    private final JSONObject data;
    private final JSONArray transactions = new JSONArray();
    private final Set<String> clientTokens = new HashSet<>();
    private final Set<String> usedNonces = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private ApiServer(JSONObject data) {
        this.data = data;
    }

    /**
     * Does nothing when this class already serves; a port held by another copy of the server (a
     * second Robolectric class loader in the same JVM) is left to that copy.
     */
    public static synchronized void start(int port) throws IOException, JSONException {
        if (server != null) {
            return;
        }
        ApiServer api = new ApiServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api-server/data.json")), UTF_8)));
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", api::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        if (method.equals("maishapay_checkout")) {
            maishaPayCheckout(ex);
            return;
        }
        int code = 200;
        String body;
        try {
            JSONArray answer = answer(method, parseForm(ex));
            if (answer == null) {
                code = 404;
                body = "Unknown method: " + method;
            } else {
                body = new JSONObject().put("ONLINE_MP3_APP", answer).toString();
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * MaishaPay's checkout form as the app's WebView posts it (url-encoded, without the secret
     * key). A real server adds the merchant's secret key and hands the form on to MaishaPay, which
     * can't be reached here: the buyer is sent back to the form's callback URL unpaid.
     */
    private static void maishaPayCheckout(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        ex.getResponseHeaders().set("Location", form.get("callbackUrl") + "?status=failed&reference="
                + URLEncoder.encode(String.valueOf(form.get("reference")), UTF_8));
        ex.sendResponseHeaders(303, -1);
        ex.close();
    }

    /** Fields of a multipart/form-data body (the optional image file part is read like the others). */
    static Map<String, String> parseForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return form;
        }
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "");
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf(" name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 7, part.indexOf('"', name + 7));
            // The part ends with the CRLF that precedes the next boundary.
            String value = part.substring(head + 4, part.length() - 2);
            form.put(key, new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        return form;
    }

    private JSONArray answer(String method, Map<String, String> f) throws Exception {
        JSONArray list = new JSONArray();
        switch (method) {
            case "payment_settings":
                JSONArray gateways = data.getJSONArray("gateways");
                for (int i = 0; i < gateways.length(); i++) {
                    list.put(item(gateways.getJSONObject(i)));
                }
                return list;
            case "transaction_add":
                transactions.put(new JSONObject()
                        .put("user_id", f.get("user_id"))
                        .put("plan_id", f.get("plan_id"))
                        .put("plan_name", f.get("plan_name"))
                        .put("gateway", f.get("gateway"))
                        .put("payment_id", f.get("id"))
                        .put("amount", f.get("amount"))
                        .put("currency_code", f.get("currency_code"))
                        .put("date", LocalDate.now().toString()));
                // plan_duration is a count of days, e.g. "30" or "30 Days".
                int days = Integer.parseInt(f.get("plan_duration").trim().split("\\D")[0]);
                return list.put(reply("1", "Transaction added").put("expired_on", LocalDate.now().plusDays(days).toString()));
            case "transaction_list":
                if (f.get("user_id").isEmpty()) {
                    return list.put(reply("-2", "Invalid user"));
                }
                for (int i = 0; i < transactions.length(); i++) {
                    if (transactions.getJSONObject(i).getString("user_id").equals(f.get("user_id"))) {
                        list.put(item(transactions.getJSONObject(i)));
                    }
                }
                return list.length() > 0 ? list : list.put(reply("1", "No transactions"));
            case "user_active_device_list":
                JSONArray sessions = sessions(f.get("user_id"));
                for (int i = 0; i < sessions.length(); i++) {
                    list.put(item(sessions.getJSONObject(i)).put("user_id", f.get("user_id")));
                }
                return list.length() > 0 ? list : list.put(reply("1", "No devices"));
            case "logout_user_remotely":
                JSONArray own = sessions(f.get("user_id"));
                for (int i = 0; i < own.length(); i++) {
                    if (own.getJSONObject(i).getString("session_id").equals(f.get("session_id"))) {
                        own.remove(i);
                        boolean over = own.length() > user(f.get("user_id")).getInt("device_limit");
                        return list.put(reply("1", "Logged out").put("device_limit_reached", over));
                    }
                }
                return list.put(reply("0", "Session not found"));
            case "get_braintree_token":
                // The client token is random hex that only this server remembers in clientTokens;
                // unlike a token from Braintree's gateway, Braintree itself would not recognize
                // it.
                String token = hex(16);
                clientTokens.add(token);
                return list.put(reply("1", "").put("client_token", token));
            case "braintree_checkout":
                // Only a nonce the Drop-in tokenized for a token issued here, and only once.
                String nonce = f.get("id");
                // Nothing is charged here: the nonce, split on underscores, must carry a token
                // issued above in its middle part and pass the stubbed DropInClient check, whereas
                // Braintree's flow settles a nonce by handing it to Braintree, and the transaction
                // id returned is made-up hex.
                String[] p = nonce.split("_");
                boolean valid = p.length == 3 && clientTokens.contains(p[1])
                        && DropInClient.isTokenized(nonce) && usedNonces.add(nonce);
                return list.put(valid ? reply("1", "Payment successful").put("transaction_id", hex(4))
                        : reply("0", "Payment method nonce refused").put("transaction_id", ""));
            case "stripe_token_get":
                // These ids only copy Stripe's shapes (pi_, _secret_, ek_test_, cus_) with random
                // hex; no payment intent, ephemeral key or customer stands behind them at Stripe.
                String intent = "pi_" + hex(12);
                return list.put(reply("1", "").put("id", intent)
                        .put("stripe_payment_token", intent + "_secret_" + hex(12))
                        .put("ephemeralKey", "ek_test_" + hex(16))
                        .put("customer", "cus_" + hex(7)));
            case "razorpay_order_id_get":
                // A made-up Razorpay-style order id; no order is created with Razorpay.
                return list.put(reply("1", "").put("order_id", "order_" + hex(7)));
            case "get_payu_hash":
                // PayU's formula: key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt
                String key = "";
                for (int i = 0; i < data.getJSONArray("gateways").length(); i++) {
                    key = data.getJSONArray("gateways").getJSONObject(i).optString("payumoney_merchant_key", key);
                }
                String text = String.join("|", key, f.get("id"), f.get("amount"), f.get("plan_name"), f.get("name"),
                        f.get("email"), "", "", "", "", "", "", "", "", "", "", data.getString("payu_salt"));
                return list.put(reply("1", "").put("payu_hash", hex(MessageDigest.getInstance("SHA-512").digest(text.getBytes(UTF_8)))));
            case "create_instamojo_orderid":
                // A random UUID serves as the order id; no order is created with Instamojo.
                return list.put(reply("1", "").put("instamojo_order_id", UUID.randomUUID().toString()));
            default:
                return null;
        }
    }

    private JSONObject user(String userId) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("user_id").equals(userId)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray sessions(String userId) throws JSONException {
        JSONObject user = user(userId);
        return user == null ? new JSONArray() : user.getJSONArray("sessions");
    }

    private static JSONObject reply(String success, String msg) throws JSONException {
        return new JSONObject().put("success", success).put("msg", msg);
    }

    /** A list element: a copy of the record with success and msg. */
    private static JSONObject item(JSONObject record) throws JSONException {
        return new JSONObject(record.toString()).put("success", "1").put("msg", "");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
