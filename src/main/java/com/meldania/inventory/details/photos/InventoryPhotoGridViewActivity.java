/*
 * Forwards to the drag-and-drop photo grid and leaves itself off the back stack. onCreate copies
 * the photo list and YMMTS extras from its own intent into an intent for DragActivity. It adds the
 * appraisal extras only when IS_APPRAISAL is true, then starts that activity with a slide
 * animation and finishes. The constants name the extras shared with callers and DragActivity.
 * Drawer clicks and request-code-0 results both end in displayView(int).
 */
package com.meldania.inventory.details.photos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.photos.dynamicgrid2.DragActivity;

@SuppressLint("NewApi")
public class InventoryPhotoGridViewActivity extends BaseActivity {

    public static final String PHOTOS_URLS_LIST = "photos_urls_list";
    /**
     * Its value differs from the detail activity's constant of the same name, so the two keys are
     * not interchangeable.
     */
    public static final String PHOTOS_DELETE_STATUS = "photos_recent_delete_status";
    //Appraisal extras
    public static final String YMMTS = "ymmts";
    public static final String IS_APPRAISAL = "isappraisal";
    public static final String MILEAGE = "mileage";
    public static final String MARKET_RADIUS = "marketradius";
    public static final String TRIM = "trim";
    public static final String IS_APPRAISAL_EDIT = "isappraisaledit";
    public static final String APPRAISAL_KEY = "appraisalkey";
    public static final String PHOTO_TYPE = "phototype";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are copied key by key, so any extra not listed here is not passed on to
        // DragActivity.
        Intent i = new Intent(getApplicationContext(), DragActivity.class);
        i.putExtra(PHOTOS_URLS_LIST, getIntent().getSerializableExtra(PHOTOS_URLS_LIST));
        i.putExtra(YMMTS, getIntent().getStringExtra(YMMTS));
        // Appraisal extras are forwarded only when the flag is set; IS_APPRAISAL is read again
        // here and so is always written as true on this path.
        if (getIntent().getBooleanExtra(IS_APPRAISAL, false)) {
            i.putExtra(IS_APPRAISAL, getIntent().getBooleanExtra(IS_APPRAISAL, false));
            i.putExtra(MARKET_RADIUS, getIntent().getStringExtra(MARKET_RADIUS));
            i.putExtra(MILEAGE, getIntent().getStringExtra(MILEAGE));
            i.putExtra(TRIM, getIntent().getStringExtra(TRIM));
            i.putExtra(IS_APPRAISAL_EDIT, getIntent().getBooleanExtra(IS_APPRAISAL_EDIT, false));
            i.putExtra(APPRAISAL_KEY, getIntent().getStringExtra(APPRAISAL_KEY));
        }
        startActivity(i);

        // overridePendingTransition follows startActivity so the slide applies to that transition.
        // finish then removes this activity, so pressing back from the grid returns to the caller.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();

    }

    private void displayView() {
        String title = "Photos";

        setTitle(title);

        Fragment fragment = new InventoryPhotoGridViewFragment();

        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerLinear);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
        transaction1.replace(R.id.content_frame, fragment, "fragment");
        transaction1.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("----------------------", "----------on act result ---------- " + requestCode);
        // Only request code 0 is handled. A null result returns at once. Otherwise
        // DISPLAY_VIEW_POS (default 0) is passed to displayView(int), and any exception on that
        // path is logged and swallowed.
        switch (requestCode) {

            case 0:
                if (data == null) {

                    Log.d("--------------", " --- ");
                    return;
                }
                if (data.getExtras() != null) {
                    try {
                        int valuei = Integer.valueOf(data.getIntExtra("DISPLAY_VIEW_POS", 0));
                        displayView(valuei);
                        return;
                    } catch (Exception e) {
                        Log.d("----------------------", "--------- no position code ---- ");
                    }
                }

        }

    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
        displayView(position);
    }

    public void displayView(int position) {
    }
}
