/*
 * Sign-in runs as a chain of callbacks. login() checks the network, shows the progress dialog and
 * asks the presenter to authenticate, which answers through authenticationSuccess or
 * authenticationFailed. A success starts a dealer list fetch, and its result leads to the
 * presenter's dealer info request, answered by fetchDealerInfoSuccess or onDealerInfoFailed. One
 * progress dialog spans the whole chain; each failure and the dealer info success close it through
 * closeProgressDialog. Routing after login depends on the appraisal flag and the dealer's claims.
 */
package com.meldania.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.UserTimingName;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.bgtask.GetDealersByToken;
import com.meldania.classes.PreferenceKey;
import com.meldania.dagger2.components.DaggerActivityComponent;
import com.meldania.dagger2.modules.ActivityModule;
import com.meldania.franchise.dealer.ChangeDealerView;
import com.meldania.login.Views.LoginView;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.login.models.DealerInfo;
import com.meldania.login.presenters.LoginPresenter;
import com.meldania.util.Constants;
import com.meldania.util.Network;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.wrappers.AndroidWrapper;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Sign-in with user name and password. After the token comes back it does what the splash does
 * after a remembered login: default dealer/franchise, dealer claims, then the landing page.
 * "Remember me" stores the token and the credentials under the keys the splash reads.
 */
public class LoginActivity extends AppCompatActivity implements LoginView, ChangeDealerView {

    /**
     * Extra key read from the result intent in onActivityResult.
     */
    private static final String DEFAULT_LANDING_PAGE = "default_landing_page";

    /**
     * These three fields stay null until the injection in onCreate. They are package-visible
     * because LoginActivity_MembersInjector assigns them directly.
     */
    @Inject
    LoginPresenter presenter;
    @Inject
    SharedPreferences preferences;
    @Inject
    AndroidWrapper androidWrapper;

    /**
     * Screen tracker for this activity, also passed to each Util.showLandingPage call.
     */
    Tracker gaTracker;
    private EditText userNameEditText;
    private EditText passwordEditText;
    private CheckBox rememberMeCheckBox;
    private ProgressDialogCustom dialog;
    /**
     * Set in login() and read in authenticationSuccess, so the stored values are the ones sent to
     * the server, not later edits of the text fields.
     */
    private String userName;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // Injection has to run before the presenter calls below, since presenter is null until
        // then.
        DaggerActivityComponent.builder()
                .applicationComponent(((IVMApplication) getApplication()).getApplicationComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        // The presenter gets this activity both as its login view and as its dealer view, so all
        // its answers come back to methods of this class.
        presenter.setView(this);
        presenter.setDealerView(this);

        gaTracker = ((IVMApplication) getApplication()).getTracker("Login");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        ViewGroup group = (ViewGroup) findViewById(android.R.id.content).getRootView();
        Util.setAppFont(group, myTypeface, false);

        // One dialog covers the whole login chain and is also handed to GetDealersByToken. Not
        // cancelable, so the back key cannot hide it while requests run.
        dialog = new ProgressDialogCustom(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");

        userNameEditText = (EditText) findViewById(R.id.login_user_name);
        passwordEditText = (EditText) findViewById(R.id.login_password);
        rememberMeCheckBox = (CheckBox) findViewById(R.id.login_remember_me);
        Button loginButton = (Button) findViewById(R.id.login_button);
        TextView forgotPassword = (TextView) findViewById(R.id.login_forgot_password);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(androidWrapper.newIntent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(BuildConfig.IVM_FORGOT_PASSWORD_URL)));
            }
        });

        // Ends the timing the drawer's logout started.
        ((IVMApplication) getApplication()).UserTimingEnd();
    }

    private void login() {
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        userName = userNameEditText.getText().toString().trim();
        password = passwordEditText.getText().toString();

        // Without network nothing is shown or timed, and a toast explains why.
        if (!Network.isNetworkAvailable(this)) {
            Constants.showToastLongTime(getApplicationContext(), getString(R.string.no_network_connection));
            return;
        }
        dialog.show();
        ((IVMApplication) getApplication()).UserTimingStart("Login", UserTimingName.AUTHENTICATION);
        // The answer arrives asynchronously through authenticationSuccess or authenticationFailed.
        presenter.authenticateUser(userName, password);
    }

    @Override
    public void authenticationSuccess(@NonNull String accessToken) {
        // "Remember me" off removes what an earlier login stored, so the splash asks again.
        SharedPreferences.Editor editor = preferences.edit();
        if (rememberMeCheckBox.isChecked()) {
            editor.putString(PreferenceKey.AUTHENTICATIONTOKEN, accessToken);
            editor.putString(PreferenceKey.USERNAME, userName);
            editor.putString(PreferenceKey.PASSWORD, password);
        } else {
            editor.remove(PreferenceKey.AUTHENTICATIONTOKEN);
            editor.remove(PreferenceKey.USERNAME);
            editor.remove(PreferenceKey.PASSWORD);
        }
        // commit() writes synchronously, so the values are stored before the dealer fetch starts.
        editor.commit();
        Constants.userName = userName;

        // The progress dialog stays up through this fetch. An error or a false result takes the
        // same path as a failed dealer info request, so the dialog closes and a toast shows. On
        // true, dealer info is requested for Constants.SELECTED_DEALER_LOTKEY as it stands when
        // the callback runs.
        new GetDealersByToken(dialog, accessToken, new GetDealersByToken.GetDealersByTokenCallback() {
            @Override
            public void onDealersByTokenFetched(AsyncTaskResult<Boolean> result) {
                if (!result.isError() && result.getResult()) {
                    presenter.fetchDealerInfo(Constants.SELECTED_DEALER_LOTKEY);
                } else {
                    onDealerInfoFailed(Constants.UNKNOWN_STATUS_CODE);
                }
            }
        }).execute();
    }

    @Override
    public void authenticationFailed(@NonNull Integer errorCode) {
        // The error code is not used; every failure, HTTP or unknown, gets the same message.
        closeProgressDialog();
        androidWrapper.showAlertDialog(this, "Login failed. Please check your user name and password.");
    }

    @Override
    public void fetchDealerInfoSuccess(@Nullable DealerInfo data) {
        // A null body counts as a failure, with the unknown status code.
        if (data == null) {
            onDealerInfoFailed(Constants.UNKNOWN_STATUS_CODE);
            return;
        }
        // Dealer info is stored first; the appraisal branch reads the landing page back from that
        // store.
        CurrentDealerInfo.setDealerInfo(data, this);
        Constants.checkCarfaxDealerJsonParsing(data);
        closeProgressDialog();

        // Three routes: with appraisal enabled the dealer's default landing page opens; otherwise
        // a sourcing or reconditioning read claim leads to the notification screen; otherwise a
        // dialog offers the new app.
        if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
            // Appraisal read access also points the scan screen at home before the landing page
            // opens.
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ)) {
                Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.HOME.getName();
                Constants.IS_SCAN_FROM_DEALER = false;
            }
            String landingPage = CurrentDealerInfo.getDealerInfo(this).getDefaultLandingPage();
            Util.showLandingPage(landingPage, this, gaTracker);
        } else if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ) ||
                CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_RECONDITIONING_STEPS, ClaimPermissionTypeEnum.READ)) {
            Util.showVinMotionNotification(this, data.getDefaultLandingPage());
        } else {
            displayPopupBasedOnDealerCount(data);
        }
    }

    @Override
    public void onDealerInfoFailed(@NonNull Integer errorCode) {
        closeProgressDialog();
        Constants.showToast(this, getString(R.string.dealer_info_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The answer of VinMotionNotificationActivity: auction, anything else opens reconditioning.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String landingPage = data.getStringExtra(DEFAULT_LANDING_PAGE);
            if (landingPage.equalsIgnoreCase(getString(R.string.auction))) {
                Util.showLandingPage(getString(R.string.auction), this, gaTracker);
            } else {
                Util.showLandingPage(getString(R.string.reconditioning), this, gaTracker);
            }
        }
    }

    /**
     * The positive button opens a store page through a market URI. The negative button only closes
     * the dialog for a user with access to a single dealer, and otherwise opens the dealer change
     * screen.
     */
    private void displayPopupBasedOnDealerCount(DealerInfo info) {
        AlertDialog.Builder alertDialogBuilder = androidWrapper.getAlertDialog(this)
                .setMessage(getString(R.string.all_functionality_has_moved_to_our_new_mobile_application))
                .setPositiveButton(getString(R.string.go_to_new_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // With no app to handle the market URI the exception is only logged,
                            // and the dialog still closes as a button press normally does.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.meldania.appraisal")));
                        } catch (ActivityNotFoundException e) {
                            Timber.e(e, "No application available to open the store page");
                        }
                    }
                });

        if (info.isHasOnlyOneDealerAccess()) {
            alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        } else {
            alertDialogBuilder.setNegativeButton(getString(R.string.change_dealer), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util.showChangeDealer(LoginActivity.this);
                }
            });
        }

        alertDialogBuilder.show();
    }

    private void closeProgressDialog() {
        // isFinishing keeps an async callback from dismissing after the activity ends. isShowing
        // lets several paths call this without harm.
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
