/*
 * Sends blocking HTTP PUT requests that carry an optional UTF-8 JSON body and the shared token and
 * device-type headers. Both static methods build the same request, run it through a new
 * MyHttpClient, and read the body into one String with its line breaks dropped.
 * putHttpRequestWithResponseStatusCode also wraps the body and the HTTP status in an
 * AsyncTaskResult. Unlike the POST helpers, these methods use the URL as given, so spaces are not
 * encoded.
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;

public class PutHttpRequest {
    private static final String DEBUG_TAG = "PutHttpRequest";

    public PutHttpRequest() {
    }

    /**
     * Returns the joined body whatever the status, so a caller cannot tell a 4xx reply from a
     * success by the return value alone.
     */
    public static String putHttpRequest(String url, String jsonString) throws Exception {
        PrintLog.print(DEBUG_TAG, "Put: " + url);
        PrintLog.print(DEBUG_TAG, "Put: jsonString " + jsonString);
        long startTime = System.nanoTime();
        HttpPut httpPut = new HttpPut(url);
        // A null jsonString sends a PUT with no entity, while an empty string sends an empty body.
        if (jsonString != null)
            httpPut.setEntity(new StringEntity(jsonString, "UTF-8"));
        httpPut.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpPut.setHeader("Accept", "application/json");
        httpPut.setHeader("Authorization", "Token " + Constants.userToken);
        httpPut.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        StringBuilder str = new StringBuilder();
        // execute runs inside the try, so the connection manager is shut down even when the
        // request fails. The nested finally closes the reader before that happens.
        try {
            HttpResponse response = httpClient.execute(httpPut);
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
        // The nanosecond difference divided by 1,000,000 is logged as milliseconds in a double, so
        // 12,345,678 ns prints as 12.345678.
        PrintLog.print(DEBUG_TAG, "Success(Fetched In: " + ((double) (endTime - startTime) / (double) 1000000) + " " +
                url);
       PrintLog.print(DEBUG_TAG, "Put: resultJson " + str.toString());
        return str.toString();
    }

    /**
     * Static like putHttpRequest, so it needs no instance, but each call still creates its own
     * HTTP client.
     */
    public static AsyncTaskResult<String> putHttpRequestWithResponseStatusCode(String url, String jsonString) throws Exception {
        PrintLog.print(DEBUG_TAG, "Put: " + url);
        PrintLog.print(DEBUG_TAG, "Put: jsonString " + jsonString);
        long startTime = System.nanoTime();
        HttpPut httpPut = new HttpPut(url);
        if (jsonString != null)
            httpPut.setEntity(new StringEntity(jsonString, "UTF-8"));
        httpPut.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpPut.setHeader("Accept", "application/json");
        httpPut.setHeader("Authorization", "Token " + Constants.userToken);
        httpPut.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        HttpResponse response = httpClient.execute(httpPut);
        InputStream in = response.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder str = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
        } finally {
            // Closing the reader and shutting down the connection manager share one finally block,
            // and reader.close runs first.
            reader.close();
            httpClient.getConnectionManager().shutdown();
        }
        long endTime = System.nanoTime();
        PrintLog.print(DEBUG_TAG, "Success(Fetched In: " + ((double) (endTime - startTime) / (double) 1000000) + " " +
                url);
        PrintLog.print(DEBUG_TAG, "Put: resultJson " + str.toString());
        AsyncTaskResult<String> asyncTaskResult = new AsyncTaskResult<>();
        try {
            // error is false whenever the setters succeed, whatever the HTTP status; a 409 reply
            // returns error false and responseCode 409.
            asyncTaskResult.setError(false);
            asyncTaskResult.setResult(str.toString());
            asyncTaskResult.setResponseCode(response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, e.toString());
            asyncTaskResult.setResponseCode(response.getStatusLine().getStatusCode());
            asyncTaskResult.setError(true);
            asyncTaskResult.setException(e);
        }
        return asyncTaskResult;
    }
}
