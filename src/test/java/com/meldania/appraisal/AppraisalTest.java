/*
 * Exercises the appraisal screens end to end. Each test signs in, reaches the list, details or add
 * screen by clicking as a user would, then checks both the visible text and the record fetched
 * back from the server. The helpers build on one another: openList feeds openDetails, editable
 * adds a reappraisal on top, and saveFrom drives one details sub-screen and returns its result by
 * hand. Constants.userToken and Constants.appraisalDetailItem are the shared state the tests read,
 * and some tests swap the token to force refusals. Loads are awaited by watching screen text
 * rather than waiting fixed times.
 */
package com.meldania.appraisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.addinventory.AddInventoryActivity;
import com.meldania.appraisal.models.AppraisalResultsItem;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

/** Appraisals: list, create, view, radius, reappraise, edit, archive, and adding one to inventory, from sign-in through the app's screens against the stand-in. */
public class AppraisalTest extends AppTestBase {

    /** Signs in and opens the appraisal list with the bottom bar's Appraisal button. */
    private static AppraisalListActivity openList() {
        Activity landing = signIn();
        landing.findViewById(R.id.drawer_home_button_appraisal).performClick();
        AppraisalListActivity list = next(landing);
        // The title shows the count after the "Appraisals - " prefix. Once the title starts with
        // that prefix, the list has finished loading.
        waitFor("the appraisals", () -> list.actionBarCenterTitleView.getText().toString().startsWith("Appraisals - "));
        return list;
    }

    private static ListView rows(AppraisalListActivity list) {
        // The rows belong to the AppraisalListFragment added under the tag "fragment".
        return ((AppraisalListFragment) list.getSupportFragmentManager().findFragmentByTag("fragment")).getListView();
    }

    private static void click(ListView rows, int position) {
        // A row view is built from the adapter and passed to performItemClick, so the list's item
        // click listener runs as it would for a tap. The position also serves as the row id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    private static AppraisalDetailsActivity shown(AppraisalDetailsActivity details) {
        // "Book Values (Retail)" appears only once the details are filled in, so every screen that
        // shown returns has loaded.
        waitFor("the details", () -> screenText(details).contains("Book Values (Retail)"));
        return details;
    }

    /** Opens the first appraisal that the search words find. */
    private static AppraisalDetailsActivity openDetails(String words) {
        AppraisalListActivity list = openList();
        // Submitting the query filters the list, and row 0 is the first match.
        list.actionBarSearchView.setQuery(words, true);
        click(rows(list), 0);
        return shown(next(list));
    }

    /** Opens an appraisal and reappraises it: the new appraisal is the editable one. */
    private static AppraisalDetailsActivity editable(String words) {
        AppraisalDetailsActivity details = openDetails(words);
        // On a read-only appraisal the action bar's right text is Reappraise. Clicking it replaces
        // the screen with the new appraisal's details.
        details.actionBarRightTitleView.performClick();
        return shown(next(details));
    }

    /** Opens a details sub-screen, lets the test edit it, saves, and hands the result back to details. */
    private static AppraisalDetailsActivity saveFrom(AppraisalDetailsActivity details, int button, int save, Consumer<Activity> edit) {
        details.findViewById(button).performClick();
        // The start request is peeked, not consumed, so its intent can be handed back later with
        // receiveResult. next then takes the same started activity and builds the sub-screen.
        Intent request = shadowOf(details).peekNextStartedActivityForResult().intent;
        BaseActivity sub = next(details);
        edit.accept(sub);
        (save == 0 ? sub.actionBarRightTitleView : sub.findViewById(save)).performClick();
        // Sub-screens finish after a successful save, so isFinishing marks the end of the
        // asynchronous save.
        waitFor("the save", sub::isFinishing);
        // Robolectric does not carry results between activities by itself. The sub-screen's result
        // code and intent are therefore passed to the details screen by hand. The details screen
        // then starts another details screen, and that one is returned.
        shadowOf(details).receiveResult(request, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        return shown(next(details));
    }

    /** The texts of the dialogs on screen. */
    private static String dialogs() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and later dismissed stay in the shown list, so only those
            // still showing add their text.
            out.append(d.isShowing() ? texts(d.getWindow().getDecorView()) : "");
        }
        return out.toString();
    }

    /** The appraisal as the stand-in keeps it, read through its API. */
    private static JsonObject stored(int key) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "Appraisal/" + key).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        c.setDoOutput(true);
        // Closing the output stream without writing anything sends an empty POST body. The
        // response is then parsed as one JSON object.
        c.getOutputStream().close();
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject();
    }

    /** Picks an item as the dropdown offers it (from the adapter: some lists grow without a notify). */
    private static void pick(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared by their String.valueOf text and the first match is selected. If
            // nothing matches, the test fails with an AssertionError instead of leaving the
            // selection unchanged.
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    @Test
    public void listFilterAndOpenAppraisals() {
        AppraisalListActivity list = openList();
        // The title counts the rows shown: two before the search, and one after the two-word
        // query.
        assertEquals("Appraisals - 2", list.actionBarCenterTitleView.getText().toString());
        list.actionBarSearchView.setQuery("camry maria", true);
        assertEquals("Appraisals - 1", list.actionBarCenterTitleView.getText().toString());
        click(rows(list), 0);
        // The click only records the details intent. The item it carries must be appraisal 301,
        // the one the query matched.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(AppraisalDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(301, ((AppraisalResultsItem) opened.getSerializableExtra("appraisalResultsItem")).getAppraisalKey());
    }

    @Test
    public void createAppraisal() throws Exception {
        AppraisalListActivity list = openList();
        list.actionBarRightTitleView.performClick();
        AddAppraisalActivity add = next(list);
        type(add, R.id.vin, "1GCUYDED2MZ004405");
        Spinner style = (Spinner) add.findViewById(R.id.style);
        // Typing a full VIN starts a decode. The style spinner leaving position 0 shows the decode
        // has filled in the vehicle.
        waitFor("the decoded vehicle", () -> style.getSelectedItemPosition() > 0);
        type(add, R.id.mileage, "12000");
        pick((Spinner) add.findViewById(R.id.salesperson_spinner), "Dana Miller");
        add.findViewById(R.id.save).performClick();
        // Saving leads straight to the new appraisal's details. Constants.appraisalDetailItem then
        // holds its key, which is used to read the record back.
        AppraisalDetailsActivity details = shown(next(add));
        assertTrue(screenText(details).contains("2021 Chevrolet Silverado 1500 LT Crew Cab 4WD, 1GCUYDED2MZ004405, 12,000 miles"));
        JsonObject saved = stored(Constants.appraisalDetailItem.getAppraisalKey());
        assertEquals("Dana Miller", saved.get("SalesPerson").getAsString());
        // The record has the alert flag set and the TitianiumKey of the style the decode selected,
        // although the test set neither one directly.
        assertTrue(saved.get("AlertSalesPerson").getAsBoolean());
        assertEquals(320006, saved.get("TitianiumKey").getAsInt());
    }

    @Test
    public void viewDetails() {
        AppraisalDetailsActivity details = openDetails("camry");
        String screen = screenText(details);
        assertTrue(screen, screen.contains("2020 Toyota Camry SE Sedan 4D, $19,800, 4T1G11AK0LU004401, 26,800 miles, Maria Gonzalez"));
        assertTrue(screen, screen.contains("Iconic Silver / Black Cloth, 2"));
        assertTrue(screen, screen.contains("Competitive Information - 6"));
        assertTrue(screen, screen.contains("KBB (Very Good):, $24,398 (Trade-In), MMR (Average):, $25,695 (Wholesale)"));
        assertTrue(screen, screen.endsWith("Appraisals, Details, Reappraise]"));
        // An existing appraisal opens read-only, so its market radius cannot change until it is
        // reappraised.
        assertFalse(details.findViewById(R.id.appraisal_market_radius_spinner).isEnabled());
    }

    @Test
    public void changeMarketRadius() throws Exception {
        AppraisalDetailsActivity details = editable("f-150");
        // Only the reappraised copy accepts the change. Picking 50 Miles reloads the details as a
        // new screen, and both that screen's spinner and the stored MarketRadius must show 50.
        pick((Spinner) details.findViewById(R.id.appraisal_market_radius_spinner), "50 Miles");
        AppraisalDetailsActivity again = shown(next(details));
        assertEquals("50 Miles", String.valueOf(((Spinner) again.findViewById(R.id.appraisal_market_radius_spinner)).getSelectedItem()));
        assertEquals(50, stored(Constants.appraisalDetailItem.getAppraisalKey()).get("MarketRadius").getAsInt());
    }

    @Test
    public void reappraise() throws Exception {
        AppraisalDetailsActivity details = openDetails("camry");
        details.actionBarRightTitleView.performClick();
        AppraisalDetailsActivity again = shown(next(details));
        // Reappraising finishes the old screen. The new one shows an unmapped vehicle and an empty
        // right title, so it offers no further Reappraise.
        assertTrue(details.isFinishing());
        assertTrue(screenText(again).contains("(Select Mapping)"));
        assertEquals("", again.actionBarRightTitleView.getText().toString());
        // The copy gets a new key with Status 1 and the signed-in appraiser. The original 301
        // moves to Status 2, the same status archiveAppraisal expects after archiving.
        int key = Constants.appraisalDetailItem.getAppraisalKey();
        assertTrue(key != 301);
        assertEquals(1, stored(key).get("Status").getAsInt());
        assertEquals("Jordan Lee", stored(key).get("Appraiser").getAsString());
        assertEquals(2, stored(301).get("Status").getAsInt());
    }

    @Test
    public void editValues() throws Exception {
        // Expected sale price and notes are typed on the appraisal info sub-screen, which saves
        // from its action bar.
        AppraisalDetailsActivity details = saveFrom(editable("f-150"), R.id.appraisal, 0, a -> {
            type(a, R.id.appraisal_info_expected_sale_price_edit, "35000");
            type(a, R.id.appraisal_info_notes_edit, "Needs tires");
        });
        // The appraised value follows: expected sale price - reconditioning (900) - profit objective (3000).
        assertTrue(screenText(details).contains("2019 Ford F-150 XLT SuperCrew 4WD, $31,100"));
        JsonObject saved = stored(Constants.appraisalDetailItem.getAppraisalKey());
        assertEquals(35000, saved.get("ExpectedSalePrice").getAsInt());
        assertEquals("Needs tires", saved.get("Notes").getAsString());
    }

    @Test
    public void priceTooLargeIsReportedAndCanBeCorrected() {
        AppraisalDetailsActivity details = editable("f-150");
        details.findViewById(R.id.appraisal).performClick();
        BaseActivity info = next(details);
        // The oversized price makes the save fail with the generic alert. The field stays enabled
        // and the screen stays open, so the value can be corrected.
        type(info, R.id.appraisal_info_expected_sale_price_edit, "99999999999999");
        info.actionBarRightTitleView.performClick();
        assertTrue(dialogs(), dialogs().contains("An unexpected error occurred."));
        assertTrue(info.findViewById(R.id.appraisal_info_expected_sale_price_edit).isEnabled());
        assertFalse(info.isFinishing());
    }

    @Test
    public void editVehicle() throws Exception {
        AppraisalDetailsActivity details = saveFrom(editable("f-150"), R.id.vehicle, R.id.reappraisal_update, a -> {
            Spinner trim = (Spinner) a.findViewById(R.id.reappraisal_trim_spinner);
            // The trim spinner is fed by a touch, so an ACTION_DOWN is dispatched. The test then
            // waits for more than two entries before picking the new trim.
            trim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            waitFor("the trims", () -> trim.getCount() > 2);
            pick(trim, "Lariat");
            Spinner style = (Spinner) a.findViewById(R.id.reappraisal_style_spinner);
            // Picking a trim reloads the styles, and the style selection leaves position 0 once
            // that is done.
            waitFor("the styles", () -> style.getSelectedItemPosition() > 0);
            type(a, R.id.reappraisal_mileage_edit, "51000");
        });
        String screen = screenText(details);
        assertTrue(screen, screen.contains("2019 Ford F-150 Lariat SuperCrew 4WD, $27,500, 1FTEW1EP4KU004402, 51,000 miles"));
        assertTrue(screen, screen.contains("Agate Black / Black Cloth"));
        // The stored TitianiumKey follows the new trim and style.
        assertEquals(320002, stored(Constants.appraisalDetailItem.getAppraisalKey()).get("TitianiumKey").getAsInt());
    }

    @Test
    public void editCustomer() throws Exception {
        AppraisalDetailsActivity details = saveFrom(editable("f-150"), R.id.customer, 0, a -> {
            // The name is typed in lower case, and the details show it with each word capitalized.
            // The email must be stored exactly as typed.
            type(a, R.id.appraisal_customer_name_edit, "tom becker jr");
            type(a, R.id.appraisal_customer_email_edit, "tom@mail.example");
        });
        assertTrue(screenText(details).contains("Tom Becker Jr"));
        assertEquals("tom@mail.example", stored(Constants.appraisalDetailItem.getAppraisalKey()).get("CustomerEmail").getAsString());
    }

    @Test
    public void archiveAppraisal() throws Exception {
        AppraisalListActivity list = openList();
        ListView rows = rows(list);
        // Row 1 is appraisal 302. The long-click listener is called directly, with position and id
        // 1 and a null view.
        assertEquals(302, ((AppraisalResultsItem) rows.getItemAtPosition(1)).getAppraisalKey());
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        // After the archive the list reloads to one row, and the stored Status becomes 2.
        waitFor("the reloaded list", () -> list.actionBarCenterTitleView.getText().toString().equals("Appraisals - 1"));
        assertFalse(screenText(list).contains("F-150"));
        assertEquals(2, stored(302).get("Status").getAsInt());
    }

    @Test
    public void aRefusedListIsEmpty() {
        Activity landing = signIn();
        // With a token the server refuses, the list must show zero appraisals and its empty
        // message rather than an error.
        Constants.userToken = "expired";
        landing.findViewById(R.id.drawer_home_button_appraisal).performClick();
        AppraisalListActivity list = next(landing);
        waitFor("the empty list", () -> list.actionBarCenterTitleView.getText().toString().equals("Appraisals - 0"));
        assertTrue(screenText(list).contains("No appraisals found."));
    }

    @Test
    public void refusedArchiveAndReappraiseAreReported() {
        AppraisalListActivity list = openList();
        // The valid token is kept so it can be restored once the refused archive has been seen.
        // The failed archive must leave the count at 2.
        String token = Constants.userToken;
        Constants.userToken = "expired";
        ListView rows = rows(list);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        waitFor("the alert", () -> dialogs().contains("An unexpected error occurred."));
        assertEquals("Appraisals - 2", list.actionBarCenterTitleView.getText().toString());
        Constants.userToken = token;
        click(rows, 0);
        AppraisalDetailsActivity details = shown(next(list));
        // A refusal (401) reaches ReAppraisalTask as a body it parses; a failed connection is its error.
        pointAtAClosedPort();
        details.actionBarRightTitleView.performClick();
        waitFor("the alert", () -> dialogs().contains("Unable to reappraise."));
        assertTrue(shadowOf(details).peekNextStartedActivity() == null);
    }

    @Test
    public void readOnlyAppraisalOpensReadOnlyScreens() {
        AppraisalDetailsActivity details = openDetails("camry");
        // A read-only appraisal opens each sub-screen with disabled fields and an empty right
        // title, so there is nothing to save from.
        details.findViewById(R.id.appraisal).performClick();
        BaseActivity info = next(details);
        assertFalse(info.findViewById(R.id.appraisal_info_expected_sale_price_edit).isEnabled());
        assertFalse(info.findViewById(R.id.salesperson_spinner).isShown()); // the staff show as text
        assertEquals("", info.actionBarRightTitleView.getText().toString());
        details.findViewById(R.id.customer).performClick();
        BaseActivity customer = next(details);
        assertFalse(customer.findViewById(R.id.appraisal_customer_name_edit).isEnabled());
        assertEquals("", customer.actionBarRightTitleView.getText().toString());
    }

    @Test
    public void missingValuesAreListedAndADuplicateVinWarned() {
        AppraisalListActivity list = openList();
        list.actionBarRightTitleView.performClick();
        AddAppraisalActivity add = next(list);
        // Saving an empty form lists the missing fields, Year through Mileage, as bullet lines in
        // one alert.
        add.findViewById(R.id.save).performClick();
        String alert = dialogs();
        assertTrue(alert, alert.contains("Please enter the missing values:\n\u2022 Year\n\u2022 Make\n\u2022 Model\n\u2022 Trim\n\u2022 Style\n\u2022 Mileage"));
        // Typing the VIN of an existing appraisal raises the duplicate warning by itself, without
        // a save.
        type(add, R.id.vin, "4T1G11AK0LU004401");
        waitFor("the warning", () -> dialogs().contains("An appraisal with this VIN already exists."));
    }

    @Test
    public void addToInventoryFromAnAppraisal() {
        AppraisalDetailsActivity details = openDetails("camry");
        // The appraised vehicle is carried into the add-inventory screen, which fills in
        // asynchronously. Saving there opens the new vehicle's inventory details.
        details.findViewById(R.id.save_appraisal).performClick();
        AddInventoryActivity add = next(details);
        waitFor("the appraised vehicle", () -> screenText(add).contains("Sedan 4D"));
        add.findViewById(R.id.add_inventory_save).performClick();
        InventoryDetailsActivity vehicle = next(add);
        waitFor("the new vehicle", () -> screenText(vehicle).contains("4T1G11AK0LU004401"));
        // The color text is matched exactly, including the two spaces after the slash, as the
        // inventory details screen shows it.
        assertTrue(screenText(vehicle), screenText(vehicle).contains(
                "2020 Toyota Camry SE Sedan 4D, $24,400, 26,800, LU004401, 4T1G11AK0LU004401, Iconic Silver /  Black Cloth"));
    }
}
