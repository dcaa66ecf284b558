/*
 * Posts a vehicle's provider mapping to the server endpoint Provider/SaveMapping/<vehicleKey> in
 * the background and returns the raw response text. Both constructors precompute a default body:
 * the provider's average condition and no selected options. doInBackground gets its body from
 * getJsonString. That method returns the default when useDefaultPostJson is set. Otherwise it
 * builds a body from the included options and the current valuation condition, and falls back to
 * the default on any JSON error. Condition names pass through getProviderConditionType in both
 * paths. Any network or read failure returns "", the same value as an empty response body.
 */
package com.meldania.pricing.details.providers.task;

import android.os.AsyncTask;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.appraisal.dataprovider.models.VehicleOption;
import com.meldania.appraisal.dataprovider.models.VehicleValuationCondition;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AddDataProviderFromProviderCodeTask extends AsyncTask<Void, Void, String> {

    private static final String DEBUG_TAG = "ADPFPCTLogTag";
    private PricingDetailItem pricingDetailItem;
    private DataProviderDetails dataProviderDetails;
    /**
     * Stays false with the two-argument constructor; true makes getJsonString send the precomputed
     * default body as is.
     */
    private boolean useDefaultPostJson = false;
    /**
     * Still "" while the constructor calls getdefaultPostJsonString, so a JSON failure there
     * leaves the default body as "".
     */
    private String defaultPostJsonString = "";
    /**
     * Set before the default body is built and reused by getJsonString, so both bodies carry the
     * same type name.
     */
    private String ProviderTypeValue = "";

    public AddDataProviderFromProviderCodeTask(PricingDetailItem pricingDetailItem, DataProviderDetails dataProviderDetails) {
        this.pricingDetailItem = pricingDetailItem;
        this.dataProviderDetails = dataProviderDetails;
        // Uses the provider's average condition value, not the condition currently stored on the
        // details item.
        String providerConditionString = VehicleValuationCondition.getVehicleConditionString(dataProviderDetails.getProviderType(),
                VehicleValuationCondition.getVehicleConditionAverageValue(dataProviderDetails.getProviderType()));
        String ProviderConditionType = getProviderConditionType(providerConditionString);
        ProviderTypeValue = ProviderType.getTypeFromValueName(dataProviderDetails.getProviderType());
        String providerId = dataProviderDetails.getProviderCode();
        defaultPostJsonString = getdefaultPostJsonString(ProviderConditionType, ProviderTypeValue, providerId);
    }

    public AddDataProviderFromProviderCodeTask(PricingDetailItem pricingDetailItem,
                                               DataProviderDetails dataProviderDetails, boolean useDefaultPostJson) {
        this.pricingDetailItem = pricingDetailItem;
        this.dataProviderDetails = dataProviderDetails;
        this.useDefaultPostJson = useDefaultPostJson;
        String providerConditionString = VehicleValuationCondition.getVehicleConditionString(dataProviderDetails.getProviderType(),
                VehicleValuationCondition.getVehicleConditionAverageValue(dataProviderDetails.getProviderType()));
        String ProviderConditionType = getProviderConditionType(providerConditionString);
        ProviderTypeValue = ProviderType.getTypeFromValueName(dataProviderDetails.getProviderType());
        String providerId = dataProviderDetails.getProviderCode();
        defaultPostJsonString = getdefaultPostJsonString(ProviderConditionType, ProviderTypeValue, providerId);
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        // The vehicle key is appended to the path as is, with no encoding.
        String URL = BuildConfig.SERVER + "Provider/SaveMapping/" + pricingDetailItem.getVehicleKey();
        PrintLog.print(DEBUG_TAG, "AddDataProviderFromProviderCodeTask " + URL);
        String PostJSONString = getJsonString();
        PrintLog.print(DEBUG_TAG, "AddDataProviderFromProviderCodeTask " + PostJSONString);
        HttpPost httpPost = new HttpPost(URL);
        try {
            // Body encoded as UTF-8 to match the charset in the Content-Type header.
            StringEntity stringEntity = new StringEntity(PostJSONString, "UTF-8");
            httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
            httpPost.setHeader("Accept", "application/json");
            // Reads the static Constants.userToken when the request runs, not when the task is
            // built.
            httpPost.setHeader("Authorization", "Token " + Constants.userToken);
            httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            httpPost.setEntity(stringEntity);

            HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Reads the body whatever the HTTP status is. Lines are joined without separators, so
            // a body "{" newline "}" returns "{}".
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    result += inputLine;
                }
            } finally {
                // A failed close is only logged; the text already read is still returned.
                try {
                    bufferedReader.close();
                } catch (Exception closeException) {
                    PrintLog.print(DEBUG_TAG, "exception on close " + closeException.toString());
                }
            }
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "exception on async " + e.toString());
            return "";
        }
        return result;
    }

    // Maps the app's vehicle condition names onto the server's condition types
    private String getProviderConditionType(String ProviderCondition) {
        String ProviderConditionType = "";
        // Matching ignores letter case. Example: "excellent" gives "ExtraClean", "Fair" gives
        // "Rough", "Very Good" gives "Clean". Unmatched names pass through unchanged. A null name
        // throws, because equalsIgnoreCase is called on it.
        if (ProviderCondition.equalsIgnoreCase("Above") || ProviderCondition.equalsIgnoreCase("Excellent") || ProviderCondition.equalsIgnoreCase("Outstanding")) {
            ProviderConditionType = "ExtraClean";
        } else if (ProviderCondition.equalsIgnoreCase("Below") || ProviderCondition.equalsIgnoreCase("Fair")) {
            ProviderConditionType = "Rough";
        } else if (ProviderCondition.equalsIgnoreCase("Very Good")) {
            ProviderConditionType = "Clean";
        } else if (ProviderCondition.equalsIgnoreCase("Good")) {
            ProviderConditionType = "Average";
        } else {
            ProviderConditionType = ProviderCondition;
        }
        return ProviderConditionType;
    }

    /**
     * Builds the default body: an empty SelectedOptionIds array plus condition, type, provider id
     * and mileage. The ProviderType parameter hides the ProviderType enum inside this method.
     */
    private String getdefaultPostJsonString(String ProviderConditionType, String ProviderType, String ProviderId) {
        JSONObject jsonObject = new JSONObject();
        JSONArray SelectedOptionIds = new JSONArray();
        try {
            jsonObject.put("SelectedOptionIds", SelectedOptionIds);
            jsonObject.put("ProviderConditionType", ProviderConditionType);
            jsonObject.put("ProviderType", ProviderType);
            jsonObject.put("ProviderId", ProviderId);
            jsonObject.put("Mileage", pricingDetailItem.getMileage());

            // Re-serializes the object key by key through JSONStringer. Five keys are always put,
            // so the object is always opened before endObject.
            JSONStringer stringer = new JSONStringer();
            Iterator<String> iterator = jsonObject.keys();
            if (iterator.hasNext()) {
                stringer.object();
            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                stringer.key(key).value(jsonObject.get(key));
                PrintLog.print(DEBUG_TAG + "keys " + key, "value " + jsonObject.get(key).toString());
            }
            stringer.endObject();
            return stringer.toString();
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "exception on json " + e.toString() + " using defaults");
            // Returns the field's current value, which is "" when called from a constructor.
            return defaultPostJsonString;
        }
    }

    private String getJsonString() {
        // Skips the option and condition lookups entirely and sends the body fixed at
        // construction.
        if (useDefaultPostJson) {
            return defaultPostJsonString;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray SelectedOptionIds = new JSONArray();
        try {
            // Only options whose getIsIncluded is true are sent. A null options list sends an
            // empty array.
            if (dataProviderDetails.getVehicleOptions() != null) {
                for (VehicleOption vehicleOption : dataProviderDetails.getVehicleOptions()) {
                    if (vehicleOption.getIsIncluded()) {
                        SelectedOptionIds.put(vehicleOption.getOptionId());
                    }
                }
            }
            // Unlike the default body, this one uses the condition currently set on the details
            // item.
            String ProviderConditionString = VehicleValuationCondition.getVehicleConditionString(dataProviderDetails.getProviderType(),
                    dataProviderDetails.getVehicleValuationCondition());
            String ProviderConditionType = getProviderConditionType(ProviderConditionString);
            String ProviderType = ProviderTypeValue;
            String ProviderId = dataProviderDetails.getProviderCode();
            jsonObject.put("SelectedOptionIds", SelectedOptionIds);
            jsonObject.put("ProviderConditionType", ProviderConditionType);
            jsonObject.put("ProviderType", ProviderType);
            jsonObject.put("ProviderId", ProviderId);
            jsonObject.put("Mileage", pricingDetailItem.getMileage());
            JSONStringer stringer = new JSONStringer();
            PrintLog.print(DEBUG_TAG, jsonObject.toString());
            Iterator<String> iterator = jsonObject.keys();
            if (iterator.hasNext()) {
                stringer.object();
            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                stringer.key(key).value(jsonObject.get(key));
                PrintLog.print(DEBUG_TAG + "keys " + key, "value " + jsonObject.get(key).toString());
            }
            stringer.endObject();
            return stringer.toString();
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "exception on json " + e.toString() + " using defaults");
            // On failure, the request still goes out with the default body, without the user's
            // options and condition.
            return defaultPostJsonString;
        }
    }
}
