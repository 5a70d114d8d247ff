package weixin.api;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Calls;

/**
 * Stand-in for the WeChat API (api.weixin.qq.com), a sign-in server: an HTTP server on 127.0.0.1
 * answering /sns/oauth2/access_token, /sns/oauth2/refresh_token and /sns/userinfo. Once started,
 * https requests for that host, made anywhere in this JVM, reach it instead. A code comes from
 * authorize, as WeChat gives it when the user agrees; tokens are computed from the code or refresh
 * token they are issued for, and a code, refresh token or access token that this server never
 * issued is refused with an errcode.
 */
public class WXApiServer {
    public static final String HOST = "api.weixin.qq.com";
    private static final AtomicInteger issued = new AtomicInteger();
    // code, refresh token or access token -> {appid, user}
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final Map<String, String[]> refreshTokens = new ConcurrentHashMap<>();
    private static final Map<String, String[]> accessTokens = new ConcurrentHashMap<>();
    private static HttpServer server;

    /**
     * Starts the server once per JVM and routes https requests for HOST to it.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/oauth2/access_token", exchange -> answer(exchange, accessToken(query(exchange))));
        server.createContext("/sns/oauth2/refresh_token", exchange -> answer(exchange, refreshToken(query(exchange))));
        server.createContext("/sns/userinfo", exchange -> answer(exchange, userInfo(query(exchange))));
        server.start();
        final int port = server.getAddress().getPort();
        // made before the factory is set, so it keeps the JDK's own https handler for other hosts
        final URL jdkHttps = new URL("https://" + HOST + "/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (HOST.equals(url.getHost())) {
                    // WeChat serves this host over https, but here the request goes as plain http
                    // to the loopback server with the same path and query.
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
                return new URL(jdkHttps, url.toString()).openConnection();
            }
        });
    }

    /**
     * What WeChat does when the user agrees to sign in to appId: a new code for that user.
     */
    public static String authorize(String appId, String user) {
        String code = token("code", appId + user);
        codes.put(code, new String[]{appId, user});
        return code;
    }

    private static JsonObject accessToken(Map<String, String> query) {
        String[] grant = "authorization_code".equals(query.get("grant_type")) ? codes.remove(String.valueOf(query.get("code"))) : null;
        // WeChat also requires the app's secret on this call, but this stub never reads or checks
        // secret, only appid and the code.
        if (grant == null || !grant[0].equals(query.get("appid"))) {
            return error(40029, "invalid code");
        }
        String refreshToken = token("refresh", query.get("code"));
        refreshTokens.put(refreshToken, grant);
        JsonObject answer = tokens(grant, token("access", query.get("code")), refreshToken);
        answer.addProperty("unionid", unionId(grant));
        return answer;
    }

    private static JsonObject refreshToken(Map<String, String> query) {
        String refreshToken = String.valueOf(query.get("refresh_token"));
        String[] grant = "refresh_token".equals(query.get("grant_type")) ? refreshTokens.get(refreshToken) : null;
        if (grant == null || !grant[0].equals(query.get("appid"))) {
            return error(40030, "invalid refresh_token");
        }
        return tokens(grant, token("access", refreshToken), refreshToken);
    }

    private static JsonObject userInfo(Map<String, String> query) {
        String[] grant = accessTokens.get(String.valueOf(query.get("access_token")));
        if (grant == null || !openId(grant).equals(query.get("openid"))) {
            return error(40001, "invalid access_token");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("openid", openId(grant));
        answer.addProperty("nickname", grant[1]);
        // WeChat's userinfo also returns sex, province, city, country and privilege, and an image
        // address when the user has one; this stub returns only these four fields.
        answer.addProperty("headimgurl", "");
        answer.addProperty("unionid", unionId(grant));
        return answer;
    }

    private static JsonObject tokens(String[] grant, String accessToken, String refreshToken) {
        accessTokens.put(accessToken, grant);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        // WeChat's access tokens lapse after this many seconds, but one issued here is never
        // dropped and stays valid while the JVM runs.
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", refreshToken);
        answer.addProperty("openid", openId(grant));
        answer.addProperty("scope", "snsapi_userinfo");
        return answer;
    }

    private static String openId(String[] grant) {
        return "o" + hash(grant[0] + "/" + grant[1]);
    }

    private static String unionId(String[] grant) {
        return "u" + hash(grant[1]);
    }

    // each token issued is new, even from the same source
    private static String token(String kind, String source) {
        return hash(kind + "/" + source + "/" + issued.incrementAndGet());
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", errcode);
        answer.addProperty("errmsg", errmsg);
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        Calls.record("WXApiServer " + exchange.getRequestURI().getPath() + " -> " + answer);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
