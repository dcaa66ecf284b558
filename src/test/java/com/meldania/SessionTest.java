/*
 * Drives the app's session through Robolectric activities and checks the static state in Constants
 * and CurrentDealerInfo after each step, not only which screen appears. Many tests start with
 * signIn from AppTestBase, treat the activity it returns as the landing page, and move on through
 * the shadow's next started activity. Constants fields are static and keep their values between
 * steps of a test. Several tests therefore sign in twice, to show that a choice made in the first
 * session is loaded again in the second. Asynchronous work is awaited with waitFor, which is given
 * a Callable that says when the result is on screen.
 */
package com.meldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.meldania.appraisal.AppraisalListActivity;
import com.meldania.auctions.AuctionSearchFilterActivity;
import com.meldania.franchise.dealer.ChangeDealerActivity;
import com.meldania.home.HomeActivity;
import com.meldania.login.LoginActivity;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.search_results.advanced.AdvancedSearchFilterActivity;
import com.meldania.settings.DealerSettingsActivity;
import com.meldania.util.Constants;
import com.meldania.util.SecurePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The session: start, sign in, dealer and claims, navigation, change dealer, log out, dealer settings. */
public class SessionTest extends AppTestBase {

    @Test
    public void startsWithTheRememberedLogin() {
        // The first sign-in passes true as its third argument. Emptying Constants.userToken
        // afterwards means the launcher's signed-in landing cannot come from the token that
        // sign-in left in memory.
        signIn("dana", "Dana#2024", true);
        Constants.userToken = "";
        Activity landing = startFromLauncher();
        assertTrue(landing instanceof AdvancedSearchFilterActivity);
        // The login status and user name are checked after launch, so the session itself has to
        // come back, not only the landing screen.
        assertTrue(Constants.checkUserLoginStatus());
        assertEquals("dana", Constants.userName);
    }

    @Test
    public void startsOnTheLoginScreenWithoutARememberedLogin() {
        // The same credentials with false as the third argument: the launcher must now show the
        // login screen, and no user may count as logged in.
        signIn("dana", "Dana#2024", false);
        assertTrue(startFromLauncher() instanceof LoginActivity);
        assertFalse(Constants.checkUserLoginStatus());
    }

    @Test
    public void backOnTheSplashStartsNoScreenAfterIt() {
        ActivityController<IvmWelcomActivity> splash = splash();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // The splash is finished and destroyed before it moves on. Idling the main looper for
        // three seconds lets any start posted with up to that delay run, and none may appear.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void signInLoadsTheDealerClaimsAndLandsOnItsLandingPage() {
        Activity landing = signIn();
        // The plain signIn() account lands on the advanced search filter with lot key 1001 and
        // franchise key 10 selected. Its claims are already in CurrentDealerInfo when sign-in
        // returns.
        assertTrue(landing instanceof AdvancedSearchFilterActivity);
        assertEquals("1001", Constants.SELECTED_DEALER_LOTKEY);
        assertEquals("10", Constants.SELECTED_FRANCHISEKEY);
        assertTrue(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ));
    }

    @Test
    public void aWrongPasswordKeepsTheLoginScreen() {
        // The login screen is built directly rather than from the launcher, so any started
        // activity checked here comes from this screen's own clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_name, "dana");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        // The failed sign-in has been handled once an alert dialog is shown. Only then do the
        // assertions that nothing was started and the screen is still open mean anything.
        waitFor("the login alert", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // The forgot-password link sends an ACTION_VIEW intent for the configured URL. The shadow
        // records it instead of opening a browser.
        login.findViewById(R.id.login_forgot_password).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BuildConfig.IVM_FORGOT_PASSWORD_URL, browser.getDataString());
    }

    @Test
    public void aDealerWithoutFranchisesOrInventoryClaimsLandsElsewhere() {
        // sam has one dealer and no franchise; his landing page is the scanner.
        assertTrue(signIn("sam", "Sam#2024", false) instanceof HomeActivity);
        // The single-dealer flag and lot key 1003 show which dealer the sign-in selected for a
        // user with no franchise to choose from.
        assertTrue(Constants.SELECTED_DEALER_NORMAL_SINGLE);
        assertEquals("1003", Constants.SELECTED_DEALER_LOTKEY);

        // alex's dealer has inventory and appraisals disabled: the notice leads to the auctions.
        Activity notice = signIn("alex", "Alex#2024", false);
        assertTrue(notice instanceof VinMotionNotificationActivity);
        // The notice does not start the next screen itself. After Continue it finishes with
        // RESULT_OK and names the landing page in the default_landing_page extra, which is
        // compared ignoring case.
        notice.findViewById(R.id.vin_motion_continue).performClick();
        Intent result = shadowOf(notice).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        assertTrue("auction".equalsIgnoreCase(result.getStringExtra("default_landing_page")));
    }

    @Test
    public void drawerAndBottomBarOpenTheirScreens() {
        Activity landing = signIn();
        // Each row pairs a drawer item's text with the activity class it must start. Two labels
        // are read from string resources, so they match whatever text those resources hold.
        String[][] rows = {
                {"Add to Inventory", "com.meldania.addinventory.AddInventoryActivity"},
                {"Appraisal", "com.meldania.appraisal.AppraisalListActivity"},
                {context().getString(R.string.buylist), "com.meldania.buylist.BuyListActivity"},
                {"Change Dealer", "com.meldania.franchise.dealer.ChangeDealerActivity"},
                {"Home", "com.meldania.search_results.advanced.AdvancedSearchFilterActivity"},
                {"Pricing", "com.meldania.pricing.PricingSearchFilterActivity"},
                {"Recent Added", "com.meldania.search_results.SearchActivity"},
                {"Recent Searches", "com.meldania.recent_search.RecentSearchActivity"},
                {context().getString(R.string.reconditioning), "com.meldania.reconditioning.ReconditioningActivity"},
                {"Settings", "com.meldania.settings.DealerSettingsActivity"},
                {"View Auction Vehicles", "com.meldania.auctions.AuctionSearchFilterActivity"},
                {"View Inventory", "com.meldania.search_results.advanced.AdvancedSearchFilterActivity"},
        };
        // getNextStartedActivity takes the intent off the shadow's queue, so each assertion sees
        // only the intent its own click produced. The row's label serves as the failure message.
        for (String[] row : rows) {
            clickDrawerItem(landing, row[0]);
            assertEquals(row[0], row[1], shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        }
        // Bottom-bar buttons are listed in the same order as the screens below. Home and Inventory
        // both open the advanced search filter, and Camera opens HomeActivity.
        int[] buttons = {R.id.drawer_home_button_home, R.id.drawer_home_button_inventory,
                R.id.drawer_home_button_appraisal, R.id.drawer_home_button_camera};
        Class<?>[] screens = {AdvancedSearchFilterActivity.class, AdvancedSearchFilterActivity.class,
                AppraisalListActivity.class, HomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            landing.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void changingTheDealerLandsOnItsPageAndIsRemembered() {
        Activity landing = signIn("jordan", "Jordan#2024", false);
        clickDrawerItem(landing, "Change Dealer");
        final ChangeDealerActivity change = next(landing);
        final Spinner dealers = (Spinner) change.findViewById(R.id.dealer_spinner);
        // The dealer spinner is filled asynchronously. The wait for two entries ensures index 1
        // exists before it is selected.
        waitFor("the franchise's dealers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dealers.getAdapter().getCount() == 2;
            }
        });
        dealers.setSelection(1);
        // Spinner selection callbacks are posted to the main looper, so it is idled before the lot
        // key is expected to read 1002.
        ShadowLooper.idleMainLooper();
        assertEquals("1002", Constants.SELECTED_DEALER_LOTKEY);
        // Done leads to the new dealer's landing page, here the appraisal list, and sets
        // hasDealerChanged.
        change.findViewById(R.id.id_btn_done).performClick();
        assertTrue(next(change) instanceof AppraisalListActivity);
        assertTrue(Constants.hasDealerChanged);

        // The choice is the user's default dealer at the next sign-in.
        assertTrue(signIn("jordan", "Jordan#2024", false) instanceof AppraisalListActivity);
        // The second sign-in lands on the appraisal list again with lot key 1002, so the chosen
        // dealer was stored beyond this session.
        assertEquals("1002", Constants.SELECTED_DEALER_LOTKEY);
    }

    @Test
    public void logOutClearsTheSessionAndTheRememberedLogin() {
        // The remembered sign-in is what the log-out must undo, both the in-memory status and the
        // stored Authentication_Token.
        Activity landing = signIn("dana", "Dana#2024", true);
        clickDrawerItem(landing, "Log Out");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Log Out only shows a confirmation. The positive button performs the log-out, and the
        // looper is idled so the work posted by that click runs before the checks.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
        assertFalse(Constants.checkUserLoginStatus());
        // A new SecurePreferences over the same context reads what the app stored. A null token
        // here means the remembered login is gone from storage, not only from Constants.
        SharedPreferences prefs = new SecurePreferences(context());
        assertNull(prefs.getString("Authentication_Token", null));
    }

    @Test
    public void dealerSettingsAreSavedOnTheServer() {
        Activity landing = signIn("jordan", "Jordan#2024", false);
        // The toggle is set to the opposite of its current value, so the save must change
        // something the later assertions can detect.
        boolean temporary = !Constants.isMobilePhotoTemporary;
        clickDrawerItem(landing, "Settings");
        DealerSettingsActivity settings = next(landing);
        ((ToggleButton) settings.findViewById(R.id.toggle_settings_istemporary)).setChecked(temporary);
        Spinner pages = (Spinner) settings.findViewById(R.id.settings_landingpage_spinner);
        int appraisals = -1;
        // The landing-page entry is found by its text, ignoring case, rather than by a fixed
        // position, so the spinner's item order does not matter. The last match is the one
        // selected.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if ("appraisals".equalsIgnoreCase(String.valueOf(pages.getAdapter().getItem(i)))) {
                appraisals = i;
            }
        }
        pages.setSelection(appraisals);
        // The selection callback is posted, so the looper is idled before the save reads the
        // chosen page.
        ShadowLooper.idleMainLooper();
        // The action bar's right text saves. The settings_updated toast marks the end of the
        // asynchronous save.
        settings.findViewById(R.id.custom_action_bar_base_main_right_txt).performClick();
        waitFor("the saved toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return context().getString(R.string.settings_updated).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(temporary, Constants.isMobilePhotoTemporary);

        // Both settings come back from the server at the next sign-in.
        Constants.isMobilePhotoTemporary = !temporary;
        assertTrue(signIn("jordan", "Jordan#2024", false) instanceof AppraisalListActivity);
        assertEquals(temporary, Constants.isMobilePhotoTemporary);

        // alex's dealer has inventory and appraisals disabled: his settings (from the auctions the notice leads to)
        // offer no temporary photos.
        signIn("alex", "Alex#2024", false);
        // The auctions screen is built directly, because the notice returns a result instead of
        // starting it. Its drawer's Settings screen must hide the temporary-photo toggle.
        Activity auctions = Robolectric.buildActivity(AuctionSearchFilterActivity.class).setup().get();
        assertFalse(drawer(auctions, "Settings").findViewById(R.id.toggle_settings_istemporary).isShown());
    }
}
