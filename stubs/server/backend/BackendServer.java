package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here: a JDK HttpServer on a free port of
 * 127.0.0.1 that answers the app's requests from a data file, doing the lookups, filters, sort
 * orders and pages itself. The data file is the one the system property "backend.data" names,
 * else this folder's data.json. Each routes class registers its routes in the constructor.
 */
public class BackendServer {

    /** One request: its query parameters in, the "data" of the answer out. */
    public interface Route {
        Object handle(Map<String, String> query) throws Exception;
    }

    /** A route throws this to answer with a non-zero code. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final JSONObject data;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public BackendServer() throws Exception {
        data = new JSONObject(readData());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        VipRoutes.register(this);
        TemplateRoutes.register(this);
        MineRoutes.register(this);
        TopicRoutes.register(this);
        server.start();
        WallpaperRoutes.register(this);
    }

    /** Starts a server and points the app's API client at it. */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        com.dalneno.videopaper.base.AppSettings.getInstance().setApiBaseUrl(server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves raw bytes (a zip, a picture) under the path. */
    public void file(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    private static String readData() throws IOException {
        String path = System.getProperty("backend.data");
        InputStream in = path != null ? Files.newInputStream(Paths.get(path))
                : BackendServer.class.getResourceAsStream("data.json");
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        if (files.containsKey(path)) {
            body = files.get(path);
        } else {
            JSONObject answer = new JSONObject();
            try {
                Route route = routes.get(path);
                if (route == null) {
                    throw new Failure(404, "no route " + path);
                }
                answer.put("code", 0).put("msg", "ok").put("data", route.handle(query(exchange)));
            } catch (Failure failure) {
                put(answer, failure.code, failure.getMessage());
            } catch (Exception e) {
                put(answer, 500, String.valueOf(e));
            }
            body = answer.toString().getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void put(JSONObject answer, int code, String message) {
        try {
            answer.put("code", code).put("msg", message);
        } catch (Exception ignored) {
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
