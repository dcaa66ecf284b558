/*
 * Loads one auction's details by fetching raw text from the given URL and parsing it with Gson
 * into an AuctionDetailItem. The item, or the caught exception, is wrapped in an AsyncTaskResult.
 * A progress dialog, if given, is shown in onPreExecute and dismissed in onPostExecute. The result
 * reaches the callback only while the fragment passed at construction is still added, so a
 * detached screen drops it and only a debug line is logged.
 */
package com.meldania.auctions.tasks;

import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.auctions.details.AuctionDetailsFragment;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.lang.reflect.Type;

import timber.log.Timber;

public class GetAuctionDetailValues extends BaseAsyncTask<Void, Void, AuctionDetailItem> {

    private static final String DEBUG_TAG = "VehicleConditionUsed";

    private AuctionDetailValuesCallback callback;

    private ProgressDialogCustom progressDialogCustom;

    private String url;

    private AuctionDetailsFragment auctionDetailsFragment;

    public interface AuctionDetailValuesCallback {
        void onAuctionDetailValuesFetched(AsyncTaskResult<AuctionDetailItem> value);
    }

    /**
     * The fragment argument must be an AuctionDetailsFragment or null, because any other Fragment
     * subclass makes the cast below throw ClassCastException while the task is being built.
     */
    public GetAuctionDetailValues(ProgressDialogCustom progressDialogCustom, String url,
                                  AuctionDetailValuesCallback callback, Fragment frag) {
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.url = url;
        this.auctionDetailsFragment = (AuctionDetailsFragment) frag;
    }

    @Override
    protected AsyncTaskResult<AuctionDetailItem> doInBackground(Void... voids) {

        AsyncTaskResult<AuctionDetailItem> result = new AsyncTaskResult<>();

        GetUrlRawData jData = new GetUrlRawData();

        try {

            Gson gson = new Gson();
            Type type = new TypeToken<AuctionDetailItem>() {
            }.getType();

            // Gson returns null for a null or empty body, so a result marked as no error may still
            // hold a null item.
            AuctionDetailItem value =
                    gson.fromJson(jData.getData(url), type);

            result.setError(false);
            result.setResult(value);
            return result;

        } catch (Exception ex) {

            // Any failure in the fetch or the parse ends here, so callers check the error flag
            // instead of catching, and the exception is kept on the result for them.
            PrintLog.print(DEBUG_TAG, ex.toString());

            result.setError(true);
            result.setException(ex);

            return result;
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing())
            progressDialogCustom.show();
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<AuctionDetailItem> result) {
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
        if (auctionDetailsFragment != null && auctionDetailsFragment.isAdded() && callback != null) {
            callback.onAuctionDetailValuesFetched(result);
        } else {
            Timber.d("AuctionDetailsFragment not attached");
        }
    }
}
