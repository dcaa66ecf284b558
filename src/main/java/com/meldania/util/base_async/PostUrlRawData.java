/*
 * Sends blocking HTTP POST requests with a body declared as JSON and the shared token headers, and
 * returns the response body as one String. postDataJson and postDataJsonWithStatusCode send the
 * given string as the body, and the second also wraps the body and the HTTP status in an
 * AsyncTaskResult. postDataAuctionString first turns a JSON array of Key/Value objects into a
 * quoted, pipe-separated string through formatJsonIntoAuctionPostObject, and posts that string
 * instead. Each method percent-encodes spaces in the URL, creates its own MyHttpClient, and shuts
 * that client's connection manager down after reading.
 */
package com.meldania.util.base_async;

import com.meldania.IVMApplication;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieve and return the raw data from the passed in URL.
 * Only "POST" type requests.
 */
public class PostUrlRawData {

    private static final String DEBUG_TAG = "PostUrlRawData";

    public PostUrlRawData() {
    }

    public String postDataJson(String url, String jsonString) throws Exception {
        PrintLog.print(DEBUG_TAG, "Fetching: url " + url);
        PrintLog.print(DEBUG_TAG, "Fetching: jsonString " + jsonString);
        // Only spaces are percent-encoded, so "a b/c d" becomes "a%20b/c%20d". Any other character
        // that needs encoding passes through unchanged.
        url = url.replace(" ", "%20");
        long startTime = System.nanoTime();
        HttpPost httpPost = new HttpPost(url);
        // A null jsonString sends the POST with no body, but the JSON Content-Type header is still
        // set.
        if (jsonString != null)
            httpPost.setEntity(new StringEntity(jsonString, "UTF-8"));


        httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Authorization", "Token " + Constants.userToken);
        httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        StringBuilder str = new StringBuilder();
        // The outer try puts execute inside the block whose finally shuts the connection manager
        // down, so the client is released even when the request itself throws. The inner finally
        // closes the reader first.
        try {
            HttpResponse response = httpClient.execute(httpPost);
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
            } finally {
                reader.close();
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        long endTime = System.nanoTime();
        PrintLog.print(DEBUG_TAG, "Success(Fetched In: " + ((double) (endTime - startTime) / (double) 1000000) + " " +
                url);
        PrintLog.print(DEBUG_TAG, "Success(resultJson: " + str.toString());
        return str.toString();
    }

    public String postDataAuctionString(String url, String jsonString) throws Exception {
        PrintLog.print(DEBUG_TAG, "Fetching: url " + url);
        PrintLog.print(DEBUG_TAG, "Fetching: jsonString " + jsonString);
        // The incoming JSON is replaced by the formatted string, so the body actually sent is
        // something like "a:1|b:2", surrounding quotes included, and not the JSON array. Malformed
        // input becomes an empty string.
        jsonString = formatJsonIntoAuctionPostObject(jsonString);
        PrintLog.print(DEBUG_TAG, "Fetching: jsonString " + jsonString);
        url = url.replace(" ", "%20");
        String resultJson = "";
        long startTime = System.nanoTime();
        HttpPost httpPost = new HttpPost(url);
        // formatJsonIntoAuctionPostObject returns a String on every path that returns, so a body
        // is always attached here, even if it is empty.
        if (jsonString != null)
            httpPost.setEntity(new StringEntity(jsonString, "UTF-8"));
        httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Authorization", "Token " + Constants.userToken);
        httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        HttpResponse response = httpClient.execute(httpPost);
        InputStream in = response.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder str = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
        } finally {
            reader.close();
            httpClient.getConnectionManager().shutdown();
        }
        long endTime = System.nanoTime();
        PrintLog.print(DEBUG_TAG, "Success(Fetched In: " + ((double) (endTime - startTime) / (double) 1000000) + " " +
                url);
        resultJson = str.toString();
        PrintLog.print(DEBUG_TAG, "Fetching: resultJson " + resultJson);
        return resultJson;
    }

    /**
     * Turns a JSON array of Key/Value objects into a quoted "Key:Value|Key:Value" string.
     */
    private String formatJsonIntoAuctionPostObject(String string) {
        String result = "";
        try {
            // Any JSONException, whether from input that cannot be parsed or from an element that
            // lacks Key or Value, throws away the partial result and returns "" instead of a
            // quoted string.
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                result += jsonObject.getString("Key") + ":" + jsonObject.getString("Value");
                // The separator is added after every element except the last, so
                // [{Key:a,Value:1},{Key:b,Value:2}] gives a:1|b:2. An empty array gives nothing
                // between the quotes.
                if (i != jsonArray.length() - 1) {
                    result += "|";
                }
            }
            // '"' is a char, but concatenating it with the String makes the whole expression a
            // String, so the result is wrapped in literal double quotes, for example "a:1|b:2".
            return '"' + result + '"';
        } catch (JSONException e) {
            return "";
        }
    }

    public AsyncTaskResult<String> postDataJsonWithStatusCode(String url, String jsonString) throws Exception {
        PrintLog.print(DEBUG_TAG, "Fetching: url " + url);
        PrintLog.print(DEBUG_TAG, "Fetching: jsonString " + jsonString);
        url = url.replace(" ", "%20");
        long startTime = System.nanoTime();
        HttpPost httpPost = new HttpPost(url);
        if (jsonString != null)
            httpPost.setEntity(new StringEntity(jsonString, "UTF-8"));


        httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Authorization", "Token " + Constants.userToken);
        httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        HttpResponse response = httpClient.execute(httpPost);
        InputStream in = response.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder str = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
        } finally {
            reader.close();
            httpClient.getConnectionManager().shutdown();
        }
        long endTime = System.nanoTime();
        PrintLog.print(DEBUG_TAG, "Success(Fetched In: " + ((double) (endTime - startTime) / (double) 1000000) + " " +
                url);
        PrintLog.print(DEBUG_TAG, "Success(resultJson: " + str.toString());
        AsyncTaskResult<String> asyncTaskResult = new AsyncTaskResult<>();
        try {
            // error is set to false even for non-2xx responses, and the HTTP status is available
            // only through responseCode; a 500 reply gives error false and responseCode 500.
            asyncTaskResult.setError(false);
            asyncTaskResult.setResult(str.toString());
            asyncTaskResult.setResponseCode(response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            // The catch records the status together with the exception and marks the result as an
            // error.
            asyncTaskResult.setResponseCode(response.getStatusLine().getStatusCode());
            asyncTaskResult.setError(true);
            asyncTaskResult.setException(e);
        }
        return asyncTaskResult;
    }
}
