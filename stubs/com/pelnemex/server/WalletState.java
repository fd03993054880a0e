/*
 * Stand-in state and paths of the wallet SDK's servers (see WalletServer): users and their tokens,
 * session keys, trade passwords, contributions, rewards, store orders, wallets, balances and a
 * chain of blocks, all in memory. Every answer is built from this state and the request's fields.
 */
package com.pelnemex.server;

import static com.pelnemex.server.WalletServer.plain;
import static com.pelnemex.server.WalletServer.sealed;

import com.pelnemex.server.WalletServer.Refusal;
import com.pelnemex.server.WalletServer.Req;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WalletState {
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("10");
    static final BigDecimal LOGIN_REWARD = BigDecimal.ONE;
    static final int LOGIN_POINTS = 10, LOGIN_MAX = 3, SHARE_POINTS = 5;
    /** Seconds between the heartbeat's online pings, as the login answer gives them. */
    static final int HEARTBEAT_SECONDS = 60;
    static final String POOL = "0x" + "0".repeat(40);
    /** Recharge tiers: amount reached, contribution given. */
    static final int[][] RECHARGE_TIERS = {{10, 20}, {50, 120}, {100, 300}};
    /** Online tiers in minutes: up to, every, contribution. */
    static final int[][] ONLINE_TIERS = {{30, 10, 5}, {60, 10, 10}, {120, 20, 20}};

    static final class User {
        String id, name, account, token, email, tradePwd;
        int loginType, logins, shares, loginDay, onlineSeconds;
        BigDecimal assets = BigDecimal.ZERO, recharge = BigDecimal.ZERO;
        final Set<String> accounts = new HashSet<>(), walletNames = new HashSet<>();
        final List<Map<String, Object>> records = new ArrayList<>(), contributions = new ArrayList<>();
        Wallet wallet;
    }

    static final class Wallet {
        String address, privateKey, password;
    }

    static final class Tx {
        String hash, from, to, memo;
        BigDecimal amount;
        Block block;
    }

    static final class Block {
        long number, time;
        String hash, parent;
        final List<Tx> txs = new ArrayList<>();
    }

    static final class Order {
        String id, userId, productId;
        boolean paid, credited;
    }

    final Map<String, User> usersByToken = new HashMap<>(), usersByAccount = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, byte[]> sessionKeys = new HashMap<>();
    final Map<String, Wallet> wallets = new HashMap<>();
    final Map<String, BigDecimal> balances = new HashMap<>();
    final List<Block> blocks = new ArrayList<>();
    final Map<String, Tx> txs = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<String> tracking = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    /** The game's settings the config answers with. */
    boolean helpCenter = true, signMode;
    int loginFailMode;
    final List<String> cdnPaths = new ArrayList<>();
    /** Users whose logins are refused. */
    final Set<String> suspended = new HashSet<>();

    WalletState() {
        mine(new ArrayList<>());
        // account, session and profile
        plain("/user/login", r -> "1".equals(r.get("needBinding")) ? bind(r) : login(r));
        plain("/user/quickLogin", r -> {
            User u = user(r.need("token"));
            usersByToken.remove(u.token);
            return signIn(u, 1);
        });
        sealed("/user/logout", r -> {
            User u = user(r);
            usersByToken.remove(u.token);
            sessionKeys.remove(u.token);
            u.token = null;
            return null;
        });
        plain("/saveUserToken", r -> {
            User u = user(r.header("token"));
            String key;
            try {
                key = new String(WalletServer.decrypt(WalletServer.hex(WalletServer.TRANSPORT_KEY),
                        Base64.getDecoder().decode(r.need("a"))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new Refusal(400, "a is not a wrapped key");
            }
            if (!key.matches("[0-9a-fA-F]{32}")) {
                throw new Refusal(400, "a is not a wrapped key");
            }
            sessionKeys.put(u.token, WalletServer.hex(key));
            return null;
        });
        sealed("/user/showUserInfoForConfig", r -> profile(user(r)));
        sealed("/user/updateUserEmail", r -> {
            if (!r.need("email").contains("@")) {
                throw new Refusal(400, "not an email address");
            }
            user(r).email = r.get("email");
            return null;
        });
        sealed("/user/updateUserName", r -> {
            user(r).name = r.need("userName");
            return null;
        });
        sealed("/user/setTradePwd", r -> {
            User u = user(r);
            if (u.tradePwd != null) {
                throw new Refusal(409, "trade password already set");
            }
            u.tradePwd = text(r.need("pwd"));
            return null;
        });
        sealed("/user/resetTradePwd", r -> {
            User u = checkTradePwd(user(r), r.need("oldPwd"));
            u.tradePwd = text(r.need("newPwd"));
            return null;
        });
        sealed("/user/validateTradePwd", r -> {
            checkTradePwd(user(r), r.need("pwd"));
            return null;
        });
        // game config, pages and events
        plain("/config/getGameConfig", r -> map("gameId", r.need("gameId"), "projectId", r.get("projectId"),
                "countryCode", r.get("countryCode"), "lang", r.get("lang"), "minWithdrawAmount", text(MIN_WITHDRAW),
                "helpCenterUrl", helpCenter ? page("help", r.need("gameId"), r.get("lang")) : "",
                "loginFailMode", loginFailMode, "signMode", signMode, "cdnPaths", cdnPaths));
        plain("/config/getContractUrl", r -> map("userAgreementUrl", page("agreement", r.need("gameId"), null),
                "privacyPolicyUrl", page("privacy", r.need("gameId"), null), "signAgreementUrl", page("sign", r.need("gameId"), null)));
        sealed("/game/activity/credit/getIconActivityUrl", r -> {
            User u = user(r);
            String game = r.need("gameId");
            return map("activity", WalletServer.url() + "/activity/credit?gameId=" + game + "&userId=" + u.id,
                    "activityId", "credit-" + game);
        });
        plain("/pushTracking", r -> {
            WalletServer.GSON.fromJson(r.need("json"), Object.class);
            tracking.add(r.need("gameId") + " " + r.get("devCode") + " " + r.get("json"));
            return null;
        });
        sealed("/strategy/pushData", r -> {
            User u = user(r);
            switch (r.need("dataType")) {
                case "2":
                    int was = onlinePoints(u);
                    u.onlineSeconds += HEARTBEAT_SECONDS;
                    contribute(u, "online", onlinePoints(u) - was);
                    return null;
                case "3":
                    u.shares++;
                    contribute(u, "share", SHARE_POINTS);
                    return null;
                case "4":
                    BigDecimal money = r.amount("rechargeMoney");
                    int before = rechargePoints(u.recharge);
                    u.recharge = u.recharge.add(money);
                    contribute(u, "recharge", rechargePoints(u.recharge) - before);
                    reward(u, 4, "Recharge reward", money.divide(BigDecimal.TEN));
                    return null;
                default:
                    throw new Refusal(400, "unknown dataType");
            }
        });
        // store purchases
        sealed("/pay/getPayProduct", r -> {
            user(r);
            return map("channelProduct", map("channelProductId",
                    (r.need("gameId") + "." + r.need("productId")).toLowerCase()));
        });
        sealed("/pay/createPayOrder", r -> {
            Order o = new Order();
            o.id = "T" + (orders.size() + 1) + System.currentTimeMillis();
            o.userId = user(r).id;
            Map<?, ?> info = WalletServer.GSON.fromJson(r.need("gameOrderInfo"), Map.class);
            o.productId = String.valueOf(info.get("productId"));
            orders.put(o.id, o);
            return map("timeOrderId", o.id);
        });
        sealed("/pay/savePayResult", r -> {
            User u = user(r);
            Order o = orders.get(r.need("timeOrderId"));
            if (o == null || !o.userId.equals(u.id)) {
                throw new Refusal(404, "no such order");
            }
            r.need("payReturnInfo");
            if (o.paid && !o.credited) {
                o.credited = true;
                Map<String, Object> rec = record(3, "Purchase", BigDecimal.ZERO);
                rec.put("productName", o.productId);
                u.records.add(0, rec);
            }
            return map("result", o.paid ? 1 : 0);
        });
        // time: contributions and rewards
        sealed("/time/getPersonTimeSummary", r -> {
            User u = user(r);
            BigDecimal yesterday = BigDecimal.ZERO;
            LocalDate day = LocalDate.now().minusDays(1);
            for (Map<String, Object> rec : u.records) {
                if (day.equals(Instant.ofEpochSecond(Long.parseLong((String) rec.get("time")))
                        .atZone(ZoneId.systemDefault()).toLocalDate()) && (int) rec.get("type") != 2) {
                    yesterday = yesterday.add((BigDecimal) rec.get("amount"));
                }
            }
            return map("todayContribution", String.valueOf(points(u)), "timeTotal", text(u.assets),
                    "yestodayCoin", text(yesterday));
        });
        sealed("/time/getAvailableAssets", r -> text(user(r).assets));
        sealed("/time/getContributionRanking", r -> ranking(user(r), false));
        sealed("/time/getTimeCoinRanking", r -> ranking(user(r), true));
        sealed("/time/getDayContribution", r -> dayContribution(user(r)));
        sealed("/time/getOnlineContributionConfig", r -> {
            user(r);
            List<Object> list = new ArrayList<>();
            int from = 0;
            for (int[] t : ONLINE_TIERS) {
                list.add(map("range", from + "-" + t[0], "interval", String.valueOf(t[1]), "contribution", String.valueOf(t[2])));
                from = t[0];
            }
            return list;
        });
        sealed("/time/getRechargeContributionConfig", r -> {
            user(r);
            List<Object> list = new ArrayList<>();
            for (int[] t : RECHARGE_TIERS) {
                list.add(map("rechargeAmount", String.valueOf(t[0]), "contribution", String.valueOf(t[1])));
            }
            return list;
        });
        sealed("/time/getContributionDetailByUserId", r -> page(user(r).contributions, r));
        sealed("/time/eth/getAssetsDetailByUserId", r -> page(user(r).records, r));
        // trade and chain
        sealed("/trade/eth/getMinWithdrawAmount", r -> {
            user(r);
            return map("minWithdrawAmount", text(MIN_WITHDRAW));
        });
        sealed("/trade/eth/balanceExtraction", r -> {
            User u = user(r);
            BigDecimal amount = r.amount("amount");
            String to = address(r.need("toAddress"));
            if (amount.compareTo(MIN_WITHDRAW) < 0) {
                throw new Refusal(422, "amount below the minimum of " + text(MIN_WITHDRAW));
            }
            if (amount.compareTo(u.assets) > 0) {
                throw new Refusal(422, "amount above the available assets");
            }
            u.assets = u.assets.subtract(amount);
            balances.put(POOL, balance(POOL).add(amount));
            Tx tx = transfer(POOL, to, amount, "extraction");
            Map<String, Object> rec = record(2, "Extraction", amount.negate());
            rec.put("txId", tx.hash);
            rec.put("fromAddress", POOL);
            rec.put("toAddress", to);
            rec.put("block", String.valueOf(tx.block.number));
            u.records.add(0, rec);
            return null;
        });
        sealed("/trade/eth/pushTransaction", r -> {
            User u = user(r);
            String from = address(r.need("fromAddress"));
            Wallet w = wallets.get(from);
            if (u.wallet != w || w == null) {
                throw new Refusal(403, "not your wallet");
            }
            if (!w.privateKey.equals(r.get("walletKey"))) {
                throw new Refusal(403, "wrong wallet key");
            }
            BigDecimal amount = r.amount("amount");
            if (amount.signum() <= 0 || amount.compareTo(balance(from)) > 0) {
                throw new Refusal(422, "amount above the balance");
            }
            transfer(from, address(r.need("toAddress")), amount, r.get("memo") == null ? "" : text(r.get("memo")));
            return null;
        });
        sealed("/trade/eth/getNewestBlock", r -> {
            user(r);
            Block b = blocks.get(blocks.size() - 1);
            return map("newestBlock", String.valueOf(b.number),
                    "produceTime", String.valueOf((System.currentTimeMillis() - b.time) / 1000));
        });
        sealed("/trade/eth/getBlockInfo", r -> {
            user(r);
            String sign = r.need("blockSign");
            for (Block b : blocks) {
                if ("2".equals(r.get("type")) ? sign.equals(String.valueOf(b.number)) : sign.equalsIgnoreCase(b.hash)) {
                    List<Object> list = new ArrayList<>();
                    for (Tx t : b.txs) {
                        list.add(map("txHash", t.hash, "from", t.from, "to", t.to));
                    }
                    return map("blockNumber", String.valueOf(b.number), "blcokTimestamp", time(b.time),
                            "blockHash", b.hash, "parentHash", b.parent, "transactionsCount", b.txs.size(),
                            "transactionsContentList", list);
                }
            }
            throw new Refusal(404, "no such block");
        });
        sealed("/trade/eth/getTransactionByHash", r -> {
            user(r);
            Tx t = txs.get(r.need("txHash").toLowerCase());
            if (t == null) {
                throw new Refusal(404, "no such transaction");
            }
            return map("blockNumber", String.valueOf(t.block.number), "timestamp", time(t.block.time),
                    "from", t.from, "to", t.to, "amount", text(t.amount));
        });
        sealed("/trade/eth/selectByAddress", r -> {
            user(r);
            String a = address(r.need("address"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = blocks.size() - 1; i >= 0; i--) {
                for (Tx t : blocks.get(i).txs) {
                    if (t.from.equals(a) || t.to.equals(a)) {
                        list.add(map("txHash", t.hash, "blockNumber", String.valueOf(t.block.number),
                                "fromAddress", t.from, "toAddress", t.to, "amount", text(t.amount),
                                "time", time(t.block.time), "txStatus", 3, "txProgress", 1, "note", t.memo));
                    }
                }
            }
            return page(list, r);
        });
        // wallets
        sealed("/wallet/eth/walletBalance", r -> {
            user(r);
            return text(balance(address(r.need("userAddress"))));
        });
        sealed("/wallet/eth/walletCreate", r -> {
            User u = user(r);
            byte[] key = new byte[32];
            random.nextBytes(key);
            Wallet w = own(u, "0x" + hex(key), text(r.need("password")));
            return map("ethAddress", w.address, "privateKey", w.privateKey);
        });
        sealed("/wallet/eth/walletImport", r -> {
            User u = user(r);
            String key = r.need("requisite").toLowerCase().replaceFirst("^0x", "");
            if (!"privatekey".equals(r.get("inportType")) || !key.matches("[0-9a-f]{64}")) {
                throw new Refusal(400, "not a private key");
            }
            return own(u, "0x" + key, text(r.need("password"))).address;
        });
        sealed("/wallet/checkWalletPassword", r -> {
            User u = user(r);
            if (u.wallet == null) {
                throw new Refusal(404, "no wallet");
            }
            if (!u.wallet.password.equals(text(r.need("walletPassword")))) {
                throw new Refusal(403, "wrong wallet password");
            }
            return null;
        });
        sealed("/wallet/walletNameCheck", r -> {
            String name = r.need("walletName");
            if (!user(r).walletNames.add(name)) {
                throw new Refusal(409, "wallet name already taken");
            }
            return null;
        });
    }

    // ---- account ----

    private Object login(Req r) throws Refusal {
        int type = loginType(r);
        String account = type == 3 ? "3:" + r.need("devCode") : type + ":" + r.need("thirdToken");
        r.need("gameId");
        User u = usersByAccount.get(account);
        boolean created = u == null;
        if (created) {
            u = new User();
            u.id = String.valueOf(10001 + users.size());
            u.name = u.account = (type == 3 ? "Guest" : "Player") + u.id;
            u.loginType = type;
            u.accounts.add(account);
            users.add(u);
            usersByAccount.put(account, u);
        } else {
            usersByToken.remove(u.token);
        }
        return signIn(u, created ? 2 : 1);
    }

    /** Binds a third-party account to the guest of this device. */
    private Object bind(Req r) throws Refusal {
        int type = loginType(r);
        User u = usersByAccount.get("3:" + r.need("devCode"));
        if (u == null) {
            throw new Refusal(404, "no guest account on this device");
        }
        String account = type + ":" + r.need("thirdToken");
        if (usersByAccount.containsKey(account)) {
            throw new Refusal(409, "account already bound");
        }
        u.accounts.add(account);
        usersByAccount.put(account, u);
        u.loginType = type;
        usersByToken.remove(u.token);
        return signIn(u, 1);
    }

    private static int loginType(Req r) throws Refusal {
        String t = r.need("loginType");
        if (!t.matches("[123]")) {
            throw new Refusal(400, "unknown loginType");
        }
        return Integer.parseInt(t);
    }

    /** A page of this server for the game. */
    private static String page(String name, String game, String lang) {
        WalletServer.PAGES.add("/" + name);
        return WalletServer.url() + "/" + name + "?gameId=" + game + (lang == null ? "" : "&lang=" + lang);
    }

    /** A new token; the day's first login gives the login reward. A suspended user gets none. */
    private Object signIn(User u, int type) throws Refusal {
        if (suspended.contains(u.id)) {
            throw new Refusal(403, "account " + u.id + " is suspended");
        }
        byte[] t = new byte[16];
        random.nextBytes(t);
        u.token = hex(t);
        usersByToken.put(u.token, u);
        int today = (int) LocalDate.now().toEpochDay();
        if (u.loginDay != today) {
            u.loginDay = today;
            u.logins = 0;
            u.shares = 0;
            u.onlineSeconds = 0;
            reward(u, 1, "Login reward", LOGIN_REWARD);
        }
        if (++u.logins <= LOGIN_MAX) {
            contribute(u, "login", LOGIN_POINTS);
        }
        Map<String, Object> data = profile(u);
        data.put("token", u.token);
        data.put("authCode", u.token.substring(0, 8));
        data.put("type", type);
        data.put("heartBeatInterval", HEARTBEAT_SECONDS);
        return data;
    }

    private static Map<String, Object> profile(User u) {
        return map("userId", u.id, "userName", u.name, "accountName", u.account, "loginType", u.loginType, "email", u.email,
                "haveTradePwd", u.tradePwd == null ? "n" : "y", "haveEmail", u.email == null ? "n" : "y");
    }

    private User user(Req r) throws Refusal {
        return user(r.get("token"));
    }

    private User user(String token) throws Refusal {
        User u = token == null ? null : usersByToken.get(token);
        if (u == null) {
            throw new Refusal(401, "unknown token");
        }
        return u;
    }

    private static User checkTradePwd(User u, String pwd) throws Refusal {
        if (u.tradePwd == null) {
            throw new Refusal(404, "no trade password set");
        }
        if (!u.tradePwd.equals(text(pwd))) {
            throw new Refusal(403, "wrong trade password");
        }
        return u;
    }

    // ---- contributions and rewards ----

    private void contribute(User u, String title, int points) {
        if (points > 0) {
            u.contributions.add(0, map("title", title, "contribution", points, "time", time(System.currentTimeMillis())));
        }
    }

    void reward(User u, int type, String title, BigDecimal amount) {
        u.assets = u.assets.add(amount);
        u.records.add(0, record(type, title, amount));
    }

    private static Map<String, Object> record(int type, String title, BigDecimal amount) {
        return map("type", type, "title", title, "amount", amount, "time", time(System.currentTimeMillis()),
                "txStatus", 3, "progress", 1);
    }

    private static int rechargePoints(BigDecimal recharge) {
        int points = 0;
        for (int[] t : RECHARGE_TIERS) {
            if (recharge.compareTo(BigDecimal.valueOf(t[0])) >= 0) {
                points = t[1];
            }
        }
        return points;
    }

    /** Today's contribution. */
    private static int points(User u) {
        int day = (int) LocalDate.now().toEpochDay();
        return u.loginDay != day ? 0 : Math.min(u.logins, LOGIN_MAX) * LOGIN_POINTS + u.shares * SHARE_POINTS
                + rechargePoints(u.recharge) + onlinePoints(u);
    }

    /** The online tiers reached today: each full "every" minutes within a tier gives its contribution. */
    private static int onlinePoints(User u) {
        int minutes = u.onlineSeconds / 60, from = 0, points = 0;
        for (int[] t : ONLINE_TIERS) {
            points += Math.max(0, Math.min(minutes, t[0]) - from) / t[1] * t[2];
            from = t[0];
        }
        return points;
    }

    /** How many online tiers are full. */
    private static int onlineLevel(User u) {
        int level = 0;
        while (level < ONLINE_TIERS.length && u.onlineSeconds / 60 >= ONLINE_TIERS[level][0]) {
            level++;
        }
        return level;
    }

    private Object dayContribution(User u) {
        int level = 0;
        while (level < RECHARGE_TIERS.length && u.recharge.compareTo(BigDecimal.valueOf(RECHARGE_TIERS[level][0])) >= 0) {
            level++;
        }
        int[] next = RECHARGE_TIERS[Math.min(level, RECHARGE_TIERS.length - 1)];
        return map("dayLoginCount", Math.min(u.logins, LOGIN_MAX), "dayLoginMaxCount", LOGIN_MAX,
                "dayOnlineContribution", onlinePoints(u), "dayRechargeContribution", rechargePoints(u.recharge),
                "accumulateOnline", u.onlineSeconds / 60,
                "onlineLevelMax", ONLINE_TIERS[Math.min(onlineLevel(u), ONLINE_TIERS.length - 1)][0], "onlineUnit", "min",
                "accumulateOnlineLevel", String.valueOf(onlineLevel(u)), "onlineLevelContribution", onlinePoints(u),
                "accumulateRecharge", u.recharge, "rechargeLevelMax", String.valueOf(next[0]), "rechargeUnit", "$",
                "accumulateRechargeLevel", String.valueOf(level), "rechargeLevelContribution", rechargePoints(u.recharge));
    }

    private Object ranking(User me, boolean coin) {
        List<User> sorted = new ArrayList<>(users);
        sorted.sort(coin ? Comparator.comparing((User u) -> u.assets).reversed()
                : Comparator.comparingInt((User u) -> points(u)).reversed());
        List<Object> list = new ArrayList<>();
        for (User u : sorted.subList(0, Math.min(10, sorted.size()))) {
            list.add(coin ? map("userName", u.name, "coin", text(u.assets)) : map("userName", u.name, "contribution", points(u)));
        }
        return map("myRanking", String.valueOf(sorted.indexOf(me) + 1), "rankingList", list);
    }

    /** Page "pageIndex" or "page" (from 1) of "pageSize" rows, with the count of all rows. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Req r) throws Refusal {
        int size = Integer.parseInt(r.get("pageSize") == null ? "20" : r.get("pageSize"));
        String p = r.get("pageIndex") != null ? r.get("pageIndex") : r.need("page");
        int from = Math.max(0, (Integer.parseInt(p) - 1) * size);
        return map("list", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())),
                "count", rows.size());
    }

    // ---- wallets and chain ----

    private Wallet own(User u, String privateKey, String password) throws Refusal {
        if (password.isEmpty()) {
            throw new Refusal(400, "password is missing");
        }
        // The address is the last 40 hex digits of SHA-256 over the key's hex text, including its
        // "0x" prefix. Ethereum instead derives the public key from the private key and takes the
        // last 20 bytes of that public key's Keccak-256 hash. So in this stub an imported private
        // key gets a different address than it has on an Ethereum chain, and balances or
        // transactions looked up by a real address find nothing.
        String address = "0x" + sha256(privateKey).substring(24);
        BigDecimal grant = new BigDecimal(System.getProperty("wallet.grant", "0"));
        if (!wallets.containsKey(address) && grant.signum() > 0) {
            // -Dwallet.grant=n: a new wallet gets n coins from the pool, for examples and tests
            transfer(POOL, address, grant, "grant");
        }
        Wallet w = wallets.computeIfAbsent(address, a -> new Wallet());
        w.address = address;
        w.privateKey = privateKey;
        w.password = password;
        u.wallet = w;
        return w;
    }

    BigDecimal balance(String address) {
        return balances.getOrDefault(address, BigDecimal.ZERO);
    }

    private static String address(String a) throws Refusal {
        if (!a.matches("0x[0-9a-fA-F]{40}")) {
            throw new Refusal(400, "not an address: " + a);
        }
        return a.toLowerCase();
    }

    /** Moves the amount and puts the transaction in a new block. */
    Tx transfer(String from, String to, BigDecimal amount, String memo) {
        balances.put(from, balance(from).subtract(amount));
        balances.put(to, balance(to).add(amount));
        Tx t = new Tx();
        t.from = from;
        t.to = to;
        t.amount = amount;
        t.memo = memo;
        // In this stub the hash is SHA-256 over the sender, receiver, amount, memo and the current
        // nano time, not Ethereum's Keccak-256 over the signed transaction's encoding. Two
        // identical transfers still get different hashes, and no hash can be recomputed from a
        // transaction's fields.
        t.hash = "0x" + sha256(from + to + amount + memo + System.nanoTime());
        txs.put(t.hash, t);
        List<Tx> list = new ArrayList<>();
        list.add(t);
        mine(list);
        return t;
    }

    private void mine(List<Tx> list) {
        Block b = new Block();
        b.number = blocks.size();
        b.time = System.currentTimeMillis();
        b.parent = blocks.isEmpty() ? "0x" + "0".repeat(64) : blocks.get(blocks.size() - 1).hash;
        StringBuilder s = new StringBuilder(b.parent + b.number + b.time);
        for (Tx t : list) {
            s.append(t.hash);
            t.block = b;
            b.txs.add(t);
        }
        // The block hash is SHA-256 over the parent hash, number, time in milliseconds and the
        // transaction hashes, not Ethereum's Keccak-256 over an encoded block header. Each block
        // here holds at most one transaction, because each transfer mines its own block.
        b.hash = "0x" + sha256(s.toString());
        blocks.add(b);
    }

    // ---- helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A Base64 field's text. */
    private static String text(String base64) throws Refusal {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Refusal(400, "not Base64");
        }
    }

    private static String text(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    /** Seconds since the epoch, as the screens read times. */
    private static String time(long millis) {
        return String.valueOf(millis / 1000);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
