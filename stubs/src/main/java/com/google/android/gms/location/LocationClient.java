// Stand-in for the Google Play services LocationClient: stands for the phone's location services.
// The system property "ivm.location" ("lat,lng" in degrees) gives where the phone is; without it
// the phone has no fix. As the services would, it calls the app's callbacks on the main looper:
// onConnected after connect(), one fix after requestLocationUpdates(), and, for every added
// geofence whose circle holds the phone, an ENTER transition sent through the app's PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";
    private static final String LOCATION_PROPERTY = "ivm.location";
    private static final int SUCCESS = 0;
    private static final String EXTRA_TRANSITION = "ivm.geofence.transition";
    private static final String EXTRA_REQUEST_IDS = "ivm.geofence.requestIds";

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);

        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);
    }

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private LocationListener locationListener;

    /**
     * The stand-in always connects, so the failure listener is never called.
     */
    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
        locationListener = null;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The phone stays where the property puts it, so one fix is all it gives.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        locationListener = listener;
        double[] position = phonePosition();
        if (position == null) {
            Log.i(TAG, "no fix for " + request + ": " + LOCATION_PROPERTY + " is not set");
            return;
        }
        final Location location = new Location("fused");
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        location.setTime(System.currentTimeMillis());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (locationListener == listener) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeLocationUpdates(LocationListener listener) {
        if (locationListener == listener) {
            locationListener = null;
        }
    }

    public void addGeofences(List<Geofence> geofences, final PendingIntent pendingIntent,
            final OnAddGeofencesResultListener listener) {
        final String[] requestIds = new String[geofences.size()];
        final ArrayList<String> entered = new ArrayList<String>();
        double[] position = phonePosition();
        float[] distance = new float[1];
        for (int i = 0; i < geofences.size(); i++) {
            Geofence geofence = geofences.get(i);
            requestIds[i] = geofence.requestId;
            if (position != null && (geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                Location.distanceBetween(position[0], position[1], geofence.latitude, geofence.longitude, distance);
                if (distance[0] <= geofence.radius) {
                    entered.add(geofence.requestId);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddGeofencesResult(SUCCESS, requestIds);
                if (!entered.isEmpty()) {
                    Intent transition = new Intent();
                    transition.putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
                    transition.putStringArrayListExtra(EXTRA_REQUEST_IDS, entered);
                    try {
                        pendingIntent.send(context, 0, transition);
                    } catch (PendingIntent.CanceledException e) {
                        Log.e(TAG, "geofence transition not sent", e);
                    }
                }
            }
        });
    }

    public void removeGeofences(final PendingIntent pendingIntent,
            final OnRemoveGeofencesResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRemoveGeofencesByPendingIntentResult(SUCCESS, pendingIntent);
            }
        });
    }

    /**
     * The transition of an intent sent for added geofences, or -1 for any other intent.
     */
    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    /**
     * The geofences (request ids only) that an intent sent for added geofences reports, or null for
     * any other intent.
     */
    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        ArrayList<String> requestIds = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (requestIds == null) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<Geofence>();
        for (String requestId : requestIds) {
            geofences.add(new Geofence.Builder().setRequestId(requestId).build());
        }
        return geofences;
    }

    /**
     * {latitude, longitude} from the property, or null when it is not set.
     */
    private static double[] phonePosition() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.split(",");
        return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
    }
}
