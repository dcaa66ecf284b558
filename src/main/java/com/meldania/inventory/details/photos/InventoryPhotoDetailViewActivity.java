/*
 * Hosts the photo detail screen. On first creation it sets its titles and places an
 * InventoryPhotoDetailViewFragment into the content frame, closing the navigation drawer first.
 * The string constants name the intent extras used with this screen.
 */
package com.meldania.inventory.details.photos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.PrintLog;

@SuppressLint("NewApi")
public class InventoryPhotoDetailViewActivity extends BaseActivity {

    public static final String INITIAL_PHOTO_SELECTED = "initial_photo_selected";
    public static final String INITIAL_PHOTO_SELECTED_URL = "initial_photo_selected_url";
    public static final String PHOTOS_URLS_LIST = "photos_urls_list";
    //Appraisal extras
    public static final String IS_APPRAISAL = "isappraisal";
    public static final String MARKET_RADIUS = "marketradius";
    public static final String MILEAGE = "mileage";
    public static final String TRIM = "trim";
    public static final String IS_APPRAISAL_EDIT = "isappraisaledit";
    public static final String APPRAISAL_KEY = "appraisalkey";
    //Photos deletion status
    public static final String PHOTOS_DELETE_STATUS = "photo_delete_status";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the field is already false during the base
        // activity's setup.
        enableSearchBar = false;
        super.onCreate(savedInstanceState);

        setAllTitles("Photos","Photo","Close");
        // After recreation, the fragment manager restores the existing fragment, so the
        // transaction runs only without saved state; running it again would replace the restored
        // fragment.
        if (savedInstanceState == null) {
            displayView();
        }
        PrintLog.print("inventory_photo_detail", "activity started asdfsf");

    }


    private void displayView() {
        String title = "Photos";

            setTitle(title);

        Fragment fragment = new InventoryPhotoDetailViewFragment();

        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerLinear);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in content_frame and tags the new one "fragment" so
        // it can be found by that tag.
        transaction1.replace(R.id.content_frame, fragment, "fragment");
        transaction1.commit();
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {

    }

}
