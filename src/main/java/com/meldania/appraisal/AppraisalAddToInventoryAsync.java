/*
 * Posts one appraisal to the server's add-to-inventory endpoint off the UI thread and reports a
 * message for the user back to the details screen through the callback. The caller passes the
 * appraisal key as the first execute argument. The session token is read from Constants.userToken
 * when the task runs, not when it is created.
 */
package com.meldania.appraisal;

import android.os.AsyncTask;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class AppraisalAddToInventoryAsync extends AsyncTask<String, String, String> {

    private AppraisalDetailsFragment.FragmentCallbackInterface mFragmentCallback;

    public AppraisalAddToInventoryAsync(AppraisalDetailsFragment.FragmentCallbackInterface fragmentCallback) {
        mFragmentCallback = fragmentCallback;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The message is chosen from the status code after the request: 200 gives the success text
        // whatever the header said, 405 keeps the server's "Response" header text, and anything
        // else, including 0 when the request failed, gives "Error".
        String pm = "";
        int statusCode = 0;

        String HOST = BuildConfig.HOST_NAME.toString();
        String endPoint = "Appraisal/" + strings[0] + "/Vehicle";
        String token = Constants.userToken;

        String url = BuildConfig.SERVER + endPoint.trim();
        HttpClient httpClient = null;
        try {
            httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.setHeader("contentType", "application/json; charset=UTF-8");
            httpRequest.setHeader("cache", "false");
            httpRequest.setHeader("host", HOST);
            httpRequest.setHeader("userAgent", "Fiddler");
            httpRequest.setHeader("authorization", "Token " + token);
            httpRequest.setHeader("contentLength", "0");
            httpRequest.setHeader("ApplicationType", Constants.DEVICE_TYPE);

            HttpResponse httpResponse = httpClient.execute(httpRequest);

            statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("statusCode:" + statusCode);
            // If the response has no such header, getFirstHeader returns null and this line
            // throws, so pm becomes "Error". A 200 status read just before still turns it into the
            // success message below.
            pm = httpResponse.getFirstHeader("Response").getValue();

        } catch (Exception e) {
            e.printStackTrace();
            pm = "Error";
        } finally {
            if (httpClient != null) {
                // A new client is built for each task, so its connections are shut down here on
                // every path.
                httpClient.getConnectionManager().shutdown();
            }
        }

        if (statusCode == 200) {
            pm = "Vehicle added to inventory successfully.";
        } else if (statusCode == 405) {
            // keep the message from the "Response" header
        } else {
            pm = "Error";
        }

        return pm;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread, so the callback may update views directly.
        mFragmentCallback.onTaskDone(result);
    }

}
