/*
 * Shows auction details inside the shared drawer activity shell. onCreate turns off the search
 * bar, logs a screen view, passes the window root view and the bundled font to Util.setAppFont,
 * disables the drawer and sets the three titles, while onDrawerItemClicked swaps a new
 * AuctionDetailsFragment into content_frame.
 */
package com.meldania.auctions.details;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

public class AuctionDetailsActivity extends BaseActivity {


	Tracker gaTracker;




	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Assigned before super.onCreate so it already holds false while the base class's onCreate
		// runs.
		enableSearchBar= false;

		super.onCreate(savedInstanceState);

		Typeface customFontRegular;

		// Get tracker.
		gaTracker = ((IVMApplication) getApplication()).getTracker(
				"Auction Details");

		// Send a screen view.
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		customFontRegular = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");

		ViewGroup rootView_ = (ViewGroup) findViewById(android.R.id.content)
				.getRootView();
		Util.setAppFont(rootView_, customFontRegular, false);


	

		disableNavigationDrawer();
		setAllTitles("Results", "Details", "");

	}




	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the slide-right pair replaces the default exit animation
		// for this close.
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
									int position, long id) {

		String title = getString(R.string.appraisal);

		setTitle(title);
		setmDrawerTitle(title);

		mDrawerLayout.closeDrawer(mDrawerLinear);

		AuctionDetailsFragment mFragment = new AuctionDetailsFragment();

		FragmentManager mFrgManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = mFrgManager
				.beginTransaction();
		// replace removes whatever fragment already sits in content_frame, so repeated clicks
		// leave one details fragment instead of stacking them.
		fragmentTransaction.replace(R.id.content_frame, mFragment, "fragment");
		fragmentTransaction.commit();

	}




}
