/*
 * Hosts the recent-search list inside the drawer-based BaseActivity and sends a chosen drawer
 * position back to the activity that started it. On first creation it places a
 * RecentSearchFragment in the content frame. A drawer click, or a result with request code 0 that
 * carries DISPLAY_VIEW_POS, goes through displayView(int). That method sets RESULT_OK with the
 * position and finishes with a slide-out animation.
 */
package com.meldania.recent_search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;

@SuppressLint("NewApi")
public class RecentSearchActivity extends BaseActivity {

	View actionBarView;
	@Override
	public void onCreate(Bundle savedInstanceState){

		// The search-view visibility flags are set before super.onCreate; keep them ahead of that
		// call when rearranging this method.
		setVisibilityWhileSearchClose(true, true, false);
		setVisibiltiyWhileSearchOpen(false, false, false);

		super.onCreate(savedInstanceState);

		// on first time display the recent search fragment
		if (savedInstanceState == null) {
			// Skipped on recreation, when the fragment manager restores the fragment already in
			// the content frame, so no second copy is added.
			displayView();
		}

		addTextOnCenterTitleView("Recent Searches");
		addNavigationDrawerListenerOnBackTextView();
		disableSearchView();



	}

	public void backButtonOnClick(View v) {
		onBackPressed();
	}

	/**
	 * Displaying the recent search fragment
	 * */
	private void displayView() {
        // Closes the drawer and replaces whatever is in content_frame with a new list fragment
        // tagged "fragment".
        RecentSearchFragment fragment = new RecentSearchFragment();
		// close mDrawerLayout
		mDrawerLayout.closeDrawer(mDrawerLinear);
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment,
				"fragment");
		fragmentTransaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The Up button finishes without setting a result, using the same slide-right
			// animation as displayView.
			case android.R.id.home:
				// app icon in action bar clicked; go home
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                return true;
			default:
				return super.onOptionsItemSelected(item);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this activity adds no menu items of its own.
		return true;
	}

	// display view with item position
	public void displayView(int viewPos) {
        // Returns the position with request code 0 and a reload flag so the caller can switch to
        // that view; the activity finishes right after setting the result.
        Intent resultPositionIntent = new Intent();
        resultPositionIntent.putExtra("DISPLAY_VIEW_POS", viewPos);
        resultPositionIntent.putExtra("requestCode", 0);
        resultPositionIntent.putExtra("RELOAD_DETAILS_TASK", true);
        setResult(RESULT_OK, resultPositionIntent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        Log.d ("----------------------", "----------on act result ---------- " + requestCode);
        // Only request code 0 is handled. A result with extras forwards its DISPLAY_VIEW_POS,
        // defaulting to 0, through displayView, which finishes this activity with the same
        // position; a null intent or one without extras is ignored.
        switch (requestCode) {
            case 0:{
                if (data == null){
                    Log.d("--------------", " --- " );
                }
            	if (data != null){
            		if (data.getExtras() != null) {
                		try{
                			Integer value = Integer.valueOf(data
                					.getIntExtra("DISPLAY_VIEW_POS", 0));
                			displayView(value.intValue());
                		} catch (Exception e){
                			Log.d("----------------------", "--------- no position code ---- ");
                		}
                	}
            	}


                return;
        }
    }

    }


	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {
		// A drawer selection is not handled here; it goes back to the caller as the result
		// position.
		displayView(position);
		
	}
}
