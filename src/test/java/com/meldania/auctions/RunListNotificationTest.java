/*
 * Checks the path from switching on run-list notifications in the dealer settings to a posted
 * notification that opens an auction's run list. The "ivm.location" system property supplies the
 * device position: each test sets it and clearAfter removes it. Robolectric records started
 * services without running them, so each step takes the next recorded intent, checks which service
 * it names and runs that service by hand. The settings screen starts the geofence service, and the
 * geofence service starts the transition service that posts the notification.
 */
package com.meldania.auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.meldania.AppTestBase;
import com.meldania.R;
import com.meldania.auctions.locations.GeofenceBackgroundService;
import com.meldania.auctions.locations.ReceiveTransitionsIntentService;
import com.meldania.drawer.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** Run-list notifications, from the dealer settings to the notification and the run list it opens. */
public class RunListNotificationTest extends AppTestBase {

    /**
     * Runs after every test so that a later test never inherits this test's position.
     */
    @After
    public void clearLocation() {
        System.clearProperty("ivm.location");
    }

    /** Turns run-list notifications on in the dealer settings and runs the geofence service that this starts. */
    private static void switchOnAndRunGeofences() {
        // Signs in and opens Settings from the drawer; the screen is used only through its views
        // below.
        Activity settings = drawer(signIn(), "Settings");
        // Enables GPS in the shadowed location manager before the toggle is saved, so the settings
        // code finds a location provider switched on.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((ToggleButton) settings.findViewById(R.id.toggle_settings_auction_runlist)).setChecked(true);
        ((BaseActivity) settings).actionBarRightTitleView.performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The start can happen after background work, so this polls; peek leaves the intent queued
        // for the get that follows.
        waitFor("geofence service started", () -> app.peekNextStartedService() != null);
        Intent service = app.getNextStartedService();
        assertEquals(GeofenceBackgroundService.class.getName(), service.getComponent().getClassName());
        // Creates the service with the recorded intent and calls onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(GeofenceBackgroundService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void notificationNearAnAuctionOpensItsRunList() {
        // Set before the geofences run, so the geofence service starts from this position.
        System.setProperty("ivm.location", "30.1976,-97.6665");
        switchOnAndRunGeofences();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A position inside a geofence makes the geofence service start the transition service,
        // which is then run on the test thread with handleIntent.
        waitFor("geofence transition", () -> app.peekNextStartedService() != null);
        Intent transition = app.getNextStartedService();
        assertEquals(ReceiveTransitionsIntentService.class.getName(), transition.getComponent().getClassName());
        Robolectric.buildIntentService(ReceiveTransitionsIntentService.class, transition).create().handleIntent();

        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // Exactly one notification, titled with the auction name that AuctionsTest defines.
        assertEquals(AuctionsTest.AUSTIN, shadowOf(shown.get(0)).getContentTitle().toString());
        // The notification's content intent is a PendingIntent; its saved Intent, built into an
        // activity here, stands for the user tapping the notification.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        AuctionSearchFilterActivity runList = Robolectric.buildActivity(AuctionSearchFilterActivity.class, open).setup().get();
        ListView list = (ListView) runList.findViewById(R.id.list);
        // Waiting for more than one entry, and not just for an adapter, lets the run list finish
        // loading.
        waitFor("run list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Passing the screen text as the message puts it in the failure report.
        assertTrue(screenText(runList), screenText(runList).contains("Search Results - 9"));
    }
}
