/*
 * Stand-in for the app server and the push server, which can't be had here: a small replacement on this machine.
 * Run: java stubs/server/OaServer.java PORT FILES_DIR USER:PASSWORD
 * rest/login checks the pair and issues a token; rest/refresh and rest/workbench/apply/token need a valid
 * Bearer token; oa/sso/token?account= gives a known account an OA token, which the push server's
 * device/bind and device/unbind/{name}/{type} need in x-token (the bindings are kept and printed);
 * files/NAME serves FILES_DIR. Answers are {"code":..,"msg":..,"data":..}.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OaServer {

    static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;
    static final String PUSH = "/app/x_jpush_assemble_control/jaxrs/device/";
    static final Map<String, Long> tokens = new ConcurrentHashMap<>();
    static final Set<String> oaTokens = ConcurrentHashMap.newKeySet();
    static final Set<String> bindings = ConcurrentHashMap.newKeySet();
    static Path files;
    static String user;
    static String password;

    public static void main(String[] args) throws IOException {
        files = Path.of(args[1]).toAbsolutePath().normalize();
        user = args[2].substring(0, args[2].indexOf(':'));
        password = args[2].substring(args[2].indexOf(':') + 1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, 500, e.toString(), null);
            }
        });
        server.start();
        System.out.println("OaServer on http://127.0.0.1:" + args[0] + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Long exp = tokens.get(auth.replaceFirst("^Bearer ", ""));
        boolean validToken = exp != null && exp > System.currentTimeMillis();
        Path file = path.startsWith("/files/") ? files.resolve(path.substring(7)).normalize() : null;
        if (path.equals("/rest/login")) {
            if (user.equals(field(body, "account")) && password.equals(field(body, "password"))) {
                send(exchange, 200, 0, "ok", accessToken());
            } else {
                send(exchange, 401, 1, "账号或密码错误", null);
            }
        } else if (path.equals("/rest/refresh") || path.equals("/rest/workbench/apply/token")) {
            if (!validToken) {
                send(exchange, 401, 401, "token无效，请重新登录", null);
            } else if (path.equals("/rest/refresh")) {
                send(exchange, 200, 0, "ok", accessToken());
            } else {
                send(exchange, 200, 0, "ok", "{\"token\":\"" + UUID.randomUUID() + "\"}");
            }
        } else if (path.equals("/oa/sso/token")) {
            if (!user.equals(query.get("account"))) {
                send(exchange, 404, 1, "账号不存在", null);
                return;
            }
            String token = UUID.randomUUID().toString();
            oaTokens.add(token);
            send(exchange, 200, 0, "ok", "{\"token\":\"" + token + "\"}");
        } else if (path.startsWith(PUSH) && !oaTokens.contains(exchange.getRequestHeaders().getFirst("x-token"))) {
            send(exchange, 401, 401, "token无效", null);
        } else if (path.equals(PUSH + "bind") && query.containsKey("deviceName")) {
            bindings.add(query.get("deviceName") + "/" + query.get("deviceType"));
            System.out.println("bind " + query.get("deviceName") + ", bindings: " + bindings);
            send(exchange, 200, 0, "ok", null);
        } else if (path.matches(PUSH + "unbind/[^/]+/[^/]+")) {
            String binding = path.substring((PUSH + "unbind/").length());
            boolean removed = bindings.remove(binding);
            System.out.println("unbind " + binding + (removed ? "" : " (not bound)") + ", bindings: " + bindings);
            send(exchange, 200, removed ? 0 : 1, removed ? "ok" : "设备未绑定", null);
        } else if (file != null && file.startsWith(files) && Files.isRegularFile(file)) {
            write(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
        } else {
            send(exchange, 404, 404, "未知路径", null);
        }
    }

    static String accessToken() {
        String token = UUID.randomUUID().toString();
        long exp = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(token, exp);
        return "{\"accessToken\":{\"token\":\"" + token + "\",\"exp\":" + exp + "}}";
    }

    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            map.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, int code, String msg, String data) throws IOException {
        byte[] bytes = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        write(exchange, status, "application/json; charset=utf-8", bytes);
    }

    static void write(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
