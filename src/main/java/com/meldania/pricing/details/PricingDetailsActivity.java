/*
 * Hosts the pricing details screen. On creation it records a screen view, applies the bundled
 * Helvetica Neue font from the window's root view, disables the navigation drawer and sets the bar
 * titles. A drawer click swaps a new PricingDetailsFragment into the content frame. A back press
 * goes through allowNavigateAway, which either asks for confirmation in a restyled dialog or
 * proceeds at once, depending on Constants.alertOnNavigateAway. Leaving logs a click event, starts
 * a user timing, finishes with a slide-right animation and clears the flag.
 */
package com.meldania.pricing.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.analytics.UserTimingName;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.Util;

public class PricingDetailsActivity extends BaseActivity {
	
    /**
     * API level of Android 3.0, the threshold above which the Holo dialog theme is used.
     */
    public static final int HoneyCombApiVersion = 11;
    
    /**
     * Read once when the class loads, from the device the app is running on.
     */
    public static final int CurrentApiVersion = Build.VERSION.SDK_INT;
    
    Tracker gaTracker;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		enableSearchBar = false;
    	super.onCreate(savedInstanceState);
    	
    	// The cast requires the application object to be an IVMApplication, and the tracker is
    	// labelled "Pricing Details".
    	gaTracker = ((IVMApplication) getApplication())
				.getTracker("Pricing Details");

		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
   	 Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
	    // Passes the window's root view so the font is applied from the top of the view hierarchy.
	    ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
	    Util.setAppFont(rootView, myTypeface,false);
    	
	//disable hamburger
	    disableNavigationDrawer();
    
    setAllTitles("Results", "Details", "Save");
	   
   }
	

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		
		// Closes the drawer, then replaces whatever is in content_frame with a new fragment tagged
		// "fragment", so each click starts from a fresh fragment instance.
		mDrawerLayout.closeDrawer(mDrawerLinear); 
		
		// create a new details fragment
		Fragment fragment = new PricingDetailsFragment();
		  
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    fragmentTransaction.replace(R.id.content_frame, fragment, "fragment");
	    fragmentTransaction.commit();
		
	}
	
	/**
	 * Runs the listener at once when no alert is requested. Otherwise it runs only if the user
	 * picks "Leave this Screen", and "Stay on this Screen" just closes the dialog.
	 */
	private void allowNavigateAway(final NavigateAwayInterface navigateAwayInterface) {
		
		if (Constants.alertOnNavigateAway) {
			
			AlertDialog ad;			
	    	// The two branches swap which button is positive: under Holo, Stay is positive and
	    	// Leave is negative, and under the older theme it is the reverse. Neither dialog can
	    	// be dismissed by back or by an outside touch.
	    	if(isOverHoneyComb()){
	    		ad = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog))
		               .setMessage("Are you sure you want to leave this screen?")
		               .setTitle("Alert")
		               .setPositiveButton("Stay on this Screen",
		                       new DialogInterface.OnClickListener() {
		                           public void onClick(DialogInterface dialog, int id) {
		                           }
		                       })
		               .setNegativeButton("Leave this Screen",
		                       new DialogInterface.OnClickListener() {
		                           public void onClick(DialogInterface dialog, int id) {
		                        	    
		                              navigateAwayInterface.onNavigateAwayListener();
		            
		                           }
		                       })
			   			 .setCancelable(false).show();
	    	} 
	    	else{
	    		ad = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
		               .setMessage("Are you sure you want to leave this screen?")
		               .setTitle("Alert")
		               .setNegativeButton("Stay on this Screen",
		                       new DialogInterface.OnClickListener() {
		                           public void onClick(DialogInterface dialog, int id) {
		                           }
		                       })
		               .setPositiveButton("Leave this Screen",
		                       new DialogInterface.OnClickListener() {
		                           public void onClick(DialogInterface dialog, int id) {
		                        	    
		                              navigateAwayInterface.onNavigateAwayListener();
		            
		                           }
		                       })
			   			 .setCancelable(false).show();
	    	}
	    	
	    	// Restyling has to come after show(), because the message view, title view and buttons
	    	// only exist once the dialog has been shown.
	    	TextView textView = (TextView) ad.findViewById(android.R.id.message);
	      	 Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
	      	 textView.setTypeface(myTypeface);
	      	
	      	 // The title view is found through the framework's "alertTitle" id, which is resolved
	      	 // by name at runtime because there is no public constant for it.
	      	 int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
	      	  TextView alertTitle = (TextView) ad.findViewById(alertTitleId);
	      	alertTitle.setTypeface(myTypeface);
	        
	      	Button b1 = ad.getButton(DialogInterface.BUTTON_POSITIVE);
	      	b1.setTypeface(myTypeface);
	      	
	      	 Button b2 = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
	      	b2.setTypeface(myTypeface);
	      	 

		} else {

			navigateAwayInterface.onNavigateAwayListener();

		}
	}
	
	   @Override
	   public boolean isOverHoneyComb() {
		    // True on API 11 or later, so API 19 gives true and API 10 gives false.
		    return (PricingDetailsActivity.CurrentApiVersion >= PricingDetailsActivity.HoneyCombApiVersion);
		 }
	   
		public interface NavigateAwayInterface {

			public void onNavigateAwayListener();
		}
		
		@Override
		public void onBackPressed() {
			
			// Back never finishes directly; finishing happens only inside this listener, after any
			// confirmation.
			allowNavigateAway(new NavigateAwayInterface() {

				public void onNavigateAwayListener() {
					
					gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_pricingdetailsresults)).build());
			        ((IVMApplication) getApplication()).UserTimingStart("Pricing Details",UserTimingName.PRICING_DETAILS_RESULTS);
				
					// overridePendingTransition must follow finish to replace the exit animation
					// with the slide-right pair.
					PricingDetailsActivity.this.finish();
					PricingDetailsActivity.this.overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
					// Cleared after leaving, so later back presses skip the prompt until something
					// sets the flag again.
					Constants.alertOnNavigateAway = false;
				}
			});
		}
}
