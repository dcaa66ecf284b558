package com.meldania.inventory_search;

import static org.junit.Assert.assertEquals;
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
    public void i3_pageThroughResultsAndOpenAVehicle() throws Exception {
        AdvancedSearchFilterActivity a = inventory();
        for (int i = 10; i < 35; i++) {
            addVehicle("{\"DealerLotKey\":1001,\"Vin\":\"KNDJP3A5XF70000" + i + "\",\"Year\":2015,\"Make\":\"Kia\","
                    + "\"Model\":\"Soul\",\"Trim\":\"Plus\",\"Body\":\"Wagon 4D\",\"Mileage\":" + (60000 + i)
                    + ",\"listPriceInfo\":[{\"PriceType\":24,\"Price\":9" + i + "00}]}");
        }
        choose(a, "Status", "Active");
        search(a);
        final ListView list = results(a);
        assertEquals(25, rows(list).size());
        assertEquals("Search Results - 29", title(a));

        // scrolling to the end of the list asks for the next page
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the second page", () -> rows(list).size() == 29);
        assertTrue(calls("POST /4.6/api/Vehicles/1001/VehicleStateActive/?").get(1).contains("$skip=25&"));
        // all 29 are shown, so the end of the list asks for nothing more
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, calls("POST /4.6/api/Vehicles/1001/").size());

        Item last = (Item) list.getItemAtPosition(28);
        list.performItemClick(null, 28, 28);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(InventoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(last.getVehicleKey()), String.valueOf(details.getSerializableExtra("VehicleKey")));
        assertEquals(String.valueOf(last.getVehicleKey()), Constants.VehicleKey);
    }

    /** Adds a vehicle through the stand-in's own API, as the signed-in user. */
    private static void addVehicle(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "Vehicle/Add").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
