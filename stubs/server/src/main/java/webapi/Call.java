package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in: the path after the base, its segments, the query, the body and the
 * answer. Handlers read the path variables the router matched and answer through {@link #json},
 * {@link #text} or {@link #status}.
 */
final class Call {

    final HttpExchange exchange;
    final String method;
    final List<String> segments;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final Map<String, String> vars = new LinkedHashMap<>();
    byte[] body;
    /** The signed-in user (set by the auth check). */
    JsonObject user;
    int status;

    Call(HttpExchange exchange, String path) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.segments = splitPath(path);
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.computeIfAbsent(k.toLowerCase(), x -> new ArrayList<>()).add(v);
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
    }

    /** Splits the raw path into decoded, trimmed segments; empty segments at either end are dropped. */
    static List<String> splitPath(String rawPath) {
        List<String> out = new ArrayList<>();
        for (String s : rawPath.split("/", -1)) {
            out.add(decodePath(s).trim());
        }
        while (!out.isEmpty() && out.get(0).isEmpty()) {
            out.remove(0);
        }
        while (!out.isEmpty() && out.get(out.size() - 1).isEmpty()) {
            out.remove(out.size() - 1);
        }
        return out;
    }

    private static String decodePath(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    String var(String name) {
        return vars.get(name);
    }

    long varLong(String name) {
        try {
            return Long.parseLong(vars.get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    String param(String name) {
        List<String> v = query.get(name.toLowerCase());
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> params(String name) {
        List<String> v = query.get(name.toLowerCase());
        return v == null ? new ArrayList<String>() : v;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON, or null when there is none or it is not JSON. */
    JsonElement bodyJson() {
        String text = bodyText().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Json.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The body as a JSON array (a string holding a JSON array is unwrapped); empty when absent. */
    JsonArray bodyArray() {
        JsonElement e = bodyJson();
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = Json.parse(e.getAsString());
            } catch (RuntimeException ex) {
                return new JsonArray();
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject bodyObject() {
        JsonElement e = bodyJson();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The body as text: a JSON string is unwrapped, anything else is taken as it came. */
    String bodyString() {
        JsonElement e = bodyJson();
        if (e != null && e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return bodyText();
    }

    void json(int code, JsonElement element) throws IOException {
        send(code, "application/json; charset=utf-8", Json.write(element == null ? JsonNull.INSTANCE : element));
    }

    void json(JsonElement element) throws IOException {
        json(200, element);
    }

    void jsonString(String s) throws IOException {
        json(200, new JsonPrimitive(s));
    }

    void text(int code, String contentType, String text) throws IOException {
        send(code, contentType, text);
    }

    void status(int code) throws IOException {
        status = code;
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    /** An error answer as the web API gives it: {"Message": ...}. */
    void error(int code, String message) throws IOException {
        json(code, Json.obj("Message", message));
    }

    void header(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    private void send(int code, String contentType, String text) throws IOException {
        status = code;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
