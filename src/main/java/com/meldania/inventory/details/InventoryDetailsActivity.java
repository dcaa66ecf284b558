/*
 * Hosts the inventory details fragment. It sets the header titles from the intent flags and sends
 * one analytics screen view on creation. The "Send" header action, its enable and disable states,
 * and data reloads all reach the fragment by its tag or through the content_frame container.
 * Drawer clicks and position results with request code 0 are handed back to the caller as
 * DISPLAY_VIEW_POS, and the activity finishes. A code-98 result carrying RELOAD_DETAILS_TASK=true
 * makes the fragment reload its data.
 */
package com.meldania.inventory.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.FileWrapper;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class InventoryDetailsActivity extends BaseActivity {

	View actionBarView;
	/**
	 * Analytics tracker for the "Inventory Details" screen, fetched from the application in
	 * onCreate.
	 */
	Tracker gaTracker;

	protected Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		enableSearchBar = false;
		super.onCreate(savedInstanceState);

		boolean displayBackText =  getIntent().getBooleanExtra("displayBackText", false);

		boolean fromAddToI = getIntent().getBooleanExtra("fromAddToInventory", false);

		// displayBackText takes precedence: when it is set, fromAddToInventory is not consulted.
		if(displayBackText) {
			setAllTitles("Back", "Details", "Send");
		} else {
			if (!fromAddToI) {
				setAllTitles("Results", "Details", "Send");
			} else {
				addNavigationDrawerListenerOnBackTextView();
				addTextOnCenterTitleView("Details");
				addTextOnRightTitleView("Send");
			}
		}

		if (savedInstanceState == null) {
			displayView();
		
		}

		gaTracker = ((IVMApplication) getApplication()).getTracker("Inventory Details");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());


		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/helveticaneue.ttf" );
		Util.setAppFont(  (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getRootView(), font, false );


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the action bar shows no menu items and Send
		// is reached through the title view.
		return true;
	}
	
	
	
	private void displayView() {
		// update the main content by replacing fragments
	
		InventoryDetailsFragment fragment = new InventoryDetailsFragment();
		setTitle("Details");

		// close the drawer
		mDrawerLayout.closeDrawer(mDrawerLinear);
		
		Bundle args = new Bundle();
		// An empty FileWrapper is parcelled under "fileWrapper" as the fragment's only argument.
		FileWrapper fw = new FileWrapper();
		args.putParcelable("fileWrapper", fw);
		fragment.setArguments(args);


		// insert the fragment by replacing any existing fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// This tag is the one sendButtonOnClick looks up, so it must stay in step with that
		// lookup.
		ft.replace(R.id.content_frame, fragment, "fragment_inventory_details");
		ft.commit();		
		
	}
	
	
	
	public void backButtonOnClick(View v) {
		
		onBackPressed();
	}
	
	public void sendButtonOnClick(View v) {
		
		// The lookup finds the fragment only after displayView has committed it under this tag.
		InventoryDetailsFragment f = (InventoryDetailsFragment)getSupportFragmentManager().findFragmentByTag("fragment_inventory_details");
		
		f.startSendAction();
		
	}


	/**
	 * Greys the right title view (#c2c2c2) and stops it taking clicks. enableSendButton restores
	 * white (#ffffff) and clickability.
	 */
	public void disableSendButton() {

		actionBarRightTitleView.setClickable(false);
		actionBarRightTitleView.setTextColor(Color.parseColor("#c2c2c2"));
	}

	public void enableSendButton() {

		actionBarRightTitleView.setClickable(true);
		actionBarRightTitleView.setTextColor(Color.parseColor("#ffffff"));
	}


	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			return true;
		case R.id.detail_send:
			// Returning false leaves detail_send unconsumed, so the event continues to other
			// handlers.
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	/**
	 * Same hand-back as in the Carfax screen, with a slide-right exit animation added.
	 */
	public void displayView(int pos) {
		Intent databackIntent = new Intent();
		databackIntent.putExtra("DISPLAY_VIEW_POS", pos);
		databackIntent.putExtra("requestCode", 0);
		setResult(RESULT_OK, databackIntent);
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		
	}
	
	@SuppressLint("LongLogTag")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("----------------------", "----------on act result ---------- " + requestCode);

		switch(requestCode) {

			// There is no break, so a code-0 result whose data has no extras, or whose position
			// read throws, continues into the code-98 checks.
			case 0:

				if (data == null) {
					Log.d("--------------", " --- ");
					return;
				} else if (data.getExtras() != null) {
					try {
						int pos = Integer.valueOf(data.getIntExtra("DISPLAY_VIEW_POS", 0));

						displayView(pos);
						return;
					} catch (Exception e) {
						Log.d("----------------------", "--------- no position code ---- ");
					}
				}

			case 98:

				if (data == null) return;

				if (data.hasExtra("RELOAD_DETAILS_TASK")) {

					Log.d("inventory_details_activity", "before_execute_reload");

					// A reload needs both the extra to be present and its value to be true.
					if (data.getBooleanExtra("RELOAD_DETAILS_TASK", false)) {

						Log.d("inventory_details_activity", "executing reload");
						reloadFragmentData();
					}
				}
		}
	}

	private void reloadFragmentData(){
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

		// The instanceof test skips the reload when the container holds another fragment type or
		// none at all.
		if (fragment instanceof InventoryDetailsFragment) {

			((InventoryDetailsFragment)fragment).reloadData();
		}


	}
	
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {

		displayView(position);
	}
}
