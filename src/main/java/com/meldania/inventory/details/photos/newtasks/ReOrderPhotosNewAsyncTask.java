/*
 * Sends a new photo order for one vehicle with an HTTP PUT, then reloads the photo list through
 * GetRefreshApiResult. The URL carries the shared DeletePhotosAsyncTask.photoOperationKey and the
 * comma-joined order. The PUT reply only updates the Constants block flags and the operation key.
 * The photos always come from the refresh call, which overwrites those same flags and key again.
 * Errors are returned inside PhotoApiCommonResult with taskStatus false.
 */
package com.meldania.inventory.details.photos.newtasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.inventory.details.photos.DeletePhotosAsyncTask;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.inventory.details.photos.models.PhotoApiCommonResult;
import com.meldania.inventory.details.photos.models.RefreshApiResult;
import com.meldania.inventory.details.photos.models.ReorderApiResult;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import timber.log.Timber;

public class ReOrderPhotosNewAsyncTask extends
        AsyncTask<Object, Object, PhotoApiCommonResult> {

    private static String DEBUG_TAG = "ReOrderPhotosAsyncTask";
    private static final int REFRESH_API_TRIES = 1;
    private static final String newFileOrderString = "newFileOrder=";
    private static final String photoOperationKeyUrlString = "photoOperationKey=";
    String vechileKey;
    String url = BuildConfig.SERVER + "Vehicle/Photo/";
    String httpHeaderField = BuildConfig.HOST_NAME.toString();
    /**
     * Captured when the task is constructed, so a later change to Constants.userToken does not
     * reach this request.
     */
    String dealerToken = Constants.userToken;
    String token = "Token " + dealerToken;
    ArrayList<String> newOrder;

    public ReOrderPhotosNewAsyncTask(String vechileKey, ArrayList<String> newOrder) {
        this.vechileKey = vechileKey;
        this.newOrder = newOrder;
    }

    @Override
    protected PhotoApiCommonResult doInBackground(Object... params) {
        PhotoApiCommonResult pResult = new PhotoApiCommonResult();
        // An empty order fails before any request is sent.
        if (newOrder.size() <= 0) {
            pResult.setTaskStatus(false);
            pResult.setException(new Exception("No Photo Selected to Re Order"));
            return pResult;
        } else {
            // Example: key V1, operation key 7 and order 3,1,2 give
            // Vehicle/Photo/V1?photoOperationKey=7&newFileOrder=3,1,2.
            url += vechileKey + "?";
            url += photoOperationKeyUrlString + DeletePhotosAsyncTask.photoOperationKey;
            url += "&" + newFileOrderString + StringUtils.join(newOrder, ",");
            PrintLog.print(DEBUG_TAG, url);

            BasicHttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    timeoutConnection);
            int timeoutSocket = 35000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
            DefaultHttpClient hc = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            hc.setParams(httpParams);
            HttpPut httpPut = new HttpPut(url);
            httpPut.setHeader("ContentType", "application/json; charset=UTF-8");
            httpPut.setHeader("host", httpHeaderField);
            httpPut.setHeader("authorization", token);
            httpPut.setHeader("contentLength", "0");
            httpPut.setHeader("accept", "application/json");
            httpPut.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            InputStream in = null;
            try {
                // execute blocks on the network, which is allowed because doInBackground runs off
                // the main thread.
                HttpResponse response = hc.execute(httpPut);
                in = response.getEntity().getContent();
            } catch (Exception e) {
                PrintLog.print(DEBUG_TAG,
                        "DELETE_DEBUG failed getting data exception "
                                + e.toString());
                // This try lies outside the finally below, so the client is shut down here.
                hc.getConnectionManager().shutdown();
                pResult.setTaskStatus(false);
                pResult.setException(e);
                return pResult;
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
                PrintLog.print(DEBUG_TAG, "RESULT FROM REORDER " + result);

                Gson g = new Gson();
                // Unlike the delete task there is no fallback here. An array, non-JSON text or an
                // empty reply fails the task through the outer catch before the flags are set.
                ReorderApiResult rResult = g.fromJson(result, ReorderApiResult.class);
                Constants.BLOCK_ADD_DELETE = rResult.isM_Item3();
                Constants.BLOCK_REORDER = rResult.isM_Item4();
                // A missing key clears the shared operation key to an empty string, while the
                // delete task keeps the old key in that case.
                if (rResult.getM_Item2() != null) {
                    DeletePhotosAsyncTask.photoOperationKey = "" + rResult.getM_Item2();
                } else {
                    PrintLog.print(DEBUG_TAG, "got some result from refresh api clearing poperation key and setting the photos");
                    DeletePhotosAsyncTask.photoOperationKey = "";
                }
                ArrayList<Photos> finalResult = new ArrayList<Photos>();
                // Errors while building the list are logged and fail the task. Example: lists of 3
                // and 2 raise an error.
                RefreshApiResult rResult1 = GetRefreshApiResult.getDataFromRefreshApi(vechileKey);
                // A refresh whose request failed has null lists, so the first size call throws and
                // the task fails here.
                try {
                    // Entries are paired by index, with m_Item1 setting the count; an empty
                    // m_Item1 gives success with an empty photo list.
                    for (int i = 0; i < rResult1.getM_Item1().size(); i++) {
                        Photos p = new Photos();
                        p.setT100(rResult1.getM_Item1().get(i));
                        p.setC640(rResult1.getM_Item2().get(i));
                        p.setVechileKey(vechileKey);
                        finalResult.add(p);
                    }
                } catch (Exception e) {
                    Timber.e(e, "Exception at delete api refresh");
                    pResult.setTaskStatus(false);
                    pResult.setException(e);
                    return pResult;
                }
                pResult.setPhotos(finalResult);
                pResult.setTaskStatus(true);
                return pResult;
            } catch (Exception e) {
                pResult.setTaskStatus(false);
                pResult.setException(e);
                return pResult;
            } finally {
                // Shuts the client down after every return inside the try; the stream itself is
                // closed by the close call after reading.
                hc.getConnectionManager().shutdown();
            }
        }
    }
}
