package com.meldania.buylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.meldania.R;
import com.meldania.auctions.details.AuctionDetailsActivity;
import com.meldania.pricing.AreaTestBase;

import org.junit.Test;

public class BuyListTest extends AreaTestBase {

    /** Signs in, opens the buy list from the drawer, picks the data source and searches. */
    private BuyListActivity search(String dataSource) {
        Activity landing = signIn();
        final BuyListActivity b = drawer(landing, "Buy List");
        settle();
        pick(b.findViewById(R.id.buylist_datasource_spinner).getRootView(), "Datasource", dataSource);
        settle();
        b.actionBarRightTitleView.performClick();
        final ListView list = (ListView) b.findViewById(R.id.list);
        waitFor("buy list results", () -> list.getAdapter() != null);
        settle();
        return b;
    }

    @Test
    public void b1ViewBuyListByDataSourcePagedAndOpenVehicle() {
        addCopies("buyList", 0, "DealerBuyListKey", 100, 25); // 26 auction rows: the last on a second page
        BuyListActivity b = search("All Auctions");
        final ListView list = (ListView) b.findViewById(R.id.list);
        assertTrue(screenText(b).contains("Search Results - 26"));
        assertEquals(25 + 1, list.getAdapter().getCount());
        list.setSelection(25);
        waitFor("the second page", () -> list.getAdapter().getCount() == 26 + 1);
        assertTrue(screenText(b).contains("Austin Auto Auction Sale Date -12/18/2026"));

        list.performItemClick(null, 0, 0);
        AuctionDetailsActivity details = next(b);
        assertTrue(details.getIntent().getBooleanExtra("FromBuyList", false));
        assertTrue(screenText(details).contains("Austin Auto Auction"));
    }

    @Test
    public void b2RemoveVehicleFromBuyList() {
        BuyListActivity b = search("Market");
        ListView list = (ListView) b.findViewById(R.id.list);
        assertTrue(screenText(b).contains("1FTEW1EP0KM000217"));
        assertTrue(screenText(b).contains("Search Results - 1"));
        list.getChildAt(0).findViewById(R.id.remove_buylist_btn).performClick();
        waitFor("the row removed", () -> list.getAdapter().getCount() == 1);
        assertTrue(screenText(b).contains("Search Results"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.activity_search_no_result_item_txtview).getVisibility());

        BuyListActivity again = search("Market");
        assertEquals(1, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(screenText(again).contains("Search Results"));
        assertTrue(!screenText(again).contains("Search Results - "));
    }
}
