// Stand-in for the app's own server (HttpRequest.HOST), which can't be had: a small working replacement on
// 127.0.0.1, written for this project from the app's calls. Plain Java (the JDK's HTTP server and fastjson);
// not compiled into the app. It answers from what the app sends and stores, and from data/server-data.json.
package trafficserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TrafficServer {

    /** One endpoint: answers a call with ok(...) or fail(...). */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    final HttpServer http;
    final Map<String, Handler> routes = new HashMap<>();
    /** The seed data; handlers also keep what the app stores in it. */
    public final JSONObject data;
    final File files;
    public final PrintStream log;

    private TrafficServer(int port, PrintStream log) throws IOException {
        this.log = log;
        try (InputStream in = TrafficServer.class.getResourceAsStream("/server-data.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        files = Files.createTempDirectory("trafficserver-files").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/manage/api/", this::api);
        http.createContext("/files/", this::file);
        Account.register(this);
        News.register(this);
        Messages.register(this);
        Cars.register(this);
        Waiver.register(this);
        Passes.register(this);
        Certificates.register(this);
        Accidents.register(this);
        Places.register(this);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port). */
    public static TrafficServer start(int port, PrintStream log) throws IOException {
        return new TrafficServer(port, log);
    }

    /** The base address the app's host setting takes, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    public static JSONObject ok(String msg, Object results) {
        JSONObject o = new JSONObject();
        o.put("status", 1);
        o.put("msg", msg);
        o.put("results", results);
        return o;
    }

    public static JSONObject fail(String msg) {
        JSONObject o = new JSONObject();
        o.put("status", 0);
        o.put("msg", msg);
        return o;
    }

    /** The rows of one page, by the request's 1-based pageindex and pagesize. */
    public static JSONArray page(List<?> rows, Call call) {
        int size = call.par.getIntValue("pagesize") > 0 ? call.par.getIntValue("pagesize") : 20;
        int index = Math.max(1, call.par.getIntValue("pageindex"));
        JSONArray out = new JSONArray();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Adds the tables of data/server-data-NAME.json to the seed data. */
    void seed(String name) throws IOException {
        try (InputStream in = TrafficServer.class.getResourceAsStream("/server-data-" + name + ".json")) {
            data.putAll(JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
        }
    }

    /** Seed rows under name, with "${base}" in their texts pointing at this server. */
    public JSONArray table(String name) {
        JSONArray rows = data.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            data.put(name, rows);
        }
        return rows;
    }

    public String withBase(String text) {
        return text == null ? null : text.replace("${base}", baseUrl());
    }

    /** Keeps an uploaded file and answers the URL it is served back at. */
    public String keep(String name, byte[] content) throws IOException {
        String stored = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(files, stored).toPath(), content);
        return baseUrl() + "files/" + stored;
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/manage/api/".length());
        JSONObject reply;
        try {
            Call call = new Call(ex);
            log.println("trafficserver: " + ex.getRequestMethod() + " " + path + " " + call.par.toJSONString());
            Handler handler = routes.get(path.toLowerCase(Locale.ROOT));
            reply = handler == null ? fail("接口不存在: " + path) : handler.handle(call);
        } catch (Exception e) {
            e.printStackTrace(log);
            reply = fail("服务器错误: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(files, name);
        byte[] body = null;
        if (f.isFile() && f.getParentFile().equals(files)) {
            body = Files.readAllBytes(f.toPath());
        } else if (name.matches("[A-Za-z0-9._-]+")) {
            try (InputStream in = TrafficServer.class.getResourceAsStream("/server-files/" + name)) {
                body = in == null ? null : readAll(in);
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", body);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: the "par" JSON (query or form), the other form fields, and the uploaded files. */
    public static final class Call {
        public final JSONObject par;
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public final Map<String, byte[]> fileBytes = new HashMap<>();

        Call(HttpExchange ex) throws IOException {
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            String json = fields.get("par");
            par = json == null ? new JSONObject(new HashMap<String, Object>(fields)) : JSON.parseObject(json);
        }

        /** The user's uid, "0" when nobody is logged in. */
        public String uid() {
            String uid = par.getString("uid");
            return uid == null ? "0" : uid;
        }

        private void parseForm(String form) throws IOException {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null) {
                    continue;
                }
                if (fileName != null) {
                    fileNames.put(name, fileName);
                    fileBytes.put(name, bytes);
                } else {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
        }
    }

    /** Runs the server until standard input closes; prints its base address first. */
    public static void main(String[] args) throws Exception {
        TrafficServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, System.out);
        System.out.println("BASE " + server.baseUrl());
        while (System.in.read() >= 0) {
            // serve until the parent closes standard input
        }
        server.stop();
    }

    /** The time now, as the app's date fields read it. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** One more than the largest key of the table's rows. */
    static int nextId(JSONArray table, String key) {
        int max = 0;
        for (JSONObject row : rows(table)) {
            max = Math.max(max, row.getIntValue(key));
        }
        return max + 1;
    }

    static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }
}
