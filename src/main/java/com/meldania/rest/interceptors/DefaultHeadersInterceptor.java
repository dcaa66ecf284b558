package com.meldania.rest.interceptors;

import com.meldania.util.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every other HTTP stack of the app sends by hand: "Accept: application/json"
 * and "ApplicationType: <Constants.DEVICE_TYPE>".
 */
public class DefaultHeadersInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("ApplicationType", Constants.DEVICE_TYPE)
                .build();

        return chain.proceed(request);
    }
}
