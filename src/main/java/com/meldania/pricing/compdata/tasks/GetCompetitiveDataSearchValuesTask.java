package com.meldania.pricing.compdata.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.R;
import com.meldania.pricing.compdata.models.Facet;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Task retrieving the values relating to the search facets based on the user
 * filters selected
 * 
 * 
 */
public class GetCompetitiveDataSearchValuesTask extends
		BaseAsyncTask<String, Void, ArrayList<Facet>> {

	private static final String DEBUG_TAG = "GetCompetitiveDataSearchValuesTask";

	private Context context;

	private ProgressDialogCustom progressDialogCustom;

	/**
	 * Callback function notified when search values returned. This method will
	 * always be called on the UI thread
	 */
	OnCompetitiveDataSearchValuesAcquired acquired;

	/**
	 * Activity context
	 * 
	 * @param context
	 */
	public GetCompetitiveDataSearchValuesTask(Context context,
			OnCompetitiveDataSearchValuesAcquired acquired) {
		this.context = context;
		this.acquired = acquired;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The dialog is not cancelable, so it stays up until onPostExecute dismisses it, on
		// success or failure.
		progressDialogCustom = new ProgressDialogCustom(context);
		progressDialogCustom.setCancelable(false);
		progressDialogCustom.setMessage(context.getString(R.string.loading));
		progressDialogCustom.show();

	}

	@Override
	protected void onPostExecute(AsyncTaskResult<ArrayList<Facet>> result) {
		super.onPostExecute(result);
		progressDialogCustom.dismiss();
		// This is called for errors too, so the listener must check the error flag before using
		// the list.
		acquired.onCompetitiveDataSearchValues(result);
	}

	@Override
	protected AsyncTaskResult<ArrayList<Facet>> doInBackground(String... url) {

		// At least one URL is required and only the first is used. This read sits outside the try,
		// so a missing argument is not caught.
		String inputUrl = url[0];

		AsyncTaskResult<ArrayList<Facet>> atr = new AsyncTaskResult<ArrayList<Facet>>();

		PostUrlRawData postUrlRawData = new PostUrlRawData();

		// Define a Type reference to the ArrayList<Facet> generic type, using
		// an anonymous inner class
		Type type = new TypeToken<ArrayList<Facet>>() {
		}.getType();

		try {
			// Posted with a null body. Any network or parse exception is stored in the result
			// instead of being thrown.
			String response = postUrlRawData.postDataJson(inputUrl, null);
			Gson gson = new Gson();
			// Gson gives null for an empty response, so a result with the error flag off can still
			// hold a null list.
			ArrayList<Facet> facets = gson.fromJson(response, type);
			atr.setResult(facets);
			atr.setError(false);

		} catch (Exception e) {

			atr.setError(true);
			atr.setException(e);
		}

		return atr;

	}

	public interface OnCompetitiveDataSearchValuesAcquired {

		void onCompetitiveDataSearchValues(
				AsyncTaskResult<ArrayList<Facet>> result);
	}
}
