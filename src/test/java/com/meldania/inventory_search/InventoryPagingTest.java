/*
 * Checks that inventory results load in pages of 25 as the list is scrolled to its end, for both a
 * status-filtered search and a free-text search, and that a row on the second page opens that
 * vehicle's details. Extra Kia Soul vehicles are first posted to the test server through
 * addVehicle. The assertions then read row titles, the action bar title and the server call log
 * that InventoryScreens keeps.
 */
package com.meldania.inventory_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.meldania.inventory.details.InventoryDetailsActivity;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.search_results.advanced.models.Item;
import com.meldania.util.Constants;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Its own class (and stand-in): it adds 25 vehicles to dealer 1001 so that the results have two pages. */
public class InventoryPagingTest extends InventoryScreens {

    @Test
    public void pageThroughResultsAndOpenAVehicle() throws Exception {
        AdvancedSearchFilterActivity a = inventory();
        // i runs from 10 to 35, giving 26 vehicles whose VIN, mileage and price differ by i; for i
        // = 10 the mileage is 60010 and the price text is "91000".
        for (int i = 10; i < 36; i++) {
            addVehicle("{\"DealerLotKey\":1001,\"Vin\":\"KNDJP3A5XF70000" + i + "\",\"Year\":2015,\"Make\":\"Kia\","
                    + "\"Model\":\"Soul\",\"Trim\":\"Plus\",\"Body\":\"Wagon 4D\",\"Mileage\":" + (60000 + i)
                    + ",\"listPriceInfo\":[{\"PriceType\":24,\"Price\":9" + i + "00}]}");
        }
        choose(a, "Status", "Active");
        search(a);
        final ListView list = results(a);
        // Only the first 25 of the 30 matches are drawn, while the title already shows the full
        // count.
        assertEquals(25, rows(list).size());
        assertEquals("Search Results - 30", title(a));
        // the footer row below the first page opens nothing
        list.performItemClick(null, 25, 25);
        assertNull(shadowOf(a).getNextStartedActivity());

        // scrolling to the end of the list asks for the next page
        list.setSelection(list.getCount() - 1);
        // Advancing the main looper lets the scroll handling post and run its next-page request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the second page", () -> rows(list).size() == 30);
        // The second active-status call, at index 1, must skip the 25 rows already shown.
        assertTrue(calls("POST /4.6/api/Vehicles/1001/VehicleStateActive/?").get(1).contains("$skip=25&"));
        // all 30 are shown, so the end of the list asks for nothing more
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still two calls: the first search and the one page fetch.
        assertEquals(2, calls("POST /4.6/api/Vehicles/1001/").size());

        // a free-text search pages with its own query too
        int before = calls("POST /4.6/api/Vehicles/1001/?").size();
        searchBar(a, "soul");
        searched(before);
        assertEquals("Search Results - 26", title(a));
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 26 matches are 25 on the first page plus one on the second.
        waitFor("the second page", () -> rows(list).size() == 26);
        // before + 1 is the paging call that follows the new free-text search, and it must carry
        // the same query.
        assertTrue(calls("POST /4.6/api/Vehicles/1001/?").get(before + 1).contains("soul"));
        assertEquals("2015 Kia Soul Plus Wagon 4D", rows(list).get(25));

        // The 26th row, which only the second page brought in.
        Item last = (Item) list.getItemAtPosition(25);
        list.performItemClick(null, 25, 25);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(InventoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(last.getVehicleKey()), String.valueOf(details.getSerializableExtra("VehicleKey")));
        // Opening details also stores the key in the shared Constants field.
        assertEquals(String.valueOf(last.getVehicleKey()), Constants.VehicleKey);
    }

    /** Adds a vehicle through the stand-in's own API, as the signed-in user. */
    private static void addVehicle(String json) throws Exception {
        // Sends the app's own sign-in token, so the server takes the post as coming from the
        // signed-in user.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "Vehicle/Add").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // Writing the body sends the request, and reading the status code waits for the
            // answer.
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before any search runs.
        assertEquals(200, c.getResponseCode());
    }
}
