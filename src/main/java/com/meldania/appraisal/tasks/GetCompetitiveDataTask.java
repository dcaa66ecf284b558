/*
 * Posts a caller-supplied JSON filter to a full URL with the raw Apache HTTP client, bypassing the
 * rest client, and returns the response body as a string. Before the request starts it parses the
 * same JSON as a list of key/value filters to build the progress message, which is shown only when
 * displayProgress is set. The body is read in doInBackground, and onPostExecute dismisses any
 * shown dialog and passes the string to the callback, which is called unchecked and so must be
 * supplied.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.IVMApplication;
import com.meldania.appraisal.compdata.models.PostJsonObject;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class GetCompetitiveDataTask extends AsyncTask<String, String, String> {

    private final static String DEBUG_TAG = "GCDLogTag";
    private final String url;
    private final String postJson;
    private final Activity activity;
    OnCompetitiveDataFetched callback;
    private ProgressDialogCustom progressDialogCustom;
    private final boolean displayProgress;

    public GetCompetitiveDataTask(Activity activity,
                                  String url,
                                  String postJson,
                                  boolean displayProgress,
                                  OnCompetitiveDataFetched callback) {
        this.activity = activity;
        this.url = url;
        this.postJson = postJson;
        this.displayProgress = displayProgress;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialogCustom = new ProgressDialogCustom(activity);
        progressDialogCustom.setCancelable(false);
        // The dialog is always created and given its message even when it is not shown, so
        // onPostExecute always finds it non-null.
        progressDialogCustom.setMessage(getProgressDialogFilterMessage(postJson));
        if(displayProgress) {
            progressDialogCustom.show();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialogCustom != null) {
            if (progressDialogCustom.isShowing()) {
                progressDialogCustom.dismiss();
            }
        }
        callback.onCompetitiveDataFetched(result);
    }

    @Override
    protected String doInBackground(String... arg0) {
        String response = "";
        System.gc();
        PrintLog.print(DEBUG_TAG, url);
        HttpPost httppost = new HttpPost(url);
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
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String bufferedStrChunk = null;
            // readLine strips line breaks and the chunks are joined with nothing between them, so
            // a multi-line body arrives as a single line.
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                response += bufferedStrChunk;
            }
            PrintLog.print(DEBUG_TAG, "sucess on :" + url);
            return response;
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "exception on async " +e.toString() );
            return "";
        }
    }

    /**
     * Example: [{"Key":"Make","Value":"Ford"}] gives "Loading ...\nFiltered by\nMake: Ford"; an
     * empty array gives just "Loading ...", and so does an empty string, for which Gson returns
     * null.
     */
    private String getProgressDialogFilterMessage(String postJsonString) {
        String result = "Loading ...";
        Gson gson = new Gson();
        ArrayList<PostJsonObject> postJsonObjectArrayList = gson.fromJson(postJsonString, new
                TypeToken<ArrayList<PostJsonObject>>() {
                }.getType());
        if(postJsonObjectArrayList != null) {
            if(postJsonObjectArrayList.size() > 0) {
                result += "\nFiltered by";
                for(PostJsonObject postJsonObject : postJsonObjectArrayList) {
                    result += "\n" + postJsonObject.Key + ": " + postJsonObject.Value;
                }
            }
        }
        return result;
    }

    public interface OnCompetitiveDataFetched {
        public void onCompetitiveDataFetched(String result);
    }
}
