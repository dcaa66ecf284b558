/*
 * Opens a single competitive-data record. onCreate calls onDrawerItemClicked directly, which takes
 * the CompetitiveData from the launching intent's extras, passes it as arguments to a new
 * AuctionCompDataDetailsFragment and puts that fragment in content_frame. The action bar then
 * shows competitive and details titles, routes its back text to onBackPressed and hides the right
 * text.
 */
package com.meldania.auctions.details.compdata;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.auctions.details.compdata.models.CompetitiveData;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.Util;

public class AuctionCompDataDetailsActivity extends BaseActivity {

	private static final String EMPTY_SPACE = "";
	private Intent intent;
	public static final String COMPITATIVEDATA_KEY = "competitiveData";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Typeface customFontRegular = Typeface.createFromAsset(getAssets(),
				"fonts/helveticaneue.ttf");

		ViewGroup rootView_ = (ViewGroup) findViewById(android.R.id.content)
				.getRootView();

		Util.setAppFont(rootView_, customFontRegular, false);

		// Called by hand so the fragment loads at creation without a drawer click; the null and
		// zero arguments are not read.
		onDrawerItemClicked(null, null, 0, 0);

		setCustomActionBar(getResources().getString(R.string.competitive),
				getResources().getString(R.string.details), EMPTY_SPACE, false);

		actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {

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
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {

		String title = getString(R.string.competitive_information);

		setTitle(title);
		setmDrawerTitle(title);

		mDrawerLayout.closeDrawer(mDrawerLinear);

		intent = getIntent();

		// With no intent or no extras bundle the screen shows a toast and finishes; finish only
		// schedules the close, so the rest of onCreate still runs.
		if (intent != null && intent.getExtras() != null) {
			CompetitiveData competitiveData = (CompetitiveData) intent
					.getExtras().get(COMPITATIVEDATA_KEY);

			// A fresh bundle holds just the record, under the same key the fragment reads it back
			// with.
			Bundle bundle = new Bundle();
			bundle.putSerializable(COMPITATIVEDATA_KEY, competitiveData);

			AuctionCompDataDetailsFragment compDataDetailsFragment = new AuctionCompDataDetailsFragment();
			compDataDetailsFragment.setArguments(bundle);

			FragmentManager supportFragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame,
					compDataDetailsFragment, "fragment");
			fragmentTransaction.commit();

		} else {
			Constants.showToast(this, "No Data");
			finish();
		}
	}

}
