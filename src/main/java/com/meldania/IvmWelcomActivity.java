/*
 * Splash screen that decides where a launch goes. After 2000 ms it clears the session values in
 * Constants and reads saved credentials; with a stored token and a network it re-authenticates
 * through IvmService on the io scheduler and handles results on the main scheduler. Success runs
 * authenticationSuccess, then GetDealersByToken, then getDealerClaims, then
 * fetchDealerInfoSuccess, which opens a landing page, shows a notification or shows a popup
 * depending on flags and claims; failures along this path end in moveToLoginActivity. Injection in
 * onCreate must happen before the delayed runnable uses service, io and main, while the icon
 * slides back and forth and a dotted loading text grows.
 */
package com.meldania;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.bgtask.GetDealersByToken;
import com.meldania.dagger2.components.DaggerActivityComponent;
import com.meldania.dagger2.modules.ActivityModule;
import com.meldania.franchise.dealer.ChangeDealerView;
import com.meldania.franchise.dealer.DealerInfoFailed;
import com.meldania.franchise.dealer.DealerInfoSuccessful;
import com.meldania.login.LoginActivity;
import com.meldania.login.LoginFailed;
import com.meldania.login.LoginSuccessful;
import com.meldania.login.Views.LoginView;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.login.models.DealerInfo;
import com.meldania.login.service.IvmService;
import com.meldania.belritra.ScanScreenNamesEnum;
import com.meldania.util.Constants;
import com.meldania.util.LogReport;
import com.meldania.util.Network;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.SecurePreferences;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.wrappers.AndroidWrapper;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Scheduler;

import timber.log.Timber;

public class IvmWelcomActivity extends Activity implements LoginView, ChangeDealerView {

    ArrayList<String> credentialsArray = new ArrayList<>();
    private static final String CHECKVALIDATION = "check";
    /**
     * Delay in milliseconds before the saved-session check runs.
     */
    private int SPLASH_DISPLAY_LENGHT = 2000;
    private ImageView imageView;
    private TextView textView;
    private RelativeLayout mainRL;
    /**
     * Same object as this; passed to Util.showLandingPage.
     */
    private Activity ivmWelcomActivity;
    String userToken = null;
    String password = null;
    String userName = null;
    /**
     * Flips on each animation cycle so the icon moves in alternating directions.
     */
    boolean forward = true;
    private static final String DEALER_LOT_KEY = "dealerLotKey";
    SecurePreferences pref;
    private static final String TOKEN = "token";
    /**
     * Spinner dialog handed to GetDealersByToken and dismissed through closeProgressDialog before
     * most navigation.
     */
    ProgressDialogCustom dialog;

    @Inject
    IvmService service;
    @Inject
    @Named("io")
    Scheduler io;
    @Inject
    @Named("mainThread")
    Scheduler main;
    @Inject
    AndroidWrapper androidWrapper;

    Tracker gaTracker;

    /**
     * Kept as a field so onDestroy can remove the pending splash runnable.
     */
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pref = new SecurePreferences(getApplication().getApplicationContext());
        // Prepare graph for dependency injection
        DaggerActivityComponent.builder()
                .applicationComponent(((IVMApplication) getApplication()).getApplicationComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);

        // Injection above has filled service, io, main and androidWrapper; the layout is set
        // before the findViewById calls below.
        setContentView(R.layout.activity_splashscreen);
        ivmWelcomActivity = IvmWelcomActivity.this;

        // Google analytics
        gaTracker = ((IVMApplication) getApplication()).getTracker("Login");
        // Sends one screen-view hit on the tracker cached under "Login".
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        // Uses the root view so the font applies to the whole view hierarchy.
        ViewGroup group = (ViewGroup) findViewById(android.R.id.content).getRootView();
        Util.setAppFont(group, myTypeface, false);

        dialog = new ProgressDialogCustom(IvmWelcomActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back key cannot dismiss it.
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");
        imageView = (ImageView) findViewById(R.id.back_image_view);
        textView = (TextView) findViewById(R.id.back_text_view);
        mainRL = (RelativeLayout) findViewById(R.id.back_image_rl);

        // Needs imageView, textView and mainRL assigned first.
        startAnimation();

        // showing progress dialog while we wait for some time to display the app icon
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets session globals so the token, lot key, dealer data and dealer name of an
                // earlier login are not reused in this launch.
                Constants.userToken = "";
                Constants.SELECTED_DEALER_LOTKEY = "";

                CurrentDealerInfo.onDealerLogout();

                Constants.SELECTED_DEALER_NAME = "";
                //Reading stored token
                userToken = pref.getString("Authentication_Token", null);

                //Read username and password if the Remember Me is TRUE i.e. user token is not null
                password = pref.getString("Password", null);
                // A non-null token stands for Remember Me; the username and password read
                // alongside are then sent to authenticateUser.
                userName = pref.getString("Username", null);

                //If Remember Me is TRUE
                if (userToken != null) {
                    //If network is available
                    if (Network.isNetworkAvailable(IvmWelcomActivity.this)) {
                        Constants.userToken = userToken;
                        Constants.userName = userName;
                        // Work runs on io and callbacks on main, so LoginSuccessful and
                        // LoginFailed, which receive this activity, can touch the UI; the third
                        // argument is a single space.
                        service.authenticateUser(userName, password, " ")
                                .subscribeOn(io)
                                .observeOn(main)
                                .subscribe(new LoginSuccessful(IvmWelcomActivity.this),
                                        new LoginFailed(IvmWelcomActivity.this));
                    } else { // If network is NOT available
                        closeProgressDialog(dialog);
                        Constants.showToastLongTime(IvmWelcomActivity.this.getApplicationContext(), getString(R.string.no_network_connection));
                        // Without a network the app closes instead of going to the login screen.
                        finish();
                    }
                } else {
                    moveToLoginActivity();
                }
                // Applies the fade transition to whatever activity change the branches above
                // started.
                overridePendingTransition(R.anim.activityfadein, R.anim.splashfadeout);

            }
        }, SPLASH_DISPLAY_LENGHT);

        //Creating Log Folder
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                LogReport.createLogFolder();

            }
        });
        t.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the delayed session check from running after destruction, e.g. if the user leaves
        // within the 2000 ms.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startAnimation() {

        Animation anim;
        if (forward) {
            // Moves the icon from 10 px left to 10 px right of its place over 1000 ms; the other
            // branch moves it back.
            anim = new TranslateAnimation(-10, 10, 0, 0);
        } else {
            anim = new TranslateAnimation(10, -10, 0, 0);
        }
        anim.setDuration(1000);
        anim.setFillAfter(false);
        anim.setAnimationListener(new MyAnimationListener());
        imageView.startAnimation(anim);
        // Each cycle adds one dot; once the text is at least half the container's width it resets
        // to "Loading ".
        textView.setText(textView.getText() + ".");
        forward = !forward;

        if (textView.getWidth() >= mainRL.getWidth() / 2) {
            textView.setText("Loading ");
        }
    }

    private class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            imageView.clearAnimation();
            // Restarting from onAnimationEnd chains the cycles, with no end condition in this
            // listener.
            startAnimation();
        }

    }

    // after success token validation
    public void tokenValidationSuccess(final String token){
       // Runs with the shared dialog; the flow continues only when there is no error and the
       // result is true, so a false result also goes to login.
       new GetDealersByToken(dialog, token, new GetDealersByToken.GetDealersByTokenCallback() {
           @Override
           public void onDealersByTokenFetched(AsyncTaskResult<Boolean> result) {
               if (!result.isError() && result.getResult()) {
                   // redirect to landing page
                   onDealersByTokenSuccess();
               } else {
                   // redirect to login page
                   moveToLoginActivity();
               }
           }
       }).execute();
    }

    public void onDealersByTokenSuccess() {
        // Reads Constants.SELECTED_DEALER_LOTKEY, which the splash runnable cleared to an empty
        // string before this flow began.
        service.getDealerClaims(Constants.SELECTED_DEALER_LOTKEY)
                .subscribeOn(io)
                .observeOn(main)
                .subscribe(new DealerInfoSuccessful(this),
                        new DealerInfoFailed(this));
    }

    // after error token validation
    public void tokenValidationErrorResponse(Integer errorCode) {
        // The error code is ignored; every authentication failure goes to login.
        moveToLoginActivity();
    }

    // dismisses the dialog while the activity is still alive
    protected void closeProgressDialog(ProgressDialogCustom progressDialog) {
        // Skips dismissal while finishing, when the dialog is null, or when it is not showing.
        if (! isFinishing() && progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // dealer has appraisal read permission
    public void AppraisalPremisionSuccess() {
        closeProgressDialog(dialog);
        // Marks scanning as started from the home screen, not from a dealer, before opening the
        // landing page.
        Constants.SCAN_SCREEN_NAME = ScanScreenNamesEnum.HOME.getName();
        Constants.IS_SCAN_FROM_DEALER = false;
        String landingPage = CurrentDealerInfo.getDealerInfo(this).getDefaultLandingPage();
        Util.showLandingPage(landingPage, ivmWelcomActivity, gaTracker);
    }

    // no appraisal permission: head to the default landing page
    public void NoAppraisalPremisionForDealer() {
        // Like the permitted case but leaves the scan globals unchanged.
        closeProgressDialog(dialog);
        String landingPage = CurrentDealerInfo.getDealerInfo(this).getDefaultLandingPage();
        Util.showLandingPage(landingPage, ivmWelcomActivity, gaTracker);
    }

    public void moveToLoginActivity(){
        closeProgressDialog(dialog);
        // Clears the token so login starts without a session; finish removes the splash from the
        // back stack.
        Constants.userToken = "";
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void authenticationSuccess(@NonNull String token) {
        tokenValidationSuccess(token);
    }

    @Override
    public void authenticationFailed(@NonNull Integer errorCode) {
        tokenValidationErrorResponse(errorCode);
    }

    @Override
    public void fetchDealerInfoSuccess(@Nullable DealerInfo data) {
        // Null data is handled like a failed fetch.
        if (data != null) {
            CurrentDealerInfo.setDealerInfo(data, this);
            Constants.checkCarfaxDealerJsonParsing(data);

            // With the appraisal flag on, DEALER_APPRAISAL read access picks the branch; with it
            // off, sourcing or reconditioning read access shows the notification, and anything
            // else shows the popup.
            if (Constants.IS_INVENTORY_APPRAISAL_ENABLED) {
                if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL,
                        ClaimPermissionTypeEnum.READ)) {
                    AppraisalPremisionSuccess();
                } else {
                    NoAppraisalPremisionForDealer();
                }
            } else { // when appraisal flag is not true
                closeProgressDialog(dialog);
                if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ) ||
                        CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_RECONDITIONING_STEPS, ClaimPermissionTypeEnum.READ)) {
                    Timber.d("Showing notification for users that do have Reconditioning or Auction");
                    Util.showVinMotionNotification(this, data.getDefaultLandingPage());
                } else {
                    displayPopupBasedOnDealerCount(data);
                }
            }
        } else {
            moveToLoginActivity();
        }

    }

    @Override
    public void onDealerInfoFailed(@Nullable Integer errorCode) {
        moveToLoginActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200 with RESULT_OK is handled, and the returned intent is expected to
        // carry default_landing_page.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("Navigate to auctions or recoditioing based on landing page");
                String landingPage = data.getStringExtra("default_landing_page");
                navigateToLandingPage(landingPage);
            }
        }
    }

    private void navigateToLandingPage(String landingPage) {
        // Case-insensitive, so "AUCTION" matches the auction string; any other value goes to
        // reconditioning.
        if (landingPage.equalsIgnoreCase(getString(R.string.auction))) {
            Util.showLandingPage(getString(R.string.auction), this, gaTracker);
        } else {
            Util.showLandingPage(getString(R.string.reconditioning), this, gaTracker);
        }
    }

    private void displayPopupBasedOnDealerCount(DealerInfo info) {
        AlertDialog.Builder alertDialogBuilder = androidWrapper.getAlertDialog(this)
                .setMessage(getString(R.string.all_functionality_has_moved_to_our_new_mobile_application))
                .setPositiveButton(getString(R.string.go_to_new_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes to login first, then tries the store page; if no app handles the
                        // market URI the exception is only logged.
                        moveToLoginActivity();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.meldania.appraisal")));
                        } catch (ActivityNotFoundException e) {
                            Timber.e(e, "No application available to open the store page");
                        }
                    }
                });

        // Users with access to one dealer get Cancel, which goes to login; others get Change
        // Dealer instead.
        if (info.isHasOnlyOneDealerAccess()) {
            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    moveToLoginActivity();
                }
            });
        } else {
            alertDialogBuilder.setNegativeButton(getString(R.string.change_dealer), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    navigateToChangeDealer();
                }
            });
        }

        alertDialogBuilder.show();
    }

    private void navigateToChangeDealer() {
        Util.showChangeDealer(this);
    }

}
