// Stand-in for the global SDK's account server (the game's account and pay server is not rebuilt):
// answers the ApiConfig endpoints from in-memory state on a free loopback port. EmailDesk and the
// tests add or replace endpoints with handle(path, handler).
package com.ralsatec.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class GlobalServer {
    /** One account: its suid, the typed name (null for a tourist), password and user type. */
    public static class Account {
        public final String suid;
        public final String name;
        public String password;
        public final int userType;
        /** The bound or registered email, or null. */
        public String email;
        /** Logged in before (its next login is not new), and pending deletion. */
        public boolean used, cancelling;

        Account(String suid, String name, String password, int userType) {
            this.suid = suid;
            this.name = name;
            this.password = password;
            this.userType = userType;
        }
    }

    private static HttpServer server;
    private static int nextSuid = 100001;
    /** The login config the server hands out; keys are ConfigResult's fields. */
    public static final Map<String, Object> config = new ConcurrentHashMap<>();
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public static final Map<String, String> touristByDevice = new ConcurrentHashMap<>();
    public static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private static final Map<String, Function<Map<String, String>, Map<String, Object>>> handlers = new ConcurrentHashMap<>();
    /** Goods the game sells and their price; orders by number (goods, buyer suid, paid); log uploads. */
    public static final Map<String, String> byThirdId = new ConcurrentHashMap<>();
    public static final Map<String, Double> goods = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    public static final java.util.List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The channels whose user id (or, for GameWith, token) names an account: Facebook, Twitter,
     * LINE, HUAWEI, OPPO and GameWith. */
    private static final java.util.Set<String> CHANNELS = java.util.Set.of("1", "5", "8", "10", "11", "12");
    /** Whether the store confirms the purchases sent to NOTIFY_ORDER; only a test sets it. */
    public static volatile boolean storeConfirms;

    /** Starts once on a free loopback port; gives the base address for Config.setUrlServer. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                hits.merge(path, 1, Integer::sum);
                Function<Map<String, String>, Map<String, Object>> h = handlers.get(path);
                Map<String, Object> answer = h == null ? fail(404, "unknown endpoint " + path) : h.apply(params(exchange.getRequestBody()));
                byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            defaults();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Clears accounts, tokens and counts, and puts the default login config back. */
    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        touristByDevice.clear();
        hits.clear();
        goods.clear();
        byThirdId.clear();
        orders.clear();
        uploads.clear();
        storeConfirms = false;
        defaults();
    }

    public static void handle(String path, Function<Map<String, String>, Map<String, Object>> handler) {
        handlers.put(path, handler);
    }

    public static int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** An account with a typed name and password; gives its suid. */
    public static synchronized String addAccount(String name, String password) {
        Account a = new Account(String.valueOf(nextSuid++), name, password, 9);
        accounts.put(a.suid, a);
        return a.suid;
    }

    public static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        return m;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** The account a token was issued for, or null. */
    public static Account byToken(String token) {
        String suid = token == null ? null : tokens.get(token);
        return suid == null ? null : accounts.get(suid);
    }

    private static Map<String, Object> login(Account a, int isNew) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.suid);
        Map<String, Object> m = ok();
        m.put("accessToken", token);
        m.put("suid", a.suid);
        m.put("account", a.name);
        m.put("userType", a.userType);
        m.put("isNew", isNew);
        m.put("bindState", a.email == null ? 0 : 1);
        m.put("accountCancellation", a.cancelling);
        return m;
    }

    private static Account byName(String name) {
        for (Account a : accounts.values()) {
            if (name != null && name.equals(a.name)) return a;
        }
        return null;
    }

    static Map<String, Object> passwordLogin(Account a, String password) {
        if (a == null || a.password == null || !a.password.equals(password)) return fail(1001, "Wrong account or password");
        int isNew = a.used ? 0 : 1;
        a.used = true;
        return login(a, isNew);
    }

    private static void defaults() {
        config.clear();
        config.put("showQkFlag", 1);
        config.put("showEmailLoginFlag", 1);
        config.put("showUnameFlag", 1);
        config.put("showAccountFlag", 1);
        config.put("showGpFlag", 1);
        config.put("showHelpDialogFlag", 1);
        config.put("helpEmail", "help@example.com");
        config.put("email", "help@example.com");
        handle("/sdk/config", p -> {
            Map<String, Object> m = ok();
            m.putAll(config);
            return m;
        });
        handle("/sdk/init", p -> p.containsKey("deviceId") ? ok() : fail(400, "no deviceId"));
        handle("/login/tourist", p -> {
            String device = p.getOrDefault("deviceId", "");
            String suid = touristByDevice.get(device);
            int isNew = 0;
            if (suid == null) {
                synchronized (GlobalServer.class) {
                    suid = String.valueOf(nextSuid++);
                }
                accounts.put(suid, new Account(suid, null, null, 3));
                touristByDevice.put(device, suid);
                isNew = 1;
            }
            return login(accounts.get(suid), isNew);
        });
        handle("/login/account", p -> passwordLogin(byName(p.get("account")), p.get("password")));
        handle("/login/suid", p -> passwordLogin(accounts.get(String.valueOf(p.get("suid"))), p.get("password")));
        handle("/login/third", p -> {
            if ("2".equals(p.get("userType"))) return googleLogin(p.get("cToken"));
            if (CHANNELS.contains(p.get("userType"))) {
                if (p.get("cToken") == null || p.get("cToken").isEmpty()) return fail(1003, "Missing channel token");
                return channelLogin(channelKey(p.get("userType"), p.get("cToken"), p.get("cUid")), null, Integer.parseInt(p.get("userType")));
            }
            // A tourist logs in again with the token it was given last time.
            Account a = byToken(p.get("cToken"));
            if (a == null || !a.suid.equals(p.get("cUid"))) return fail(1002, "Unknown token, please login again");
            tokens.remove(p.get("cToken"));
            return login(a, 0);
        });
        EmailDesk.install();
        // The logged-in account takes over the device's tourist account, which ends.
        handle("/account/tourist_bind", p -> {
            Account a = byToken(p.get("accessToken"));
            Account t = accounts.get(String.valueOf(p.get("suid")));
            if (a == null) return fail(1002, "Unknown token");
            if (t == null || t.userType != 3) return fail(1003, "No guest account to bind");
            accounts.remove(t.suid);
            touristByDevice.values().remove(t.suid);
            return login(a, 0);
        });
        handle("/account/bind_state", p -> {
            Account a = byToken(p.get("accessToken"));
            if (a == null) return fail(1002, "Unknown token");
            Map<String, Object> m = ok();
            m.put("bindState", a.email == null ? 0 : 1);
            return m;
        });
        handle("/account/set_password", p -> {
            Account a = byToken(p.get("accessToken"));
            if (a == null) return fail(1002, "Unknown token");
            a.password = p.get("password");
            return ok();
        });
        handle("/account/logout", p -> {
            Account a = byToken(p.get("accessToken"));
            if (a == null) return fail(1002, "Unknown token");
            // type 1 takes the account's deletion back.
            if ("1".equals(p.get("type"))) a.cancelling = false;
            return ok();
        });
        // A channel's id (Google: the id token's subject; GameWith: the user its page gave the
        // token to) or, for the email channel, the verified email joins the logged-in account,
        // unless another account already has it.
        handle("/account/bind_channel", p -> {
            Account a = byToken(p.get("accessToken"));
            if (a == null) return fail(1002, "Unknown token");
            String type = p.get("userType");
            if ("16".equals(type)) return EmailDesk.bindVerified(a, p.get("cToken"), p.get("extra"));
            if (p.get("cToken") == null || p.get("cToken").isEmpty()) return fail(1003, "Missing channel token");
            String key = channelKey(type, p.get("cToken"), p.get("cUid"));
            if (key == null) return fail(1003, "Bad channel token");
            String owner = byThirdId.putIfAbsent(key, a.suid);
            return owner == null || owner.equals(a.suid) ? ok() : fail(1004, "Already bound to another account");
        });
        handle("/pay/order", p -> {
            Account a = byToken(p.get("accessToken"));
            Double price = goods.get(String.valueOf(p.get("goodsId")));
            if (a == null) return fail(1002, "Unknown token");
            if (price == null) return fail(2001, "Unknown goods " + p.get("goodsId"));
            String num = "HG" + (100000 + orders.size());
            Map<String, Object> order = new ConcurrentHashMap<>();
            order.put("goodsId", p.get("goodsId"));
            order.put("suid", a.suid);
            order.put("paid", false);
            orders.put(num, order);
            Map<String, Object> m = ok();
            m.put("hgOrderNum", num);
            m.put("goodsId", p.get("goodsId"));
            m.put("amount", price);
            m.put("currency", "USD");
            m.put("subscribe", 0);
            return m;
        });
        handle("/pay/notify_order", p -> {
            Map<?, ?> data = new Gson().fromJson(p.getOrDefault("data", "{}"), Map.class);
            Map<String, Object> order = orders.get(String.valueOf(p.get("hgOrderNum")));
            if (order == null || !p.get("hgOrderNum").equals(data.get("obfuscatedAccountId"))
                    || !order.get("goodsId").equals(data.get("productId"))) return fail(3001, "Purchase does not match an order");
            if (!signed(p.get("data"), p.get("signature"))) return fail(3003, "Bad signature");
            if (!storeConfirms) return fail(3002, "Purchase not confirmed by the store");
            order.put("paid", true);
            return ok();
        });
        handle("/pay/xsolla", p -> {
            Account a = byToken(p.get("accessToken"));
            if (a == null) return fail(1002, "Unknown token");
            Map<String, Object> m = ok();
            m.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/xsolla/pay?role=" + p.get("roleId")
                    + "&server=" + p.get("serverId") + "&suid=" + a.suid);
            return m;
        });
        handle("/sdk/log", p -> {
            uploads.add(p.get("bury"));
            return ok();
        });
    }

    /** Checks the store's signature (SHA1withRSA) with the store stand-in's public key. */
    private static boolean signed(String data, String signature) {
        try {
            java.security.Signature s = java.security.Signature.getInstance("SHA1withRSA");
            s.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(
                    java.util.Base64.getDecoder().decode(com.android.billingclient.api.PlayStore.publicKey()))));
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return s.verify(java.util.Base64.getDecoder().decode(signature));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    /** A Google id token's payload names the user (sub); the first login makes their account. */
    private static Map<String, Object> googleLogin(String idToken) {
        Map<?, ?> payload = payload(idToken);
        if (payload == null) return fail(1003, "Bad id token");
        return channelLogin("google:" + payload.get("sub"), String.valueOf(payload.get("email")), 2);
    }

    /** A channel's user stands for one account, made on their first login. */
    private static Map<String, Object> channelLogin(String key, String name, int userType) {
        if (key == null) return fail(1003, "Bad channel token");
        String suid = byThirdId.get(key);
        int isNew = 0;
        if (suid == null) {
            synchronized (GlobalServer.class) {
                suid = String.valueOf(nextSuid++);
            }
            accounts.put(suid, new Account(suid, name, null, userType));
            byThirdId.put(key, suid);
            isNew = 1;
        }
        return login(accounts.get(suid), isNew);
    }

    /** The channel user a login or bind names, as "type:id", or null when none can be told. */
    private static String channelKey(String type, String token, String cUid) {
        if ("2".equals(type)) return googleKey(token);
        String id = "12".equals(type) ? GameWithPage.userOf(token) : cUid;
        return id == null ? null : type + ":" + id;
    }

    /** The id token's payload (its second part). */
    private static Map<?, ?> payload(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        return parts.length < 2 ? null
                : new Gson().fromJson(new String(java.util.Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), Map.class);
    }

    /** "google:" and the user the id token names, or null for a bad token. */
    private static String googleKey(String idToken) {
        Map<?, ?> payload = payload(idToken);
        return payload == null ? null : "google:" + payload.get("sub");
    }

    private static Map<String, String> params(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        String body = buf.toString(StandardCharsets.UTF_8.name());
        Map<String, String> p = new LinkedHashMap<>();
        if (body.startsWith("{")) {
            Map<?, ?> json = new Gson().fromJson(body, Map.class);
            for (Map.Entry<?, ?> e : json.entrySet()) {
                Object v = e.getValue();
                p.put(String.valueOf(e.getKey()), v instanceof Double && (Double) v == Math.rint((Double) v)
                        ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
            }
            return p;
        }
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }
}
