/*
 * Fetches vehicle lookup lists (years, makes, models, trims, styles) and a design listing from the
 * server with HTTP GET requests. Each list getter builds a "provider/" URL from its arguments,
 * escapes some characters, and passes it to getAddInventoryData. That method sends the request
 * with a "Token " authorization header, reads the body and turns it into a list of strings through
 * getYearArray. getBrochureData sends the same kind of request but returns the raw body text. The
 * static request, response, stream and client fields are reassigned by each request.
 */
package com.meldania.webservices;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class ApprasialWebServices {
    /**
     * Shared by every request in this class: each call to getBrochureData or getAddInventoryData
     * overwrites them, so after a call they hold that call's request, response, body stream and
     * client.
     */
    public static HttpGet get;
    public static InputStream responseContent;
    public static HttpResponse httpResponse;
    public static HttpClient client;

    public ArrayList<String> getYears(String apiKey, String Token) {
        // The key goes into the path, while Token is sent only in the authorization header built
        // by getAddInventoryData.
        String LoginUrl = BuildConfig.SERVER + "provider/" + apiKey + "/Years";
        return getAddInventoryData(LoginUrl, apiKey, Token);
    }

    public ArrayList<String> getMake(String subscriptionId, String uId, String year) {
        String LoginUrl = BuildConfig.SERVER + "provider/" + subscriptionId + "/Makes/" + year;
        // Only spaces are percent-encoded, e.g. a make "Two Words" becomes "Two%20Words"; no other
        // character is escaped.
        String place = LoginUrl.replace(" ", "%20");
        return getAddInventoryData(place, subscriptionId, uId);
    }

    public ArrayList<String> getModel(String subscriptionId, String uId, String year, String makes) {
        String LoginUrl = BuildConfig.SERVER + "provider/" + subscriptionId + "/Models/" + year + "/" + makes;
        String place = LoginUrl.replace(" ", "%20");
        return getAddInventoryData(place, subscriptionId, uId);
    }

    public ArrayList<String> getTrim(String subscriptionId, String uId, String year, String makes, String models) {
        String LoginUrl = BuildConfig.SERVER + "provider/" + subscriptionId + "/Trims/" + year + "/"
                + makes + "/" + models;
        // A model containing & cannot stay in the path, so the path ends in the fixed segments S/S
        // and the model moves to a Model query parameter with & as %26; e.g. year 2015, make X,
        // model "A & B" gives ".../Trims/2015/X/S/S?Model=A%20%26%20B" after the space step.
        if(models.contains("&")){
            String removeNavwithBack = BuildConfig.SERVER + "provider/" + subscriptionId + "/Trims/" + year + "/"
                    + makes + "/S/S?Model=" +models.replace("&", "%26");
            LoginUrl = removeNavwithBack;
        }
        String place = LoginUrl.replace(" ", "%20");
        return getAddInventoryData(place, subscriptionId, uId);
    }

    public ArrayList<String> getStyle(String subscriptionId, String uId, String year, String makes, String models, String trim) {

        String LoginUrl = BuildConfig.SERVER + "provider/" + subscriptionId + "/Styles/" + year + "/"
                + makes + "/" + models + "/" + trim;
        // A trim containing / would add path segments, so it moves to a Trim query parameter with
        // / encoded as %2F.
        if(trim.contains("/")){
            String removeNavwithBack = BuildConfig.SERVER + "provider/" + subscriptionId + "/Styles/" + year + "/"
                    + makes + "/" + models;
            trim = trim.replaceAll("/", "%2F");
            LoginUrl = removeNavwithBack+"?Trim="+trim;
        }
        // This check runs on the trim already changed by the block above, so a trim like "LX/EX+"
        // ends as "LX%2FEX%2B" in a single Trim parameter.
        if(trim.contains("+")){
            String removeNavwithBack = BuildConfig.SERVER + "provider/" + subscriptionId + "/Styles/" + year + "/"
                    + makes + "/" + models;
            trim = trim.replace("+", "%2B");
            LoginUrl = removeNavwithBack+"?Trim="+trim;
        }
        // Runs last and replaces any URL chosen above: the model goes to a Model query parameter
        // after the fixed S/S segments, and Trim is always added as a second parameter, already
        // escaped if either earlier block ran and raw otherwise.
        if(models.contains("&")){
            String removeNavwithBack = BuildConfig.SERVER + "provider/" + subscriptionId + "/Styles/" + year + "/"
                    + makes ;
                    LoginUrl = removeNavwithBack+"/S/S?Model="+models.replace("&", "%26")+"&Trim="+trim;
        }
        // Space encoding is applied after all branches, so it covers path and query parts alike.
        String place = LoginUrl.replace(" ", "%20");
        return getAddInventoryData(place, subscriptionId, uId);
    }
    public String getBrochure() {
        // The lot key comes from shared Constants state and must be set before this call; the
        // result is the unparsed response text.
        String LoginUrl = BuildConfig.SERVER + "Dealer/GetDesigns/" + Constants.SELECTED_DEALER_LOTKEY+"/2";
        return getBrochureData(LoginUrl);
    }
    public String getBrochureData(String url){
        // Unlike getAddInventoryData, the token is read from Constants.userToken instead of being
        // passed in.
        String token = "Token " + Constants.userToken;
        String result = "";
        try {
            String _url = url;
            String _host = BuildConfig.HOST_NAME.toString();
            String _cache = "false";
            String _contentType = "application/json; charset=UTF-8";
            String _contentLength = "0";
            String _userAgent = "Fiddler";
            String _authorization = token;
            client = new MyHttpClient(IVMApplication.getInstance()
                    .getApplicationContext());
            get = new HttpGet(_url);
            get.setHeader("contentType", _contentType);
            get.setHeader("cache", _cache);
            get.setHeader("host", _host);
            get.setHeader("userAgent", _userAgent);
            get.setHeader("authorization", _authorization);
            get.setHeader("contentLength", _contentLength);
            get.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            httpResponse = client.execute(get);
            responseContent = httpResponse.getEntity().getContent();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error get" + e.toString());
            // Any failure while building or executing the request, including a missing entity,
            // returns an empty string.
            return result;
        }

        try {
            // Lines are rejoined with a newline after each, so a non-empty result always ends with
            // a newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseContent, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            responseContent.close();
            result = sb.toString();
            System.out.println("responseContent json" + result.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An encoding or read error also leaves result empty, because it is assigned only after
        // the whole body has been read.
        return result;
    }
    public ArrayList<String> getAddInventoryData(String url, String apiKey, String Token) {
        // The caller's token gets the "Token " prefix placed in the authorization header.
        String token = "Token " + Token;
        ArrayList<String> current = new ArrayList<>();
        try {
            String _url = url;
            String _host = BuildConfig.HOST_NAME.toString();
            String _cache = "false";
            String _contentType = "application/json; charset=UTF-8";
            String _contentLength = "0";
            String _userAgent = "Fiddler";
            String _authorization = token;
            client = new MyHttpClient(IVMApplication.getInstance()
                    .getApplicationContext());
            get = new HttpGet(_url);
            get.setHeader("contentType", _contentType);
            get.setHeader("cache", _cache);
            get.setHeader("host", _host);
            get.setHeader("userAgent", _userAgent);
            get.setHeader("authorization", _authorization);
            get.setHeader("contentLength", _contentLength);
            get.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            httpResponse = client.execute(get);
            responseContent = httpResponse.getEntity().getContent();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error get" + e.toString());
            // Request failures yield an empty list, so callers see the same result as for a server
            // list with no entries.
            return current;
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseContent, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            responseContent.close();
            // Any exception while reading falls to the handlers below and ends in the empty list.
            return getYearArray(sb.toString());
        } catch (UnsupportedEncodingException e) {
            Timber.e(e,"UnsupportedEncodingException at getAddInventoryData API");
        } catch (IOException e) {
            Timber.e(e,"IOException at getAddInventoryData API");
        } catch (NullPointerException e) {
            Timber.e(e,"NullPointerException at getAddInventoryData API");
        } catch (Exception e) {
            Timber.e(e,"Exception at getAddInventoryData API");

        }
        return current;
    }

    public void getDecodeDataByToken() {

    }

    /**
     * Turns JSON array text into a list of its elements as strings, in order, e.g. ["2020","2019"]
     * becomes 2020 then 2019. If the text is not an array, or an element fails part way, the
     * JSONException is caught and the list holds only the elements added before the failure, which
     * may be none.
     */
    public ArrayList<String> getYearArray(String response) {
        ArrayList<String> ll = new ArrayList<>();
        try {
            JSONArray Jarray = new JSONArray(response);
            for (int i = 0; i < Jarray.length(); i++) {
                System.out.println("jsonArray " + Jarray.getString(i).toString());
                ll.add(Jarray.getString(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ll;
    }

}
