package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Sign-in, dealers and franchises, user options and dealer settings.
 */
final class SessionHandlers extends Area {

    /** Fields of a dealer record that DealerInfo carries as they are. */
    private static final String[] DEALER_FIELDS = {"Address", "Address2", "City", "Claims", "DealerContact",
            "DealerEmail", "DealerLotKey", "DealerName", "DealerOptions", "Fax", "hasAutoCheck", "hasCarFax", "HasDIY",
            "LotNumber", "PostalCode", "RouteId", "State", "SystemId", "Telephone", "CanDoACV", "Package",
            "DefaultAnalyticsFilters", "LandingPages", "DisableInventoryAppraisal"};

    SessionHandlers(WebApiServer server) {
        super(server);
    }

    @Override
    void register(Router r) {
        r.addOpen("POST", "User/Token/{username}/{ipAddress?}", this::login);
        r.get("Dealer/{lotKey}", this::dealerInfo);
        r.get("Dealer/GetDealersForUser", this::dealersForUser);
        r.get("Franchise/Get", this::franchises);
        r.get("dealer/Franchise/{franchiseKey}", this::franchiseDealers);
        r.get("User/GetDefaultDealerFranchise", this::defaultDealerFranchise);
        r.put("User/Option", this::putUserOptions);
        r.get("User/GetOption/{name}", this::getUserOption);
        r.post("User/{landingPage}", this::setLandingPage);
        r.post("Dealer/Option/{lotKey}/{name}/{value}", this::setDealerOption);
    }

    /** POST User/Token/{username}/{ip}/ with the password as a JSON string: a new token, as a JSON string. */
    private void login(Call call) throws Exception {
        JsonObject user = Json.find(store.list("users"), "UserName", call.var("username"));
        String password = call.bodyString();
        if (user == null || password == null || !password.equals(Json.str(user, "Password"))) {
            call.error(401, "The user name or password is incorrect.");
            return;
        }
        call.jsonString(store.issueToken(Json.str(user, "UserName")));
    }

    /** GET Dealer/{lotKey}: the dealer's DealerInfo, claims and options, with the user's landing page and radius. */
    private void dealerInfo(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        JsonObject dealer = store.dealer(lot);
        JsonObject info = Json.pick(dealer, DEALER_FIELDS);
        info.addProperty("DealerLotKey", Json.num(dealer, "DealerLotKey"));
        String landing = Json.str(userOptions(call.user), "LandingPage");
        boolean allowed = false;
        for (JsonElement e : Json.array(dealer, "LandingPages")) {
            allowed |= Json.eq(e.getAsString(), landing);
        }
        info.addProperty("DefaultLandingPage", allowed ? landing : Json.str(dealer, "DefaultLandingPage", ""));
        info.addProperty("MarketRadius", marketRadius(call, dealer));
        JsonArray users = new JsonArray();
        for (JsonElement e : store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (lotsOf(u).contains(lot)) {
                users.add(Json.obj("Key", Json.str(u, "UserKey"), "Value", Json.str(u, "Name")));
            }
        }
        info.add("Users", users);
        info.addProperty("HasOnlyOneDealerAccess", lotsOf(call.user).size() == 1);
        call.json(info);
    }

    /** GET Dealer/GetDealersForUser: [{Key: lot key, Value: dealer name}]. */
    private void dealersForUser(Call call) throws Exception {
        JsonArray out = new JsonArray();
        for (String lot : lotsOf(call.user)) {
            JsonObject d = store.dealer(lot);
            if (d != null) {
                out.add(Json.obj("Key", lot, "Value", Json.str(d, "DealerName")));
            }
        }
        call.json(out);
    }

    /** GET Franchise/Get: the user's franchises. */
    private void franchises(Call call) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement f : Json.array(call.user, "Franchises")) {
            JsonObject franchise = Json.find(store.list("franchises"), "FranchiseKey", f.getAsString());
            if (franchise != null) {
                out.add(Json.pick(franchise, "FranchiseName", "FranchiseKey", "FranchiseNumber"));
            }
        }
        call.json(out);
    }

    /** GET dealer/Franchise/{key}: [{DealerName, DealerLotKey}] of a franchise of the user. */
    private void franchiseDealers(Call call) throws Exception {
        String key = call.var("franchiseKey");
        boolean mine = false;
        for (JsonElement f : Json.array(call.user, "Franchises")) {
            mine |= Json.eq(f.getAsString(), key);
        }
        JsonObject franchise = Json.find(store.list("franchises"), "FranchiseKey", key);
        if (franchise == null || !mine) {
            call.error(404, "Franchise " + key + " was not found.");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.array(franchise, "Dealers")) {
            JsonObject d = store.dealer(e.getAsString());
            if (d != null) {
                out.add(Json.obj("DealerName", Json.str(d, "DealerName"), "DealerLotKey", Json.num(d, "DealerLotKey")));
            }
        }
        call.json(out);
    }

    /** GET User/GetDefaultDealerFranchise: {m_Item1: last lot key, m_Item2: last franchise key}. */
    private void defaultDealerFranchise(Call call) throws Exception {
        JsonObject o = userOptions(call.user);
        List<String> lots = lotsOf(call.user);
        String lot = Json.str(o, "DealerLotKey");
        if (lot == null || !lots.contains(lot)) {
            lot = lots.isEmpty() ? "" : lots.get(0);
        }
        // Before a first choice the user's first franchise is the default one.
        JsonArray franchises = Json.array(call.user, "Franchises");
        String franchise = Json.str(o, "FranchiseKey", franchises.size() > 0 ? franchises.get(0).getAsString() : "");
        call.json(Json.obj("m_Item1", lot, "m_Item2", franchise));
    }

    /** PUT User/Option with [{OptionName, OptionValue}]: stores the user's options. */
    private void putUserOptions(Call call) throws Exception {
        JsonObject o = userOptions(call.user);
        JsonArray options = call.bodyArray();
        if (options.size() == 0 && call.bodyJson() != null && call.bodyJson().isJsonObject()) {
            options.add(call.bodyJson());
        }
        for (JsonElement e : options) {
            JsonObject opt = e.getAsJsonObject();
            String name = Json.str(opt, "OptionName");
            if (name == null) {
                call.error(400, "OptionName is required.");
                return;
            }
            if (name.equalsIgnoreCase("DealerLotKey") && !mayUse(call, Json.str(opt, "OptionValue"))) {
                call.error(403, "The user has no access to dealer " + Json.str(opt, "OptionValue") + ".");
                return;
            }
            o.addProperty(name, Json.str(opt, "OptionValue"));
        }
        call.json(Json.of(true));
    }

    /** GET User/GetOption/{name}: the option's value as a JSON string ("" when unset). */
    private void getUserOption(Call call) throws Exception {
        String name = call.var("name");
        String value = null;
        for (java.util.Map.Entry<String, JsonElement> e : userOptions(call.user).entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) {
                value = e.getValue().getAsString();
            }
        }
        call.jsonString(value == null ? "" : value);
    }

    /** POST User/{landingPage}: the user's default landing page. */
    private void setLandingPage(Call call) throws Exception {
        userOptions(call.user).addProperty("LandingPage", call.var("landingPage"));
        call.json(Json.of(true));
    }

    /** POST Dealer/Option/{lot}/{name}/{true|false}: sets one dealer option. */
    private void setDealerOption(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        JsonObject dealer = store.dealer(lot);
        JsonArray options = Json.array(dealer, "DealerOptions");
        JsonObject opt = Json.find(options, "OptionName", call.var("name"));
        if (opt == null) {
            opt = Json.obj("OptionName", call.var("name"));
            options.add(opt);
        }
        opt.addProperty("OptionValue", call.var("value"));
        call.json(Json.of(true));
    }
}
