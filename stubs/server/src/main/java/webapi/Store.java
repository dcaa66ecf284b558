package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's data: the data file read into memory at start, the issued tokens and the uploaded
 * photo bytes. Every handler reads and changes this one tree, under the server's lock.
 */
final class Store {

    /** System property naming the data file; without it stubs/server/data.json is looked for. */
    static final String DATA_PROPERTY = "webapi.data";

    final JsonObject root;
    final OData odata;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, byte[]> photoBytes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(JsonObject root) {
        this.root = root;
        Map<String, Map<String, Long>> enums = new LinkedHashMap<>();
        JsonObject e = Json.object(root, "enums");
        if (e != null) {
            for (Map.Entry<String, JsonElement> en : e.entrySet()) {
                Map<String, Long> table = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> v : en.getValue().getAsJsonObject().entrySet()) {
                    table.put(v.getKey(), v.getValue().getAsLong());
                }
                enums.put(en.getKey(), table);
            }
        }
        this.odata = new OData(enums);
        long written = Json.num(root, "writtenAt");
        if (written > 0) {
            shiftDates(root, System.currentTimeMillis() - written);
        }
    }

    /** Date fields (milliseconds) that the data file gives as of its "writtenAt" time. */
    private static final java.util.Set<String> DATE_FIELDS = new java.util.HashSet<>(java.util.Arrays.asList(
            "DateCreated", "DateOnLot", "SaleDate", "SoldDate", "ListedDate", "CreateDate", "StepDate", "DateAdded"));

    /** Moves every date by the time passed since the file was written, so ages and sale dates stay as written. */
    private static void shiftDates(JsonElement e, long by) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                shiftDates(x, by);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (DATE_FIELDS.contains(en.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    en.setValue(new com.google.gson.JsonPrimitive(v.getAsLong() + by));
                } else {
                    shiftDates(v, by);
                }
            }
        }
    }

    static Store load() throws IOException {
        File file = dataFile();
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Store(Json.parse(text).getAsJsonObject());
    }

    static File dataFile() throws IOException {
        String prop = System.getProperty(DATA_PROPERTY);
        if (prop != null) {
            return new File(prop);
        }
        String[] candidates = {"stubs/server/data.json", "../stubs/server/data.json", "server/data.json", "data.json"};
        for (String c : candidates) {
            File f = new File(c);
            if (f.isFile()) {
                return f;
            }
        }
        throw new IOException("data.json not found; set -D" + DATA_PROPERTY + "=<path>");
    }

    JsonArray list(String name) {
        return Json.array(root, name);
    }

    /** The records of a collection that belong to the lot (field DealerLotKey). */
    List<JsonObject> forLot(String name, String lotKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (lotKey == null || Json.eq(Json.str(o, "DealerLotKey"), lotKey)) {
                out.add(o);
            }
        }
        return out;
    }

    List<JsonObject> all(String name) {
        return forLot(name, null);
    }

    /** Next free key for a collection's key field. */
    long nextKey(String collection, String keyField) {
        long max = 0;
        for (JsonElement e : list(collection)) {
            max = Math.max(max, Json.num(e.getAsJsonObject(), keyField));
        }
        return max + 1;
    }

    String issueToken(String userName) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        String token = sb.toString();
        tokens.put(token, userName);
        return token;
    }

    /** The user whose token the header carries ("Token abc" or just "abc"), or null. */
    JsonObject userForAuthorization(String header) {
        if (header == null) {
            return null;
        }
        String token = header.trim();
        if (token.regionMatches(true, 0, "Token ", 0, 6)) {
            token = token.substring(6).trim();
        }
        String name = tokens.get(token);
        return name == null ? null : Json.find(list("users"), "UserName", name);
    }

    JsonObject dealer(String lotKey) {
        return Json.find(list("dealers"), "DealerLotKey", lotKey);
    }

    JsonObject vehicle(String vehicleKey) {
        return Json.find(list("vehicles"), "VehicleKey", vehicleKey);
    }
}
