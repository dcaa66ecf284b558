/*
 * Looks up which data providers are available for an appraisal and then requests each provider's
 * details. populateDataProviders starts GetAvailableDataProviderKeysInternal, whose AsyncTask GETs
 * providers/{lot key}/{appraisal key} and parses the JSON array into a DataProviderWrapper. The
 * result is handed on the main thread to onResultPostExecute, which starts one
 * GetDataProviderDetails task per provider, each GETting provider/{type}/Details/{appraisal key}.
 * Both requests send the same headers, use a fresh MyHttpClient and release it through close. On
 * any failure the exception is logged and an empty result is returned in place of the parsed one.
 */
package com.meldania.appraisal;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.util.Constants;
import com.meldania.util.LogReport;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class PopulateDataProviders {

	private static final String DEBUG_TAG = "PPDDebugLog";
	/**
	 * Appraisal key placed in both the provider-list URL and every details URL.
	 */
	private String appraisalKey;

	public PopulateDataProviders(String appraisalKey) {
		this.appraisalKey = appraisalKey;
	}

	/**
	 * Returns at once; the requests themselves run on AsyncTask background threads.
	 */
	public void populateDataProviders() {

		getAvailableDataProviderKeys();
	}

	private void getAvailableDataProviderKeys() {

		GetAvailableDataProviderKeys getAvailableDataProviderKeys;

		// The Internal subclass is used because its onResultPostExecute is what goes on to start
		// the details requests.
		getAvailableDataProviderKeys = new GetAvailableDataProviderKeysInternal(
				appraisalKey);

		getAvailableDataProviderKeys.execute();
	}

	class GetAvailableDataProviderKeysInternal extends
			GetAvailableDataProviderKeys {

		public GetAvailableDataProviderKeysInternal(String appraisalKey) {
			super(appraisalKey);
		}

		@Override
		protected void onResultPostExecute(DataProviderWrapper result) {

			GetDataProviderDetails providerDetail;

			// After a failed list request, result is the empty wrapper, so this loop starts no
			// details requests.
			for (DataProvider dataProvider : result) {
				// The provider type is the key placed in that provider's details URL.
				Integer ditr = dataProvider.getProviderType();

				PrintLog.print(DEBUG_TAG, "KEY: " + ditr);
				providerDetail = new GetDataProviderDetails(ditr,
						appraisalKey);
				providerDetail.execute();

			}
		}
	}

	/**
	 * Fetches the details of one provider for the given appraisal on a background thread.
	 */
	public static class GetDataProviderDetails extends AsyncTask<Object, Object, DataProviderDetails> {
		
		private Integer dataProviderKey;
		private String appraisalKey;

		public GetDataProviderDetails(Integer dataProviderKey, String appraisalKey) {
			super();
			this.dataProviderKey = dataProviderKey;
			this.appraisalKey = appraisalKey;
		}

		protected DataProviderDetails doInBackground(Object... arg0) {
			
			// Relative path, joined to BuildConfig.SERVER when the request is built. For example,
			// type 3 and key "A1" give "provider/3/Details/A1".
			String url = "provider/" + dataProviderKey + "/Details/"
					+ appraisalKey;

			PrintLog.print(DEBUG_TAG, url);

			String userToken = Constants.userToken;

			String response = "";

			// Returned unchanged if any step below throws.
			DataProviderDetails detailWrapper = new DataProviderDetails();
			HttpClient client = null;
			BufferedReader reader = null;
			try {

				client = new MyHttpClient(IVMApplication
						.getInstance().getApplicationContext());

				HttpGet httpGet = new HttpGet(BuildConfig.SERVER + url);

				httpGet.setHeader("contentType", "application/json; charset=UTF-8");
				httpGet.setHeader("cache", "false");
				httpGet.setHeader("userAgent", "Fiddler");
				// The user token from Constants authorises the request.
				httpGet.setHeader("authorization", "Token " + userToken);
				httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);

				HttpResponse response2 = client.execute(httpGet);
				HttpEntity entity = response2.getEntity();
				InputStream is = entity.getContent();

				reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				String line = "";

				// Lines are joined without separators, which leaves the JSON text parseable.
				while ((line = reader.readLine()) != null) {
					response += line;
				}

				ObjectMapper mapper = new ObjectMapper();

				DataProviderDetails detailWrapper2 = mapper.readValue(response,
						DataProviderDetails.class);
				detailWrapper = detailWrapper2;

				PrintLog.print(DEBUG_TAG, "Sucess on " + BuildConfig.SERVER
						+ url);

			} catch (Exception e) {

				e.printStackTrace();

				PrintLog.print(DEBUG_TAG, "Error 405: ");
			} finally {
				// Runs on both success and failure, so the reader and client are released either
				// way.
				close(reader, client);
			}

			return detailWrapper;

		}

		protected void onPostExecute(final DataProviderDetails result) {

		}
	}

	/**
	 * Runs the provider-list request and exposes two hooks for subclasses: onPreResultExecute runs
	 * on the main thread before the request, and onResultPostExecute receives the parsed list
	 * afterwards. execute builds a new AsyncTask each time, so it can be called more than once.
	 */
	public static class GetAvailableDataProviderKeys {
		private String appraisalKey;

		public GetAvailableDataProviderKeys(String appraisalKey) {

			super();
			this.appraisalKey = appraisalKey;
		}

		public void execute() {
			new AsyncTaskGetDataProviderKeys().execute();
		}

		protected void onPreResultExecute() {

		}

		protected void onResultPostExecute(DataProviderWrapper result) {

		}

		class AsyncTaskGetDataProviderKeys extends
				AsyncTask<Object, Object, DataProviderWrapper> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				onPreResultExecute();
			}

			protected DataProviderWrapper doInBackground(Object... arg0) {
				LogReport.writeLog(
						"Appraisal",
						"Get Appraisal all bookvalues details API bg task start : "
								+ Util.getCurrentDateTime());

				// Absolute URL built from the server base, the selected lot key and the appraisal
				// key.
				String url = BuildConfig.SERVER + "providers/"
						+ Constants.SELECTED_DEALER_LOTKEY + "/" + appraisalKey;

				PrintLog.print(DEBUG_TAG, url);

				String userToken = Constants.userToken;

				String response = "";

				DataProviderWrapper wrapper = new DataProviderWrapper();
				HttpClient client = null;
				BufferedReader reader = null;

				try {

					client = new MyHttpClient(IVMApplication
							.getInstance().getApplicationContext());

					HttpGet httpGet = new HttpGet(url);

					httpGet.setHeader("contentType",
							"application/json; charset=UTF-8");
					httpGet.setHeader("cache", "false");
					httpGet.setHeader("userAgent", "Fiddler");
					httpGet.setHeader("authorization", "Token " + userToken);
					httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);

					HttpResponse response2 = client.execute(httpGet);
					HttpEntity entity = response2.getEntity();
					InputStream is = entity.getContent();

					reader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					String line = "";

					while ((line = reader.readLine()) != null) {
						response += line;
					}

					ObjectMapper mapper = new ObjectMapper();

					// The response is a JSON array, mapped into the list subclass
					// DataProviderWrapper.
					DataProviderWrapper wrapper2 = mapper.readValue(response,
							DataProviderWrapper.class);
					wrapper = wrapper2;

				} catch (Exception e) {

					e.printStackTrace();

					PrintLog.print(DEBUG_TAG, "Error 405: ");
				} finally {
					close(reader, client);
				}

				return wrapper;
			}

			/**
			 * Runs on the main thread after doInBackground, logs the end time and passes the
			 * result to the hook.
			 */
			protected void onPostExecute(final DataProviderWrapper result) {
				LogReport
						.writeLog(
								"Appraisal",
								"Get Appraisal all bookvalues details API bg task end : "
										+ Util.getCurrentDateTime());


				onResultPostExecute(result);
			}

		}
	}

	/** Closes the reply reader, if one was opened, and shuts the request's client down. */
	private static void close(BufferedReader reader, HttpClient client) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (client != null) {
			// Each request creates its own client, so shutting its connection manager down
			// releases that request's connections.
			client.getConnectionManager().shutdown();
		}
	}

}
