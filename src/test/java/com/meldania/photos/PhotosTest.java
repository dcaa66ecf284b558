/*
 * Exercises vehicle photo features from the details screen and the DragActivity photo grid. It
 * covers camera and gallery adds with a background upload, drag reordering with save and sync,
 * deletion from the grid and from full screen, and the read-only photos of a sold vehicle. Each
 * test opens a vehicle through openDetails or openPhotos and acts on the widgets. It then compares
 * the order shown on screen (shown) with the order the server returns (photoNumbers), both read
 * from the "-N.jpg" ending of each photo URL. Robolectric only records started services, so tests
 * that add photos run the upload service themselves through runUploadService.
 */
package com.meldania.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.inventory.details.photos.dynamicgrid2.DragActivity;
import com.meldania.inventory.details.photos.MultiplePhotoPicker;
import com.meldania.inventory.details.photos.dynamicgrid2.ImageCell;
import com.meldania.inventory.details.photos.dynamicgrid2.ImageCellAdapter;
import com.meldania.search_results.advanced.models.Item;
import com.meldania.services.PhotoUploadService;
import com.meldania.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Vehicle photos: add (camera, gallery) with background upload, view/reorder/sync, delete, full screen. */
public class PhotosTest extends AppTestBase {

    /** The photo screens keep their flags in statics: each test starts with them as a new process has them. */
    @org.junit.Before
    public void freshPhotoFlags() {
        // Static flags outlive an activity and a test in the same JVM, so a value left by one test
        // would change what the next one may do.
        Constants.BLOCK_REORDER = false;
        Constants.BLOCK_ADD_DELETE = false;
        Constants.IS_SOLD_BLOCK_DELETE = false;
        Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
    }


    /**
     * Kept by openPhotos so a test can pause and resume the grid it opened.
     */
    private ActivityController<DragActivity> gridController;

    /** The details camera button takes a photo; the background service uploads it and the details show two. */
    @Test
    public void addPhotoFromTheCamera() throws Exception {
        // Vehicle 5004 starts with one photo.
        Activity details = openDetails(5004);
        details.findViewById(R.id.inventory_detail_button_camera).performClick();
        // Item 0 of the source dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a file provider URI to write its picture into.
        assertEquals("content://com.meldania.fileprovider/images/ivmimage.jpg", output.toString());
        // the camera app writes its picture there and returns
        writeJpeg(new File(context().getFilesDir(), "image/path/ivmimage.jpg"));
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);
        // The result starts the upload service, which is run here on this thread.
        runUploadService();
        waitFor("photo uploaded", () -> photoNumbers(5004).size() == 2);
        Button count = (Button) details.findViewById(R.id.round_image_indicator);
        // The round count button shows the new total once the upload is known.
        waitFor("count redrawn", () -> count.getText().toString().equals("2"));
        // The flag is back to false once the service has finished.
        assertFalse(Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING);
    }

    /** In the photo grid, two gallery pictures show as uploading, then as the vehicle's stored photos. */
    @Test
    public void addPhotosFromTheGalleryInTheGrid() throws Exception {
        // Vehicle 5006 has no photos yet.
        DragActivity grid = openPhotos(5006);
        GridView gridView = (GridView) grid.findViewById(R.id.image_grid_view);
        assertEquals(0, gridView.getAdapter().getCount());
        shadowOf(grid).clickMenuItem(R.id.action_add_photos);
        // Item 1 of the source dialog is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(MultiplePhotoPicker.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File f = new File(context().getCacheDir(), name);
            writeJpeg(f);
            picked.add(f.getPath());
        }
        // The picker returns file paths in the "selectedItems" list.
        shadowOf(grid).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedItems", picked));
        // The two picked photos get cells before any upload runs.
        assertEquals(2, gridView.getAdapter().getCount());
        assertTrue(Constants.photoUploadCacheStatus.isRunning());
        laidOut(gridView);
        // A pending cell shows the uploading indicator.
        View uploading = gridView.getChildAt(0).findViewById(R.id.photos_grid_view_item_round_image_indicator);
        assertEquals(View.VISIBLE, uploading.getVisibility());
        runUploadService();
        waitFor("photos uploaded", () -> photoNumbers(5006).size() == 2);
        // After the upload, the grid switches to an ImageCellAdapter holding the server's photos.
        waitFor("grid reloaded", () -> gridView.getAdapter() instanceof ImageCellAdapter && shown(gridView).size() == 2);
        assertEquals("[1, 2]", shown(gridView).toString());
    }

    /** The photo grid shows the vehicle's photos; a drag reorders them, Save stores the order; Sync reloads. */
    @Test
    public void viewReorderAndSyncPhotos() throws Exception {
        // Vehicle 5002 has four photos.
        DragActivity grid = openPhotos(5002);
        GridView gridView = (GridView) grid.findViewById(R.id.image_grid_view);
        assertEquals(4, gridView.getAdapter().getCount());
        assertEquals("[1, 2, 3, 4]", shown(gridView).toString());
        // a press that the grid takes for a tap (the thumbnails still settling) is pressed again, as a user would
        for (int tries = 0; tries < 3 && shown(gridView).get(0) == 1L; tries++) {
            laidOut(gridView);
            drag(grid, gridView.getChildAt(0), gridView.getChildAt(2));
        }
        assertEquals("[2, 3, 1, 4]", shown(gridView).toString());
        shadowOf(grid).clickMenuItem(R.id.action_save_photos);
        // Waits until the server's first photo is 2, the sign that the save arrived.
        waitFor("reorder saved", () -> photoNumbers(5002).get(0) == 2L);
        assertEquals("[2, 3, 1, 4]", photoNumbers(5002).toString());
        // another device puts photo 4 first; Sync shows the server's order
        api("PUT", "Vehicle/Photo/5002?photoOperationKey=0&newFileOrder=4");
        shadowOf(grid).clickMenuItem(R.id.action_sync_photos);
        // Sync rereads the server, so 4 moves to the front and the others keep their order.
        waitFor("synced grid", () -> shown(gridView).get(0) == 4L);
        assertEquals("[4, 2, 3, 1]", shown(gridView).toString());
    }

    /** In edit mode photos are ticked in the grid and deleted after the confirmation. */
    @Test
    public void deletePhotosInTheGrid() throws Exception {
        // Vehicle 5001 has three photos, numbered 1 to 3.
        DragActivity grid = openPhotos(5001);
        GridView gridView = (GridView) grid.findViewById(R.id.image_grid_view);
        shadowOf(grid).clickMenuItem(R.id.action_edit_photos);
        // Idling lets edit mode settle before Delete is chosen.
        ShadowLooper.idleMainLooper();
        shadowOf(grid).clickMenuItem(R.id.action_delete_photos);
        laidOut(gridView);
        // Delete with nothing ticked only shows a toast.
        assertEquals(grid.getString(R.string.select_photo_msg), ShadowToast.getTextOfLatestToast());
        gridView.performItemClick(gridView.getChildAt(0), 0, 0);
        // Ticks positions 0 and 2, which are photos 1 and 3, so only 2 is left after deletion.
        gridView.performItemClick(gridView.getChildAt(2), 2, 2);
        shadowOf(grid).clickMenuItem(R.id.action_delete_photos);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message includes the count and ends with a space.
        assertEquals("Delete 2 Photos? ", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("photos deleted", () -> photoNumbers(5001).size() == 1);
        assertEquals("[2]", photoNumbers(5001).toString());
        waitFor("grid redrawn", () -> shown(gridView).size() == 1);
        assertEquals("[2]", shown(gridView).toString());
    }

    /** A tapped photo opens full screen; another is chosen from the strip; the trash button deletes the one shown. */
    @Test
    public void viewPhotosFullScreenAndDeleteOne() throws Exception {
        // Vehicle 5003 has two photos.
        DragActivity grid = openPhotos(5003);
        GridView gridView = (GridView) grid.findViewById(R.id.image_grid_view);
        gridView.getChildAt(0).performClick();
        Activity full = next(grid);
        ShadowLooper.idleMainLooper();
        TextView title = (TextView) full.findViewById(R.id.custom_action_bar_base_main_center_txt);
        assertEquals("1 of 2", title.getText().toString());
        ListView strip = (ListView) full.findViewById(R.id.photos_detail_view_layout_list_view);
        // Choosing the second photo in the strip moves the title to its place.
        strip.performItemClick(null, 1, 1);
        assertEquals("2 of 2", title.getText().toString());
        full.findViewById(R.id.trash_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this photo?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The trash button deleted photo 2, the one on screen.
        waitFor("photo deleted", () -> photoNumbers(5003).size() == 1);
        assertEquals("[1]", photoNumbers(5003).toString());
        waitFor("strip redrawn", () -> strip.getAdapter().getCount() == 1);
        // The title now counts over what is left.
        assertEquals("1 of 1", title.getText().toString());
        // back on the grid, it reloads what is left
        full.finish();
        // Pausing and resuming the grid makes it load the photos again.
        gridController.pause().resume();
        waitFor("grid reloaded", () -> shown(gridView).size() == 1);
    }

    /** A sold vehicle's photos can be viewed but not added to, edited or deleted. */
    @Test
    public void soldVehiclePhotosAreReadOnly() throws Exception {
        // Vehicle 5005 is sold.
        Activity details = openDetails(5005);
        assertFalse(details.findViewById(R.id.inventory_detail_button_camera).isEnabled());
        details.findViewById(R.id.detail_photo).performClick();
        DragActivity grid = next(details);
        GridView gridView = (GridView) grid.findViewById(R.id.image_grid_view);
        laidOut(gridView);
        // The add item is missing from the grid's menu altogether.
        assertNull(shadowOf(grid).getOptionsMenu().findItem(R.id.action_add_photos));
        gridView.getChildAt(0).performClick();
        Activity full = next(grid);
        ShadowLooper.idleMainLooper();
        Dialog before = ShadowDialog.getLatestDialog();
        full.findViewById(R.id.trash_btn).performClick();
        // The trash button brings up no confirmation, so no new dialog appears and nothing is
        // deleted.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals("[1, 2]", photoNumbers(5005).toString());
    }

    // ---- helpers ----

    /** Runs the upload service the app started, as the system would. */
    private static void runUploadService() {
        // Takes the service intent the app started, which Robolectric has only recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PhotoUploadService.class.getName(), intent.getComponent().getClassName());
        // handleIntent does the service's work on this thread before returning.
        Robolectric.buildIntentService(PhotoUploadService.class, intent).create().handleIntent();
    }

    private static void writeJpeg(File file) throws Exception {
        // The camera path's folders may not exist yet.
        file.getParentFile().mkdirs();
        // A new 64 by 48 RGB image is all black, which is enough to write a valid JPEG.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "jpg", file);
    }

    /** Signs in, searches the inventory and opens the vehicle's details. */
    private Activity openDetails(long vehicleKey) {
        Activity landing = signIn();
        // Waits for a click listener, not mere visibility, so the tap is actually handled.
        waitFor("search button", () -> landing.findViewById(R.id.advanced_search_main_search).hasOnClickListeners());
        landing.findViewById(R.id.advanced_search_main_search).performClick();
        ListView list = (ListView) landing.findViewById(R.id.list);
        // More than one adapter item, so the wait goes past a list that has only a single entry.
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int row = -1;
        // Adapter entries that aren't Items are skipped, and the last Item with the key decides
        // the row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Item && ((Item) item).getVehicleKey() == vehicleKey) {
                row = i;
            }
        }
        list.performItemClick(null, row, 0);
        Activity details = next(landing);
        // The details count as drawn once the Comments section text appears.
        waitFor("details of " + vehicleKey, () -> screenText(details).contains("Comments"));
        finishBackgroundWork();
        return details;
    }

    private DragActivity openPhotos(long vehicleKey) {
        Activity details = openDetails(vehicleKey);
        details.findViewById(R.id.detail_photo).performClick();
        waitFor("photo grid started", () -> shadowOf(details).peekNextStartedActivity() != null);
        // setup creates, starts and resumes the grid from the intent the details started, and the
        // controller is kept for later resumes.
        gridController = Robolectric.buildActivity(DragActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        // Tests read cells right away, so every cell must exist first.
        laidOut((GridView) gridController.get().findViewById(R.id.image_grid_view));
        return gridController.get();
    }

    /** Lets frames pass until every photo of the grid has its cell on screen. */
    private static void laidOut(GridView grid) {
        waitFor("grid laid out", () -> {
            // Each poll runs 20 ms of main looper time; a GridView has a child only for a cell on
            // screen, so equal counts mean every photo is drawn.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return grid.getChildCount() == grid.getAdapter().getCount();
        });
    }

    /** Press on one cell, hold a second, then move and release over another: the grid's drag and drop. */
    private static void drag(Activity activity, View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        // Centres of the two cells in screen coordinates.
        float ax = a[0] + from.getWidth() / 2f, ay = a[1] + from.getHeight() / 2f;
        float bx = b[0] + to.getWidth() / 2f, by = b[1] + to.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, ax, ay);
        // The press is held 1.1 s on the main looper and then 1.1 s of real time, so a long press
        // is seen whichever clock the grid checks.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new AssertionError(e); }
        // A one-pixel move starts the drag before the gesture jumps to the target.
        touch(activity, down, MotionEvent.ACTION_MOVE, ax + 1, ay + 1);
        touch(activity, down, MotionEvent.ACTION_MOVE, bx, by);
        touch(activity, down, MotionEvent.ACTION_UP, bx, by);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Sent to the decor view so the whole gesture reaches whichever view tracks the drag; the
        // event is recycled after dispatch.
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** The photo numbers ("...-N.jpg") the grid's cells show, in order. */
    private static List<Long> shown(GridView grid) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getT100 gives the photo URL that the number is read from.
            out.add(number(((ImageCell) grid.getAdapter().getItem(i)).getPhoto().getT100()));
        }
        return out;
    }

    private static long number(String url) {
        // Drops ".jpg" and anything after it, then parses what follows the last '-';
        // "car-3.jpg?v=1" becomes 3.
        String s = url.replaceFirst("\\.jpg.*$", "");
        return Long.parseLong(s.substring(s.lastIndexOf('-') + 1));
    }

    /** The vehicle's photo numbers in order, as the stand-in's RefreshPhotos call gives them. */
    private static List<Long> photoNumbers(long vehicleKey) throws Exception {
        JsonObject o = api("GET", "Vehicle/RefreshPhotos/" + vehicleKey).getAsJsonObject();
        List<Long> out = new ArrayList<>();
        // m_Item1 holds the photo URLs in the server's order.
        for (JsonElement url : o.getAsJsonArray("m_Item1")) {
            out.add(number(url.getAsString()));
        }
        return out;
    }

    private static JsonElement api(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Token " + Constants.userToken);
        // getInputStream throws on an error status, so a failed call fails the test.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in);
        }
    }
}
