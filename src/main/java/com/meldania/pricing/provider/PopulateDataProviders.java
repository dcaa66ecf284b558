/*
 * Fetches data-provider information for a vehicle with an HTTP GET and maps the JSON reply to a
 * model with Jackson. GetDataProviderDetails is a self-contained AsyncTask that loads one
 * provider's details. GetAvailableDataProviderKeys wraps an inner AsyncTask and exposes two hooks
 * to override: one runs before the request and one receives the parsed DataProviderWrapper. Both
 * requests build the URL from BuildConfig.SERVER plus a relative path and send the same headers,
 * including the token from Constants.userToken. Both return an empty model object when anything
 * fails.
 */
package com.meldania.pricing.provider;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.appraisal.DataProviderWrapper;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class PopulateDataProviders {
	private static final String DEBUG_TAG = "PPDDebugLog";
	private String vehicleKey;
	
	public PopulateDataProviders(String vehicleKey) {
		this.vehicleKey = vehicleKey;
	}
	
	/**
	 * Construct it with the provider key and vehicle key, then call execute() once, since an
	 * AsyncTask instance can run only once.
	 */
	public static class GetDataProviderDetails extends AsyncTask<Object, Object, DataProviderDetails> {
		private Integer dataProviderKey;
		private String vehicleKey;
		
		public GetDataProviderDetails(final Integer dataProviderKey, String vehicleKey) {
			//Assign all params to fields.
			this.dataProviderKey = dataProviderKey;
			this.vehicleKey = vehicleKey;
		}
		
		/**
		 * For example, provider 3 and vehicle "A1" request SERVER +
		 * "provider/vehicle/3/Details/A1". If the request, the reading or the parsing throws, the
		 * empty DataProviderDetails created first is returned, so a failure yields an empty model
		 * rather than null or an exception.
		 */
		protected DataProviderDetails doInBackground(Object... params) {
			
			DataProviderDetails providerDetails = new DataProviderDetails();
			
			String domain = "provider/vehicle/"+dataProviderKey+"/Details/"+this.vehicleKey;
			
			PrintLog.print(DEBUG_TAG, domain);
            String authorization = Constants.userToken;
            
            try {
                HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext()); 
                HttpGet httpGet = new HttpGet(BuildConfig.SERVER + domain);
                httpGet.setHeader("contentType", "application/json; charset=UTF-8"); 
                httpGet.setHeader("cache", "false"); 
                httpGet.setHeader("userAgent", "Fiddler"); 
                httpGet.setHeader("authorization", "Token " + authorization);
                httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent(); 
                BufferedReader reader = null;
                StringBuilder sb=null;
                String line = null;
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String json = "";
                sb= new StringBuilder();
            	try {
            	// readLine drops line terminators, so the body is joined into one string, and
            	// whitespace between JSON tokens is insignificant to the parser.
            	while ((line = reader.readLine()) != null) {
    			    sb.append(line);
    			}
            	} finally {
            		// Closing the reader in finally also closes the response stream beneath it,
            		// even when reading throws.
            		reader.close();
            	}
            	json += sb.toString();
                
            	ObjectMapper mapper = new ObjectMapper();
			
            	providerDetails = mapper.readValue(json, DataProviderDetails.class);
                
                PrintLog.print(DEBUG_TAG,"Sucess on "+BuildConfig.SERVER +domain);
            }catch(Exception e){
                  e.printStackTrace();     
                  PrintLog.print(DEBUG_TAG,"Error 405: "+e.toString());
            }
			
			return providerDetails;
		}
		
		/**
		 * This method is empty, so the parsed details reach a caller only by overriding it or
		 * through AsyncTask.get().
		 */
		protected void onPostExecute (DataProviderDetails datas) {
		}
	}
	
	/**
	 * This is not an AsyncTask itself. Each call to execute() starts a fresh inner task, and
	 * callers change behaviour by overriding onPreResultExecute and onResultPostExecute, which
	 * AsyncTask runs on the UI thread.
	 */
	public static class GetAvailableDataProviderKeys {
		private String vehicleKey;
		private Context context;
		
		public GetAvailableDataProviderKeys(final String vehicleKey, final Context context) {
			this.vehicleKey = vehicleKey;
			this.context = context;
		}
		
		public void execute() {
			new AsyncTaskGetDataProviderKeys().execute();
		}
		
		protected void onPreResultExecute() {
		}
		
		protected void onResultPostExecute (DataProviderWrapper keys) {
		}
		
		/**
		 * Being non-static, this inner class reads the outer vehicleKey and context and calls the
		 * outer hooks around the request.
		 */
		class AsyncTaskGetDataProviderKeys extends AsyncTask<Object, Object, DataProviderWrapper> {
			@Override
			protected void onPreExecute() {
				onPreResultExecute();
			}
			
			/**
			 * The path ends with the current dealer's lot key, so vehicle "A1" and lot 12 request
			 * SERVER + "provider/vehicle/A1/12". Any exception leaves the empty
			 * DataProviderWrapper as the result, and onPostExecute still passes it to
			 * onResultPostExecute.
			 */
			protected DataProviderWrapper doInBackground(Object... params) {
				
				String domain = "provider/vehicle/"+vehicleKey+"/"+CurrentDealerInfo.getDealerInfo(context).getDealerLotKey();
				
				PrintLog.print(DEBUG_TAG, BuildConfig.SERVER + domain);
	            String authorization = Constants.userToken;
	            DataProviderWrapper dataProviderWrapper = new DataProviderWrapper();
	            try {
	                  HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
	                  HttpGet httpGet = new HttpGet(BuildConfig.SERVER + domain);
	                  httpGet.setHeader("contentType", "application/json; charset=UTF-8"); 
	                  httpGet.setHeader("cache", "false"); 
	                  httpGet.setHeader("userAgent", "Fiddler"); 
	                  httpGet.setHeader("authorization", "Token " + authorization);
	                  httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);
	                  HttpResponse httpResponse = httpClient.execute(httpGet);
	                  HttpEntity httpEntity = httpResponse.getEntity();
	                  InputStream is = httpEntity.getContent(); 
	                  BufferedReader reader = null;
	                  StringBuilder sb=null;
	                  String line = null;
	                  reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	                  String json = "";
	                  sb= new StringBuilder();
	              	try {
	              	while ((line = reader.readLine()) != null) {
	      			    sb.append(line);
	      			}
	              	} finally {
	              		reader.close();
	              	}
	              	json += sb.toString();
	                ObjectMapper mapper = new ObjectMapper();
				
	              	dataProviderWrapper = mapper.readValue(json, DataProviderWrapper.class);
	              	
	                  return dataProviderWrapper;
	            }catch(Exception e){
	                  e.printStackTrace();
	                  
	                  PrintLog.print(DEBUG_TAG,"Error 405: "+"");
	            }
	            
	            return dataProviderWrapper;
			}
			
			protected void onPostExecute(DataProviderWrapper keys) {
				
				onResultPostExecute(keys);
			}
		}
	}
}
