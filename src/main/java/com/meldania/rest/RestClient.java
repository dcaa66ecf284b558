/*
 * Sends JSON requests to the configured server with Spring's RestTemplate and returns every
 * outcome as an AsyncTaskResult instead of throwing. The get and post methods all call execute.
 * execute checks connectivity first, then builds a fresh RestTemplate with a Jackson converter and
 * a request factory that sets a hostname verifier on HTTPS connections. It adds JSON and
 * authorization headers, appends query placeholders for any URL variables, and maps the response
 * body onto the class given at construction. HTTP error bodies are parsed into ErrorResponse where
 * possible, and other exceptions are kept as they are.
 */
package com.meldania.rest;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.util.Constants;
import com.meldania.util.Network;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

public class RestClient<T extends Serializable>
{
    private final Context context;
    private final Class<T> clazz;

    public RestClient(Context context, Class<T> clazz)
    {
        this.context = context;
        this.clazz = clazz;
    }

    /**
     * Replaces the process-wide default SSLContext with one whose trust managers come from the
     * platform's default keystore. Any failure is only printed.
     */
    public static void trustSelfSignedSSL()
    {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AsyncTaskResult<T> get(String logTag, String urlEndpoint)
    {
        return execute(logTag, HttpMethod.GET, urlEndpoint, null, null);
    }

    public AsyncTaskResult<T> get(String logTag, String urlEndpoint, Map<String, String> urlVariables)
    {
        return execute(logTag, HttpMethod.GET, urlEndpoint, urlVariables, null);
    }

    public AsyncTaskResult<T> post(String logTag, String urlEndpoint, Map<String, String> urlVariables, Object post)
    {
        return execute(logTag, HttpMethod.POST, urlEndpoint, urlVariables, post);
    }

    private AsyncTaskResult<T> execute(String logTag, HttpMethod method, String urlEndpoint,
            Map<String, String> urlVariables, Object post)
    {
        // With no network, returns an error result without making any request. hadError is true
        // here, but the error flag stays false.
        if (!Network.isNetworkAvailable(this.context)) {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setMessage(context.getString(R.string.network_required));
            return new AsyncTaskResult<T>(errorResponse);
        }

        MappingJackson2HttpMessageConverter jsonMessageConverter = new MappingJackson2HttpMessageConverter();
        // This converter handles only application/json bodies.
        jsonMessageConverter.setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_JSON));

        RestTemplate restTemplate = new RestTemplate();
        restTemplate.setRequestFactory(new MySimpleClientHttpRequestFactory(new NullHostnameVerifier()));
        // The converter is appended after the template's default converters, which RestTemplate
        // tries first, in list order.
        restTemplate.getMessageConverters().add(jsonMessageConverter);

        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("cache", "false");
        headers.set("host", BuildConfig.HOST_NAME.toString());
        // The token is read at request time, so a token set after construction is still used.
        headers.set("authorization", ("Token " + Constants.userToken));
        headers.set("ApplicationType", Constants.DEVICE_TYPE);

        // For GET calls post is null, so the entity carries only the headers.
        HttpEntity<?> entity = new HttpEntity<Object>(post, headers);
        String fullUrl = BuildConfig.SERVER + urlEndpoint;

        // Append a URI template placeholder for each variable; RestTemplate expands them
        if (!Util.isNullOrEmpty(urlVariables)) {
            // For example, variables {id=7, page=2} add "?id={id}&page={page}". The order follows
            // the map's iteration order.
            StringBuffer sb = new StringBuffer();
            int i = 0;
            for (Map.Entry<String, String> entry : urlVariables.entrySet()) {
                sb.append(i == 0 ? '?' : '&');
                sb.append(entry.getKey().toString());
                sb.append("=");
                sb.append("{" + entry.getKey().toString() + "}");
                i++;
            }

            fullUrl += sb.toString();
        }
        PrintLog.print(logTag, "URL === " + fullUrl + "");

        AsyncTaskResult<T> result;

        try {
            ResponseEntity<T> responseEntity;
            if (!Util.isNullOrEmpty(urlVariables)) {
                // The same map fills the placeholders, so RestTemplate expands and encodes each
                // value.
                responseEntity = restTemplate.exchange(fullUrl, method, entity, clazz, urlVariables);
            } else {
                responseEntity = restTemplate.exchange(fullUrl, method, entity, clazz);
            }

            if (Log.isLoggable(logTag, Log.INFO)) {
                Log.i(logTag, "request succeeded: " + fullUrl);
            }

            if (Log.isLoggable(logTag, Log.DEBUG)) {
                Log.d(logTag, "result: " + method.name() + " " + responseEntity.getBody());
            }

            result = new AsyncTaskResult<T>(responseEntity.getBody());
            result.setError(false);
        } catch (HttpClientErrorException | HttpServerErrorException e) {
            result = new AsyncTaskResult<T>(e);
            try {

                ObjectMapper mapper = new ObjectMapper();
                ErrorResponse errorResponse = mapper.readValue(e.getResponseBodyAsString(), ErrorResponse.class);

                result.setErrorResponse(errorResponse);
                result.setError(true);
            } catch (Exception ex) {
                Log.e(logTag, "error: " + ex.getMessage(), ex);

                result.setError(true);
            }
        } catch (Exception e) {
            // Any other failure, such as I/O or body conversion, is kept as the exception with the
            // error flag set.
            Log.e(logTag, "error: " + e.getMessage(), e);

            result = new AsyncTaskResult<T>(e);
            result.setError(true);
        }

        return result;
    }

    /**
     * Passes each check to the default verifier that HttpsURLConnection holds at call time.
     */
    public class NullHostnameVerifier implements HostnameVerifier
    {

        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    // https + web service
    public class MySimpleClientHttpRequestFactory extends SimpleClientHttpRequestFactory
    {
        private final HostnameVerifier verifier;

        public MySimpleClientHttpRequestFactory(HostnameVerifier verifier)
        {
            this.verifier = verifier;
        }

        @Override
        protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException
        {
            // Only HTTPS connections get the verifier; plain HTTP connections go straight to the
            // standard preparation.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(this.verifier);
            }
            super.prepareConnection(connection, httpMethod);
        }
    }
}
