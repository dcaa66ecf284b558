/*
 * Drives the inventory vehicle details screen and the screens it opens: modify, comments, options,
 * vehicle history reports, videos and sending by email. Every test opens a vehicle by key through
 * openDetails. Child screens return results only when returnResult hands them back, because the
 * test must deliver them itself. Where a change is saved, the test reads the vehicle back from the
 * server with vehicle() to check what was stored. Setting Constants.userToken to "expired" makes
 * the server refuse later calls; alerts and toasts are read through Robolectric shadows.
 */
package com.meldania.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.inventory.details.send.VehicleDetailsShareService;
import com.meldania.search_results.advanced.models.Item;
import com.meldania.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

/** Vehicle details, reached from the inventory search results after sign-in. */
public class VehicleDetailsTest extends AppTestBase {

    /** Signs in, searches the inventory and opens the given vehicle from the results. */
    private static InventoryDetailsActivity openDetails(long vehicleKey) {
        final Activity landing = signIn();
        // Waiting until the search button has a click listener shows that the landing screen has
        // wired its form.
        final View search = landing.findViewById(R.id.advanced_search_main_search);
        waitFor("the search form", search::hasOnClickListeners);
        search.performClick();
        final ListView list = (ListView) landing.findViewById(R.id.list);
        // More than five entries means the results have loaded.
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
        int row = 0;
        // The scan stops only at a matching key, so the vehicle must be among the rows already
        // loaded.
        while (((Item) list.getAdapter().getItem(row)).getVehicleKey() != vehicleKey) {
            row++;
        }
        // Builds a fresh view for the row and clicks it, with both position and id set to the row
        // index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        final InventoryDetailsActivity details = next(landing);
        // A filled VIN field is taken as the sign that the vehicle's details have loaded.
        waitFor("the details", () -> ((TextView) details.findViewById(R.id.detail_vin)).getText().length() > 0);
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        // The child must already have called finish; its starting intent, result code and result
        // intent are then fed to the parent's onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The vehicle as the stand-in's API now gives it. */
    private static JsonObject vehicle(long key) throws Exception {
        // Uses the same token as the app, so it reads what the app's own calls stored.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "Vehicle/" + key).openConnection();
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With "\A" as the delimiter the Scanner returns the whole body as one token; an empty
            // body makes next() throw NoSuchElementException.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static void select(Spinner spinner, int position) {
        // Selecting does not run the listener at once, so the handler is called directly, with a
        // null view and the position as the id, and the screen reacts before the next step.
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** Waits for an alert whose message holds the given text (progress dialogs are alerts too). */
    private static android.app.AlertDialog alert(final String part) {
        // String.valueOf turns a null message into "null" instead of throwing; only the latest
        // alert is checked, so an older alert that matches does not count once another shows.
        waitFor("an alert with " + part, () -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(part));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    private static void swipeLeft(View row) {
        // Both events share the down time t; the finger goes down at x 400 and lifts 50 ms later
        // at x 250, a 150 px move left on the same row, with no move events in between.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 250, 10, 0));
    }

    @Test
    public void viewDetails() {
        InventoryDetailsActivity details = openDetails(5006);
        // Values come formatted: price with a dollar sign and thousands separators, mileage with
        // separators.
        assertEquals("2022 Jeep Wrangler Sport Unlimited 4WD", text(details, R.id.year_make_model));
        assertEquals("$36,500", text(details, R.id.detail_price));
        assertEquals("8,900", text(details, R.id.detail_mileage_string));
        assertEquals("NR000142", text(details, R.id.detail_stock_number));
        assertEquals("1C4HJXDG3NR000142", text(details, R.id.detail_vin));
        assertEquals("Options - 4", text(details, R.id.options));
        assertEquals("Videos - 1", text(details, R.id.video_layout));
        // Prints the screen text to standard output and checks nothing.
        System.out.println(screenText(details));
    }

    @Test
    public void modifyVehicle() throws Exception {
        final InventoryDetailsActivity details = openDetails(5001);
        details.findViewById(R.id.modify).performClick();
        Activity modify = next(details);
        assertEquals("$35,995", text(modify, R.id.modify_price_txt_field));
        assertEquals("KR000107", text(modify, R.id.modify_stock_number_txt_field));
        // Typed without formatting; the details show it as "$37,995" once saved.
        type(modify, R.id.modify_price_txt_field, "37995");
        type(modify, R.id.modify_mileage_txt_field, "9400");
        // Typed in lower case; the details show it as "NR9".
        type(modify, R.id.modify_stock_number_txt_field, "nr9");
        // Status position 2 is stored as VehicleState 2, and sale type position 2 as "Wholesale".
        select((Spinner) modify.findViewById(R.id.modify_status_spinner), 2);
        select((Spinner) modify.findViewById(R.id.modify_saletype_spinner), 2);
        modify.findViewById(R.id.save).performClick();
        // Handing back the result makes the details screen show the saved values.
        returnResult(details, modify);
        waitFor("the new price", () -> text(details, R.id.detail_price).equals("$37,995")
                && text(details, R.id.detail_stock_number).equals("NR9"));
        assertEquals("9,400", text(details, R.id.detail_mileage_string));
        JsonObject v = vehicle(5001);
        // The price is stored as the first entry of listPriceInfo.
        assertEquals(37995, v.getAsJsonArray("listPriceInfo").get(0).getAsJsonObject().get("Price").getAsInt());
        assertEquals(9400, v.get("Mileage").getAsInt());
        assertEquals(2, v.get("VehicleState").getAsInt());
        assertEquals("Wholesale", v.get("SaleType").getAsString());
    }

    /**
     * A sold vehicle's comments are read only and its modify screen only changes the state (through
     * SetVehicleState); any other change needs a stock number.
     */
    @Test
    public void soldVehicleAndModifyRules() throws Exception {
        final InventoryDetailsActivity details = openDetails(5005);
        // The rev_arrow view is the mark this vehicle carries while it is sold.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rev_arrow).getVisibility());
        details.findViewById(R.id.comments).performClick();
        BaseActivity comments = next(details);
        // The comment editor is hidden and the save action invisible, so the comments cannot be
        // changed.
        assertEquals(View.GONE, comments.findViewById(R.id.vechile_details_comments_edit_text).getVisibility());
        assertEquals(View.INVISIBLE, comments.actionBarRightTitleView.getVisibility());

        details.findViewById(R.id.modify).performClick();
        Activity modify = next(details);
        // A sold vehicle's modify screen hides the price field.
        assertEquals(View.GONE, modify.findViewById(R.id.modify_price_txt_field).getVisibility());
        // Status position 1 is stored as VehicleState 1, after which the sold mark goes.
        select((Spinner) modify.findViewById(R.id.modify_status_spinner), 1);
        modify.findViewById(R.id.save).performClick();
        returnResult(details, modify);
        waitFor("the sold mark to go", () -> details.findViewById(R.id.rev_arrow).getVisibility() == View.GONE);
        assertEquals(1, vehicle(5005).get("VehicleState").getAsInt());

        details.findViewById(R.id.modify).performClick();
        modify = next(details);
        // Clearing the stock number makes save refuse: the screen stays open and an alert shows.
        type(modify, R.id.modify_stock_number_txt_field, "");
        modify.findViewById(R.id.save).performClick();
        assertFalse(modify.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void removeOption() throws Exception {
        final InventoryDetailsActivity details = openDetails(5003);
        details.findViewById(R.id.options).performClick();
        ViewGroup options = (ViewGroup) details.findViewById(R.id.detail_vehicle_options_layout);
        // Child 0 of the options layout is not an option row, so the first option is child 1; in a
        // row, child 0 holds the option's text and child 1 the delete view.
        ViewGroup firstRow = (ViewGroup) options.getChildAt(1);
        String removed = ((TextView) firstRow.getChildAt(0)).getText().toString();
        // The swipe is what makes the row's delete view visible.
        swipeLeft(firstRow);
        View delete = firstRow.getChildAt(1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The options heading counts one option fewer once the removal is saved.
        waitFor("the option to go", () -> text(details, R.id.options).equals("Options - 3"));
        assertFalse(texts(options).contains(removed));
        assertFalse(vehicle(5003).getAsJsonArray("listOptions").toString().contains(removed));

        // A refused removal (here an expired session) keeps the list.
        Constants.userToken = "expired";
        // The first row is looked up again instead of reusing the row that was removed.
        firstRow = (ViewGroup) options.getChildAt(1);
        swipeLeft(firstRow);
        firstRow.getChildAt(1).performClick();
        // The refusal shows only as this toast, and the heading keeps its count.
        waitFor("the refusal", () -> "Unable to delete the option.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Options - 3", text(details, R.id.options));
    }

    @Test
    public void editComments() throws Exception {
        final InventoryDetailsActivity details = openDetails(5002);
        details.findViewById(R.id.comments).performClick();
        BaseActivity comments = next(details);
        // The comment editor opens holding the stored comment.
        assertEquals("One owner, dealer maintained.", text(comments, R.id.vechile_details_comments_edit_text));
        type(comments, R.id.vechile_details_comments_edit_text, "New tires, one owner.");
        comments.actionBarRightTitleView.performClick();
        // Saving finishes the comments screen; its result goes back to the details screen before
        // the toast is checked.
        waitFor("the save", comments::isFinishing);
        returnResult(details, comments);
        assertEquals("Comment saved successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("New tires, one owner.", vehicle(5002).get("VehicleComments").getAsString());
    }

    @Test
    public void vehicleHistoryReports() {
        InventoryDetailsActivity details = openDetails(5004);
        details.findViewById(R.id.carfax).performClick();
        final Activity carfax = next(details);
        // An unpurchased report asks first; the positive button buys it, and the report arrives as
        // HTML through loadDataWithBaseURL.
        alert("A Carfax report has not been purchased for this vehicle. Purchase it now?")
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the CARFAX report", () -> shadowOf(webView(carfax)).getLastLoadDataWithBaseURL() != null);
        // data holds the HTML of the last loadDataWithBaseURL call.
        String html = shadowOf(webView(carfax)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("CARFAX Vehicle History Report") && html.contains("1GCUYDED4MR000128"));

        details.findViewById(R.id.autocheck).performClick();
        final Activity autoCheck = next(details);
        // The second report loads without a purchase prompt.
        waitFor("the AutoCheck report", () -> shadowOf(webView(autoCheck)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView(autoCheck)).getLastLoadDataWithBaseURL().data.contains("AutoCheck Vehicle History Report"));
    }

    /** Declining the purchase closes the report; a refused call shows the server's code. */
    @Test
    public void reportErrors() throws Exception {
        InventoryDetailsActivity details = openDetails(5001);
        details.findViewById(R.id.carfax).performClick();
        final Activity carfax = next(details);
        // Declining finishes the report screen.
        alert("Purchase it now?").getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the report to close", carfax::isFinishing);

        // With this token the server answers 401, and the alert shows that code.
        Constants.userToken = "expired";
        details.findViewById(R.id.carfax).performClick();
        // Takes the started report screen off the queue; only the alert is checked.
        next(details);
        alert("A server error occurred (401).");

        // A failed AutoCheck call is told, also when the screen is re-created before its answer and after it.
        ActivityController<Activity> autoCheck;
        // The socket, on a free loopback port with a backlog of 50, accepts connections but never
        // reads or answers, so the call waits; leaving the try block closes it, and the waiting
        // call then fails.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // takes the calls, answers none
            // Points the app's server calls at the silent socket.
            System.setProperty("ivm.server", "http://127.0.0.1:" + silent.getLocalPort() + "/4.6/api/");
            details.findViewById(R.id.autocheck).performClick();
            autoCheck = nextController(details);
            // Re-created while the call still waits for its answer.
            autoCheck.recreate();
        }
        // Once the socket closes, the failed call shows this alert.
        alert("Auto Check is not enabled.");
        // Re-created again after the answer; the alert must still be showing once background work
        // ends.
        autoCheck.recreate();
        finishBackgroundWork();
        assertTrue(alert("Auto Check is not enabled.").isShowing());
    }

    @Test
    public void playVideo() {
        InventoryDetailsActivity details = openDetails(5006);
        details.findViewById(R.id.video_layout).performClick();
        ViewGroup videos = (ViewGroup) details.findViewById(R.id.videos_list_layout);
        // The video list is filled when the videos heading is clicked.
        assertTrue(texts(videos).contains("DS Video"));
        videos.findViewById(R.id.video_dynamic_view).performClick();
        Activity video = next(details);
        String url = shadowOf(webView(video)).getLastLoadedUrl();
        // The loaded URL carries the vehicle key 5006 as its id, followed by a w parameter.
        assertTrue(url, url.startsWith("https://video.dealers.example/walkaround?id=5006&w="));
    }

    @Test
    public void emailBrochureOrVideo() {
        final InventoryDetailsActivity details = openDetails(5006);
        details.actionBarRightTitleView.performClick();
        final BaseActivity send = next(details);
        final Spinner designs = (Spinner) send.findViewById(R.id.brochure_spinner);
        // select calls the listener directly, so the test waits for it to be set along with all
        // three designs.
        waitFor("the designs", () -> designs.getCount() == 3 && designs.getOnItemSelectedListener() != null);
        // The first design is selected by default.
        assertEquals("Classic Brochure", designs.getSelectedItem());
        select(designs, 1);
        type(send, R.id.inventory_send_details_main_layout_email_edt_txt, "buyer@example.com");
        send.findViewById(R.id.btn_send).performClick();
        // Sending starts the share service, which Robolectric records instead of running.
        Intent mail = shadowOf(send).getNextStartedService();
        assertEquals(VehicleDetailsShareService.class.getName(), mail.getComponent().getClassName());
        // Built as vehicle key, then the chosen design position 1, then the typed address: 5006, 1
        // and the address give this value.
        assertEquals("5006/1/buyer@example.com", mail.getStringExtra(VehicleDetailsShareService.PARAM_URL));
        assertEquals("\"This 2022 Jeep Wrangler may be of interest to you ...\"", mail.getStringExtra(VehicleDetailsShareService.MESSAGE));
        // Runs onHandleIntent on the test thread; the service then shows its sent message as a
        // toast.
        Robolectric.buildIntentService(VehicleDetailsShareService.class, mail).handleIntent();
        assertEquals(VehicleDetailsShareService.EMAIL_SENT_MSG, ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.video_layout).performClick();
        // The send button in the video list opens a send screen of its own for the video.
        details.findViewById(R.id.video_dynamic_send).performClick();
        final BaseActivity video = next(details);
        type(video, R.id.inventory_send_details_main_layout_email_edt_txt, "buyer@example.com");
        video.findViewById(R.id.btn_send).performClick();
        // A sent video shows this toast and the send screen finishes.
        waitFor("the video mail", () -> "Successfully Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(video.isFinishing());
    }
}
