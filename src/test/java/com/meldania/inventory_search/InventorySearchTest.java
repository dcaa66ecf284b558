/*
 * Drives the inventory search screens end to end through the InventoryScreens helpers. It covers
 * filter searches and how they are kept as recent searches, free-text searches from the action bar
 * and the side menu box, and the recent searches list. It also covers the drawer's recently added
 * vehicles, the matching rules of free text, stock number searches and an expired session. Each
 * test signs in to the filter page, acts on the real widgets, then checks row titles, the action
 * bar title, drawer rows and the server call log. Screens opened by a tap are taken with next or
 * nextController, so one test can follow a chain of activities.
 */
package com.meldania.inventory_search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.recent_search.RecentSearchActivity;
import com.meldania.search_results.SearchActivity;
import com.meldania.util.Constants;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class InventorySearchTest extends InventoryScreens {

    @Test
    public void searchWithFiltersIsSavedAsRecentSearch() {
        AdvancedSearchFilterActivity a = inventory();
        // Facet items carry their count in the label; position 2 of the Make spinner is Ford with
        // four vehicles.
        assertEquals("Ford (4)", spinner(a, "Make").getItemAtPosition(2).toString());
        choose(a, "Status", "Active");
        choose(a, "Make", "Ford");
        search(a);

        assertEquals(asList("2020 Ford Explorer XLT Sport Utility 4D", "2019 Ford F-150 XLT SuperCrew 4WD",
                "2019 Ford F-150 Lariat SuperCrew 4WD"), rows(results(a)));
        assertEquals("Search Results - 3", title(a));
        // The first active-status search reached the server and got 200.
        assertTrue(calls("POST /4.6/api/Vehicles/1001/VehicleStateActive/?").get(0).endsWith("-> 200"));
        // drawerRows renders a row's texts as a list, so a saved search with Active and Ford reads
        // "[Active, Ford]".
        assertTrue(drawerRows(a).contains("[Active, Ford]"));

        // the next inventory screen starts from the saved search
        clickDrawerRowStartingWith(a, "View Inventory");
        // A new filter page opened from the drawer comes with the saved filters already selected.
        AdvancedSearchFilterActivity again = filtersShown(AppTestBase.<AdvancedSearchFilterActivity>next(a));
        assertEquals("Active (4)", chosen(again, "Status"));
        assertEquals("Ford (4)", chosen(again, "Make"));

        // so is a stock number
        ((EditText) again.findViewById(R.id.advanced_search_child_editText)).setText("KR000114");
        search(again);
        assertEquals("Search Results - 1", title(again));
        clickDrawerRowStartingWith(again, "View Inventory");
        AdvancedSearchFilterActivity third = filtersShown(AppTestBase.<AdvancedSearchFilterActivity>next(again));
        assertEquals("KR000114", ((EditText) third.findViewById(R.id.advanced_search_child_editText)).getText().toString());
    }

    @Test
    public void freeTextSearchFromTheActionBarAndTheDrawerBox() {
        AdvancedSearchFilterActivity a = inventory();
        search(a);
        // Counts every inventory search call so far, filter or free text, so searched can wait for
        // one more.
        int before = calls("POST /4.6/api/Vehicles/1001").size();
        searchBar(a, "Red");
        searched(before);
        // the Rapid Red Silverado is pending, so only the active Jeep matches
        assertEquals(asList("2022 Jeep Wrangler Sport Unlimited 4WD"), rows(results(a)));
        // The word is sent lower-cased and matched against the lower-cased ExternalColor field.
        assertTrue(calls("POST /4.6/api/Vehicles/1001/?").get(0).contains("substringof('red',tolower(ExternalColor))"));

        EditText box = a.findViewById(R.id.headertitlemenu);
        // The box found on the page is the one inside the left drawer.
        assertSame(box, a.findViewById(R.id.left_drawer).findViewById(R.id.headertitlemenu)); // the side menu's box
        box.setText("F-150");
        // The keyboard's search action starts the search, which opens a new results screen b.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AdvancedSearchFilterActivity b = next(a);
        // before + 1 because the action bar search above already added one call.
        searched(before + 1);
        assertEquals(asList("2019 Ford F-150 XLT SuperCrew 4WD", "2019 Ford F-150 Lariat SuperCrew 4WD"), rows(results(b)));
        assertEquals("Search Results - 2", title(b));
        // neither the empty filter search nor the text searches are kept as recent searches
        assertTrue(drawerRows(b).contains("[No Recent Searches]"));
    }

    @Test
    public void recentSearchesListRerunAndSwipeToDelete() {
        AdvancedSearchFilterActivity a = inventory();
        // Three searches, one per make, each kept as a recent search, with Chevrolet the newest.
        for (String make : asList("Ford", "Jeep", "Chevrolet")) {
            choose(a, "Make", make);
            search(a);
        }
        clickDrawerRowStartingWith(a, "Recent Searches");
        RecentSearchActivity recent = next(a);
        final ListView list = recent.findViewById(R.id.recent_items_list_view);
        waitFor("the recent searches", () -> list.getAdapter() != null);
        // The recent list shows the newest search first.
        assertEquals(asList("Chevrolet", "Jeep", "Ford"), rows(list));

        // re-running the oldest search makes it the newest one; each row still runs its own search
        list.performItemClick(null, 2, 2);
        AdvancedSearchFilterActivity ford = next(recent);
        waitFor("results", () -> rows(results(ford)).size() == 4);
        assertEquals("Search Results - 4", title(ford));
        // Position 0 runs the Chevrolet search, which matches a single vehicle.
        list.performItemClick(null, 0, 0);
        AdvancedSearchFilterActivity chevrolet = next(recent);
        waitFor("results", () -> rows(results(chevrolet)).size() == 1);
        assertEquals(asList("2021 Chevrolet Silverado 1500 LT Crew Cab 4WD"), rows(results(chevrolet)));

        // Row 1 is Jeep, and the swipe removes it from the list at once.
        swipeAway(list, 1);
        assertEquals(asList("Chevrolet", "Ford"), rows(list));
        // The drawer may lag behind the list, so this polls until Jeep is gone there and both
        // other searches remain.
        waitFor("the deletion", () -> {
            List<String> drawer = drawerRows(recent);
            return drawer.contains("[Chevrolet]") && drawer.contains("[Ford]") && !drawer.contains("[Jeep]");
        });
    }

    /** Drags the row sideways across most of the list, as a finger would. */
    private static void swipeAway(ListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted to a
        // child index.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The touch starts five pixels in from the row's left edge, at its vertical middle.
        float x = at[0] + 5, y = at[1] + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves right to 40% and then 80% of the list width, 100 ms apart, and lifts there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + list.getWidth() * 0.4f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x + list.getWidth() * 0.8f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + list.getWidth() * 0.8f, y, 0));
        // Runs the main looper for a second so the swipe's follow-up work can finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void recentlyAddedVehiclesInTheDrawerAndOnTheirScreen() {
        AdvancedSearchFilterActivity a = inventory();
        List<String> drawer = drawerRows(a);
        // Keeps only the rows after the last Recent Added header.
        List<String> added = drawer.subList(drawer.lastIndexOf("[Recent Added]") + 1, drawer.size());
        // Each row gives the title, then price and mileage as formatted text, in the order the
        // drawer lists them.
        assertEquals(asList("[2019 Ford F-150 Lariat SuperCrew 4WD, $43,500 15,200 miles]",
                "[2022 Jeep Wrangler Sport Unlimited 4WD, $36,500 8,900 miles]",
                "[2019 Ford F-150 XLT SuperCrew 4WD, $35,995 28,450 miles]",
                "[2020 Ford Explorer XLT Sport Utility 4D, $29,750 33,010 miles]"), added);
        clickDrawerRowStartingWith(a, "2022 Jeep");
        Intent details = shadowOf(a).getNextStartedActivity();
        // The key arrives as a String extra, and the flag marks the details as opened from the
        // recently added rows.
        assertEquals("5006", details.getSerializableExtra("VehicleKey"));
        assertTrue(details.getBooleanExtra("fromAddToInventory", false));

        clickDrawerRowStartingWith(a, "Recent Added");
        // A controller, not just the activity, so the test can pause and resume the screen.
        ActivityController<SearchActivity> screen = nextController(a);
        final ListView list = results(screen.get());
        waitFor("the recently added vehicles", () -> rows(list).size() == 4);
        assertEquals("2019 Ford F-150 Lariat SuperCrew 4WD", rows(list).get(0));
        assertEquals("Recent Added", title(screen.get()));

        // open a vehicle and come back: the screen still lists the recently added vehicles
        list.performItemClick(null, 1, 1);
        assertEquals("5006", shadowOf(screen.get()).getNextStartedActivity().getSerializableExtra("VehicleKey"));
        int before = calls("POST /4.6/api/Vehicles/1001?").size();
        // Resuming reloads the list; the count taken just before lets the wait see the new call.
        screen.pause().resume();
        waitFor("the reload", () -> calls("POST /4.6/api/Vehicles/1001?").size() > before && rows(list).size() == 4);
        // The reload asks for at most five vehicles ordered by DateCreated.
        assertTrue(calls("POST /4.6/api/Vehicles/1001?").get(before).contains("$top=5&$orderby=DateCreated"));
        assertEquals("Recent Added", title(screen.get()));

        // A failed reload is told, not shown as no vehicles.
        pointAtAClosedPort();
        screen.pause().resume();
        waitFor("the error", () -> "Error loading inventory.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void freeTextWordsMustAllMatchAndPriceOrMileageTokensMatchExactly() {
        AdvancedSearchFilterActivity a = inventory();
        search(a);
        // Both words must appear for "ford xlt"; "$36500" and "28,450" each match one price or
        // mileage despite the symbol and the comma; "jeep ford" matches nothing since no vehicle
        // has both words.
        String[][] cases = {
                {"ford xlt", "[2020 Ford Explorer XLT Sport Utility 4D, 2019 Ford F-150 XLT SuperCrew 4WD]"},
                {"$36500", "[2022 Jeep Wrangler Sport Unlimited 4WD]"},
                {"28,450", "[2019 Ford F-150 XLT SuperCrew 4WD]"},
                {"jeep ford", "[]"}};
        for (String[] c : cases) {
            int before = calls("POST /4.6/api/Vehicles/1001").size();
            searchBar(a, c[0]);
            searched(before);
            // The query is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], rows(results(a)).toString());
        }
        // The last case left no rows, so the no-result text is visible.
        assertTrue(results(a).getRootView().findViewById(R.id.activity_search_no_result_item_txtview).isShown());
    }

    @Test
    public void stockNumberSearchesEmptyResultsAndTheTenNewestRecentSearches() {
        AdvancedSearchFilterActivity a = inventory();
        EditText stock = a.findViewById(R.id.advanced_search_child_editText);
        // Lower case is accepted, while the recent list later shows stock numbers upper-cased.
        stock.setText("lr000121");
        search(a);
        assertEquals(asList("2020 Ford Explorer XLT Sport Utility 4D"), rows(results(a)));
        // Ten more stock numbers that match nothing make eleven searches in all.
        for (int i = 1; i <= 10; i++) {
            stock.setText("zz" + i);
            search(a);
            assertTrue(rows(results(a)).isEmpty());
            assertEquals("No results found", ((TextView) a.findViewById(R.id.activity_search_no_result_item_txtview)).getText().toString());
            assertTrue(a.findViewById(R.id.activity_search_no_result_item_txtview).isShown());
        }
        // Eleven searches were saved; the recent list is read only once its adapter is set.
        clickDrawerRowStartingWith(a, "Recent Searches");
        RecentSearchActivity recent = next(a);
        final ListView list = recent.findViewById(R.id.recent_items_list_view);
        waitFor("the recent searches", () -> list.getAdapter() != null);
        // only the ten newest are kept: the first search (LR000121) made way for the eleventh
        assertEquals(asList("ZZ10", "ZZ9", "ZZ8", "ZZ7", "ZZ6", "ZZ5", "ZZ4", "ZZ3", "ZZ2", "ZZ1"), rows(list));
    }

    @Test
    public void anExpiredSessionShowsTheLoadingErrorInsteadOfTheFilters() {
        AdvancedSearchFilterActivity a = inventory();
        // Replaces the token, so the next server call is rejected.
        Constants.userToken = "expired";
        clickDrawerRowStartingWith(a, "View Inventory");
        final AdvancedSearchFilterActivity again = next(a);
        // The second GetSearchValues call is the one made by the new page.
        waitFor("the facet call", () -> calls("GetSearchValues").size() == 2);
        // The check accepts either the framework or the support AlertDialog.
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                || ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // The server answered that call with 401.
        assertTrue(calls("GetSearchValues").get(1).endsWith("-> 401"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Error loading inventory."));
        // Unlike filtersShown, this expects the search button to stay hidden, since the facets
        // never arrived.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.advanced_search_main_search).getVisibility());
    }
}
