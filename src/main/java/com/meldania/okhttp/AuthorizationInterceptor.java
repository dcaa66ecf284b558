/*
 * Implements OkHttp's Interceptor hook, which is invoked for each call passing through a client's
 * interceptor chain.
 */
package com.meldania.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AuthorizationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;

    }
}
