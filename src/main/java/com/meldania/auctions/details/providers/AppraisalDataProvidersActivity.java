/*
 * Hosts the data provider picker for one appraisal. onCreate first builds the fragment, then sets
 * the action bar and makes its back title close the screen. displayView reads the two provider
 * lists and the appraisal from the intent extras and replaces a missing list with an empty one. It
 * refuses to go on without an appraisal and hands all three to AppraisalDataProvidersFragment in a
 * new argument bundle, under the fragment's own keys.
 */
package com.meldania.auctions.details.providers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.drawer.BaseActivity;

import java.util.ArrayList;

public class AppraisalDataProvidersActivity extends BaseActivity {

	private static final String DEBUG_TAG = "ADPALogTag";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is set up before the action bar, so an appraisal missing from the extras
		// stops onCreate before the bar is configured.
		displayView();
		setCustomActionBar("Details", getString(R.string.data_providers), "",
				false);
		actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> arg0, View view, int position,
									long id) {

	}

	// /////////////////////////////////////////////////////////////////////////////
	// view handling

	// displays fragment
	private void displayView() {

		// title of the view shown
		String title = getString(R.string.data_providers);

		setTitle(title);
		setmDrawerTitle(title);

		mDrawerLayout.closeDrawer(mDrawerLinear);

		// getExtras() is dereferenced directly, so this screen needs extras; only the lists may be
		// absent, and they are defaulted below.
		ArrayList<DataProviderDetails> dataProviderDetailsList = (ArrayList<DataProviderDetails>) getIntent()
				.getExtras().get(
						AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN);
		ArrayList<DataProvider> dataProviders = (ArrayList<DataProvider>) getIntent()
				.getExtras().get(
						AppraisalDataProvidersFragment.DATA_PROVIDERS_IN);
		// Empty lists instead of null let the fragment loop over them and forward them without
		// checks.
		if (dataProviders == null)
			dataProviders = new ArrayList<DataProvider>();

		if (dataProviderDetailsList == null)
			dataProviderDetailsList = new ArrayList<DataProviderDetails>();

		Appraisal appraisal = (Appraisal) getIntent().getExtras().get(
				"appraisal");

		// An appraisal is required because the fragment forwards it to both mapping screens.
		if (appraisal == null) {
			throw new IllegalArgumentException("need appraisal object");
		}

		Bundle b = new Bundle();

		b.putSerializable(
				AppraisalDataProvidersFragment.DATA_PROVIDER_DETAILS_IN,
				dataProviderDetailsList);
		b.putSerializable(AppraisalDataProvidersFragment.DATA_PROVIDERS_IN,
				dataProviders);
		b.putSerializable("appraisal", appraisal);

		AppraisalDataProvidersFragment fragment = new AppraisalDataProvidersFragment();

		fragment.setArguments(b);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, fragment, "fragment");
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// finish() runs first; the slide-right pair mirrors the slide-left pair used when the next
		// screens are opened.
		this.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
