/*
 * Serves the inventory endpoints of the web API from JSON records held in memory by the store.
 * register binds each route to a handler, and each handler first checks the lot, or looks up the
 * vehicle through vehicleFor, before reading the record or changing it in place. Search and
 * details both build their answers through vehicleItem, which leaves out the INTERNAL fields and
 * adds the derived age, date strings and photo URLs. Every photo change raises the record's
 * PhotoOperationKey. Uploaded bytes are kept in store.photoBytes under "owner-number", and a
 * listed photo with no stored bytes is served as a drawn picture.
 */
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Inventory: search and facets, details, modify, options, comments, photos, vehicle-history
 * reports, brochures and videos by mail, VIN scan routing, scan statistics and adding a vehicle.
 */
final class InventoryHandlers extends Area {

    /** Fields of a vehicle record that are the stand-in's own bookkeeping, not part of any answer. */
    static final Set<String> INTERNAL = new HashSet<>(Arrays.asList("Photos", "PhotoOperationKey",
            "Reconditioning", "Cost", "CarFaxPurchased", "Mappings", "SentMail"));

    InventoryHandlers(WebApiServer server) {
        super(server);
    }

    @Override
    void register(Router r) {
        r.post("Vehicles/GetSearchValues/{lotKey}", this::searchValues);
        r.post("Vehicles/{lotKey}/{status?}", this::search);
        r.get("Vehicles/{lotKey}", this::search);
        r.get("Vehicle/{vehicleKey}", this::details);
        r.put("Vehicle/{vehicleKey}/{lotKey}", this::modify);
        r.put("Vehicle/SetVehicleState/{vehicleKey}/{lotKey}/{state}", this::setState);
        r.post("Vehicle/Photo/{vehicleKey}/{temporary?}", this::uploadPhoto);
        r.put("Vehicle/Photo/{vehicleKey}", this::reorderPhotos);
        r.delete("Vehicle/Photo/{vehicleKey}", this::deletePhotos);
        r.get("Vehicle/RefreshPhotos/{vehicleKey}", this::refreshPhotos);
        r.addOpen("GET", "Photos/{file}", this::photoFile);
        r.get("vehicle/{vehicleKey}/GetCarFax/{purchased}", this::carfax);
        r.get("vehicle/{vehicleKey}/AutoCheck", this::autoCheck);
        r.get("Dealer/GetDesigns/{lotKey}/{designType}", this::designs);
        r.post("vehicle/VehicleDesign/{vehicleKey}/{designKey}/{email}", this::sendBrochure);
        r.post("vehicle/VehicleVideo/{vehicleKey}/{email}", this::sendVideo);
        r.get("scan/{vin}/{lotKey}/{screen?}", this::scan);
        r.put("logging", this::scanLog);
        r.post("Vehicle/Add", this::addVehicle);
    }

    // ---- projections ----

    /** A vehicle as the search and details answers give it: stored fields plus the derived ones. */
    JsonObject vehicleItem(JsonObject v) {
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : v.entrySet()) {
            if (!INTERNAL.contains(e.getKey())) {
                o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        long onLot = Json.num(v, "DateOnLot");
        long age = daysSince(onLot);
        o.addProperty("Age", age);
        o.addProperty("AgeString", String.valueOf(age));
        o.addProperty("YearString", Json.str(v, "Year"));
        o.addProperty("MileageString", String.valueOf(Json.num(v, "Mileage")));
        o.addProperty("DateOnLot", Json.date(onLot));
        o.addProperty("DateCreated", Json.date(Json.num(v, "DateCreated")));
        o.addProperty("HasVideo", Json.array(v, "VideoUrls").size() > 0);
        JsonObject photoData = photoData(v, Json.str(v, "VehicleKey"));
        o.add("PhotoData", photoData);
        JsonArray photos = photoData.getAsJsonArray("Photos");
        o.addProperty("FirstThumbnailUrl", photos.size() == 0 ? "" : Json.str(photos.get(0).getAsJsonObject(), "_t100"));
        return o;
    }

    /** {BasedPhotoOperationKey, PhotoCount, Photos:[{_t100,_m200,_c640,_s1024}]} of a record's photo numbers. */
    JsonObject photoData(JsonObject record, String owner) {
        JsonArray photos = new JsonArray();
        for (JsonElement n : Json.array(record, "Photos")) {
            long num = n.getAsLong();
            photos.add(Json.obj("_t100", photoUrl(owner, num, "t100"), "_m200", photoUrl(owner, num, "m200"),
                    "_c640", photoUrl(owner, num, "c640"), "_s1024", photoUrl(owner, num, "s1024")));
        }
        return Json.obj("BasedPhotoOperationKey", Json.num(record, "PhotoOperationKey"),
                "ModifiedDate", Json.date(System.currentTimeMillis()), "PhotoCount", photos.size(), "Photos", photos);
    }

    List<JsonObject> vehiclesOf(String lot) {
        return store.forLot("vehicles", lot);
    }

    JsonArray facetDefinitions(String area) {
        JsonObject all = Json.object(store.root, "searchFacets");
        return all == null ? new JsonArray() : Json.array(all, area);
    }

    /** Keeps the vehicles in the state a "VehicleStateX" status names (All or unknown keeps all). */
    List<JsonObject> withStatus(List<JsonObject> vehicles, String status) {
        if (status == null || status.trim().isEmpty()) {
            return vehicles;
        }
        JsonArray defs = new JsonArray();
        for (JsonElement d : facetDefinitions("inventory")) {
            if (Json.eq(Json.str(d.getAsJsonObject(), "FacetId"), "Status")) {
                defs.add(d);
            }
        }
        JsonArray cond = new JsonArray();
        cond.add(Json.obj("Key", "Status", "Value", status));
        return applyConditions(defs, vehicles, cond);
    }

    // ---- search ----

    /** POST Vehicles/GetSearchValues/{lot}: the inventory facets with counts from the lot's vehicles. */
    private void searchValues(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        call.json(searchFacets(facetDefinitions("inventory"), vehiclesOf(lot)));
    }

    /**
     * POST Vehicles/{lot}/{status}/?$inlinecount…&$top&$skip&$orderby with [{Key, Value}] conditions,
     * POST Vehicles/{lot}/?$filter=… (free text) and GET Vehicles/{lot}?$filter…&$top=5 (recently added).
     */
    private void search(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        List<JsonObject> vehicles = withStatus(vehiclesOf(lot), call.var("status"));
        vehicles = applyConditions(facetDefinitions("inventory"), vehicles, call.bodyArray());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : vehicles) {
            JsonObject item = vehicleItem(v);
            // The search writes the mileage grouped, as its free-text filter ("28,450") matches it.
            item.addProperty("MileageString", String.format(java.util.Locale.US, "%,d", Json.num(v, "Mileage")));
            items.add(item);
        }
        call.json(store.odata.page(call, items, "Year desc,Make asc,Model asc"));
    }

    // ---- details and changes ----

    /** GET Vehicle/{key}: the vehicle's details. */
    private void details(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v != null) {
            call.json(vehicleItem(v));
        }
    }

    /** The vehicle named by {vehicleKey}, or null after answering 404/403. */
    JsonObject vehicleFor(Call call) throws Exception {
        JsonObject v = store.vehicle(call.var("vehicleKey"));
        if (v == null) {
            call.error(404, "Vehicle " + call.var("vehicleKey") + " was not found.");
            return null;
        }
        if (!mayUse(call, Json.str(v, "DealerLotKey"))) {
            call.error(403, "The user has no access to this vehicle.");
            return null;
        }
        return v;
    }

    /**
     * PUT Vehicle/{key}/{lot} with [{VehicleObject, Value}]: State, SaleType, Mileage, StockNumber,
     * ListPriceInfo (a JSON array text), Comments or ListOptionsRemoved ("[optionKey]"). Answers the
     * vehicle key.
     */
    private void modify(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        for (JsonElement e : call.bodyArray()) {
            JsonObject change = e.getAsJsonObject();
            String what = Json.str(change, "VehicleObject", "").replaceAll("\\s", "");
            String value = Json.str(change, "Value");
            if (!apply(v, what, value)) {
                call.error(400, "Unknown VehicleObject " + what + ".");
                return;
            }
        }
        call.json(Json.of(Json.num(v, "VehicleKey")));
    }

    private boolean apply(JsonObject v, String what, String value) {
        switch (what.toLowerCase()) {
            case "state":
            case "vehiclestate":
                Long state = stateNumber(value);
                if (state != null) {
                    v.addProperty("VehicleState", state);
                }
                return true;
            case "saletype":
                if (value != null && (value.equalsIgnoreCase("Retail") || value.equalsIgnoreCase("Wholesale"))) {
                    v.addProperty("SaleType", Character.toUpperCase(value.charAt(0)) + value.substring(1).toLowerCase());
                }
                return true;
            case "mileage":
                String digits = value == null ? "" : value.replaceAll("[^0-9]", "");
                if (!digits.isEmpty()) {
                    v.addProperty("Mileage", Long.parseLong(digits));
                }
                return true;
            case "stocknumber":
                if (value != null && !value.trim().isEmpty()) {
                    v.addProperty("StockNumber", value.trim());
                }
                return true;
            case "listpriceinfo":
                JsonElement prices = Json.parse(value == null ? "[]" : value);
                if (prices.isJsonArray()) {
                    for (JsonElement p : prices.getAsJsonArray()) {
                        JsonObject po = p.getAsJsonObject();
                        if (Json.num(po, "PriceType") == 24) {
                            setListPrice(v, Json.num(po, "Price"));
                        }
                    }
                }
                return true;
            case "comments":
            case "vehiclecomments":
                v.addProperty("VehicleComments", value == null ? "" : value);
                return true;
            case "listoptionsremoved":
                JsonElement keys = Json.parse(value == null ? "[]" : value);
                Set<String> remove = new HashSet<>();
                for (JsonElement k : keys.isJsonArray() ? keys.getAsJsonArray() : new JsonArray()) {
                    remove.add(k.getAsString());
                }
                JsonArray kept = new JsonArray();
                for (JsonElement o : Json.array(v, "listOptions")) {
                    if (!remove.contains(Json.str(o.getAsJsonObject(), "OptionKey"))) {
                        kept.add(o);
                    }
                }
                v.add("listOptions", kept);
                return true;
            default:
                return false;
        }
    }

    /** "Active", "VehicleStateSold", "1" … to the VehicleState number; null when it names none. */
    Long stateNumber(String value) {
        if (value == null) {
            return null;
        }
        String name = value.trim().replaceFirst("(?i)^VehicleState", "");
        JsonObject states = Json.object(Json.object(store.root, "enums"), "VehicleState");
        if (states != null) {
            for (java.util.Map.Entry<String, JsonElement> e : states.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) || e.getValue().getAsString().equals(name)) {
                    return e.getValue().getAsLong();
                }
            }
        }
        return null;
    }

    /** PUT Vehicle/SetVehicleState/{key}/{lot}/{state}: changes only the state; answers the vehicle key. */
    private void setState(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        Long state = stateNumber(call.var("state"));
        if (state == null) {
            call.error(400, "Unknown vehicle state " + call.var("state") + ".");
            return;
        }
        v.addProperty("VehicleState", state);
        call.json(Json.of(Json.num(v, "VehicleKey")));
    }

    // ---- photos ----

    private JsonArray urls(JsonObject v, String size) {
        JsonArray out = new JsonArray();
        for (JsonElement n : Json.array(v, "Photos")) {
            out.add(photoUrl(Json.str(v, "VehicleKey"), n.getAsLong(), size));
        }
        return out;
    }

    private long bumpOperationKey(JsonObject v) {
        long key = Json.num(v, "PhotoOperationKey") + 1;
        v.addProperty("PhotoOperationKey", key);
        return key;
    }

    /** POST Vehicle/Photo/{key}/{temporary}?photoOperationKey=k with JPEG bytes: {m_Item1 url, m_Item2 op key, m_Item3, m_Item4}. */
    private void uploadPhoto(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        if (call.body.length == 0) {
            call.error(400, "error: the request holds no image.");
            return;
        }
        if (Json.bool(v, "BlockAddDelete")) {
            call.error(409, "error: photos of this vehicle can't be added.");
            return;
        }
        long number = 1;
        for (JsonElement n : Json.array(v, "Photos")) {
            number = Math.max(number, n.getAsLong() + 1);
        }
        Json.array(v, "Photos").add(number);
        String owner = Json.str(v, "VehicleKey");
        store.photoBytes.put(owner + "-" + number, call.body);
        if ("true".equalsIgnoreCase(call.var("temporary"))) {
            v.addProperty("PhotoType", "Temporary");
        } else if (call.var("temporary") != null && !call.var("temporary").isEmpty()) {
            v.addProperty("PhotoType", "Actual");
        }
        call.json(Json.obj("m_Item1", photoUrl(owner, number, "c640"), "m_Item2", bumpOperationKey(v),
                "m_Item3", Json.bool(v, "BlockAddDelete"), "m_Item4", Json.bool(v, "BlockReorder")));
    }

    /** PUT Vehicle/Photo/{key}?photoOperationKey=k&newFileOrder=3,1,2: puts the photos in that order. */
    private void reorderPhotos(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        JsonArray current = Json.array(v, "Photos");
        JsonArray ordered = new JsonArray();
        String order = call.param("newFileOrder");
        for (String s : order == null ? new String[0] : order.split(",")) {
            for (JsonElement n : current) {
                if (s.trim().equals(n.getAsString()) && !ordered.contains(n)) {
                    ordered.add(n);
                }
            }
        }
        for (JsonElement n : current) {
            if (!ordered.contains(n)) {
                ordered.add(n);
            }
        }
        v.add("Photos", ordered);
        photoAnswer(call, v, bumpOperationKey(v));
    }

    /** DELETE Vehicle/Photo/{key}?delIdx=a&delIdx=b&photoOperationKey=k&remainingFiles=x,y. */
    private void deletePhotos(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        if (Json.bool(v, "BlockAddDelete")) {
            call.error(409, "error: photos of this vehicle can't be deleted.");
            return;
        }
        Set<String> delete = new HashSet<>();
        for (String d : call.params("delIdx")) {
            delete.add(d.trim());
        }
        JsonArray kept = new JsonArray();
        for (JsonElement n : Json.array(v, "Photos")) {
            if (delete.contains(n.getAsString())) {
                store.photoBytes.remove(Json.str(v, "VehicleKey") + "-" + n.getAsString());
            } else {
                kept.add(n);
            }
        }
        v.add("Photos", kept);
        photoAnswer(call, v, bumpOperationKey(v));
    }

    /** {m_Item1: t100 urls, m_Item2: op key, m_Item3: BlockAddDelete, m_Item4: BlockReorder, m_Item5: c640 urls}. */
    private void photoAnswer(Call call, JsonObject v, long opKey) throws Exception {
        call.json(Json.obj("m_Item1", urls(v, "t100"), "m_Item2", opKey, "m_Item3", Json.bool(v, "BlockAddDelete"),
                "m_Item4", Json.bool(v, "BlockReorder"), "m_Item5", urls(v, "c640")));
    }

    /** GET Vehicle/RefreshPhotos/{key}: {m_Item1: t100 urls, m_Item2: c640 urls, m_Item3, m_Item4, m_Item5: op key}. */
    private void refreshPhotos(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        call.json(Json.obj("m_Item1", urls(v, "t100"), "m_Item2", urls(v, "c640"), "m_Item3", Json.bool(v, "BlockAddDelete"),
                "m_Item4", Json.bool(v, "BlockReorder"), "m_Item5", Json.num(v, "PhotoOperationKey")));
    }

    /** GET Photos/{owner}-{n}.jpg?s=size: the uploaded bytes, or a plain picture drawn for a stored photo. */
    private void photoFile(Call call) throws Exception {
        String file = call.var("file").replaceFirst("(?i)\\.jpg$", "");
        byte[] bytes = store.photoBytes.get(file);
        if (bytes == null) {
            int dash = file.lastIndexOf('-');
            if (dash < 0 || !photoExists(file.substring(0, dash), file.substring(dash + 1))) {
                call.error(404, "Photo " + file + " was not found.");
                return;
            }
            bytes = drawPhoto(file, call.param("s"));
        }
        call.status = 200;
        call.exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        call.exchange.sendResponseHeaders(200, bytes.length);
        try (java.io.OutputStream out = call.exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean photoExists(String owner, String number) {
        JsonObject record = owner.startsWith("A")
                ? Json.find(store.list("appraisals"), "AppraisalKey", owner.substring(1))
                : store.vehicle(owner);
        if (record == null) {
            return false;
        }
        for (JsonElement n : Json.array(record, "Photos")) {
            if (n.getAsString().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a picture rather than returning any real photo. It is 100, 200, 640 or 1024 pixels
     * wide at 4:3, with any other s value giving 640. It has a background colour taken from the
     * file name's hash, a dark body and two black wheels, so each photo name always gives the same
     * image.
     */
    private static byte[] drawPhoto(String name, String size) throws Exception {
        int w = "t100".equals(size) ? 100 : "m200".equals(size) ? 200 : "s1024".equals(size) ? 1024 : 640;
        int h = w * 3 / 4;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = name.hashCode();
        g.setColor(new Color(80 + (hash & 0x7f), 80 + ((hash >> 8) & 0x7f), 80 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        g.fillRoundRect(w / 8, h / 3, w * 3 / 4, h / 3, w / 10, h / 10);
        g.setColor(Color.BLACK);
        g.fillOval(w / 5, h * 7 / 12, w / 6, w / 6);
        g.fillOval(w * 19 / 30, h * 7 / 12, w / 6, w / 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---- reports ----

    /** GET vehicle/{key}/GetCarFax/{purchased}: the report as HTML; 402 until it has been bought once. */
    private void carfax(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v != null) {
            historyReport(call, v, "CARFAX", Boolean.parseBoolean(call.var("purchased")));
        }
    }

    /** GET vehicle/{key}/AutoCheck: the report as HTML. */
    private void autoCheck(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v != null) {
            historyReport(call, v, "AutoCheck", true);
        }
    }

    /**
     * Writes the history report of the record's VIN from the "histories" data. A CARFAX report
     * that was never bought answers 402 unless the call buys it ({purchased} true).
     */
    void historyReport(Call call, JsonObject record, String kind, boolean purchase) throws Exception {
        String vin = Json.str(record, "Vin", "");
        if (vin.isEmpty()) {
            call.error(404, "A VIN is needed for a " + kind + " report.");
            return;
        }
        if (kind.equals("CARFAX") && !Json.bool(record, "CarFaxPurchased")) {
            if (!purchase) {
                call.error(402, "The CARFAX report for " + vin + " has not been purchased.");
                return;
            }
            record.addProperty("CarFaxPurchased", true);
        }
        // The report is built only from the store's "histories" list, matched by VIN, not fetched
        // from any report provider. A VIN with no entry there still answers 200 with a page saying
        // no records were found.
        JsonObject h = Json.find(store.list("histories"), "Vin", vin);
        StringBuilder html = new StringBuilder("<html><head><title>").append(kind).append(" ").append(vin)
                .append("</title></head><body><h2>").append(kind).append(" Vehicle History Report</h2><p>")
                .append(vehicleText(record)).append("<br/>VIN ").append(vin).append("</p>");
        if (h == null) {
            html.append("<p>No history records were found for this VIN.</p>");
        } else {
            html.append("<p>Owners: ").append(Json.str(h, "Owners", "0")).append("<br/>Accidents reported: ")
                    .append(Json.str(h, "Accidents", "0")).append("<br/>Title: ").append(Json.str(h, "Title", "Clean"))
                    .append("</p><table border=\"1\"><tr><th>Date</th><th>Mileage</th><th>Event</th></tr>");
            for (JsonElement e : Json.array(h, "Events")) {
                JsonObject ev = e.getAsJsonObject();
                html.append("<tr><td>").append(Json.str(ev, "Date", "")).append("</td><td>")
                        .append(mileageText(Json.num(ev, "Mileage"))).append("</td><td>").append(Json.str(ev, "Event", ""))
                        .append("</td></tr>");
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        call.text(200, "text/html; charset=utf-8", html.toString());
    }

    // ---- brochure and video by mail ----

    /** GET Dealer/GetDesigns/{lot}/{type}: the dealer's brochure designs [{Key, Value}]. */
    private void designs(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.array(store.dealer(lot), "Designs")) {
            JsonObject d = e.getAsJsonObject();
            if (Json.get(d, "DesignType") == null || Json.eq(Json.str(d, "DesignType"), call.var("designType"))) {
                out.add(Json.pick(d, "Key", "Value"));
            }
        }
        call.json(out);
    }

    /** POST vehicle/VehicleDesign/{key}/{design}/{email} with the note as a JSON string: records the mail. */
    private void sendBrochure(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        JsonObject design = Json.find(Json.array(store.dealer(Json.str(v, "DealerLotKey")), "Designs"), "Key", call.var("designKey"));
        if (design == null || !call.var("email").contains("@")) {
            call.error(400, "error: unknown design or e-mail address.");
            return;
        }
        // Nothing is mailed here. The message is only appended to the vehicle's SentMail list,
        // which INTERNAL keeps out of every answer, yet the reply still says the brochure was
        // sent.
        Json.array(v, "SentMail").add(Json.obj("To", call.var("email"), "Design", Json.str(design, "Value"),
                "Note", call.bodyString(), "Date", Json.date(System.currentTimeMillis())));
        call.jsonString("Brochure sent to " + call.var("email"));
    }

    /** POST vehicle/VehicleVideo/{key}/{email} with the video value: records the mail. */
    private void sendVideo(Call call) throws Exception {
        JsonObject v = vehicleFor(call);
        if (v == null) {
            return;
        }
        if (!call.var("email").contains("@")) {
            call.text(400, "text/plain", "error: invalid e-mail address");
            return;
        }
        // As with brochures, the video mail is only appended to SentMail and not delivered, while
        // the reply still reports it as sent.
        Json.array(v, "SentMail").add(Json.obj("To", call.var("email"), "Video", call.bodyString(),
                "Date", Json.date(System.currentTimeMillis())));
        call.text(200, "text/plain", "Video sent to " + call.var("email"));
    }

    // ---- scanning ----

    /**
     * GET scan/{vin}/{lot}/{screen}: where a scanned VIN leads, {m_Item1: kind, m_Item2: payload}.
     * The screen ("" for Home, Inventory, Appraisal, Auction, Pricing, Reconditioning) says where
     * the scan came from; the lot's inventory, appraisals and the auction run lists say what the
     * VIN is.
     */
    private void scan(Call call) throws Exception {
        String lot = call.var("lotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        String vin = call.var("vin").toUpperCase();
        String screen = call.var("screen") == null ? "" : call.var("screen");
        JsonObject vehicle = null;
        for (JsonObject v : vehiclesOf(lot)) {
            if (vin.equalsIgnoreCase(Json.str(v, "Vin"))) {
                vehicle = v;
            }
        }
        if (screen.equalsIgnoreCase("Pricing") || screen.equalsIgnoreCase("Reconditioning")) {
            if (vehicle == null) {
                call.error(404, "VIN " + vin + " is not in this dealer's inventory.");
            } else if (screen.equalsIgnoreCase("Pricing")) {
                call.json(Json.obj("m_Item1", "PricingVehicleDetails", "m_Item2", Json.obj("VehicleKey", Json.num(vehicle, "VehicleKey"))));
            } else if (Json.object(vehicle, "Reconditioning") == null) {
                call.error(404, "VIN " + vin + " is not in reconditioning.");
            } else {
                call.json(Json.obj("m_Item1", "ReconditioningVehicleDetails", "m_Item2", server.pricing.reconditioningItem(vehicle)));
            }
            return;
        }
        if (screen.equalsIgnoreCase("Auction")) {
            JsonArray rows = server.auctions.byVin(call, vin);
            if (rows.size() == 0) {
                call.error(404, "No auction vehicles exist for VIN " + vin + ".");
            } else {
                call.json(Json.obj("m_Item1", "AuctionDetail", "m_Item2", rows.size() == 1 ? rows : Json.obj("Items", rows, "Count", rows.size())));
            }
            return;
        }
        if (vehicle != null && !screen.equalsIgnoreCase("Appraisal")) {
            call.json(Json.obj("m_Item1", "VehicleDetails", "m_Item2", Json.obj("VehicleKey", Json.num(vehicle, "VehicleKey"))));
            return;
        }
        if (screen.equalsIgnoreCase("Inventory")) {
            call.json(Json.obj("m_Item1", "InventoryAdd", "m_Item2", vin));
            return;
        }
        if (screen.isEmpty() || screen.equalsIgnoreCase("Home")) {
            JsonArray rows = server.auctions.byVin(call, vin);
            if (rows.size() > 0 && !server.appraisals.hasAppraisal(lot, vin)) {
                call.json(Json.obj("m_Item1", "AuctionDetail", "m_Item2", rows.size() == 1 ? rows : Json.obj("Items", rows, "Count", rows.size())));
                return;
            }
        }
        JsonObject decoded = server.providers.decode(vin);
        if (decoded == null) {
            call.json(Json.obj("m_Item1", "InventoryAdd", "m_Item2", vin));
            return;
        }
        String kind = server.appraisals.hasAppraisal(lot, vin) ? "AppraisalAddExists" : "AppraisalAdd";
        call.json(Json.obj("m_Item1", kind, "m_Item2", Json.pick(decoded, "Year", "Make", "Model", "Trim", "Style",
                "ProviderCode", "ProviderConditionType", "ProviderType")));
    }

    /** PUT /logging: one scan-statistics report; kept per dealer. */
    private void scanLog(Call call) throws Exception {
        JsonObject report = call.bodyObject();
        if (Json.get(report, "DealerLotKey") == null) {
            call.error(400, "DealerLotKey is required.");
            return;
        }
        store.list("scanLogs").add(report);
        call.json(Json.of(true));
    }

    // ---- adding a vehicle ----

    /**
     * POST Vehicle/Add: a new vehicle in the lot's inventory; 200 with the new VehicleKey, or 405 with
     * the reason in the "Response" header (e.g. the VIN is already in stock).
     */
    private void addVehicle(Call call) throws Exception {
        JsonObject in = call.bodyObject();
        String lot = Json.str(in, "DealerLotKey");
        if (!checkLot(call, lot)) {
            return;
        }
        String vin = Json.str(in, "Vin", "").trim().toUpperCase();
        String refusal = null;
        if (vin.length() != 17) {
            refusal = "The VIN must have 17 characters.";
        } else {
            for (JsonObject v : vehiclesOf(lot)) {
                if (vin.equalsIgnoreCase(Json.str(v, "Vin")) && Json.num(v, "VehicleState") != 0) {
                    refusal = "A vehicle with VIN " + vin + " is already in inventory.";
                }
            }
        }
        if (refusal == null && Json.num(in, "Year") <= 0) {
            refusal = "Year, make and model are required.";
        }
        if (refusal != null) {
            call.header("Response", refusal);
            call.error(405, refusal);
            return;
        }
        long key = store.nextKey("vehicles", "VehicleKey");
        long now = System.currentTimeMillis();
        String stock = Json.str(in, "StockNumber", "");
        JsonObject v = Json.obj("VehicleKey", key, "DealerLotKey", Long.parseLong(lot.trim()), "Vin", vin,
                "StockNumber", stock.isEmpty() ? vin.substring(9) : stock, "Year", Json.num(in, "Year"),
                "Make", Json.str(in, "Make", ""), "Model", Json.str(in, "Model", ""), "Trim", Json.str(in, "Trim", ""),
                "Style", Json.str(in, "Body", ""), "Body", Json.str(in, "Body", ""), "Mileage", Json.num(in, "Mileage"),
                "ExternalColor", Json.str(in, "ExternalColor", ""), "InteriorColor", Json.str(in, "InteriorColor", ""),
                "GenericColor", Json.str(in, "GenericColor"), "VehicleState", 1, "SaleType", "Retail",
                "VehicleCondition", Json.num(in, "VehicleCondition"), "IsNew", Json.num(in, "VehicleCondition") == 1,
                "VehicleType", Json.num(in, "VehicleType"), "CPO", Json.num(in, "VehicleCondition") == 2 ? "Yes" : "No",
                "DateCreated", now, "DateOnLot", now, "TitaniumID", Json.str(in, "TitaniumID"),
                "VehicleSegmentBodyType", Json.num(in, "VehicleSegmentBodyType"), "VehicleSegmentSizeType", Json.num(in, "VehicleSegmentSizeType"),
                "VehicleSegmentBodyTypeDescription", store.odata.enumName("VehicleSegmentBodyType", Json.num(in, "VehicleSegmentBodyType")),
                "VehicleSegmentSizeTypeDescription", store.odata.enumName("VehicleSegmentSizeType", Json.num(in, "VehicleSegmentSizeType")),
                "VehicleComments", Json.str(in, "VehicleNote", ""), "CanDoComments", true, "PhotoType", "Actual",
                "BlockAddDelete", false, "BlockReorder", false, "listOptions", new JsonArray(), "VideoUrls", new JsonArray(),
                "Photos", new JsonArray(), "PhotoOperationKey", 0, "listPriceInfo", new JsonArray());
        for (JsonElement p : Json.array(in, "listPriceInfo")) {
            if (Json.num(p.getAsJsonObject(), "PriceType") == 24) {
                setListPrice(v, Json.num(p.getAsJsonObject(), "Price"));
            }
        }
        if (Json.array(v, "listPriceInfo").size() == 0) {
            setListPrice(v, 0);
        }
        JsonArray steps = Json.array(store.dealer(lot), "ReconditioningSteps");
        if (steps.size() > 0) {
            v.add("Reconditioning", Json.obj("Step", 0, "StepDate", now, "Note", ""));
        }
        store.list("vehicles").add(v);
        call.json(Json.of(key));
    }
}
