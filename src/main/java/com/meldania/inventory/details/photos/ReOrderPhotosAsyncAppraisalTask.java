/*
 * Sends a photo reordering for an appraisal to the server. The new order goes in a PUT request
 * whose body is a JSON array of file names. On a 200 response, the JSON array the server returns
 * becomes the list of Photos; if the request fails or the status is not 200, the list is built
 * from the order that was requested. It sets global flags before sending that block add, delete
 * and reorder actions.
 */
package com.meldania.inventory.details.photos;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.meldania.BuildConfig;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.PutHttpRequest;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ReOrderPhotosAsyncAppraisalTask extends AsyncTask<Object, Object, ArrayList<Photos>> {
    private static String DEBUG_TAG = ReOrderPhotosAsyncAppraisalTask.class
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

    public ReOrderPhotosAsyncAppraisalTask(String vechileKey, ArrayList<String> newOrder) {
        this.vechileKey = vechileKey;
        this.newOrder = newOrder;
    }

    private AsyncTaskResult<String> getReorderData() {
        AsyncTaskResult<String> asyncTaskResult = new AsyncTaskResult<>();
        PutHttpRequest httpsURLRequest  = new PutHttpRequest();
        ArrayList<String> newFileOrder = new ArrayList<>();

        JSONArray photoOrderobject = new JSONArray();
        // Both global flags are set to true before the request is sent. Nothing in this class
        // clears them again.
        Constants.BLOCK_ADD_DELETE =true;
        Constants.BLOCK_REORDER= true;

        // MessageFormat puts the key into {0}; for example, key "K1" gives SERVER +
        // "appraisal/PhotoReorder/K1".
        url = MessageFormat.format(BuildConfig.SERVER+"appraisal/PhotoReorder/{0}",vechileKey);

        try {
            photoOrderobject.put(newOrder);
                // Gson turns the list into the request body; for example, ["a.jpg","b.jpg"].
                asyncTaskResult = httpsURLRequest.putHttpRequestWithResponseStatusCode(url, new Gson().toJson(newOrder));
            }catch (Exception ex ){
            PrintLog.print(DEBUG_TAG, ex.toString());
            // Marking the result as an error sends doInBackground to its fallback, which rebuilds
            // the list from the requested order.
            asyncTaskResult.setError(true);
            asyncTaskResult.setException(ex);
        }

        return asyncTaskResult;
    }


    /**
     * Each name fills both t100 and c640 of a new Photos, so the two sizes share one value. A null
     * or empty list gives an empty result.
     */
    private ArrayList<Photos> addPhotosData(ArrayList<String> newOrder, String vechileKey) {
        ArrayList<Photos> photosArray = new ArrayList<Photos>();
        if (newOrder != null && newOrder.size() > 0) {
            for (int i = 0; i < newOrder.size(); i++) {
                Photos pItem = new Photos();
                pItem.setT100(newOrder.get(i)
                        .toString());
                pItem.setC640(newOrder.get(i)
                        .toString());
                pItem.setVechileKey(vechileKey);
                photosArray.add(pItem);
            }
        }
        return photosArray;
    }


    @Override
    protected ArrayList<Photos> doInBackground(Object... params) {
        ArrayList<Photos> photosArray = new ArrayList<Photos>();
        AsyncTaskResult<String> asyncTaskResult = getReorderData();
        // Accepts only a result with no error and status 200; every other outcome falls through to
        // the requested order.
        if (!asyncTaskResult.isError() && asyncTaskResult.getResponseCode()==200) {
            ArrayList<String> data = new ArrayList<>();
            try {
                JSONArray orderArray = new JSONArray(asyncTaskResult.getResult().toString());
                int orderArraySize =  orderArray.length();
                for(int i=0; i<orderArraySize; i++){
                    data.add(orderArray.get(i).toString());
                }
                return addPhotosData(data,vechileKey);
            } catch (JSONException e) {
                e.printStackTrace();
                return  photosArray;
            }
        }else{
            return addPhotosData(newOrder,vechileKey);
        }

    }
}
