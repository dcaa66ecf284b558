/*
 * Fetches the current photo lists of a vehicle with an HTTP GET and, as a side effect, updates
 * shared state: the Constants block flags and DeletePhotosAsyncTask.photoOperationKey. All three
 * photo tasks call it, either after their own request or instead of one. A failed request, read or
 * parse returns the initial RefreshApiResult, whose lists are null. Callers therefore check the
 * lists rather than the returned reference.
 */
package com.meldania.inventory.details.photos.newtasks;

import com.google.gson.Gson;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.inventory.details.photos.DeletePhotosAsyncTask;
import com.meldania.inventory.details.photos.models.RefreshApiResult;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class GetRefreshApiResult {
    private static final String DEBUG_TAG = "GetRefreshApiResult";
    private static final String httpHeaderField = BuildConfig.HOST_NAME.toString();

    /**
     * Protected static, so the tasks in this package can call it without an instance.
     */
    protected static RefreshApiResult getDataFromRefreshApi(String vechileKey) {
        RefreshApiResult rResult = new RefreshApiResult();
        String url = BuildConfig.SERVER + "Vehicle/RefreshPhotos/" + vechileKey;
        PrintLog.print(DEBUG_TAG, url);

        BasicHttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 15000;
        HttpConnectionParams.setConnectionTimeout(httpParams,
                timeoutConnection);
        int timeoutSocket = 35000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        DefaultHttpClient hc = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        hc.setParams(httpParams);
        HttpGet getRefresh = new HttpGet(url);
        getRefresh.setHeader("authorization", "Token " + Constants.userToken);
        getRefresh.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        InputStream in = null;
        try {
            HttpResponse response = hc.execute(getRefresh);
            in = response.getEntity().getContent();
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "failed getting data exception " + e.toString());
            // An early failure returns the empty result and leaves the flags and key untouched.
            return rResult;
        }
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            String result = sb.toString();
            PrintLog.print(DEBUG_TAG, "Refresh Photo " + result);

            //update globals
            JSONObject jObj = new JSONObject(result);
            // getBoolean throws on a missing or non-boolean value; m_Item3 may then already be
            // written while m_Item4 is not, and the empty result is returned.
            Constants.BLOCK_ADD_DELETE = jObj.getBoolean("m_Item3");
            Constants.BLOCK_REORDER = jObj.getBoolean("m_Item4");
            // In this reply the operation key comes from m_Item5, not m_Item2 as in the delete and
            // reorder replies. A missing or null value clears it to an empty string.
            if (!jObj.isNull("m_Item5")) {
                DeletePhotosAsyncTask.photoOperationKey = "" + jObj.getString("m_Item5");
            } else {
                PrintLog.print(DEBUG_TAG, "got some result from refresh api clearing poperation key and setting the photos");
                DeletePhotosAsyncTask.photoOperationKey = "";
            }

            Gson g = new Gson();
            // The same text is parsed again; Gson fills only m_Item1 and m_Item2 and ignores the
            // other keys.
            rResult = g.fromJson(result, RefreshApiResult.class);
            return rResult;
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "failed reading exception " + e.toString());
            return rResult;
        } finally {
            try {
                // in is never null here, since a failed request returned before this try.
                in.close();
            } catch (Exception ignored) {
            }
            hc.getConnectionManager().shutdown();
        }
    }


}
