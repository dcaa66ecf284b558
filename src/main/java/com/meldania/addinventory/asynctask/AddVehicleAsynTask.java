/*
 * Sends a vehicle payload and a token to CvdWesSrvicesCall.AddVehicleByToken on a background
 * thread, then hands the single reply string to the fragment callback inside a one-element list.
 */
package com.meldania.addinventory.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.meldania.addinventory.AddInventoryFragment;
import com.meldania.webservices.CvdWesSrvicesCall;

import java.util.ArrayList;

// Async Task to access the web
public class AddVehicleAsynTask extends AsyncTask<String, Void, String> {
	private AddInventoryFragment.FragmentCallback mFragmentCallback;

	public AddVehicleAsynTask(AddInventoryFragment.FragmentCallback activity) {
		mFragmentCallback = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// Params are expected in the order {sourceVehicle, token}.
		String sourceVehicle = params[0];
		String token = params[1];
		String resultValue = CvdWesSrvicesCall.AddVehicleByToken(sourceVehicle,
				token);
		return resultValue;
	}

	@Override
	protected void onPostExecute(String resultValue) {

		ArrayList<String> arrayValue = new ArrayList<String>();
		// The reply is wrapped at index 0 because the callback takes a list of strings.
		arrayValue.add(0, resultValue);
		Log.d("AddVehicleByToken resultValue", resultValue);
		mFragmentCallback.onTaskDone(arrayValue);

	}

}
