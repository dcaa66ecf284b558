/*
 * Serves the pricing, book-value, buy-list and reconditioning routes set up in register, reading
 * and changing the shared JSON store in place. A pricing row lays Market statistics over the
 * inventory item, and its position counts as At Market when the list price is within avg/50 of the
 * average: with an average of 20000, a price of 20350 is At and 20500 is Above. Comp filters come
 * from the vehicle's stored PricingFilters, or else from the dealer's comma-separated
 * DefaultAnalyticsFilters fields that the vehicle has values for, and a POST to the details route
 * with a body stores that body as the new PricingFilters. Book valuations use the vehicle's saved
 * mapping for that provider type when there is one, and otherwise the providers' own match.
 * Reconditioning keeps a step index into the dealer's ReconditioningSteps, and each move resets
 * StepDate and clears the Note.
 */
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pricing (search, analysis against the market, competitive data, book values and their mapping),
 * the buy list, and reconditioning steps.
 */
final class PricingHandlers extends Area {

    private final Market market;

    PricingHandlers(WebApiServer server) {
        super(server);
        market = new Market(this);
    }

    @Override
    void register(Router r) {
        r.post("pricing/GetSearchValues/{lotKey}", this::searchValues);
        r.post("pricing/{lotKey}/{status?}", this::search);
        r.get("Pricing/{vehicleKey}/{lotKey}/{radius}", this::details);
        r.post("Pricing/{vehicleKey}/{lotKey}/{radius}", this::details);
        r.post("Pricing/{vehicleKey}/CompetitiveData/{radius}", c -> competitive(c, false));
        r.post("Pricing/{vehicleKey}/CompetitiveDataOpposite/{radius}", c -> competitive(c, true));
        r.post("Pricing/{vehicleKey}/CompetitiveDataSearchValues/{radius}", this::competitiveSearchValues);
        r.get("provider/vehicle/{vehicleKey}/{lotKey}", this::providers);
        r.get("provider/vehicle/{type}/Details/{vehicleKey}", this::providerDetails);
        r.post("Provider/SaveMapping/{vehicleKey}", this::saveMapping);
        r.post("auction/AddToBuyList/{lotKey}", this::addToBuyList);
        r.post("auction/DeleteFromBuyList/{lotKey}", this::deleteFromBuyList);
        r.get("Auction/getbuylist/{lotKey}/{dataSourceType}", this::buyList);
        r.post("VehiclesReconditioning/{lotKey}/{status?}", this::reconditioningSearch);
        r.post("Vehicle/MoveReconditioningStep/{vehicleKey}/{forward}", this::moveStep);
        r.post("Vehicle/UpdateReconditioningStep/{vehicleKey}/{field}", this::updateStep);
    }

    // ---- pricing ----

    private JsonArray filtersOf(JsonObject v, JsonObject dealer) {
        JsonElement stored = v.get("PricingFilters");
        if (stored != null && stored.isJsonArray()) {
            return stored.getAsJsonArray();
        }
        JsonArray out = new JsonArray();
        String defaults = Json.str(dealer, "DefaultAnalyticsFilters", "");
        for (String field : defaults.split(",")) {
            String value = Json.str(v, field.trim());
            if (!field.trim().isEmpty() && value != null && !value.isEmpty()) {
                out.add(Json.obj("Key", field.trim(), "Value", value));
            }
        }
        return out;
    }

    /** A vehicle's pricing fields (market statistics at the radius) over its inventory fields. */
    JsonObject pricingItem(JsonObject v, int radius) {
        JsonObject dealer = store.dealer(Json.str(v, "DealerLotKey"));
        JsonObject o = server.inventory.vehicleItem(v);
        long price = listPrice(v);
        JsonObject s = market.stats(dealer, v, radius, filtersOf(v, dealer), price, Json.num(v, "Mileage"));
        long avg = Json.num(s, "MarketAveragePrice");
        o.addProperty("AveragePrice", avg);
        o.addProperty("AverageMileage", Json.num(s, "MarketAverageMileage"));
        o.addProperty("AveragePriceDifference", avg == 0 ? 0 : price - avg);
        o.addProperty("MarketSize", Json.num(s, "MarketSize"));
        o.addProperty("MarketPosition", avg == 0 ? "No Market" : Math.abs(price - avg) <= avg / 50 ? "At Market"
                : price > avg ? "Above Market" : "Below Market");
        o.addProperty("PriceRank", Json.str(s, "PriceRank"));
        o.addProperty("Profit", Json.num(v, "Cost") == 0 ? 0 : price - Json.num(v, "Cost"));
        o.addProperty("LowPrice", Json.num(s, "LowPrice"));
        o.addProperty("HighPrice", Json.num(s, "HighPrice"));
        o.addProperty("MarketMedian", Json.num(s, "MarketMedian"));
        o.addProperty("MarketRadius", radius);
        o.addProperty("CompetitiveDataCount", Json.num(s, "MarketSize"));
        o.addProperty("CompetitiveDataCountOpposite", Json.num(s, "CompetitiveDataCountOpposite"));
        o.add("CompetitiveDataPrices", s.get("Prices"));
        o.add("Filters", filtersOf(v, dealer));
        return o;
    }

    private void searchValues(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        call.json(searchFacets(server.inventory.facetDefinitions("pricing"), server.inventory.vehiclesOf(lot)));
    }

    /** POST pricing/{lot}/{status}?… with [{Key, Value}] (or $filter text): {Count, Items}. */
    private void search(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        List<JsonObject> vehicles = server.inventory.withStatus(server.inventory.vehiclesOf(lot), call.var("status"));
        vehicles = applyConditions(server.inventory.facetDefinitions("pricing"), vehicles, call.bodyArray());
        int radius = marketRadius(call, store.dealer(lot));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : vehicles) {
            rows.add(pricingItem(v, radius));
        }
        call.json(store.odata.page(call, rows, "Year desc,Make asc,Model asc"));
    }

    /** GET/POST Pricing/{vehicleKey}/{lot}/{radius} (POST with the comp filters): PricingDetailItem. */
    private void details(Call call) throws Exception {
        JsonObject v = server.inventory.vehicleFor(call);
        if (v == null) {
            return;
        }
        if (call.method.equals("POST") && call.bodyJson() != null) {
            v.add("PricingFilters", call.bodyArray());
        }
        JsonObject o = pricingItem(v, (int) call.varLong("radius"));
        o.addProperty("SegmentSize", Json.str(v, "VehicleSegmentSizeTypeDescription"));
        o.addProperty("SegmentBody", Json.str(v, "VehicleSegmentBodyTypeDescription"));
        o.addProperty("VehicleClassification", Json.num(v, "VehicleCondition") == 1 ? "New"
                : Json.eq(Json.str(v, "CPO"), "Yes") ? "Certified" : "Used");
        o.add("ListOptions", o.remove("listOptions"));
        o.add("ListPriceInfo", o.get("listPriceInfo"));
        call.json(o);
    }

    private void competitive(Call call, boolean opposite) throws Exception {
        JsonObject v = server.inventory.vehicleFor(call);
        if (v == null) {
            return;
        }
        JsonObject dealer = store.dealer(Json.str(v, "DealerLotKey"));
        JsonArray filters = call.bodyJson() == null ? filtersOf(v, dealer) : call.bodyArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : market.comps(dealer, v, (int) call.varLong("radius"), opposite, filters)) {
            rows.add(market.competitiveData(dealer, m));
        }
        call.json(store.odata.page(call, rows, "Price asc"));
    }

    private void competitiveSearchValues(Call call) throws Exception {
        JsonObject v = server.inventory.vehicleFor(call);
        if (v == null) {
            return;
        }
        JsonObject dealer = store.dealer(Json.str(v, "DealerLotKey"));
        call.json(market.facets(market.comps(dealer, v, (int) call.varLong("radius"), false, null), filtersOf(v, dealer)));
    }

    private JsonObject valuation(JsonObject v, int type) {
        JsonObject mapping = Json.object(Json.object(v, "Mappings"), String.valueOf(type));
        JsonObject bookVehicle = mapping == null ? server.providers.match(type, v)
                : server.providers.bookVehicle(type, Json.str(mapping, "ProviderCode"));
        if (bookVehicle == null) {
            return null;
        }
        List<String> options = null;
        if (mapping != null && Json.get(mapping, "Options") != null) {
            options = new ArrayList<>();
            for (JsonElement e : Json.array(mapping, "Options")) {
                options.add(e.getAsString());
            }
        }
        Integer condition = mapping == null ? null : (int) Json.num(mapping, "Condition");
        JsonObject d = server.providers.valuate(type, bookVehicle, Json.num(v, "Mileage"), condition, options);
        d.addProperty("VehicleAppraisalKey", Json.num(v, "VehicleKey"));
        d.addProperty("VehicleAppraisalProviderKey", 0);
        return d;
    }

    /** GET provider/vehicle/{vehicleKey}/{lot}: [DataProvider]. */
    private void providers(Call call) throws Exception {
        JsonObject v = server.inventory.vehicleFor(call);
        if (v == null) {
            return;
        }
        call.json(server.providers.providerRows(type -> valuation(v, type)));
    }

    /** GET provider/vehicle/{type}/Details/{vehicleKey}: DataProviderDetails. */
    private void providerDetails(Call call) throws Exception {
        JsonObject v = server.inventory.vehicleFor(call);
        if (v == null) {
            return;
        }
        int type = (int) call.varLong("type");
        JsonObject d = valuation(v, type);
        call.json(d != null ? d : server.providers.unmapped(type));
    }

    /** POST Provider/SaveMapping/{vehicleKey} with {SelectedOptionIds, ProviderConditionType, ProviderType, ProviderId, Mileage}. */
    private void saveMapping(Call call) throws Exception {
        JsonObject v = server.inventory.vehicleFor(call);
        if (v == null) {
            return;
        }
        JsonObject in = call.bodyObject();
        int type = providerType(Json.str(in, "ProviderType", ""));
        JsonObject book = server.providers.book(type);
        JsonObject bookVehicle = server.providers.bookVehicle(type, Json.str(in, "ProviderId"));
        if (book == null || bookVehicle == null) {
            call.error(404, "Unknown provider " + Json.str(in, "ProviderType") + " or vehicle " + Json.str(in, "ProviderId") + ".");
            return;
        }
        Set<String> ids = new HashSet<>();
        for (JsonElement e : Json.array(in, "SelectedOptionIds")) {
            ids.add(e.getAsString());
        }
        JsonArray options = new JsonArray();
        for (JsonElement e : Json.array(bookVehicle, "Options")) {
            if (ids.contains(Json.str(e.getAsJsonObject(), "OptionId"))) {
                options.add(Json.str(e.getAsJsonObject(), "OptionName"));
            }
        }
        JsonObject mapping = Json.obj("ProviderCode", Json.str(bookVehicle, "ProviderCode"),
                "Condition", conditionId(book, Json.str(in, "ProviderConditionType", "")));
        if (ids.size() > 0) {
            mapping.add("Options", options);
        }
        JsonObject mappings = Json.object(v, "Mappings");
        if (mappings == null) {
            mappings = new JsonObject();
            v.add("Mappings", mappings);
        }
        mappings.add(String.valueOf(type), mapping);
        call.jsonString("Mapping saved");
    }

    private int providerType(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            for (JsonElement b : store.list("books")) {
                JsonObject book = b.getAsJsonObject();
                if (Json.eq(Json.str(book, "Name", "").replace(" ", ""), s.replace(" ", "")) || Json.eq(Json.str(book, "Key"), s)) {
                    return (int) Json.num(book, "ProviderType");
                }
            }
            return -1;
        }
    }

    /** A condition name ("Extra Clean", "ExtraClean", "Average" …) to the book's condition id. */
    private static long conditionId(JsonObject book, String name) {
        for (JsonElement e : Json.array(book, "Conditions")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.eq(Json.str(c, "Name", "").replace(" ", ""), name.replace(" ", "")) || Json.eq(Json.str(c, "Alias"), name)) {
                return Json.num(c, "Id");
            }
        }
        return Json.num(book, "AverageCondition");
    }

    // ---- buy list ----

    /** POST auction/AddToBuyList/{lot} with [AddBuyList]: adds the vehicles; answers their keys. */
    private void addToBuyList(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        JsonArray keys = new JsonArray();
        for (JsonElement e : call.bodyArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> en : in.entrySet()) {
                row.add(en.getKey().trim(), en.getValue().deepCopy());
            }
            JsonObject source = Json.find(store.list("dataSources"), "DataSourceType", Json.str(in, "DataSourceType"));
            row.addProperty("DataSourceType", source == null ? "Auction" : Json.str(source, "Category"));
            row.addProperty("DealerLotKey", Long.parseLong(lot.trim()));
            long key = store.nextKey("buyList", "DealerBuyListKey");
            row.addProperty("DealerBuyListKey", key);
            row.addProperty("DateAdded", System.currentTimeMillis());
            store.list("buyList").add(row);
            keys.add(key);
        }
        call.json(keys);
    }

    /** POST auction/DeleteFromBuyList/{lot} with [dealerBuyListKey]: removes them. */
    private void deleteFromBuyList(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        Set<String> remove = new HashSet<>();
        for (JsonElement e : call.bodyArray()) {
            remove.add(e.getAsString());
        }
        JsonArray kept = new JsonArray();
        int removed = 0;
        for (JsonElement e : store.list("buyList")) {
            JsonObject b = e.getAsJsonObject();
            if (Json.eq(Json.str(b, "DealerLotKey"), lot) && remove.contains(Json.str(b, "DealerBuyListKey"))) {
                removed++;
            } else {
                kept.add(b);
            }
        }
        store.root.add("buyList", kept);
        call.json(Json.of(removed));
    }

    /** GET Auction/getbuylist/{lot}/{AllAuctions|Market|MyCustomers|…}?$top&$skip&$orderby: {Count, Items:[BuyList]}. */
    private void buyList(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        JsonObject dealer = store.dealer(lot);
        String wanted = call.var("dataSourceType").replace(" ", "").replaceFirst("(?i)^All", "").replaceFirst("s$", "").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.forLot("buyList", lot)) {
            if (!wanted.isEmpty() && !Json.str(b, "DataSourceType", "").replace(" ", "").toLowerCase().contains(wanted)) {
                continue;
            }
            JsonObject o = b.deepCopy();
            JsonObject s = market.stats(dealer, b, marketRadius(call, dealer), null, Json.num(b, "Price"), Json.num(b, "Mileage"));
            long avg = Json.num(s, "MarketAveragePrice");
            o.addProperty("ImageURL", Json.str(b, "StockPhoto", ""));
            String sale = Json.str(b, "AuctionSaleDate", "");
            long saleMillis = sale.matches("\\d{1,2}/\\d{1,2}/\\d{4}") ? new java.text.SimpleDateFormat("MM/dd/yyyy").parse(sale).getTime() : Json.millis(sale);
            o.addProperty("AuctionSaleDate", saleMillis == 0 ? "" : Json.date(saleMillis));
            o.addProperty("PriceMarket", avg);
            o.addProperty("MileageMarket", Json.num(s, "MarketAverageMileage"));
            o.addProperty("PriceDiff", avg == 0 ? 0 : Json.num(b, "Price") - avg);
            long price = Json.num(b, "Price");
            o.addProperty("MarketPosition", avg == 0 || price == 0 ? "" : Math.abs(price - avg) <= avg / 50 ? "At"
                    : price > avg ? "Above" : "Below");
            o.addProperty("DaysSupply", Json.num(s, "DaysSupply"));
            o.addProperty("ForSaleMarket", Json.num(s, "MarketSize"));
            o.addProperty("Sold", market.sold(dealer, b, marketRadius(call, dealer)).size());
            int inStock = 0;
            for (JsonObject v : server.inventory.vehiclesOf(lot)) {
                inStock += Json.eq(Json.str(v, "Make"), Json.str(b, "Make")) && Json.eq(Json.str(v, "Model"), Json.str(b, "Model")) ? 1 : 0;
            }
            o.addProperty("InStock", inStock);
            rows.add(o);
        }
        call.json(store.odata.page(call, rows, "Year desc,Make asc,Model asc"));
    }

    // ---- reconditioning ----

    private JsonArray steps(JsonObject v) {
        return Json.array(store.dealer(Json.str(v, "DealerLotKey")), "ReconditioningSteps");
    }

    /** A vehicle in reconditioning: its inventory fields and the current, next and previous step. */
    JsonObject reconditioningItem(JsonObject v) {
        JsonObject o = server.inventory.vehicleItem(v);
        JsonObject r = Json.object(v, "Reconditioning");
        JsonArray steps = steps(v);
        int step = r == null ? -1 : (int) Json.num(r, "Step");
        if (r != null && step >= 0 && step < steps.size()) {
            o.add("ReconditioningStepCurrent", Json.obj("DaysInStep", daysSince(Json.num(r, "StepDate")),
                    "Note", Json.str(r, "Note", ""), "StepName", steps.get(step).getAsString()));
        } else {
            o.add("ReconditioningStepCurrent", null);
        }
        o.addProperty("ReconditioningStepNext", r != null && step + 1 < steps.size() ? steps.get(step + 1).getAsString() : "");
        o.addProperty("ReconditioningStepPrevious", r != null && step > 0 ? steps.get(step - 1).getAsString() : "");
        o.addProperty("PhotoCount", Json.array(v, "Photos").size());
        return o;
    }

    /** POST VehiclesReconditioning/{lot}/{status}?… with [{Key, Value}] or $filter: {Count, Items:[Reconditioning]}. */
    private void reconditioningSearch(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        List<JsonObject> vehicles = server.inventory.withStatus(server.inventory.vehiclesOf(lot), call.var("status"));
        vehicles = applyConditions(server.inventory.facetDefinitions("inventory"), vehicles, call.bodyArray());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : vehicles) {
            if (Json.object(v, "Reconditioning") != null) {
                rows.add(reconditioningItem(v));
            }
        }
        call.json(store.odata.page(call, rows, "Year desc,Make asc,Model asc"));
    }

    private JsonObject inReconditioning(Call call) throws Exception {
        JsonObject v = server.inventory.vehicleFor(call);
        if (v != null && Json.object(v, "Reconditioning") == null) {
            call.error(404, "Vehicle " + call.var("vehicleKey") + " is not in reconditioning.");
            return null;
        }
        return v;
    }

    /** POST Vehicle/MoveReconditioningStep/{vehicleKey}/{true = next, false = previous}: the moved vehicle. */
    private void moveStep(Call call) throws Exception {
        JsonObject v = inReconditioning(call);
        if (v == null) {
            return;
        }
        JsonObject r = Json.object(v, "Reconditioning");
        int step = (int) Json.num(r, "Step") + (Boolean.parseBoolean(call.var("forward")) ? 1 : -1);
        if (step < 0 || step >= steps(v).size()) {
            call.error(400, "There is no such reconditioning step.");
            return;
        }
        r.addProperty("Step", step);
        r.addProperty("StepDate", System.currentTimeMillis());
        r.addProperty("Note", "");
        call.json(reconditioningItem(v));
    }

    /** POST Vehicle/UpdateReconditioningStep/{vehicleKey}/Note with 'text': the current step's note. */
    private void updateStep(Call call) throws Exception {
        JsonObject v = inReconditioning(call);
        if (v == null) {
            return;
        }
        if (!call.var("field").equalsIgnoreCase("Note")) {
            call.error(400, "Only the Note of a step can be changed.");
            return;
        }
        String note = call.bodyString().trim();
        if (note.length() >= 2 && note.startsWith("'") && note.endsWith("'")) {
            note = note.substring(1, note.length() - 1);
        }
        Json.object(v, "Reconditioning").addProperty("Note", note);
        call.json(reconditioningItem(v));
    }
}
