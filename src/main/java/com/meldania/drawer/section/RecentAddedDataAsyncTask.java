/*
 * Fetches the five most recently created active vehicles for the selected dealer lot from the
 * server's Vehicles endpoint on a background thread, and turns each one into a map of display
 * strings. doInBackground builds the query URL from fields filled in from BuildConfig and
 * Constants when the task is constructed, sends a GET with a token header, and reads the whole
 * response into the static json string. It then walks the response's "Items" array. Each vehicle
 * becomes a HashMap keyed by the TAG_ constants, holding empty strings for null fields, the first
 * photo's URL, and price and mileage run through a US currency formatter. Parsing stops at the
 * first error, and the list built up to that point is returned to onPostExecute.
 */
package com.meldania.drawer.section;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RecentAddedDataAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

    /**
     * Keys of each per-vehicle map in the result list, so whoever reads the list must use these
     * same constants.
     */
    protected static final String TAG_VIN = "Vin";
    protected static final String TAG_T100 = "_t100";
    protected static final String TAG_MAKE = "Make";
    protected static final String TAG_MODEL = "Model";
    protected static final String TAG_YEAR = "Year";
    protected static final String TAG_TRIM = "Trim";
    protected static final String TAG_STYLE= "Style";
    protected static final String TAG_AGE = "Age";
    protected static final String TAG_InteriorColor = "InteriorColor";
    protected static final String TAG_ExternalColor = "ExternalColor";
    protected static final String TAG_STOCK_NUMBER = "StockNumber";
    protected static final String TAG_MILEAGE = "Mileage";
    protected static final String TAG_PRICE = "Price";
    protected static final String TAG_VEHICLE_KEY = "VehicleKey";
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_ARTIST = "artist";
    static final String KEY_DURATION = "duration";
    static final String KEY_SONG = "song";
    static final String KEY_THUMB_URL = "thumb_url";
    /**
     * Static, so these are shared by every instance of the task rather than kept per request.
     */
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    String baseurlsearch = BuildConfig.SERVER + "Vehicles/";
    /**
     * Field initializers read Constants when the task is constructed, so a dealer lot or token
     * that changes afterwards doesn't affect a task already created.
     */
    String dealerLotKey = Constants.SELECTED_DEALER_LOTKEY;
    String url = baseurlsearch + dealerLotKey + "?$inlinecount=allpages&$filter=(VehicleState eq 'Active')";

    /**
     * The filter's opening parenthesis is deliberately left unclosed here; doInBackground appends
     * ")" before adding the top and ordering options.
     */
    String navBarUrl = baseurlsearch + dealerLotKey + "?$inlinecount=allpages&$filter=((VehicleState eq 'Active')";
    String httpHeaderField = BuildConfig.HOST_NAME.toString();
    String dealerToken = Constants.userToken;
    /**
     * The authorization header value is the user token after a "Token " prefix.
     */
    String token = "Token " + dealerToken;
    int startIndex = 0;
    /**
     * Filled by doInBackground and returned as the task's result.
     */
    ArrayList<HashMap<String, String>> vehicleDataList = new ArrayList<HashMap<String, String>>();


    public RecentAddedDataAsyncTask(boolean fragment) {
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
        // The shared loading flag is set before the request starts.
        Constants.loadingMore = true;

        try {
            // The OData-style query asks for the five newest vehicles by DateCreated, e.g.
            // "...(VehicleState eq 'Active')&$top=5&$orderby=DateCreated desc".
            url = navBarUrl + ")" + "&$top=5&$orderby=DateCreated desc";
            // Only spaces are escaped, as %20; the quotes, parentheses and $ signs are sent
            // unchanged.
            url = url.replace(" ", "%20");
            PrintLog.print("search_result_async", url);
            HttpParams httpParams = new BasicHttpParams();
            // The connect timeout is 15 s and the socket read timeout 35 s.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 35000);
            DefaultHttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            httpClient.setParams(httpParams);
            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("ContentType", "application/json; charset=UTF-8");
            httpGet.setHeader("cache", "false");
            httpGet.setHeader("host", httpHeaderField);
            httpGet.setHeader("userAgent", "Fiddler");
            httpGet.setHeader("authorization", token);
            httpGet.setHeader("contentLength", "0");
            httpGet.setHeader("accept", "application/json");
            httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The 8-character buffer is tiny, but it only affects read efficiency, not the text
            // read.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
            // Any JSON or I/O error from here on jumps to the outer catch. Vehicles already added
            // stay in the list, and later ones are skipped.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Items");
            HashMap<String, String> currentVehicle;
            String price = "", formattedPrice = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                // Reset on each pass, so one vehicle's price can't carry over to the next.
                price = "";
                formattedPrice = "";
                JSONObject resultObject = jsonArray.getJSONObject(i);
                // getString throws if Make or Model is missing, which ends the whole loop rather
                // than skipping this vehicle.
                String make = resultObject.getString("Make");
                String model = resultObject.getString("Model");
                String t100 = "";
                try {
                    if (!resultObject.isNull("PhotoData")) {
                        JSONObject photoData = resultObject.getJSONObject("PhotoData");
                        JSONArray photosArray = photoData.getJSONArray("Photos");
                        if (photosArray != null && photosArray.length() > 0) {
                            JSONObject t100Object = photosArray.getJSONObject(0);
                            // Only the first photo's "_m200" value is kept, and it is stored under
                            // TAG_T100.
                            t100 = t100Object.getString("_m200");
                            System.out.println("t100: "+t100+" i:"+i);
                        }
                    }
                    if(!resultObject.isNull("listPriceInfo")) {
                        JSONArray jsonArray1 = resultObject.getJSONArray("listPriceInfo");
                        // An empty listPriceInfo array throws here. Because photos and price share
                        // one try block, a photo error also skips the price lookup, and price
                        // stays "".
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                        price = jsonObject1.getString("Price");
                    }
                } catch (Exception photoException) {
                    System.out.println("PhotoData Exception " + resultObject.getString("Year") + " " + make + " " + model);
                    photoException.printStackTrace();
                }

                price = price.toString().trim();
                System.out.println("priceValue:" + price);
                try {
                    // An empty or decimal price such as "25000.00" fails parseInt, leaving
                    // formattedPrice as "". For example, 25000 formats as "$25,000.00", and
                    // cutting the last three characters gives "$25,000".
                    int priceValue = Integer.parseInt(price);
                    Currency usCurrency = Currency.getInstance("USD");
                    NumberFormat usCurrencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
                    usCurrencyFormat.setCurrency(usCurrency);
                    System.out.println("US" + usCurrencyFormat.format(priceValue));
                    formattedPrice = usCurrencyFormat.format(priceValue);
                    formattedPrice = formattedPrice.substring(0, formattedPrice.length() - 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Formatting", "Formatting" + e.toString());
                }

                // Throws if Year, Make, Model or Vin is absent, which aborts parsing of this and
                // all later vehicles.
                System.out.println("TAG_YEAR " + resultObject.getString("Year") + " TAG_MAKE " + resultObject.getString("Make") + " TAG_MODEL " + resultObject.getString("Model") + " TAG_VIN " + resultObject.getString("Vin"));
                currentVehicle = new HashMap<String, String>();
                // Each field is stored as "" when the JSON value is null, so readers of the map
                // can rely on every TAG_ key being present.
                if (!resultObject.isNull("Year")) {
                    currentVehicle.put(TAG_YEAR, resultObject.getString("Year"));
                } else {
                    currentVehicle.put(TAG_YEAR, "");
                }

                if (!resultObject.isNull("Make")) {
                    currentVehicle.put(TAG_MAKE, resultObject.getString("Make"));
                } else {
                    currentVehicle.put(TAG_MAKE, "");
                }
                if (!resultObject.isNull("Model")) {
                    currentVehicle.put(TAG_MODEL, resultObject.getString("Model"));
                } else {
                    currentVehicle.put(TAG_MODEL, "");
                }
                if (!resultObject.isNull("Trim")) {
                    currentVehicle.put(TAG_TRIM, resultObject.getString("Trim"));
                } else {
                    currentVehicle.put(TAG_TRIM, "");
                }
                if (!resultObject.isNull("Body")) {
                    // The server's "Body" field is stored under TAG_STYLE.
                    currentVehicle.put(TAG_STYLE, resultObject.getString("Body"));
                } else {
                    currentVehicle.put(TAG_STYLE, "");
                }

                if (!resultObject.isNull("StockNumber")) {
                    currentVehicle.put(TAG_STOCK_NUMBER, resultObject.getString("StockNumber"));
                } else {
                    currentVehicle.put(TAG_STOCK_NUMBER, "");
                }

                if (!resultObject.isNull("Vin")) {
                    currentVehicle.put(TAG_VIN, resultObject.getString("Vin"));
                } else {
                    currentVehicle.put(TAG_VIN, "");
                }

                if (!resultObject.isNull("Mileage")) {

                    String milage = resultObject.getString("Mileage");
                    String formatedmilage = "";
                    try {
                        // For example, mileage 12345 formats as "$12,345.00" and is trimmed to
                        // "12,345". A non-integer value falls into the catch, and the mileage is
                        // stored as "".
                        int milageValue = Integer.parseInt(milage);
                        Currency usCurrency = Currency.getInstance("USD");
                        NumberFormat usCurrencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
                        usCurrencyFormat.setCurrency(usCurrency);
                        System.out.println("US" + usCurrencyFormat.format(milageValue));
                        formatedmilage = usCurrencyFormat.format(milageValue);
                        // Reuse the currency grouping, dropping the leading symbol and the cents
                        formatedmilage = formatedmilage.substring(1, formatedmilage.length() - 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Formatting", "Formatting" + e.toString());
                    }

                    currentVehicle.put(TAG_MILEAGE, formatedmilage);
                } else {
                    currentVehicle.put(TAG_MILEAGE, "");
                }
                if (!resultObject.isNull("ExternalColor")) {
                    currentVehicle.put(TAG_ExternalColor, resultObject.getString("ExternalColor"));
                } else {
                    currentVehicle.put(TAG_ExternalColor, "");
                }
                if (!resultObject.isNull("InteriorColor")) {
                    currentVehicle.put(TAG_InteriorColor, resultObject.getString("InteriorColor"));
                } else {
                    currentVehicle.put(TAG_InteriorColor, "");
                }

                if (!resultObject.isNull("VehicleKey")) {
                    currentVehicle.put(TAG_VEHICLE_KEY, resultObject.getString("VehicleKey"));
                } else {
                    currentVehicle.put(TAG_VEHICLE_KEY, "");
                }
                if (!resultObject.isNull("Age")) {
                    currentVehicle.put(TAG_AGE, resultObject.getString("Age"));
                } else {
                    currentVehicle.put(TAG_AGE, "");
                }
                // The photo URL and price are always put, as "" when not found or not parseable.
                currentVehicle.put(TAG_T100, t100);
                currentVehicle.put(TAG_PRICE, formattedPrice);
                vehicleDataList.add(currentVehicle);
                System.out.println("Make Orlo:" + make);
                System.out.println("Model Orlo:" + model);
            }
            System.out.println("url: " + url + " Json: " + sb.toString());
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the same list object held in the vehicleDataList field, possibly empty or partly
        // filled.
        return vehicleDataList;
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> vehicleDataList) {
        vehicleDataList.size();

    }
}
