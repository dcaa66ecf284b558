/*
 * Picks the dealer and franchise the signed-in user starts with, and records the choice in static
 * fields of Constants. setDefaultDealerFranchise first asks the web service for the recently used
 * dealer and franchise. When franchises exist, it matches the franchise by key, stores it, then
 * loads that franchise's dealers and matches the dealer by lot key. Without franchises or recent
 * data, it falls back to the user's own dealer list, sorted by name and held in
 * Constants.default_DealerBasicInfoData. The helpers return results by writing Constants fields,
 * so the franchise must be stored before its dealers are requested.
 */
package com.meldania.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meldania.BuildConfig;
import com.meldania.ivmdata.DealerBasicInfoData;
import com.meldania.ivmdata.FranchiseDetailsData;
import com.meldania.search_results.advanced.models.KeyValue;
import com.meldania.webservices.WebApiServices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

public class AlterDealerState {

    /**
     * Holds the lists fetched by the most recent call; each call resets both to empty lists first,
     * so a request that throws leaves them empty rather than holding an earlier result.
     */
    public static List<DealerBasicInfoData> dealerList_temp;
    public static List<FranchiseDetailsData> franchiseList_temp;

    /**
     * Returns false only when an exception escapes the steps below, including a recent-data list
     * with fewer than two entries or reading the first entry of an empty fallback dealer list;
     * otherwise it returns true, even if getDealerForUser swallowed its own failure.
     */
    public static boolean setDefaultDealerFranchise(List<NameValuePair> deviceData, String userToken) {

        franchiseList_temp = new ArrayList<FranchiseDetailsData>();
        dealerList_temp = new ArrayList<DealerBasicInfoData>();
        try {
            // The first entry's value is later compared with dealer lot keys and the second
            // entry's value with franchise keys.
            deviceData = WebApiServices.getRecentDefaultDealerFranchise(userToken);
            if (deviceData.size() > 0) {

                String dealerName = deviceData.get(0).getValue();
                String franchiseName = deviceData.get(1).getValue();

                // Timestamps written before and after each web call let the duration of each
                // request be read from the log.
                LogReport.writeLog("Appraisal", "getDealersByToken - GetFranchiseListApi api start : " + Util.getCurrentDateTime());
                // Getting List of Franchise Based On the User Token
                franchiseList_temp = WebApiServices.GetFranchiseListApi(userToken);
                LogReport.writeLog("Appraisal", "getDealersByToken - GetFranchiseListApi api end : " + Util.getCurrentDateTime());

                // An empty franchise list sends control to the else branch, which uses the
                // per-user dealer list; a non-empty list with an empty recent franchise key leaves
                // every selection untouched.
                if (franchiseList_temp.size() > 0) {
                    if (franchiseName.length() > 0) {
                        // Getting Index Based On the Franchise Key
                        int getfranchiseIndex = getfranchiseIndex(franchiseList_temp, franchiseName);
                        if (getfranchiseIndex == -1) {
                            getfranchiseIndex = 0;
                        }
                        // This must run before GetDealerListApi, which reads the key stored here
                        // in Constants.SELECTED_FRANCHISEKEY. Example: franchise keys ["F1","f2"]
                        // with recent key "F2" select index 1.
                        setFranchiseForDealer(franchiseList_temp, getfranchiseIndex);

                        LogReport.writeLog("Appraisal", "getDealersByToken - GetDealerListApi api start : " + Util.getCurrentDateTime());
                        // pass the selected franchiseKey and get Dealer list.
                        dealerList_temp = WebApiServices.GetDealerListApi(userToken, Constants.SELECTED_FRANCHISEKEY);
                        LogReport.writeLog("Appraisal", "getDealersByToken - GetDealerListApi api end : " + Util.getCurrentDateTime());

                        if (dealerList_temp.size() > 0) {

                            if (dealerName.length() > 0) {
                                // Both normal-dealer flags are cleared only when a recent dealer
                                // key exists; with an empty key the flags and the dealer selection
                                // keep their previous values.
                                Constants.SELECTED_DEALER_NORMAL = false;
                                Constants.SELECTED_DEALER_NORMAL_SINGLE = false;

                                // Getting Index Based On the Dealer Lot Key
                                int getdealerIndex = getdealerIndex(dealerList_temp, dealerName);

                                if (getdealerIndex == -1) {
                                    getdealerIndex = 0;
                                }
                                // A lot key that matches no dealer selects the first dealer, in
                                // the order the service returned them.
                                setDealerFromFranchise(dealerList_temp, getdealerIndex);
                            }
                        }
                    }
                } else {
                    getDealerForUser(userToken);
                    // In this branch the recent franchise value is still stored as the selected
                    // key, while the franchise name is blanked.
                    Constants.SELECTED_DEALER_NORMAL = true;
                    Constants.SELECTED_FRANCHISENAME = "";
                    Constants.SELECTED_FRANCHISEKEY = franchiseName;
                    // The first entry of the name-sorted list is written as a default and then
                    // replaced by the lot-key match below; an empty list makes get(0) throw, so
                    // the method returns false.
                    Constants.SELECTED_DEALER_NAME = Constants.default_DealerBasicInfoData.get(0).getDealerName();
                    Constants.SELECTED_DEALER_LOTKEY = Constants.default_DealerBasicInfoData.get(0).getDealerLotKey();

                    int getdealerIndex = getdealerIndex(Constants.default_DealerBasicInfoData, dealerName);

                    if (getdealerIndex == -1) {
                        getdealerIndex = 0;
                    }
                    setDealerFromFranchise(Constants.default_DealerBasicInfoData, getdealerIndex);

                    // The single-dealer flag marks a user with exactly one dealer; zero dealers
                    // never reach this check, because get(0) above has already thrown.
                    if (Constants.default_DealerBasicInfoData.size() == 1) {
                        Constants.SELECTED_DEALER_NORMAL_SINGLE = true;
                        PrintLog.print("SELECTED_DEALER_NORMAL_SINGLE", "SELECTED_DEALER_NORMAL_SINGLE true");
                    } else {
                        Constants.SELECTED_DEALER_NORMAL_SINGLE = false;
                    }


                }

            } else {
                // With no recent data, the alphabetically first dealer is selected with no
                // franchise, and no lot-key match is attempted.
                getDealerForUser(userToken);
                Constants.SELECTED_DEALER_NORMAL = true;
                Constants.SELECTED_FRANCHISENAME = "";
                Constants.SELECTED_FRANCHISEKEY = "";
                Constants.SELECTED_DEALER_NAME = Constants.default_DealerBasicInfoData.get(0).getDealerName();
                Constants.SELECTED_DEALER_LOTKEY = Constants.default_DealerBasicInfoData.get(0).getDealerLotKey();

                if (Constants.default_DealerBasicInfoData.size() == 1) {
                    Constants.SELECTED_DEALER_NORMAL_SINGLE = true;
                    PrintLog.print("SELECTED_DEALER_NORMAL_SINGLE", "SELECTED_DEALER_NORMAL_SINGLE true");
                } else {
                    Constants.SELECTED_DEALER_NORMAL_SINGLE = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds Constants.default_DealerBasicInfoData from the GetDealersForUser endpoint. The list
     * is replaced before the request, so any exception (bad JSON, a null parse result) is printed
     * and leaves it empty. Callers only notice the failure when they read from the list.
     */
    private static void getDealerForUser(String userToken) {

        Constants.default_DealerBasicInfoData = new ArrayList<DealerBasicInfoData>(); // list for dealer datas

        String url = BuildConfig.SERVER + "Dealer/GetDealersForUser";
        com.meldania.util.base_async.GetUrlRawData getUrlRawData = new com.meldania.util.base_async.GetUrlRawData();
        Gson gson = new Gson();
        // An anonymous TypeToken subclass keeps the generic element type, so Gson builds KeyValue
        // objects rather than generic maps.
        Type kvParserType = new TypeToken<ArrayList<KeyValue>>() {
        }.getType(); // response is parsed into a key/value list

        try {

            LogReport.writeLog("Appraisal", "getDealersByToken - GetDealersForUser api start : " + Util.getCurrentDateTime());
            ArrayList<KeyValue> dealerlist = gson.fromJson(getUrlRawData.getData(url), kvParserType);
            LogReport.writeLog("Appraisal", "getDealersByToken - GetDealersForUser api end : " + Util.getCurrentDateTime());

            // Adding to common dealer

            for (int i = 0; i < dealerlist.size(); i++) {
                // Each KeyValue's Key and Value go to the DealerBasicInfoData constructor in that
                // order; the index always equals the current size, so this appends.
                Constants.default_DealerBasicInfoData.add(i, new DealerBasicInfoData(dealerlist.get(i).Key, dealerlist.get(i).Value));
            }

            // sorting dealer names
            Collections.sort(Constants.default_DealerBasicInfoData, new Comparator<DealerBasicInfoData>() {
                @Override
                public int compare(DealerBasicInfoData b1, DealerBasicInfoData b2) {
                    // The comparison ignores case, so "alpha" sorts before "Beta"; this order
                    // decides which dealer sits at index 0 and becomes the default.
                    return b1.getDealerName().compareToIgnoreCase(b2.getDealerName());
                }
            });


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the static field of the same name; an index outside the list throws,
     * and the caller's catch turns that into false.
     */
    private static void setDealerFromFranchise(List<DealerBasicInfoData> dealerList_temp, int getdealerIndex) {

        Constants.SELECTED_DEALER_NAME = dealerList_temp.get(getdealerIndex).getDealerName().toString();
        Constants.SELECTED_DEALER_LOTKEY = dealerList_temp.get(getdealerIndex).getDealerLotKey().toString();
    }


    /**
     * Stores the name, key and number of the franchise at position; the key is what
     * GetDealerListApi later receives.
     */
    private static void setFranchiseForDealer(List<FranchiseDetailsData> franchises, int position) {
        Constants.SELECTED_FRANCHISENAME = franchises.get(position).getFranchiseName().toString();
        Constants.SELECTED_FRANCHISEKEY = franchises.get(position).getFranchiseKey().toString();
        Constants.SELECTED_FRANCHISNUMBER = franchises.get(position).getFranchiseNumber();

        PrintLog.print("getFranchise", "SELECTED FRANCHISENAME: " + Constants.SELECTED_FRANCHISENAME);
        PrintLog.print("getFranchise", "SELECTED FRANCHISEKEY: " + Constants.SELECTED_FRANCHISEKEY);
        PrintLog.print("getFranchise", "SELECTED FRANCHISENUMBER: " + Constants.SELECTED_FRANCHISNUMBER);
    }


    /**
     * Linear search that compares the given text with each dealer's lot key, ignoring case, and
     * stops at the first match. No match or an empty list yields 0, so the result is never
     * negative. Example: lot keys ["L7","l9"] with text "L9" give 1, and "X" gives 0.
     */
    private static int getdealerIndex(List<DealerBasicInfoData> dealerBasicInfoData, String dealerName_text) {

        int index = 0;
        for (int i = 0; i < dealerBasicInfoData.size(); i++) {
            if (dealerName_text.equalsIgnoreCase(dealerBasicInfoData.get(i).getDealerLotKey())) {
                index = i;
                break;
            }
        }
        return index;

    }


    /**
     * Same search over franchise keys, returning the first case-insensitive match or else 0; for
     * example, keys ["A","B"] with "b" give 1.
     */
    private static int getfranchiseIndex(List<FranchiseDetailsData> franchiseData, String franchiseName) {

        int index = 0;
        for (int i = 0; i < franchiseData.size(); i++) {
            if (franchiseName.equalsIgnoreCase(franchiseData.get(i).getFranchiseKey())) {
                index = i;
                break;
            }
        }
        return index;

    }

}
