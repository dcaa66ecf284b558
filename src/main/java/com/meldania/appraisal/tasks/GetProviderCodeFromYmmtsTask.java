/*
 * Looks up a data-provider code for a vehicle with a GET through the inherited restClient. The
 * path is built from the provider type, the selected dealer lot key and the vehicle's year, make,
 * model and trim, with style added for Black Book and Titanium. Some segments have &, + and /
 * stripped; when a raw value held such a character, the unstripped values also go to the
 * three-argument get as a map. onPostExecute dismisses the inherited dialog and calls the callback
 * only on success.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;

import com.meldania.appraisal.Ymmts;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.rest.AbstractBaseTask;
import com.meldania.rest.AsyncTaskResult;
import com.meldania.util.Constants;
import com.meldania.util.Util;

import java.util.HashMap;
import java.util.Map;

public class GetProviderCodeFromYmmtsTask extends AbstractBaseTask<Void, Void, String> {

    private static final String DEBUG_TAG = "CNDPLogTag";

    private String providerType;
    private Ymmts ymmts;
    private GetProviderCodeFromYmmtsTaskCallBack callback;

    /**
     * activity and stringClass go straight to AbstractBaseTask. ymmts must return non-null make,
     * model and trim, and also style for Black Book or Titanium, since doInBackground calls
     * contains and replace on them.
     */
    public GetProviderCodeFromYmmtsTask(Activity activity,
                                        Class<String> stringClass,
                                        Ymmts ymmts,
                                        String providerType,
                                        GetProviderCodeFromYmmtsTaskCallBack getProviderCodeFromYmmtsTaskCallBack) {
        super(activity, stringClass);
        this.ymmts = ymmts;
        this.providerType = providerType;
        this.callback = getProviderCodeFromYmmtsTaskCallBack;
    }

    @Override
    protected AsyncTaskResult<String> doInBackground(Void... unsued) {
        // Model loses &, + and /, trim loses & and +, and make is passed unchanged into
        // Util.getValidQueryStringOnYMMTS. For example, a model of F-150/Raptor becomes
        // F-150Raptor before that call.
        String url = "provider" +
                "/" + providerType +
                "/" + "ProviderCode" +
                "/" + Constants.SELECTED_DEALER_LOTKEY +
                "/" + ymmts.getYear() +
                "/" + Util.getValidQueryStringOnYMMTS(ymmts.getMake()) +
                "/" + Util.getValidQueryStringOnYMMTS(ymmts.getModel().replace("&", "").replace("+", "").replace("/", "")) +
                "/" + Util.getValidQueryStringOnYMMTS(ymmts.getTrim().replace("&", "").replace("+", ""));

        // Black Book and Titanium also need the style in the path
        if (Integer.valueOf(providerType) == Integer.valueOf(ProviderType.BLACK_BOOK.getValue()) ||
                Integer.valueOf(providerType) == Integer.valueOf(ProviderType.TITANIUM.getValue())) {

            // The whole path is rebuilt with style added as the last segment, stripped of & and +
            // but not of /.
            url = "provider" +
                    "/" + providerType +
                    "/" + "ProviderCode" +
                    "/" + Constants.SELECTED_DEALER_LOTKEY +
                    "/" + ymmts.getYear() +
                    "/" + Util.getValidQueryStringOnYMMTS(ymmts.getMake()) +
                    "/" + Util.getValidQueryStringOnYMMTS(ymmts.getModel().replace("&", "").replace("+", "").replace("/", ""))  +
                    "/" + Util.getValidQueryStringOnYMMTS(ymmts.getTrim().replace("&", "").replace("+", "")) +
                    "/" + Util.getValidQueryStringOnYMMTS(ymmts.getStyle().replace("&", "").replace("+", ""));

            // Only these checks choose the map form: a / in model does, but a / in make, trim or
            // style does not. With F-150/Raptor as model, the map carries the unstripped
            // F-150/Raptor beside the stripped path.
            if (ymmts.getModel().contains("&") || ymmts.getMake().contains("&") || ymmts.getTrim().contains("&") || ymmts.getStyle().contains("&") ||
                    ymmts.getModel().contains("+") || ymmts.getMake().contains("+") || ymmts.getStyle().contains("+") || ymmts.getTrim().contains("+") ||
                    ymmts.getModel().contains("/")) {
                Map<String, String> vehicleModeTrimMap = new HashMap<String, String>();
                vehicleModeTrimMap.put("Model", ymmts.getModel());
                vehicleModeTrimMap.put("Trim", ymmts.getTrim());
                vehicleModeTrimMap.put("Style", ymmts.getStyle());
                return restClient.get(DEBUG_TAG, url, vehicleModeTrimMap);
            }
        }
        else {
            // Outside Black Book and Titanium, style is in neither the path nor the map, so its
            // characters are not checked.
            if (ymmts.getModel().contains("&") || ymmts.getMake().contains("&") || ymmts.getTrim().contains("&") || ymmts.getTrim().contains("+") ||
                    ymmts.getModel().contains("+") || ymmts.getMake().contains("+") || ymmts.getModel().contains("/")) {
                Map<String, String> vehicleModeTrimMap = new HashMap<String, String>();
                vehicleModeTrimMap.put("Model", ymmts.getModel());
                vehicleModeTrimMap.put("Trim", ymmts.getTrim());
                return restClient.get(DEBUG_TAG, url, vehicleModeTrimMap);
            }
        }

        // Reached when no checked field held &, + or /, so the path alone carries the vehicle.
        return restClient.get(DEBUG_TAG, url);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<String> stringAsyncTaskResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // When the result is an error the callback is not called, so a caller waiting for a code
        // gets nothing.
        if (!stringAsyncTaskResult.isError()) {
            callback.onProviderCodeObtained(stringAsyncTaskResult.getResult());
        }
    }



    public interface GetProviderCodeFromYmmtsTaskCallBack {
        void onProviderCodeObtained(String providerCode);
    }

}
