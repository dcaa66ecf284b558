/*
 * Loads the photo list of one vehicle on a background thread, trying the RefreshPhotos endpoint
 * first and the vehicle details endpoint second. The refresh reply sets the global
 * Constants.BLOCK_ADD_DELETE and BLOCK_REORDER flags and the shared
 * DeletePhotosAsyncTask.photoOperationKey. When neither flag is set and the reply carries URLs,
 * its paired arrays become the result. Otherwise, or on any error, Vehicle/{key} is fetched and
 * its PhotoData.Photos entries become Photos objects, with the key taken from
 * BasedPhotoOperationKey. doInBackground returns an ArrayList of Photos, which is empty when both
 * sources fail.
 */
package com.meldania.inventory.details.photos;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetVechileAllPhotos extends AsyncTask<Object, Object, Object> {
    public int id = -1;
    String message = "User Not Authenticated";
    public String vehicleKey = "";
    HashMap<String, String> map;
    List<NameValuePair> pairs = new ArrayList<>();
    ArrayList<HashMap<String, String>> getDealers;
    private static final String DEBUG_TAG = "GETVAPLogTag";

    /**
     * Filled only from the vehicle details reply and returned even when that reply fails to parse.
     * It may then be empty or hold the photos read before the error.
     */
    private ArrayList<Photos> allPhotosUrls = new ArrayList<>();

    private static final String URL = BuildConfig.SERVER.toString();
    String httpHeaderField = BuildConfig.HOST_NAME.toString();
    String dealerToken = Constants.userToken;
    /**
     * Captured at construction; the vehicle details request builds its header from
     * Constants.userToken again instead.
     */
    String token = "Token " + dealerToken;
    protected ProgressDialogCustom progressDialog;

    /**
     * progressDialog must be non-null, because onPreExecute shows it on the UI thread before
     * doInBackground runs.
     */
    public GetVechileAllPhotos(Activity activity,
            ProgressDialogCustom progressDialog, String vechileKey) {
        this.progressDialog = progressDialog;
        this.vehicleKey = vechileKey;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Object result) {
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Any exception in this block is logged and leads to the vehicle details fallback; this
        // includes a reply of "-1" or "" from getDataFromRefreshApi.
        try {
            // checking for any operation if operation is happening just show
            // the photos
            String refreshReturnData = getDataFromRefreshApi(vehicleKey);
            PrintLog.print(DEBUG_TAG, "result from refresh api " + refreshReturnData);
            JSONObject resultData = new JSONObject(refreshReturnData);

            Constants.BLOCK_ADD_DELETE = resultData.getBoolean("m_Item3");
            Constants.BLOCK_REORDER = resultData.getBoolean("m_Item4");

            // isNull is true both for a missing and for a JSON null m_Item5, and either case
            // clears the key.
            if(!resultData.isNull("m_Item5")) {
                DeletePhotosAsyncTask.photoOperationKey = ""
                        + resultData.getString("m_Item5");
            } else {
                PrintLog.print(DEBUG_TAG,
                        "got some result from refresh api clearing poperation key and setting the photos");
                DeletePhotosAsyncTask.photoOperationKey = "";
            }
            JSONArray photoIndexes = resultData.getJSONArray("m_Item1");
            ArrayList<Photos> tempList = new ArrayList<Photos>();
            // If either flag is set, the block ends without returning and the details API supplies
            // the photos.
            if(Constants.BLOCK_ADD_DELETE == false && Constants.BLOCK_REORDER == false) {
                JSONArray c640Urls = resultData.getJSONArray("m_Item2");
                // An empty m_Item2 throws so that the catch below passes control to the details
                // fallback.
                if(c640Urls.length() == 0) {
                    throw new Exception("lenght is zero checking from vehicle details");
                    // in that case we will get the list of photos from vehicle
                    // details
                }
                // m_Item1[j] and m_Item2[j] describe the same photo, so m_Item1 [a, b] with
                // m_Item2 [A, B] gives the pairs (a, A) and (b, B). The loop follows m_Item1's
                // length, so a shorter m_Item2 throws and the partial list is dropped for the
                // fallback.
                for(int j = 0; j < photoIndexes.length(); j++) {
                    // adding urls to list
                    Photos photos = new Photos();
                    String t1000ImageUrlPath = photoIndexes.getString(j);
                    photos.setT100(t1000ImageUrlPath);
                    photos.setC640(c640Urls.getString(j));
                    photos.setVechileKey(vehicleKey);
                    tempList.add(photos);
                }
                return tempList;
            }
        } catch (Exception ee) {
            PrintLog.print(DEBUG_TAG, "failed while parsing result from refresh api "
                    + ee.toString());
        }
        // otherwise the photos are read from the vehicle details api as below

        InputStream is = null;
        // Stays empty if the request or the read fails; the JSON parse in finally then throws and
        // allPhotosUrls stays empty.
        String result = "";
        try {
            HttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            int timeoutSocket = 35000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

            DefaultHttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());

            httpClient.setParams(httpParams);

            HttpGet httpGet = new HttpGet(URL + "Vehicle/" + vehicleKey);
            httpGet.setHeader("ContentType", "application/json; charset=UTF-8");
            httpGet.setHeader("cache", "false");
            httpGet.setHeader("host", BuildConfig.HOST_NAME.toString());
            httpGet.setHeader("userAgent", "Fiddler");
            httpGet.setHeader("authorization", "Token " + Constants.userToken);
            httpGet.setHeader("contentLength", "0");
            httpGet.setHeader("accept", "application/json");
            httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

        } catch (Exception e) {
            // On failure, is stays null and the reader constructor below throws, which sends
            // control to the catch.
            e.printStackTrace();
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are kept apart with newlines here, unlike in the refresh reader.
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
            PrintLog.print("url: ", URL + " Json: " + sb.toString());
        } catch (Exception e) {
            PrintLog.print("Buffer Error", "Error converting result " + e.toString());
            try { if (is != null) is.close(); } catch (Exception ignored) { }
        } finally {
            // try parse the string to a JSON object
            try {
                // Runs whether or not reading succeeded; parsing "" throws and is caught, so the
                // method still returns the list.
                JSONObject jObj = new JSONObject(result);

                // A missing or null PhotoData skips both the photos and the key update, so the key
                // set by the refresh step stays.
                if(!jObj.isNull("PhotoData")) {
                    JSONObject mPhotodata = jObj.getJSONObject("PhotoData");
                    JSONArray mPhotos = mPhotodata.getJSONArray("Photos");
                    // getJSONArray throws rather than returning null. Index 0 is read only when the
                    // array has entries, so an empty array still reaches setPhotoOperationKey.
                    if(mPhotos != null && mPhotos.length() > 0) {
                        //default photo
                        mPhotos.getJSONObject(0).getString("_c640");
                    }

                    for(int i = 0; i < mPhotos.length(); i++) {
                        Photos photos = new Photos();
                        photos.setVechileKey(vehicleKey);
                        PrintLog.print("photo_grid_inventory_details", mPhotos.getJSONObject(i) + "");
                        JSONObject photoObject = mPhotos.getJSONObject(i);

                        // An absent or null size leaves that Photos field at its default.
                        if(!photoObject.isNull("_t100")){
                            photos.setT100(photoObject.getString("_t100"));
                        }
                        if(!photoObject.isNull("_c640")) {
                            photos.setC640(photoObject.getString("_c640"));
                        }
                        PrintLog.print("photo_grid_inventory_details", "t100" + photos.getT100());
                        PrintLog.print("photo_grid_inventory_details", "c640" + photos.getC640());
                        allPhotosUrls.add(photos);
                    }
                    // Reached only after every photo is read, so an exception inside the loop
                    // skips the key update.
                    setPhotoOperationKey(mPhotodata);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return allPhotosUrls;
    }

    /**
     * Same request as in DeletePhotosAsyncTask but with a local url; it returns the raw body, or
     * "-1" when sending fails and "" when reading fails.
     */
    protected String getDataFromRefreshApi(String vechileKey) {
        String url = BuildConfig.SERVER + "Vehicle/RefreshPhotos/" + vechileKey;
        PrintLog.print(DEBUG_TAG, url);
        HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 15000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 35000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        DefaultHttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());

        httpClient.setParams(httpParams);

        HttpGet httpPost = new HttpGet(url);
        httpPost.setHeader("ContentType", "application/json; charset=UTF-8");
        httpPost.setHeader("cache", "false");
        httpPost.setHeader("host", httpHeaderField);
        httpPost.setHeader("userAgent", "Fiddler");
        httpPost.setHeader("authorization", token);
        httpPost.setHeader("contentLength", "0");
        httpPost.setHeader("accept", "application/json");
        httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);

        InputStream isDelete = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            isDelete = httpResponse.getEntity().getContent();
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "failed getting data exception " + e.toString());
            return "-1";
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(isDelete, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            isDelete.close();
            return sb.toString();
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "failed reading exception " + e.toString());
            try { isDelete.close(); } catch (Exception ignored) { }
            return "";
        }
    }

    /**
     * Sets the shared key from BasedPhotoOperationKey, or clears it when that field is missing or
     * null; a parse error leaves the key unchanged.
     */
    private void setPhotoOperationKey(JSONObject jsonObject) {

        if(!jsonObject.isNull("BasedPhotoOperationKey")) {
            try {
                DeletePhotosAsyncTask.photoOperationKey = jsonObject
                        .getString("BasedPhotoOperationKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DeletePhotosAsyncTask.photoOperationKey = "";
        }
    }
}
