package com.meldania;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldania.drawer.section.EntryItem;
import com.meldania.home.HomeActivity;
import com.meldania.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import webapi.WebApiServer;

/**
 * Base of the app's tests: starts the web API stand-in afresh from its data file for each test, points the app at it, and
 * drives the app's own screens (wait for background work, follow started activities, sign in).
 */
@RunWith(IvmTestRunner.class)
public abstract class AppTestBase {

    protected static WebApiServer server;

    @Before
    public void startServer() throws Exception {
        server = WebApiServer.start(0);
        System.setProperty("ivm.server", server.baseUrl());
        System.setProperty("ivm.host", server.baseUrl().split("/")[2]);
    }

    /**
     * Lets the requests still under way finish against this test's stand-in, so that none of their answers reaches the
     * next test. The app stays pointed at this machine: a late request finds the port closed.
     */
    @After
    public void stopServer() {
        finishBackgroundWork();
        server.stop();
        System.clearProperty("ivm.scan.code");
    }

    /**
     * FileProvider keeps the roots it resolved in a static map, but each test has its own data folder:
     * forget them, as a new process of the app would.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The comp-data screens keep the filters of each edited appraisal, auction vehicle and priced vehicle
     * in a static list by key. The stand-in starts afresh for each test and hands out the same keys again,
     * so the lists are emptied too, as a new process of the app would have them.
     */
    @Before
    public void forgetEditedFilters() throws Exception {
        String[][] lists = {
                {"com.meldania.appraisal.compdata.controls.AppraisalEditModeControler", "appraisalEditObjects"},
                {"com.meldania.auctions.details.compdata.controls.AuctionEditModeControler", "edit_mode_objects"},
                {"com.meldania.pricing.compdata.controls.PricingEditModeControler", "pricingEditObjects"},
        };
        for (String[] list : lists) {
            Field field = Class.forName(list[0]).getDeclaredField(list[1]);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
    }

    /** Points the app at a port of this machine where nothing listens, so that its requests fail to connect. */
    protected static void pointAtAClosedPort() {
        System.setProperty("ivm.server", "http://127.0.0.1:1/4.6/api/");
    }

    /** A collection of the stand-in's in-memory data (test setup only, e.g. rows enough to page). */
    protected static JsonArray standInData(String collection) {
        try {
            Field storeField = server.getClass().getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(server);
            Field root = store.getClass().getDeclaredField("root");
            root.setAccessible(true);
            return ((JsonObject) root.get(store)).getAsJsonArray(collection);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds n copies of the collection's row at the index, each with a new key (e.g. enough rows to page). */
    protected static void addCopies(String collection, int index, String keyField, long firstKey, int n) {
        JsonArray rows = standInData(collection);
        JsonObject row = rows.get(index).getAsJsonObject();
        for (int i = 0; i < n; i++) {
            JsonObject copy = row.deepCopy();
            copy.addProperty(keyField, firstKey + i);
            rows.add(copy);
        }
    }

    /** Runs the main looper until the condition holds: AsyncTask, Rx and Handler results arrive there. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper until the app's AsyncTasks are all done and their results delivered. */
    protected static void finishBackgroundWork() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the app's background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for an alert on screen: the loading indicator, a ProgressDialog, is an AlertDialog too. */
    protected static AlertDialog latestAlert() {
        waitFor("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the next activity that the given one starts, then creates it from that intent. */
    protected static <T extends Activity> T next(final Activity from) {
        return AppTestBase.<T>nextController(from).get();
    }

    /** Like next(), but keeps the controller so the test can leave and come back to the screen. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> nextController(final Activity from) {
        waitFor("an activity started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the home scanner from the screen's bottom bar, with the given code before the camera. */
    protected static ActivityController<HomeActivity> scanner(Activity from, String code) {
        System.setProperty("ivm.scan.code", code);
        from.findViewById(R.id.drawer_home_button_camera).performClick();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /**
     * Starts the app from its launcher, the splash screen, and returns the screen it leads to after its
     * two seconds. Each pass of the splash's swinging icon starts the next, so the looper would never be
     * idle: the icon is stopped first, as if the animations were switched off.
     */
    protected static <T extends Activity> T startFromLauncher() {
        IvmWelcomActivity splash = splash().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return next(splash);
    }

    /** Shows the splash screen from the launcher, its swinging icon stopped (see startFromLauncher). */
    protected static ActivityController<IvmWelcomActivity> splash() {
        ShadowChoreographer.setPaused(true);
        ActivityController<IvmWelcomActivity> splash = Robolectric.buildActivity(IvmWelcomActivity.class).setup();
        View icon = splash.get().findViewById(R.id.back_image_view);
        icon.getAnimation().setAnimationListener(null);
        icon.clearAnimation();
        ShadowChoreographer.setPaused(false);
        return splash;
    }

    /** Signs in on the login screen and returns the landing page it leads to. */
    protected static <T extends Activity> T signIn(String user, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_name, user);
        type(login, R.id.login_password, password);
        ((CheckBox) login.findViewById(R.id.login_remember_me)).setChecked(remember);
        login.findViewById(R.id.login_button).performClick();
        return next(login);
    }

    protected static <T extends Activity> T signIn() {
        return signIn("dana", "Dana#2024", false);
    }

    /** Opens the side drawer of a drawer screen and taps the row with the given title. */
    protected static void clickDrawerItem(Activity activity, String title) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.left_drawer_child);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof EntryItem && title.equals(((EntryItem) item).getTitle())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no drawer row " + title);
    }

    /** Clicks the drawer row with the given title and returns the activity it starts. */
    protected static <T extends Activity> T drawer(Activity from, String title) {
        clickDrawerItem(from, title);
        return next(from);
    }

    protected static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    /** The texts of the visible views under the given one, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    protected static String screenText(Activity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
