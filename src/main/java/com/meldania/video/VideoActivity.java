/*
 * Hosts a single video fragment under a fixed "Details" action bar, with the navigation drawer
 * locked shut, and closes with a right-slide animation when the user backs out. On first creation
 * it copies the url and key extras from the launching intent into the fragment's arguments and
 * adds the fragment under the tag "fragment". After recreation it finds the fragment again by that
 * tag. Back presses and back key events go to the fragment before the activity handles them.
 * Drawer selections, and those returned by a child activity with request code 0, are passed back
 * to the caller as a result rather than shown here.
 */
package com.meldania.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

@SuppressLint("NewApi")
public class VideoActivity extends BaseActivity {
	protected Menu menu;
	public String vehicleKey = "";
	/**
	 * Current content fragment, set by displayView() or found by tag in onCreate. The back, key
	 * and destroy handlers cast it to the fragment types whose callbacks they invoke.
	 */
	Fragment fg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disableSearchView();
		addOnBackPressedListenerOnBackTextView();
		setCustomActionBar("Details", "", "", false);

		Typeface custom_font = Typeface.createFromAsset(getAssets(),"fonts/helveticaneue.ttf");
		ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getRootView();
		Util.setAppFont(viewGroup, custom_font,false);

		// Only a fresh start builds the fragment. After recreation the fragment manager has
		// already restored it, so it is just looked up by the tag that displayView() gave it.
		if (savedInstanceState == null) {
			displayView();
		} else {
			fg = getSupportFragmentManager().findFragmentByTag("fragment");
		}
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}


	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		// The shared search menu is inflated but its first item is hidden, since search is
		// disabled on this screen.
		MenuItem menuItem = menu.getItem(0);
		menuItem.setVisible(false);
		return true;
	}
	

	@Override
	public void onBackPressed() {
		// Any exception from the cast or the fragment call is printed and ignored, so the activity
		// still finishes afterwards.
		try {
			((VideoFragment2) fg).onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}

		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PrintLog.print("setWebViewClient", "setWebViewClient onKeyDown act");
		// Only the back key is forwarded to the fragment. Every key, back included, still goes on
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			try {
				((VideoFragment2) fg).myOnKeyDown(keyCode, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:	
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	private void displayView() {

		Bundle bundle = new Bundle();
		String url = null;
		String key = null;
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			url = getIntent().getExtras().getString("url");
			key = getIntent().getExtras().getString("key");
		}

		// The arguments receive the key before the suffix below is added, so the fragment sees the
		// raw key. For example, "Dealer" reaches the fragment unchanged while the title reads
		// "Dealer Video". A key already containing "Video" or "video" is shown as it is.
		bundle.putString("key", key);
		bundle.putString("url", url);
		
		if(!key.contains("Video") && !key.contains("video")){
			key = key + " Video";
		}
		
		addTextOnCenterTitleView(key);

		fg = new VideoFragment2();
		fg.setArguments(bundle);

		mDrawerLayout.closeDrawer(mDrawerLinear);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, fg, "fragment");
		ft.commit();
	}

	public void backButtonOnClick(View v) {
		onBackPressed();
	}

	/**
	 * Rather than switching content here, this hands the chosen drawer position back to the caller
	 * with RESULT_OK and closes, so the caller shows that position.
	 */
	public void displayView(int position) {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("DISPLAY_VIEW_POS", position);
		returnIntent.putExtra("requestCode", 0);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any error here, including a fragment of another type, is dropped silently.
		try {
			if(fg != null){
				((VideoFragment3) fg).destroyed();
			}
		} catch (Exception e) {
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from a child started with request code 0 carries a drawer position, defaulting
		// to 0 if absent. It is relayed further up through displayView(int), so the choice travels
		// back along the chain of activities.
		if (requestCode == 0) {
			if (data == null) {
				return;
			}
			if (data.getExtras() != null) {
				try {
					int i = data.getIntExtra("DISPLAY_VIEW_POS", 0);
					displayView(Integer.valueOf(i));
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, android.view.View view, int position, long id) {
		displayView(position);
	}
}
