/*
 * Shows the dealer settings fragment inside the drawer-based base activity and sets up the title
 * bar. Drawer choices are not handled here: displayView(int) sends the chosen position back to the
 * caller in a RESULT_OK intent and finishes with a slide animation. Results from child activities
 * started with request code 0 take the same path. Back presses go through allowNavigateAway, which
 * checks the shared static flag Constants.alertOnNavigateAway. While that flag is set, a
 * confirmation dialog must be accepted before the activity finishes, and leaving clears the flag.
 */
package com.meldania.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;

/**
 * Activity hosting the dealer settings screen.
 */
public class DealerSettingsActivity extends BaseActivity
{
    //Android API version for Build.VERSION_CODES.HONEYCOMB
    public static final int HoneyCombApiVersion   = 11;
    /**
     * Read once when the class loads and compared against 11 in isOverHoneyComb.
     */
    public static final int CurrentApiVersion     = android.os.Build.VERSION.SDK_INT;
    
    
    //Action Bar View
    View actionBarView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class runs
        // its own setup.
        this.enableSearchBar = false;
        super.onCreate(savedInstanceState);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard its state.
        if (savedInstanceState == null) {
            displayView();
        }

        addTextOnCenterTitleView("Settings");
        
        addNavigationDrawerListenerOnBackTextView();
        //Setting Save Button
        addTextOnRightTitleView("Save");
        
    }
    
    /**
     * Routes a view click through onBackPressed, so it gets the same confirmation prompt.
     */
    public void backButtonOnClick(View view){
        this.onBackPressed();
    }
    
    //Shows the dealer settings fragment in the content frame.
    private void displayView() {
        // update the main content by replacing fragments
        
        DealerSettingsFragment fragment = new DealerSettingsFragment();

        //Close the Sliding Menu 
        mDrawerLayout.closeDrawer(mDrawerLinear);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Swaps whatever occupies content_frame for the settings fragment, tagged "fragment".
        fragmentTransaction.replace(R.id.content_frame, fragment, "fragment");
        fragmentTransaction.commit();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        
        switch(itemId)
        {
            // The up button finishes at once, skipping the navigate-away prompt and leaving
            // Constants.alertOnNavigateAway unchanged.
            case android.R.id.home:
            this.finish();
            this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
           
            
        }
        return super.onOptionsItemSelected(item);
    }
    
    
    
    /**
     * For example, drawer position 3 returns RESULT_OK with DISPLAY_VIEW_POS=3, requestCode 0 and
     * RELOAD_DETAILS_TASK true, then finishes; the calling activity decides what to display.
     */
    public void displayView(int displayViewCode)
    {
        Intent i=new Intent();
        i.putExtra("DISPLAY_VIEW_POS", displayViewCode);
        i.putExtra("requestCode",0);
        i.putExtra("RELOAD_DETAILS_TASK", true);
        this.setResult(RESULT_OK,i);
        this.finish();
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
    
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.d("----------------------", "----------on act result ---------- "+requestCode);
        // check if the request code is same as what is passed, here it is 0
        if(requestCode == 0)
        {
            // A child result with no intent is ignored, and so is an intent with no extras.
            if(data == null)
            {
                Log.d("--------------", " --- ");
                return;
            }
            Bundle extras = data.getExtras();
            if(extras!=null)
            {
                try
                {
                    // getIntExtra falls back to 0 when the key is absent, so position 0 is
                    // forwarded in that case.
                    Integer viewCode = data.getIntExtra("DISPLAY_VIEW_POS", 0);
                    displayView(viewCode);
                }
                catch(Exception e)
                {
                    Log.d("----------------------", "--------- no position code ---- ");
                }
                
            }
        }
    }
    
    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position,
            long id)
    {
        // A drawer click ends this screen without the navigate-away prompt.
        displayView(position);    
    }
    
    
    
    
    
    private void allowNavigateAway(final NavigateAwayInterface navigateAwayInterface)
    {
        if(Constants.alertOnNavigateAway)
        {
            AlertDialog alertDialog;
            // The two dialog variants swap button roles: the Holo one puts "Leave" on the negative
            // button, the older theme puts it on the positive. In both, "Stay" only dismisses the
            // dialog, and setCancelable(false) means only a button can close it.
            if(isOverHoneyComb())
            {
                alertDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog))
                        .setMessage("Are you sure you want to leave this screen?")
                        .setTitle("Alert")
                        .setPositiveButton("Stay on this Screen",new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).setNegativeButton("Leave this Screen",
                                new DialogInterface.OnClickListener() {
                                    
                                    public void onClick(DialogInterface dialog, int which) {
                                        navigateAwayInterface.onNavigateAwayListener();
                                        }
                        }).setCancelable(false).show(); 
            }
            else {
                alertDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                        .setMessage("Are you sure you want to leave this screen?")
                        .setTitle("Alert")
                        .setNegativeButton("Stay on this Screen",new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).setPositiveButton("Leave this Screen",
                                new DialogInterface.OnClickListener() {
                                    
                                    public void onClick(DialogInterface dialog, int which) {
                                        navigateAwayInterface.onNavigateAwayListener();
                                        }
                        }).setCancelable(false).show();  
            }
            
            
            // The typeface is applied after show(), because the dialog's message, title and button
            // views exist only once it has been shown.
            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
            Typeface face1 = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
            textView.setTypeface(face1);

            // The title view is found by its platform id name "alertTitle" through getIdentifier,
            // since that id is not exposed as a public constant.
            textView = (TextView) alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            textView.setTypeface(face1);
            
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(face1);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(face1);
        }
        else {
            // With the flag off, the callback runs right away and no dialog appears.
            navigateAwayInterface.onNavigateAwayListener();
        }
         
    }
    
    @Override
    public boolean isOverHoneyComb() {
        // For example, SDK 10 gives false and selects the Theme_Dialog branch, while SDK 11 and
        // above use Holo.
        return CurrentApiVersion >= HoneyCombApiVersion;
    }
    
    /**
     * Callback run once leaving is confirmed, or immediately when no prompt is required.
     */
    public interface NavigateAwayInterface{
        public void onNavigateAwayListener();
    }
    
    
    @Override
    public void onBackPressed() {
        allowNavigateAway(new NavigateAwayInterface() {
            
                    @Override
                    public void onNavigateAwayListener()
                    {
                    	finish();
                    	DealerSettingsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
						 // Clearing the shared flag after leaving means later back presses
						 // anywhere skip the prompt until the flag is set again.
						 Constants.alertOnNavigateAway = false;
                    }
                });
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }
    
}
