// Stand-in for the app's login server (not part of this project): the two endpoints that Urls names, on this machine.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Each login wants every field the app sends, keeps the user by openid and hands out a fresh token:
 * {status, return_code, data {nickname, icon, openid, token}}. WeChat's code stands for the user's
 * openid, since this stand-in cannot trade it with WeChat; QQ's access token is taken as it comes.
 */
public class LoginServer {
    private final HttpServer server;
    /** openid → nickname */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** openid → the token of its last login */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public LoginServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/login/qq", exchange -> login(exchange, "QQ", "open_id", "access_token", "apply_id"));
        server.createContext("/api/login/wechat", exchange -> login(exchange, "WeChat", "code", "apply_id"));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange, String kind, String... fields) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            String missing = null;
            for (String field : fields) {
                if (form.getOrDefault(field, "").isEmpty() && missing == null) {
                    missing = field;
                }
            }
            if (missing != null) {
                answer.put("status", "400").put("return_code", "缺少参数" + missing);
            } else {
                String openid = form.get(fields[0]);
                String nickname = users.computeIfAbsent(openid, id -> kind + "用户" + (users.size() + 1));
                String token = UUID.randomUUID().toString();
                tokens.put(openid, token);
                data.put("nickname", nickname).put("icon", "").put("openid", openid).put("token", token);
                answer.put("status", "200").put("return_code", "登录成功");
            }
            answer.put("data", data);
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
