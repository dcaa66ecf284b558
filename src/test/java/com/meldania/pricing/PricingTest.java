/*
 * Robolectric UI tests of the pricing area. Each test signs in, opens Pricing from the drawer,
 * runs a search and checks the result list, or it opens the pricing details of the first result to
 * check market radius, price edits, option deletion and comments. Each saved change is confirmed
 * by calling openDetails again, which signs in and searches from the start and so shows what was
 * stored. Item counts in the list assertions include one footer entry after the result rows.
 */
package com.meldania.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;
import android.widget.ListView;

import com.meldania.R;
import com.meldania.comments.CommentsActivity;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.pricing.details.PricingDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PricingTest extends AreaTestBase {

    /**
     * Treats a visible main search button as the sign that the filter screen is ready to use.
     */
    private PricingSearchFilterActivity openPricing() {
        Activity landing = signIn();
        final PricingSearchFilterActivity p = drawer(landing, "Pricing");
        waitFor("the pricing filters", () -> p.findViewById(R.id.advanced_search_main_search).getVisibility() == View.VISIBLE);
        return p;
    }

    private static ListView results(final Activity p) {
        final ListView list = (ListView) p.findViewById(R.id.list);
        // A non-null adapter marks the first result set. settle then gives pending work time to
        // finish before callers read the list or the screen text.
        waitFor("pricing results", () -> list.getAdapter() != null);
        settle();
        return list;
    }

    @Test
    public void searchPricingByFiltersAndFreeText() {
        addCopies("vehicles", 0, "VehicleKey", 9000, 22); // 26 Fords of lot 1001: the last on a second page
        PricingSearchFilterActivity p = openPricing();
        pick(p.findViewById(R.id.advanced_search_main_layout), "Make", "Ford");
        p.findViewById(R.id.advanced_search_main_search).performClick();
        final ListView list = results(p);
        assertTrue(screenText(p).contains("Search Results - 26"));
        assertEquals(25 + 1, list.getAdapter().getCount()); // rows and the footer
        // Selecting position 25, the footer, brings the list to its end. The test then expects the
        // 26th row to be appended, giving 26 + 1 entries.
        list.setSelection(25);
        waitFor("the second page", () -> list.getAdapter().getCount() == 26 + 1);

        // Submitting the query starts a new PricingSearchFilterActivity, so the results are read
        // from that activity and not from p.
        p.actionBarSearchView.setQuery("explorer", true);
        PricingSearchFilterActivity free = next(p);
        ListView found = results(free);
        assertTrue(screenText(free).contains("2020 Ford Explorer XLT Sport Utility 4D"));
        // 2 entries are the single matching row and the footer.
        assertEquals(2, found.getAdapter().getCount());
    }

    @Test
    public void freeTextWithDoubleSpaceFindsRows() {
        PricingSearchFilterActivity p = openPricing();
        p.findViewById(R.id.advanced_search_main_search).performClick();
        results(p);
        p.actionBarSearchView.setQuery("ford  explorer", true); // an empty word between the two
        PricingSearchFilterActivity free = next(p);
        ListView found = results(free);
        assertTrue(screenText(free).contains("2020 Ford Explorer XLT Sport Utility 4D"));
        assertEquals(1 + 1, found.getAdapter().getCount()); // the row and the footer
    }

    @Test
    public void tapOnResultsFooterDoesNothing() {
        PricingSearchFilterActivity p = openPricing();
        p.findViewById(R.id.advanced_search_main_search).performClick();
        ListView list = results(p);
        // The footer comes after all rows, so its position is the count minus one.
        int footer = list.getAdapter().getCount() - 1;
        // Passes the footer's own view, position and id, so the list's item listener gets the same
        // arguments a real tap would give it.
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        settle();
        // No started activity shows that the click on the footer position opened nothing.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void searchWithoutMatchesShowsNoResults() {
        PricingSearchFilterActivity p = openPricing();
        ((EditText) p.findViewById(R.id.advanced_search_child_editText)).setText("zz999");
        p.findViewById(R.id.advanced_search_main_search).performClick();
        ListView list = results(p);
        assertEquals(1, list.getAdapter().getCount()); // the footer only
        assertEquals(View.VISIBLE, p.findViewById(R.id.activity_search_no_result_item_txtview).getVisibility());
        assertTrue(screenText(p).contains("Search Results"));
        // With no matches the heading has no " - count" suffix, so "Search Results" appears but
        // "Search Results - " does not.
        assertTrue(!screenText(p).contains("Search Results - "));
    }

    /** Opens the pricing details of the first result (the 2022 Jeep Wrangler, vehicle 5006). */
    private PricingDetailsActivity openDetails() {
        PricingSearchFilterActivity p = openPricing();
        p.findViewById(R.id.advanced_search_main_search).performClick();
        // Clicks position 0, the first result row, with a null view, so the listener gets only the
        // position and id.
        results(p).performItemClick(null, 0, 0);
        final PricingDetailsActivity d = next(p);
        // A filled stock number marks the analysis as loaded.
        waitFor("the pricing analysis", () -> text(d, R.id.pricing_stock_number).length() > 0);
        settle();
        return d;
    }

    @Test
    public void pricingAnalysisWithMarketRadius() {
        final PricingDetailsActivity d = openDetails();
        String shown = screenText(d);
        assertTrue(shown.contains("2022 Jeep Wrangler Sport Unlimited 4WD"));
        assertTrue(shown.contains("100 Miles"));
        // At the default 100 miles, the heading count and the market size agree on 6 vehicles.
        assertEquals("Competitive Information - 6", text(d, R.id.competitive_information));
        assertEquals("6", text(d, R.id.pricing_market_size));

        pick(d.findViewById(R.id.mainScrollView), "Market Radius", "25 Miles");
        // The market size moving off 6 shows that the analysis was fetched again for the smaller
        // radius.
        waitFor("the analysis at 25 miles", () -> !text(d, R.id.pricing_market_size).equals("6"));
        settle();
        // The chosen radius is also written into the dealer info, where it reads back as 25.
        assertEquals(25, (int) CurrentDealerInfo.getDealerInfo(d).getMarketRadius());
    }

    @Test
    public void updateListPrice() {
        final PricingDetailsActivity d = openDetails();
        EditText price = (EditText) d.findViewById(R.id.pricing_price);
        price.setText("$33,900");
        // Enter commits the typed price, so the derived fields update before anything is saved.
        price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // before Save: the profit over the ACV ($33,000) and the market position follow the new price
        assertEquals("$900", text(d, R.id.pricing_profit));
        assertEquals(d.getString(R.string.market_position_below), text(d, R.id.pricing_market_position));
        // The right action bar title is visible after the edit and is clicked here as Save.
        assertEquals(View.VISIBLE, d.actionBarRightTitleView.getVisibility());
        d.actionBarRightTitleView.performClick();
        // The difference field shows -$975 for the saved $33,900 once the save has completed.
        waitFor("the saved price", () -> text(d, R.id.pricing_difference).equals("-$975"));
        settle();
        assertEquals("$33,900", text(d, R.id.pricing_price));

        // A fresh search and details screen show the price that was stored, not the text typed
        // into the old screen.
        PricingDetailsActivity again = openDetails();
        assertEquals("$33,900", text(again, R.id.pricing_price));
    }

    @Test
    public void deleteOption() {
        final PricingDetailsActivity d = openDetails();
        // Clicking the title opens the options list.
        d.findViewById(R.id.pricing_option_title).performClick();
        LinearLayout options = (LinearLayout) d.findViewById(R.id.pricing_detail_vehicle_options_layout);
        // Child 0 of the layout is a divider, so child 1 is the first option row. Its child 0
        // holds the option name.
        ViewGroup row = (ViewGroup) options.getChildAt(1);
        assertEquals("Heated Seats", ((TextView) row.getChildAt(0)).getText().toString());
        // A down at x = 400 and an up at x = 250 make a 150-pixel swipe to the left. It reveals
        // the row's child 1, which the next step clicks to delete.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 10, 0));
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        row.getChildAt(1).performClick();
        // Deleting one of the four options makes the title count 3.
        waitFor("the option removed", () -> text(d, R.id.pricing_option_title).equals("Options - 3"));
        assertEquals("[Blind Spot Monitor, Navigation System, Sunroof]", texts(options).toString());

        PricingDetailsActivity again = openDetails();
        assertEquals("Options - 3", text(again, R.id.pricing_option_title));
    }

    @Test
    public void deleteEveryOption() {
        final PricingDetailsActivity d = openDetails();
        d.findViewById(R.id.pricing_option_title).performClick();
        LinearLayout options = (LinearLayout) d.findViewById(R.id.pricing_detail_vehicle_options_layout);
        // left is the count expected after each delete: 3, 2, 1, 0. Each pass deletes the first
        // remaining row.
        for (int left = 3; left >= 0; left--) {
            ViewGroup row = (ViewGroup) options.getChildAt(1); // the first row, after its divider
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 10, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 10, 0));
            row.getChildAt(1).performClick();
            final String title = "Options - " + left;
            waitFor("the option removed", () -> text(d, R.id.pricing_option_title).equals(title));
        }
        // "[]" shows that no option text remains in the layout.
        assertEquals("[]", texts(options).toString());
    }

    @Test
    public void editComments() {
        final PricingDetailsActivity d = openDetails();
        d.findViewById(R.id.pricing_comments).performClick();
        // The intent is kept because the test later passes it back with the result, calling
        // receiveResult itself.
        Intent started = shadowOf(d).peekNextStartedActivityForResult().intent;
        final CommentsActivity c = next(d);
        type(c, R.id.vechile_details_comments_edit_text, "Fresh tires, ready to sell");
        c.actionBarRightTitleView.performClick();
        waitFor("the comments saved", c::isFinishing);
        Intent result = shadowOf(c).getResultIntent();
        // Hands the comments screen's result code and intent to d, which then shows the
        // confirmation toast.
        shadowOf(d).receiveResult(started, shadowOf(c).getResultCode(), result);
        assertEquals("Successfully Saved Comment", ShadowToast.getTextOfLatestToast());

        PricingDetailsActivity again = openDetails();
        again.findViewById(R.id.pricing_comments).performClick();
        CommentsActivity c2 = next(again);
        assertEquals("Fresh tires, ready to sell", text(c2, R.id.vechile_details_comments_edit_text));

        // A non-ASCII character checks that the text survives the save and reload unchanged.
        type(c2, R.id.vechile_details_comments_edit_text, "Reifen gepr\u00fcft");
        c2.actionBarRightTitleView.performClick();
        // This result is never handed back to again, yet the third screen shows the text, so the
        // save alone stores it.
        waitFor("the second comments saved", c2::isFinishing);
        PricingDetailsActivity third = openDetails();
        third.findViewById(R.id.pricing_comments).performClick();
        assertEquals("Reifen gepr\u00fcft", text(next(third), R.id.vechile_details_comments_edit_text));
    }
}
