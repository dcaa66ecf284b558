/*
 * Wraps a Play Services LocationClient for the geofence service. It connects the client, requests
 * location updates, and registers geofences whose transitions go to
 * ReceiveTransitionsIntentService. Each stage is reported to the service as a "LOCATION_SERVICE"
 * broadcast with a Status extra. The expected order is connectLocationClient, then startUpdates
 * after the CONNECTED broadcast, then addGeofences once the first fix arrives. Geofences added
 * before the client connects are parked and replayed in onConnected, and only the first fix per
 * instance is broadcast.
 */
package com.meldania.auctions.locations;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Geofencing implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
        LocationClient.OnAddGeofencesResultListener, LocationClient.OnRemoveGeofencesResultListener {

    // Handle to SharedPreferences for this app
    SharedPreferences mPrefs;

    // Handle to a SharedPreferences editor
    SharedPreferences.Editor mEditor;

    /*
     * Store the PendingIntent used to send geofence transitions back to the
     * app.
     */
    private PendingIntent mGeofencePendingIntent;

    // Store the current locationclient
    private LocationClient mLocationClient;

    // Stores the last known location of the user
    LatLng lastKnownlocation = new LatLng(0, 0);
    boolean lastknownlocation = false;

    private static final long UPDATE_INTERVAL = 5000; // 5 sec
    private static final long FASTEST_INTERVAL = 15000; // 15 sec
    private LocationRequest mLocationRequest;
    boolean mUpdatesRequested = false;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 15;
    private static final int MILLISECONDS_PER_SECOND = 1000;
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
    public static final int UPDATE_INTERVAL_IN_MINUTES = 60000;

    /**
     * Status codes broadcast to GeofenceBackgroundService, which keeps identical values; the
     * service's switch has no case for 4, so that code falls to its default branch.
     */
    private static final int LOCATION_CLIENT_CONNECTED = 1;
    private static final int LOCATION_CLIENT_DISCONNECTED = 0;
    private static final int LOCATION_CLIENT_GPS_PROVIDER = 2;
    private static final int LOCATION_CLIENT_FAILED = -1;
    private static final int LOCATION_CLIENT_REQUESTED_LOCATION_UPDATES = 4;
    private static final int LOCATION_CLIENT_LOCATIONCHANGED = 5;

    public static final String APPTAG = "Geofence Detection";

    /**
     * Set on the first onLocationChanged and never cleared, so one instance broadcasts at most one
     * fix.
     */
    boolean mlocationSent = false;

    // Geofences requested before the location client was connected
    private List<Geofence> mPendingGeofences;

    Context ctx;



    public Geofencing(Context context) {
        ctx = context;
    }

    /**
     * A new client replaces any earlier one. The connection result arrives asynchronously through
     * onConnected or onConnectionFailed, and a thrown exception is only printed.
     */
    protected void connectLocationClient(List<Geofence> geofences) {
        try {
            //Create a new location client for using the location and geofence services.
            mLocationClient = new LocationClient(ctx, this, this);
            // Start an update to connect the location client.
            mLocationClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes location updates only while the client is connected and then disconnects it; with no
     * client, nothing happens.
     */
    public void disConnectLocationClient() {
        try {
            if (mLocationClient != null) {
                if (mLocationClient.isConnected()) {
                    stopPeriodicUpdates();
                }

                // After disconnect() is called, the client is considered "dead".
                mLocationClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reconnects the existing client; if connectLocationClient has not created one, the resulting
     * exception is printed.
     */
    public void onStart() {
        try {
            mLocationClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Check for connectivity
     */
    private boolean servicesConnected() {
        // True only when a client exists and reports itself connected.
        try {
            if (mLocationClient != null) {
                // If the client is connected
                if (mLocationClient.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Starts updates right away only when the client is connected; otherwise nothing is started by
     * this call.
     */
    public void startUpdates(int provider) {
        try {
            mUpdatesRequested = true;
            if (servicesConnected()) {
                startPeriodicUpdates(provider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopUpdates() {
        mUpdatesRequested = false;
        try {
            if (servicesConnected()) {
                stopPeriodicUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Broadcasts CONNECTED first so the service can request updates, then creates or reuses the
     * transition PendingIntent and replays any parked geofences. The pending field is cleared
     * before the replay, so if the client is found disconnected again the list is parked afresh
     * instead of looping.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            SendLocationClientStatus(LOCATION_CLIENT_CONNECTED);
            mGeofencePendingIntent = createRequestPendingIntent();
            if (mPendingGeofences != null) {
                List<Geofence> geofences = mPendingGeofences;
                mPendingGeofences = null;
                addGeofences(geofences);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected() {
        SendLocationClientStatus(LOCATION_CLIENT_DISCONNECTED);
    }

    /**
     * The service answers the FAILED broadcast by building a new helper and reconnecting.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        SendLocationClientStatus(LOCATION_CLIENT_FAILED);
        if (connectionResult.hasResolution()) {
        }
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {

    }

    /**
     * Every fix is logged; only the first is sent, with Lat and Lon as double extras that the
     * service reads.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Only the first location fix is broadcast
        if(!mlocationSent)
        {
            mlocationSent = true;

            Intent intent = new Intent("LOCATION_SERVICE");
            intent.putExtra("Status", LOCATION_CLIENT_LOCATIONCHANGED);

            intent.putExtra("Lat", location.getLatitude());
            intent.putExtra("Lon", location.getLongitude());


            ctx.sendBroadcast(intent);
        }

        Log.d(APPTAG,location.toString());
    }

    /**
     * The GPS code selects PRIORITY_HIGH_ACCURACY and any other code selects balanced power. The
     * request registers this object as listener and then broadcasts code 4.
     */
    private void startPeriodicUpdates(int provider) {
        try {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(UPDATE_INTERVAL);

            if (provider == LOCATION_CLIENT_GPS_PROVIDER) {
                // giving priority to gps accuracy
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                Log.d(APPTAG,"REQUESTED LOCATION UPDATES WITH GPS");
            } else {
                // giving priority to network accuracy
                mLocationRequest
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                Log.d(APPTAG,"REQUESTED LOCATION UPDATES WITH GPRS");
            }

            // Set the fastest update interval to 15 seconds
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

            mUpdatesRequested = false;
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
            SendLocationClientStatus(LOCATION_CLIENT_REQUESTED_LOCATION_UPDATES);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delivered to receivers registered for the "LOCATION_SERVICE" action, which
     * GeofenceBackgroundService registers in onCreate.
     */
    private void SendLocationClientStatus(int status) {

        try {
            Intent intent = new Intent("LOCATION_SERVICE");
            intent.putExtra("Status", status);

            ctx.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stopPeriodicUpdates() {
        try {
            mLocationClient.removeLocationUpdates(this);
            Log.d(APPTAG,"REMOVED  LOCATION UPDATES");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Create a PendingIntent that triggers an IntentService in your app when a
     * geofence transition occurs.
     */
    private PendingIntent createRequestPendingIntent() {
        // Request code 0 and the same target intent make repeated calls resolve to the same
        // PendingIntent. Returns null if creation throws.
        try {
            PendingIntent intent;
            /*
             * Return the existing intent if it is initialized already
             */
            if (mGeofencePendingIntent != null) {

                intent = mGeofencePendingIntent;

                // Return the existing intent
            } else {

                /*
                 * Return a PendingIntent to start the IntentService. Always
                 * create a PendingIntent sent to Location Services with
                 * FLAG_UPDATE_CURRENT, so that sending the PendingIntent again
                 * updates the original. Otherwise, Location Services can't
                 * match the PendingIntent to requests made with it.
                 */
                Intent intentz = new Intent(ctx, ReceiveTransitionsIntentService.class);

                return PendingIntent.getService(ctx, 0, intentz,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Geofences go out only through a connected client. Otherwise the list replaces any earlier
     * parked list rather than merging with it. Results arrive in onAddGeofencesResult, which
     * ignores them.
     */
    public void addGeofences(List<Geofence> mCurrentGeofences) {
        try {
            if (!servicesConnected()) {
                // Add them once the client connects
                mPendingGeofences = mCurrentGeofences;
                return;
            }
            if (mGeofencePendingIntent == null) {
                mGeofencePendingIntent = createRequestPendingIntent();
            }
            // Start the request
            mLocationClient.addGeofences(mCurrentGeofences, mGeofencePendingIntent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the geofences registered with the stored PendingIntent; it needs a connected client,
     * and any exception is printed.
     */
    public void removeGeofences() {
        try {
            mLocationClient.removeGeofences(mGeofencePendingIntent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removal results are not acted on.
     */
    @Override
    public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent requestIntent) {

    }

    @Override
    public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] requestIds) {

    }

}
