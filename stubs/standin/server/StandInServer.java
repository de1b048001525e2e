// Stand-in for the app's backend server (the api, file, GPS and news hosts of Configuration): a plain
// local HTTP server (JDK com.sun.net.httpserver) that answers each path with the reply set for it,
// read from the data files in stubs/server-data/ or set by a test, and records every request.
// Data file: {"<path>": {"reply": <reply JSON>, "plain": true|false}, ...}; <path> as in Configuration
// (e.g. "NonAuth/Login"). A reply is sent as the GzipData envelope (base64 of gzip) that
// SeverSupportTask/SeverSupportJsonTask decode, or as it is when plain. An unset path gets the failure
// reply {"Stat":0,"OpCode":404,"Msg":...}. Setting the system property aproject.server to
// getAddress() points Configuration's four hosts at this server.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public class StandInServer {

    public static final String PROPERTY = "aproject.server";

    /** One request as received: method, path, Token header, form/query parameters and raw body. */
    public static class Request {
        public final String method, path, token, body;
        public final Map<String, String> params;

        Request(String method, String path, String token, String body, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.body = body;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " token=" + token + " " + params + (params.isEmpty() ? " " + body : "");
        }
    }

    private final HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, Boolean> plain = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /**
     * Starts on 127.0.0.1 at a free port, with the replies of dataFile when it is not null (a data
     * file, or a folder whose .json files are read in name order).
     */
    public StandInServer(File dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sets the replies of dataFile (a data file, or a folder whose .json files are read in name order) when it is not null. */
    public StandInServer load(File dataFile) throws IOException {
        File[] files = dataFile == null ? new File[0] : dataFile.isDirectory() ? dataFile.listFiles((dir, name) -> name.endsWith(".json")) : new File[]{dataFile};
        java.util.Arrays.sort(files);
        for (File file : files) {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                JsonObject entry = e.getValue().getAsJsonObject();
                reply(e.getKey(), entry.get("reply").toString(), entry.has("plain") && entry.get("plain").getAsBoolean());
            }
        }
        return this;
    }

    /** "127.0.0.1:port", the value for the aproject.server property. */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points Configuration's hosts at this server. */
    public StandInServer pointApp() {
        System.setProperty(PROPERTY, getAddress());
        return this;
    }

    public void reply(String path, String json) {
        reply(path, json, false);
    }

    public void reply(String path, String json, boolean plainReply) {
        replies.put(path, json);
        plain.put(path, plainReply);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        if (getAddress().equals(System.getProperty(PROPERTY))) {
            System.clearProperty(PROPERTY);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        requests.add(new Request(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Token"), body, params));

        String reply = replies.get(path);
        boolean asIs = Boolean.TRUE.equals(plain.get(path));
        if (reply == null) {
            reply = "{\"Stat\":0,\"OpCode\":404,\"Msg\":\"stand-in server: no reply set for " + path + "\"}";
        }
        byte[] out = (asIs ? reply : "{\"GzipData\":\"" + gzipBase64(reply) + "\"}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String gzipBase64(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
