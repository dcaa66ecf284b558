/*
 * Sends vehicle-add and color requests to REST endpoints with a token header and reports the
 * outcome as a JSON string with statusCode, response and responseBody fields. A 405 status is
 * handled apart, with the server's message read from a Response header. The remaining methods
 * build SOAP envelopes from string pieces and post them, keeping the last response in a static
 * field.
 */
package com.meldania.webservices;

import android.util.Log;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CvdWesSrvicesCall {

    // WEB SERVICE Methods

    private static String METHOD_NAME = "";
    /**
     * Used as the xmlns value of the method element built by methodNamePrefix.
     */
    private static String SOAP_ACTION_Prefix = "http://DealerSpecialties.com/";
    private static String URL = "";
    private static String NAMESPACE = "api.vehicledata.com";
    private static String SOAP_ACTION = "";

    /**
     * jsonObject is already serialized JSON text and is posted as the UTF-8 body. The return is
     * always a JSON string with statusCode, response and responseBody, even when the request
     * fails.
     */
    public static String AddVehicleByToken(String strToken,String jsonObject)
    {

        HttpResponse response= null;
        // Stays 0 if the request throws before a status is read, which also keeps responseBody
        // empty.
        int statusCode=0;
        String requestBody = "";
        String requestResponse = "";
        String url = BuildConfig.SERVER + "Vehicle/Add";
        try {
            final HttpClient client = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            final HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(jsonObject.toString(),"UTF-8"));
            post.setHeader("Content-Type",
                    "application/json; charset=UTF-8");
            post.setHeader("Authorization", "Token " + strToken);
            post.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            response = client.execute(post);
            statusCode = response.getStatusLine().getStatusCode();
            Log.d("statusCode:",statusCode+"");
            requestBody = EntityUtils.toString(response.getEntity());
            Log.d("AddVehicleByToken URL", url);
        } catch (Exception e) {

            e.printStackTrace();
            // Marks a failure in the try; the 405 branch below may still replace it if the status
            // had already been read.
            requestResponse = "Error";
        }
        // On 405 the message is taken from the Response header; if that header is absent the
        // lookup on null throws and response becomes empty.
        if(statusCode == 405){
            try{
                requestResponse = response.getFirstHeader("Response").getValue();
                Log.d("AddVehicleByToken requestResponse", requestResponse);
            }catch (Exception e){
                requestResponse = "";
                e.printStackTrace();
            }
        }
        Log.d("AddVehicleByToken requestResponse", requestResponse);

        JSONObject resultJSON = new JSONObject();
        try {
            resultJSON.put("statusCode", statusCode+"");
            resultJSON.put("response",requestResponse);
            // Only a 200 passes the body on; e.g. a 201 gives statusCode "201", response "" and
            // responseBody "".
            if(statusCode==200) {
                resultJSON.put("responseBody", requestBody);
            }else{
                resultJSON.put("responseBody", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJSON.toString();
    }

    /**
     * Fetches the color data for colorId and wraps it like AddVehicleByToken, except that response
     * is always empty and both an exception and a 405 return a bare empty string instead of JSON.
     */
    public static String ColorsAddToInventory(String strToken,String colorId)
    {
        String url = BuildConfig.SERVER + "Provider/Colors/"+colorId;
        String result = "";
        int statusCode = 0;
        HttpClient client = null;
        BufferedReader reader = null;
        PrintLog.print("ColorsAddToInventoy",url);
        try
        {
            client = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            final HttpGet get = new HttpGet(url);

            get.setHeader("Content-Type",
                    "application/json; charset=UTF-8");
            get.setHeader("cache", "false");
            get.setHeader("userAgent", "Fiddler");
            get.setHeader("Authorization", "Token " + strToken);
            get.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            final HttpResponse response = client.execute(get);
            InputStream responseContent = response.getEntity().getContent();
            // The whole body is read before the status is checked, and line breaks are dropped
            // because lines are concatenated directly.
            reader = new BufferedReader(new InputStreamReader(
                    responseContent, "UTF-8"));
            String line="";
            while ((line = reader.readLine()) != null)
            {
                result+=line;
            }
            statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == 405){
                try{
                    String requestResponse = response.getFirstHeader("Response").getValue();
                    Log.d("AddVehicleByToken requestResponse", requestResponse);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // This early return still runs the finally block, so the reader is closed and the
                // connection manager shut down.
                return "";
            }
                PrintLog.print("ColorsAddToInventory", result);
        } catch (Exception e)
        {
            e.printStackTrace();
            PrintLog.print("ColorsAddToInventory", "Error 405: ");
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        JSONObject resultJSON = new JSONObject();
        try {
            resultJSON.put("statusCode", statusCode+"");
            resultJSON.put("response", "");
            if(statusCode==200) {
                resultJSON.put("responseBody", result);
            }else{
                resultJSON.put("responseBody", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJSON.toString();
    }
    /**
     * Opens a SOAP 1.1 envelope and body; envelopeEnd closes them, and any content must go between
     * the two.
     */
    public static String envelopeBegin() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        buffer
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        buffer.append("<soap:Body>");
        return buffer.toString();
    }

    public static String envelopeEnd() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("</soap:Body>");
        buffer.append("</soap:Envelope>");
        return buffer.toString();
    }

    /**
     * The element name is the argument and the namespace comes from SOAP_ACTION_Prefix. The
     * closing tag in methodNameEnd must be given the same name for the tags to match.
     */
    public static String methodNamePrefix(String SoapAction_Param) {
        StringBuffer buffer = new StringBuffer();
        // The name is inserted without escaping, so it must already be a valid XML element name.
        buffer.append("<").append(SoapAction_Param).append(" xmlns=\""
                + SOAP_ACTION_Prefix + "\">");
        return buffer.toString();
    }

    public static String methodNameEnd(String SoapAction_Param) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("</").append(SoapAction_Param).append(">");
        return buffer.toString();
    }

    /**
     * Used with xmlPostdataEnd and the same name, this wraps a payload as envelopeBegin, method
     * start tag, payload, method end tag, envelopeEnd.
     */
    public static String xmlPostdataPrefix(String SoapAction_Param) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(envelopeBegin());
        buffer.append(methodNamePrefix(SoapAction_Param));
        return buffer.toString();
    }

    public static String xmlPostdataEnd(String SoapAction_Param) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(methodNameEnd(SoapAction_Param));
        buffer.append(envelopeEnd());
        return buffer.toString();
    }

    public static String responseData;

    /**
     * Posts xmlPostdata as a SOAP request and returns the raw response text, or null if building,
     * sending or reading fails; SoapAction_Param becomes the SOAPAction header.
     */
    public static String HttpPostRequest(String LoginUrl, String UrlType,
                                         String SoapAction_Param, String MethodName, String xmlPostdata) {

        /** Create HTTP parameters, such as timeout */
        BasicHttpParams params = new BasicHttpParams();
        // Connect timeout of 15 seconds and read timeout of 35 seconds, both given in
        // milliseconds.
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 35000);
        /** Create a new HttpClient with http params */
        DefaultHttpClient client = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
        // Replaces the client's parameter set with the one holding these timeouts.
        client.setParams(params);
        /** Build the request body */
        StringBuffer buffer = new StringBuffer();
        // The empty appends leave the body equal to xmlPostdata.
        buffer.append("");
        buffer.append(xmlPostdata);
        buffer.append("");

        /** Show the SOAP Request on console */
        Log.i("SOAP Request", "" + buffer.toString());
        Log.i("url", "" + LoginUrl.toString());
        HttpPost post = new HttpPost(LoginUrl);

        post.setHeader("SOAPAction", SoapAction_Param);
        post.setHeader("Content-Type", "text/xml; charset=utf-8");
        post.setHeader("ApplicationType", Constants.DEVICE_TYPE);
        PrintLog.print("HttpPostRequest code ", "executing request code"
                + String.valueOf(post.getRequestLine()));
        /** Add the PostData string as StringEntity */
        String result = null;
        try {
            post.setEntity(new StringEntity(buffer.toString(), "UTF-8"));

            final HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            result = EntityUtils.toString(resEntity, "UTF-8");
            // Static, so it keeps the last successful response across calls and is shared by every
            // caller.
            responseData = result;
            PrintLog.print("HttpPostRequest", "responseData" + result);
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            // The exception is not rethrown; result stays null, or keeps the body if only the
            // shutdown failed.
            PrintLog.print("HttpPostRequest", "Exception");
        }
        return result;
    }
}
