package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Appraisals: list, details, create, update, reappraise, market inventory and competitive data,
 * sold vehicles, vehicle-history reports, book-value providers and mappings, and photos.
 */
final class AppraisalHandlers extends Area {

    /** Stored appraisal fields that the Appraisal JSON carries as they are. */
    private static final String[] FIELDS = {"AppraisalKey", "Status", "CustomerName", "CustomerAddress", "CustomerCity",
            "CustomerState", "CustomerPostalCode", "CustomerPhone", "CustomerMobile", "CustomerEmail", "Vin", "Year", "Make",
            "Model", "Trim", "Style", "Mileage", "TitianiumKey", "ColorExterior", "ColorInterior", "AppraisedValue",
            "ExpectedSalePrice", "Notes", "ProfitObjective", "Reconditioning", "SalesPerson", "MarketRadius", "Filters",
            "AppraiserKey", "SalesPersonKey", "AlertAppraiser", "AlertSalesPerson", "Appraiser"};

    private final Market market;

    AppraisalHandlers(WebApiServer server) {
        super(server);
        market = new Market(this);
    }

    @Override
    void register(Router r) {
        r.get("Appraisals/{lotKey}", this::list);
        r.post("Appraisal/{key}", this::details);
        r.get("Appraisal/{key}/BookValues", this::bookValues);
        r.post("Appraisal/{key}/BookValues", this::bookValues);
        r.post("Appraisal/Add/{lotKey}", this::create);
        r.post("Appraisal/{key}/{lotKey}", this::update);
        r.post("Appraisal/{key}/MarketInventory/{radius}/{mileage}", this::marketInventory);
        r.post("Appraisal/{key}/Reappraise/{appraiser?}", this::reappraise);
        r.post("Appraisal/{key}/Status/{status}", this::setStatus);
        r.post("Appraisal/{key}/CompetitiveDataOData/{radius}/{readOnly?}", c -> competitive(c, false));
        r.post("Appraisal/{key}/CompetitiveDataOpposite/{radius}/{readOnly?}", c -> competitive(c, true));
        r.post("Appraisal/{key}/CompetitiveDataSearchValues/{radius}", this::competitiveSearchValues);
        r.get("Vehicle/MarketVehicle/{marketVehicleKey}/{lotKey}", this::marketVehicle);
        r.get("Appraisal/MarketInventorySold/{lotKey}/{year}/{make}/{model}", this::sold);
        r.get("Appraisal/{key}/AutoCheck", this::autoCheck);
        r.get("Appraisal/{key}/GetCarFax/{purchased}", this::carfax);
        r.get("providers/{lotKey}/{key}", this::providers);
        r.get("provider/{type}/Details/{key}", this::providerDetails);
        r.post("Provider/{type}/Details/{key}/{providerCode}", this::mapProvider);
        r.post("appraisal/PhotoAdd/{key}", this::addPhoto);
        r.put("appraisal/PhotoReorder/{key}", this::reorderPhotos);
    }

    boolean hasAppraisal(String lot, String vin) {
        for (JsonObject a : store.forLot("appraisals", lot)) {
            if (Json.eq(Json.str(a, "Vin"), vin) && Json.num(a, "Status") == 1) {
                return true;
            }
        }
        return false;
    }

    private JsonObject appraisalFor(Call call) throws Exception {
        JsonObject a = Json.find(store.list("appraisals"), "AppraisalKey", call.var("key"));
        if (a == null) {
            call.error(404, "Appraisal " + call.var("key") + " was not found.");
            return null;
        }
        if (!mayUse(call, Json.str(a, "DealerLotKey"))) {
            call.error(403, "The user has no access to this appraisal.");
            return null;
        }
        return a;
    }

    /** "/Date(ms-0600)/": the app reads the number between "(" and the offset's "-". */
    private static String date(long millis) {
        return "/Date(" + millis + "-0600)/";
    }

    private JsonObject dealerOf(JsonObject record) {
        return store.dealer(Json.str(record, "DealerLotKey"));
    }

    // ---- projections ----

    /** The Appraisal JSON: stored fields, market statistics, book values and photos. */
    JsonObject appraisalJson(JsonObject a) {
        JsonObject o = Json.pick(a, FIELDS);
        o.addProperty("CreateDate", date(Json.num(a, "CreateDate")));
        JsonObject dealer = dealerOf(a);
        int radius = (int) Json.num(a, "MarketRadius");
        JsonArray filters = Json.array(a, "Filters");
        JsonObject s = market.stats(dealer, a, radius, filters, Json.num(a, "ExpectedSalePrice"), Json.num(a, "Mileage"));
        o.addProperty("DaysSupply", Json.num(s, "DaysSupply"));
        o.addProperty("MarketAverageMilesage", Json.num(s, "MarketAverageMileage"));
        o.addProperty("MarketAveragePrice", Json.num(s, "MarketAveragePrice"));
        o.addProperty("MarketSize", Json.num(s, "MarketSize"));
        o.addProperty("PriceRankString", Json.str(s, "PriceRank"));
        o.addProperty("RecommendedPrice", Json.num(s, "RecommendedPrice"));
        o.addProperty("CompetitiveDataCount", Json.num(s, "MarketSize"));
        o.addProperty("CompetitiveDataCountOpposite", Json.num(s, "CompetitiveDataCountOpposite"));
        o.add("CompetitiveDataPrices", s.get("Prices"));
        o.add("competitiveDataPrices", s.get("Prices"));
        o.add("BookValuesMini", bookValuesMini(a));
        JsonArray photos = new JsonArray();
        for (JsonElement n : Json.array(a, "Photos")) {
            photos.add(photoUrl("A" + Json.str(a, "AppraisalKey"), n.getAsLong(), "c640"));
        }
        o.add("Photos", photos);
        o.addProperty("PhotoCount", photos.size());
        o.addProperty("FirstThumbnailUrl", photos.size() == 0 ? "" : photos.get(0).getAsString().replace("s=c640", "s=t100"));
        return o;
    }

    private JsonObject resultsItem(JsonObject a) {
        JsonObject full = appraisalJson(a);
        String staff = Json.str(a, "SalesPerson", "") + (Json.str(a, "Appraiser", "").isEmpty() ? "" : " / " + Json.str(a, "Appraiser"));
        return Json.obj("AppraisalKey", Json.num(a, "AppraisalKey"), "CreateDate", date(Json.num(a, "CreateDate")),
                "CustomerName", Json.str(a, "CustomerName", ""), "Vin", Json.str(a, "Vin", ""),
                "Mileage", mileageText(Json.num(a, "Mileage")), "AppraisedPrice", money(Json.num(a, "AppraisedValue")),
                "ExpectedSalePrice", money(Json.num(a, "ExpectedSalePrice")), "FirstThumbnailUrl", Json.str(full, "FirstThumbnailUrl"),
                "Colors", colors(Json.str(a, "ColorExterior"), Json.str(a, "ColorInterior")), "SalesPersonAndAppraiser", staff,
                "VehicleInformation", vehicleText(a), "MarketRadius", String.valueOf(Json.num(a, "MarketRadius")),
                "PhotoCount", Json.num(full, "PhotoCount"));
    }

    /** The appraisal's valuation in one book (null when not mapped). */
    JsonObject valuation(JsonObject a, int type) {
        JsonObject mapping = Json.object(Json.object(a, "Mappings"), String.valueOf(type));
        if (mapping == null) {
            return null;
        }
        JsonObject bookVehicle = server.providers.bookVehicle(type, Json.str(mapping, "ProviderCode"));
        if (bookVehicle == null) {
            return null;
        }
        List<String> options = null;
        if (Json.get(mapping, "Options") != null) {
            options = new ArrayList<>();
            for (JsonElement e : Json.array(mapping, "Options")) {
                options.add(e.getAsString());
            }
        }
        JsonObject d = server.providers.valuate(type, bookVehicle, Json.num(a, "Mileage"), (int) Json.num(mapping, "Condition"), options);
        d.addProperty("VehicleAppraisalKey", Json.num(a, "AppraisalKey"));
        d.addProperty("VehicleAppraisalProviderKey", Json.num(a, "AppraisalKey") * 100000 + type);
        return d;
    }

    private JsonArray bookValuesMini(JsonObject a) {
        JsonArray out = new JsonArray();
        for (int type : server.providers.valuationTypes()) {
            out.add(server.providers.bookValueMini(type, valuation(a, type)));
        }
        return out;
    }

    /** Maps every valuation book whose catalogue holds the appraisal's vehicle (done when it is created). */
    private void autoMap(JsonObject a) {
        JsonObject mappings = new JsonObject();
        for (int type : server.providers.valuationTypes()) {
            JsonObject b = server.providers.match(type, a);
            if (b != null) {
                mappings.add(String.valueOf(type), Json.obj("ProviderCode", Json.str(b, "ProviderCode"),
                        "Condition", Json.num(server.providers.book(type), "AverageCondition")));
            }
        }
        a.add("Mappings", mappings);
    }

    // ---- handlers ----

    /** GET Appraisals/{lot}?$orderby=CreateDate desc: the lot's active appraisals (array). */
    private void list(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.forLot("appraisals", lot)) {
            if (Json.num(a, "Status") == 1) {
                JsonObject row = resultsItem(a);
                row.addProperty("CreateDateValue", Json.num(a, "CreateDate"));
                rows.add(row);
            }
        }
        String order = call.param("$orderby");
        store.odata.sort(rows, order == null ? "CreateDateValue desc" : order.replaceAll("(?i)CreateDate\\b", "CreateDateValue"));
        JsonArray out = new JsonArray();
        for (JsonObject row : store.odata.filter(rows, call.param("$filter"))) {
            row.remove("CreateDateValue");
            out.add(row);
        }
        call.json(out);
    }

    /** POST Appraisal/{key}: the appraisal. */
    private void details(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a != null) {
            call.json(appraisalJson(a));
        }
    }

    /** GET or POST Appraisal/{key}/BookValues: [BookValuesMini]. */
    private void bookValues(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a != null) {
            call.json(bookValuesMini(a));
        }
    }

    /** POST Appraisal/Add/{lot} with AppraisalCreate: a new appraisal, mapped to the books that know the vehicle. */
    private void create(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        JsonObject in = call.bodyObject();
        if (Json.num(in, "Year") <= 0 || Json.str(in, "Make", "").isEmpty() || Json.str(in, "Model", "").isEmpty()) {
            call.error(400, "Year, make and model are required.");
            return;
        }
        JsonObject a = new JsonObject();
        for (String f : FIELDS) {
            if (Json.get(in, f) != null) {
                a.add(f, in.get(f).deepCopy());
            }
        }
        a.addProperty("AppraisalKey", store.nextKey("appraisals", "AppraisalKey"));
        a.addProperty("DealerLotKey", Long.parseLong(lot.trim()));
        a.addProperty("Status", 1);
        a.addProperty("CreateDate", System.currentTimeMillis());
        if (Json.num(a, "MarketRadius") <= 0) {
            a.addProperty("MarketRadius", marketRadius(call, store.dealer(lot)));
        }
        a.addProperty("Vin", Json.str(in, "Vin", "").toUpperCase());
        a.add("Filters", new JsonArray());
        a.add("Photos", new JsonArray());
        autoMap(a);
        store.list("appraisals").add(a);
        call.json(appraisalJson(a));
    }

    /** POST Appraisal/{key}/{lot} with the whole Appraisal: stores the editable fields; answers the key. */
    private void update(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        JsonObject in = call.bodyObject();
        boolean vehicleChanged = false;
        for (String f : FIELDS) {
            if (f.equals("AppraisalKey") || f.equals("Status") || Json.get(in, f) == null) {
                continue;
            }
            if ((f.equals("Year") || f.equals("Make") || f.equals("Model") || f.equals("Trim") || f.equals("Style"))
                    && !Json.eq(Json.str(a, f), Json.str(in, f))) {
                vehicleChanged = true;
            }
            a.add(f, in.get(f).deepCopy());
        }
        if (vehicleChanged) {
            autoMap(a);
        }
        call.json(Json.of(Json.num(a, "AppraisalKey")));
    }

    /** POST Appraisal/{key}/MarketInventory/{radius}/{mileage} with [{Key, Value}] filters: re-prices with them. */
    private void marketInventory(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        a.addProperty("MarketRadius", call.varLong("radius"));
        String mileage = call.var("mileage").replaceAll("[^0-9]", "");
        if (!mileage.isEmpty()) {
            a.addProperty("Mileage", Long.parseLong(mileage));
        }
        if (call.bodyJson() != null) {
            a.add("Filters", call.bodyArray());
        }
        call.json(appraisalJson(a));
    }

    /** POST Appraisal/{key}/Reappraise/{appraiser}: a new active appraisal of the same vehicle and customer. */
    private void reappraise(Call call) throws Exception {
        JsonObject old = appraisalFor(call);
        if (old == null) {
            return;
        }
        JsonObject a = old.deepCopy();
        a.addProperty("AppraisalKey", store.nextKey("appraisals", "AppraisalKey"));
        a.addProperty("CreateDate", System.currentTimeMillis());
        a.addProperty("Status", 1);
        a.addProperty("ReappraisedFrom", Json.num(old, "AppraisalKey"));
        a.add("Photos", new JsonArray());
        String appraiser = call.var("appraiser");
        if (appraiser != null && !appraiser.isEmpty()) {
            a.addProperty("Appraiser", appraiser);
        }
        old.addProperty("Status", 2);
        store.list("appraisals").add(a);
        call.json(appraisalJson(a));
    }

    /** POST Appraisal/{key}/Status/{Active|Archived}: sets the status (2 leaves the lot's list); answers its name. */
    private void setStatus(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        String status = call.var("status");
        if (!status.equalsIgnoreCase("Active") && !status.equalsIgnoreCase("Archived")) {
            call.error(400, "Unknown status " + status + ".");
            return;
        }
        a.addProperty("Status", status.equalsIgnoreCase("Active") ? 1 : 2);
        call.json(Json.of(status));
    }

    /** POST Appraisal/{key}/CompetitiveData{OData|Opposite}/{radius}/…?$top&$skip with filters: {Items, Count}. */
    private void competitive(Call call, boolean opposite) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        JsonArray filters = call.bodyJson() == null ? Json.array(a, "Filters") : call.bodyArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : market.comps(dealerOf(a), a, (int) call.varLong("radius"), opposite, filters)) {
            JsonObject row = market.competitiveDataNew(m);
            row.addProperty("PriceValue", Json.num(m, "Price"));
            rows.add(row);
        }
        JsonObject page = store.odata.page(call, rows, "PriceValue asc");
        for (JsonElement e : page.getAsJsonArray("Items")) {
            e.getAsJsonObject().remove("PriceValue");
        }
        call.json(page);
    }

    /** POST Appraisal/{key}/CompetitiveDataSearchValues/{radius}: [Facet] of the comps, the stored filters selected. */
    private void competitiveSearchValues(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a != null) {
            call.json(market.facets(market.comps(dealerOf(a), a, (int) call.varLong("radius"), false, null), Json.array(a, "Filters")));
        }
    }

    /** GET Vehicle/MarketVehicle/{marketVehicleKey}/{lot}: one competing vehicle as CompetitiveData. */
    private void marketVehicle(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        JsonObject m = Json.find(store.list("marketVehicles"), "MarketVehicleKey", call.var("marketVehicleKey"));
        if (m == null) {
            call.error(404, "Market vehicle " + call.var("marketVehicleKey") + " was not found.");
            return;
        }
        call.json(market.competitiveData(store.dealer(lot), m));
    }

    /** GET Appraisal/MarketInventorySold/{lot}/{year}/{make}/{model}?$top&$skip: {Items:[SoldVehicle], Count}. */
    private void sold(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        JsonObject dealer = store.dealer(lot);
        JsonObject subject = Json.obj("Year", call.var("year"), "Make", call.var("make"), "Model", call.var("model"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : market.sold(dealer, subject, marketRadius(call, dealer))) {
            JsonObject o = Json.pick(s, "Segment", "SizeSegment", "Photo", "Vin", "EngineSize", "RegistrationCounty",
                    "RegistrationState", "RegistrationZip", "DealerCity", "DealerCounty", "DealerLotKey", "DealerName",
                    "DealerRegionName", "DealerState", "DealerZipCode");
            o.addProperty("VehicleInformation", vehicleText(s));
            o.addProperty("SoldDate", Json.num(s, "SoldDate"));
            rows.add(o);
        }
        JsonObject page = store.odata.page(call, rows, "SoldDate desc");
        for (JsonElement e : page.getAsJsonArray("Items")) {
            e.getAsJsonObject().remove("SoldDate");
        }
        call.json(page);
    }

    private void autoCheck(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a != null) {
            server.inventory.historyReport(call, a, "AutoCheck", true);
        }
    }

    private void carfax(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a != null) {
            server.inventory.historyReport(call, a, "CARFAX", Boolean.parseBoolean(call.var("purchased")));
        }
    }

    /** GET providers/{lot}/{key}: [DataProvider], one per valuation book, mapped or not. */
    private void providers(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        call.json(server.providers.providerRows(type -> valuation(a, type)));
    }

    /** GET provider/{type}/Details/{key}: the appraisal's DataProviderDetails in that book. */
    private void providerDetails(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        int type = (int) call.varLong("type");
        if (server.providers.book(type) == null) {
            call.error(404, "Provider " + type + " was not found.");
            return;
        }
        JsonObject v = valuation(a, type);
        call.json(v != null ? v : server.providers.unmapped(type));
    }

    /**
     * POST Provider/{type}/Details/{key}/{providerCode} with {"selectedOptionNames":[…],
     * "VehicleValuationCondition":n}: maps the appraisal to that book vehicle and values it.
     */
    private void mapProvider(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        int type = (int) call.varLong("type");
        JsonObject bookVehicle = server.providers.bookVehicle(type, call.var("providerCode"));
        if (bookVehicle == null) {
            call.error(404, "Provider " + type + " has no vehicle " + call.var("providerCode") + ".");
            return;
        }
        JsonObject in = call.bodyObject();
        JsonObject mapping = Json.obj("ProviderCode", call.var("providerCode"),
                "Condition", Json.get(in, "VehicleValuationCondition") == null ? Json.num(server.providers.book(type), "AverageCondition")
                        : Json.num(in, "VehicleValuationCondition"));
        if (Json.get(in, "selectedOptionNames") != null && in.getAsJsonArray("selectedOptionNames").size() > 0) {
            mapping.add("Options", in.getAsJsonArray("selectedOptionNames").deepCopy());
        }
        JsonObject mappings = Json.object(a, "Mappings");
        if (mappings == null) {
            mappings = new JsonObject();
            a.add("Mappings", mappings);
        }
        mappings.add(String.valueOf(type), mapping);
        call.json(valuation(a, type));
    }

    /** POST appraisal/PhotoAdd/{key} with JPEG bytes: adds a photo. */
    private void addPhoto(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        if (call.body.length == 0) {
            call.error(400, "error: the request holds no image.");
            return;
        }
        long number = 1;
        for (JsonElement n : Json.array(a, "Photos")) {
            number = Math.max(number, n.getAsLong() + 1);
        }
        Json.array(a, "Photos").add(number);
        store.photoBytes.put("A" + Json.str(a, "AppraisalKey") + "-" + number, call.body);
        call.json(Json.obj("m_Item1", photoUrl("A" + Json.str(a, "AppraisalKey"), number, "c640"), "m_Item2", number));
    }

    /** PUT appraisal/PhotoReorder/{key} with the photo numbers to keep, in order: the rest are deleted. */
    private void reorderPhotos(Call call) throws Exception {
        JsonObject a = appraisalFor(call);
        if (a == null) {
            return;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : call.bodyArray()) {
            String s = e.getAsString().replaceAll("^.*-(\\d+)\\.jpg.*$", "$1");
            for (JsonElement n : Json.array(a, "Photos")) {
                if (n.getAsString().equals(s) && !kept.contains(n)) {
                    kept.add(n);
                }
            }
        }
        for (JsonElement n : Json.array(a, "Photos")) {
            if (!kept.contains(n)) {
                store.photoBytes.remove("A" + Json.str(a, "AppraisalKey") + "-" + n.getAsString());
            }
        }
        a.add("Photos", kept);
        call.json(appraisalJson(a));
    }
}
