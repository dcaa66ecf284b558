/*
 * Covers the buy list screen: searching by data source, paging, opening a row's auction details,
 * removing rows and searching after the screen is re-created. Rows are added with addCopies, and
 * each test then goes through search, which signs in, opens the screen from the drawer, picks a
 * data source and starts the search. The list adapter holds one entry more than the rows loaded,
 * so 25 rows give a count of 25 + 1. Paging is driven by selecting that last entry, and removals
 * are checked both on screen and by searching again.
 */
package com.meldania.buylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.meldania.R;
import com.meldania.buylist.models.BuyList;
import com.meldania.auctions.details.AuctionDetailsActivity;
import com.meldania.pricing.AreaTestBase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

public class BuyListTest extends AreaTestBase {

    /** Signs in, opens the buy list from the drawer, picks the data source and searches. */
    private BuyListActivity search(String dataSource) {
        Activity landing = signIn();
        // drawer returns the opened screen already typed as BuyListActivity.
        final BuyListActivity b = drawer(landing, "Buy List");
        // Lets pending work finish so that the data source spinner exists before pick uses it.
        settle();
        // pick looks for the spinner labelled "Datasource" from the root view, so the whole screen
        // is searched.
        pick(b.findViewById(R.id.buylist_datasource_spinner).getRootView(), "Datasource", dataSource);
        settle();
        // The action bar's right title view starts the search.
        b.actionBarRightTitleView.performClick();
        final ListView list = (ListView) b.findViewById(R.id.list);
        waitFor("buy list results", () -> list.getAdapter() != null);
        // Waiting only for the adapter leaves the rest of the load to settle.
        settle();
        return b;
    }

    @Test
    public void viewBuyListByDataSourcePagedAndOpenVehicle() {
        addCopies("buyList", 0, "DealerBuyListKey", 100, 25); // 26 auction rows: the last on a second page
        BuyListActivity b = search("All Auctions");
        final ListView list = (ListView) b.findViewById(R.id.list);
        assertTrue(screenText(b).contains("Search Results - 26"));
        // The first page loads 25 of the 26 rows, plus the extra last entry.
        assertEquals(25 + 1, list.getAdapter().getCount());
        // Index 25 is the extra last entry; selecting it asks for the next page.
        list.setSelection(25);
        // 26 rows plus the extra entry gives 27 once the second page has arrived.
        waitFor("the second page", () -> list.getAdapter().getCount() == 26 + 1);
        // This text belongs to the row that arrives with the second page.
        assertTrue(screenText(b).contains("Austin Auto Auction Sale Date -12/18/2026"));

        // Clicks the first row with no view and id 0; the click opens the auction details.
        list.performItemClick(null, 0, 0);
        AuctionDetailsActivity details = next(b);
        // The details screen must be told it was opened from the buy list.
        assertTrue(details.getIntent().getBooleanExtra("FromBuyList", false));
        waitFor("the auction", () -> screenText(details).contains("Austin Auto Auction"));
    }

    @Test
    public void removeVehicleFromBuyList() {
        addCopies("buyList", 0, "DealerBuyListKey", 100, 25);
        BuyListActivity paged = search("All Auctions");
        final ListView rows = (ListView) paged.findViewById(R.id.list);
        // The key is read before the click, because the row it belongs to is about to go.
        long removed = ((BuyList) rows.getAdapter().getItem(0)).getDealerBuyListKey();
        rows.getChildAt(0).findViewById(R.id.remove_buylist_btn).performClick();
        // One row fewer on the first page: 24 rows plus the extra entry.
        waitFor("the row removed", () -> rows.getAdapter().getCount() == 24 + 1);
        // Index 24 is now the extra entry, so selecting it asks for the remaining rows.
        rows.setSelection(24);
        final View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        waitFor("paging to end", () -> footer.getVisibility() == View.GONE); // no page is asked for after this
        settle();
        Set<Long> keys = new HashSet<>();
        // Stops one short of the count to skip the extra last entry.
        for (int i = 0; i < rows.getAdapter().getCount() - 1; i++) {
            keys.add(((BuyList) rows.getAdapter().getItem(i)).getDealerBuyListKey());
        }
        // 26 rows minus the removed one leaves 25, plus the extra entry.
        assertEquals(25 + 1, rows.getAdapter().getCount());
        // A set of 25 keys means no row repeats across the pages.
        assertEquals(25, keys.size());
        assertTrue(!keys.contains(removed));
        assertTrue(screenText(paged).contains("Search Results - 25"));

        // The Market data source holds a single row, so removing it empties the list.
        BuyListActivity b = search("Market");
        ListView list = (ListView) b.findViewById(R.id.list);
        assertTrue(screenText(b).contains("1FTEW1EP0KM000217"));
        assertTrue(screenText(b).contains("Search Results - 1"));
        list.getChildAt(0).findViewById(R.id.remove_buylist_btn).performClick();
        // A count of 1 leaves only the extra entry, with no rows.
        waitFor("the row removed", () -> list.getAdapter().getCount() == 1);
        // With no rows the heading loses its " - <count>" suffix, and the no-result text shows.
        assertTrue(screenText(b).contains("Search Results"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.activity_search_no_result_item_txtview).getVisibility());

        // A fresh search must not bring the removed row back.
        BuyListActivity again = search("Market");
        assertEquals(1, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(screenText(again).contains("Search Results"));
        assertTrue(!screenText(again).contains("Search Results - "));
    }

    @Test
    public void searchAfterRotation() {
        Activity landing = signIn();
        clickDrawerItem(landing, "Buy List");
        // The controller is kept so that the screen can be re-created below.
        ActivityController<BuyListActivity> c = nextController(landing);
        settle();
        c.recreate(); // as a rotation does: the pager's pages come back restored
        settle();
        BuyListActivity b = c.get();
        // Starts the search on the re-created screen.
        b.actionBarRightTitleView.performClick();
        final ListView list = (ListView) b.findViewById(R.id.list);
        waitFor("buy list results", () -> list.getAdapter() != null);
        settle();
        // Any count is accepted; only the search must have finished with results.
        assertTrue(screenText(b).contains("Search Results - "));
    }
}
