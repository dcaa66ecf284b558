/*
 * Loads the manufacturer colors for one provider code, merges them with the generic exterior and
 * interior color names supplied by the caller, and returns the merged ColorsModel as a JSON
 * string. A progress dialog is shown before the work starts and dismissed afterwards. The outcome,
 * including any exception, reaches ManufacturerColorsTaskCallback inside an AsyncTaskResult. The
 * generic lists are stored by reference.
 */
package com.meldania.addinventory.asynctask;

import com.google.gson.Gson;
import com.meldania.BuildConfig;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.GetUrlRawData;

import java.text.MessageFormat;
import java.util.List;

import timber.log.Timber;

public class ManufacturerColorsTask extends BaseAsyncTask<Void, Void, String> {
    private String providerCode;
    private ManufacturerColorsTaskCallback callback;
    private ColorsModel mColorsModel;
    private Gson gson;
    private ProgressDialogCustom progressDialogCustom;

    private List<String> interiorGenColorArray;
    private List<String> exteriorGenColorArray;

    public ManufacturerColorsTask(ProgressDialogCustom progressDialogCustom, String providerCode, List<String> exteriorGenColorArray, List<String> interiorGenColorArray, ManufacturerColorsTaskCallback callback) {
        super();
        this.progressDialogCustom = progressDialogCustom;
        this.callback = callback;
        this.providerCode = providerCode;
        this.exteriorGenColorArray = exteriorGenColorArray;
        this.interiorGenColorArray = interiorGenColorArray;
    }

    @Override
    protected AsyncTaskResult<String> doInBackground(Void... params) {
        AsyncTaskResult<String> result = new AsyncTaskResult<>();
        GetUrlRawData getUrlRawData = new GetUrlRawData();
        try {
            gson = new Gson();
            // The URL is the server base followed by Provider/ManufacturerColors/{providerCode}.
            String url = MessageFormat.format("{0}Provider/ManufacturerColors/{1}", BuildConfig.SERVER, providerCode);
            String mChropePostResults = getUrlRawData.getData(url);
            ColorsModelManufacturer colorsModelManufacturer = gson.fromJson(mChropePostResults, ColorsModelManufacturer.class);
            mColorsModel = new ColorsModel();
            mColorsModel.setGenericExteriorColors(exteriorGenColorArray);
            mColorsModel.setGenericInteriorColors(interiorGenColorArray);
            // A null parse result, such as from an empty body, leaves the manufacturer lists null;
            // Gson omits nulls by default, so the JSON then holds only the generic lists.
            if (colorsModelManufacturer != null) {
                mColorsModel.setManufacturerExteriorColors(colorsModelManufacturer.getManufacturerExteriorColors());
                mColorsModel.setManufacturerInteriorColors(colorsModelManufacturer.getManufacturerInteriorColors());
            }

            result.setError(false);
            // Serialized on the worker thread, so the callback receives a ready JSON string.
            result.setResult(gson.toJson(mColorsModel, ColorsModel.class));
            return result;
        } catch (Exception e) {
            Timber.e(e, "error setting manufacturer colors");
            result.setError(true);
            result.setException(e);
            return result;
        }
    }

    @Override
    protected void onPreExecute() {
        // Shows the dialog only if it is not already showing, so a shared dialog is not shown
        // twice.
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<String> result) {
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            progressDialogCustom.dismiss();
        }
        // The callback runs after the dialog is dismissed, whether or not an error occurred.
        callback.onColorValuesFetched(result);
    }

    public interface ManufacturerColorsTaskCallback {
        void onColorValuesFetched(AsyncTaskResult<String> result);
    }
}
