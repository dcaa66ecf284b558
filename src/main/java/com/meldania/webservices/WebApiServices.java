/*
 * Sends HTTP requests to the server configured in BuildConfig.SERVER and turns the JSON replies
 * into franchise, dealer and default-selection lists. The GET helpers add a "Token <token>"
 * authorization header, read the whole body as a string and return an empty string on any
 * exception. The list fetchers pass that string to org.json; any parse error is caught, so callers
 * get a list rather than an exception. The PUT and POST helpers return the HTTP status code, with
 * 400 when the request fails before a status is read. Each request builds its own MyHttpClient and
 * shuts down that client's connection manager in finally, so nothing is shared between calls.
 */
package com.meldania.webservices;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.ivmdata.DealerBasicInfoData;
import com.meldania.ivmdata.FranchiseDetailsData;
import com.meldania.util.Constants;
import com.meldania.util.LogReport;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods; the sole inputs beyond the arguments are BuildConfig, Constants and the
 * application context taken from IVMApplication.
 */
public class WebApiServices {

    /**
     * GETs Franchise/Get and maps each array element to a FranchiseDetailsData sorted by ascending
     * FranchiseNumber. A failed call yields "", which new JSONArray rejects, so the caller gets an
     * empty list; a bad element partway through leaves the entries parsed so far, unsorted.
     */
    public static List<FranchiseDetailsData> GetFranchiseListApi(String userToken) {
        String urlGetFranchises = BuildConfig.SERVER+"Franchise/Get";
        PrintLog.print("GetFranchiseListApi", "GetFranchiseListApi url " + urlGetFranchises);
        String apiCallResponse = getRestApiCall(userToken, urlGetFranchises);

        List<FranchiseDetailsData> dealerListTemp = new ArrayList<FranchiseDetailsData>();
        try {

            JSONArray responseArray = new JSONArray(apiCallResponse);
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject obj = responseArray.getJSONObject(i);
                String name = obj.getString("FranchiseName").toString();
                String franchiseKey = obj.getString("FranchiseKey").toString();
                // getInt throws JSONException when the key is missing or not numeric, which ends
                // the loop through the catch below.
                int franchiseNumber = obj.getInt("FranchiseNumber");
                dealerListTemp.add(new FranchiseDetailsData(name, franchiseKey, franchiseNumber));
                PrintLog.print("Franchise", "franchiseName " + name);

            }
            Collections.sort(dealerListTemp, new Comparator<FranchiseDetailsData>() {
                @Override
                public int compare(FranchiseDetailsData f1, FranchiseDetailsData f2) {
                    // Three-way comparison rather than subtraction, so it cannot overflow; numbers
                    // 3 and 7 give -1. Equal numbers keep their response order because
                    // Collections.sort is stable.
                    return f1.getFranchiseNumber() < f2.getFranchiseNumber() ? -1 : f1.getFranchiseNumber() > f2.getFranchiseNumber() ? 1 : 0;
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dealerListTemp;


    }

    /**
     * Same parsing and sorting as GetFranchiseListApi, applied to a response string the caller
     * already holds.
     */
    private static List<FranchiseDetailsData> getFranchiseParsedData(String apiCallResponse) {

        List<FranchiseDetailsData> dealerListTemp = new ArrayList<FranchiseDetailsData>();
        try {

            JSONArray responseArray = new JSONArray(apiCallResponse);
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject obj = responseArray.getJSONObject(i);
                String name = obj.getString("FranchiseName").toString();
                String franchiseKey = obj.getString("FranchiseKey").toString();
                int franchiseNumber = obj.getInt("FranchiseNumber");
                dealerListTemp.add(new FranchiseDetailsData(name, franchiseKey, franchiseNumber));
                PrintLog.print("Franchise", "franchiseName " + name);

            }
            Collections.sort(dealerListTemp, new Comparator<FranchiseDetailsData>() {
                @Override
                public int compare(FranchiseDetailsData f1, FranchiseDetailsData f2) {
                    return f1.getFranchiseNumber() < f2.getFranchiseNumber() ? -1 : f1.getFranchiseNumber() > f2.getFranchiseNumber() ? 1 : 0;
                }
            });


            // The return sits inside the try, so the list comes back only when every element
            // parsed; any JSONException falls through to null.
            return dealerListTemp;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The key is appended to the path as given, with no encoding here; key "ABC" gives SERVER +
     * "dealer/Franchise/ABC". Failure handling matches GetFranchiseListApi: an empty or partial
     * list.
     */
    public static List<DealerBasicInfoData> GetDealerListApi(String userToken, String franchiseTypeKey) {
        String urlGetDealer = BuildConfig.SERVER+"dealer/Franchise/";
        String dealerUrl = urlGetDealer + franchiseTypeKey;
        String apiCallResponse = getRestApiCall(userToken, dealerUrl);

        List<DealerBasicInfoData> dealerListTemp = new ArrayList<DealerBasicInfoData>();
        try {

            JSONArray responseArray = new JSONArray(apiCallResponse);
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject obj = responseArray.getJSONObject(i);
                String name = obj.getString("DealerName").toString();
                String dealerLotKey = obj.getString("DealerLotKey").toString();
                dealerListTemp.add(new DealerBasicInfoData(dealerLotKey, name));
                PrintLog.print("dealerListTemp", "dealerListTemp " + name);

            }
            Collections.sort(dealerListTemp, new Comparator<DealerBasicInfoData>() {
                @Override
                public int compare(DealerBasicInfoData cateData1, DealerBasicInfoData cateData2) {
                    // Case-insensitive order by dealer name, so "alpha" sorts before "Beta".
                    return cateData1.getDealerName().compareToIgnoreCase(cateData2.getDealerName());
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dealerListTemp;
    }

    /**
     * Public form of the dealer parsing for a response string fetched elsewhere; returns null
     * instead of a partial list when parsing fails.
     */
    public static List<DealerBasicInfoData> getDealerParsedData(String apiCallResponse) {
        List<DealerBasicInfoData> dealerListTemp = new ArrayList<DealerBasicInfoData>();
        try {

            JSONArray responseArray = new JSONArray(apiCallResponse);
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject obj = responseArray.getJSONObject(i);
                String name = obj.getString("DealerName").toString();
                String dealerLotKey = obj.getString("DealerLotKey").toString();
                dealerListTemp.add(new DealerBasicInfoData(dealerLotKey, name));
                PrintLog.print("dealerListTemp", "dealerListTemp " + name);

            }
            Collections.sort(dealerListTemp, new Comparator<DealerBasicInfoData>() {
                @Override
                public int compare(DealerBasicInfoData cateData1, DealerBasicInfoData cateData2) {
                    return cateData1.getDealerName().compareToIgnoreCase(cateData2.getDealerName());
                }
            });


            return dealerListTemp;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads the user's default selection from one JSON object and returns it as name-value pairs,
     * DealerLotKey first and FranchiseKey second. If the call fails the list is empty; if m_Item2
     * is missing the list holds only the DealerLotKey pair, so callers must not assume two
     * entries.
     */
    public static List<NameValuePair> getRecentDefaultDealerFranchise(String token) {

        List<NameValuePair> params = new ArrayList<>();
        // The start and end log lines bracket the network call with timestamps so its duration can
        // be read from the log.
        LogReport.writeLog("Appraisal", "getDealersByToken - GetDefaultDealerFranchise api start : " + Util.getCurrentDateTime());

        String urlGetDefaultDealerFranchise = BuildConfig.SERVER+"User/GetDefaultDealerFranchise";
        String GetAcv5Api_response = getRestApiCall(token, urlGetDefaultDealerFranchise);
        LogReport.writeLog("Appraisal", "getDealersByToken - GetDefaultDealerFranchise api end : " + Util.getCurrentDateTime());
        try {
            JSONObject jsonObjDetailsParser;
            jsonObjDetailsParser = new JSONObject(GetAcv5Api_response);
            String m_Item1 = jsonObjDetailsParser.getString("m_Item1").toString();
            params.add(new BasicNameValuePair("DealerLotKey", "" + m_Item1));
            String m_Item2 = jsonObjDetailsParser.getString("m_Item2").toString();
            params.add(new BasicNameValuePair("FranchiseKey", "" + m_Item2));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }



    /**
     * Reads a UTF-8 stream line by line and appends "\n" after every line, including the last, so
     * "a\nb" comes back as "a\nb\n". Returns "" on any read or encoding error.
     */
    private static String readStream(InputStream is) {
        BufferedReader reader = null;
        String data = "";
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // The stream is closed only when reading succeeds; after an exception it is left open.
            is.close();
            data = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return data;
    }


    /**
     * Core GET used by the list fetchers. The URL is trimmed but not encoded, and the status code
     * is never checked, so an error body from the server is returned as if it were data. Callers
     * cannot tell a failure from an empty body: both give "".
     */
    public static String getRestApiCall(String inputTokenToCall, String url) {
        PrintLog.print("getRestApiCall", "getRestApiCall URL " + url);
        String XML_RESULT = "";

        HttpClient client = null;
        HttpResponse response;
        InputStream istr;


        // The server expects the scheme word "Token" followed by a space before the raw token.
        final String token = "Token " + inputTokenToCall;

        try {

            String host = BuildConfig.HOST_NAME.toString();
            String newUrl = url.trim();
            // A new client per call; the finally block shuts it down, so no connection is reused
            // across calls.
            client = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            HttpGet httpget = new HttpGet(newUrl);

            httpget.setHeader("ContentType", "application/json; charset=UTF-8");
            httpget.setHeader("cache", "false");
            httpget.setHeader("host", host);
            httpget.setHeader("userAgent", "Fiddler");
            httpget.setHeader("authorization", token);
            httpget.setHeader("contentLength", "0");
            httpget.setHeader("accept", "application/json");
            httpget.setHeader("ApplicationType", Constants.DEVICE_TYPE);

            response = client.execute(httpget);
            HttpEntity httpEntity = response.getEntity();
            // getEntity returns null for a reply without a body; the resulting
            // NullPointerException is caught below and the method returns "".
            istr = httpEntity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    istr, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            PrintLog.print("Exception", "Exception x1");
            PrintLog.print("Exception", "Exception x2");
            // readLine strips line terminators and nothing is put back, so multi-line bodies are
            // joined; JSON parsing is unaffected.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            PrintLog.print("Exception", "Exception x3");
            istr.close();
            PrintLog.print("Exception", "Exception x4");
            XML_RESULT = sb.toString();
            PrintLog.print("Exception", "Exception x5");
        } catch (Exception e) {
            XML_RESULT = "";
            PrintLog.print("Exception", "Exception 5aaaa" + e.toString());
        } finally {
            // The client is null only when creating it or reading HOST_NAME threw, which happens
            // before any connection exists.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return XML_RESULT;
    }


    /**
     * PUTs the JSON array as a UTF-8 body and returns the status code. Spaces in the URL become
     * %20; no other character is encoded.
     */
    public static int putRestApiCall(String inputTokenToCall, String url,
                                     JSONArray objArray) {

        final String token = "Token " + inputTokenToCall;
        PrintLog.print("putRestApiCall", "URL " + url.toString());
        PrintLog.print("putRestApiCall", "objArray " + objArray.toString());
        HttpClient client;
        HttpResponse response;
        HttpEntity entity;
        // 400 is what callers get when execute throws, which they cannot tell apart from a real
        // 400 reply.
        int statusCode = 400;

        // Created outside the try, so a constructor failure propagates to the caller instead of
        // returning 400.
        client = new MyHttpClient(
                IVMApplication.getInstance()
                        .getApplicationContext());
        url = url.replaceAll(" ", "%20");

        HttpPut httpPost = new HttpPut(url);

        try {
            StringEntity stringEntity = new StringEntity(
                    objArray.toString(), "UTF-8");

            httpPost.setEntity(stringEntity);

            httpPost.setHeader("authorization", token);
            httpPost.setHeader("Content-type",
                    "application/json; charset=utf-8");
            httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);

            response = client.execute(httpPost);
            entity = response.getEntity();
            // The status is read before the body is logged, so an exception while logging the body
            // still returns the real status.
            statusCode = response.getStatusLine().getStatusCode();
            PrintLog.print("putRestApiCall", "statusCode " + statusCode);
            // EntityUtils.toString consumes the whole entity before the connection manager is shut
            // down in finally.
            PrintLog.print("putRestApiCall", "response " + EntityUtils.toString(entity).toString());

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return statusCode;
    }

    /**
     * Same request as the array overload but with a single JSON object body; the response body is
     * neither read nor logged.
     */
    public static int putRestApiCall(String inputTokenToCall, String url,
                                     JSONObject updateOnboardingObj) {

        final String token = "Token " + inputTokenToCall;

        HttpClient client;
        HttpResponse response;
        int statusCode = 400;

        client = new MyHttpClient(
                IVMApplication.getInstance()
                        .getApplicationContext());
        url = url.replaceAll(" ", "%20");

        HttpPut httpPost = new HttpPut(url);

        try {
            StringEntity stringEntity = new StringEntity(
                    updateOnboardingObj.toString(), "UTF-8");

            httpPost.setEntity(stringEntity);

            httpPost.setHeader("authorization", token);
            httpPost.setHeader("Content-type",
                    "application/json; charset=utf-8");
            httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);

            response = client.execute(httpPost);

            statusCode = response.getStatusLine().getStatusCode();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return statusCode;
    }


    /**
     * Puts the VIN into the Provider/Titanium/{0} path via MessageFormat and returns the raw
     * reply, or "" on any failure. The VIN is inserted as given, without encoding.
     */
    public static String getDecodeDataByTokenFromWebAPI(String vinNumber, String userToken) {
        String decodeByTokenURL;
        decodeByTokenURL = BuildConfig.SERVER + MessageFormat.format("Provider/Titanium/{0}", vinNumber);
        PrintLog.print("Vin scan decode URL", "Vin scan decode URL " + decodeByTokenURL);
        String vinDecodeResponse = getRestApiCallResponseXML(userToken, decodeByTokenURL, "application/json");
        PrintLog.print("Vin scan decode response", "Vin response " + vinDecodeResponse);
        return vinDecodeResponse;
    }


    // GET request whose response is accepted in the given media type
    private static String getRestApiCallResponseXML(String inputTokenToCall, String url, String mediaType) {
        PrintLog.print("getRestApiCall", "getRestApiCall URL " + url);
        String XML_RESULT = "";

        HttpClient client = null;
        HttpResponse response;
        InputStream istr;


        final String token = "Token " + inputTokenToCall;

        try {

            String host = BuildConfig.HOST_NAME.toString();
            String newUrl = url.trim();
            client = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            HttpGet httpget = new HttpGet(newUrl);

            // Only three headers are sent here, compared with getRestApiCall's larger set; the
            // Accept value comes from the caller, and the decode call passes application/json.
            httpget.setHeader("Accept", mediaType);
            httpget.setHeader("authorization", token);
            httpget.setHeader("ApplicationType", Constants.DEVICE_TYPE);

            response = client.execute(httpget);
            HttpEntity httpEntity = response.getEntity();
            istr = httpEntity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    istr, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            PrintLog.print("Exception", "Exception x1");
            PrintLog.print("Exception", "Exception x2");
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            PrintLog.print("Exception", "Exception x3");
            istr.close();
            PrintLog.print("Exception", "Exception x4");
            XML_RESULT = sb.toString();
            PrintLog.print("Exception", "Exception x5");
        } catch (Exception e) {
            XML_RESULT = "";
            PrintLog.print("Exception", "Exception 5aaaa" + e.toString());
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return XML_RESULT;
    }

    /**
     * POSTs with no body and returns the status code. The token comes from Constants.userToken at
     * call time rather than from a parameter, so it must be set before this is called. Because the
     * catch assigns 400, the initial 0 is never returned.
     */
    public static int postRestApiCall(String url) {
        HttpPost request;
        HttpClient client = null;
        HttpResponse responseAuthGot;

        // Util.getEncodedURL prepares the URL for the request line, unlike the PUT helpers, which
        // only replace spaces.
        url = Util.getEncodedURL(url);
        request = new HttpPost(url);
        int statusAuthGot = 0;

        try {
            request.setHeader("Content-Type", "application/json; charset=UTF-8");
            request.setHeader("Accept", "application/json");
            request.setHeader("Authorization", "Token " + Constants.userToken);
            request.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            client = new MyHttpClient(
                    IVMApplication.getInstance()
                            .getApplicationContext());
            responseAuthGot = client.execute(request);
            statusAuthGot = responseAuthGot.getStatusLine().getStatusCode();

        } catch (Exception e) {
            statusAuthGot = 400;
        } finally {
            // The client is still null if the exception came from its constructor, so the null
            // check avoids a second exception in finally.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return statusAuthGot;
    }
}
