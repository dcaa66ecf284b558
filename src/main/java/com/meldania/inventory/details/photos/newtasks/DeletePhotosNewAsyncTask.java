/*
 * Deletes chosen photos of one vehicle with an HTTP DELETE and turns the server reply into a
 * PhotoApiCommonResult. The URL carries one delIdx per chosen index, the shared
 * DeletePhotosAsyncTask.photoOperationKey and the remaining file list. The reply sets the global
 * block flags in Constants and, when present, a new operation key. If add/delete is not blocked,
 * the photo list is reloaded through GetRefreshApiResult; otherwise it is built from the reply's
 * own lists. Request, read and parse errors are returned inside the result with taskStatus false
 * instead of being thrown.
 */
package com.meldania.inventory.details.photos.newtasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.inventory.details.photos.DeletePhotosAsyncTask;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.inventory.details.photos.models.DeleteApiResult;
import com.meldania.inventory.details.photos.models.PhotoApiCommonResult;
import com.meldania.inventory.details.photos.models.RefreshApiResult;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;

public class DeletePhotosNewAsyncTask extends AsyncTask<Object, Void, PhotoApiCommonResult> {

    private static String DEBUG_TAG = "DPATLogTag";
    public static String photoOperationKey = "";
    private static final String photoOperationKeyUrlString = "photoOperationKey=";
    private static final String remainingFilesUrlString = "remainingFiles=";
    private static final String httpHeaderField = BuildConfig.HOST_NAME.toString();
    private static final int REFRESH_API_TRIES = 1;
    /**
     * Base address that doInBackground extends in place; this works because an AsyncTask instance
     * can be executed only once.
     */
    String url = BuildConfig.SERVER + "Vehicle/Photo/";
    String vechileKey;
    ArrayList<String> imageNums;
    ArrayList<String> remainingNums;

    public DeletePhotosNewAsyncTask(String vechileKey, ArrayList<String> imageNums, ArrayList<String> remainingNums) {
        this.vechileKey = vechileKey;
        this.imageNums = imageNums;
        this.remainingNums = remainingNums;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected PhotoApiCommonResult doInBackground(Object... params) {

        PhotoApiCommonResult pResult = new PhotoApiCommonResult();
        ArrayList<Photos> pList = new ArrayList<Photos>();
        Gson g = new Gson();
        // An empty selection fails at once, before any request is built or sent.
        if (imageNums.size() <= 0) {
            pResult.setTaskStatus(false);
            pResult.setException(new Exception("No Photo Selected to Delete"));
            return pResult;
        }
        // Example: key V1, indexes 2 and 5, operation key 7 and remaining 1 and 3 give
        // Vehicle/Photo/V1?delIdx=2&delIdx=5&photoOperationKey=7&remainingFiles=1,3. The trailing
        // & left by the loop is followed by the key parameter.
        url += vechileKey + "?";
        for (String delNum : imageNums) {
            url += "delIdx=" + delNum + "&";
        }
        url += photoOperationKeyUrlString + DeletePhotosAsyncTask.photoOperationKey;
        url += "&" + remainingFilesUrlString + org.apache.commons.lang.StringUtils.join(remainingNums, ",");
        PrintLog.print(DEBUG_TAG, "DELETE_DEBUG " + url);

        BasicHttpParams httpParams = new BasicHttpParams();
        // Connection timeout of 15 seconds and read timeout of 35 seconds, both given in
        // milliseconds.
        int timeoutConnection = 15000;
        HttpConnectionParams.setConnectionTimeout(httpParams,
                timeoutConnection);
        int timeoutSocket = 35000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        DefaultHttpClient hc = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        hc.setParams(httpParams);
        HttpDelete httpDel = new HttpDelete(url);
        httpDel.setHeader("ContentType", "application/json; charset=UTF-8");
        httpDel.setHeader("cache", "false");
        httpDel.setHeader("host", httpHeaderField);
        httpDel.setHeader("userAgent", "Fiddler");
        // The token is read from Constants.userToken when the task runs, not when it is created.
        httpDel.setHeader("authorization", "Token " + Constants.userToken);
        httpDel.setHeader("contentLength", "0");
        httpDel.setHeader("accept", "application/json");
        httpDel.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        InputStream in = null;
        try {
            HttpResponse response = hc.execute(httpDel);
            in = response.getEntity().getContent();
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "DELETE_DEBUG failed getting data exception " + e.toString());
            // The finally block below does not cover this try, so the client is shut down here
            // before returning.
            hc.getConnectionManager().shutdown();
            pResult.setException(e);
            pResult.setTaskStatus(false);
            return pResult;
        }
        try {
            // Lines are appended without their line breaks, which leaves JSON content intact.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            String result = sb.toString();
            PrintLog.print(DEBUG_TAG, "DELETE_DEBUG RESULT FROM HTTP_DELETE " + result);

            DeleteApiResult dResult = null;
            try {
                // Gson matches JSON keys to the field names; an array reply or non-JSON text makes
                // it throw, which leads to the fallbacks below.
                dResult = g.fromJson(result, DeleteApiResult.class);
            } catch (Exception e1) {
                try {
                    // A non-empty array, like unparseable text, is treated as add/delete still
                    // blocked with no new key. An empty array returns success with no photos and
                    // leaves the flags and key unchanged.
                    JSONArray jaArray = new JSONArray(result);
                    if (jaArray.length() > 0) {
                        dResult = new DeleteApiResult();
                        dResult.setM_Item3(true);
                        dResult.setM_Item2(null);
                    } else {
                        pResult.setPhotos(new ArrayList<Photos>());
                        pResult.setTaskStatus(true);
                        return pResult;
                    }
                } catch (Exception e) {
                    dResult = new DeleteApiResult();
                    dResult.setM_Item3(true);
                    dResult.setM_Item2(null);
                }
            }

            // Without a new key, the previous operation key stays in place.
            if (dResult.getM_Item2() != null) {
                DeletePhotosAsyncTask.photoOperationKey = dResult.getM_Item2().toString();
            }
            // The flags are set from the delete reply first; the refresh call below overwrites
            // them again with its own values.
            Constants.BLOCK_ADD_DELETE = dResult.isM_Item3();
            Constants.BLOCK_REORDER = dResult.isM_Item4();
            if (dResult.isM_Item3() == false) { //successful
                ArrayList<Photos> finalResult = new ArrayList<Photos>();
                RefreshApiResult rResult = null;
                // A refresh that failed returns an object with null lists, so these checks send it
                // to the reply-list path below instead.
                if ((rResult = GetRefreshApiResult.getDataFromRefreshApi(vechileKey)) != null
                        && rResult.getM_Item1() != null && rResult.getM_Item2() != null) {
                    // Mismatched lists throw here and land in the outer catch as a
                    // failure.
                    for (int i = 0; i < rResult.getM_Item1().size(); i++) {
                        // Entries are paired by index, with m_Item1 setting the loop length: lists
                        // of 3 and 4 entries give 3 photos and drop the fourth.
                        Photos p = new Photos();
                        p.setT100(rResult.getM_Item1().get(i));
                        p.setC640(rResult.getM_Item2().get(i));
                        p.setVechileKey(vechileKey);
                        finalResult.add(p);
                    }
                    pResult.setPhotos(finalResult);
                    pResult.setTaskStatus(true);
                    return pResult;
                }
            }

            try {
                pList.clear();
                // Reached when still blocked or when the refresh result is null or has no lists. A fallback result
                // has null lists, so this path then fails after the block flags were already set.
                for (int i = 0; i < dResult.getM_Item1().size(); i++) {
                    // Same index pairing as above, using m_Item1 with m_Item5.
                    Photos p = new Photos();
                    p.setT100(dResult.getM_Item1().get(i));
                    p.setC640(dResult.getM_Item5().get(i));
                    p.setVechileKey(vechileKey);
                    pList.add(p);
                }
                pResult.setTaskStatus(true);
                pResult.setPhotos(pList);
                return pResult;
            } catch (Exception e) {
                // The block flags and operation key set above stay as they are when this path
                // fails.
                pResult.setException(e);
                pResult.setTaskStatus(false);
                return pResult;
            }

        } catch (Exception e) {
            // Reached for read errors and for any error in the parsing, flag and key steps above.
            pResult.setTaskStatus(false);
            pResult.setException(e);
            return pResult;
        } finally {
            // Runs after every return inside the try, including the early empty-array return. It
            // closes the stream again if needed and shuts down the client.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            hc.getConnectionManager().shutdown();
        }
    }

}
