package com.meldania.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.inventory.details.photos.dynamicgrid2.DragActivity;
import com.meldania.inventory.details.photos.dynamicgrid2.ImageCell;
import com.meldania.search_results.advanced.models.Item;
import com.meldania.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Vehicle photos: add (camera, gallery) with background upload, view/reorder/sync, delete, full screen. */
public class PhotosTest extends AppTestBase {

    /** P2: the photo grid shows the vehicle's photos; a drag reorders them, Save stores the order; Sync reloads. */
    @Test
    public void viewReorderAndSyncPhotos() throws Exception {
        DragActivity grid = openPhotos(5002);
        GridView gridView = (GridView) grid.findViewById(R.id.image_grid_view);
        assertEquals(4, gridView.getAdapter().getCount());
        assertEquals("[1, 2, 3, 4]", shown(gridView).toString());
        drag(grid, gridView.getChildAt(0), gridView.getChildAt(2));
        assertEquals("[2, 3, 1, 4]", shown(gridView).toString());
        shadowOf(grid).clickMenuItem(R.id.action_save_photos);
        waitFor("reorder saved", () -> photoNumbers(5002).get(0) == 2L);
        assertEquals("[2, 3, 1, 4]", photoNumbers(5002).toString());
        // another device puts photo 4 first; Sync shows the server's order
        api("PUT", "Vehicle/Photo/5002?photoOperationKey=0&newFileOrder=4");
        shadowOf(grid).clickMenuItem(R.id.action_sync_photos);
        waitFor("synced grid", () -> shown(gridView).get(0) == 4L);
        assertEquals("[4, 2, 3, 1]", shown(gridView).toString());
    }

    // ---- helpers ----

    /** Signs in, searches the inventory and opens the vehicle's details. */
    private Activity openDetails(long vehicleKey) {
        Activity landing = signIn();
        waitFor("search button", () -> landing.findViewById(R.id.advanced_search_main_search).hasOnClickListeners());
        landing.findViewById(R.id.advanced_search_main_search).performClick();
        ListView list = (ListView) landing.findViewById(R.id.list);
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Item && ((Item) item).getVehicleKey() == vehicleKey) {
                row = i;
            }
        }
        list.performItemClick(null, row, 0);
        Activity details = next(landing);
        waitFor("details of " + vehicleKey, () -> screenText(details).contains("Comments"));
        return details;
    }

    private DragActivity openPhotos(long vehicleKey) {
        Activity details = openDetails(vehicleKey);
        details.findViewById(R.id.detail_photo).performClick();
        DragActivity grid = next(details);
        ShadowLooper.idleMainLooper();
        return grid;
    }

    /** Press on one cell, hold a second, then move and release over another: the grid's drag and drop. */
    private static void drag(Activity activity, View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        float ax = a[0] + from.getWidth() / 2f, ay = a[1] + from.getHeight() / 2f;
        float bx = b[0] + to.getWidth() / 2f, by = b[1] + to.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, ax, ay);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new AssertionError(e); }
        touch(activity, down, MotionEvent.ACTION_MOVE, ax + 1, ay + 1);
        touch(activity, down, MotionEvent.ACTION_MOVE, bx, by);
        touch(activity, down, MotionEvent.ACTION_UP, bx, by);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** The photo numbers ("...-N.jpg") the grid's cells show, in order. */
    private static List<Long> shown(GridView grid) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(number(((ImageCell) grid.getAdapter().getItem(i)).getPhoto().getT100()));
        }
        return out;
    }

    private static long number(String url) {
        String s = url.replaceFirst("\\.jpg.*$", "");
        return Long.parseLong(s.substring(s.lastIndexOf('-') + 1));
    }

    /** The vehicle's photo numbers in order, as the stand-in's RefreshPhotos call gives them. */
    private static List<Long> photoNumbers(long vehicleKey) throws Exception {
        JsonObject o = api("GET", "Vehicle/RefreshPhotos/" + vehicleKey).getAsJsonObject();
        List<Long> out = new ArrayList<>();
        for (JsonElement url : o.getAsJsonArray("m_Item1")) {
            out.add(number(url.getAsString()));
        }
        return out;
    }

    private static JsonElement api(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in);
        }
    }
}
