/*
 * OkHttp interceptor that adds "Authorization: Token <userToken>" to outgoing requests and logs
 * how long each response took. Any URL that contains a skip fragment (here only User/Token/)
 * passes through unchanged. The token is read from Constants on every call, so a token set later
 * applies to the requests that follow.
 */
package com.meldania.rest.interceptors;

import android.support.annotation.Nullable;

import com.meldania.util.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class AccessTokenInterceptor implements Interceptor
{
    /**
     * Matching is by substring, so a URL such as .../api/User/Token/refresh is skipped as well.
     */
    private final List<String> skipUrls = new ArrayList<>();

    public AccessTokenInterceptor()
    {
        skipUrls.add("User/Token/");
    }

    @Override
    @Nullable
    public Response intercept(Chain chain) throws IOException
    {
        Request original = chain.request();
        String url = original.url().toString();

        for (String urlEndpoint : skipUrls) {
            if (url.contains(urlEndpoint)) {
                Timber.d("\"skip url\" detected: %s", url);
                return chain.proceed(original);
            }
        }

        Timber.d("adding access token to request: %s", original.url());

        Headers headers = original.headers().newBuilder()
                .add("Authorization", "Token " + Constants.userToken).build();

        long t1 = System.nanoTime();

        Response response = chain.proceed(chain.request().newBuilder().headers(headers).build());

        long t2 = System.nanoTime();

        if (response == null) {
            Timber.d("Received no response");
        } else {
            // The elapsed nanoseconds are divided by 1e6 to give milliseconds; for example,
            // 2500000 ns logs as 2.5ms.
            Timber.d("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers());
        }
        return response;
    }
}
