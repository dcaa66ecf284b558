/*
 * Performs blocking HTTP GET requests that send JSON headers plus a token read from
 * Constants.userToken, and read the whole response body into one String. Both methods build the
 * request the same way, execute it through a new MyHttpClient made from the application context,
 * and shut that client's connection manager down after reading. getDataWithStatusCode also wraps
 * the body and the HTTP status in an AsyncTaskResult.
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
import org.apache.http.client.methods.HttpGet;

/**
 * Retrieve and return the raw data from the passed in URL.
 * Only "GET" type requests.
 */
public class GetUrlRawData {
    private static final String DEBUG_TAG = "GetUrlRawData";

    public GetUrlRawData() {

    }

    /**
     * Returns the response body with its line breaks removed, because readLine strips the
     * terminators and the lines are appended directly; a body "a\nb" comes back as "ab". The
     * status code is never checked, so an error page's body is returned like any other body.
     */
    public String getData(String url) throws Exception {
        PrintLog.print(DEBUG_TAG, "Fetching: " + url);

        long startTime = System.nanoTime();
        HttpGet httpget = new HttpGet(url);
        httpget.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpget.setHeader("Accept", "application/json");
        // The token is read from the static Constants.userToken on every call, so a change to it
        // applies to the next request without rebuilding anything.
        httpget.setHeader("Authorization", "Token " + Constants.userToken);
        httpget.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        HttpResponse response = httpClient.execute(httpget);
        InputStream in = response.getEntity().getContent();
        // No charset is given here, so the body is decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder str = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
        } finally {
            reader.close();
            // Shutting down the connection manager releases this call's own client, and it runs
            // whether or not reading the body throws.
            httpClient.getConnectionManager().shutdown();
        }
        long endTime = System.nanoTime();
        // The elapsed nanoseconds divided by 1,000,000 give milliseconds, so 2,500,000 ns is
        // logged as 2.5.
        PrintLog.print(DEBUG_TAG, "Success(Fetched In: " + ((double) (endTime - startTime) / (double) 1000000) + " " +
                url);
        return str.toString();
    }

    public AsyncTaskResult<String> getDataWithStatusCode(String url) throws Exception {
        PrintLog.print(DEBUG_TAG, "Fetching: " + url);
        long startTime = System.nanoTime();
        HttpGet httpget = new HttpGet(url);
        httpget.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpget.setHeader("Accept", "application/json");
        httpget.setHeader("Authorization", "Token " + Constants.userToken);
        httpget.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        HttpResponse response = httpClient.execute(httpget);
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
        AsyncTaskResult<String> asyncTaskResult = new AsyncTaskResult<>();
        try {
            // The error flag reflects only exceptions raised while the result is filled, not the
            // HTTP status; a 404 reply still gives error false with responseCode 404.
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
