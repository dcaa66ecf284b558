/*
 * Posts a data provider's valuation request for one appraisal on a background thread and returns
 * the provider details parsed from the reply. The URL is built from the provider type, the
 * appraisal key and the provider code. The body carries the selected option names and a valuation
 * condition. It is built from the provider's included options and its own condition, unless the
 * task was created as a reappraisal; then a fixed body with no options and the provider type's
 * average condition is sent. Any failure yields an empty DataProviderDetails instead of an
 * exception.
 */
package com.meldania.appraisal.tasks;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.VehicleOption;
import com.meldania.appraisal.dataprovider.models.VehicleValuationCondition;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AddDataProviderFromProviderCodeTask extends AsyncTask<Void, Void, DataProviderDetails> {
    private static final String DEBUG_TAG = "ADPFPCTLogTag";
    private Appraisal appraisal;
    private boolean useDefaultPostJson = false;
    /**
     * Fallback body; both constructors overwrite it so that its condition value is the provider
     * type's average.
     */
    private String defaultPostJsonString = "{\"selectedOptionNames\":[],\"VehicleValuationCondition\":2}";
    private DataProviderDetails dataProviderDetails;

    /**
     * This form leaves useDefaultPostJson false, so the body is built from the details' options
     * and condition.
     */
    public AddDataProviderFromProviderCodeTask(Appraisal appraisal, DataProviderDetails dataProviderDetails) {
        this.appraisal = appraisal;
        this.dataProviderDetails = dataProviderDetails;
        // dataProviderDetails must be non-null, because its provider type is read here during
        // construction.
        this.defaultPostJsonString = "{\"selectedOptionNames\":[],\"VehicleValuationCondition\":" + VehicleValuationCondition.getVehicleConditionAverageValue(dataProviderDetails.getProviderType()) + "}";
    }

    public AddDataProviderFromProviderCodeTask(Appraisal appraisal, DataProviderDetails dataProviderDetails, boolean isReappraisal) {
        this.appraisal = appraisal;
        this.dataProviderDetails = dataProviderDetails;
        // A reappraisal sends the default body and ignores the options held in
        // dataProviderDetails.
        this.useDefaultPostJson = isReappraisal;
        this.defaultPostJsonString = "{\"selectedOptionNames\":[],\"VehicleValuationCondition\":" + VehicleValuationCondition.getVehicleConditionAverageValue(dataProviderDetails.getProviderType()) + "}";
    }

    @Override
    protected DataProviderDetails doInBackground(Void... params) {
        // For example, provider type 3, appraisal key 42 and code "ABC" give SERVER +
        // "Provider/3/Details/42/ABC".
        String urlString = BuildConfig.SERVER + "Provider/" + dataProviderDetails.getProviderType() + "/Details/" + appraisal.getAppraisalKey() + "/" + dataProviderDetails.getProviderCode();
        PrintLog.print(DEBUG_TAG, "provider mapping " + urlString);
        String jsonString = getJsonString();
        PrintLog.print(DEBUG_TAG, "jsonString " + jsonString);
        HttpPost post = new HttpPost(urlString);
        try {
            StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
            post.setHeader("Content-Type", "application/json; charset=UTF-8");
            post.setHeader("Accept", "application/json");
            post.setHeader("Authorization", "Token " + Constants.userToken);
            post.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            post.setEntity(stringEntity);
            MyHttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            HttpResponse response = httpClient.execute(post);
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String temp = "";
            // Lines are joined without separators, which keeps JSON intact because line breaks are
            // only whitespace between JSON tokens.
            String oData = "";
            try {
                while ((temp = bufferedReader.readLine()) != null) {
                    oData += temp;
                }
            } finally {
                try {
                    bufferedReader.close();
                } catch (Exception closeException) {
                    PrintLog.print(DEBUG_TAG, "exception on close " + closeException.toString());
                }
            }
            ObjectMapper mapper = new ObjectMapper();//Jackson to Map json data to bean
            // This local shadows the field, so the parsed reply is returned and the task's input
            // object is left unchanged.
            DataProviderDetails dataProviderDetails = mapper.readValue(oData, DataProviderDetails.class);
            PrintLog.print(DEBUG_TAG, "sucess on :" + urlString);
            return dataProviderDetails;
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "exception on async " + e.toString());
            return new DataProviderDetails();
        }
    }

    private String getJsonString() {
        if (useDefaultPostJson) {
            return defaultPostJsonString;
        } else {
            JSONObject jsonObject = new JSONObject();
            JSONArray optionsArray = new JSONArray();
            try {
                // Null options give an empty selectedOptionNames array; otherwise only options
                // flagged as included are sent, by name.
                if (dataProviderDetails.getVehicleOptions() != null) {
                    for (VehicleOption vehicleOption : dataProviderDetails.getVehicleOptions()) {
                        if (vehicleOption.getIsIncluded()) {
                            optionsArray.put(vehicleOption.getOptionName());
                        }
                    }
                }
                jsonObject.put("selectedOptionNames", optionsArray);
                jsonObject.put("VehicleValuationCondition", dataProviderDetails.getVehicleValuationCondition());
                // Copies the object key by key into a JSONStringer. JSONObject does not guarantee
                // key order, so the two keys may appear in either order.
                JSONStringer jsonStringer = new JSONStringer();
                PrintLog.print(DEBUG_TAG, jsonObject.toString());
                Iterator<String> keys = jsonObject.keys();
                // selectedOptionNames is always put with a non-null array, so at least one key
                // exists and object() is opened before endObject().
                if (keys.hasNext()) {
                    jsonStringer.object();
                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    jsonStringer.key(key).value(jsonObject.get(key));
                    PrintLog.print(DEBUG_TAG + "keys " + key, "value " + jsonObject.get(key).toString());
                }
                jsonStringer.endObject();
                return jsonStringer.toString();
            } catch (Exception e) {
                PrintLog.print(DEBUG_TAG, "exception on json " + e.toString() + " using defaults");
                return defaultPostJsonString;
            }
        }
    }
}
