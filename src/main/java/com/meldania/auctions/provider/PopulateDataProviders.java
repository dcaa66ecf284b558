/*
 * Fetches an appraisal's data providers from the server, merges them into the shared
 * Constants.DataProvider list, then starts one details request per provider. populateDataProviders
 * runs GetAvailableDataProviderKeysInternal, whose AsyncTask GETs and parses the list with Jackson
 * and hands it to the onResultPostExecute hook on the UI thread. The override then starts a
 * GetDataProviderDetails task for each provider type. That task may return a cached entry from
 * Constants.DataProviderDetails instead of calling the server. Both tasks read and write static
 * Constants fields from background threads.
 */
package com.meldania.auctions.provider;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.appraisal.DataProviderWrapper;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class PopulateDataProviders
{
    private static final String DEBUG_TAG = "PPDDebugLog";
    /**
     * Used in the URL path of both the list request and every details request.
     */
    private String appraisalKey;

    public PopulateDataProviders(String appraisalKey)
    {
        this.appraisalKey = appraisalKey;
    }

    /**
     * Returns at once, because the work runs on an AsyncTask. Like any AsyncTask start, it must be
     * called on the UI thread.
     */
    public void populateDataProviders()
    {

        GetAvailableDataProviderKeysInternal task = new GetAvailableDataProviderKeysInternal(appraisalKey);
        task.execute();
    }

    /**
     * Non-static so that onResultPostExecute can read the outer appraisalKey for each details
     * task.
     */
    class GetAvailableDataProviderKeysInternal extends GetAvailableDataProviderKeys
    {
        public GetAvailableDataProviderKeysInternal(String appraisalKey)
        {
            super(appraisalKey);
        }

        @Override
        protected void onResultPostExecute(DataProviderWrapper result)
        {
            // Called on the UI thread. When edits were merged, some entries are the cached edited
            // providers, and each of them also gets a details request.
            for (DataProvider dataProvider : result)
            {
                // The provider type is the key for the details URL and for matching cached
                // details.
                Integer key = dataProvider.getProviderType();
                PrintLog.print(DEBUG_TAG, "KEY: " + key);

                // Each provider gets its own task instance, and the code never waits for them to
                // finish.
                GetDataProviderDetails getDataProviderDetails = new GetDataProviderDetails(key, PopulateDataProviders.this.appraisalKey);
                getDataProviderDetails.execute();
            }
        }
    }

    /**
     * Works as a template: callers subclass it and override the two empty hooks, which run on the
     * UI thread around the request.
     */
    public static class GetAvailableDataProviderKeys
    {
        private String appraisalKey;
        public GetAvailableDataProviderKeys(String appraisalKey)
        {
            this.appraisalKey = appraisalKey;
        }

        protected void onPreResultExecute()
        {

        }

        protected void onResultPostExecute(DataProviderWrapper result)
        {

        }

        /**
         * Builds a fresh AsyncTask on every call, since an AsyncTask instance can run only once.
         */
        public void execute()
        {
            (new AsyncTaskGetDataProviderKeys()).execute();
        }

        class AsyncTaskGetDataProviderKeys extends AsyncTask<Object, Object, DataProviderWrapper>
        {

            protected void onPreExecute()
            {
                GetAvailableDataProviderKeys.this.onPreResultExecute();
            }

            @Override
            protected DataProviderWrapper doInBackground(Object... params)
            {
                // For example, appraisalKey "A1" and lot key L give SERVER followed by
                // "provider/Auction/A1/L".
                String container = BuildConfig.SERVER + "provider/Auction/" + appraisalKey + "/" + Constants.SELECTED_DEALER_LOTKEY;
                PrintLog.print(DEBUG_TAG, container);

                String token = Constants.userToken;
                // This wrapper is returned unchanged if the request or parsing throws.
                DataProviderWrapper dataProviderWrapper = new DataProviderWrapper();

                try
                {
                    // instantiates httpclient to make request
                    MyHttpClient defaultHttpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());

                    // GET request for the available providers
                    HttpGet httpPost = new HttpGet(container);

                    httpPost.setHeader("contentType", "application/json; charset=UTF-8");
                    httpPost.setHeader("cache", "false");
                    httpPost.setHeader("userAgent", "Fiddler");
                    httpPost.setHeader("authorization", "Token " + token);
                    httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
                    HttpResponse response = defaultHttpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    InputStream inputStream = httpEntity.getContent();

                    // read the whole response body
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine drops line breaks, so the body is joined into one line, which JSON
                    // parsing does not need.
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    reader.close();
                    String json = sb.toString();

                    ObjectMapper objectMapper = new ObjectMapper();
                    dataProviderWrapper = objectMapper.readValue(json, DataProviderWrapper.class);

                    // When the shared list is empty, it becomes the fresh wrapper object itself,
                    // so later changes to Constants.DataProvider are also seen in the returned
                    // result.
                    if(Constants.DataProvider.size() == 0){
                        Constants.DataProvider = dataProviderWrapper;
                    }else if(Constants.DataProvider.size() > 0){
                        // providers being edited replace the freshly loaded ones at the same position
                        boolean hasEdit = false;
                        // Edits are matched by index. For example, cached [A(edit), B] and fresh
                        // [A', B'] give the result [A, B'], and hasEdit keeps the shared list as
                        // the old [A, B].
                        for(int i = 0; i < Constants.DataProvider.size(); i++){
                            if(Constants.DataProvider.get(i).isEditAuction()){
                                hasEdit = true;
                                dataProviderWrapper.set(i, Constants.DataProvider.get(i));
                            }
                        }
                        if(!hasEdit){
                            // Clearing empties the old list for anything else still holding it
                            // before the field is pointed at the fresh wrapper.
                            Constants.DataProvider.clear();
                            Constants.DataProvider = dataProviderWrapper;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure ends here, so the result is whatever wrapper was assigned before
                    // the throw.
                    e.printStackTrace();
                    PrintLog.print(DEBUG_TAG, "Error 405: " + "");
                }
                return dataProviderWrapper;
            }

            protected void onPostExecute(DataProviderWrapper result)
            {
                GetAvailableDataProviderKeys.this.onResultPostExecute(result);
            }
        }
    }

    /**
     * Fetches the details for one provider type. It is static, so it needs no outer instance.
     */
    public static class GetDataProviderDetails extends AsyncTask<Object, Object, DataProviderDetails>
    {
        private Integer dataProviderKey;
        private String appraisalKey;

        public GetDataProviderDetails(Integer dataProviderKey, String appraisalKey)
        {
            this.dataProviderKey = dataProviderKey;
            this.appraisalKey = appraisalKey;
        }

        @Override
        protected DataProviderDetails doInBackground(Object... params)
        {
            DataProviderDetails dataProviderDetails = new DataProviderDetails();
            // The cache is used only when both shared lists are non-empty and some provider is in
            // edit mode. Then the first cached details with a matching type are returned without a
            // network call. The edit-mode provider need not be the one with this key.
            if(Constants.DataProviderDetails.size() > 0 && Constants.DataProvider.size() > 0) {
                for (int i = 0; i < Constants.DataProvider.size(); i++) {
                    if (Constants.DataProvider.get(i).isEditAuction()) {
                        for (int p = 0; p < Constants.DataProviderDetails.size(); p++) {
                            // Comparing intValue compares the numbers, not the Integer references.
                            if (Constants.DataProviderDetails.get(p).getProviderType().intValue() == dataProviderKey.intValue()) {
                                dataProviderDetails = Constants.DataProviderDetails.get(p);
                                return dataProviderDetails;
                            }
                        }
                    }
                }
            }

            // The path is kept without the server prefix for logging. For example, key 3 and
            // appraisal "A1" give "provider/auction/3/Details/A1".
            String container = "provider/auction/" + dataProviderKey + "/Details/" + appraisalKey;
            PrintLog.print(DEBUG_TAG, container);

            String token = Constants.userToken;


            try
            {
                // instantiates httpclient to make request
                MyHttpClient defaultHttpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());

                // GET request for the provider details
                HttpGet httpPost = new HttpGet(BuildConfig.SERVER + container);

                httpPost.setHeader("contentType", "application/json; charset=UTF-8");
                httpPost.setHeader("cache", "false");
                httpPost.setHeader("userAgent", "Fiddler");
                httpPost.setHeader("authorization", "Token " + token);
                httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);

                HttpResponse response = defaultHttpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                InputStream inputStream = httpEntity.getContent();

                // read the whole response body
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                reader.close();
                String json = sb.toString();

                ObjectMapper objectMapper = new ObjectMapper();
                dataProviderDetails = objectMapper.readValue(json, DataProviderDetails.class);

                PrintLog.print(DEBUG_TAG, "Sucess on " + BuildConfig.SERVER + container);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                PrintLog.print(DEBUG_TAG, "Error 405: " + "");
            }

            // If the request or parsing failed, this is the freshly constructed
            // DataProviderDetails.
            return dataProviderDetails;
        }

        /**
         * Empty, so this class itself does nothing with the fetched details.
         */
        @Override
        protected void onPostExecute(DataProviderDetails result)
        {
        }
    }
}
