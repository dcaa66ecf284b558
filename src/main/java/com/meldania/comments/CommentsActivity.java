/*
 * Hosts the editor for vehicle comments or for a reconditioning step note. On creation it sends a
 * screen view to the analytics tracker and applies the asset font to the whole view tree. It then
 * puts a CommentsFragment, built from the launching intent's extras, into the content frame. The
 * action bar titles switch between results/notes and details/comments depending on a
 * reconditioning flag in the extras. Back presses and the action bar back view both go through
 * allowNavigateAway, which reads the shared Constants.alertOnNavigateAway flag that the fragment
 * sets on each edit, and either asks for confirmation or leaves at once.
 */
package com.meldania.comments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.util.Constants;
import com.meldania.util.Util;

public class CommentsActivity extends BaseActivity {

	/**
	 * Extra keys shared with CommentsFragment, which reads its arguments under the same names.
	 */
	public static final String EXTRA_VEHICLE_KEY = "VehicleKey";
	public static final String EXTRA_COMMENTS ="Comments";
	public static final String EXTRA_RECONDITIONING = "Reconditioning"; 
	public static final String EXTRA_STEP_TYPE = "StepType";
	public static final String EXTRA_POSITION = "Position";
	public static final String EXTRA_STATUS = "Status";
	/**
	 * API level 11; isOverHoneyComb compares CurrentApiVersion, the running device's SDK level,
	 * against it.
	 */
	public static final int HoneyCombApiVersion = 11;
	Tracker gaTracker;

	public static final int CurrentApiVersion = android.os.Build.VERSION.SDK_INT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IVMApplication application=(IVMApplication)getApplication();
		gaTracker = application.getTracker("Comments");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
		final ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
		Util.setAppFont(root, typeFace, false);

		// Reuses the drawer callback to build and attach the fragment; that method ignores its
		// arguments, so null and zero are enough here.
		onDrawerItemClicked(null, null, 0, 0);  //add "0" has as 0 as it's the Comments Fragment Index and it with Cursor Value as 0

		Bundle extras = getIntent().getExtras();
		// Boolean extra read under a string-resource key, defaulting to false when absent; true
		// picks the results/notes titles, otherwise details/comments.
		if(extras.getBoolean(getResources().getString(R.string.reconditioning), Boolean.FALSE) == true)
			setCustomActionBar(getResources().getString(R.string.results), getResources().getString(R.string.notes), "Save", false);
		else
			setCustomActionBar(getResources().getString(R.string.details), getResources().getString(R.string.comments), "Save", false);

		// The back view goes through onBackPressed so the unsaved-edit confirmation applies to it
		// too.
		actionBarBackTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 onBackPressed();
			}
		});
	}

	/**
	 * Copies the vehicle key and comments from the intent into fresh fragment arguments. Step
	 * type, position and a true reconditioning flag are added only when the intent's
	 * reconditioning extra is true. replace swaps out any fragment already in content_frame, so
	 * repeated calls leave a single fragment.
	 */
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view,
			int position, long id) {
		setTitle(getString(R.string.comments));
		setmDrawerTitle(getString(R.string.comments));
		mDrawerLayout.closeDrawer(mDrawerLinear);

		Bundle mExtras = getIntent().getExtras();
		String mVehicleKey = mExtras.getString(EXTRA_VEHICLE_KEY);
		String mComments=mExtras.getString(EXTRA_COMMENTS);
		String mVehicleStatus=mExtras.getString(EXTRA_STATUS);
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_VEHICLE_KEY, mVehicleKey);
		args.putSerializable(EXTRA_COMMENTS, mComments);

		if(mExtras.getBoolean(EXTRA_RECONDITIONING, Boolean.FALSE) == true){
			args.putSerializable(EXTRA_STEP_TYPE, mExtras.getString(EXTRA_STEP_TYPE));
			args.putSerializable(EXTRA_POSITION, mExtras.getInt(EXTRA_POSITION));
			args.putSerializable(EXTRA_RECONDITIONING, true);
		}
		// Status is added only when non-null, so the fragment reads null for it otherwise.
		if(mVehicleStatus != null)
			args.putSerializable(EXTRA_STATUS, mVehicleStatus);

		CommentsFragment newFragment = new CommentsFragment();
		newFragment.setArguments(args);
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		mTransaction.replace(R.id.content_frame, newFragment, "fragment");

		mTransaction.commit();
	}

	/**
	 * When the shared flag is set, shows a non-cancelable dialog whose leave button runs the
	 * callback and whose stay button only dismisses it; with the flag clear the callback runs at
	 * once. The buttons swap roles between themes: on Holo, leave is the negative button, and on
	 * the older theme it is the positive one.
	 */
	private void allowNavigateAway(final NavigateAwayInterface navigateAwayInterface) {
		if (Constants.alertOnNavigateAway) {
			AlertDialog alertDialog;
			if(isOverHoneyComb()){
				alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
						CommentsActivity.this, android.R.style.Theme_Holo_Dialog))
						.setMessage("Are you sure you want to leave this screen?")
						.setTitle("Alert")
						.setPositiveButton("Stay on this Screen", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								/* Empty here */
							}
						})
						.setNegativeButton("Leave this Screen", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								navigateAwayInterface.onNavigateAwayListener();
							}
						})
						.setCancelable(false)
						.show();
			}else{
				alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
						CommentsActivity.this, android.R.style.Theme_Dialog))
						.setMessage("Are you sure you want to leave this screen?")
						.setTitle("Alert")
						.setNegativeButton("Stay on this Screen", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								/* Empty here */
							}
						})
						.setPositiveButton("Leave this Screen", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								navigateAwayInterface.onNavigateAwayListener();
							}
						})
						.setCancelable(false)
						.show();
			}
			// The font is set on the message, title and buttons after show(), once the dialog has
			// created its views; the title is looked up by the platform's alertTitle id.
			TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
			Typeface typeFace = Typeface.createFromAsset(CommentsActivity.this.getAssets(),
					"fonts/helveticaneue.ttf");
			textView.setTypeface(typeFace);

			int alertTitleId = CommentsActivity.this.getResources().
					getIdentifier("alertTitle", "id", "android");
			TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
			alertTitle.setTypeface(typeFace);

			Button btnPositive = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
			btnPositive.setTypeface(typeFace);

			Button btnNegative = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
			btnNegative.setTypeface(typeFace);
		} else {
			navigateAwayInterface.onNavigateAwayListener();
		}
	}

	public interface NavigateAwayInterface {
		/** Callbacks on Navigate Away to perform after action confirm, which may navigate to another screen **/
		void onNavigateAwayListener();
	}

	/**
	 * For example, SDK 10 gives false and the older Theme_Dialog branch, while SDK 11 or above
	 * gives true.
	 */
	@Override
	public boolean isOverHoneyComb() {
		// checks whether the current api version is Honeycomb or later
		if(CurrentApiVersion >= HoneyCombApiVersion){
			return true;
		}
		return false;
	}
	@Override
	public void onBackPressed() {
		// Leaving finishes with a slide-right animation and clears the static flag, so the next
		// screen starts with no pending unsaved-edit warning.
		allowNavigateAway(new NavigateAwayInterface() {
			@Override
			public void onNavigateAwayListener() {
				CommentsActivity.this.finish();
				CommentsActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				Constants.alertOnNavigateAway = false;
			}
		});
	}
}
