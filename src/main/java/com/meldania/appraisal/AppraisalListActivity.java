/*
 * Appraisal list screen. onCreate sets the base class's highlight index and action bar visibility
 * flags before super.onCreate, then sends an analytics screen view, applies the font and builds
 * the title bar: drawer icon, centre title, and an add icon only for dealers with read permission
 * on dealer appraisals. AppraisalListFragment is added only on first creation. Drawer clicks and
 * child results under request code 0 end in displayView(int), which hands the chosen position back
 * as "DISPLAY_VIEW_POS" with RESULT_OK and finishes.
 */
package com.meldania.appraisal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Util;

public class AppraisalListActivity extends BaseActivity {
	private static final String TAG = "AppraisalListActivity";
	// gatracker
	Tracker gaTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate so they are already set while the base
		// activity's onCreate runs.
		whichButtonToHighlightStatic = 3;

		abRightVisibleOnClose = true;
		abBackVisibileOnClose = true;
		abCenterVisibleOnClose = true;
		abRightVisibleOnOpen = true;
		abBackVisibileOnOpen = false;
		abCenterVisibleOnOpen = false;

		// Also configured before super.onCreate, for the same reason as the flags above.
		setVisibiltiyWhileSearchOpen(false, false, false);
		super.onCreate(savedInstanceState);

		// send a screen name to google analytics
		gaTracker = ((IVMApplication) getApplication()).getTracker("Appraisal Results");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// setting helvetica font
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), font, false);

		String title_center = this.getString(R.string.appraisal);

		addDrawableOnBackTitleView(R.drawable.ic_drawer_iphone, 0, 0, 0);

		if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ)) {
			// The add icon sits on the right title view; AppraisalListFragment registers the
			// right-side click listener that opens AddAppraisalActivity.
			addDrawableOnRightTitleView(R.drawable.ic_action_new, 0, 0, 0);
		}
		addTextOnCenterTitleView(title_center);
		addNavigationDrawerListenerOnBackTextView();

		// On recreation the fragment manager restores the existing fragment, which reloads its
		// list from saved state instead of issuing a new request.
		if (savedInstanceState == null) {
			displayView();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * Closes the drawer and shows the appraisal list fragment
	 */

	private void displayView() {
		// Closes the drawer before the list fragment replaces whatever is in content_frame.
		mDrawerLayout.closeDrawer(mDrawerLinear);

		AppraisalListFragment fragmentAppraisal = new AppraisalListFragment();

		// create a fragment manager
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		fragmentTransaction.replace(R.id.content_frame, fragmentAppraisal, "fragment");
		// complete the changes added above
		fragmentTransaction.commit();
	}

	/**
	 * Returns the selected drawer position to the calling activity and finishes
	 */

	private void displayView(int position) {

		Intent intent = new Intent();
		intent.putExtra("DISPLAY_VIEW_POS", position);
		intent.putExtra("requestCode", 0);
		// The caller receives the drawer position under "DISPLAY_VIEW_POS" and decides which
		// screen to show; this activity leaves the stack.
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Checked once so every debug log in this method is gated by the same test.
		boolean isLoggable = Log.isLoggable(TAG, Log.DEBUG);
		if (isLoggable) {
			Log.d("----------------------", "----------on act result ---------- " + requestCode);
		}

		if (requestCode == 0) {

			// A child that returns no intent leaves the list screen open.
			if (data == null) {
				if (isLoggable) {
					Log.d("--------------", " --- ");
				}

				return;
			}

			if (data.getExtras() != null) {
				try {
					// A missing key yields 0, so a result with extras but no position is passed up
					// as position 0.
					int position = data.getIntExtra("DISPLAY_VIEW_POS", 0);
					displayView(position);
				} catch (Exception e) {
					if (isLoggable) {
						Log.d("----------------------", "--------- no position code ---- ");
					}

				}
			}
		}
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		// Any drawer pick closes this screen and returns the position rather than opening a screen
		// here.
		displayView(position);
	}

}
