/*
 * Shows the dealer settings screen: a "mobile photo temporary" toggle, a run list notifications
 * toggle, a landing page spinner, and the app version and device id. Each edit sets its own edited
 * flag, shows the action bar's right text as a save button, and raises
 * Constants.alertOnNavigateAway. Tapping that text runs onActionRightTextClick, which starts one
 * saveDealerSettingsTask subclass for each edited setting. On HTTP 200 each task copies the
 * pending value into shared state; on any other result the photo and run list tasks roll the
 * pending value back. The run list task then starts or stops the geofence service. onAttach must
 * run before onCreateView, because every method reads the activity field.
 */
package com.meldania.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.auctions.locations.FetchAuctionLocationTask;
import com.meldania.drawer.BaseActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.CustomSpinnerAdapter;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.wrappers.ivm.IVMWrapper;

import java.util.ArrayList;
import java.util.List;

public class DealerSettingsFragment extends Fragment implements View.OnClickListener {


	/**
	 * Keys passed to showLocationServicesAlert to choose its message and buttons.
	 */
	private static String GOOGLE_PLAY_SERVICES = "GooglePlayServices";
	private static String GPS = "Gps";

	ToggleButton toggle_auction_runlist;
	ToggleButton toggle_istemporary;
	/**
	 * Set by the listeners and read by onActionRightTextClick to decide which tasks run. The photo
	 * flag is cleared in its task's onPostExecute and the run list flag in toggleGeofenceService.
	 */
	boolean toggle_istemporary_isEdited = false, toggle_auction_runlist_isEdited = false;
	Activity activity;
	BaseActivity baseActivity;
	IVMWrapper ivmWrapper;
	/**
	 * Pending values that are not yet saved. Constants holds the last saved values, which the
	 * tasks use to roll back on failure.
	 */
	boolean isMobilePhotoTemporary = false, isRunListNotificationsEnabled = false;
	public LinearLayout layout_settings_auction_runlist;
	ProgressDialogCustom progressDialog;
	private View rootView;
	private TextView versionId;
	private TextView txtdeviceid;
	private static String LANDING_PAGE_TITLE = "Landing Page";
	private static String LANDING_PAGE_DEFAULT_SCREEN = "Scanner";

	private Spinner landingPagesSpinner;
	public ProgressDialogCustom ProgressDialog;
	private ArrayList landingPagesArray;

	private CustomSpinnerAdapter<String> landingPagesAdapter;
	private List<String> landingPagesList;

	boolean toggleLandingPagesisEdited;
	/**
	 * Position in landingPagesList, where position 0 is the title row, so real pages start at 1.
	 */
	private int landingPagesIndex;


	@TargetApi(11)
	private int getDropDownLayout() {
		// On API 11 and above the "activated" row layout highlights the chosen entry. Older
		// releases fall back to the plain spinner dropdown row.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return android.R.layout.simple_list_item_activated_1;// HONEYCOMB
		} else {
			return android.R.layout.simple_spinner_dropdown_item;// OLDER THAN HONEYCOMB
		}
	}

	/**
	 * Set the spinner adapter with the landing pages, select the default landing page and
	 * set selection listener.
	 */
	private  void configureLandingPagesSpinners(View rootView) {
		int dropDownLayout = getDropDownLayout();

		landingPagesArray = CurrentDealerInfo.getDealerInfo(activity).getLandingPages();
		// With appraisal disabled and no stored default, the whole row is hidden and no adapter is
		// built, so landingPagesSpinner stays null.
		if(!Constants.IS_INVENTORY_APPRAISAL_ENABLED)
		{
			String defaultScreen = CurrentDealerInfo.getDealerInfo(activity).getDefaultLandingPage();
			if(defaultScreen == null || defaultScreen.isEmpty())
			{
				this.rootView.findViewById(R.id.landing_page_spinner_layout).setVisibility(View.GONE);
				return;
			}
		}

		// User has 0 or more landing-pages defined by claims.
		if (landingPagesArray == null) {
			landingPagesArray = new ArrayList();
		}

		// Add the default landing-page when no landing-page is defined.
		if (landingPagesArray.size() == 0) {
			landingPagesArray.add(LANDING_PAGE_DEFAULT_SCREEN);
		}

		// The title entry comes first
		landingPagesList = new ArrayList(landingPagesArray);
		landingPagesList.add(0,LANDING_PAGE_TITLE);

		landingPagesAdapter = new CustomSpinnerAdapter<String>(activity, landingPagesList, false);

		landingPagesAdapter.setDropDownViewResource(dropDownLayout);
		landingPagesSpinner = (Spinner) rootView.findViewById(R.id.settings_landingpage_spinner);
		landingPagesSpinner.setAdapter(landingPagesAdapter);

		// indexOf is an exact, case-sensitive match. A stored default that is null or not in the
		// list falls back to 1, the first real page.
		landingPagesIndex = landingPagesList.indexOf(CurrentDealerInfo.getDealerInfo(activity).getDefaultLandingPage());
		if (landingPagesIndex == -1) {
			landingPagesIndex = 1;
		}
		landingPagesSpinner.setSelection(landingPagesIndex);

		// The listener is attached only when the posted Runnable later runs on the UI thread, so
		// it is not yet in place for the setSelection call above.
		landingPagesSpinner.post(new Runnable() {

			@Override
			public void run() {

				landingPagesSpinner.setOnItemSelectedListener(new LandingPagesOnItemSelectedListener());

			}
		});
	}


	/**
	 * Marks the landing page as edited when a page other than the saved default is chosen.
	 * Choosing the title row snaps back to the default screen, or to the first real page when
	 * the default screen is not offered.
	 */
	private class LandingPagesOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mSelectedDefaultLandingPage = parent.getItemAtPosition(position).toString();

			// Matches the stored default ignoring case. Picking a different page, for example
			// "Inventory" when "Scanner" is stored, marks an edit. Going back to the stored page
			// does not clear an earlier edit.
			if(position != 0 && !mSelectedDefaultLandingPage.equalsIgnoreCase( CurrentDealerInfo.getDealerInfo(activity).getDefaultLandingPage())){

				toggleLandingPagesisEdited = true;
				setSaveButtonVisiblity(true);
				Constants.alertOnNavigateAway = true;
			}
			else if(position == 0){

				// This setSelection fires onItemSelected again with the chosen page's position.
				landingPagesIndex = landingPagesList.indexOf(LANDING_PAGE_DEFAULT_SCREEN);
				// Without "Scanner" in the list, the first real page is used.
				if (landingPagesIndex == -1) {
					landingPagesIndex = 1;
				}
				landingPagesSpinner.setSelection(landingPagesIndex);
				// Set here directly, so the value is right even before the repeated callback
				// arrives.
				mSelectedDefaultLandingPage = landingPagesList.get(landingPagesIndex);

				toggleLandingPagesisEdited = true;
				setSaveButtonVisiblity(true);
				Constants.alertOnNavigateAway = true;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	String mSelectedDefaultLandingPage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_dealer_settings, container, false);

		// Starting values come from the shared flags. The run list status is reread from storage
		// through Util and written back into Constants first.
		isMobilePhotoTemporary = Constants.isMobilePhotoTemporary;
		Constants.isRunListNotificationsEnabled = Util.getRunListNotificationsStatus(activity.getApplicationContext());
		isRunListNotificationsEnabled = Constants.isRunListNotificationsEnabled;
		ivmWrapper = new IVMWrapper();
		baseActivity = (BaseActivity) activity;
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) rootView, typeface, false);
		toggle_istemporary = (ToggleButton) rootView.findViewById(R.id.toggle_settings_istemporary);
		toggle_auction_runlist = (ToggleButton) rootView.findViewById(R.id.toggle_settings_auction_runlist);
		layout_settings_auction_runlist = (LinearLayout) rootView.findViewById(R.id.layout_settings_auction_runlist);
		// The run list row appears only with the DEALER_SOURCING READ claim.
		if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ))
			layout_settings_auction_runlist.setVisibility(View.VISIBLE);
		 else 
			layout_settings_auction_runlist.setVisibility(View.GONE);
		// Checked states are set before the listeners are attached below, so the initial values
		// count as neither an edit nor a reason to show the save button.
		setToggleButtonStatusRunListNotifications(isRunListNotificationsEnabled);
		setToggleButtonStatus(isMobilePhotoTemporary);
		setSaveButtonVisiblity(false);
		// Routes taps on the action bar's right text to onClick.
		saveButtonClickListener();
		toggle_istemporary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isMobilePhotoTemporary = isChecked;
				toggle_istemporary_isEdited = true;
				setSaveButtonVisiblity(true);				
				Constants.alertOnNavigateAway = true;

			}
		});

		toggle_auction_runlist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				isRunListNotificationsEnabled = isChecked;
				toggle_auction_runlist_isEdited = true;
				setSaveButtonVisiblity(true);
				Constants.alertOnNavigateAway = true;
			}

		});

		// Getting version name of the application dynamically
		PackageInfo pInfo = null;
		versionId = (TextView) rootView.findViewById(R.id.versionId);
		// If the lookup fails, pInfo stays null and the version label keeps its layout text.
		try {
			pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		if (pInfo != null) {
			String vName = pInfo.versionName;
			// Fills the R.string.version pattern with the version_name label and the package's
			// versionName.
			versionId.setText(String.format(activity.getResources().getString(R.string.version), activity.getResources().getString(R.string.version_name),
					vName));   }
		Util.setCustomBoldFontOnTextView(activity, versionId, 14);
		
		txtdeviceid = (TextView) rootView.findViewById(R.id.txtdeviceid);  
		String tempDeviceId = activity.getResources().getString(R.string.device_id);
		tempDeviceId+= Constants.getDeviceId(activity);
		txtdeviceid.setText(tempDeviceId);

		Util.setCustomBoldFontOnTextView(activity, txtdeviceid, 14);
		configureLandingPagesSpinners(rootView);
		
		((IVMApplication)activity.getApplication()).UserTimingEnd();

		// Only the row is hidden. The photo toggle and its listener still exist.
		if (!Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
	        View isAppLayout = rootView.findViewById(R.id.photo_always_temp_layout);
	        isAppLayout.setVisibility(View.GONE);
		}

		return rootView;
	}

	private void setToggleButtonStatusRunListNotifications(boolean isE) {

		toggle_auction_runlist.setChecked(isE);
	}

	private void saveButtonClickListener() {
		baseActivity.addClickListenerOnActionBarRightText(this);

	}
	void saveDealerInfoSharedPreferences(){

		Util.saveDealerInfoSharedPreferences(ivmWrapper.getDealerInfo(activity), activity);
	}

	@Override
	public void onClick(View v) {
		// Other view ids are ignored.
		switch (v.getId()) {
		case R.id.custom_action_bar_base_main_right_txt:
			onActionRightTextClick();
			break;
		}

	}


	/**
	 * Saves every edited setting. The landing page is sent to the server later in this method
	 * and stored locally once the server accepts it.
	 */
	public void onActionRightTextClick() {
		// With both toggles edited, a failed location check blocks both saves. The geofence
		// service is toggled from the run list task's onPostExecute, once the shared flag holds the
		// server's answer.
		if (toggle_istemporary_isEdited && toggle_auction_runlist_isEdited) {
			// The check fails only when notifications are being turned on. Returning here also
			// skips the landing page save further down.
			if (!checkGoogleplayservices()) {
				return;
			}
			// The two tasks share the progressDialog field.
			saveDealerSettings(isMobilePhotoTemporary);

			saveRunListNotificationsStatus(isRunListNotificationsEnabled);
			setSaveButtonVisiblity(false);
		}else if(toggle_istemporary_isEdited){

			// Changing only the photo setting needs no location check.
			saveDealerSettings(isMobilePhotoTemporary);
		}else if(toggle_auction_runlist_isEdited){
			// The shared flag keeps the saved value until the server accepts the new one.
			if (!checkGoogleplayservices()) {
				return;
			}
			saveRunListNotificationsStatus(isRunListNotificationsEnabled);
			setSaveButtonVisiblity(false);
		}
		if(toggleLandingPagesisEdited){
			saveLandingPageStatus(mSelectedDefaultLandingPage);
			setSaveButtonVisiblity(false);
		}
		// Each task clears this flag again in its onPostExecute.
		Constants.alertOnNavigateAway = false;

	}

	
	/**
	 * Also drives the navigate-away flag, so a visible save button always means an unsaved-changes
	 * alert. INVISIBLE keeps the button's layout space.
	 */
	void setSaveButtonVisiblity(boolean isVisible) {
		Constants.alertOnNavigateAway = isVisible;
		baseActivity.actionBarRightTitleView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	private void setToggleButtonStatus(boolean isE) {
		toggle_istemporary.setChecked(isE);
	}

	void saveDealerSettings(boolean isEnabled){
		SaveDealerSettingsTaskExtended saveDealerSettingsTask = new SaveDealerSettingsTaskExtended(isEnabled);
		saveDealerSettingsTask.execute();
	}
	void saveRunListNotificationsStatus(boolean isEnabled){
		saveDealerSettingsRunListNotificationsTaskExtended saveDealerSettingsRunListTask = new saveDealerSettingsRunListNotificationsTaskExtended(isEnabled);
		saveDealerSettingsRunListTask.execute();
	}

	public class SaveDealerSettingsTaskExtended extends saveDealerSettingsTask {

		/**
		 * Option key placed in the request URL.
		 */
		private static final String MobilePhotoTemporaryKey = "MobilePhotoTemporary";

		@Override
		protected void onPreExecute() {
			// One lazily created, non-cancelable dialog is shared by all three tasks.
			if(progressDialog == null)
				progressDialog = new ProgressDialogCustom(activity);
			progressDialog.setMessage(activity.getResources().getString(R.string.settings_loading));
			progressDialog.setCancelable(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		public SaveDealerSettingsTaskExtended(boolean isEnabled) {
			super(isEnabled, MobilePhotoTemporaryKey);
		}

		@Override
		protected void onPostExecute(Integer result) {
			Constants.alertOnNavigateAway =false;
			setSaveButtonVisiblity(false);	
			// On success the pending value becomes the shared value. On failure the shared value
			// is restored and the toggle is reset.
			if (result == 200) {
				Constants.isMobilePhotoTemporary = isMobilePhotoTemporary; 
				Constants.showToast(activity, activity.getResources().getString(R.string.settings_updated));
				setToggleButtonStatus(isMobilePhotoTemporary);
				progressDialog.dismiss();
			} else {
				isMobilePhotoTemporary = Constants.isMobilePhotoTemporary; 
				Constants.showToast(activity, activity.getResources().getString(R.string.settings_failed));
				setToggleButtonStatus(isMobilePhotoTemporary);
				setSaveButtonVisiblity(false);
				progressDialog.dismiss();
			}
			// Cleared last so that the listener call triggered by setToggleButtonStatus is undone.
			toggle_istemporary_isEdited = false;
			
		}
	}
	public class  saveDealerSettingsRunListNotificationsTaskExtended extends saveDealerSettingsTask{

		private static final String MobileRunListNotificationKey = "MobileRunListNotification";

		public saveDealerSettingsRunListNotificationsTaskExtended(boolean isEnabled) {
			super(isEnabled, MobileRunListNotificationKey);
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog == null)
				progressDialog = new ProgressDialogCustom(activity);
			progressDialog.setMessage(activity.getResources().getString(R.string.settings_loading));
			progressDialog.setCancelable(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		@Override
		protected void onPostExecute(Integer result) {		
			Constants.alertOnNavigateAway =false;
			setSaveButtonVisiblity(false);
			// Checked first because another task may already have dismissed the shared dialog.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (result == 200) {
				Constants.isRunListNotificationsEnabled= isRunListNotificationsEnabled;
				Constants.showToast(activity, activity.getResources().getString(R.string.settings_updated));
			} else {
				isRunListNotificationsEnabled = Constants.isRunListNotificationsEnabled;
				Constants.showToast(activity, activity.getResources().getString(R.string.settings_failed));
			}
			// Runs on both outcomes and also clears the run list edited flag.
			toggleGeofenceService();
		}

	}

	/**
	 * The page name becomes part of the request path.
	 */
	void saveLandingPageStatus(@NonNull String keyPage){
		SaveLandingPageTask updateTask = new SaveLandingPageTask(keyPage);
		updateTask.execute();
	}

	public class SaveLandingPageTask extends saveDealerSettingsTask {

		/**
		 * Kept so it can be stored locally after a 200 response.
		 */
		String keyPage;
		public SaveLandingPageTask(String keyPage) {
			
			super(keyPage);
			this.keyPage = keyPage;
		}
		@Override
		protected void onPreExecute() {
			if (progressDialog == null)
				progressDialog = new ProgressDialogCustom(activity);

			progressDialog.setMessage(activity.getResources().getString(R.string.settings_loading));
			progressDialog.setCancelable(false);
			showProgressDialog(progressDialog);
		}

		@Override
		protected void onPostExecute(Integer result) {
			Constants.alertOnNavigateAway = false;
			setSaveButtonVisiblity(false);
			hideProgressDialog(progressDialog);

			if (result == 200) {
				// Sets the new default on the wrapper's dealer info and persists it to shared
				// preferences.
				ivmWrapper.getDealerInfo(activity).setDefaultLandingPage(keyPage);
				Util.saveDealerInfoSharedPreferences(ivmWrapper.getDealerInfo(activity), activity);
				Constants.showToast(activity, activity.getString(R.string.settings_updated));

			} else {
				Constants.showToast(activity, activity.getResources().getString(R.string.settings_failed));
			}
		}
	}

/**
 * Starts or stops the geofence background service according to the run list
 * notification status, downloading the auction data first if needed.
 */
void toggleGeofenceService() {

		toggle_auction_runlist_isEdited = false;

		try {
			// When auction data is present, the service follows the stored run list status read
			// through Util. Otherwise FetchAuctionLocationTask is started and the service is left
			// as it is.
			if (Util.isAuctionDataDownladed(activity)) {

				if (Util.getRunListNotificationsStatus(activity)) {
					Util.toggleGeofenceBackgroundService(activity ,true);

				} else {

					Util.toggleGeofenceBackgroundService(activity , false);
				}

			}else{
				// Auction data is not downloaded yet, so fetch it here
				FetchAuctionLocationTask  fetchAuctionLocationTask = new FetchAuctionLocationTask(activity);
				fetchAuctionLocationTask.execute();
			}

		} catch (Exception e) {
			// Any failure is printed and swallowed, so the screen stays usable.
			e.printStackTrace();
		}

	}

	/**
	 * Returns true at once when notifications are off. Otherwise it checks Play Services before
	 * GPS and shows the alert for the first one missing.
	 */
	private boolean checkGoogleplayservices() {
		if (isRunListNotificationsEnabled) {
			if (!Util.IsGooglePLayServiceavailable(activity)) {
				showLocationServicesAlert(GOOGLE_PLAY_SERVICES);
				return false;
			} else if (!Util.isGpsEnabled(activity)) {
				showLocationServicesAlert(GPS);
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows an alert when Google Play Services are missing or GPS is turned off.
	 */
	private AlertDialog alert;
	/**
	 * Builds a non-cancelable themed alert. Both button handlers dismiss it through the alert
	 * field, which is assigned before the dialog is shown.
	 */
	private void showLocationServicesAlert(final String serviceName) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
		dialogBuilder.setCancelable(false);
		if (serviceName.equals(GOOGLE_PLAY_SERVICES))
			dialogBuilder
			.setMessage("Please download Google Play Services to enable this feature");
		else
			dialogBuilder
			.setMessage("You need to enable GPS for this feature");
		dialogBuilder.setTitle("Message");
		dialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
						// The Play Services alert only closes. The GPS alert opens the system
						// location settings.
						if (serviceName.equals(GOOGLE_PLAY_SERVICES)) {

						} else {
							Intent gpsOptionsIntent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(gpsOptionsIntent);
						}
					}
				});
		// Only the GPS alert has a negative button
		if (!serviceName.equals(GOOGLE_PLAY_SERVICES)) {
			dialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
						}
					});
		}
		alert = dialogBuilder.create();
		alert.show();
		// Apply the app font to message, title and buttons
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		Typeface typeFace=Typeface.createFromAsset(activity.getAssets(),"fonts/helveticaneue.ttf");
		textView.setTypeface(typeFace);
		// The title view has no public id, so it is found by name in the android package.
		int alertTitle = getResources().getIdentifier( "alertTitle", "id", "android" );
		TextView  view= (TextView) alert.findViewById(alertTitle);
		view.setTypeface(typeFace);
		Button bq = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		bq.setTypeface(typeFace);
		Button nag= alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		// The Play Services alert has no negative button, so this is null.
		if (nag != null)
			nag.setTypeface(typeFace);
	}

	private void showProgressDialog(ProgressDialogCustom mProgressDialog) {
		// Nothing is shown or dismissed while the activity is finishing.
		if (!activity.isFinishing()) {
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}

	void hideProgressDialog(ProgressDialogCustom mProgressDialog) {
		if (!activity.isFinishing()) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}


}
