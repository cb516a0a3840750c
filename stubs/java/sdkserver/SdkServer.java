/*
 * Stand-in for the game's SDK/account server (http://sdk.example:8801/sdkservice/), which is not
 * rebuilt: a small HTTP server on 127.0.0.1:8801 (stubs/hosts points sdk.example here). It checks
 * each request's auth_time/auth_sign, keeps accounts, tokens and data reports in memory, answers
 * from what it is sent, and prints each request it gets.
 *   account/register  account, password      -> {"openID","account"}; a taken name: HTTP 409
 *   account/login     account, password      -> {"code":0,"data":{"openID","account","hasEmail"}}
 *   user/token        sid                    -> {"token"} issued once for that sid
 *   uc/userInfo       sid "<ucid>.<creator>.<nonce>" (see cn.uc.gamesdk.UCGameSdk) -> {"ucid","creator"}
 *   uc/paySign        sign (the order's sign string) -> {"sign": its MD5}
 *   uc/age            sid                    -> {"age"} (accounts here are adults: 18)
 *   datas/<step>      a data report          -> {"code":0}
 */
package sdkserver;

import com.alsalin.sdk.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.databind.ObjectMapper;

public class SdkServer {
    public static final int PORT = 8801;
    private static HttpServer server;
    private static final Map<String, String[]> accounts = new ConcurrentHashMap<>(); // account -> {password, openID}
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final List<String> reports = new CopyOnWriteArrayList<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/sdkservice/", SdkServer::handle);
        server.start();
        System.out.println("[sdk-server] listening on 127.0.0.1:" + PORT);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The token issued for a sid, or null. */
    public static String issuedToken(String sid) {
        return tokens.get(sid);
    }

    /** The data reports taken so far, each "<step> <params>". */
    public static List<String> reports() {
        return new ArrayList<>(reports);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/sdkservice/".length());
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("[sdk-server] " + exchange.getRequestMethod() + " " + path + " " + params);
        String time = params.get("auth_time");
        if (time == null || !MD5.getSign(Long.parseLong(time)).equals(params.get("auth_sign"))) {
            reply(exchange, 403, Map.of("code", 403, "msg", "auth_sign mismatch"));
            return;
        }
        String sid = params.getOrDefault("sid", "");
        String[] sidParts = sid.split("\\.", 3);
        boolean ucSid = sidParts.length == 3 && !sidParts[0].isEmpty();
        Map<String, Object> answer = new HashMap<>();
        switch (path.startsWith("datas/") ? "datas" : path) {
            case "account/register": {
                String account = params.get("account");
                String openID = UUID.randomUUID().toString().replace("-", "");
                if (account == null || account.isEmpty() || accounts.putIfAbsent(account, new String[] {params.get("password"), openID}) != null) {
                    reply(exchange, 409, Map.of("code", 409, "msg", "账号已存在"));
                    return;
                }
                answer.put("openID", openID);
                answer.put("account", account);
                break;
            }
            case "account/login": {
                String[] known = accounts.get(params.getOrDefault("account", ""));
                if (known == null || !known[0].equals(params.get("password"))) {
                    answer.put("code", 1);
                    answer.put("msg", "账号或密码错误");
                } else {
                    answer.put("code", 0);
                    answer.put("data", Map.of("openID", known[1], "account", params.get("account"), "hasEmail", "0"));
                }
                break;
            }
            case "user/token":
                if (sid.isEmpty()) {
                    answer.put("code", 1);
                    answer.put("msg", "sid为空");
                } else {
                    answer.put("token", tokens.computeIfAbsent(sid, s -> UUID.randomUUID().toString()));
                }
                break;
            case "uc/userInfo":
                answer.put("ucid", ucSid ? sidParts[0] : "");
                answer.put("creator", ucSid ? sidParts[1] : "");
                break;
            case "uc/paySign":
                answer.put("sign", MD5.getMD5Str(params.getOrDefault("sign", "")));
                break;
            case "uc/age":
                answer.put("age", ucSid ? "18" : "");
                break;
            case "datas":
                reports.add(path.substring("datas/".length()) + " " + params);
                answer.put("code", 0);
                break;
            default:
                reply(exchange, 404, Map.of("code", 404));
                return;
        }
        reply(exchange, 200, answer);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, Map<String, ?> body) throws IOException {
        byte[] bytes = new ObjectMapper().writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
