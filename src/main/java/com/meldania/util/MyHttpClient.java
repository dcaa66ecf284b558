package com.meldania.util;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Apache HTTP client for the web API: plain http and https with the system's trusted
 * certificates, as DefaultHttpClient sets them up.
 */
public class MyHttpClient extends DefaultHttpClient {

    public MyHttpClient(Context context) {
        super();
    }
}
