/*
 * Opens the read-only screen for one data provider's vehicle mapping. displayView passes the
 * incoming extras on as the fragment's argument bundle, so the appraisal and auction item sent by
 * the caller reach DataProviderMappingViewFragment unchanged. It also copies them and the details
 * item into fields. onCreate then picks the action bar by screen width and wires its back title to
 * finish with a slide-right animation.
 */
package com.meldania.auctions.details.providers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.auctions.models.Item;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.PrintLog;

public class DataProviderMappingViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayView();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Squared width and height in inches, as in the edit screen; the width square alone
		// decides the bar below.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);

		PrintLog.print("base_activity", "Screen inches : " + screenInches
				+ " x: " + x + " y: " + y);

		// small screens might not need the title as string
		if (x < 4.5) {
			// A squared width under 4.5, about 2.12 inches wide, gets the back string as title;
			// wider screens get the data providers string.
			setCustomActionBar(getString(R.string.back), "", "", false);
		} else
			setCustomActionBar(getString(R.string.data_providers), "", "",
					false);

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

	public Appraisal appraisal;

	public Item auctionItem;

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

		// Replaces the empty bundle with the intent's extras, which then go to the fragment whole,
		// appraisal and auction item included.
		b = getIntent().getExtras();

		// Each optional object is read in its own try, so a failed cast of one leaves the read of
		// the other intact.
		try {
			if (getIntent().getExtras() != null)
				auctionItem = (Item) getIntent().getExtras().get(
						"auctionItem");
		} catch (Exception e) {

		}

		try {
			if (getIntent().getExtras() != null)
				appraisal = (Appraisal) getIntent().getExtras().get("appraisal");
		} catch (Exception e) {

		}

		dataProviderDetailsItem = (DataProviderDetails) getIntent().getExtras()
				.get(DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN);

		// Put back under the key it was read from, which is where the fragment looks for it.
		b.putSerializable(
				DataProviderMappingViewFragment.DATA_PROVIDER_DETAILS_ITEM_IN,
				dataProviderDetailsItem);

		DataProviderMappingViewFragment fragment = new DataProviderMappingViewFragment();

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
