// Stands in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 with
// in-memory data. "/api/<path>" runs the handler a module registered for <path> and answers
// {"errorCode","errorMsg","result"}; "/upload" stores multipart file parts; "/files/<key>" serves
// them, and "/files/<key>?nrop" stands in for the image review. The SMS gateway can't be had
// either: codes are printed and kept (smsCode).
package com.syrinor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Answers one API request with the "result" payload, or throws ApiError to refuse. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Module classes of this package, each with static register(BackendServer); absent ones are skipped. */
    private static final String[] MODULES = {"UserApi", "PayApi", "PeopleApi", "SquareApi", "QuestionApi",
            "OrderApi", "MoneyApi", "MeApi", "MessageApi"};

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;
    private boolean verbose;

    public BackendServer() {
        for (String name : MODULES) {
            try {
                Class.forName("com.syrinor.server." + name).getMethod("register", BackendServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that module is not written yet
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(name + ".register failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name + " has no static register(BackendServer)", e);
            }
        }
    }

    /** Registers the handler of "/api/" + path. */
    public void route(String path, Handler handler) {
        if (routes.put(path, handler) != null) throw new IllegalStateException("route registered twice: " + path);
    }

    /** The last SMS code issued for phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** Listens on 127.0.0.1:port (0 = a free port); returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/upload", this::upload);
        http.createContext("/files/", this::file);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
    }

    // ---- /api/<path> ----

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length()).replaceAll("/+$", "");
        Map<String, Object> answer;
        try {
            Handler handler = routes.get(path);
            if (handler == null) throw new ApiError("404", "接口不存在: " + path);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req;
            try {
                req = new Req(ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("Content-Type"));
            } catch (JsonParseException | IllegalStateException e) {
                throw new ApiError("请求格式错误");
            }
            Object result;
            synchronized (store) {
                result = handler.handle(req);
            }
            answer = envelope("0", "", result);
        } catch (ApiError e) {
            answer = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            answer = envelope("500", "服务器错误: " + e, null);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " /api/" + path + " -> " + answer.get("errorCode"));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> envelope(String code, String msg, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("errorMsg", msg);
        m.put("result", result);
        return m;
    }

    // ---- /upload and /files/<key> ----

    /** multipart/form-data: optional field "key" names the (first) file; answers {"path": [keys]}. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, Object> answer;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        byte[] body = ex.getRequestBody().readAllBytes();
        List<Part> parts = b.find() ? parseMultipart(body, b.group(1)) : new ArrayList<>();
        String key = null;
        for (Part p : parts) {
            if (p.filename == null && "key".equals(p.name)) key = new String(p.data, StandardCharsets.UTF_8).trim();
        }
        List<String> keys = new ArrayList<>();
        synchronized (store) {
            for (Part p : parts) {
                if (p.filename == null) continue;
                String k = key != null && !key.isEmpty() && keys.isEmpty() ? key : freshKey(p.filename);
                store.files.put(k, p.data);
                keys.add(k);
            }
        }
        if (keys.isEmpty()) {
            answer = envelope("1", "没有收到文件", null);
        } else {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("path", keys);
            answer = envelope("0", "", result);
        }
        if (verbose) System.out.println("POST /upload " + keys);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static String freshKey(String filename) {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        return "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
    }

    private void file(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data;
        synchronized (store) {
            data = store.files.get(key);
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no file " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // "?nrop" asks the storage's image review, which can't be had: every stored picture is
        // reviewed as label 2, one of the two labels the app accepts.
        if ("nrop".equals(ex.getRequestURI().getQuery())) {
            send(ex, 200, "application/json; charset=utf-8",
                    "{\"fileList\":[{\"label\":2}]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- multipart/form-data ----

    private static class Part {
        String name, filename;
        byte[] data;
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 >= body.length || (body[pos] == '-' && body[pos + 1] == '-')) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
            if (end < 0) break;
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            Part p = new Part();
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                Matcher n = NAME.matcher(line), f = FILENAME.matcher(line);
                if (n.find()) p.name = n.group(1);
                if (f.find()) p.filename = f.group(1);
            }
            p.data = Arrays.copyOfRange(body, headersEnd + 4, end);
            parts.add(p);
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer();
        server.verbose = true;
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }
}
