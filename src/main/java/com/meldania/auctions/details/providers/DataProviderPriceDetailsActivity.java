/*
 * Shows one data provider's price details by hosting a single fragment. onCreate calls
 * displayView, which takes the DataProviderDetails from the launching intent and passes it to the
 * fragment as a serializable argument. It then puts that fragment into content_frame. Back,
 * whether from the system key or the action bar's back title, finishes the screen with a
 * slide-right animation.
 */
package com.meldania.auctions.details.providers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.drawer.BaseActivity;

public class DataProviderPriceDetailsActivity extends BaseActivity {

	/**
	 * Item read from the intent extra; kept only to hand on to the fragment.
	 */
	private DataProviderDetails dataProviderDetailsItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayView();
		setCustomActionBar(getString(R.string.data_providers), "", "", false);
		actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** Swaps fragments in the main content view */
	private void displayView() {
		// update the main content by replacing fragments
		
		mDrawerLayout.closeDrawer(mDrawerLinear);

		// The intent must carry extras, and this key has the same text as
		// DATA_PROVIDER_DETAILS_ITEM_IN, so the activity and fragment read and write the same
		// name.
		dataProviderDetailsItem = (DataProviderDetails) getIntent().getExtras().get("dataProviderDetailsItemIn");
		Bundle args = new Bundle();
		args.putSerializable(DataProviderPriceDetailsFragment.DATA_PROVIDER_DETAILS_ITEM_IN, dataProviderDetailsItem);

		Fragment fragment = new DataProviderPriceDetailsFragment();
		fragment.setArguments(args);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment is in content_frame before adding this one, tagged
		// "fragment".
		transaction.replace(R.id.content_frame, fragment, "fragment");
		transaction.commit();
		

	}
	
	@Override
	public void onBackPressed(){
		
		this.finish();
		// Called after finish so the slide-right pair is used as this screen's exit animation.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		
	}

	/**
	 * Drawer item clicks are ignored on this screen.
	 */
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

}
