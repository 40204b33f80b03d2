// Stand-in for the app's HTTP server (not the real one): it serves requests by URL path over the
// seed data in stubs/server/seed.json and the images in stubs/images, for tests and local runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StubServer {
    private static final Path SEED = Path.of("stubs/server/seed.json");
    private static final Path IMAGES = Path.of("stubs/images");
    private static final String API = "/index.php/api/";

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, BigDecimal> wallets = new HashMap<>();
    private JsonObject db;

    private StubServer(HttpServer http) {
        this.http = http;
    }

    public static StubServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StubServer server = new StubServer(http);
            server.reset();
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void reset() {
        try {
            db = JsonParser.parseString(Files.readString(SEED)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        otps.clear();
        verified.clear();
        wallets.clear();
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            wallets.put(str(u, "userid"), new BigDecimal(str(u, "wallet")));
            u.remove("wallet");
        }
    }

    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            int code = 200;
            byte[] body;
            String type = "application/json; charset=UTF-8";
            if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                Path file = IMAGES.resolve(name);
                if (name.matches("[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = "image/png";
                } else {
                    code = 404;
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Map<String, String> form = form(ex.getRequestURI().getRawQuery());
                form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JsonObject answer = path.startsWith(API) ? api(path.substring(API.length()), form) : null;
                if (answer == null) {
                    code = 404;
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    path += " status=" + str(answer, "status");
                }
            }
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + code);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private synchronized JsonObject api(String route, Map<String, String> p) {
        switch (route) {
            case "User_api/signIn": return signIn(p.get("mobile"), p.get("password"));
            case "User_api/sendOtp": return sendOtp(p.get("mobilenumber"));
            case "User_api/checkOtp": return checkOtp(p.get("mobilenumber"), p.get("otp"));
            case "User_api/updatePassword": return updatePassword(p.get("mobilenumber"), p.get("password"));
            case "User_api/signUp": return signUp(p);
            case "User_api/updateUserProfile": return updateProfile(p);
            case "User_api/get_usr_wallet": return wallet(user(p.get("userid"), p.get("user_uniqueid")));
            case "User_api/addToCart": return addToCart(p);
            case "User_api/paytomerchantbywallet": return payMerchant(p);
            case "User_api/getOrders": return history(p, "orders");
            case "User_api/getTransactions": return history(p, "transactions");
            case "Post_api/getCategory": return ok("category", db.getAsJsonArray("categories"));
            case "Post_api/getcategryProduct": return products(p.get("cate_id"));
            case "Post_api/getStore": return store();
            default: return null;
        }
    }

    private JsonObject signIn(String mobile, String password) {
        JsonObject u = byMobile(mobile);
        if (u == null) {
            return fail("User not registered");
        }
        if (!str(u, "password").equals(password)) {
            return fail("Invalid mobile number or password");
        }
        issueOtp(mobile);
        JsonObject pub = u.deepCopy();
        pub.remove("password");
        JsonArray data = new JsonArray();
        data.add(pub);
        return ok("data", data);
    }

    private JsonObject sendOtp(String mobile) {
        if (byMobile(mobile) == null) {
            return fail("User not registered");
        }
        issueOtp(mobile);
        return ok("OTP sent");
    }

    private void issueOtp(String mobile) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        verified.remove(mobile);
        System.out.println("OTP for " + mobile + ": " + otp);
    }

    private JsonObject checkOtp(String mobile, String otp) {
        if (otp == null || !otp.equals(otps.get(mobile))) {
            return fail("Invalid OTP");
        }
        otps.remove(mobile);
        verified.add(mobile);
        return ok("OTP verified");
    }

    private JsonObject updatePassword(String mobile, String password) {
        JsonObject u = byMobile(mobile);
        if (u == null || !verified.remove(mobile)) {
            return fail("OTP not verified");
        }
        if (password == null || password.isEmpty()) {
            return fail("Password required");
        }
        u.addProperty("password", password);
        return ok("Password updated");
    }

    private JsonObject signUp(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (byMobile(mobile) != null) {
            return fail("Mobile number already registered");
        }
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return fail("Invalid mobile number");
        }
        if (p.get("password") == null || p.get("password").isEmpty()) {
            return fail("Password required");
        }
        int next = 1;
        for (JsonElement e : db.getAsJsonArray("users")) {
            next = Math.max(next, Integer.parseInt(str(e.getAsJsonObject(), "userid")) + 1);
        }
        String uniqueId = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        db.getAsJsonArray("users").add(row("userid", String.valueOf(next), "name", p.getOrDefault("name", ""),
                "mobile", mobile, "email", p.getOrDefault("email", ""), "password", p.get("password"),
                "address", "", "user_uniqueid", uniqueId));
        wallets.put(String.valueOf(next), BigDecimal.ZERO);
        return ok("Account created, please login");
    }

    private JsonObject updateProfile(Map<String, String> p) {
        JsonObject u = find("userid", p.get("userId"));
        if (u == null) {
            return fail("User not found");
        }
        String mobile = p.getOrDefault("mobile", "");
        JsonObject holder = byMobile(mobile);
        if (holder != null && holder != u) {
            return fail("Mobile number already registered");
        }
        for (String key : new String[] {"name", "mobile", "email", "address"}) {
            u.addProperty(key, p.getOrDefault(key, ""));
        }
        return ok("Profile updated");
    }

    private JsonObject wallet(JsonObject u) {
        if (u == null) {
            return fail("User not found");
        }
        JsonArray list = new JsonArray();
        list.add(row("wallet_balance", money(wallets.get(str(u, "userid")))));
        return ok("wallet", list);
    }

    private JsonObject addToCart(Map<String, String> p) {
        JsonObject u = user(p.get("userid"), p.get("user_uniqueid"));
        if (u == null) {
            return fail("User not found");
        }
        String id = str(u, "userid");
        String orderid = p.getOrDefault("orderid", "");
        boolean useWallet = "1".equals(p.get("walletFlag"));
        BigDecimal total = number(p.get("totalAmount"));
        BigDecimal remaining = number(p.get("remaining"));
        if (useWallet && (total == null || remaining == null)) {
            return fail("Invalid amount");
        }
        if (useWallet && (remaining.signum() < 0 || total.compareTo(wallets.get(id)) > 0)) {
            return fail("Insufficient wallet balance");
        }
        JsonArray rows = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("dataArray", "")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                BigDecimal amount = new BigDecimal(str(item, "p_des")).multiply(new BigDecimal(str(item, "product_Quantity")));
                rows.add(row("userid", id, "amount", money(amount), "orderid", orderid, "status", "Placed",
                        "image", str(item, "image"), "productname", str(item, "product_name"), "date", today()));
            }
        } catch (RuntimeException e) {
            return fail("Invalid cart");
        }
        if (rows.isEmpty()) {
            return fail("Cart is empty");
        }
        db.getAsJsonArray("orders").addAll(rows);
        if (useWallet) {
            wallets.put(id, remaining);
            db.getAsJsonArray("transactions").add(row("userid", id, "amount", money(total),
                    "transactionid", orderid, "type", "Order payment", "date", today()));
        }
        return ok("Order placed");
    }

    private JsonObject payMerchant(Map<String, String> p) {
        JsonObject u = user(p.get("userId"), p.get("user_uniqueid"));
        if (u == null) {
            return fail("User not found");
        }
        String id = str(u, "userid");
        BigDecimal amount = number(p.get("amount"));
        if (amount == null || amount.signum() <= 0) {
            return fail("Invalid amount");
        }
        if (amount.compareTo(wallets.get(id)) > 0) {
            return fail("Insufficient wallet balance");
        }
        wallets.put(id, wallets.get(id).subtract(amount));
        db.getAsJsonArray("transactions").add(row("userid", id, "amount", money(amount),
                "transactionid", p.getOrDefault("TXNID", ""), "type", "Paid to " + p.getOrDefault("emailid", ""),
                "date", today()));
        return ok("Payment successful");
    }

    private static JsonObject row(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private JsonObject history(Map<String, String> p, String table) {
        JsonObject u = user(p.get("userid"), p.get("user_uniqueid"));
        if (u == null) {
            return fail("User not found");
        }
        JsonArray all = db.getAsJsonArray(table);
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject row = all.get(i).getAsJsonObject().deepCopy();
            if (str(row, "userid").equals(str(u, "userid"))) {
                row.remove("userid");
                list.add(row);
            }
        }
        return ok(table, list);
    }

    private JsonObject products(String cateId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), "cate_id").equals(cateId)) {
                list.add(e);
            }
        }
        if (list.isEmpty()) {
            JsonObject answer = fail("No products");
            answer.add("category", list);
            return answer;
        }
        return ok("category", list);
    }

    private JsonObject store() {
        JsonObject answer = ok("merchant", db.getAsJsonArray("merchant"));
        answer.add("cashback", db.getAsJsonArray("cashback"));
        answer.add("store", db.getAsJsonArray("store"));
        return answer;
    }

    private JsonObject byMobile(String mobile) {
        return find("mobile", mobile);
    }

    private JsonObject find(String field, String value) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String userid, String uniqueId) {
        JsonObject u = find("userid", userid);
        return u != null && str(u, "user_uniqueid").equals(uniqueId) ? u : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static JsonObject ok(String message) {
        return reply("1", "data", new JsonPrimitive(message));
    }

    private static JsonObject ok(String key, JsonElement value) {
        return reply("1", key, value);
    }

    private static JsonObject fail(String message) {
        return reply("0", "data", new JsonPrimitive(message));
    }

    private static JsonObject reply(String status, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add(key, value);
        return o;
    }
}
