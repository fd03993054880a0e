// Stand-in for the account server's email endpoints: image codes, mailed codes (no mail is sent:
// the code comes back in the answer as "verifyCode" and stays in mailCodes), verify tokens, email
// registration, password reset, email login and email binding. GlobalServer installs it on start
// and reset. Codes and tokens expire after ttl ms; wrong or expired ones are refused.
package com.ralsatec.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EmailDesk {
    /** What a code or token was issued for, to whom, and until when. */
    public static class Issued {
        public final String value, purpose, email, suid;
        final long until;

        Issued(String value, String purpose, String email, String suid) {
            this.value = value;
            this.purpose = purpose;
            this.email = email;
            this.suid = suid;
            until = System.currentTimeMillis() + ttl;
        }

        boolean fits(String value, String purpose, String email) {
            return this.value.equals(value) && this.purpose.equals(purpose) && this.email.equals(email)
                    && System.currentTimeMillis() < until;
        }
    }

    public static long ttl = 10 * 60_000;
    /** The image code last handed out (what a user reads off the picture). */
    public static volatile String lastImageCode;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Issued> imageCodes = new ConcurrentHashMap<>();
    /** The last code "mailed" to each address. */
    public static final Map<String, Issued> mailCodes = new ConcurrentHashMap<>();
    private static final Map<String, Issued> tokens = new ConcurrentHashMap<>();

    static void install() {
        ttl = 10 * 60_000;
        imageCodes.clear();
        lastImageCode = null;
        mailCodes.clear();
        tokens.clear();
        GlobalServer.handle("/email/image_code", p -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            lastImageCode = code.toString();
            imageCodes.put(lastImageCode, new Issued(lastImageCode, "image", "", ""));
            Map<String, Object> m = GlobalServer.ok();
            m.put("imageCode", code.toString());
            return m;
        });
        GlobalServer.handle("/email/send_verify_code", p -> {
            Issued image = imageCodes.remove(String.valueOf(p.get("code")));
            if (image == null || !image.fits(p.get("code"), "image", "")) return GlobalServer.fail(2001, "Wrong or expired image code");
            String email = p.get("email"), type = p.get("emailType");
            GlobalServer.Account owner = byEmail(email);
            String suid = "";
            if ("verifyCode".equals(type)) {
                if (owner != null) return GlobalServer.fail(2003, "Email already registered");
            } else if ("updateCode".equals(type)) {
                if (owner == null) return GlobalServer.fail(2004, "Email not registered");
            } else if ("bindCode".equals(type)) {
                GlobalServer.Account a = GlobalServer.byToken(p.get("accessToken"));
                if (a == null) return GlobalServer.fail(1002, "Unknown token");
                if (owner != null) return GlobalServer.fail(2005, "Email already bound");
                suid = a.suid;
            } else {
                return GlobalServer.fail(400, "unknown emailType " + type);
            }
            return mail(email, type, suid);
        });
        GlobalServer.handle("/email/verify_code", p -> {
            String email = p.get("email");
            Issued code = mailCodes.get(String.valueOf(email));
            if (code == null || !code.fits(p.get("code"), code.purpose, email)) return GlobalServer.fail(2002, "Wrong or expired code");
            mailCodes.remove(email);
            Issued token = new Issued(UUID.randomUUID().toString(), code.purpose, email, code.suid);
            tokens.put(token.value, token);
            Map<String, Object> m = GlobalServer.ok();
            m.put("token", token.value);
            return m;
        });
        GlobalServer.handle("/email/register", p -> {
            String email = p.get("email");
            if (!takeToken(p.get("verifyToken"), "verifyCode", email)) return GlobalServer.fail(2006, "Verification expired, get a new code");
            if (byEmail(email) != null) return GlobalServer.fail(2003, "Email already registered");
            GlobalServer.accounts.get(GlobalServer.addAccount(email, p.get("password"))).email = email;
            return GlobalServer.ok();
        });
        GlobalServer.handle("/email/reset_password", p -> {
            String email = p.get("email");
            if (!takeToken(p.get("verifyToken"), "updateCode", email)) return GlobalServer.fail(2006, "Verification expired, get a new code");
            byEmail(email).password = p.get("password");
            return GlobalServer.ok();
        });
        GlobalServer.handle("/login/email", p -> GlobalServer.passwordLogin(byEmail(p.get("email")), p.get("password")));
        GlobalServer.handle("/email/verify", p -> {
            GlobalServer.Account a = GlobalServer.byToken(p.get("accessToken"));
            if (a == null) return GlobalServer.fail(1002, "Unknown token");
            String email = p.get("email");
            if (email == null || !email.contains("@")) return GlobalServer.fail(400, "Bad email");
            if (byEmail(email) != null) return GlobalServer.fail(2005, "Email already bound");
            return mail(email, "bind", a.suid);
        });
        GlobalServer.handle("/email/bind", p -> {
            GlobalServer.Account a = GlobalServer.byToken(p.get("accessToken"));
            if (a == null) return GlobalServer.fail(1002, "Unknown token");
            String email = p.get("email");
            Issued code = mailCodes.get(String.valueOf(email));
            if (code == null || !code.fits(p.get("verifyCode"), "bind", email) || !code.suid.equals(a.suid)) {
                return GlobalServer.fail(2002, "Wrong or expired code");
            }
            mailCodes.remove(email);
            a.email = email;
            return GlobalServer.ok();
        });
    }

    /** bind_channel for the email channel: the bind-code token the account verified, the email and password in extra. */
    static Map<String, Object> bindVerified(GlobalServer.Account a, String token, String extra) {
        Map<?, ?> extras = new com.google.gson.Gson().fromJson(extra == null ? "{}" : extra, Map.class);
        String email = String.valueOf(extras.get("email"));
        Issued t = token == null ? null : tokens.get(token);
        if (t == null || !t.suid.equals(a.suid) || !takeToken(token, "bindCode", email)) return GlobalServer.fail(2006, "Verification expired, get a new code");
        if (byEmail(email) != null) return GlobalServer.fail(2005, "Email already bound");
        a.email = email;
        if (a.password == null) a.password = (String) extras.get("password");
        return GlobalServer.ok();
    }

    private static Map<String, Object> mail(String email, String purpose, String suid) {
        Issued code = new Issued(String.format("%06d", random.nextInt(1_000_000)), purpose, email, suid);
        mailCodes.put(email, code);
        Map<String, Object> m = GlobalServer.ok();
        m.put("verifyCode", code.value);
        return m;
    }

    private static boolean takeToken(String token, String purpose, String email) {
        Issued t = token == null ? null : tokens.remove(token);
        return t != null && t.fits(token, purpose, email);
    }

    static GlobalServer.Account byEmail(String email) {
        for (GlobalServer.Account a : GlobalServer.accounts.values()) {
            if (email != null && email.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }
}
