/*
 * Opens the edit screen for one data provider's vehicle mapping. onCreate reports a screen view to
 * the analytics tracker. displayView then reads the details item and an optional auction detail
 * item from the intent extras, puts the provider name in the center title and hands both to
 * DataProviderMappingEditFragment. After that, the action bar is chosen by screen width, and its
 * back title is wired to finish the activity with a slide-right animation.
 */
package com.meldania.auctions.details.providers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.PrintLog;

public class DataProviderMappingEditActivity extends BaseActivity {

	Tracker gaTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The name given to getTracker labels the screen view hit sent on the next line.
		gaTracker = ((IVMApplication) getApplication()).getTracker("Auction Provider Details");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		displayView();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// x and y are the squared width and height in inches (an int pixel count divided by a
		// float dpi); 1080 px at 480 dpi gives 2.25 inches, so x is about 5.06.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);

		PrintLog.print("base_activity", "Screen inches : " + screenInches
				+ " x: " + x + " y: " + y);

		// small screens might not need the title as string
		if (x < 4.5) {
			// The 4.5 threshold is compared with the squared width, so only screens narrower than
			// about 2.12 inches get the short back title.
			setCustomActionBar(getString(R.string.back), "", "", false);
		} else
			setCustomActionBar(getString(R.string.data_providers), "", "",
					false);

		// On wider screens this runs after the else branch above and replaces that bar with one
		// that also sets the data providers string as second title.
		if (x >= 4.5)
			setCustomActionBar(getString(R.string.data_providers),
					getString(R.string.data_providers), "", false);

		actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// back title reads "Details" when opened from an appraisal
		boolean startedFromAppraisal;
		startedFromAppraisal =getIntent().getBooleanExtra("startedFromAppraisal",false);
		if (startedFromAppraisal){
			actionBarBackTitleView.setText("Details");
		}

	}

	public AuctionDetailItem auctionDetailItem;

	@Override
	public void onDrawerItemClicked(AdapterView<?> arg0, View view,
			int position, long id) {

	}

	// /////////////////////////////////////////////////////////////////////////////
	// view handling

	// displays fragment
	private void displayView() {

		mDrawerLayout.closeDrawer(mDrawerLinear);

		Bundle b = new Bundle();
		try {
			if (getIntent().getExtras() != null)
				auctionDetailItem = (AuctionDetailItem) getIntent().getExtras()
						.get("auctionDetailItem");
		} catch (Exception e) {

		}

		// The key equals DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN, the key
		// the picker sends the item under; the item must be present because its provider type is
		// read right below.
		dataProviderDetailsItem = (DataProviderDetails) getIntent().getExtras()
				.get("dataProviderDetailsItemIn");

		auctionDetailItem = (AuctionDetailItem) getIntent().getExtras().get(
				"auctionDetailItem");
		// The provider name is prefixed with a fixed run of spaces before going into the center
		// title.
		setCenterTitle("                          "
				+ dataProviderDetailsItem.getProviderTypeEnum().toString());

		// The fragment gets only the details item and the auction detail item, under the same keys
		// they were read from.
		b = new Bundle();
		b.putSerializable(
				"dataProviderDetailsItemIn",
				dataProviderDetailsItem);
		b.putSerializable("auctionDetailItem", auctionDetailItem);

		DataProviderMappingEditFragment fragment = new DataProviderMappingEditFragment();

		fragment.setArguments(b);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, fragment, "fragment");
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	private DataProviderDetails dataProviderDetailsItem;

}
