/*
 * Reorders an inventory vehicle's photos with a PUT request that has no body. The vehicle key, the
 * shared photo operation key and the new file order all go in the URL. The JSON reply is read into
 * a ReorderApiResult. That result updates the global add/delete and reorder block flags and the
 * static operation key that the next photo request will use. Parallel lists in the reply become
 * the Photos returned.
 */
package com.meldania.inventory.details.photos;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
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
import org.apache.http.params.HttpParams;

public class ReOrderPhotosAsyncTask extends AsyncTask<Object, Object, ArrayList<Photos>> {
    private static String DEBUG_TAG = ReOrderPhotosAsyncTask.class
            .getSimpleName();
    String url = BuildConfig.SERVER + "Vehicle/Photo/";
    String httpHeaderField = BuildConfig.HOST_NAME.toString();
    private static final String photoOperationKeyUrlString = "photoOperationKey=";
    private static final String newFileOrderString = "newFileOrder=";


    /**
     * Read once, when the task is created; if the token changes later, this instance keeps the old
     * value.
     */
    String dealerToken = Constants.userToken;
    String token = "Token " + dealerToken;

    String vechileKey;
    ArrayList<String> newOrder;

    public ReOrderPhotosAsyncTask(String vechileKey, ArrayList<String> newOrder) {
        this.vechileKey = vechileKey;
        this.newOrder = newOrder;
    }


    @Override
    protected ArrayList<Photos> doInBackground(Object... params) {
        ArrayList<Photos> photosArray = new ArrayList<Photos>();

        // newOrder must not be null. When it is empty, no request is made and an empty list is
        // returned.
        if (newOrder.size() > 0) {
            // The URL is built up step by step; for example, key "K1", operation key "OP" and
            // order [a,b] give SERVER + "Vehicle/Photo/K1?photoOperationKey=OP&newFileOrder=a,b".
            url = url + vechileKey + "?";
            url = url + photoOperationKeyUrlString + DeletePhotosAsyncTask.photoOperationKey;
            url = url + "&"+newFileOrderString + StringUtils.join(newOrder, ",");
            PrintLog.print(DEBUG_TAG, url);

            HttpParams Httpparams = new BasicHttpParams();
            // Allows 15 seconds to connect and 35 seconds to wait for data on the socket.
            HttpConnectionParams.setConnectionTimeout(Httpparams, 15000);
            HttpConnectionParams.setSoTimeout(Httpparams, 35000);
            DefaultHttpClient client = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            client.setParams(Httpparams);
            HttpPut request = new HttpPut(url);
            request.setHeader("ContentType", "application/json; charset=UTF-8");
            request.setHeader("host", httpHeaderField);
            request.setHeader("authorization", token);
            request.setHeader("contentLength", "0");
            request.setHeader("accept", "application/json");
            request.setHeader("ApplicationType", Constants.DEVICE_TYPE);

            InputStream instream = null;
            HttpResponse response;
            try {
                response = client.execute(request);
                instream = response.getEntity().getContent();

            } catch (Exception e) {
                PrintLog.print(DEBUG_TAG,
                        "DELETE_DEBUG failed getting data exception " + e.toString());
                // On this path there is no finally block yet, so the client is shut down here
                // before the empty list is returned.
                client.getConnectionManager().shutdown();
                return photosArray;
            }

            try {
                // convert content stream to a String
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        instream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops the line breaks, which does not affect JSON parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                instream.close();
                String result = sb.toString();
                PrintLog.print(DEBUG_TAG, "RESULT FROM REORDER " + result);
                ReorderApiResult apiResult = new Gson().fromJson(result,
                        ReorderApiResult.class);

                // The server's reply decides whether add/delete and reorder stay blocked for the
                // rest of the app.
                Constants.BLOCK_ADD_DELETE = apiResult.isM_Item3();
                Constants.BLOCK_REORDER = apiResult.isM_Item4();

                // The key is kept in a static field so the next delete or reorder request can send
                // it; a null key in the reply resets it to "".
                if (apiResult.getM_Item2() != null) {
                    DeletePhotosAsyncTask.photoOperationKey = "" + apiResult.getM_Item2();
                } else {
                    PrintLog.print(DEBUG_TAG,
                            "got some result from refresh api clearing poperation key and setting the photos");
                    DeletePhotosAsyncTask.photoOperationKey = "";
                }

                // The loop runs over the size of item1 and reads item5 at the same index, so item5
                // must be at least as long; item5 fills c640 and item1 fills t100.
                for (int i = 0; i < apiResult.getM_Item1()
                        .size(); i++) {
                    Photos pItem = new Photos();
                    pItem.setC640(InventoryPhotoGridViewFragment.removeIdIfExists(apiResult.getM_Item5().get(i)));
                    pItem.setVechileKey(vechileKey);
                    pItem.setT100(InventoryPhotoGridViewFragment.removeIdIfExists(apiResult.getM_Item1().get(i)));
                    photosArray.add(pItem);
                }
                return photosArray;
            } catch (Exception e) {
                PrintLog.print(DEBUG_TAG, "failed to read data from http result " + e.toString());
                return photosArray;
            } finally {
                // Shuts down the client on both the success path and the failure path of this
                // block.
                client.getConnectionManager().shutdown();
            }
        }
        return photosArray;
    }
}
