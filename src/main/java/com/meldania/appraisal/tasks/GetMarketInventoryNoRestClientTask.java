/*
 * Posts a JSON body to a full market inventory URL with the raw Apache HTTP client instead of the
 * rest client, and maps the response with Jackson into an Appraisal. An optional progress dialog
 * is shown before the request and dismissed in onPostExecute, which then passes the Appraisal to
 * the callback. Failures produce an Appraisal with key -1 instead of an exception, so callers tell
 * success from failure by that key.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 *  Market inventory, without using rest client
 */
public class GetMarketInventoryNoRestClientTask extends AsyncTask<String, String, Appraisal> {

    private static final String DEBUG_TAG = "GMINRCTLogTag";
    private final String url;
    private final String postJson;
    private final Activity activity;
    OnMarketInventoryDataFetched callback;
    /**
     * Stays null when displayProgress is false, because onPreExecute creates it only in the shown
     * branch; onPostExecute checks for that.
     */
    private ProgressDialogCustom progressDialogCustom;
    private final boolean displayProgress;

    public GetMarketInventoryNoRestClientTask(Activity activity,
                                              String url,
                                              String postJson,
                                              boolean displayProgress,
                                              OnMarketInventoryDataFetched callback) {
        this.activity = activity;
        this.url = url;
        this.postJson = postJson;
        this.displayProgress = displayProgress;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (displayProgress) {
            progressDialogCustom = new ProgressDialogCustom(activity);
            progressDialogCustom.setMessage(activity.getString(R.string.loading) + " Market Inventory");
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(Appraisal result) {
        if (progressDialogCustom != null) {
            if (progressDialogCustom.isShowing()) {
                progressDialogCustom.dismiss();
            }
        }
        // Always receives a non-null Appraisal, but the callback itself is not checked and has to
        // be supplied.
        callback.onMarketInventoryDataFetched(result);
    }

    @Override
    protected Appraisal doInBackground(String... arg0) {
        String response = "";
        PrintLog.print(DEBUG_TAG, url);
        HttpPost httppost = new HttpPost(url);
        InputStream inputStream = null;
        try {
            StringEntity se = new StringEntity(postJson, "UTF-8");
            httppost.setHeader("Content-Type", "application/json; charset=UTF-8");
            httppost.setHeader("Accept", "application/json");
            // The token is read from Constants when the request is built, so it has to be set
            // before the task runs.
            httppost.setHeader("Authorization", "Token " + Constants.userToken);
            httppost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            httppost.setEntity(se);
            HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            HttpResponse httpResponse = httpClient.execute(httppost);
            inputStream = httpResponse.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String bufferedStrChunk = null;
            // Lines are joined without separators; JSON only allows raw line breaks as whitespace
            // between tokens, so Jackson reads the joined text the same way.
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                response += bufferedStrChunk;
            }
            PrintLog.print(DEBUG_TAG, "sucess on :" + url);
            ObjectMapper mapper = new ObjectMapper();
            // A body that doesn't map onto Appraisal throws here and takes the error path below.
            Appraisal appraisal = mapper.readValue(response, Appraisal.class);
            return appraisal;
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "exception on async " +e.toString() );
            // The key -1 marks failure; every other field keeps the defaults of a new Appraisal.
            Appraisal appraisal = new Appraisal();
            appraisal.setAppraisalKey(-1);
            return appraisal;
        } finally {
            // The stream is closed whether parsing succeeded or not; an error while closing is
            // ignored because the returned value is already decided.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface OnMarketInventoryDataFetched {
        public void onMarketInventoryDataFetched(Appraisal result);
    }
}
