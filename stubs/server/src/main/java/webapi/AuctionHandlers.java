package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Auction run lists: search and facets, look-up by VIN, details, auction locations, local market
 * inventory and competitive data, book values (mapping kept by the app) and history reports.
 */
final class AuctionHandlers extends Area {

    private final Market market;

    AuctionHandlers(WebApiServer server) {
        super(server);
        market = new Market(this);
    }

    @Override
    void register(Router r) {
        r.post("auctions/GetSearchValues/{lotKey}", this::searchValues);
        r.post("auctions/{lotKey}", this::search);
        r.post("auction/getbyvin/{vin}", this::getByVin);
        r.get("Auction/{key}/{type}", this::details);
        r.get("auctions/locations", this::locations);
        r.post("Auction/MarketInventory/{key}/{type}/{radius}/{lotKey}", this::marketInventory);
        r.post("Auction/CompetitiveData/{key}/{type}/{radius}/{lotKey}", this::competitive);
        r.post("Auction/CompetitiveDataSearchValues/{key}/{type}/{radius}/{lotKey}", this::competitiveSearchValues);
        r.get("provider/Auction/{key}/{type}/{lotKey}", this::providers);
        r.get("provider/auction/{providerType}/Details/{key}/{type}", this::providerDetails);
        r.post("Provider/Calculate/{providerType}/{providerCode}/{lotKey}", this::calculate);
        r.get("auction/GetCarFax/{lotKey}/{vin}/{purchased}", c -> report(c, "CARFAX"));
        r.get("auction/AutoCheck/{lotKey}/{vin}", c -> report(c, "AutoCheck"));
    }

    private JsonObject auctionOf(JsonObject v) {
        return Json.find(store.list("auctions"), "AuctionName", Json.str(v, "AuctionName"));
    }

    /** An auction vehicle as a run-list row (auctions.models.Item). */
    JsonObject item(JsonObject v) {
        JsonObject o = Json.pick(v, "Year", "Make", "Model", "Trim", "Style", "Mileage", "Vin", "ColorExterior", "ColorInterior",
                "OpenPrice", "LotNumber", "RunNumber", "Lane", "PhotoUrl", "Segment", "SegmentBodyType", "SegmentSizeType",
                "AnalyticsSourcingDataKey", "DataSourceType", "AuctionName");
        JsonObject auction = auctionOf(v);
        o.addProperty("Location", auction == null ? "" : Json.str(auction, "City", "") + ", " + Json.str(auction, "State", ""));
        // .NET JSON with the local (Texas) offset: the buy list reads it back with Util.getDateFormat.
        o.addProperty("SaleDate", "/Date(" + Json.num(v, "SaleDate") + "-0600)/");
        o.addProperty("SaleDateValue", Json.num(v, "SaleDate"));
        return o;
    }

    private List<JsonObject> upcoming() {
        List<JsonObject> out = new ArrayList<>();
        long today = System.currentTimeMillis() - DAY;
        for (JsonElement e : store.list("auctionVehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (Json.num(v, "SaleDate") >= today) {
                out.add(v);
            }
        }
        return out;
    }

    /** Auction rows with the VIN (for scans and the buy list). */
    JsonArray byVin(Call call, String vin) {
        JsonArray rows = new JsonArray();
        for (JsonObject v : upcoming()) {
            if (Json.eq(Json.str(v, "Vin"), vin)) {
                JsonObject row = item(v);
                row.remove("SaleDateValue");
                rows.add(row);
            }
        }
        return rows;
    }

    /** The vehicle of {key}/{type}; the type is a DataSourceType number or, from the details' DataSourceType, its name. */
    private JsonObject vehicleFor(Call call) throws Exception {
        JsonObject named = Json.find(store.list("dataSources"), "Name", call.var("type"));
        String type = named == null ? call.var("type") : Json.str(named, "DataSourceType");
        for (JsonElement e : store.list("auctionVehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (Json.eq(Json.str(v, "AnalyticsSourcingDataKey"), call.var("key")) && Json.eq(Json.str(v, "DataSourceType"), type)) {
                return v;
            }
        }
        call.error(404, "Auction vehicle " + call.var("key") + "/" + call.var("type") + " was not found.");
        return null;
    }

    /** The facet conditions the app sends: a JSON string "Key:Value|Key:Value", or [{Key, Value}]. */
    private static JsonArray conditions(Call call) {
        JsonElement body = call.bodyJson();
        JsonArray out = new JsonArray();
        if (body != null && body.isJsonArray()) {
            return body.getAsJsonArray();
        }
        String text = body != null && body.isJsonPrimitive() ? body.getAsString() : call.bodyText();
        for (String pair : text.split("\\|")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                out.add(Json.obj("Key", pair.substring(0, colon).trim(), "Value", pair.substring(colon + 1).trim()));
            }
        }
        return out;
    }

    /** POST auctions/GetSearchValues/{lot}/: the run-list facets (Auction Name first). */
    private void searchValues(Call call) throws Exception {
        if (!checkLot(call, call.var("lotKey"))) {
            return;
        }
        call.json(searchFacets(server.inventory.facetDefinitions("auctions"), upcoming()));
    }

    /** POST auctions/{lot}?$inlinecount…&$top&$skip&$orderby with "Key:Value|…": {Count, Items}. */
    private void search(Call call) throws Exception {
        if (!checkLot(call, call.var("lotKey"))) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : applyConditions(server.inventory.facetDefinitions("auctions"), upcoming(), conditions(call))) {
            rows.add(item(v));
        }
        JsonObject page = store.odata.page(call, rows, "Year desc,Make asc,Model asc");
        for (JsonElement e : page.getAsJsonArray("Items")) {
            e.getAsJsonObject().remove("SaleDateValue");
        }
        call.json(page);
    }

    /** POST auction/getbyvin/{vin}: one row as [row], several as {Items, Count}; none as a JSON message string. */
    private void getByVin(Call call) throws Exception {
        JsonArray rows = byVin(call, call.var("vin"));
        if (rows.size() == 0) {
            // The app tells "no vehicle" by a JSON value that is neither an object nor an array.
            call.json(Json.of("No Auction Vehicles exist for this VIN"));
        } else if (rows.size() == 1) {
            call.json(rows);
        } else {
            call.json(Json.obj("Items", rows, "Count", rows.size()));
        }
    }

    /** GET Auction/{key}/{type}: AuctionDetailItem. */
    private void details(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        JsonObject o = Json.pick(v, "Year", "Make", "Model", "Trim", "Style", "Mileage", "Vin", "Engine", "EngineSize",
                "Transmission", "DriveType", "FuelType", "MpgCity", "MpgHighway", "Lane", "LotNumber", "AnalyticsSourcingDataKey");
        o.addProperty("SegmentBody", Json.str(v, "SegmentBodyType"));
        o.addProperty("SegmentSize", Json.str(v, "SegmentSizeType"));
        o.addProperty("Photo", Json.str(v, "PhotoUrl"));
        List<String> options = new ArrayList<>();
        for (JsonElement e : Json.array(v, "Options")) {
            options.add(e.getAsString());
        }
        o.addProperty("Options", String.join(",", options));
        o.addProperty("AuctionSource", Json.str(v, "AuctionName"));
        o.addProperty("Run", Json.str(v, "RunNumber"));
        o.addProperty("DealerName", Json.str(v, "SellerName"));
        JsonObject source = Json.find(store.list("dataSources"), "DataSourceType", Json.str(v, "DataSourceType"));
        o.addProperty("DataSourceType", source == null ? Json.str(v, "DataSourceType") : Json.str(source, "Name"));
        o.addProperty("MarketRadius", marketRadius(call, null));
        call.json(o);
    }

    /** GET auctions/locations: [{AuctionName, Latitude, Longitude}]. */
    private void locations(Call call) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("auctions")) {
            out.add(Json.pick(e.getAsJsonObject(), "AuctionName", "Latitude", "Longitude"));
        }
        call.json(out);
    }

    /** POST Auction/MarketInventory/{key}/{type}/{radius}/{lot} with [{Key:"Trim",Value}]: MarketInventory. */
    private void marketInventory(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null || !checkLot(call, call.var("lotKey"))) {
            return;
        }
        JsonObject s = market.stats(store.dealer(call.var("lotKey")), v, (int) call.varLong("radius"), call.bodyArray(),
                Json.num(v, "OpenPrice"), Json.num(v, "Mileage"));
        call.json(Json.obj("MarketSize", Json.num(s, "MarketSize"), "MarketAveragePrice", Json.num(s, "MarketAveragePrice"),
                "MarketAverageMileage", Json.num(s, "MarketAverageMileage"), "PriceRankString", Json.str(s, "PriceRank"),
                "Price", Json.num(s, "RecommendedPrice"), "DaysSupply", Json.num(s, "DaysSupply")));
    }

    /** POST Auction/CompetitiveData/{key}/{type}/{radius}/{lot}?$top&$skip with filters: {Items:[CompetitiveData], Count}. */
    private void competitive(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null || !checkLot(call, call.var("lotKey"))) {
            return;
        }
        JsonObject dealer = store.dealer(call.var("lotKey"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : market.comps(dealer, v, (int) call.varLong("radius"), false, call.bodyArray())) {
            rows.add(market.competitiveData(dealer, m));
        }
        call.json(store.odata.page(call, rows, "Price asc"));
    }

    /** POST Auction/CompetitiveDataSearchValues/{key}/{type}/{radius}/{lot}: [Facet]. */
    private void competitiveSearchValues(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null || !checkLot(call, call.var("lotKey"))) {
            return;
        }
        call.json(market.facets(market.comps(store.dealer(call.var("lotKey")), v, (int) call.varLong("radius"), false, null), null));
    }

    private JsonObject valuation(JsonObject v, int type) {
        JsonObject b = server.providers.match(type, v);
        if (b == null) {
            return null;
        }
        JsonObject d = server.providers.valuate(type, b, Json.num(v, "Mileage"), null, null);
        d.addProperty("VehicleAppraisalKey", Json.num(v, "AnalyticsSourcingDataKey"));
        d.addProperty("VehicleAppraisalProviderKey", 0);
        return d;
    }

    /** GET provider/Auction/{key}/{type}/{lot}: [DataProvider] of every valuation book. */
    private void providers(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null || !checkLot(call, call.var("lotKey"))) {
            return;
        }
        call.json(server.providers.providerRows(type -> valuation(v, type)));
    }

    /** GET provider/auction/{providerType}/Details/{key}/{type}: DataProviderDetails. */
    private void providerDetails(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        int type = (int) call.varLong("providerType");
        JsonObject d = valuation(v, type);
        call.json(d != null ? d : server.providers.unmapped(type));
    }

    /**
     * POST Provider/Calculate/{type}/{code}/{lot} with {"selectedOptionNames", "VehicleValuationCondition",
     * "Mileage"}: the valuation of that book vehicle (the app keeps the mapping itself).
     */
    private void calculate(Call call) throws Exception {
        if (!checkLot(call, call.var("lotKey"))) {
            return;
        }
        int type = (int) call.varLong("providerType");
        JsonObject b = server.providers.bookVehicle(type, call.var("providerCode"));
        if (b == null) {
            call.error(404, "Provider " + type + " has no vehicle " + call.var("providerCode") + ".");
            return;
        }
        JsonObject in = call.bodyObject();
        List<String> options = new ArrayList<>();
        for (JsonElement e : Json.array(in, "selectedOptionNames")) {
            options.add(e.getAsString());
        }
        Integer condition = Json.get(in, "VehicleValuationCondition") == null ? null : (int) Json.num(in, "VehicleValuationCondition");
        call.json(server.providers.valuate(type, b, Json.num(in, "Mileage"), condition, options));
    }

    /** GET auction/GetCarFax/{lot}/{vin}/{purchased} and auction/AutoCheck/{lot}/{vin}: reports by VIN. */
    private void report(Call call, String kind) throws Exception {
        if (!checkLot(call, call.var("lotKey"))) {
            return;
        }
        JsonObject record = null;
        for (JsonElement e : store.list("auctionVehicles")) {
            if (Json.eq(Json.str(e.getAsJsonObject(), "Vin"), call.var("vin"))) {
                record = e.getAsJsonObject();
            }
        }
        if (record == null) {
            call.error(404, "No auction vehicle has VIN " + call.var("vin") + ".");
            return;
        }
        server.inventory.historyReport(call, record, kind, Boolean.parseBoolean(call.var("purchased")));
    }
}
