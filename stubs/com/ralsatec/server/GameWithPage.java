// Stand-in for the GameWith sign-in page (GameWith's web login is not rebuilt): a JDK HTTP server
// on a free loopback port. /login answers for the GameWith account of this device (the static
// account): it sends the browser on to /callback with an access_token; with no account the page
// says the sign-in was cancelled and sends nowhere. userOf(token) is what GameWith tells a game
// server about a token.
package com.ralsatec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameWithPage {
    public static String account = "player";
    private static HttpServer server;
    private static final Map<String, String> users = new ConcurrentHashMap<>();

    /** Starts once on a free loopback port; gives the sign-in page's address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/login", exchange -> {
                String who = account;
                if (who == null) {
                    page(exchange, 200, "<p>Sign-in cancelled</p>");
                    return;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                users.put(token, "gw" + Math.abs((long) who.hashCode()));
                exchange.getResponseHeaders().set("Location",
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/callback?access_token=" + token);
                page(exchange, 302, "");
            });
            server.createContext("/callback", exchange -> page(exchange, 200, "<p>Signed in</p>"));
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
    }

    /** The GameWith user a token was given to, or null. */
    public static String userOf(String token) {
        return token == null ? null : users.get(token);
    }

    private static void page(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
