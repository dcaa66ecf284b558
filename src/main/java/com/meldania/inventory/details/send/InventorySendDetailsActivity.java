/*
 * Hosts the Send screen of the inventory details. On first creation it places an
 * InventorySendDetailsFragment into the content frame, and it titles the screen from the
 * SEND_BROCHURE and SEND_VEVO intent extras. Back presses go through allowNavigateAway, which
 * prompts only while the shared Constants.alertOnNavigateAway flag is set. Choosing to leave
 * finishes the activity and clears that flag. Drawer clicks and request-code-0 results are
 * forwarded to displayView(int).
 */
package com.meldania.inventory.details.send;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.Util;

/**
 * Activity for Details (Send) Screen
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class InventorySendDetailsActivity extends BaseActivity {
    /**
     * Intent extra keys; of these, only SEND_BROCHURE and SEND_VEVO are read by this activity.
     */
    public static final String SEND_VIDEOS_KEY = "SEND_VIDEOS_KEY";
    public static final String SEND_VIDEOS_KEY_VALUES = "SEND_VIDEOS_KEY_VALUES";
    public static final String SEND_VEHICLE_KEY = "SEND_DETAILS_VEHICLE_KEY";
    public static final String SEND_VEVO = "SEND_DETAILS_VEVO";
    public static final String SEND_MAKE = "SEND_DETAILS_MAKE";
    public static final String SEND_MODEL = "SEND_DETAILS_MODEL";
    public static final String SEND_YEAR = "SEND_DETAILS_YEAR";
    public static final String SEND_BROCHURE = "SEND_DETAILS_BROCHURE";

    public static final String SEND_VIDEOS_FROM_LAYOUT = "isFromVideoLayout";

    private boolean isSendBrochure = false;
    private boolean isSendVevo = false;

    /**
     * Runs once leaving is confirmed in the dialog, or at once when no prompt is required.
     */
    public interface NavigateAwayInterface {
        void onNavigateAwayListener();
    }

    final static public int HoneyCombApiVersion = 11;
    /**
     * Read once when the class loads; isOverHoneyComb compares it against HoneyCombApiVersion.
     */
    final static public int CurrentApiVersion = Build.VERSION.SDK_INT; // Get current API

    /**
     * Cached decor view, looked up lazily by setCustomActionBarTitle.
     */
    View actionBarView; // Native and Custom Action bar

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        enableSearchBar = false;
        super.onCreate(savedInstanceState);

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), typeFace, false);

        // After a recreation the fragment manager restores the existing fragment, so the fragment
        // is only added on a fresh start.
        if (savedInstanceState == null) {
            displayView();
        }

        isSendBrochure = getIntent().getBooleanExtra(SEND_BROCHURE, false);
        isSendVevo = getIntent().getBooleanExtra(SEND_VEVO, false);

        // Brochure wins when both extras are true; with neither set, the middle title is empty.
        if (isSendBrochure)
            setAllTitles("Details", "Brochure", "Send");
        else if (isSendVevo)
            setAllTitles("Details", "Video", "Send");
        else
            setAllTitles("Details", "", "Send");
    }

    public void setCustomActionBarTitle(String text) {
        // Searching the whole decor view finds the title view wherever the action bar layout puts
        // it.
        if (actionBarView == null) {
            actionBarView = getWindow().getDecorView();
        }
        TextView actionbarTitle = (TextView) actionBarView.findViewById(R.id.inventory_send_details_action_bar_title);
        // If the current layout has no such view, the call does nothing instead of throwing.
        if (actionbarTitle != null) {
            actionbarTitle.setText(text);
        }
    }

    /**
     * Alerts the user to make sure he/she wants to navigate away from this screen
     */
    private void allowNavigateAway(final NavigateAwayInterface navigateAwayInterface) {
        // Switch depending on value
        if (Constants.alertOnNavigateAway) {
            // The two branches swap the button roles. On API 11 and above "Leave" is the negative
            // button with a Holo theme; below that, "Leave" is the positive button with the older
            // dialog theme. Both dialogs are non-cancelable, so the user must tap a button. "Stay"
            // has an empty handler and only dismisses the dialog.
            AlertDialog navigateAwayDialog;
            if (isOverHoneyComb()) {
                navigateAwayDialog = new AlertDialog.Builder(new ContextThemeWrapper(InventorySendDetailsActivity.this,
                        android.R.style.Theme_Holo_Dialog)).setMessage("Are you sure you want to leave this screen?").setTitle("Alert")
                        .setPositiveButton("Stay on this Screen", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("Leave this Screen", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                navigateAwayInterface.onNavigateAwayListener();
                            }
                        }).setCancelable(false).show();
            } else {
                navigateAwayDialog = new AlertDialog.Builder(new ContextThemeWrapper(InventorySendDetailsActivity.this, android.R.style.Theme_Dialog))
                        .setMessage("Are you sure you want to leave this screen?").setTitle("Alert")
                        .setNegativeButton("Stay on this Screen", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("Leave this Screen", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                navigateAwayInterface.onNavigateAwayListener();
                            }
                        }).setCancelable(false).show();
            }
            // Applies the app font to the dialog texts
            TextView alertMessage = (TextView) navigateAwayDialog.findViewById(android.R.id.message);
            // The font is applied after show(), because the dialog's message, title and button
            // views are only created once it is shown.
            Typeface helveticaNeueFont = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
            alertMessage.setTypeface(helveticaNeueFont);
            // The title view has no public id, so it is looked up by the name "alertTitle" in the
            // android package.
            TextView alertTitle = (TextView) navigateAwayDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            alertTitle.setTypeface(helveticaNeueFont);
            android.widget.Button buttonPositive = navigateAwayDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            buttonPositive.setTypeface(helveticaNeueFont);
            android.widget.Button buttonNegative = navigateAwayDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            buttonNegative.setTypeface(helveticaNeueFont);

        } else {
            // No alert, navigate away
            navigateAwayInterface.onNavigateAwayListener();
        }
    }

    /**
     * @return true if the API Level is API 11 or above
     */
    @Override
    public boolean isOverHoneyComb() {
        // For example, an SDK_INT of 10 gives false and 11 gives true.
        if (CurrentApiVersion >= HoneyCombApiVersion) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        allowNavigateAway(new NavigateAwayInterface() {
            @Override
            public void onNavigateAwayListener() {
                // The shared flag is reset after finishing, so later screens will not prompt again
                // until something sets it back to true.
                finish();
                Constants.alertOnNavigateAway = false;
            }
        });
    }

    private void displayView() {
        // update the main content by replacing fragments
        if (isSendBrochure)
            setCustomActionBarTitle("Brochure");
        if (isSendVevo)
            setCustomActionBarTitle("Video");
        InventorySendDetailsFragment fragment = new InventorySendDetailsFragment();

        // Closes the drawer inherited from BaseActivity before swapping content.
        mDrawerLayout.closeDrawer(mDrawerLinear);
        // create FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); // Add Animation type
        // Replaces whatever sits in content_frame, tagging the new fragment "fragment".
        mFragmentTransaction.replace(R.id.content_frame, fragment, "fragment");
        mFragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so this screen adds nothing to the options
        // menu.
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar actions click
        switch (item.getItemId()) {
            // Returning false leaves the delete and edit actions unhandled here.
            case R.id.photo_grid_view_delete:
                return false;
            case R.id.photo_grid_view_edit:
                return false;
            // The Up button finishes directly with a slide-right animation and skips the
            // navigate-away prompt.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("----------------------", "----------on act result ---------- " + requestCode);
        // Only request code 0 is handled; other codes fall through after the super call.
        switch (requestCode) {
            case 0:
                // A result with no data, for example when the launched screen is cancelled, is
                // ignored.
                if (data == null) {
                    Log.d("--------------", " --- ");
                    return;
                }
                if (data.getExtras() != null) {
                    try {
                        // If the extra is missing, the position defaults to 0.
                        Integer choosenPos = data.getIntExtra("DISPLAY_VIEW_POS", 0);
                        displayView(choosenPos);
                    } catch (Exception e) {
                        Log.d("----------------------", "--------- no position code ---- ");
                    }
                }
                break;
        }
    }

    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Drawer selections use the same position-based displayView(int) as activity results.
        displayView(position);
    }

    public void displayView(int position) {
    }
}
