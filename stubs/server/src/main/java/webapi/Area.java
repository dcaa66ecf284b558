package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers of the handler classes: access to the store, the signed-in user's dealers, vehicle
 * text, distances and photo URLs. Each area subclass registers its own routes.
 */
abstract class Area {

    static final long DAY = 24L * 60 * 60 * 1000;

    final WebApiServer server;
    final Store store;

    Area(WebApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    abstract void register(Router r);

    /** The lot keys the user may use: the user's own dealers plus those of the user's franchises. */
    List<String> lotsOf(JsonObject user) {
        List<String> lots = new ArrayList<>();
        for (JsonElement e : Json.array(user, "Dealers")) {
            lots.add(e.getAsString());
        }
        for (JsonElement f : Json.array(user, "Franchises")) {
            JsonObject franchise = Json.find(store.list("franchises"), "FranchiseKey", f.getAsString());
            if (franchise != null) {
                for (JsonElement d : Json.array(franchise, "Dealers")) {
                    if (!lots.contains(d.getAsString())) {
                        lots.add(d.getAsString());
                    }
                }
            }
        }
        return lots;
    }

    boolean mayUse(Call call, String lotKey) {
        return lotKey != null && lotsOf(call.user).contains(lotKey.trim());
    }

    /** Answers 403 and returns false when the user may not use the lot. */
    boolean checkLot(Call call, String lotKey) throws Exception {
        if (store.dealer(lotKey) == null) {
            call.error(404, "Dealer " + lotKey + " was not found.");
            return false;
        }
        if (!mayUse(call, lotKey)) {
            call.error(403, "The user has no access to dealer " + lotKey + ".");
            return false;
        }
        return true;
    }

    JsonObject userOptions(JsonObject user) {
        JsonObject o = Json.object(user, "Options");
        if (o == null) {
            o = new JsonObject();
            user.add("Options", o);
        }
        return o;
    }

    String dealerOption(JsonObject dealer, String name) {
        JsonObject o = Json.find(Json.array(dealer, "DealerOptions"), "OptionName", name);
        return o == null ? null : Json.str(o, "OptionValue");
    }

    /** The user's market radius option, else the dealer's. */
    int marketRadius(Call call, JsonObject dealer) {
        String r = Json.str(userOptions(call.user), "MarketRadius");
        if (r == null && dealer != null) {
            r = Json.str(dealer, "MarketRadius");
        }
        try {
            return r == null ? 100 : Integer.parseInt(r.trim());
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    static String vehicleText(JsonObject v) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"Year", "Make", "Model", "Trim", "Style"}) {
            String s = Json.str(v, k);
            if (s != null && !s.trim().isEmpty() && !s.equals("0")) {
                sb.append(sb.length() > 0 ? " " : "").append(s.trim());
            }
        }
        return sb.toString();
    }

    static String colors(String exterior, String interior) {
        if (exterior == null || exterior.isEmpty()) {
            return interior == null ? "" : interior;
        }
        return interior == null || interior.isEmpty() ? exterior : exterior + " / " + interior;
    }

    /** Great-circle distance in miles between two records with Latitude/Longitude. */
    static double miles(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(Json.dbl(a, "Latitude"));
        double lat2 = Math.toRadians(Json.dbl(b, "Latitude"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Json.dbl(b, "Longitude") - Json.dbl(a, "Longitude"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(h));
    }

    static long daysSince(long millis) {
        return millis <= 0 ? 0 : Math.max(0, (System.currentTimeMillis() - millis) / DAY);
    }

    /** URL of a stored photo: base + "Photos/{vehicleKey}-{n}.jpg?s={size}" (the app reads n after the last "-"). */
    String photoUrl(String owner, long number, String size) {
        return server.baseUrl() + "Photos/" + owner + "-" + number + ".jpg?s=" + size;
    }

    /** The list price (price type 24) of a vehicle record. */
    static long listPrice(JsonObject v) {
        for (JsonElement e : Json.array(v, "listPriceInfo")) {
            JsonObject p = e.getAsJsonObject();
            if (Json.num(p, "PriceType") == 24) {
                return Json.num(p, "Price");
            }
        }
        return 0;
    }

    static void setListPrice(JsonObject v, long price) {
        JsonArray list = Json.array(v, "listPriceInfo");
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            if (Json.num(p, "PriceType") == 24) {
                p.addProperty("Price", price);
                return;
            }
        }
        list.add(Json.obj("PriceType", 24, "Price", price));
    }

    static String money(double d) {
        return String.format("$%,d", Math.round(d));
    }

    static String mileageText(long m) {
        return String.format("%,d", m);
    }

    /** Facet list [{m_Item1:{FacetCount, FacetId, FacetName, FacetItems}, m_Item2:false}] built from the records. */
    static JsonArray searchFacets(JsonArray definitions, List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonElement d : definitions) {
            JsonObject def = d.getAsJsonObject();
            JsonArray items = facetItems(def, records);
            JsonObject facet = Json.obj("FacetCount", items.size(), "FacetId", Json.str(def, "FacetId"),
                    "FacetName", Json.str(def, "FacetName"), "FacetItems", items);
            out.add(Json.obj("m_Item1", facet, "m_Item2", false));
        }
        return out;
    }

    /**
     * The distinct values of the facet's field with their counts. A facet with "Items" lists fixed
     * [{Id, Name, Field, Value}] items instead (e.g. Status: VehicleStateActive = VehicleState 1).
     */
    static JsonArray facetItems(JsonObject def, List<JsonObject> records) {
        JsonArray items = new JsonArray();
        JsonArray fixed = Json.get(def, "Items") == null ? null : def.getAsJsonArray("Items");
        if (fixed != null) {
            for (JsonElement e : fixed) {
                JsonObject f = e.getAsJsonObject();
                int count = 0;
                for (JsonObject r : records) {
                    if (Json.get(f, "Field") == null || Json.eq(Json.str(r, Json.str(f, "Field")), Json.str(f, "Value"))) {
                        count++;
                    }
                }
                items.add(Json.obj("FacetItemCount", count, "FacetItemId", Json.str(f, "Id"),
                        "FacetItemName", Json.str(f, "Name"), "IsSelected", false)); // the app adds " (count)"
            }
            return items;
        }
        String field = Json.str(def, "Field");
        if (field == null || Json.bool(def, "Text")) {
            return items;
        }
        java.util.TreeMap<String, Integer> counts = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject r : records) {
            String v = Json.str(r, field);
            if (v != null && !v.trim().isEmpty()) {
                counts.merge(v.trim(), 1, Integer::sum);
            }
        }
        List<String> keys = new ArrayList<>(counts.keySet());
        if (Json.bool(def, "Descending")) {
            java.util.Collections.reverse(keys);
        }
        for (String k : keys) {
            items.add(Json.obj("FacetItemCount", counts.get(k), "FacetItemId", k,
                    "FacetItemName", k, "IsSelected", false));
        }
        return items;
    }

    /**
     * Keeps the records that match every [{Key, Value}] condition: Key is a facet's FacetId (or
     * FacetName); fixed items match their Field/Value, text facets match by substring, the others by
     * equal value. Unknown keys are ignored.
     */
    static List<JsonObject> applyConditions(JsonArray definitions, List<JsonObject> records, JsonArray conditions) {
        // Conditions on the same facet (several auction names) are alternatives; different facets all apply.
        java.util.Map<JsonObject, List<String>> byFacet = new java.util.LinkedHashMap<>();
        for (JsonElement c : conditions) {
            if (!c.isJsonObject()) {
                continue;
            }
            String key = Json.str(c.getAsJsonObject(), "Key");
            String value = Json.str(c.getAsJsonObject(), "Value");
            if (key == null || value == null || value.trim().isEmpty()) {
                continue;
            }
            for (JsonElement d : definitions) {
                JsonObject dd = d.getAsJsonObject();
                if (Json.eq(Json.str(dd, "FacetId"), key) || Json.eq(Json.str(dd, "FacetName"), key)) {
                    byFacet.computeIfAbsent(dd, k -> new ArrayList<>()).add(value);
                    break;
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records) {
            boolean all = true;
            for (java.util.Map.Entry<JsonObject, List<String>> e : byFacet.entrySet()) {
                boolean any = false;
                for (String v : e.getValue()) {
                    any |= matches(e.getKey(), r, v);
                }
                all &= any;
            }
            if (all) {
                out.add(r);
            }
        }
        return out;
    }

    static boolean matches(JsonObject def, JsonObject record, String value) {
        JsonArray fixed = Json.get(def, "Items") == null ? null : def.getAsJsonArray("Items");
        if (fixed != null) {
            JsonObject item = Json.find(fixed, "Id", value.trim());
            if (item == null || Json.get(item, "Field") == null) {
                return true;
            }
            return Json.eq(Json.str(record, Json.str(item, "Field")), Json.str(item, "Value"));
        }
        String v = Json.str(record, Json.str(def, "Field"));
        if (v == null) {
            return false;
        }
        if (Json.bool(def, "Text")) {
            return v.toLowerCase().contains(value.trim().toLowerCase());
        }
        return Json.eq(v, value);
    }
}
