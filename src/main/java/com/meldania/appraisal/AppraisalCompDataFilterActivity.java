/*
 * Standalone filter screen: it puts an AppraisalCompDataFilterFragment, built from the intent's
 * "appraisal" extra, into the content frame. It sets a "Competitive / Filter" action bar whose
 * back title calls onBackPressed and whose right-hand text is hidden.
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

public class AppraisalCompDataFilterActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) findViewById(android.R.id.content)
				.getRootView(), font, false);
		// Called directly with null arguments, which the method ignores, so the fragment is in
		// place before the action bar is set up.
		onDrawerItemClicked(null, null, 0, 0);
		setCustomActionBar("Competitive", "Filter", "", false);
		actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		actionBarRightTitleView.setVisibility(View.GONE);

	}

	/**
	 * The parameters are unused. Each call closes the drawer and replaces the fragment tagged
	 * "fragment" with a new filter fragment. The intent must carry extras holding "appraisal".
	 */
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {

		mDrawerLayout.closeDrawer(mDrawerLinear);
		Bundle extras = getIntent().getExtras();
		Appraisal appraisal = (Appraisal) extras.get("appraisal");
		Bundle bundle = new Bundle();
		bundle.putSerializable("appraisal", appraisal);

		AppraisalCompDataFilterFragment filterFragment = new AppraisalCompDataFilterFragment();
		filterFragment.setArguments(bundle);

		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.content_frame, filterFragment, "fragment");
		trans.commit();
	}

}
