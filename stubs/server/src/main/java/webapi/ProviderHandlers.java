/*
 * Answers vehicle-data routes entirely from JSON held in the store: VIN lookups,
 * year/make/model/trim/style lists, provider codes, colours and sale records, with nothing fetched
 * from an outside service. A VIN must pass its check-digit test, and is then matched by prefix and
 * model-year code against book 32's vehicles. The lists come from the book's vehicles, narrowed by
 * path values that a query value of the same name overrides. valuate turns a stored base price
 * into per-column pricing by applying a condition factor, an odometer adjustment and the sum of
 * the included options. total, bookValueMini and providerRows read those rows back, and
 * providerRows substitutes unmapped rows for any book that lacks a valuation. The provider-code
 * and sale-record routes first pass checkLot and stop there if it refuses.
 */
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Book-value providers: VIN decode (Titanium, provider 32), the year/make/model/trim/style lists
 * and provider codes of each book, colours, Manheim MMR summaries and transactions, and the
 * valuation every area uses: a book vehicle's base prices per column, adjusted by condition,
 * mileage and options.
 */
final class ProviderHandlers extends Area {

    static final int TITANIUM = 32;
    static final int MANHEIM = 8192;
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";

    ProviderHandlers(WebApiServer server) {
        super(server);
    }

    @Override
    void register(Router r) {
        r.get("Provider/Titanium/{vin}", this::titanium);
        r.get("Provider/{type}/Years", this::years);
        r.get("Provider/{type}/Makes/{year}", this::makes);
        r.get("Provider/{type}/Models/{year}/{make}", this::models);
        r.get("Provider/{type}/Trims/{year}/{make}/{model?}", this::trims);
        r.get("Provider/{type}/Styles/{year}/{make}/{model?}/{trim?}", this::styles);
        r.get("Provider/{type}/ProviderCode/{lotKey}/{year}/{make}/{model?}/{trim?}/{style?}", this::providerCode);
        r.get("Provider/Colors/{exteriorHash?}/{interiorHash?}", this::colors);
        r.get("Provider/ManufacturerColors/{providerCode}", this::manufacturerColors);
        r.get("Manheim/VehicleSummary/{year}/{providerCode}/{lotKey}", this::mmrSummary);
        r.get("Manheim/VehicleTransactions/{year}/{providerCode}/{lotKey}", this::mmrTransactions);
    }

    // ---- books ----

    JsonObject book(int type) {
        return Json.find(store.list("books"), "ProviderType", type);
    }

    List<JsonObject> bookVehicles(int type) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject b = book(type);
        if (b != null) {
            for (JsonElement e : Json.array(b, "Vehicles")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject bookVehicle(int type, String providerCode) {
        for (JsonObject v : bookVehicles(type)) {
            if (Json.eq(Json.str(v, "ProviderCode"), providerCode)) {
                return v;
            }
        }
        return null;
    }

    /** The book vehicle that best fits year/make/model/trim(/style); null when make or model differ. */
    JsonObject match(int type, JsonObject vehicle) {
        JsonObject best = null;
        int bestScore = -1;
        for (JsonObject b : bookVehicles(type)) {
            if (Json.num(b, "Year") != Json.num(vehicle, "Year") || !Json.eq(Json.str(b, "Make"), Json.str(vehicle, "Make"))
                    || !Json.eq(Json.str(b, "Model"), Json.str(vehicle, "Model"))) {
                continue;
            }
            int score = (Json.eq(Json.str(b, "Trim"), Json.str(vehicle, "Trim")) ? 2 : 0)
                    + (Json.eq(Json.str(b, "Style"), Json.str(vehicle, "Style")) ? 1 : 0);
            if (score > bestScore) {
                best = b;
                bestScore = score;
            }
        }
        return best;
    }

    static List<String> columns(JsonObject book) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Json.array(book, "Columns")) {
            out.add(e.getAsString());
        }
        return out;
    }

    /**
     * DataProviderDetails of a book vehicle at the given mileage, condition and options:
     * AppraisalPricing per column = base price × condition factor, an odometer adjustment of
     * (expected − actual miles) × cents per mile, and the chosen options' adjustments.
     *
     * @param options option names to include; null = the book's standard options
     */
    JsonObject valuate(int type, JsonObject bookVehicle, long mileage, Integer condition, Collection<String> options) {
        JsonObject book = book(type);
        List<String> cols = columns(book);
        int cond = condition == null || condition < 0 ? (int) Json.num(book, "AverageCondition") : condition;
        double factor = 1;
        double averageFactor = 1;
        boolean known = false;
        JsonArray conditions = new JsonArray();
        for (JsonElement e : Json.array(book, "Conditions")) {
            JsonObject c = e.getAsJsonObject();
            conditions.add(Json.num(c, "Id"));
            if (Json.num(c, "Id") == cond) {
                factor = Json.dbl(c, "Factor");
                known = true;
            }
            if (Json.num(c, "Id") == Json.num(book, "AverageCondition")) {
                averageFactor = Json.dbl(c, "Factor");
            }
        }
        if (!known) {
            // A condition this book doesn't have is valued as its average one.
            cond = (int) Json.num(book, "AverageCondition");
            factor = averageFactor;
        }
        long year = Json.num(bookVehicle, "Year");
        int age = Math.max(1, Calendar.getInstance().get(Calendar.YEAR) - (int) year + 1);
        long expected = age * Json.num(book, "MileagePerYear");
        double perMile = Json.dbl(book, "CentsPerMile") / 100.0;
        JsonArray optionsOut = new JsonArray();
        long[] optionSum = new long[cols.size()];
        for (JsonElement e : Json.array(bookVehicle, "Options")) {
            JsonObject o = e.getAsJsonObject();
            boolean included = options == null ? Json.bool(o, "Standard") : containsIgnoreCase(options, Json.str(o, "OptionName"));
            JsonArray adjustments = new JsonArray();
            JsonArray amounts = Json.array(o, "Adjustments");
            for (int i = 0; i < cols.size(); i++) {
                long a = i < amounts.size() ? amounts.get(i).getAsLong() : 0;
                adjustments.add(Json.obj("AppraisalPriceColumn", i, "PriceAdjustment", a));
                if (included) {
                    optionSum[i] += a;
                }
            }
            optionsOut.add(Json.obj("OptionName", Json.str(o, "OptionName"), "IsIncluded", included,
                    "OptionId", Json.str(o, "OptionId"), "PriceAdjustments", adjustments));
        }
        JsonArray pricing = new JsonArray();
        JsonArray base = Json.array(bookVehicle, "Prices");
        for (int i = 0; i < cols.size(); i++) {
            long basePrice = Math.round((i < base.size() ? base.get(i).getAsDouble() : 0) * factor);
            long odometer = mileage <= 0 ? 0 : Math.round((expected - mileage) * perMile);
            odometer = Math.max(odometer, -basePrice / 2);
            pricing.add(Json.obj("PriceDataName", cols.get(i), "BasePrice", basePrice, "OdometerAdjustment", odometer,
                    "OptionAdjustment", optionSum[i]));
        }
        JsonObject d = Json.obj("ProviderType", type, "Year", year, "Make", Json.str(bookVehicle, "Make"),
                "Model", Json.str(bookVehicle, "Model"), "Trim", Json.str(bookVehicle, "Trim"), "Style", Json.str(bookVehicle, "Style"),
                "Mileage", mileage, "ProviderCode", Json.str(bookVehicle, "ProviderCode"), "VehicleValuationCondition", cond,
                "AppraisalPriceColumns", Json.arr(cols), "VehicleConditions", conditions, "AppraisalPricing", pricing,
                "VehicleOptions", optionsOut, "IsMapped", true, "ProviderConditionType", cond,
                "AverageMileage", String.valueOf(expected), "VehicleCondition", cond);
        d.addProperty("BookValue", String.valueOf(total(d, primaryColumn(book))));
        return d;
    }

    /** Index of the column a dealer's price category names (default: the first column). */
    static int primaryColumn(JsonObject book) {
        return (int) Json.num(book, "PrimaryColumn");
    }

    /** Base + odometer + options of one column of a valuation. */
    static long total(JsonObject valuation, int column) {
        JsonArray pricing = Json.array(valuation, "AppraisalPricing");
        if (column >= pricing.size()) {
            return 0;
        }
        JsonObject p = pricing.get(column).getAsJsonObject();
        return Json.num(p, "BasePrice") + Json.num(p, "OdometerAdjustment") + Json.num(p, "OptionAdjustment");
    }

    /** An unmapped DataProvider row: the book's type and columns without a vehicle. */
    /** The providers list of an appraisal or vehicle: its valuation in each book, or the book's unmapped row. */
    JsonArray providerRows(java.util.function.IntFunction<JsonObject> valuation) {
        JsonArray out = new JsonArray();
        for (int type : valuationTypes()) {
            JsonObject v = valuation.apply(type);
            JsonObject row = v == null ? unmapped(type) : v;
            JsonObject p = Json.pick(row, "AppraisalPriceColumns", "AppraisalPricing", "Make", "Model", "ProviderType", "Style",
                    "Trim", "Year", "IsMapped", "ProviderConditionType");
            p.addProperty("ProviderCode", Json.num(row, "ProviderCode"));
            out.add(p);
        }
        return out;
    }

    JsonObject unmapped(int type) {
        JsonObject book = book(type);
        return Json.obj("ProviderType", type, "Year", 0, "Make", null, "Model", null, "Trim", null, "Style", null,
                "Mileage", 0, "ProviderCode", "0", "VehicleValuationCondition", Json.num(book, "AverageCondition"),
                "AppraisalPriceColumns", Json.arr(columns(book)), "VehicleConditions", new JsonArray(),
                "AppraisalPricing", new JsonArray(), "VehicleOptions", new JsonArray(), "IsMapped", false,
                "ProviderConditionType", Json.num(book, "AverageCondition"));
    }

    /** The valuation books (every book but the Titanium catalogue). */
    List<Integer> valuationTypes() {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : store.list("books")) {
            int t = (int) Json.num(e.getAsJsonObject(), "ProviderType");
            if (t != TITANIUM) {
                out.add(t);
            }
        }
        return out;
    }

    /** BookValuesMini of a valuation (or of an unmapped book when it is null). */
    JsonObject bookValueMini(int type, JsonObject valuation) {
        JsonObject book = book(type);
        String conditionName = null;
        int cond = valuation == null ? -1 : (int) Json.num(valuation, "VehicleValuationCondition");
        for (JsonElement e : Json.array(book, "Conditions")) {
            if (Json.num(e.getAsJsonObject(), "Id") == cond) {
                conditionName = Json.str(e.getAsJsonObject(), "Name");
            }
        }
        List<String> cols = columns(book);
        int primary = primaryColumn(book);
        return Json.obj("ProviderCondition", conditionName, "ProviderCategoryType", primary < cols.size() ? cols.get(primary) : null,
                "ProviderType", Json.str(book, "Name"), "IsMapped", valuation != null,
                "ProviderTotalPrice", valuation == null ? null : money(total(valuation, primary)));
    }

    private static boolean containsIgnoreCase(Collection<String> names, String name) {
        for (String n : names) {
            if (Json.eq(n, name)) {
                return true;
            }
        }
        return false;
    }

    // ---- VIN decode ----

    /** ISO 3779 check digit test. */
    static boolean validVin(String vin) {
        if (vin == null || vin.length() != 17 || !vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            return false;
        }
        String values = "0123456789.ABCDEFGH..JKLMN.P.R..STUVWXYZ";
        int[] weights = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = vin.charAt(i);
            int v = Character.isDigit(c) ? c - '0' : (values.indexOf(c) % 10);
            sum += v * weights[i];
        }
        int check = sum % 11;
        char expected = check == 10 ? 'X' : (char) ('0' + check);
        return vin.charAt(8) == expected;
    }

    static int modelYear(String vin) {
        int i = YEAR_CODES.indexOf(vin.charAt(9));
        if (i < 0) {
            return 0;
        }
        int year = 1980 + i;
        int now = Calendar.getInstance().get(Calendar.YEAR) + 1;
        while (year + 30 <= now) {
            year += 30;
        }
        return year;
    }

    /**
     * Decodes a VIN through the catalogue (book 32): its first 8 characters and model-year code
     * pick the catalogue vehicles; several trims come back as "a|b". Null when nothing matches.
     */
    JsonObject decode(String vin) {
        vin = vin.toUpperCase();
        if (!validVin(vin)) {
            return null;
        }
        int year = modelYear(vin);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : bookVehicles(TITANIUM)) {
            if (Json.num(v, "Year") == year && vin.startsWith(Json.str(v, "VinPrefix", "-"))) {
                hits.add(v);
            }
        }
        if (hits.isEmpty()) {
            return null;
        }
        Set<String> trims = new TreeSet<>();
        for (JsonObject h : hits) {
            trims.add(Json.str(h, "Trim", ""));
        }
        JsonObject first = hits.get(0);
        String trim = String.join("|", trims);
        JsonObject out = Json.obj("Year", year, "Make", Json.str(first, "Make"), "Model", Json.str(first, "Model"),
                "Trim", trim, "Style", hits.size() == 1 ? Json.str(first, "Style") : "",
                "SegmentBodyType", store.odata.enumNumber("VehicleSegmentBodyType", Json.str(first, "SegmentBodyType")),
                "SegmentSizeType", store.odata.enumNumber("VehicleSegmentSizeType", Json.str(first, "SegmentSizeType")),
                "ProviderCode", hits.size() == 1 ? Json.num(first, "ProviderCode") : null, "ProviderType", TITANIUM,
                "ProviderConditionType", 2, "IsMapped", hits.size() == 1, "AppraisalPriceColumns", new JsonArray(),
                "AppraisalPricing", new JsonArray());
        return out;
    }

    /** GET Provider/Titanium/{vin}: the decoded vehicle; 400 for a bad check digit; Year 0 when unknown. */
    private void titanium(Call call) throws Exception {
        String vin = call.var("vin").toUpperCase();
        if (!validVin(vin)) {
            call.error(400, "This VIN does not have a valid check digit");
            return;
        }
        JsonObject d = decode(vin);
        call.json(d != null ? d : Json.obj("Year", 0, "Make", null, "Model", null, "Trim", null, "Style", null,
                "SegmentBodyType", null, "SegmentSizeType", null, "ProviderCode", null, "ProviderType", TITANIUM,
                "ProviderConditionType", 2, "IsMapped", false));
    }

    // ---- year/make/model/trim/style lists ----

    private int type(Call call) {
        try {
            return Integer.parseInt(call.var("type"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The path value, unless the query gives it (the app moves values with & + / into ?Model=&Trim=). */
    private static String value(Call call, String name) {
        String q = call.param(name);
        return q != null ? q : call.var(name.toLowerCase());
    }

    private List<JsonObject> narrowed(Call call, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : bookVehicles(type(call))) {
            boolean ok = true;
            for (String f : fields) {
                String want = f.equals("Year") ? call.var("year") : value(call, f);
                ok &= want != null && Json.eq(Json.str(v, f), want);
            }
            if (ok) {
                out.add(v);
            }
        }
        return out;
    }

    private void distinct(Call call, List<JsonObject> rows, String field, boolean numeric) throws Exception {
        if (book(type(call)) == null) {
            call.error(404, "Provider " + call.var("type") + " was not found.");
            return;
        }
        TreeSet<String> values = new TreeSet<>(numeric ? (a, b) -> Long.compare(Long.parseLong(b), Long.parseLong(a))
                : String.CASE_INSENSITIVE_ORDER);
        for (JsonObject r : rows) {
            String s = Json.str(r, field);
            if (s != null) {
                values.add(s);
            }
        }
        JsonArray out = new JsonArray();
        for (String s : values) {
            out.add(numeric ? Json.of(Long.parseLong(s)) : Json.of(s));
        }
        call.json(out);
    }

    private void years(Call call) throws Exception {
        distinct(call, bookVehicles(type(call)), "Year", true);
    }

    private void makes(Call call) throws Exception {
        distinct(call, narrowed(call, "Year"), "Make", false);
    }

    private void models(Call call) throws Exception {
        distinct(call, narrowed(call, "Year", "Make"), "Model", false);
    }

    private void trims(Call call) throws Exception {
        distinct(call, narrowed(call, "Year", "Make", "Model"), "Trim", false);
    }

    private void styles(Call call) throws Exception {
        distinct(call, narrowed(call, "Year", "Make", "Model", "Trim"), "Style", false);
    }

    /** GET Provider/{type}/ProviderCode/{lot}/{y}/{make}/{model}/{trim}[/{style}]: the book's code (a number). */
    private void providerCode(Call call) throws Exception {
        if (!checkLot(call, call.var("lotKey"))) {
            return;
        }
        List<JsonObject> rows = narrowed(call, "Year", "Make", "Model", "Trim");
        String style = value(call, "Style");
        for (JsonObject r : rows) {
            if (style == null || style.isEmpty() || Json.eq(Json.str(r, "Style"), style)) {
                call.json(Json.of(Json.num(r, "ProviderCode")));
                return;
            }
        }
        call.error(404, "No vehicle of provider " + call.var("type") + " matches.");
    }

    // ---- colours ----

    private static String hash(JsonArray a) {
        return Integer.toHexString(a.toString().hashCode());
    }

    /** GET Provider/Colors/{extHash}/{intHash}: the generic colour lists and their hashes. */
    private void colors(Call call) throws Exception {
        JsonObject c = Json.object(store.root, "colors");
        JsonArray ext = Json.array(c, "Exterior");
        JsonArray in = Json.array(c, "Interior");
        call.json(Json.obj("GenericExteriorColors", ext, "GenericInteriorColors", in,
                "ExteriorColorsHashString", hash(ext), "InterioColorsHashString", hash(in)));
    }

    /** GET Provider/ManufacturerColors/{providerCode}: the catalogue vehicle's factory colours. */
    private void manufacturerColors(Call call) throws Exception {
        JsonObject v = bookVehicle(TITANIUM, call.var("providerCode"));
        JsonArray ext = new JsonArray();
        JsonArray in = new JsonArray();
        if (v != null) {
            int key = 1;
            for (JsonElement e : Json.array(v, "ExteriorColors")) {
                JsonObject o = e.getAsJsonObject();
                ext.add(Json.obj("IsGeneric", false, "ColorKey", key++, "ManufacturerDescription", Json.str(o, "Name"),
                        "GenericDescription", Json.str(o, "Generic"), "ColorCode", Json.str(o, "Code")));
            }
            for (JsonElement e : Json.array(v, "InteriorColors")) {
                JsonObject o = e.getAsJsonObject();
                in.add(Json.obj("IsGeneric", false, "ColorKey", key++, "ManufacturerDescription", Json.str(o, "Name"),
                        "GenericDescription", Json.str(o, "Generic"), "ColorCode", Json.str(o, "Code")));
            }
        }
        call.json(Json.obj("ManufacturerExteriorColors", ext, "ManufacturerInteriorColors", in));
    }

    // ---- Manheim MMR ----

    private List<JsonObject> transactions(Call call) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("mmrTransactions")) {
            JsonObject t = e.getAsJsonObject();
            if (Json.eq(Json.str(t, "ProviderCode"), call.var("providerCode")) && Json.eq(Json.str(t, "Year"), call.var("year"))) {
                out.add(t);
            }
        }
        return out;
    }

    /** GET Manheim/VehicleSummary/{year}/{code}/{lot}: highs, lows and averages of the sales on record. */
    private void mmrSummary(Call call) throws Exception {
        if (!checkLot(call, call.var("lotKey"))) {
            return;
        }
        List<JsonObject> rows = transactions(call);
        long hiO = 0, loO = Long.MAX_VALUE, sumO = 0, hiP = 0, loP = Long.MAX_VALUE, sumP = 0, first = Long.MAX_VALUE, last = 0;
        for (JsonObject t : rows) {
            long o = Json.num(t, "Odometer");
            long p = Json.num(t, "PurchasePrice");
            long d = Json.num(t, "SaleDate");
            hiO = Math.max(hiO, o);
            loO = Math.min(loO, o);
            sumO += o;
            hiP = Math.max(hiP, p);
            loP = Math.min(loP, p);
            sumP += p;
            first = Math.min(first, d);
            last = Math.max(last, d);
        }
        int n = rows.size();
        call.json(Json.obj("HighestOdometer", n == 0 ? 0 : hiO, "LowestOdometer", n == 0 ? 0 : loO,
                "AverageOdometer", n == 0 ? 0 : sumO / n, "HighestPrice", n == 0 ? 0 : hiP, "LowestPrice", n == 0 ? 0 : loP,
                "AveragePrice", n == 0 ? 0 : sumP / n, "EarliestSaleDate", n == 0 ? "" : Json.date(first),
                "LatestSaleDate", n == 0 ? "" : Json.date(last), "EarliestDate", n == 0 ? "" : Json.date(first),
                "LatestDate", n == 0 ? "" : Json.date(last), "SampleSizeAverage", n, "NumberOfVehicles", n));
    }

    /** GET Manheim/VehicleTransactions/{year}/{code}/{lot}?$inlinecount…: the sales, newest first, paged. */
    private void mmrTransactions(Call call) throws Exception {
        if (!checkLot(call, call.var("lotKey"))) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : transactions(call)) {
            JsonObject o = Json.pick(t, "BookName", "BookCondition", "PurchasePrice", "SaleType", "Transmission",
                    "AuctionName", "Odometer", "ExteriorColor", "Engine", "InSampleFlag");
            o.addProperty("PurchaseDate", Json.date(Json.num(t, "SaleDate")));
            o.addProperty("SaleDate", Json.num(t, "SaleDate"));
            rows.add(o);
        }
        JsonObject page = store.odata.page(call, rows, "SaleDate desc");
        for (JsonElement e : page.getAsJsonArray("Items")) {
            e.getAsJsonObject().remove("SaleDate");
        }
        call.json(page);
    }
}
