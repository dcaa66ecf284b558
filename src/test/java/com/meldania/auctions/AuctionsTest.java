/*
 * Robolectric tests for auction run lists and the buy list: filtering and paged searches,
 * restoring the last filter, vehicle details, book values and their mapping, market and
 * competitive data, history reports and adding vehicles to the buy list. Package-visible static
 * helpers chain screens in order: auctionFilters, then runList, then details, then book, each
 * waiting for its asynchronous loads. Some tests call the server's HTTP API directly with the
 * signed-in token, either to seed a buy-list entry or to confirm that an add reached the server.
 * settle drains background callbacks after each test so they do not land in the next one.
 */
package com.meldania.auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.auctions.details.AuctionDetailsActivity;
import com.meldania.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Result lists hold one row more than the vehicles found, so counts are checked as vehicles plus
 * one.
 */
public class AuctionsTest extends AppTestBase {

    /**
     * The auction most tests search; its name is also matched by prefix against the dialog's
     * labels.
     */
    static final String AUSTIN = "Austin Auto Auction";

    /** Lets this test's background requests (book values, MMR) end here, not in the next test. */
    @After
    public void settle() throws InterruptedException {
        // About two seconds of real time, idling the main looper each 20 ms so callbacks posted
        // from background threads run here.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Signs in as dana and opens the auction filter from the drawer; waits for its filters. */
    static AuctionSearchFilterActivity auctionFilters() {
        // The drawer helper returns the started activity typed as the filter screen.
        AuctionSearchFilterActivity a = drawer(signIn(), "View Auction Vehicles");
        // The filter field appears only once the filter options have loaded.
        waitFor("auction filters", () -> a.findViewById(R.id.filter_option_edt) != null);
        return a;
    }

    /**
     * Pre-order search that includes the root and also descends into matching view groups.
     */
    static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Ticks the named auctions alone in the Auction Name dialog and presses Ok. */
    static void pickAuctions(AuctionSearchFilterActivity a, String... names) {
        a.findViewById(R.id.filter_option_edt).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every box is set, not just toggled, so auctions ticked by an earlier search are cleared.
        for (CheckBox box : views(dialog.getWindow().getDecorView(), CheckBox.class)) {
            boolean named = false;
            for (String n : names) {
                // Prefix match, so a label that adds text after the auction name still counts.
                named |= box.getText().toString().startsWith(n);
            }
            box.setChecked(named);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's Ok handler update the filter field before the search starts.
        ShadowLooper.idleMainLooper();
    }

    /** The run list of the given auctions, from the drawer; returns the results list. */
    static ListView runList(AuctionSearchFilterActivity a, String... auctions) {
        pickAuctions(a, auctions);
        // The right action-bar title starts the search.
        a.actionBarRightTitleView.performClick();
        ListView list = (ListView) a.findViewById(R.id.list);
        // More than one row means at least one vehicle beyond the extra row.
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    /** Taps the result row and waits for the details (and the book values) to load. */
    static ActivityController<AuctionDetailsActivity> details(AuctionSearchFilterActivity a, ListView list, int row) {
        // A freshly built row view is passed as the clicked view, as a real tap would supply one.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // A controller is returned so callers can drive the details' lifecycle, as
        // mapToBookRecalculateAndPriceBreakdown does.
        ActivityController<AuctionDetailsActivity> c = nextController(a);
        // A VIN longer than one character shows the details arrived; the book-values heading stops
        // saying "Loading" when those arrive.
        waitFor("details", () -> text(c.get(), R.id.vehicle_vin).length() > 1
                && !text(c.get(), R.id.bookvalues_heading).startsWith("Loading"));
        return c;
    }

    static String bookValues(Activity d) {
        return texts(d.findViewById(R.id.activity_auction_details_bookvalues_layout_main)).toString();
    }

    /** Taps the book-value row of the named book on the details screen and returns the mapping screen. */
    static Activity book(AuctionDetailsActivity d, String name) {
        waitFor("the book values", () -> !bookValues(d).contains("Loading"));
        ViewGroup rows = (ViewGroup) d.findViewById(R.id.activity_auction_details_bookvalues_layout_main);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Book rows start with the bracketed provider name; the first match is tapped.
            if (texts(row).toString().startsWith("[" + name)) {
                row.findViewById(R.id.activity_appraisal_details_bookvalues_main_layout).performClick();
                return next(d);
            }
        }
        // The failure lists the rows that were on screen.
        throw new AssertionError(name + " not in " + bookValues(d));
    }

    static String text(Activity a, int id) {
        // Trimmed, so labels padded with spaces compare equal.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /** GET on the stand-in with the signed-in user's token. */
    static String api(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        // The \A delimiter makes the whole body a single token. An empty body makes next throw,
        // and an error status makes getInputStream throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void searchRunListsWithFiltersPaged() {
        AuctionSearchFilterActivity a = auctionFilters();
        // Leaves 26 vehicles, one more than the first page of 25.
        standInData("auctionVehicles").remove(26); // 26 vehicles: the last one comes on a second page
        ListView list = runList(a, AUSTIN, "Dallas Metro Auction", "San Antonio Dealers Auction");
        assertTrue(screenText(a), screenText(a).contains("Search Results - 26"));
        // 25 vehicles on the first page plus the extra row.
        assertEquals(25 + 1, list.getAdapter().getCount());
        // Selecting position 25, the extra row, asks for the next page.
        list.setSelection(25);
        // 26 vehicles plus the extra row once the second page is appended.
        waitFor("second page", () -> list.getAdapter().getCount() == 26 + 1);
    }

    /** The rules of the filter: no search without an auction name; the other facets narrow it; the last search is kept. */
    @Test
    public void filterRules() {
        AuctionSearchFilterActivity a = auctionFilters();
        // Searching with no auction ticked only shows the alert toast.
        a.actionBarRightTitleView.performClick();
        assertEquals(a.getString(R.string.auction_filter_alert_message), ShadowToast.getTextOfLatestToast());
        android.widget.Spinner year = null;
        for (android.widget.Spinner sp : views(a.findViewById(R.id.advanced_search_main_layout), android.widget.Spinner.class)) {
            // The year spinner is found as the first spinner whose second entry starts with "20".
            if (sp.getCount() > 1 && sp.getItemAtPosition(1).toString().startsWith("20") && year == null) {
                year = sp;
            }
        }
        year.setSelection(1);
        // The year label; its first four characters are compared with each result's first text.
        String picked = year.getSelectedItem().toString();
        ListView list = runList(a, AUSTIN);
        // The last row is the extra row and is skipped.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(texts(list.getAdapter().getView(i, null, list)).get(0).startsWith(picked.substring(0, 4)));
        }
        // Reopening from the drawer must show the last search's auction in the filter field.
        AuctionSearchFilterActivity again = drawer(a, "View Auction Vehicles");
        finishBackgroundWork();
        waitFor("restored filters", () -> text(again, R.id.filter_option_edt).equals(AUSTIN));
    }

    /** Back from a vehicle's details the filter is drawn again, once, and a new pick searches that auction. */
    @Test
    public void newPickAfterVisitingDetails() throws InterruptedException {
        Activity landing = signIn();
        clickDrawerItem(landing, "View Auction Vehicles");
        // A controller is kept here so the filter screen can be paused and resumed by hand.
        ActivityController<AuctionSearchFilterActivity> ac = nextController(landing);
        AuctionSearchFilterActivity a = ac.get();
        waitFor("auction filters", () -> a.findViewById(R.id.filter_option_edt) != null);
        ListView list = runList(a, AUSTIN);
        // Opens the first vehicle and leaves at once, as the back button would.
        details(a, list, 0).get().finish();
        // The return to the filter screen, driven through its lifecycle.
        ac.pause().resume();
        settle();
        // The filter is drawn again on resume; exactly one filter field must exist afterwards, not
        // one per return.
        assertEquals(1, views(a.findViewById(R.id.advanced_search_main_layout), android.widget.EditText.class).stream()
                .filter(e -> e.getId() == R.id.filter_option_edt).count());
        a.onBackPressed();
        // Index 2 of a row's texts is its VIN, as detailsOfARunListVehicle shows.
        String austinFirst = texts(list.getAdapter().getView(0, null, list)).get(2);
        runList(a, "Dallas Metro Auction");
        // The new search is done once the first row's VIN differs from the earlier search's first
        // row.
        waitFor("another run list", () -> !texts(list.getAdapter().getView(0, null, list)).get(2).equals(austinFirst));
        List<String> dallas = new ArrayList<>();
        // The expected VINs of that auction, read from the same JSON the server returns.
        for (com.google.gson.JsonElement v : standInData("auctionVehicles")) {
            if (v.getAsJsonObject().get("AuctionName").getAsString().equals("Dallas Metro Auction")) {
                dallas.add(v.getAsJsonObject().get("Vin").getAsString());
            }
        }
        // All of that auction's vehicles plus the extra row.
        assertEquals(dallas.size() + 1, list.getAdapter().getCount());
        for (int i = 0; i < dallas.size(); i++) {
            assertTrue(dallas.contains(texts(list.getAdapter().getView(i, null, list)).get(2)));
        }
    }

    /** Searches the buy list (all auctions) and returns its results list. */
    static ListView buyList(Activity buyList) {
        ((com.meldania.drawer.BaseActivity) buyList).actionBarRightTitleView.performClick();
        // Rebuilt on each poll so rows seen on an earlier try do not linger.
        List<ListView> lists = new ArrayList<>();
        waitFor("buy list", () -> {
            lists.clear();
            for (ListView l : views(buyList.getWindow().getDecorView(), ListView.class)) {
                // The buy list is found by id in the window rather than by a direct lookup, and
                // must hold more than the extra row.
                if (l.getId() == R.id.list && l.getAdapter() != null && l.getAdapter().getCount() > 1) {
                    lists.add(l);
                }
            }
            return !lists.isEmpty();
        });
        return lists.get(0);
    }

    @Test
    public void lookUpByVinFromTheBuyList() throws Exception {
        Activity buyList = drawer(signIn(), "Buy List");
        ListView list = buyList(buyList);
        int row = 0;
        // Scans rows until one holds the VIN.
        while (!texts(list.getAdapter().getView(row, null, list)).contains("1FTEW1EPXKA000534")) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AuctionDetailsActivity d = next(buyList);
        waitFor("details", () -> text(d, R.id.vehicle_vin).equals("1FTEW1EPXKA000534"));
        assertEquals(AUSTIN, text(d, R.id.auction_source));
        // opened from the buy list: no "Add to Buy List" action
        assertTrue(!d.getString(R.string.add_buylist).equals(d.actionBarRightTitleView.getText().toString()));
    }

    /** A buy-list VIN that no run list holds: the app's warning, and the buy list stays open. */
    @Test
    public void unknownVinWarns() throws Exception {
        Activity buyList = drawer(signIn(), "Buy List");
        // Adds a VIN that no run list holds straight to the buy list through the API, before the
        // buy list is searched.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "auction/AddToBuyList/1001").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("[{\"Vin\":\"1FTEW1EP5KA099999\",\"DataSourceType\":1,\"Year\":2030,\"Make\":\"Ford\"}]".getBytes("UTF-8"));
        // The add must succeed for the buy list below to contain the VIN.
        assertEquals(200, c.getResponseCode());
        ListView list = buyList(buyList);
        int row = 0;
        while (!texts(list.getAdapter().getView(row, null, list)).contains("1FTEW1EP5KA099999")) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AlertDialog alert = latestAlert();
        // Tapping that row gives the app's warning dialog, naming the VIN.
        assertTrue(texts(alert.getWindow().getDecorView()).toString().contains("No Auction Vehicles exist for this VIN 1FTEW1EP5KA099999"));
        assertTrue(!buyList.isFinishing());
    }

    @Test
    public void detailsOfARunListVehicle() {
        AuctionSearchFilterActivity a = auctionFilters();
        ListView list = runList(a, AUSTIN);
        // Row texts: index 0 is the vehicle line, 2 the VIN and 5 the lot and run line.
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        AuctionDetailsActivity d = details(a, list, 0).get();
        assertEquals(row.get(0), text(d, R.id.vehicle_info));
        assertEquals(row.get(2), text(d, R.id.vehicle_vin));
        assertEquals(AUSTIN, text(d, R.id.auction_source));
        assertEquals(View.VISIBLE, d.findViewById(R.id.lot_number_layout).getVisibility());
        // The row's lot and run line starts with the numbers shown on the details.
        assertTrue(row.get(5).startsWith("Lot " + text(d, R.id.lot_number) + " Run " + text(d, R.id.run_number)));
        assertEquals("Options - 4", text(d, R.id.options));
    }

    @Test
    public void marketInventoryAndCompetitiveVehicles() {
        AuctionSearchFilterActivity a = auctionFilters();
        AuctionDetailsActivity d = details(a, runList(a, AUSTIN), 0).get();
        // Market size is filled asynchronously; its section is expanded only after the tap below.
        waitFor("market inventory", () -> text(d, R.id.market_size).length() > 0);
        d.findViewById(R.id.market_inventory).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.market_inventory_details_layout).getVisibility());
        assertTrue(Integer.parseInt(text(d, R.id.market_size)) > 0);
        assertTrue(text(d, R.id.market_avg_price).startsWith("$"));
        waitFor("competitive count", () -> text(d, R.id.competitive_information).contains(" - "));
        // Greedy removal up to the last " - " leaves the count: "Competitive Information - 12"
        // gives 12.
        int count = Integer.parseInt(text(d, R.id.competitive_information).replaceAll(".* - ", ""));
        d.findViewById(R.id.competitive_information).performClick();
        Activity comp = next(d);
        ListView list = (ListView) comp.findViewById(R.id.listView);
        // At least as many rows as the count on the details screen.
        waitFor("competitive vehicles", () -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        String first = texts(list.getAdapter().getView(0, null, list)).get(0);
        assertTrue(first, first.contains("Jeep Wrangler"));
        // filter by the first other trim, then search
        ((com.meldania.drawer.BaseActivity) comp).actionBarRightTitleView.performClick();
        android.widget.Spinner trim = (android.widget.Spinner) comp.findViewById(R.id.trim_text);
        waitFor("filter values", () -> trim.getAdapter() != null && trim.getAdapter().getCount() > 1);
        trim.setSelection(1);
        // The trim's label at position 1 is read from its spinner view so the filtered rows can be
        // matched.
        String trimName = ((TextView) trim.getAdapter().getView(1, null, trim)).getText().toString();
        comp.findViewById(R.id.id_btn_search).performClick();
        // Filtering has run when the first row's vehicle line names the chosen trim.
        waitFor("filtered", () -> list.getAdapter().getCount() > 0 && texts(list.getAdapter().getView(0, null, list)).get(0).contains(trimName));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity one = next(comp);
        assertTrue(screenText(one), screenText(one).contains(trimName));
    }

    @Test
    public void showBookValues() {
        AuctionSearchFilterActivity a = auctionFilters();
        AuctionDetailsActivity d = details(a, runList(a, AUSTIN), 0).get();
        waitFor("the book values", () -> !bookValues(d).contains("Loading"));
        String books = bookValues(d);
        // Each book row shows the provider with its condition in parentheses.
        assertTrue(books, books.contains("NADA (Average):") && books.contains("KBB (Good):") && books.contains("MMR (Average):"));
        // At least one value is a dollar amount labelled Trade-In.
        assertTrue(books, books.matches(".*\\$[0-9,]+ \\(Trade-In\\).*"));
    }

    @Test
    public void mapToBookRecalculateAndPriceBreakdown() {
        AuctionSearchFilterActivity a = auctionFilters();
        ActivityController<AuctionDetailsActivity> dc = details(a, runList(a, AUSTIN), 0);
        String before = bookValues(dc.get());
        Activity m = book(dc.get(), "NADA");
        waitFor("mapping", () -> m.findViewById(R.id.data_provider_vehicle_val_spinner) != null
                && "Average".equals(((android.widget.Spinner) m.findViewById(R.id.data_provider_vehicle_val_spinner)).getSelectedItem()));
        android.widget.Spinner condition = (android.widget.Spinner) m.findViewById(R.id.data_provider_vehicle_val_spinner);
        condition.setSelection(1);
        // The looper is idled on each poll so the change's recalculation can complete; "Clean" at
        // position 1 shows it took effect.
        waitFor("recalculated", () -> { ShadowLooper.idleMainLooper(); return "Clean".equals(condition.getSelectedItem()); });
        m.findViewById(R.id.data_provider_price_options).performClick();
        // The price screen lists the columns for the new condition.
        String prices = screenText(next(m));
        assertTrue(prices, prices.contains("Trade-In") && prices.contains("Clean Retail"));
        m.finish();
        // Resuming the details reloads book values, which now show the new condition and differ
        // from the first reading.
        dc.pause().resume();
        waitFor("book values again", () -> bookValues(dc.get()).contains("NADA (Clean):"));
        assertTrue(!bookValues(dc.get()).equals(before));
    }

    @Test
    public void mmrSummaryAndTransactions() {
        AuctionSearchFilterActivity a = auctionFilters();
        AuctionDetailsActivity d = details(a, runList(a, AUSTIN), 0).get();
        Activity m = book(d, "MMR");
        // The summary is loaded once the total-transactions text is filled.
        waitFor("summary", () -> text(m, R.id.total_mmr_transactions_txt).length() > 0);
        m.findViewById(R.id.summary_btn).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.summary_details_layout).getVisibility());
        assertTrue(text(m, R.id.price_average_txt).startsWith("$"));
        assertTrue(text(m, R.id.earliest_sale_txt).matches("\\d\\d/\\d\\d/\\d{4}"));
        m.findViewById(R.id.transactions_btn).performClick();
        Activity t = next(m);
        String title = screenText(t);
        // The count is pulled from the "Transactions - N" heading and must equal the summary's
        // total.
        int n = Integer.parseInt(title.replaceAll(".*Transactions - (\\d+).*", "$1"));
        assertEquals(text(m, R.id.total_mmr_transactions_txt), String.valueOf(n));
        assertTrue(title, title.contains(AUSTIN) || title.contains("Auction"));
    }

    @Test
    public void historyReports() {
        AuctionSearchFilterActivity a = auctionFilters();
        AuctionDetailsActivity d = details(a, runList(a, AUSTIN), 0).get();
        String vin = text(d, R.id.vehicle_vin);
        d.findViewById(R.id.autocheck).performClick();
        // This report screen is checked through the started intent's extras, not opened.
        Intent autoCheck = shadowOf(d).getNextStartedActivity();
        assertEquals(vin, autoCheck.getStringExtra("vin"));
        assertTrue(autoCheck.getBooleanExtra("AutoCheck", false));
        d.findViewById(R.id.carfax).performClick();
        Activity report = next(d);
        // the CARFAX purchase prompt stays in force
        AlertDialog prompt = latestAlert();
        assertTrue(texts(prompt.getWindow().getDecorView()).toString().contains("Purchase it now?"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first web view in the report screen's layout.
        android.webkit.WebView web = views(report.getWindow().getDecorView(), android.webkit.WebView.class).get(0);
        waitFor("report", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The loaded HTML names the vehicle and contains its VIN.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("CARFAX Vehicle History Report</h2><p>2022 Jeep Wrangler"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(vin));
    }

    @Test
    public void addToBuyListFromRowAndDetails() throws Exception {
        AuctionSearchFilterActivity a = auctionFilters();
        ListView list = runList(a, "Dallas Metro Auction");
        View row = list.getAdapter().getView(0, null, list);
        String vin = texts(row).get(2);
        // The row's own add button adds the vehicle without opening its details.
        row.findViewById(R.id.add_buylist_btn).performClick();
        // Polls the server's buy list until the VIN appears there.
        waitFor("buy list add", () -> api("Auction/getbuylist/1001/AllAuctions").contains(vin));
        AuctionDetailsActivity d = details(a, list, 1).get();
        String vin2 = text(d, R.id.vehicle_vin);
        // Opened from a run list, the details offer adding to the buy list as their right action.
        assertEquals(d.getString(R.string.add_buylist), d.actionBarRightTitleView.getText().toString());
        d.actionBarRightTitleView.performClick();
        waitFor("buy list add from details", () -> api("Auction/getbuylist/1001/AllAuctions").contains(vin2));
    }
}
