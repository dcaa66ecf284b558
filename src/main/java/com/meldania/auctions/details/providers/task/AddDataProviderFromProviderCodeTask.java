/*
 * Asks the server to calculate pricing for one data provider and merges the answer into the
 * DataProviderDetails passed in. doInBackground builds the URL from provider type, provider code
 * and the selected dealer lot key, and posts the body from getJsonString. It reads the whole reply
 * as text, parses it with Jackson, and copies pricings, options and valuation condition into the
 * input object, which it then returns. Any exception returns a new empty DataProviderDetails
 * instead. Both constructors build the default body from the provider and auction item, so neither
 * may be null at construction.
 */
package com.meldania.auctions.details.providers.task;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.VehicleOption;
import com.meldania.appraisal.dataprovider.models.VehicleValuationCondition;
import com.meldania.auctions.models.AuctionDetailItem;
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

public class AddDataProviderFromProviderCodeTask extends AsyncTask<Void, Void, DataProviderDetails>{
	
	private static final String DEBUG_TAG = "ADPFPCTLogTag";
	/**
	 * When true, the default body is posted and a missing input condition is set to 2.
	 */
	private boolean useDefaultPostJson = false;
	
	private String defaultPostJsonString = "{\"selectedOptionNames\":[],\"VehicleValuationCondition\":2}";

	private AuctionDetailItem auctionDetailItem;
	private DataProviderDetails dataProviderDetails;
	
	public AddDataProviderFromProviderCodeTask(
			AuctionDetailItem auctionDetailItem,
			DataProviderDetails dataProviderDetails) {
		super();
		this.auctionDetailItem = auctionDetailItem;
		this.dataProviderDetails = dataProviderDetails;
		defaultPostJsonString = getdefaultPostJsonString();
	}
	
	public AddDataProviderFromProviderCodeTask(
			AuctionDetailItem auctionDetailItem,
			DataProviderDetails dataProviderDetails, boolean useDefaultPostJson) {
		super();
		this.auctionDetailItem = auctionDetailItem;
		this.dataProviderDetails = dataProviderDetails;
		this.useDefaultPostJson = useDefaultPostJson;
		defaultPostJsonString = getdefaultPostJsonString();
	}

	@Override
	protected DataProviderDetails doInBackground(Void... arg0) {
		// Gives SERVER + "Provider/Calculate/{type}/{code}/{lotKey}".
		String url = BuildConfig.SERVER
				+ "Provider/Calculate/"
				+ dataProviderDetails.getProviderType()
				+ "/"
				+ dataProviderDetails.getProviderCode()
				+ "/" + Constants.SELECTED_DEALER_LOTKEY;
		
		PrintLog.print(DEBUG_TAG, "AddDataProviderFromProviderCodeTask " + url);
		
		String postData = getJsonString();
		
		PrintLog.print(DEBUG_TAG, "AddDataProviderFromProviderCodeTask " + postData);
		
		HttpPost htpost = new HttpPost(url);
		
		try {
			StringEntity se = new StringEntity(postData, "UTF-8");
			htpost.setHeader("Content-Type","application/json; charset=UTF-8");
			htpost.setHeader("Accept", "application/json");
			// The user token travels as "Token <token>", and the device type as ApplicationType.
			htpost.setHeader("Authorization", "Token " + Constants.userToken);
			htpost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
			htpost.setEntity(se);
			HttpClient client = new MyHttpClient(
					IVMApplication.getInstance()
							.getApplicationContext());
			HttpResponse response = client.execute(htpost);
			InputStream webContent = response.getEntity().getContent();
			BufferedReader bfrd = new BufferedReader(new InputStreamReader(
					webContent));
			// Lines are joined without separators, which is harmless for a JSON reply.
			String s = "", buf = "";
			try {
				while ((buf = bfrd.readLine()) != null) {
					s += buf;
				}
			} finally {
				try {
					bfrd.close();
				} catch (Exception closeException) {
					PrintLog.print(DEBUG_TAG, "exception on close " + closeException.toString());
				}
			}
			ObjectMapper mapper = new ObjectMapper();
			DataProviderDetails dataProviderDetailsRes = mapper.readValue(s, DataProviderDetails.class);
			
			// Pricings are always replaced with the server's.
			dataProviderDetails.setAppraisalPricings(dataProviderDetailsRes.getAppraisalPricings());
			
			// Options are replaced when the input has none, or when the reply has a non-empty list
			// of a different size. For example, 12 input and 12 returned keeps the input's
			// inclusion flags, while 15 returned replaces them and 0 returned keeps the input.
			if(dataProviderDetails.getVehicleOptions() == null){
				dataProviderDetails.setVehicleOptions(dataProviderDetailsRes.getVehicleOptions());
			}else if(dataProviderDetailsRes.getVehicleOptions() != null && dataProviderDetailsRes.getVehicleOptions().size() >0 && dataProviderDetails.getVehicleOptions() != null && dataProviderDetails.getVehicleOptions().size() != dataProviderDetailsRes.getVehicleOptions().size()){
				dataProviderDetails.setVehicleOptions(dataProviderDetailsRes.getVehicleOptions());
			}
			
			// The condition is filled only when the input lacks one. It takes the reply's value,
			// or 2 when the reply has none or the default body was sent.
			if(dataProviderDetails.getVehicleValuationCondition() == null){
				if(dataProviderDetailsRes.getVehicleValuationCondition() == null || useDefaultPostJson){
					dataProviderDetailsRes.setVehicleValuationCondition(2);
				}
				dataProviderDetails.setVehicleValuationCondition(dataProviderDetailsRes.getVehicleValuationCondition());
			}
			
			return dataProviderDetails;
			
		} catch (Exception e) {
			PrintLog.print(DEBUG_TAG, "exception on async " + e.toString());
			// Network, parse and header failures all end here with an empty object, not the input.
			return new DataProviderDetails();
		}
		
	}

	/**
	 * Default body: no selected options, the provider's average condition value, and the auction
	 * mileage.
	 */
	private String getdefaultPostJsonString() {
		return "{\"selectedOptionNames\":[],\"VehicleValuationCondition\":"
				+ VehicleValuationCondition.getVehicleConditionAverageValue(dataProviderDetails.getProviderType())
				+ ",\"Mileage\":"+auctionDetailItem.getMileage()+"}";
	}

	private String getJsonString() {
		
		if(useDefaultPostJson){
			return defaultPostJsonString;
		}
		
		// Only options whose isIncluded is true are sent, by name.
		JSONObject postDataJsonObj = new JSONObject();

		JSONArray jsonArrayVehicleOptions = new JSONArray();
		try {
			if (dataProviderDetails.getVehicleOptions() != null) {
				for (VehicleOption vehicleOption : dataProviderDetails.getVehicleOptions()) {
					if (vehicleOption.getIsIncluded()) {
						jsonArrayVehicleOptions.put(vehicleOption.getOptionName());
					}
				}
			}
			
			postDataJsonObj.put("selectedOptionNames", jsonArrayVehicleOptions);
			// A null condition removes the key rather than sending null.
			postDataJsonObj.put("VehicleValuationCondition", dataProviderDetails.getVehicleValuationCondition());
			postDataJsonObj.put("Mileage", auctionDetailItem.getMileage());
			JSONStringer jsonStringer = new JSONStringer();
			PrintLog.print(DEBUG_TAG,
					postDataJsonObj.toString());
			// Rewrites the object key by key through JSONStringer, in the object's key order;
			// selectedOptionNames is always present, so object() is opened before endObject.
			Iterator<String> keys = postDataJsonObj.keys();
			if (keys.hasNext()) {
				jsonStringer.object();
			}
			while (keys.hasNext()) {
				String key = keys.next().toString();
				jsonStringer.key(key).value(postDataJsonObj.get(key));
				PrintLog.print(DEBUG_TAG + "keys " + key, "value "
						+ postDataJsonObj.get(key).toString());
			}
			jsonStringer.endObject();

			return jsonStringer.toString();
			
		} catch (Exception e) {
			PrintLog.print(DEBUG_TAG, "exception on json " + e.toString() + " using defaults");
			return defaultPostJsonString;
		}
	}

}
