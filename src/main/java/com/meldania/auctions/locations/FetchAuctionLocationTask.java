/*
 * Downloads the auction location list from the server, replaces the local table with it, and then
 * restarts or stops the geofence service. onPreExecute shows a non-cancelable progress dialog on
 * the UI thread, and doInBackground runs GetAuctionJSonResponse off the main thread. onPostExecute
 * dismisses the dialog and, depending on the saved run-list notification setting, either starts
 * the service fresh or stops it. GetAuctionJSonResponse is static, so it can also run without the
 * task.
 */
package com.meldania.auctions.locations;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meldania.BuildConfig;
import com.meldania.util.Constants;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.webservices.WebApiServices;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchAuctionLocationTask extends AsyncTask<Void, Void, Void> {


    private Context ctx;
    /**
     * Path appended to BuildConfig.SERVER to form the request URL.
     */
    private static String auctionLocationsURL = "auctions/locations";


    private ProgressDialog progressDialog;

    public FetchAuctionLocationTask(Context contextt) {
        this.ctx = contextt;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            Log.d(GeofenceBackgroundService.APPTAG,"FetchAuctionLocationTask");
            progressDialog = new ProgressDialogCustom(ctx);
            progressDialog.setMessage("Fetching Auction Locations ...");
            progressDialog.setCancelable(false);

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected Void doInBackground(Void... params) {

       // The boolean result is ignored, so onPostExecute toggles the service whether or not the
       // fetch succeeded.
       GetAuctionJSonResponse(ctx);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try{

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // When enabled, a running service is stopped before being started again, so it goes
            // through a new onStartCommand and registers geofences from the newly stored rows.
            if(Util.getRunListNotificationsStatus(ctx)){
                Log.d(GeofenceBackgroundService.APPTAG,"toggle enabled");
                if(Util.isGeofenceServiceRunning(ctx)) {
                    Util.toggleGeofenceBackgroundService(ctx, false);
                }
                Util.toggleGeofenceBackgroundService(ctx, true);
            }else{
                Log.d(GeofenceBackgroundService.APPTAG,"toggle disabled");
                Util.toggleGeofenceBackgroundService(ctx, false);
            }

        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns false if the request, the JSON parsing or a field lookup throws. The table is
     * cleared only after the response parses as a JSON array, so an unparsable response leaves the
     * old rows in place. The download time is saved only after every object has been processed.
     */
    public static boolean GetAuctionJSonResponse(Context context)
    {
        try
        {

            String jsCarRes = WebApiServices.getRestApiCall(Constants.userToken, BuildConfig.SERVER + auctionLocationsURL);
            JSONArray jsArray = new JSONArray(jsCarRes);

            AuctionLocationsDataSource auctionLocsDs = new AuctionLocationsDataSource();
            auctionLocsDs.deleteAuctionLocationData(context);

            for (int i = 0; i < jsArray.length(); i++)
            {

                JSONObject new_obj = jsArray.getJSONObject(i);

                AuctionLocationsItem currentItem = new AuctionLocationsItem();
                // Radius is never set here, so rows are stored with an empty radius string.
                currentItem.setLocationName(new_obj.getString("AuctionName"));


                currentItem.setLat(new_obj.getString("Latitude"));

                currentItem.setLon(new_obj.getString("Longitude"));

                try
                {
                // Rows with a zero or non-numeric coordinate are skipped; for example, Latitude
                // "0" with Longitude "12.5" stores nothing.
                if (Double.parseDouble(new_obj.getString("Latitude"))!=0 && Double.parseDouble(new_obj.getString("Longitude"))!=0)
                {

                    auctionLocsDs.addValues(context,currentItem);

                }
                }
                catch (NumberFormatException e)
                {
                    Log.d(GeofenceBackgroundService.APPTAG, "Skipping location with invalid coordinates");
                }


            }
            Util.saveLastAuctionDownloadedTime(context, Calendar.getInstance().getTimeInMillis());


        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;

    }

}
