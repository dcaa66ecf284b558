/*
 * Shows one competitive vehicle's details by placing an AppraisalCompDataDetailsFragment, given
 * the intent's "VehicleKey" string, in the content frame. It also sets a "Competitive / Details"
 * action bar, and both its back title and the system back button finish the screen with a
 * slide-right animation.
 */
package com.meldania.appraisal;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

public class AppraisalCompDataDetailsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf" );
        Util.setAppFont((ViewGroup)findViewById(android.R.id.content).getRootView(), font, false);
		// Reused as the fragment loader, with null arguments that the method ignores, before the
		// action bar is configured.
		onDrawerItemClicked(null, null, 0, 0);
        setCustomActionBar("Competitive", "Details", "", false);
        actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		// The right-hand action-bar text is hidden because this screen has no action there.
		actionBarRightTitleView.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * Each call replaces whatever fragment is tagged "fragment" with a new instance. The intent
	 * extras must be present, or the getExtras result cannot be read.
	 */
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
		String header = getString(R.string.competitive_information);
		setTitle(header);
		setmDrawerTitle(header);
		mDrawerLayout.closeDrawer(mDrawerLinear);
		Bundle extras = getIntent().getExtras();
		String vehicleKey = (String) extras.get("VehicleKey");
		Bundle bundle = new Bundle();
		bundle.putSerializable("VehicleKey", vehicleKey);

		AppraisalCompDataDetailsFragment fragment = new AppraisalCompDataDetailsFragment();
		fragment.setArguments(bundle);

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.content_frame, fragment, "fragment");
		trans.commit();

	}
}
