// Stand-in for the app's REST backend (a server that can't be had here): the JDK's HttpServer on
// loopback, in-memory state seeded from seed.json (and each area's seed-*.json) beside this file, the
// routes the app's jobs call.
package com.bellalor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Seed data, relative to the project folder (Maven's working directory). */
    static final Path SEED = Paths.get("stubs/server");

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    /** Tables of records by name, each record a JSON object as the app reads it. */
    final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try (java.util.stream.Stream<Path> seeds = Files.list(SEED)) {
            for (Path file : (Iterable<Path>) seeds.filter(f -> f.getFileName().toString().matches("seed.*\\.json")).sorted()::iterator) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", url());
                for (Map.Entry<String, JsonElement> table : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    List<JsonObject> rows = table(table.getKey());
                    if (table.getValue().isJsonArray()) table.getValue().getAsJsonArray().forEach(e -> rows.add(e.getAsJsonObject()));
                    else rows.add(table.getValue().getAsJsonObject());
                }
            }
        }
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        for (String kind : new String[]{"image", "video"}) route("POST", "/api/upload_" + kind, this::upload);
        AccountRoutes.register(this);
        Social.register(this);
        NoteRoutes.register(this);
        NoteDetailRoutes.register(this);
        SearchRoutes.register(this);
        PublishRoutes.register(this);
        ShopRoutes.register(this);
        ProductManageRoutes.register(this);
        OrderRoutes.register(this);
        WalletRoutes.register(this);
        ProfileRoutes.register(this);
        SettingRoutes.register(this);
        MessageRoutes.register(this);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The code that send_sms last issued for the phone (what the SMS gateway would deliver). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new session for the user with this phone, as a login would give; returns its token. */
    public String signIn(String phone) {
        String token = newToken();
        tokens.put(token, find("users", "phone", phone).get("user_id").getAsLong());
        return token;
    }

    /** The user with this phone as /api/user/detail answers it. */
    public String userJson(String phone) throws Exception {
        JsonObject user = find("users", "phone", phone);
        return GSON.toJson(AccountRoutes.userInfo(this, user, user.get("user_id").getAsLong()));
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** The first record of the table whose field equals the value, or null. */
    public JsonObject find(String table, String field, Object value) {
        synchronized (table(table)) {
            for (JsonObject row : table(table)) {
                if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) return row;
            }
        }
        return null;
    }

    /** A new id for the table's key field, above every id it holds. */
    synchronized long nextId(String table, String idField) {
        long max = sequences.getOrDefault(table, 0L);
        synchronized (table(table)) {
            for (JsonObject row : table(table)) if (row.has(idField)) max = Math.max(max, row.get(idField).getAsLong());
        }
        sequences.put(table, max + 1);
        return max + 1;
    }

    /** Keeps an uploaded file and answers the URL that now serves it. */
    private Object upload(Req req) throws Fail {
        if (req.uploads.isEmpty()) throw new Fail(400, "请选择文件");
        String part = req.uploads.keySet().iterator().next();
        String name = String.valueOf(req.uploadNames.get(part));
        String path = "/files/up/" + newToken() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(path, req.uploads.get(part));
        JsonObject answer = new JsonObject();
        answer.addProperty("absolute_path", url() + path.substring(1));
        return answer;
    }

    /** The seed's pictures: a plain square whose colour comes from the name. */
    private static byte[] placeholderImage(String path) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 240, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req req) throws Fail;
    }

    /** An answer other than 200, with the message the app shows. */
    static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A page of a list, answered with meta.pagination. */
    static class Page {
        final List<?> all;
        final int page, perPage;

        Page(List<?> all, Req req) {
            this.all = all;
            this.page = Math.max(1, req.intParam("page", 1));
            this.perPage = Math.max(1, req.intParam("per_page", 20));
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** A route that needs a signed-in user (401 without a known token). */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route open to anyone. */
    void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/seed/")) files.computeIfAbsent(path, StandInServer::placeholderImage);
            if (path.startsWith("/files/") && files.containsKey(path)) {
                byte[] bytes = files.get(path);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                return;
            }
            if (path.equals("/download") || path.startsWith("/pages/")) {
                byte[] page = ("<html><body><h3>" + (path.equals("/download") ? "下载酒记" : "客服中心") + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                return;
            }
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
                Req req = new Req(this, ex);
                for (int i = 0; i < route.names.size(); i++) req.pathParams.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                if (!route.open && req.userId == null) throw new Fail(401, "请先登录");
                answer(ex, 200, envelope(route.handler.handle(req)));
                return;
            }
            throw new Fail(404, "路由错误");
        } catch (Fail f) {
            JsonObject body = new JsonObject();
            body.addProperty("message", f.getMessage());
            body.addProperty("status", f.status);
            answer(ex, f.status, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject body = new JsonObject();
            body.addProperty("message", "服务器内部错误");
            body.addProperty("status", 500);
            answer(ex, 500, body);
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(Object result) {
        JsonObject body = new JsonObject();
        body.addProperty("message", "操作成功");
        body.addProperty("status", 200);
        if (result instanceof Page) {
            Page p = (Page) result;
            int from = Math.min(p.all.size(), (p.page - 1) * p.perPage);
            List<?> items = p.all.subList(from, Math.min(p.all.size(), from + p.perPage));
            body.add("result", GSON.toJsonTree(new ArrayList<>(items)));
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total", p.all.size());
            pagination.addProperty("count", items.size());
            pagination.addProperty("per_page", p.perPage);
            pagination.addProperty("current_page", p.page);
            pagination.addProperty("total_pages", (p.all.size() + p.perPage - 1) / p.perPage);
            JsonObject links = new JsonObject();
            links.add("next", JsonNull.INSTANCE);
            pagination.add("links", links);
            JsonObject meta = new JsonObject();
            meta.add("pagination", pagination);
            body.add("meta", meta);
        } else if (result instanceof String) {
            body.addProperty("message", (String) result);
        } else if (result != null) {
            body.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        }
        return body;
    }

    private static void answer(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** One request: path, query, form or JSON fields, uploaded files, and the signed-in user. */
    static class Req {
        final Map<String, String> pathParams = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();
        final Map<String, String> uploadNames = new HashMap<>();
        JsonObject json = new JsonObject();
        final Long userId;

        Req(StandInServer server, HttpExchange ex) throws IOException {
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0 && type.contains("json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            userId = auth != null && auth.startsWith("Bearer ") ? server.tokens.get(auth.substring(7)) : null;
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = part.substring(0, headerEnd);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                String content = part.substring(headerEnd + 4, part.length() - 2);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    uploads.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    uploadNames.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        /** A path, query, form or JSON field, or null. */
        String param(String name) {
            if (pathParams.containsKey(name)) return pathParams.get(name);
            if (params.containsKey(name)) return params.get(name);
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A field that must be given, else 400 with the message. */
        String require(String name, String message) throws Fail {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) throw new Fail(400, message);
            return value;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        long longParam(String name) throws Fail {
            try {
                return Long.parseLong(param(name));
            } catch (RuntimeException e) {
                throw new Fail(400, "参数错误");
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new StandInServer().start().url());
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
