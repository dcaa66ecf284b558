/*
 * Fetches one page of active vehicles for the selected dealer lot in the background and feeds it
 * to an inventory list. The constructor chosen sets the search mode: saved filters from a
 * recent-search item, free-text nav bar terms, the five newest additions, or the base
 * active-vehicle filter alone. doInBackground builds an OData query in the url field, posts it
 * with the last saved advanced-search JSON as its body, then parses the "Items" array into one
 * string map per vehicle with formatted price, mileage and age. onPostExecute gives a non-empty
 * page and the total Count to the adapter, or removes the footer and may show the no-results
 * state, and toasts an error if the request threw.
 */
package com.meldania.bgtask;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldania.BuildConfig;
import com.meldania.R;
import com.meldania.IVMApplication;
import com.meldania.adapter.InventoryAdapter;
import com.meldania.fragment.InventoryFragment;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.recent_search.provider.RecentSearchItem;
import com.meldania.recent_search.provider.RecentSearchItemAdvanced;
import com.meldania.recent_search.provider.RecentSearhDataSource;
import com.meldania.search_results.SearchActivity;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.NumericCheck;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The DefaultLocale suppression covers the locale-less toLowerCase calls, which lowercase search
 * values to match the tolower() calls in the query.
 */
@SuppressLint("DefaultLocale") @TargetApi(11)
public class SearchResultsAsync extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

    private final ListView mlist;
    /**
     * In onPostExecute this is cast to SearchActivity when the list ends up with no rows, so that
     * case needs a SearchActivity here.
     */
    private final Activity mactivity;
    private final InventoryAdapter mAdapter;
    /**
     * Shown in onPreExecute and dismissed as the last step of onPostExecute, on every path.
     */
    private ProgressDialogCustom mprogress;
    /**
     * JSON of the last saved advanced search, read in doInBackground; when non-null it becomes the
     * POST body in every search mode.
     */
    String filters;
    LinearLayout footerView;
    View loadMoreView;
    /**
     * When true, doInBackground discards the built query and asks for the five most recently
     * created vehicles, and an empty result titles the screen "Recent Added".
     */
    boolean recentAddedSearch;
    /**
     * Total match count from the response's "Count" field, handed to the adapter with each page;
     * it stays null if the body is not parsed that far.
     */
    public String Count;
    /**
     * These are static, so every instance of the task shares them and each run overwrites them.
     */
    static InputStream inputStream = null;
    static String json = "";
    static JSONObject jsonObj = null;
    /**
     * Field initializers read BuildConfig and Constants when the task is constructed, so a lot key
     * or user token changed afterwards does not reach this task.
     */
    String baseurlsearch = BuildConfig.SERVER+"Vehicles/";
    String dealerLotKey = Constants.SELECTED_DEALER_LOTKEY;
    /**
     * The active-vehicle clause is already closed here, so each filter below is appended as a
     * separate " and (...)" clause.
     */
    String url = baseurlsearch+dealerLotKey+"?$inlinecount=allpages&$filter=(VehicleState eq 'Active')";
    /**
     * Leaves the outer "((" open; it is closed either after the nav bar terms or by the ")"
     * prefixed in the recent-added query.
     */
    String navBarUrl = baseurlsearch+dealerLotKey+"?$inlinecount=allpages&$filter=((VehicleState eq 'Active')";
    String httpHeaderField = BuildConfig.HOST_NAME.toString();
    /**
     * Defaults mean "no filter": "ALL" for condition, 0 for the numbers and "" for text; make,
     * model and stock number also treat "All" as no filter.
     */
    String searchData_Condition = "ALL";
    int searchData_Year = 0;
    String searchData_Make = "";
    String searchData_Model = "";
    int searchData_PriceMin = 0;
    int searchData_PriceMax = 0;
    int searchData_MileageMin = 0;
    int searchData_MileageMax = 0;
    String searchData_StockNumber = "";
    String dealerToken= Constants.userToken;
    /**
     * Sent as the authorization header in the form "Token <userToken>".
     */
    String token = "Token "+dealerToken;
    int startIndex = 0;
    static final String KEY_ID = "id";
    /**
     * Used as $skip, so it is the number of vehicles already loaded (0, 25, 50, ...).
     */
    private int mstartIndex = 0;
    // Set when the request itself fails, so that an error is told rather than no results.
    private boolean requestFailed = false;
    /**
     * Built fresh for each task instance and returned even when parsing stops early, holding the
     * vehicles added up to that point.
     */
    ArrayList<HashMap<String, String>> vehicleDataList = new ArrayList<HashMap<String, String>>();

    static final String KEY_TITLE = "title";
    static final String KEY_SONG = "song";
    static final String KEY_ARTIST = "artist";
    static final String KEY_DURATION = "duration";
    static final String KEY_THUMB_URL = "thumb_url";
    static final String PAGESIZE = "25";

    /**
     * Each TAG name is both the JSON field read from the response and the map key the adapter
     * receives.
     */
    private static final String TAG_VIN = "Vin";
    private static final String TAG_STYLE = "Style";
    private static final String TAG_TRIM = "Trim";
    private static final String TAG_MODEL = "Model";
    private static final String TAG_MAKE = "Make";
    private static final String TAG_YEAR = "Year";
    private static final String TAG_STOCK_NUMBER = "StockNumber";
    private static final String TAG_MILEAGE = "Mileage";
    /**
     * Map key under which the chosen thumbnail URL is stored, whether it came from
     * FirstThumbnailUrl or from a photo's "_m200" entry.
     */
    private static final String TAG_T100 = "_t100";
    private static final String TAG_PRICE = "Price";
    private static final String TAG_EXTERNALCOLOR = "ExternalColor";
    private static final String TAG_INTERIORCOLOR = "InteriorColor";
    private static final String TAG_VEHICLEKEY = "VehicleKey";
    private static final String TAG_AGE = "Age";

    private String navBarSearchQuery = "";
    boolean navBarSearch = false;

    /**
     * Plain constructor: with the default search fields the query is just the active-vehicle
     * filter plus paging.
     */
    public SearchResultsAsync(LinearLayout footerView, ListView mlist, Activity mactivity, InventoryAdapter adapter, ProgressDialogCustom progress, int mstartIndex) {
        this.mlist = mlist;
        this.mstartIndex = mstartIndex;
        this.mprogress = progress;
        this.mactivity = mactivity;
        this.mAdapter = adapter;
        this.footerView = footerView;
    }

    /**
     * Copies a saved search into the filter fields.
     */
    public SearchResultsAsync(LinearLayout footerView, ListView mlist, Activity mactivity, InventoryAdapter adapter, ProgressDialogCustom progress, int mstartIndex, RecentSearchItem item) {
        this.mlist = mlist;
        this.mstartIndex = mstartIndex;
        this.mprogress = progress;
        this.mactivity = mactivity;
        this.mAdapter = adapter;
        this.footerView = footerView;
        searchData_Condition = item.getCondition();
        searchData_Year = item.getYear();
        searchData_Make = item.getMake();
        // "&" and "+" in the model are percent-encoded because they are placed raw in the query
        // string, where "&" would split parameters and "+" would decode as a space; "A&B" becomes
        // "A%26B".
        searchData_Model = item.getModel().replace("&", "%26").replace("+", "%2B");
        searchData_PriceMin = item.getMinPrice();
        searchData_PriceMax = item.getMaxPrice();
        searchData_MileageMin = item.getMinMileage();
        searchData_MileageMax = item.getMaxMileage();
        searchData_StockNumber = item.getStockNumber();
        navBarSearch = false;
    }

    /**
     * Nav bar search: the query is split into terms in doInBackground and any filter fields are
     * ignored.
     */
    public SearchResultsAsync(LinearLayout footerView, ListView mlist, Activity mactivity, InventoryAdapter adapter, ProgressDialogCustom progress, int mstartIndex, String searchQuery) {
        this.mlist = mlist;
        this.mstartIndex = mstartIndex;
        this.mprogress = progress;
        this.mactivity = mactivity;
        this.mAdapter = adapter;
        this.footerView = footerView;
        this.navBarSearchQuery = searchQuery;
        navBarSearch = true;
    }

    /**
     * Used for the recently-added list; paging and filters are replaced by the fixed five-newest
     * query.
     */
    public SearchResultsAsync(LinearLayout footerView, ListView mlist, Activity mactivity, InventoryAdapter adapter, ProgressDialogCustom progress, int mstartIndex, boolean recentAddedSearch) {
        this.mlist = mlist;
        this.mstartIndex = mstartIndex;
        this.mprogress = progress;
        this.mactivity = mactivity;
        this.mAdapter = adapter;
        this.footerView = footerView;
        this.recentAddedSearch = recentAddedSearch;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        mprogress.show();

    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
        // Set before any work and cleared only when a non-empty page arrives, so an empty or
        // failed load leaves it true.
        Constants.loadingMore = true;
        try {
            if (!searchData_Condition.equals("ALL") && !searchData_Condition.equals("")) {
                // "Used" also matches certified vehicles; any other value must equal
                // VehicleCondition exactly.
                if (searchData_Condition.equals("Used")) {
                    url += " and (VehicleCondition eq 'Used' or VehicleCondition eq 'Certified')";
                } else {
                    url += " and (VehicleCondition eq '" + searchData_Condition + "')";
                }
            }
            if (searchData_Year != 0) {
                url += " and (Year eq " + searchData_Year + ")";
            }
            if (!searchData_Make.equals("All") && !searchData_Make.equals("")) {
                url += " and (Make eq '" + searchData_Make + "')";
            }
            if (!searchData_Model.equals("All") && !searchData_Model.equals("")) {
                url += " and (Model eq '" + searchData_Model + "')";
            }
            // Either bound opens an any() over listPriceInfo limited to PriceType 'Price'; min
            // 5000 with max 0 gives " and (listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq
            // 'Price' and PriceInfo/Price ge 5000)))", the closing ")))" matching the three
            // opened.
            if (!(searchData_PriceMin == 0) || !(searchData_PriceMax == 0)) {
                url += " and (listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price'";
                if (!(searchData_PriceMin == 0)) {
                    url += " and PriceInfo/Price ge " + searchData_PriceMin;
                }
                if (!(searchData_PriceMax == 0)) {
                    url += " and PriceInfo/Price le " + searchData_PriceMax;
                }
                url += ")))";
            }
            if (!(searchData_MileageMin == 0)) {

                url += "and (Mileage ge " + searchData_MileageMin + ")";

            }
            // With only a maximum, vehicles with null mileage also match: max 50000 adds "and
            // ((Mileage le 50000) or (Mileage eq null))"; with a minimum set too, nulls are left
            // out.
            if (!(searchData_MileageMax == 0)) {
                if (searchData_MileageMin == 0) {
                    url += "and ((Mileage le " + searchData_MileageMax + ") or (Mileage eq null))";
                } else {
                    url += "and (Mileage le " + searchData_MileageMax + ")";
                }
            }
            if (!searchData_StockNumber.equals("") && !searchData_StockNumber.equals("All")) {
                // Lowercased so the substring test against tolower(StockNumber) is
                // case-insensitive; it matches any stock number containing the text.
                searchData_StockNumber = searchData_StockNumber.toLowerCase();
                // single quotes are doubled so the value stays inside the OData string literal
                url += " and (substringof('" + searchData_StockNumber.replace("'", "''") + "',tolower(StockNumber)) eq true )";
            }
            if (navBarSearch) {
                // Resets the query to the open-parenthesis base, dropping every filter clause
                // appended above.
                url = navBarUrl;
                // Splitting on single spaces yields empty terms for repeated spaces; those encode
                // to "" and add no clause.
                String[] tokens = navBarSearchQuery.split(" ");
                for (String str : tokens) {
                    // single quotes are doubled so each term stays inside the OData string literals
                    str = URLEncoder.encode(str.toLowerCase().replace("'", "''"), "UTF-8").replace("%24", "$").replace("%2C", ",");
                    String tempStr = "";
                    if (str.length() >= 1) {
                        // Terms are classified in order: a "$" term is an exact price ("$15000"
                        // matches Price eq 15000), then a comma term, then one accepted by
                        // NumericCheck.isNumeric, then plain text.
                        if (str.contains("$")) {
                            tempStr = "and ((listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' and PriceInfo/Price eq " + str.replace("$", "") + "))))";
                        } else if (str.contains(",")) {
                            str = str.replace("$", "");
                            // A comma term such as a mileage is matched against MileageString and
                            // exact price, and also AgeString when the dealer holds read access to
                            // vehicle age.
                            tempStr = "and (or ((MileageString ne null) and (substringof('" + str + "',tolower(MileageString)) eq true)) " +
                                    "or (listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' and PriceInfo/Price eq " + str + ")))";
                            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_AGE, ClaimPermissionTypeEnum.READ)) {
                                tempStr += "or ((AgeString ne null) and (substringof('" + str + "',tolower(AgeString)) eq true)) ";
                            }
                            tempStr += ")";
                        } else if (NumericCheck.isNumeric(str)) {
                            tempStr = "and ( ((Trim ne null) and (substringof('" + str + "',tolower(Trim)) eq true )) or (substringof('" + str + "',tolower(Model)) eq true)  or (substringof('" + str + "',tolower(Make)) eq true) " +
                                    "or (substringof('" + str + "',tolower(Vin)) eq true) " +
                                    "or ((YearString ne null) and (substringof('" + str + "',tolower(YearString)) eq true)) " +
                                    "or (listPriceInfo/any(PriceInfo: (PriceInfo/PriceType eq 'Price' and PriceInfo/Price eq " + str + "))) ";
                            // Age is searched for numeric terms only when the dealer lacks read
                            // access to appraisals.
                            if (!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_APPRAISAL, ClaimPermissionTypeEnum.READ)) {
                                tempStr += "or ((AgeString ne null) and (substringof('" + str + "',tolower(AgeString)) eq true)) ";
                            }
                            tempStr += "or ((ExternalColor ne null) and (substringof('" + str + "',tolower(ExternalColor)) eq true)) " +
                                    "or ((InteriorColor ne null) and (substringof('" + str + "',tolower(InteriorColor)) eq true)) " +
                                    "or ((StockNumber ne null) and (substringof('" + str + "',tolower(StockNumber)) eq true))" +
                                    "or ((MileageString ne null) and (substringof('" + str + "',tolower(MileageString)) eq true)) )";
                        }
                        else {
                            // Plain text is searched in trim, model, make, VIN, both colors and
                            // stock number, but not in year, price, mileage or age.
                            tempStr = "and ( ((Trim ne null) and (substringof('" + str + "',tolower(Trim)) eq true )) or (substringof('" + str + "',tolower(Model)) eq true)  " +
                                    "or (substringof('" + str + "',tolower(Make)) eq true) " +
                                    "or (substringof('" + str + "',tolower(Vin)) eq true) " +
                                    "or ((ExternalColor ne null) and (substringof('" + str + "',tolower(ExternalColor)) eq true)) " +
                                    "or ((InteriorColor ne null) and (substringof('" + str + "',tolower(InteriorColor)) eq true)) " +
                                    "or ((StockNumber ne null) and (substringof('" + str + "',tolower(StockNumber)) eq true)))";
                        }
                    }
                    // Each term adds its own "and (...)" clause, so every term must match some
                    // field: terms are joined by AND, fields within a term by OR.
                    if (tempStr.length() >= 1) {
                        url += tempStr;
                    }
                }
                // Closes the outer parenthesis opened by navBarUrl.
                url += ")";
                PrintLog.print("search_result_async", "navbar search is true recal url");
            }
            // Requests 25 vehicles starting at mstartIndex, newest year first then make and model
            // A–Z; mstartIndex 50 gives the third page.
            url += "&$top=25&$skip=" + mstartIndex + "&$orderby=Year desc,Make asc,Model asc";
            if (recentAddedSearch) {
                // Replaces the whole query, paging included; the leading ")" closes navBarUrl's
                // open parenthesis before the five newest by DateCreated are requested.
                url = navBarUrl+")&$top=5&$orderby=DateCreated desc";
            }
            PrintLog.print("search_result_async", "dealerLogKey" + dealerLotKey);
            PrintLog.print("search_result_async", url);
            // Only spaces are encoded here, after the query has been logged in readable form.
            url = url.replace(" ", "%20");
            // The saved advanced search is reloaded on each run, so its JSON is posted whatever
            // mode was chosen.
            RecentSearchItemAdvanced advancedSearchItem = new RecentSearhDataSource().getLastItemAdvanced(mactivity);
            if (advancedSearchItem != null) {
                filters = advancedSearchItem.getJson().toString();
            }
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 15 s to connect and 35 s of socket read timeout, in milliseconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 35000);
            DefaultHttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            httpClient.setParams(httpParameters);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("ContentType", "application/json; charset=UTF-8");
            httpPost.setHeader("cache", "false");
            httpPost.setHeader("host", httpHeaderField);
            httpPost.setHeader("authorization", token);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
            if (filters != null) {
                StringEntity se = new StringEntity(filters, "UTF-8");
                se.setContentType("application/json");
                httpPost.setEntity(se);
            }
            // Only the response body stream is kept; parsing below reads it.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            requestFailed = true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            requestFailed = true;
        } catch (IOException e) {
            e.printStackTrace();
            requestFailed = true;
        }
        try {
            // Decoded as UTF-8. Line breaks are restored with "\n"
            // before parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            inputStream.close();
            json = sb.toString();
            JSONObject jObj = null;
            jObj = new JSONObject(json);
            // A body without "Count" or "Items" throws here, ending parsing with no vehicles.
            Count = jObj.getString("Count");
            JSONArray items_url = jObj.getJSONArray("Items");
            String priceValue = "";
            for (int i = 0; i < items_url.length(); i++) {
                JSONObject json_oblect = null;
                json_oblect = items_url.getJSONObject(i);
                // Make and Model are read with getString, so an item lacking either throws to the
                // outer catch, ending the loop while keeping the vehicles already added.
                String Make = json_oblect.getString("Make");
                String Model = json_oblect.getString("Model");
                String Thumbnail = "";
                // Thumbnail choice: FirstThumbnailUrl when present, else the "_m200" URL of the
                // first photo in PhotoData.
                if (!json_oblect.isNull("FirstThumbnailUrl")) {
                    Thumbnail = json_oblect.getString("FirstThumbnailUrl");
                }
                String Price = "";
                String priceformat="";
                // Photo or price lookup failures are logged and the item continues with a blank
                // thumbnail or price.
                try {
                    if(Thumbnail.length()==0 && !json_oblect.isNull("PhotoData")){
                            JSONObject photoData = json_oblect.getJSONObject("PhotoData");
                            JSONArray Photos = photoData.getJSONArray("Photos");
                            if (Photos != null && Photos.length() > 0) {
                                JSONObject indvidualValue = Photos.getJSONObject(0);
                                Thumbnail = indvidualValue.getString("_m200");
                                System.out.println("t100: "+Thumbnail+" i:"+i);
                            }
                    }
                    // Uses the first listPriceInfo entry whatever its PriceType.
                    if (!json_oblect.isNull("listPriceInfo")) {
                        JSONArray listPriceInfo = json_oblect.getJSONArray("listPriceInfo");      //getting the JSON Array from Root JSON
                        JSONObject indvidualValue = listPriceInfo.getJSONObject(0);
                            Price = indvidualValue.getString("Price");
                    }
                }catch (Exception ex){
                    System.out.println("PhotoData Exception "+json_oblect.getString("Year")+" "+Make+" "+Model);
                    ex.printStackTrace();
                }
                try
                {
                    priceValue = Price.toString();
                    priceValue= priceValue.trim();
                    System.out.println("priceValue:" + priceValue);
                }
                catch(Exception ex){
                    throw ex;
                }
                try{
                    // Whole-dollar price formatted as US currency with the cents cut off: "15000"
                    // gives "$15,000.00" and then "$15,000"; a non-integer price fails parseInt
                    // and leaves the price blank.
                    int myNum=  Integer.parseInt(priceValue);
                    Currency currency = Currency.getInstance("USD");
                    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                    format.setCurrency(currency);
                    System.out.println("US"+format.format(myNum));
                    priceformat=format.format(myNum);
                    priceformat= priceformat.substring(0, priceformat.length() - 3);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    Log.e("Formatting", "Formatting" + ex.toString());
                }
                try{
                    // getString throws if Year, Make, Model or Vin is absent, and the rethrow
                    // below ends the loop.
                    System.out.println("TAG_YEAR " + json_oblect.getString(TAG_YEAR) + " TAG_MAKE " +
                            json_oblect.getString(TAG_MAKE) + " TAG_MODEL " + json_oblect.getString(TAG_MODEL)
                            + " TAG_VIN " + json_oblect.getString(TAG_VIN));
                    // Every map gets all TAG keys; isNull is true for absent or JSON-null fields,
                    // which become "".
                    HashMap<String, String> map_url = new HashMap<String, String>();
                    if (!json_oblect.isNull(TAG_YEAR)) {
                        map_url.put(TAG_YEAR, json_oblect.getString(TAG_YEAR));
                    } else
                        map_url.put(TAG_YEAR, "");
                    if (!json_oblect.isNull(TAG_MAKE)) {
                        map_url.put(TAG_MAKE, json_oblect.getString(TAG_MAKE));
                    } else
                        map_url.put(TAG_MAKE, "");
                    if (!json_oblect.isNull(TAG_MODEL)) {
                        map_url.put(TAG_MODEL, json_oblect.getString(TAG_MODEL));
                    } else
                        map_url.put(TAG_MODEL, "");
                    if (!json_oblect.isNull(TAG_TRIM)) {
                        map_url.put(TAG_TRIM, json_oblect.getString(TAG_TRIM));
                    } else
                        map_url.put(TAG_TRIM, "");
                    if (!json_oblect.isNull(TAG_STYLE)) {
                        map_url.put(TAG_STYLE, json_oblect.getString(TAG_STYLE));
                    } else
                        map_url.put(TAG_STYLE, "");
                    if (!json_oblect.isNull(TAG_STOCK_NUMBER)) {
                        map_url.put(TAG_STOCK_NUMBER, json_oblect.getString(TAG_STOCK_NUMBER));
                    } else
                        map_url.put(TAG_STOCK_NUMBER, "");
                    if (!json_oblect.isNull(TAG_VIN)) {
                        map_url.put(TAG_VIN, json_oblect.getString(TAG_VIN));
                    } else
                        map_url.put(TAG_VIN, "");
                    if (!json_oblect.isNull(TAG_MILEAGE)) {
                        String Mileage = json_oblect.getString(TAG_MILEAGE);
                        String mileageformat="";
                        try{
                            int mileageInt = Integer.parseInt(Mileage);
                            Currency currency = Currency.getInstance("USD");
                            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                            format.setCurrency(currency);
                            System.out.println("US"+format.format(mileageInt));
                            mileageformat=format.format(mileageInt);
                            // Mileage reuses the currency formatter and drops the "$" and ".00":
                            // "45000" gives "$45,000.00" and then "45,000"; a non-integer leaves
                            // it "".
                            mileageformat= mileageformat.substring(1, mileageformat.length() - 3);

                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                            Log.e("Formatting", "Formatting" + ex.toString());
                        }
                        map_url.put(TAG_MILEAGE, mileageformat);
                    } else
                        map_url.put(TAG_MILEAGE, "");
                    if (!json_oblect.isNull(TAG_EXTERNALCOLOR)) {
                        map_url.put(TAG_EXTERNALCOLOR, json_oblect.getString(TAG_EXTERNALCOLOR));
                    } else
                        map_url.put(TAG_EXTERNALCOLOR, "");
                    if (!json_oblect.isNull(TAG_INTERIORCOLOR)) {
                        map_url.put(TAG_INTERIORCOLOR, json_oblect.getString(TAG_INTERIORCOLOR));
                    } else
                        map_url.put(TAG_INTERIORCOLOR, "");
                    if(!json_oblect.isNull(TAG_VEHICLEKEY)){
                        map_url.put(TAG_VEHICLEKEY,json_oblect.getString(TAG_VEHICLEKEY));
                    }else
                        map_url.put(TAG_VEHICLEKEY, "");
                    if(!json_oblect.isNull(TAG_AGE)){
                        String age = json_oblect.getString(TAG_AGE);
                        // A non-integer Age throws NumberFormatException, which is rethrown and
                        // ends the loop.
                        map_url.put(TAG_AGE, Util.formatNumber(Integer.parseInt(age)));
                    }else
                        map_url.put(TAG_AGE, "");
                    map_url.put(TAG_T100, Thumbnail);
                    map_url.put(TAG_PRICE, priceformat);
                    vehicleDataList.add(map_url);
                }catch (Exception ex){
                    throw ex;
                }
            }
            System.out.println("url: "+url+" Json: "+sb.toString());
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            // Closes the stream on every path, including after a parse error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return vehicleDataList;
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
        // A non-empty page shows the load-more footer and passes the rows, the recent-added flag
        // and the total Count to the adapter.
        if (result.size() > 0) {
            footerView.setVisibility(View.VISIBLE);
            mAdapter.upDateEntries(result, recentAddedSearch, Count);
            Constants.loadingMore = false;
            try {
                // The no-results views are toggled through static calls on InventoryFragment, and
                // any exception from them is ignored.
                InventoryFragment.noresultHide();
            } catch (Exception ex) {

            }
        } else {
            // An empty page removes the footer so no further page is requested; only when the list
            // has no rows at all are the title set and the no-results view shown.
            mlist.removeFooterView(footerView);
            if (mlist.getCount() == 0) {
                if (recentAddedSearch) {
                    ((SearchActivity) mactivity).setRefineTitle("Recent Added");
                } else {
                    ((SearchActivity) mactivity).setRefineTitle("Search Results");
                }
                try {
                    InventoryFragment.noresultShow();
                } catch (Exception ex) {
                }
            }
        }
        // Toasted after either branch, so a failed request shows the error on top of any empty
        // state.
        if (requestFailed) {
            Constants.showToastLongTime(mactivity, mactivity.getString(R.string.error_loading_inventory));
        }
        // Dismissed last, after the adapter or empty-state updates.
        mprogress.dismiss();
    }
}
