/*
 * Background service that turns the stored auction locations into geofences around the device's
 * position. onStartCommand creates a Geofencing helper and connects it, and the helper reports
 * progress as "LOCATION_SERVICE" broadcasts carrying a Status code, which LocationBroadcast
 * handles. On connect the receiver requests GPS-priority updates. On the first location fix it
 * ranks stored locations by distance, builds geofences for the nearest ones and hands the list to
 * the helper. On disconnect or failure it reconnects with a new helper, and onDestroy unregisters
 * the receiver and disconnects.
 */
package com.meldania.auctions.locations;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofenceBackgroundService extends Service {

	LocationBroadcast mReceiver;
	IntentFilter mFilter;
	Geofencing mGeofencing;

	// List of current geofences
	List<Geofence> mCurrentGeofences;

	/*
	 * Internal lightweight geofence objects for geofence objects and the lat.long
	 * of the locations and the 160.9 m (1/10 of mile) radius
	 */

	private Geofence mCurrentGeofence;



	ArrayList<String> mGeofenceIds;

	/**
	 * These values must match the Status codes Geofencing broadcasts; any code not listed in the
	 * receiver's switch falls to the default branch.
	 */
	private static final int LOCATION_CLIENT_DISCONNECTED = 0;
	private static final int LOCATION_CLIENT_CONNECTED = 1;
	private static final int LOCATION_CLIENT_GPS_PROVIDER = 2;
	private static final int LOCATION_CLIENT_FAILED = -1;
	private static final int LOCATION_CLIENT_REQUESTED_LOCATION_UPDATES = 4;
	private static final int LOCATION_CLIENT_LOCATIONCHANGED = 5;

	double currentLat = 0.0,currentLon = 0.0;

	public static final String APPTAG = "Geofence Detection";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(APPTAG,"Service onCreate");

		mFilter = new IntentFilter("LOCATION_SERVICE");
		mFilter.addCategory(Intent.CATEGORY_DEFAULT);
		mReceiver = new LocationBroadcast();
		try {

			registerReceiver(mReceiver, mFilter);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {

			Log.d(APPTAG,"Service onStartCommand");
			// Each start replaces both the list and the helper, so geofences built for an earlier
			// start are not carried over. START_NOT_STICKY means the system does not recreate the
			// service after killing it.
			mCurrentGeofences = new ArrayList<Geofence>();
			mGeofencing = new Geofencing(GeofenceBackgroundService.this);
			mGeofencing.connectLocationClient(mCurrentGeofences);

		} catch (UnsupportedOperationException e) {
			// Do nothing
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {

		/*
		 * Stop the periodic updates.
		 */

		Log.d(APPTAG,"Service onDestroy");

		unregisterReceiver(mReceiver);
		mGeofencing.disConnectLocationClient();

		super.onDestroy();
	}

	/**
	 * Ranks stored locations by great-circle distance from the given fix and appends geofences for
	 * the nearest ones to mCurrentGeofences. A fix with a zero latitude or longitude is ignored.
	 */
	private void registerGeofence(double latitude, double longitude) {

		if (latitude != 0 && longitude != 0) {
			AuctionLocationsDataSource ds = new AuctionLocationsDataSource();

			ArrayList<AuctionLocationsItem> items = new ArrayList<AuctionLocationsItem>();
			//Will get all the values
			items = ds.getAuctionValues(GeofenceBackgroundService.this);
			ArrayList<Double> distances = new ArrayList<Double>();
			if (items != null && items.size()>0) {
				double dist1;
				for (int i = 0; i < items.size(); i++) {
					try {

						if (Double.parseDouble(items.get(i).getLat())!=0 && Double.parseDouble(items.get(i).getLon())!=0) {

							dist1 = calculateDistance(latitude, Double.parseDouble(items.get(i).getLat()), longitude, Double.parseDouble(items.get(i).getLon()));
							distances.add(dist1);
							items.get(i).setDist(dist1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				Log.d(APPTAG,"Sorted");
				// Items are found again by exact double equality with the sorted distances. A
				// matched item's dist becomes -1.0, so it never matches again, and two items at
				// exactly the same distance are both registered on the first matching pass.
				Collections.sort(distances);

				// Register at most the 90 nearest locations
				for (int i =0; i<90 && i<distances.size(); i++)
				{
					Log.d(APPTAG,String.valueOf(distances.get(i)));

					for (AuctionLocationsItem s:items) {
						if (distances.get(i) == s.getDist()) {
							s.setDist(-1.0);

							Log.d(APPTAG,(s.getLocationName()));
							String name_pointInfo = s.getID();
							Double Lat2=0.0, Lon2=0.0;
							try {
								Lat2 = Double.parseDouble(s.getLat());
							} catch (Exception e) {
							}
							try {
								Lon2 = Double.parseDouble(s.getLon());
							} catch (Exception e) {
							}



							if (Lat2 != 0.0 && Lon2 != 0.0) {

								String name = s.getLocationName();

								// The request id is the row _ID, a dash and the name, for example
								// "7-North Yard", for a 160.934 m circle that reports both
								// entering and leaving and never expires.
								mCurrentGeofence = new Geofence.Builder()
										.setRequestId((name_pointInfo + "-" + name))
										.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER| Geofence.GEOFENCE_TRANSITION_EXIT)
										.setCircularRegion(Lat2, Lon2, 160.934f)
										.setExpirationDuration(Geofence.NEVER_EXPIRE)
										.build();

								mCurrentGeofences.add(mCurrentGeofence);

							}

						}

					}
				}
				Log.d(APPTAG,"geofence points filtered " + String.valueOf(mCurrentGeofences.size()));

			}
		}

	}

	/**
	 * Haversine distance in kilometres on a 6371 km sphere; note the argument order is lat1, lat2,
	 * lon1, lon2. Returns 0.0 when either latitude or lon2 is zero, when the points coincide, or
	 * on an exception. For example, two points one degree of latitude apart on the same meridian
	 * give 6371 × π/180 ≈ 111.2 km.
	 */
	public double calculateDistance(double lat1, double lat2, double lon1,
			double lon2) {
		if (lat1 == 0 || lat2 == 0)
			return 0.0;
		if (lat2 == 0)
			return 0.0;
		if (lon2 == 0)
			return 0.0;

		int Radius = 6371;// radius of earth in Km
		if (lat1 == lat2 && lon1 == lon2) {
			return 0.0;
		} else {
			double dLat = Math.toRadians(lat2 - lat1);
			double dLon = Math.toRadians(lon2 - lon1);
			try {
				double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
						+ Math.cos(Math.toRadians(lat1))
						* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2)
						* Math.sin(dLon / 2);
				double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				double d = Radius * c;
				try {
					Log.e("CS", d + " ");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return d;

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		return 0.0;
	}

	public class LocationBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// An intent without extras throws here and is caught below. A missing Status reads
				// as 0 and is handled as a disconnect.
				int status = intent.getExtras().getInt("Status");
				switch (status) {

				case LOCATION_CLIENT_CONNECTED:
					Log.d(APPTAG, "LOCATION_CLIENT_CONNECTED");
					// Always asks the helper for GPS-priority updates.
					mGeofencing.startUpdates(LOCATION_CLIENT_GPS_PROVIDER);

					break;
					case LOCATION_CLIENT_LOCATIONCHANGED:
				double lattitude = 0.0, longitude = 0.0;
				lattitude = intent.getExtras().getDouble("Lat");
				longitude = intent.getExtras().getDouble("Lon");

			// Geofencing broadcasts only its first fix, so this runs once per helper; the
			// geofences are appended to the shared list, which addGeofences then sends.
			registerGeofence(lattitude, longitude);

				mGeofencing.addGeofences(mCurrentGeofences);

				break;

				case LOCATION_CLIENT_DISCONNECTED:

					Log.d(APPTAG, "LOCATION_CLIENT_DISCONNECTED");
					// The new helper starts with mlocationSent false, so its first fix triggers
					// geofence registration again.
					mGeofencing = new Geofencing(GeofenceBackgroundService.this);
					mGeofencing
							.connectLocationClient(mCurrentGeofences);
					break;

				case LOCATION_CLIENT_FAILED:
					Log.d(APPTAG, "LOCATION_CLIENT_FAILED");
					mGeofencing = new Geofencing(GeofenceBackgroundService.this);
					mGeofencing
							.connectLocationClient(mCurrentGeofences);
					break;

				default:
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
