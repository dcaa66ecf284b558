/*
 * Deletes photos of one vehicle on a background thread with an HTTP DELETE that lists the indexes
 * to drop, the indexes to keep and the current photo operation key. The key lives in the static
 * photoOperationKey, which GetVechileAllPhotos shares, and each reply replaces it. When the reply
 * says its list is not refreshed, a GET to the RefreshPhotos endpoint follows. That call updates
 * the global Constants.BLOCK_ADD_DELETE and BLOCK_REORDER flags and the key again. doInBackground
 * returns "0" when there is nothing to delete, "-1" on failure, or a JSON array as a string.
 */
package com.meldania.inventory.details.photos;

import android.os.AsyncTask;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeletePhotosAsyncTask extends AsyncTask<Object, Object, Object> {

    private static String DEBUG_TAG = "DPATLogTag";
    /**
     * Keys of the delete reply: m_Item2 holds the new operation key and m_Item5 the array passed
     * back to the caller.
     */
    private static final String TAG_PHOTO_OPERATION_KEY = "m_Item2";
    private static final String TAG_PHOTO_LIST_URLS = "m_Item5";
    private static final String remainingFilesUrlString = "remainingFiles=";
    private static final String photoOperationKeyUrlString = "photoOperationKey=";

    /**
     * doInBackground appends to this field and getDataFromRefreshApi overwrites it, so an instance
     * serves only one request sequence. AsyncTask also allows only one execute per instance.
     */
    String url = BuildConfig.SERVER + "Vehicle/Photo/";
    String httpHeaderField = BuildConfig.HOST_NAME.toString();
    String dealerToken = Constants.userToken;
    /**
     * Captured when the task is constructed, so a token set in Constants afterwards is not sent by
     * this instance.
     */
    String token = "Token " + dealerToken;
    /**
     * Static and shared: GetVechileAllPhotos sets it from the refresh or vehicle details replies,
     * this task sends it with each delete and replaces it from the reply, and an empty value means
     * no operation is open.
     */
    public static String photoOperationKey = "";
    String vechileKey;
    ArrayList<String> imageNums;
    ArrayList<String> remainingNums;

    /**
     * imageNums holds the indexes to delete; remainingNums holds the indexes left, which are sent
     * as one comma-joined parameter.
     */
    public DeletePhotosAsyncTask(String vechileKey, ArrayList<String> imageNums,
            ArrayList<String> remainingNums) {
        super();
        this.vechileKey = vechileKey;
        this.imageNums = imageNums;
        this.remainingNums = remainingNums;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        // An empty delete list makes no request at all and yields "0".
        if(imageNums.size() > 0) {
            // With vehicle key V1, indexes [2, 5], remaining [0, 1, 3] and key k, the URL ends
            // Vehicle/Photo/V1?delIdx=2&delIdx=5&photoOperationKey=k&remainingFiles=0,1,3. Each
            // delIdx brings its own trailing ampersand, so the key parameter needs none before it.
            url += "" + this.vechileKey + "?";
            for(String imageNum : imageNums) {
                url += "delIdx=" + imageNum + "&";
            }
            url += "" + photoOperationKeyUrlString + photoOperationKey;
            url += "&" + remainingFilesUrlString + StringUtils.join(remainingNums, ",");
        } else {
            return "0";
        }
        PrintLog.print(DEBUG_TAG, "DELETE_DEBUG " + url);
        HttpParams httpParams = new BasicHttpParams();
        // The connection timeout is 15 s and the read timeout 35 s, given in milliseconds; the
        // refresh call uses the same values.
        int timeoutConnection = 15000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 35000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        DefaultHttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());

        httpClient.setParams(httpParams);

        // Vehicle/Photo/{vehicleKey}?[delIdx=int&]+photoOperationKey=string&remainingFiles=comma separated list
        HttpDelete httpPost = new HttpDelete(url);
        httpPost.setHeader("ContentType", "application/json; charset=UTF-8");
        httpPost.setHeader("cache", "false");
        httpPost.setHeader("host", httpHeaderField);
        httpPost.setHeader("userAgent", "Fiddler");
        httpPost.setHeader("authorization", token);
        httpPost.setHeader("contentLength", "0");
        httpPost.setHeader("accept", "application/json");
        httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        InputStream isDelete = null;
        // A failed send or a timeout returns "-1" and leaves the operation key untouched.
        try {
            // making HTTP request and recieving a response
            HttpResponse httpResponse = httpClient.execute(httpPost);
            isDelete = httpResponse.getEntity().getContent();
        } catch (Exception e) {
            // writing exception to log
            PrintLog.print(DEBUG_TAG, "DELETE_DEBUG failed getting data exception " + e.toString());
            return "-1";
        }
        try {
            // reading recieved object
            BufferedReader reader = new BufferedReader(new InputStreamReader(isDelete, "UTF-8"), 8);
            // Lines are joined with no separator, which JSON parsing tolerates because raw line
            // breaks may only sit between tokens.
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            isDelete.close();
            String response = sb.toString();
            PrintLog.print(DEBUG_TAG, "DELETE_DEBUG RESULT FROM HTTP_DELETE " + response);
            boolean refreshed;
            // The reply is expected to be an object; m_Item3 true means its array is already
            // current, so that array is returned with no refresh call.
            try {
                JSONObject result = new JSONObject(response);
                photoOperationKey = result.getString(TAG_PHOTO_OPERATION_KEY);
                PrintLog.print(DEBUG_TAG, "got photo operation key : " + photoOperationKey);
                response = result.getJSONArray(TAG_PHOTO_LIST_URLS).toString();
                PrintLog.print(DEBUG_TAG, "BOOLEAN_ON_REFRESH_API_" + result.getBoolean("m_Item3"));
                refreshed = result.getBoolean("m_Item3");
            } catch (Exception e) {
                PrintLog.print(DEBUG_TAG, "failed on trying to get photo operation key "
                        + "trying to parse as array" + e.toString());
                // A reply that is a bare JSON array is passed back as it is and keeps the old key;
                // anything else yields "-1".
                try {
                    JSONArray responseJson = new JSONArray(response);
                    return responseJson.toString();
                } catch (Exception ee) {
                    PrintLog.print(DEBUG_TAG,
                            "failed on array parsing also everything is invalid "
                                    + ee.toString());
                    return "-1";
                }
            }
            if(refreshed) return response;
            try {
                // A refresh reply of "-1" (send failure) or "" (read failure) cannot be parsed and
                // throws here, so the catch returns the delete reply's array.
                String refreshReturnData = getDataFromRefreshApi();
                JSONObject resultData = new JSONObject(refreshReturnData);

                // These global flags are also read and written by GetVechileAllPhotos; a null
                // m_Item5 clears the key.
                Constants.BLOCK_ADD_DELETE = resultData.getBoolean("m_Item3");
                Constants.BLOCK_REORDER = resultData.getBoolean("m_Item4");
                if(resultData.get("m_Item5") != JSONObject.NULL) {
                    photoOperationKey = "" + resultData.getString("m_Item5");
                } else {
                    PrintLog.print(DEBUG_TAG,
                            "got some result from refresh api clearing poperation key and setting the photos");
                    photoOperationKey = "";
                }
                PrintLog.print(DEBUG_TAG, "result from refresh api " + refreshReturnData);
                // Read only to require m_Item1: if the array is missing, this throws and the
                // delete reply's array is returned.
                resultData.getJSONArray("m_Item1");
                // With both flags clear, the refreshed m_Item2 array is returned; if either flag
                // is set, the delete reply's array is kept.
                if(Constants.BLOCK_ADD_DELETE == false && Constants.BLOCK_REORDER == false) {
                    JSONArray c640Urls = resultData.getJSONArray("m_Item2");
                    return c640Urls.toString();
                } // otherwise keep it to same
                return response;
            } catch (Exception e) {
                PrintLog.print(DEBUG_TAG,
                        "failed while parsing result from refresh api " + e.toString());
                return response;
            }
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "failed reading exception " + e.toString());
            // Closes the stream opened above before reporting "-1".
            try { isDelete.close(); } catch (Exception ignored) { }
            return "-1";
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        // result is the String from doInBackground: "0", "-1" or a JSON array.
        String imageurlsresult = (String)result;

    }

    /**
     * Sends a GET to Vehicle/RefreshPhotos/{vehicle key} with the same headers and timeouts as the
     * delete and returns the raw body, or "-1" if sending fails and "" if reading fails. It
     * overwrites the url field, so it must run only after the delete URL has been used.
     */
    protected String getDataFromRefreshApi() {
        url = BuildConfig.SERVER + "Vehicle/RefreshPhotos/" + this.vechileKey;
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
            // making HTTP request and recieving a response
            HttpResponse httpResponse = httpClient.execute(httpPost);
            isDelete = httpResponse.getEntity().getContent();
        } catch (Exception e) {
            // writing exception to log
            PrintLog.print(DEBUG_TAG, "failed getting data exception " + e.toString());
            return "-1";
        }
        try {
            // reading recieved object
            BufferedReader reader = new BufferedReader(new InputStreamReader(isDelete, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            isDelete.close();
            return sb.toString();
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "failed reading exception " + e.toString());
            try { isDelete.close(); } catch (Exception ignored) { }
            return "";
        }
    }

}
