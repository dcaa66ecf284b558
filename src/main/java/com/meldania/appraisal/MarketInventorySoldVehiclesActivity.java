/*
 * Shows the sold-vehicles list by placing MarketInventorySoldVehiclesFragment in the drawer
 * layout's content frame. The intent extras "soldVehicleMain" and "appraisal" are copied into that
 * fragment's arguments. onCreate applies the bundled font, sets the action bar titles and wires
 * its back label to onBackPressed, which finishes with a slide-right animation.
 */
package com.meldania.appraisal;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.appraisal.models.SoldVehicleMain;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Util;

public class MarketInventorySoldVehiclesActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) this.findViewById(android.R.id.content)
				.getRootView(), font, false);
		// Called directly to place the fragment on first creation; after recreation the restored
		// fragment is kept. The drawer arguments are not read, so null and zero are passed.
		if (savedInstanceState == null) {
			onDrawerItemClicked(null, null, 0, 0);
		} else {
			// Recreation skips onDrawerItemClicked, so the titles it would otherwise set are set
			// here.
			setTitle(R.string.sold_vehicles);
			setmDrawerTitle(getString(R.string.sold_vehicles));
		}
		setCustomActionBar("Market", "Sold Vehicles", "", false);
		
		actionBarBackTitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		actionBarRightTitleView.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the closing transition uses the slide-right animations
		// instead of the default one.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {

		
		String title=getString(R.string.sold_vehicles);

		setTitle(title);
		setmDrawerTitle(title);
	
		mDrawerLayout.closeDrawer(mDrawerLinear);

		Fragment fragment;
		// Both values come from the launching intent; if getExtras() returned null this line would
		// throw, so the activity has to be started with extras.
		SoldVehicleMain soldVehicleMain= (SoldVehicleMain) getIntent().getExtras().get("soldVehicleMain");
		Appraisal appraisal= (Appraisal) getIntent().getExtras().get("appraisal");
		Bundle args = new Bundle();
		args.putSerializable("soldVehicleMain", soldVehicleMain);
		args.putSerializable("appraisal", appraisal);
		
			fragment = new MarketInventorySoldVehiclesFragment();
			fragment.setArguments(args);
		
		     
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// replace removes whatever fragment already sits in content_frame, so each call shows a
		// new fragment built from the same intent extras.
		ft.replace(R.id.content_frame, fragment, "fragment");
		ft.commit();

	}

}
