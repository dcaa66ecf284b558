/*
 * Robolectric UI tests of the reconditioning area: search by filters, by free text and by stock
 * number, a scan that lands here, stepping a vehicle between reconditioning steps, editing the
 * current step's note and opening a row's inventory details. searchStock narrows the list to one
 * row, which lets row and rowText read the list's first child view. Each change is confirmed by
 * searching again, which reads back what was stored.
 */
package com.meldania.reconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.meldania.R;
import com.meldania.comments.CommentsActivity;
import com.meldania.home.HomeActivity;
import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.pricing.AreaTestBase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ReconditioningTest extends AreaTestBase {

    private ReconditioningActivity openReconditioning() {
        Activity landing = signIn();
        final ReconditioningActivity r = drawer(landing, "Reconditioning");
        waitFor("the reconditioning filters", () -> r.findViewById(R.id.advanced_search_main_search).getVisibility() == View.VISIBLE);
        settle(); // the filters are fetched again on the fragment's resume
        return r;
    }

    private static ListView results(final Activity r) {
        final ListView list = (ListView) r.findViewById(R.id.list);
        // A non-null adapter marks the first result set. settle lets the remaining work finish
        // before the caller reads the list.
        waitFor("reconditioning results", () -> list.getAdapter() != null);
        settle();
        return list;
    }

    /** Searches the vehicle with the stock number, so its row is the only one. */
    private ReconditioningActivity searchStock(String stock) {
        ReconditioningActivity r = openReconditioning();
        ((EditText) r.findViewById(R.id.advanced_search_child_editText)).setText(stock);
        r.findViewById(R.id.advanced_search_main_search).performClick();
        results(r);
        assertTrue(screenText(r).contains("Search Results - 1"));
        return r;
    }

    private static View row(Activity r) {
        // getChildAt(0) returns the first visible row view, not adapter item 0. With a single
        // result the two are the same row.
        return ((ListView) r.findViewById(R.id.list)).getChildAt(0);
    }

    /** The texts of the only row, with the no-break spaces the step names are shown with made plain. */
    private static String rowText(Activity r) {
        return texts(row(r)).toString().replace('\u00a0', ' ');
    }

    @Test
    public void searchReconditioningByFiltersAndFreeText() {
        addCopies("vehicles", 0, "VehicleKey", 9000, 22); // 26 vehicles of lot 1001 in reconditioning: two pages
        // Each vehicle keyed 9000 or above gets the stock number "P" plus its key, for example
        // P9000.
        for (JsonElement v : standInData("vehicles")) {
            if (v.getAsJsonObject().get("VehicleKey").getAsLong() >= 9000) {
                v.getAsJsonObject().addProperty("StockNumber", "P" + v.getAsJsonObject().get("VehicleKey"));
            }
        }
        ReconditioningActivity r = openReconditioning();
        r.findViewById(R.id.advanced_search_main_search).performClick();
        final ListView list = results(r);
        assertTrue(screenText(r).contains("Search Results - 26"));
        assertEquals(25 + 1, list.getAdapter().getCount());
        // Position 25 is the footer of the first page of 25 rows.
        list.performItemClick(null, 25, 25); // the footer row opens nothing
        assertTrue(shadowOf(r).peekNextStartedActivity() == null);
        list.setSelection(25);
        waitFor("the second page", () -> list.getAdapter().getCount() == 26 + 1);

        // Going back returns to the filters in the same activity, which is why the Model spinner
        // is picked on r.
        r.onBackPressed();
        pick(r.findViewById(R.id.advanced_search_main_layout), "Model", "Explorer");
        r.findViewById(R.id.advanced_search_main_search).performClick();
        results(r);
        assertTrue(screenText(r).contains("Search Results - 1"));
        assertTrue(screenText(r).contains("2020 Ford Explorer XLT Sport Utility 4D"));

        // Submitting free text starts a new ReconditioningActivity, so the results are read from
        // that activity.
        r.actionBarSearchView.setQuery("wrangler", true);
        ReconditioningActivity free = next(r);
        results(free);
        assertTrue(screenText(free).contains("2022 Jeep Wrangler Sport Unlimited 4WD"));
        assertTrue(screenText(free).contains("Search Results - 1"));

    }

    @Test
    public void scanFindsTheVehicleInReconditioning() {
        // The scanner stays behind the screens that a scan opens; the section visited last names the next scan's screen.
        ActivityController<HomeActivity> scanner = scanner(signIn(), "1FTEW1EP0KR000107");
        InventoryDetailsActivity details = next(scanner.get());
        // Opening Reconditioning from the details makes it the section visited last.
        ReconditioningActivity left = drawer(details, "Reconditioning");
        // Backs out of both screens until only the scanner is left.
        left.onBackPressed();
        details.onBackPressed();
        // The second code is set in the ivm.scan.code property between pause and resume, the point
        // at which the scanner scans again.
        scanner.pause();
        System.setProperty("ivm.scan.code", "1C4HJXDG3NR000142");
        scanner.resume();
        ReconditioningActivity r = next(scanner.get());
        results(r);
        assertTrue(rowText(r), rowText(r).contains("2022 Jeep Wrangler Sport Unlimited 4WD"));
        // The row shows the current step and the stock number.
        assertTrue(rowText(r), rowText(r).contains("Mechanical, NR000142"));
    }

    @Test
    public void moveToNextAndPreviousStep() {
        final ReconditioningActivity r = searchStock("KR000107");
        // The vehicle starts at Body Shop. Next moves it to Detail, Previous moves it back to Body
        // Shop, and Previous again moves it to Mechanical.
        assertTrue(rowText(r).contains("Body Shop"));
        row(r).findViewById(R.id.step_next).performClick();
        waitFor("the next step", () -> rowText(r).contains("Detail"));
        row(r).findViewById(R.id.step_previous).performClick();
        waitFor("the previous step", () -> rowText(r).contains("Body Shop"));
        row(r).findViewById(R.id.step_previous).performClick();
        waitFor("the step before", () -> rowText(r).contains("Mechanical"));

        // A fresh search still shows Mechanical, so the step moves were stored and not only shown
        // on screen.
        ReconditioningActivity again = searchStock("KR000107");
        assertTrue(rowText(again).contains("Mechanical"));
    }

    @Test
    public void editCurrentStepNote() {
        final ReconditioningActivity r = searchStock("NR000142");
        row(r).findViewById(R.id.btn_dayin_step_edit).performClick();
        // The intent is kept so the editor's result can be handed back to r further down.
        Intent started = shadowOf(r).peekNextStartedActivityForResult().intent;
        CommentsActivity c = next(r);
        // The editor opens filled with the step's current note.
        assertEquals("Brake pads ordered", ((EditText) c.findViewById(R.id.vechile_details_comments_edit_text)).getText().toString());
        type(c, R.id.vechile_details_comments_edit_text, "Pads fitted, road test next");
        c.actionBarRightTitleView.performClick();
        waitFor("the note saved", c::isFinishing);
        // Delivers the editor's result to r, and settle lets the row refresh before the new
        // search.
        shadowOf(r).receiveResult(started, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        settle();

        ReconditioningActivity again = searchStock("NR000142");
        row(again).findViewById(R.id.btn_dayin_step_edit).performClick();
        CommentsActivity c2 = next(again);
        assertEquals("Pads fitted, road test next", ((EditText) c2.findViewById(R.id.vechile_details_comments_edit_text)).getText().toString());
    }

    @Test
    public void openInventoryDetails() {
        ReconditioningActivity r = searchStock("MR000128");
        ((ListView) r.findViewById(R.id.list)).performItemClick(row(r), 0, 0);
        InventoryDetailsActivity d = next(r);
        settle();
        // The key travels as a Long extra, so it must be compared with 5004L. An Integer 5004
        // would not be equal to it.
        assertEquals(5004L, d.getIntent().getSerializableExtra("VehicleKey"));
        assertTrue(screenText(d).contains("MR000128"));
    }
}
