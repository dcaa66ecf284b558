/*
 * Robolectric tests that sign in, open an appraisal from the drawer's list and walk its screens:
 * book-value rows, provider mapping, competitive and market vehicles, history reports and photos.
 * The private helpers chain screens. Each one clicks, takes the started activity through next and
 * polls with waitFor until the screen's asynchronous loads are done, so tests call them in screen
 * order: openAppraisal or editableAppraisal first, then openBookValue, providersList or
 * competitiveVehicles. Some tests change the JSON served by standInData, or point requests at a
 * closed port, before opening a screen to reach paging and error paths.
 */
package com.meldania.appraisal_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.appraisal.compdata.models.FacetItem;
import com.meldania.appraisal.models.CompetitiveDataNew;
import com.meldania.inventory.details.photos.MultiplePhotoPicker;
import com.meldania.services.PhotoUploadServiceForAppraisal;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import androidx.test.platform.app.InstrumentationRegistry;

/** Appraisal market data and book-value providers, from sign-in through the appraisal screens. */
public class AppraisalMarketTest extends AppTestBase {

    // ---- navigation ----

    /** Drawer "Appraisal", then the list row of the customer: the read-only details screen. */
    private static Activity openAppraisal(String customer) {
        // Signs in, then opens the drawer entry; the returned activity hosts the appraisals list.
        Activity list = drawer(signIn(), "Appraisal");
        final ListView rows = (ListView) list.findViewById(android.R.id.list);
        // Rows arrive asynchronously; without this wait the loop below would see no rows and
        // throw.
        waitFor("appraisals", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The first row whose text contains the name wins, so two appraisals sharing a name
            // always open the earlier one.
            if (rows.getAdapter().getItem(i).toString().contains(customer)) {
                // No row view is passed; position and id are both the row index.
                rows.performItemClick(null, i, i);
                Activity details = next(list);
                // Both conditions are needed: rows can exist while a "Loading" label is still on
                // screen, and callers read final values.
                waitFor("book values", () -> bookRows(details).getChildCount() > 0 && !screenText(details).contains("Loading"));
                return details;
            }
        }
        // Reached when no row matches, including a list that loaded but holds other customers
        // only.
        throw new AssertionError("no appraisal of " + customer);
    }

    /** Reappraises the opened appraisal: the new, editable appraisal's details screen. */
    private static Activity editableAppraisal(String customer) {
        Activity details = openAppraisal(customer);
        // On the read-only details the right action-bar text starts the reappraisal, which opens a
        // new screen.
        details.findViewById(R.id.custom_action_bar_base_main_right_txt).performClick();
        Activity editable = next(details);
        // The editable screen is told apart by the "(Select Mapping)" text, which is offered for
        // unmapped books only on editable appraisals.
        waitFor("book values", () -> screenText(editable).contains("(Select Mapping)") && !screenText(editable).contains("Loading"));
        return editable;
    }

    /**
     * Each child of this layout is one book-value row; the clickable part is an inner layout found
     * by id.
     */
    private static LinearLayout bookRows(Activity details) {
        return (LinearLayout) details.findViewById(R.id.activity_appraisal_details_bookvalues_layout_main);
    }

    /** Taps the book-value row that names the provider. */
    private static Activity openBookValue(Activity details, String provider) {
        LinearLayout rows = bookRows(details);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches by substring over all texts of the row, so the first row naming the provider
            // anywhere is taken.
            if (texts(rows.getChildAt(i)).toString().contains(provider)) {
                // The click goes to the row's inner main layout, not the row itself.
                return click(details, rows.getChildAt(i).findViewById(R.id.activity_appraisal_details_bookvalues_main_layout));
            }
        }
        throw new AssertionError("no book value row " + provider);
    }

    /**
     * Taps Data Providers until it opens the list: it asks to wait while the mapped books load. An editable appraisal
     * opens it at once, with the mapped books' details that have arrived, so these are awaited first.
     */
    private static Activity providersList(Activity details) {
        // The list opens with whatever mapped-book details have arrived, so pending background
        // work is finished first.
        finishBackgroundWork();
        // The click is repeated on each poll because an early tap only asks to wait. Peeking
        // leaves the started intent in place for next to take.
        waitFor("providers list", () -> {
            details.findViewById(R.id.data_providers).performClick();
            return shadowOf(details).peekNextStartedActivity() != null;
        });
        return next(details);
    }

    /** Picks the provider in the providers list: the mapping screen it opens. */
    private static Activity pickProvider(Activity providers, String provider) {
        // The loop starts at 1, so position 0 is never matched.
        Spinner spinner = (Spinner) providers.findViewById(R.id.providers);
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            if (provider.equals(spinner.getAdapter().getItem(i).toString())) {
                // Selecting the item is what starts the mapping screen; no separate click is
                // needed.
                spinner.setSelection(i);
                return next(providers);
            }
        }
        throw new AssertionError("no provider " + provider);
    }

    /** Opens Competitive Information and waits for its vehicles. */
    private static Activity competitiveVehicles(Activity details) {
        // Competitive Information opens its own screen; its list fills asynchronously, hence the
        // wait below.
        Activity comps = click(details, details.findViewById(R.id.competitive_information));
        final ListView list = (ListView) comps.findViewById(R.id.listView);
        waitFor("competitive vehicles", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return comps;
    }

    private static Activity click(Activity on, View view) {
        // A missing view id fails here with an assertion instead of a NullPointerException inside
        // performClick.
        assertNotNull(view);
        view.performClick();
        return next(on);
    }

    private static void waitForText(final Activity activity, final String text) {
        waitFor(text, () -> screenText(activity).contains(text));
    }

    /** Leaves the screen on top and comes back to the one under it, as the back button would. */
    private static void comeBack(Activity top, Activity under) {
        // Finishing alone does not resume the screen below in Robolectric, so pause and resume are
        // driven by hand and the main looper is idled to run what onResume posts.
        top.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(under);
        instrumentation.callActivityOnResume(under);
        ShadowLooper.idleMainLooper();
    }

    // ---- jobs ----

    @Test
    public void browseCompetitiveVehiclesAndOpenOne() {
        // The editable appraisal is used because the competitive screen is opened from it in these
        // tests.
        Activity details = editableAppraisal("Maria");
        Activity comps = competitiveVehicles(details);
        final ListView list = (ListView) comps.findViewById(R.id.listView);
        // The heading's count must equal the number of rows the adapter holds.
        assertTrue(screenText(comps).contains("Vehicles - " + list.getAdapter().getCount()));
        CompetitiveDataNew first = (CompetitiveDataNew) list.getAdapter().getItem(0);
        assertTrue(first.getVehicleInformation().startsWith("2020 Toyota Camry SE"));
        list.performItemClick(null, 0, 0);
        Activity vehicle = next(comps);
        // The vehicle screen shows the VIN of the row that was tapped.
        waitForText(vehicle, first.getVin());
    }

    @Test
    public void filterCompetitiveVehiclesAndReprice() {
        Activity details = editableAppraisal("Tom Becker");
        Activity comps = competitiveVehicles(details);
        final ListView list = (ListView) comps.findViewById(R.id.listView);
        // The unfiltered count, taken before the filter panel is opened, to prove later that the
        // filter narrowed the list.
        int all = list.getAdapter().getCount();
        // The right action-bar text opens the filter panel with its facet spinners.
        comps.findViewById(R.id.custom_action_bar_base_main_right_txt).performClick();
        final Spinner trims = (Spinner) comps.findViewById(R.id.trim_text);
        // More than two entries guarantees positions 1 and 2 both exist for the comparison below.
        waitFor("facets", () -> trims.getAdapter() != null && trims.getAdapter().getCount() > 2);
        // Picks the trim with the fewest vehicles; ties keep the earlier one. With counts 5, 2, 2
        // at positions 1 to 3, pick becomes 2 and count is 2.
        int pick = 1;
        for (int i = 2; i < trims.getAdapter().getCount(); i++) {
            if (((FacetItem) trims.getAdapter().getItem(i)).getFacetItemCount() < ((FacetItem) trims.getAdapter().getItem(pick)).getFacetItemCount()) {
                pick = i;
            }
        }
        final int count = ((FacetItem) trims.getAdapter().getItem(pick)).getFacetItemCount();
        trims.setSelection(pick);
        // Lets the spinner's selection listener run before Search reads the filter.
        ShadowLooper.idleMainLooper();
        comps.findViewById(R.id.id_btn_search).performClick();
        // The list is complete when its size equals the facet's advertised count.
        waitFor("filtered vehicles", () -> list.getAdapter().getCount() == count);
        assertTrue(count < all);
        assertTrue(screenText(comps).contains("Vehicles - " + count));
        // Back on the details the appraisal is re-priced with the filter (MarketInventory), then shown again.
        comeBack(comps, details);
        // Resuming the details starts a new screen for the re-priced appraisal; its heading
        // carries the filtered count.
        Activity repriced = next(details);
        waitForText(repriced, "Competitive Information - " + count);
    }

    @Test
    public void cpoFilterKeepsCertifiedOrOtherVehicles() {
        Activity details = editableAppraisal("Tom Becker");
        Activity comps = competitiveVehicles(details);
        final ListView list = (ListView) comps.findViewById(R.id.listView);
        // VINs of certified vehicles, read from the same JSON the server returns, used to check
        // each filtered row.
        ArrayList<String> certified = new ArrayList<>();
        for (JsonElement m : standInData("marketVehicles")) {
            if ("Yes".equals(m.getAsJsonObject().get("CPO").getAsString())) {
                certified.add(m.getAsJsonObject().get("Vin").getAsString());
            }
        }
        // Runs the filter twice on the same list, so the second pass also proves the first filter
        // was replaced.
        for (String cpo : new String[] {"Yes", "No"}) {
            comps.findViewById(R.id.custom_action_bar_base_main_right_txt).performClick();
            final Spinner spinner = (Spinner) comps.findViewById(R.id.cpo_text);
            // Exactly three entries: position 0 and one per CPO value.
            waitFor("facets", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
            // The order of the two values is not fixed, so the one named by cpo is located; any
            // other name at position 1 means position 2.
            int pick = cpo.equals(((FacetItem) spinner.getAdapter().getItem(1)).getFacetItemName()) ? 1 : 2;
            final int count = ((FacetItem) spinner.getAdapter().getItem(pick)).getFacetItemCount();
            spinner.setSelection(pick);
            ShadowLooper.idleMainLooper();
            comps.findViewById(R.id.id_btn_search).performClick();
            waitFor("CPO " + cpo + " vehicles", () -> list.getAdapter().getCount() == count);
            for (int i = 0; i < count; i++) {
                // Each listed VIN is certified exactly when filtering for "Yes".
                assertEquals(cpo.equals("Yes"), certified.contains(((CompetitiveDataNew) list.getAdapter().getItem(i)).getVin()));
            }
        }
    }

    @Test
    public void marketPricingAndSoldVehicles() {
        Activity details = openAppraisal("Maria");
        Activity pricing = click(details, details.findViewById(R.id.market_pricing));
        // The sold count shows once the market data has loaded; the summary figures below come
        // from the served data.
        waitForText(pricing, "Sold Vehicles - 4");
        assertTrue(screenText(pricing).contains("Market Size, 6, Avg. Price, $23,208, Avg. Mileage, 23,749, Price Rank, 6 of 7"));
        Activity sold = click(pricing, pricing.findViewById(R.id.sold_vehicles));
        waitForText(sold, "Sold Vehicles - 4");
        assertTrue(screenText(sold).contains("4T1G11AK1LS000451"));

        // A failed request is told, not shown as no vehicles sold.
        pointAtAClosedPort();
        // The returned screen is not used; only the toast is checked.
        click(details, details.findViewById(R.id.market_pricing));
        waitFor("the error", () -> "Error loading inventory.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void vehicleHistoryReports() {
        Activity details = openAppraisal("Maria");
        Activity autoCheck = click(details, details.findViewById(R.id.autocheck));
        final WebView page = (WebView) autoCheck.findViewById(R.id.webView1);
        // The report is loaded as HTML data, so the shadow's last loadDataWithBaseURL call is
        // polled.
        waitFor("AutoCheck report", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("AutoCheck Vehicle History Report"));

        // CARFAX: the report isn't bought yet (402), so the app asks before it buys it.
        Activity carfax = click(details, details.findViewById(R.id.appraisal_carfax));
        // The purchase prompt appears as soon as the report screen opens; the positive button buys
        // and loads the report.
        AlertDialog prompt = latestAlert();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final WebView report = (WebView) carfax.findViewById(R.id.webView1);
        waitFor("CARFAX report", () -> shadowOf(report).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(report).getLastLoadDataWithBaseURL().data.contains("CARFAX Vehicle History Report"));
    }

    @Test
    public void viewMappedProviderWithMmrSummaryAndTransactions() {
        Activity details = openAppraisal("Maria");
        Activity mmr = openBookValue(details, "MMR");
        waitForText(mmr, "Transactions - 5");
        String screen = screenText(mmr);
        assertTrue(screen, screen.contains("2020, Toyota, Camry, SE, Condition, Average"));
        // Two dates in dd/dd/dddd form followed by three dollar amounts, matched anywhere in the
        // screen text.
        assertTrue(screen, screen.matches(".*\\d\\d/\\d\\d/\\d{4}, \\d\\d/\\d\\d/\\d{4}, \\$20,973, \\$18,976, \\$19,974.*"));
        Activity transactions = click(mmr, mmr.findViewById(R.id.transactions_btn));
        waitForText(transactions, "Austin Auto Auction");
        assertTrue(screenText(transactions).contains("Transactions - 5"));
    }

    /** A next page of transactions that fails once loads at the next scroll to the end. */
    @Test
    public void transactionsPageLoadsAfterAFailedTry() {
        // After this the summary counts 30 transactions: the five served before plus 25 added, as
        // awaited below.
        addCopies("mmrTransactions", 10, "SaleDate", 1000000000000L, 25); // older sales of the Camry: a second page
        Activity mmr = openBookValue(openAppraisal("Maria"), "MMR");
        waitForText(mmr, "Transactions - 30");
        Activity transactions = click(mmr, mmr.findViewById(R.id.transactions_btn));
        ListView list = (ListView) transactions.findViewById(R.id.market_inventory_sold_vehicles_fragment_list_view);
        JsonArray rows = standInData("mmrTransactions");
        JsonObject oldest = rows.get(rows.size() - 25).getAsJsonObject(); // the first copy: on the second page
        // A non-numeric price makes loading the page holding this row fail.
        oldest.addProperty("PurchasePrice", "unknown");
        scrollToEnd(list);
        finishBackgroundWork();
        // Only the first page of 25 rows is shown after the failed load; nothing is appended.
        assertEquals(25, list.getAdapter().getCount());
        // Restoring a numeric price lets the next scroll to the end retry and fetch the remaining
        // five rows.
        oldest.addProperty("PurchasePrice", 18500);
        scrollToEnd(list);
        waitFor("the second page", () -> list.getAdapter().getCount() == 30);
    }

    private static void scrollToEnd(ListView list) {
        // Calls the list's own scroll listener directly instead of scrolling the view.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // First visible 0 with visible count equal to total count: the last row is on screen.
        listener.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        // The idle state follows the scroll, as a real fling ends.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void editProviderMapping() {
        Activity details = editableAppraisal("Maria");
        Activity kbb = openBookValue(details, "KBB");
        waitForText(kbb, "Navigation System, Sunroof");
        // The options button opens a dialog of checkboxes, one per vehicle option.
        kbb.findViewById(R.id.data_provider_vehicle_options_btn).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        for (View box : checkBoxes(options.getWindow().getDecorView())) {
            // Clicking toggles the box, so the shown Sunroof option is unticked.
            if (texts(box).toString().contains("Sunroof")) {
                box.performClick();
            }
        }
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving reloads the mapping; both conditions ensure the reload has finished.
        waitFor("saved options", () -> !screenText(kbb).contains("Sunroof") && !screenText(kbb).contains("Loading"));
        // Read back: the book-value row now has the new value, and the mapping opens without the option.
        kbb.finish();
        Activity again = openBookValue(details, "KBB");
        waitForText(again, "Navigation System");
        assertTrue(!screenText(again).contains("Sunroof"));
    }

    @Test
    public void providerPriceBreakdown() {
        Activity details = openAppraisal("Maria");
        Activity mmr = openBookValue(details, "MMR");
        Activity prices = click(mmr, mmr.findViewById(R.id.price_details_button));
        String screen = screenText(prices);
        // Base, odometer adjustment, column and the total that the details row shows.
        assertTrue(screen, screen.contains("$19,975, $5,720, Wholesale, $25,695"));
        // The details row shows the same total with its column in parentheses.
        assertTrue(screenText(details).contains("$25,695 (Wholesale)"));
    }

    @Test
    public void pickProviderFromTheAppraisalsList() {
        Activity mapping = pickProvider(providersList(editableAppraisal("Maria")), "NADA");
        waitForText(mapping, "2020");
        // The mapping screen's text ends with the chosen provider in brackets.
        assertTrue(screenText(mapping).endsWith("NADA]"));
    }

    @Test
    public void readOnlyAppraisalOpensTheProvidersList() {
        Activity providers = providersList(openAppraisal("Tom Becker"));
        // Compared by simple name, so the list activity class is not imported here.
        assertEquals("AppraisalDataProvidersActivity", providers.getClass().getSimpleName());
    }

    @Test
    public void mappedProviderOpensWithItsSavedMapping() {
        Activity details = editableAppraisal("Maria");
        Activity kbb = pickProvider(providersList(details), "KBB");
        waitForText(kbb, "Navigation System, Sunroof");
        // The saved condition is shown along with the saved options.
        assertTrue(screenText(kbb), screenText(kbb).contains("Very Good"));
        // Read back: the stand-in keeps the saved condition and options.
        kbb.finish();
        Activity again = openBookValue(details, "KBB");
        waitForText(again, "Navigation System, Sunroof");
        assertTrue(screenText(again).contains("Very Good"));
    }

    @Test
    public void appraisalPhotos() throws Exception {
        Activity details = editableAppraisal("Maria");
        // Camera: the phone's camera app gets the file to write.
        details.findViewById(R.id.appraisal_detail_button_camera).performClick();
        // Taking the next started intent consumes it, so the picker intent below is the following
        // one.
        Intent camera = shadowOf(details).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes through a content URI from the app's file provider, not a file path.
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://com.meldania.fileprovider/"));
        // Gallery: the picker's choice is uploaded in the background.
        details.findViewById(R.id.upload_photo).performClick();
        Intent picker = shadowOf(details).getNextStartedActivity();
        assertEquals(MultiplePhotoPicker.class.getName(), picker.getComponent().getClassName());
        // A real 64 by 48 JPEG at quality 80 is written so the upload has a decodable file.
        File photo = File.createTempFile("appraisal", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The picker's result carries the chosen paths as a string list under "selectedItems".
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedItems", chosen));
        // The upload runs as a service started on the application, not the activity.
        Intent upload = shadowOf(details.getApplication()).getNextStartedService();
        assertEquals(PhotoUploadServiceForAppraisal.class.getName(), upload.getComponent().getClassName());
        // Runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(PhotoUploadServiceForAppraisal.class, upload).create().handleIntent();
        // The upload's broadcast refreshes the appraisal, which now has the photo on the server.
        Activity refreshed = next(details);
        // The photo indicator's text becomes "1" once the server reports the photo.
        waitFor("photo count", () -> "1".equals(((android.widget.Button) refreshed.findViewById(R.id.round_image_indicator)).getText().toString()));
        Activity grid = click(refreshed, refreshed.findViewById(R.id.detail_photo));
        assertNotNull(grid);
    }

    // ---- rules these jobs rest on ----

    @Test
    public void readOnlyAppraisalOffersNoMappingNoPhotosAndBuysNoCarfaxUnasked() {
        Activity details = openAppraisal("Tom Becker");
        // Unmapped books are offered for mapping only on editable appraisals; the mapped one opens read-only.
        assertTrue(!screenText(details).contains("(Select Mapping)"));
        // The mapped book opens the view-only mapping activity, checked by simple class name.
        assertEquals("DataProviderMappingViewActivity", openBookValue(details, "NADA").getClass().getSimpleName());
        details.findViewById(R.id.appraisal_detail_button_camera).performClick();
        details.findViewById(R.id.upload_photo).performClick();
        // Neither the camera nor the upload tap started any activity.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        // Declining the CARFAX purchase closes the report screen.
        Activity carfax = click(details, details.findViewById(R.id.appraisal_carfax));
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's negative handler finish the screen before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(carfax.isFinishing());
        // No report data was loaded into the web view.
        assertEquals(null, shadowOf((WebView) carfax.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL());
    }

    /**
     * Collects checkboxes depth-first in layout order; a matched checkbox is not searched further.
     */
    private static ArrayList<View> checkBoxes(View root) {
        ArrayList<View> out = new ArrayList<>();
        if (root instanceof android.widget.CheckBox) {
            out.add(root);
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.addAll(checkBoxes(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
