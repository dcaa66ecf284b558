/*
 * Lets the user pick a franchise and dealer, or only a dealer from a preloaded list, saves that
 * choice to the server, then loads the dealer's info and decides where the user goes next. On
 * create it snapshots the selection held in static Constants fields. The spinner listeners
 * overwrite those fields as the user picks, and Back copies the snapshot back, so a pick that was
 * never saved is dropped. In franchise mode one background task loads the franchises, and each
 * franchise selection starts a second task that loads that franchise's dealers. Done runs a task
 * that sends the franchise key and dealer lot key; on status 200 or 201 it asks the presenter for
 * dealer info, and onDealerInfoFailed and fetchDealerInfoSuccess handle the outcome.
 */
package com.meldania.franchise.dealer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.dagger2.components.DaggerActivityComponent;
import com.meldania.dagger2.modules.ActivityModule;
import com.meldania.franchise.dealer.presenter.ChangeDealerPresenter;
import com.meldania.ivmdata.DealerBasicInfoData;
import com.meldania.ivmdata.FranchiseDetailsData;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.login.models.DealerInfo;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.util.ArrayAdapterCustom;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.webservices.WebApiServices;
import com.meldania.wrappers.AndroidWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ChangeDealerActivity extends Activity implements ChangeDealerView {
    private static String DEALER_CHANGE = "DealerChanged";
    /**
     * Snapshot of the Constants selection fields, written only by keepSelectionAsSaved. Because
     * these fields are static, every instance of this screen shares them, and they outlive any
     * single instance.
     */
    private static boolean TEMP_SELECTED_DEALER_NORMAL = false;
    private static String TEMP_SELECTED_FRANCHISENAME = "";
    private static String TEMP_SELECTED_FRANCHISEKEY = "";
    private static int TEMP_SELECTED_FRANCHISNUMBER = 0;
    private static String TEMP_SELECTED_DEALER_LOTKEY = "";
    private static String TEMP_SELECTED_DEALER_NAME = "";
    /**
     * Set by the Dagger injection in onCreate and used only to build the popup in
     * displayPopupBasedOnDealerCount.
     */
    @Inject
    AndroidWrapper androidWrapper;
    /**
     * Assigned in fetchDealerInfoSuccess and later passed to navigateToLandingPage, so it stays
     * null until a dealer fetch has succeeded.
     */
    Tracker gaTracker;
    private LinearLayout layout_franchise_dealer, layout_dealer_normal, layout_dealer_if_single;
    private Spinner dealers_spinner_normal, franchise_spinner, dealers_spinner;
    private Button donBtn;
    private Activity mChangeDealerActivity;
    private ProgressDialogCustom pDialog;
    /**
     * Replaced wholesale by getSpinnerDataTask's background call. The franchise listener indexes
     * it by spinner position, so its order must match FranchiseListtemp.
     */
    private List<FranchiseDetailsData> franchiseList;
    private List<DealerBasicInfoData> dealerList;
    /**
     * Display strings backing the adapters. Each one is rebuilt from its data list in the same
     * order, so spinner position i maps to element i of that list.
     */
    private ArrayList<String> FranchiseListtemp;
    /**
     * Only one of the two dealer-spinner setups runs per onCreate, so this list and
     * dealerListAdapter belong to whichever dealer spinner that mode uses.
     */
    private ArrayList<String> dealerListtemp;
    private ArrayAdapterCustom<String> franchiseListAdapter;
    private ArrayAdapterCustom<String> dealerListAdapter;

    @Inject
    ChangeDealerPresenter presenter;
    /**
     * Gates Back. It starts true and Done resets it to true. It turns false only after a
     * successful fetch for a dealer that has neither the sourcing nor the reconditioning claim,
     * with appraisal disabled.
     */
    boolean hasAuctionReconditioningClaim = true;


    /** Takes the snapshot of the selection that Back restores. */
    private static void keepSelectionAsSaved() {
        // Called on create and again after a successful save, so a later Back restores the newly
        // saved selection rather than the one present when the screen opened.
        TEMP_SELECTED_DEALER_NORMAL = Constants.SELECTED_DEALER_NORMAL;
        TEMP_SELECTED_FRANCHISENAME = Constants.SELECTED_FRANCHISENAME;
        TEMP_SELECTED_FRANCHISEKEY = Constants.SELECTED_FRANCHISEKEY;
        TEMP_SELECTED_FRANCHISNUMBER = Constants.SELECTED_FRANCHISNUMBER;
        TEMP_SELECTED_DEALER_NAME = Constants.SELECTED_DEALER_NAME;
        TEMP_SELECTED_DEALER_LOTKEY = Constants.SELECTED_DEALER_LOTKEY;
    }

    /**
     * The screen only closes when inventory appraisal is enabled or the claim flag is true. The
     * rollback below runs either way, so unsaved spinner picks are discarded even when Back is
     * blocked.
     */
    @Override
    public void onBackPressed() {

            if(Constants.IS_INVENTORY_APPRAISAL_ENABLED||hasAuctionReconditioningClaim==true)
                super.onBackPressed();

        Constants.SELECTED_DEALER_NORMAL = TEMP_SELECTED_DEALER_NORMAL;
        Constants.SELECTED_FRANCHISENAME = TEMP_SELECTED_FRANCHISENAME;
        Constants.SELECTED_FRANCHISEKEY = TEMP_SELECTED_FRANCHISEKEY;
        Constants.SELECTED_FRANCHISNUMBER = TEMP_SELECTED_FRANCHISNUMBER;
        Constants.SELECTED_DEALER_NAME = TEMP_SELECTED_DEALER_NAME;
        Constants.SELECTED_DEALER_LOTKEY = TEMP_SELECTED_DEALER_LOTKEY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changedealerview);
        mChangeDealerActivity = this;

        // Injection has to finish before presenter.setView and before any use of androidWrapper.
        DaggerActivityComponent.builder()
                .applicationComponent(((IVMApplication)getApplication()).getApplicationComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");

        // Walks the window's whole view tree, so the font also reaches views inside both layout
        // modes.
        ViewGroup rootView = (ViewGroup)getWindow().findViewById(android.R.id.content).getRootView();
        Util.setAppFont(rootView, typeface, false);


        // One dialog is shared by all three background tasks and is opened and closed through the
        // guarded helpers below.
        pDialog = new ProgressDialogCustom(this);
        pDialog.setMessage("Loading....");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back can dismiss the dialog, but touches outside it cannot.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);

        // Taken before any adapter is attached, because spinner selections start writing to the
        // Constants fields as soon as the lists fill.
        keepSelectionAsSaved();

        donBtn = (Button) findViewById(R.id.id_btn_done);

        // SELECTED_DEALER_NORMAL chooses the mode. False shows the franchise and dealer spinners
        // filled from the server; true hides that layout and shows one dealer spinner filled from
        // Constants.default_DealerBasicInfoData.
        if (!Constants.SELECTED_DEALER_NORMAL) {

            franchise_spinner = (Spinner) findViewById(R.id.franchise_spinner);
            dealers_spinner = (Spinner) findViewById(R.id.dealer_spinner);
            franchiseList = new ArrayList<>();
            // The adapters are attached before the task starts, because its onPostExecute fills
            // and notifies them.
            spinnerEvents_franchise_setArrayAdapter();
            spinnerEvents_dealer_setArrayAdapter();

            new getSpinnerDataTask().execute();
        } else {

            layout_franchise_dealer = (LinearLayout) findViewById(R.id.id_layout_franchise_dealer);
            layout_franchise_dealer.setVisibility(View.GONE);
            layout_dealer_normal = (LinearLayout) findViewById(R.id.id_layout_dealer_normal);
            layout_dealer_normal.setVisibility(View.VISIBLE);
            dealers_spinner_normal = (Spinner) findViewById(R.id.dealer_spinner_nomal);
            spinnerEvents_dealer_normal_setArrayAdapter();

        }
        donBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the Back gate, which a previous popup may have cleared, and then saves
                // the current selection.
                hasAuctionReconditioningClaim = true;
                new SaveChangesInServerDealerTask().execute();
            }
        });
        presenter.setView(this);

        ((IVMApplication) this.getApplication()).UserTimingEnd();

    }

    /**
     * Normal mode fills the list from default_DealerBasicInfoData and selects the saved dealer
     * name, or the first entry if that name is missing. For names [A, B, C] with a saved name of
     * "B", indexOf gives 1 and setSelection(1) is called. Nothing is filled when the preloaded
     * list is empty.
     */
    private void spinnerEvents_dealer_normal_setArrayAdapter() {
        dealerListtemp = new ArrayList<>();
        dealerListAdapter = new ArrayAdapterCustom<>(this,
                dealerListtemp, false);
        dealerListAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dealers_spinner_normal.setAdapter(dealerListAdapter);

        dealers_spinner_normal
                .setOnItemSelectedListener(new MyDealerNormalOnItemSelectedListener());
        if (Constants.default_DealerBasicInfoData.size() > 0) {
            dealerList = new ArrayList<>();
            dealerListtemp.clear();
            for (int i = 0; i < Constants.default_DealerBasicInfoData.size(); i++) {
                // Kept in the preloaded list's order, because the normal listener reads
                // default_DealerBasicInfoData by the same position.
                dealerListtemp.add(Constants.default_DealerBasicInfoData.get(i).getDealerName().toString());
            }

            dealerListAdapter.notifyDataSetChanged();
            try {
                int index = dealerListtemp.indexOf(Constants.SELECTED_DEALER_NAME);
                if (index != -1) {
                    // When the spinner already shows the matching index, no selection call is
                    // made.
                    if (dealers_spinner_normal.getSelectedItemPosition() != index) {
                        dealers_spinner_normal.setSelection(index, true);
                    }
                } else {
                    dealers_spinner_normal.setSelection(0, true);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The franchise-mode dealer spinner starts empty and is filled by getDealerSpinnerDataTask
     * after each franchise selection.
     */
    private void spinnerEvents_dealer_setArrayAdapter() {
        dealerListtemp = new ArrayList<>();
        dealerListAdapter = new ArrayAdapterCustom<>(this,
                dealerListtemp, false);
        dealerListAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dealers_spinner.setAdapter(dealerListAdapter);

        dealers_spinner.setOnItemSelectedListener(new MyDealerOnItemSelectedListener());

    }

    private void spinnerEvents_franchise_setArrayAdapter() {
        FranchiseListtemp = new ArrayList<>();
        franchiseListAdapter = new ArrayAdapterCustom<>(this,
                FranchiseListtemp, false);
        franchiseListAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        franchise_spinner.setAdapter(franchiseListAdapter);
        franchise_spinner.setOnItemSelectedListener(new MyfranchiseOnItemSelectedListener());
    }

    /**
     * Copies the name, key and number of the chosen franchise into Constants, then starts a dealer
     * fetch. Every franchise selection therefore reloads the dealer list.
     */
    public class MyfranchiseOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            PrintLog.print("selected", "onItemSelected SELECTED_FRANCHISENAME " + parent.getItemAtPosition(pos).toString());
            // Acts only once franchise strings are present, so franchiseList.get(pos) has a
            // matching element.
            if (FranchiseListtemp.size() > 0) {
                Constants.SELECTED_FRANCHISENAME = franchiseList.get(pos).getFranchiseName().toString();
                Constants.SELECTED_FRANCHISEKEY = franchiseList.get(pos).getFranchiseKey().toString();
                Constants.SELECTED_FRANCHISNUMBER = franchiseList.get(pos).getFranchiseNumber();

                // The task reads SELECTED_FRANCHISEKEY when it runs, so the key must be set before
                // execute, as done above.
                new getDealerSpinnerDataTask().execute();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    public class MyDealerNormalOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            PrintLog.print("selected", "onItemSelected SELECTED_DEALER_NAME " + parent.getItemAtPosition(pos).toString());

            // Reads default_DealerBasicInfoData by spinner position, relying on dealerListtemp
            // having been built from it in the same order.
            Constants.SELECTED_DEALER_NAME = Constants.default_DealerBasicInfoData.get(pos).getDealerName().toString();
            Constants.SELECTED_DEALER_LOTKEY = Constants.default_DealerBasicInfoData.get(pos).getDealerLotKey().toString();


        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Stores the chosen dealer's name and lot key. It hides the dealer row when the franchise has
     * exactly one dealer, since there is nothing to choose, and shows it otherwise.
     */
    public class MyDealerOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            PrintLog.print("selected", "onItemSelected SELECTED_DEALER_NAME " + parent.getItemAtPosition(pos).toString());
            if (dealerListtemp.size() > 0) {

                Constants.SELECTED_DEALER_NAME = dealerList.get(pos).getDealerName().toString();
                Constants.SELECTED_DEALER_LOTKEY = dealerList.get(pos).getDealerLotKey().toString();

                if (dealerListtemp.size() == 1) {
                    layout_dealer_if_single = (LinearLayout) findViewById(R.id.id_layout_dealer);
                    layout_dealer_if_single.setVisibility(View.GONE);

                } else {
                    layout_dealer_if_single = (LinearLayout) findViewById(R.id.id_layout_dealer);
                    layout_dealer_if_single.setVisibility(View.VISIBLE);
                }


            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    // /////////////////all services/////////////////////////////////////////////

    class getSpinnerDataTask extends AsyncTask<Void, Void, Bundle> {
        String response = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected Bundle doInBackground(Void... urls) {
            // Runs off the main thread and writes the field directly; onPostExecute reads it on
            // the main thread after this returns.
            franchiseList = WebApiServices.GetFranchiseListApi(Constants.userToken);
            // Nothing is returned, because the results travel through fields.
            return null;

        }

        @Override
        protected void onPostExecute(final Bundle bundle) {
            super.onPostExecute(bundle);

            // The spinner shows franchise numbers as text. For numbers 12 and 40 the list becomes
            // "12" and "40". The lookup below uses "" + SELECTED_FRANCHISNUMBER, so a saved 40
            // finds index 1.
            FranchiseListtemp.clear();
            for (int i = 0; i < franchiseList.size(); i++) {
                FranchiseListtemp.add("" + franchiseList.get(i).getFranchiseNumber());
            }
            hideProgressDialog();
            franchiseListAdapter.notifyDataSetChanged();
            try {
                int index = FranchiseListtemp.indexOf("" + Constants.SELECTED_FRANCHISNUMBER);
                if (index != -1) {
                    if (franchise_spinner.getSelectedItemPosition() != index) {
                        franchise_spinner.setSelection(index, true);
                    }

                } else {
                    // If the saved franchise number is not in the list, the spinner falls back to
                    // the first franchise.
                    franchise_spinner.setSelection(0, true);

                }
            } catch (Exception e) {

            }

        }
    }

    //// GetDealerListApi Task//////////////////////////////////////
    class getDealerSpinnerDataTask extends AsyncTask<Void, Void, Bundle> {
        String response = "";
        /**
         * Held by the task until onPostExecute, so dealerList is only swapped on the main thread.
         */
        List<DealerBasicInfoData> fetchedDealers;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Bundle doInBackground(Void... urls) {
            // The key is read at run time, so it is the one set by the most recent franchise
            // selection.
            fetchedDealers = WebApiServices.GetDealerListApi(Constants.userToken, Constants.SELECTED_FRANCHISEKEY);
            return null;

        }

        @Override
        protected void onPostExecute(final Bundle bundle) {
            super.onPostExecute(bundle);

            // The dealer row is shown first and is hidden again below, or by the listener, when
            // the new list has a single dealer.
            layout_dealer_if_single = (LinearLayout) findViewById(R.id.id_layout_dealer);
            layout_dealer_if_single.setVisibility(View.VISIBLE);

            hideProgressDialog();
            dealerList = fetchedDealers;
            dealerListtemp.clear();
            for (int i = 0; i < dealerList.size(); i++) {
                dealerListtemp.add(dealerList.get(i).getDealerName().toString());
            }
            dealerListAdapter.notifyDataSetChanged();
            try {
                // Keeps the previous dealer if the new franchise also has it. Otherwise the first
                // dealer is written to Constants here and the row visibility is set before moving
                // to position 0. For a new list [X] with a saved name of "B", index is -1, X is
                // stored, and the row is hidden.
                int index = dealerListtemp.indexOf(Constants.SELECTED_DEALER_NAME);
                if (index != -1) {
                    if (dealers_spinner.getSelectedItemPosition() != index) {
                        dealers_spinner.setSelection(index, true);
                    }
                } else {

                    if (dealerListtemp.size() > 0) {
                        Constants.SELECTED_DEALER_NAME = dealerList.get(0).getDealerName().toString();
                        Constants.SELECTED_DEALER_LOTKEY = dealerList.get(0).getDealerLotKey().toString();
                        if (dealerListtemp.size() == 1) {
                            layout_dealer_if_single = (LinearLayout) findViewById(R.id.id_layout_dealer);
                            layout_dealer_if_single.setVisibility(View.GONE);
                        } else {
                            layout_dealer_if_single = (LinearLayout) findViewById(R.id.id_layout_dealer);
                            layout_dealer_if_single.setVisibility(View.VISIBLE);
                        }
                    }
                    dealers_spinner.setSelection(0, true);
                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * Sends the selection to the server and then triggers the dealer info fetch. The progress
     * dialog stays open on success until a presenter callback closes it.
     */
    class SaveChangesInServerDealerTask extends AsyncTask<Void, Void, Bundle> {
        String response = "";
        int statusCode=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Bundle doInBackground(Void... urls) {
            // Builds an array of two option objects, FranchiseKey and DealerLotKey, from the
            // current Constants values. In normal mode the franchise key is whatever value those
            // fields already hold.
            JSONArray jsonArray = new JSONArray();
            JSONObject menuFranchiseObject = new JSONObject();
            try {
                menuFranchiseObject.put("OptionName", "FranchiseKey");
                menuFranchiseObject.put("OptionValue", Constants.SELECTED_FRANCHISEKEY);
                jsonArray.put(menuFranchiseObject);

                JSONObject menuDealerObject = new JSONObject();
                menuDealerObject.put("OptionName", "DealerLotKey");
                menuDealerObject.put("OptionValue", Constants.SELECTED_DEALER_LOTKEY);
                jsonArray.put(menuDealerObject);
                String strUrl = BuildConfig.SERVER + "User/Option";
                // The status code is the only result kept; the response body is not read here.
                statusCode = WebApiServices.putRestApiCall(Constants.userToken, strUrl, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Bundle bundle) {
            super.onPostExecute(bundle);
            // Any status other than 200 or 201, including the initial 0, closes the dialog and
            // shows a toast. Only a success moves on to the dealer info fetch.
            if(statusCode!=200&&statusCode!=201)
            {
                hideProgressDialog();
                Constants.showToast(ChangeDealerActivity.this, ChangeDealerActivity.this.getString(R.string.dealer_info_failed));
            }
            else
                presenter.fetchDealerInfo(Constants.SELECTED_DEALER_LOTKEY);
        }
    }



    private void showProgressDialog() {
        // Skips showing while the activity is finishing, and avoids showing a dialog that is
        // already visible.
        if (!isFinishing() && pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (!isFinishing() && pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    @Override
    public void onDealerInfoFailed(@Nullable Integer errorCode) {
        // Closes the dialog left open by a successful save and shows the same message used when
        // the save itself fails.
        hideProgressDialog();
        Constants.showToast(this, getString(R.string.dealer_info_failed));
    }

    /**
     * Marks the dealer as changed, stores the dealer info and sends a screen view. It re-snapshots
     * the selection so Back keeps the saved dealer, then routes the user. With appraisal enabled
     * it opens the default landing page. Without it, a notification is shown when either claim is
     * held, and otherwise the move-to-new-app popup is shown.
     */
    @Override
    public void fetchDealerInfoSuccess(@NonNull DealerInfo dealerInfo) {

            Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.HOME.getName();
            Constants.IS_SCAN_FROM_DEALER = true;
            Constants.hasDealerChanged = true;
            gaTracker =
                    ((IVMApplication) this.getApplication()).getTracker("LDrawer");
            gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
            //Store current dealer info
            CurrentDealerInfo.setDealerInfo(dealerInfo, this);
            // Without this, Back after a successful change would roll Constants back to the dealer
            // that was active before the save.
            keepSelectionAsSaved();
            Constants.checkCarfaxDealerJsonParsing(dealerInfo);

            hideProgressDialog();
            if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
                //start intent based on default landing screen, which comes from dealer info response
                Util.showLandingPage(CurrentDealerInfo.getDealerInfo(this).getDefaultLandingPage(),mChangeDealerActivity, gaTracker);
            } else {
                // Holding either read claim, sourcing or reconditioning steps, is enough to take
                // the notification path.
                if(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ) || CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_RECONDITIONING_STEPS, ClaimPermissionTypeEnum.READ)) {
                    Timber.d("Showing notification for users having Reconditioning or Auction");
                    Util.showVinMotionNotification(this, dealerInfo.getDefaultLandingPage());
                }
                else {
                    Timber.d("Displaying popup based on no.of dealers");
                    hasAuctionReconditioningClaim = false;// Home page is not shown, so back navigation stays blocked
                    displayPopupBasedOnDealerCount(dealerInfo);
                }


            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200 with RESULT_OK leads anywhere; every other result is ignored.
        if(requestCode == 200 && resultCode == RESULT_OK) {
            Timber.d("Navigate to auctions or reconditioing based on landing page");
            navigateToLandingPage();
        }
    }

    private void navigateToLandingPage() {
        // Opens auctions only with the sourcing read claim and an "auction" default landing page,
        // compared case-insensitively. Reconditioning is checked the same way next. If neither
        // matches, the screen stays where it is.
        if(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ) && CurrentDealerInfo.getDealerInfo(this).getDefaultLandingPage().equalsIgnoreCase(getString(R.string.auction))) {
            Util.showLandingPage(getString(R.string.auction),this, gaTracker);
        }
        else if(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_RECONDITIONING_STEPS, ClaimPermissionTypeEnum.READ) && CurrentDealerInfo.getDealerInfo(this).getDefaultLandingPage().equalsIgnoreCase(getString(R.string.reconditioning))) {
            Util.showLandingPage(getString(R.string.reconditioning), this, gaTracker);
        }
    }

    private void displayPopupBasedOnDealerCount(DealerInfo dealerInfo) {
        // The positive button opens the store page. The negative button has no listener, so it
        // only dismisses the popup.
        AlertDialog.Builder adb = androidWrapper.getAlertDialog(ChangeDealerActivity.this);
        adb.setMessage(getString(R.string.all_functionality_has_moved_to_our_new_mobile_application))
                .setPositiveButton(getString(R.string.go_to_new_app),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.meldania.appraisal")));
                                } catch (ActivityNotFoundException e) {
                                    Timber.e(e, "No application available to open the store page");
                                }

                            }
                        });
        // Users with access to a single dealer see a cancel label; the others see a change-dealer
        // label. Both buttons behave the same way.
        if (dealerInfo.isHasOnlyOneDealerAccess())
            adb.setNegativeButton(R.string.cancel, null);
        else
            adb.setNegativeButton(getString(R.string.change_dealer), null);
        adb.show();
    }
}
