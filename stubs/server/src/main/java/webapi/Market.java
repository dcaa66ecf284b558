package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The local market around a dealer, shared by appraisals, auctions and pricing: competing vehicles
 * for sale ("marketVehicles") within a radius, and the statistics the screens show (size, average
 * price and mileage, price rank, days supply, recommended price).
 */
final class Market {

    private final Store store;
    private final Area area;

    Market(Area area) {
        this.area = area;
        this.store = area.store;
    }

    /**
     * Competing vehicles for a subject (Year/Make/Model): "same" = the same year, used; "opposite"
     * = the same make and model sold new. Filters [{Key, Value}] name comp facets (Trim, Segment …).
     */
    List<JsonObject> comps(JsonObject dealer, JsonObject subject, int radius, boolean opposite, JsonArray filters) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("marketVehicles")) {
            JsonObject m = e.getAsJsonObject();
            if (!Json.eq(Json.str(m, "Make"), Json.str(subject, "Make")) || !Json.eq(Json.str(m, "Model"), Json.str(subject, "Model"))) {
                continue;
            }
            if (opposite ? !Json.bool(m, "IsNew") : Json.bool(m, "IsNew") || Json.num(m, "Year") != Json.num(subject, "Year")) {
                continue;
            }
            if (radius > 0 && Area.miles(dealer, m) > radius) {
                continue;
            }
            if (Json.eq(Json.str(m, "Vin"), Json.str(subject, "Vin"))) {
                continue;
            }
            out.add(m);
        }
        return Area.applyConditions(compFacets(), out, filters == null ? new JsonArray() : filters);
    }

    JsonArray compFacets() {
        return Json.array(store.root, "compFacets");
    }

    /** [Facet {FacetCount, FacetId, FacetName, FacetItems:[{FacetItemCount, FacetItemIconHtml, FacetItemId, FacetItemName, IsSelected}]}]. */
    JsonArray facets(List<JsonObject> comps, JsonArray selected) {
        JsonArray out = new JsonArray();
        for (JsonElement d : compFacets()) {
            JsonObject def = d.getAsJsonObject();
            JsonArray items = new JsonArray();
            // The apps' facet spinners take item 0 as the placeholder that names the facet (no filter).
            items.add(Json.obj("FacetItemCount", comps.size(), "FacetItemIconHtml", "", "FacetItemId", "",
                    "FacetItemName", Json.str(def, "FacetName"), "IsSelected", false));
            for (JsonElement i : Area.facetItems(def, comps)) {
                JsonObject item = i.getAsJsonObject();
                String id = Json.str(item, "FacetItemId");
                boolean isSelected = false;
                for (JsonElement s : selected == null ? new JsonArray() : selected) {
                    JsonObject so = s.getAsJsonObject();
                    isSelected |= (Json.eq(Json.str(so, "Key"), Json.str(def, "FacetId")) || Json.eq(Json.str(so, "Key"), Json.str(def, "FacetName")))
                            && Json.eq(Json.str(so, "Value"), id);
                }
                // The apps post a CPO item's id as the condition's key, so those items carry the facet's id.
                items.add(Json.obj("FacetItemCount", Json.num(item, "FacetItemCount"), "FacetItemIconHtml", "",
                        "FacetItemId", Json.bool(def, "ItemIdIsKey") ? Json.str(def, "FacetId") : id, "FacetItemName", id, "IsSelected", isSelected));
            }
            out.add(Json.obj("FacetCount", items.size(), "FacetId", Json.str(def, "FacetId"), "FacetName", Json.str(def, "FacetName"),
                    "FacetItems", items));
        }
        return out;
    }

    /** Sold vehicles of the same year, make and model registered within the radius in the last 90 days. */
    List<JsonObject> sold(JsonObject dealer, JsonObject subject, int radius) {
        List<JsonObject> out = new ArrayList<>();
        long since = System.currentTimeMillis() - 90 * Area.DAY;
        for (JsonElement e : store.list("soldVehicles")) {
            JsonObject s = e.getAsJsonObject();
            if (Json.num(s, "Year") == Json.num(subject, "Year") && Json.eq(Json.str(s, "Make"), Json.str(subject, "Make"))
                    && Json.eq(Json.str(s, "Model"), Json.str(subject, "Model")) && Json.num(s, "SoldDate") >= since
                    && (radius <= 0 || Area.miles(dealer, s) <= radius)) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * Market statistics of a subject priced at {@code price} with {@code mileage}: MarketSize,
     * MarketAveragePrice, MarketAverageMileage, PriceRank ("2 of 7"), DaysSupply,
     * RecommendedPrice, LowPrice, HighPrice, MarketMedian, prices.
     */
    JsonObject stats(JsonObject dealer, JsonObject subject, int radius, JsonArray filters, long price, long mileage) {
        List<JsonObject> comps = comps(dealer, subject, radius, false, filters);
        long sumP = 0, sumM = 0, low = 0, high = 0;
        List<Long> prices = new ArrayList<>();
        for (JsonObject c : comps) {
            long p = Json.num(c, "Price");
            prices.add(p);
            sumP += p;
            sumM += Json.num(c, "Mileage");
            low = low == 0 ? p : Math.min(low, p);
            high = Math.max(high, p);
        }
        int n = comps.size();
        long avgP = n == 0 ? 0 : sumP / n;
        long avgM = n == 0 ? 0 : sumM / n;
        java.util.Collections.sort(prices);
        long median = n == 0 ? 0 : prices.get(n / 2);
        int rank = 1;
        for (long p : prices) {
            if (price > 0 && p < price) {
                rank++;
            }
        }
        int soldCount = sold(dealer, subject, radius).size();
        long daysSupply = soldCount == 0 ? (n == 0 ? 0 : 90) : Math.round(n * 90.0 / soldCount);
        long recommended = n == 0 ? 0 : Math.round((avgP + (avgM - mileage) * 0.10) / 100.0) * 100;
        JsonArray priceArray = new JsonArray();
        for (long p : prices) {
            priceArray.add(p);
        }
        return Json.obj("MarketSize", n, "MarketAveragePrice", avgP, "MarketAverageMileage", avgM,
                "PriceRank", n == 0 || price <= 0 ? "" : rank + " of " + (n + 1), "DaysSupply", daysSupply,
                "RecommendedPrice", recommended, "LowPrice", low, "HighPrice", high, "MarketMedian", median,
                "Prices", priceArray, "CompetitiveDataCountOpposite", comps(dealer, subject, radius, true, null).size());
    }

    /** A competing vehicle as CompetitiveData (auction/pricing lists and the appraisal detail). */
    JsonObject competitiveData(JsonObject dealer, JsonObject m) {
        JsonObject o = Json.pick(m, "Make", "Model", "Trim", "Year", "Style", "Vin", "Mileage", "Price", "CPO", "ExteriorColor",
                "InteriorColor", "Engine", "Transmission", "DriveType", "FuelType", "Segment", "SizeSegment", "Photo");
        // The apps' CompetitiveData read EngineSize as a number of litres ("3.6L" -> 3.6).
        o.addProperty("EngineSize", Double.parseDouble("0" + Json.str(m, "EngineSize", "").replaceAll("[^0-9.]", "")));
        o.addProperty("Age", Area.daysSince(Json.num(m, "ListedDate")));
        o.addProperty("DealerName", Json.str(m, "DealerName", "") + "|" + Json.str(m, "Phone", ""));
        o.addProperty("Distance", Math.round(Area.miles(dealer, m)));
        o.addProperty("Location", Json.str(m, "City", "") + ", " + Json.str(m, "State", ""));
        List<String> options = new ArrayList<>();
        for (JsonElement e : Json.array(m, "Options")) {
            options.add(e.getAsString());
        }
        o.addProperty("Options", String.join("|", options));
        o.addProperty("AnalyticsMarketVehicleKey", Json.num(m, "MarketVehicleKey"));
        return o;
    }

    /** A competing vehicle as CompetitiveDataNew (appraisal list rows). */
    JsonObject competitiveDataNew(JsonObject m) {
        return Json.obj("VehicleKey", Json.str(m, "MarketVehicleKey"), "VehicleInformation", Area.vehicleText(m),
                "Price", Area.money(Json.num(m, "Price")), "Mileage", Area.mileageText(Json.num(m, "Mileage")),
                "Colors", Area.colors(Json.str(m, "ExteriorColor"), Json.str(m, "InteriorColor")),
                "Age", String.valueOf(Area.daysSince(Json.num(m, "ListedDate"))), "Vin", Json.str(m, "Vin"),
                "Photo", Json.str(m, "Photo"));
    }
}
