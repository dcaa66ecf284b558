/*
 * Gson model of the dealer account returned at login, with every JSON key fixed by
 * @SerializedName. CurrentDealerInfo reads its Claims to build the permission list and its
 * DisableInventoryAppraisal flag to set Constants.IS_INVENTORY_APPRAISAL_ENABLED. When appraisal
 * is disabled, CurrentDealerInfo overwrites LandingPages and DefaultLandingPage on this object
 * before it is saved. Serializable lets the object be passed through Java serialization, which
 * also needs its nested element types to be serializable.
 */
package com.meldania.login.models;

import com.google.gson.annotations.SerializedName;
import com.meldania.search_results.advanced.models.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;

public class DealerInfo implements Serializable{

    @SerializedName("Address")
    private String address;
    @SerializedName("Address2")
    private String address2;
    @SerializedName("City")
    private String city;
    /**
     * CurrentDealerInfo.setClaimTypesFromDealerInfo iterates this list directly, so it must be
     * non-null whenever that method is called.
     */
    @SerializedName("Claims")
    private ArrayList<Claim> claims;
    @SerializedName("DealerContact")
    private String dealerContact;
    @SerializedName("DealerEmail")
    private String dealerEmail;
    /**
     * This is an Integer rather than an int, so a missing key leaves it null instead of 0.
     */
    @SerializedName("DealerLotKey")
    private Integer dealerLotKey;
    @SerializedName("DealerName")
    private String dealerName;
    @SerializedName("DealerOptions")
    private ArrayList<DealerOption> dealerOptions;
    @SerializedName("Fax")
    private String fax;
    /**
     * These two keys start with a lowercase letter, unlike the rest. The match is case-sensitive,
     * so "HasAutoCheck" would not fill this field.
     */
    @SerializedName("hasAutoCheck")
    private boolean hasAutoCheck;
    @SerializedName("hasCarFax")
    private boolean hasCarFax;
    @SerializedName("HasDIY")
    private boolean hasDIY;
    @SerializedName("LotNumber")
    private String lotNumber;
    @SerializedName("PostalCode")
    private String postalCode;
    @SerializedName("RouteId")
    private String routeId;
    @SerializedName("State")
    private String state;
    @SerializedName("SystemId")
    private String systemId;
    @SerializedName("Telephone")
    private String telephone;
    @SerializedName("CanDoACV")
    private boolean canDoACV;
    /**
     * The Java field is named packageName because "package" is a reserved word; getPackage and
     * setPackage expose it.
     */
    @SerializedName("Package")
    private String packageName;
    @SerializedName("DefaultAnalyticsFilters")
    private String defaultAnalyticsFilters;
    @SerializedName("MarketRadius")
    private Integer marketRadius;
    /**
     * These are the landing page names CurrentDealerInfo compares against string resources. When
     * appraisal is disabled, the server's list is replaced by one derived from claims.
     */
    @SerializedName("LandingPages")
    private ArrayList<String> landingPages;
    /**
     * Compared with equalsIgnoreCase against the reconditioning string. It must be non-null when
     * CurrentDealerInfo rewrites the landing pages.
     */
    @SerializedName("DefaultLandingPage")
    private String defaultLandingPage;
    @SerializedName("Users")
    private ArrayList<KeyValue> users;
    @SerializedName("HasOnlyOneDealerAccess")
    private boolean hasOnlyOneDealerAccess;
    /**
     * A missing key leaves this false, which means appraisal counts as enabled.
     */
    @SerializedName("DisableInventoryAppraisal")
    private boolean disableInventoryAppraisal;

    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here.
     */
    public ArrayList<Claim> getClaims() {
        return claims;
    }

    public String getDealerContact() {
        return dealerContact;
    }

    public String getDealerEmail() {
        return dealerEmail;
    }

    public Integer getDealerLotKey() {
        return dealerLotKey;
    }

    public String getDealerName() {
        return dealerName;
    }

    public ArrayList<DealerOption> getDealerOptions() {
        return dealerOptions;
    }

    public String getFax() {
        return fax;
    }

    public boolean isHasAutoCheck() {
        return hasAutoCheck;
    }

    public boolean isHasCarFax() {
        return hasCarFax;
    }

    public boolean isHasDIY() {
        return hasDIY;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getState() {
        return state;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClaims(ArrayList<Claim> claims) {
        this.claims = claims;
    }

    public void setDealerContact(String dealerContact) {
        this.dealerContact = dealerContact;
    }

    public void setDealerEmail(String dealerEmail) {
        this.dealerEmail = dealerEmail;
    }

    public void setDealerLotKey(Integer dealerLotKey) {
        this.dealerLotKey = dealerLotKey;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public void setDealerOptions(ArrayList<DealerOption> dealerOptions) {
        this.dealerOptions = dealerOptions;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setHasAutoCheck(boolean hasAutoCheck) {
        this.hasAutoCheck = hasAutoCheck;
    }

    public void setHasCarFax(boolean hasCarFax) {
        this.hasCarFax = hasCarFax;
    }

    public void setHasDIY(boolean hasDIY) {
        this.hasDIY = hasDIY;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * This uses a get prefix instead of the is prefix used by the other boolean getters.
     */
    public boolean getCanDoACV() {
        return canDoACV;
    }

    public void setCanDoACV(boolean canDoACV) {
        this.canDoACV = canDoACV;
    }

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }


    public String getDefaultAnalyticsFilters() {
        return defaultAnalyticsFilters;
    }

    public void setDefaultAnalyticsFilters(String defaultAnalyticsFilters) {
        this.defaultAnalyticsFilters = defaultAnalyticsFilters;
    }

    public Integer getMarketRadius() {
        return marketRadius;
    }

    public void setMarketRadius(Integer marketRadius) {
        this.marketRadius = marketRadius;
    }

    public ArrayList<String> getLandingPages() {
        return landingPages;
    }

    public void setLandingPages(ArrayList<String> landingPages) {
        this.landingPages = landingPages;
    }

    public String getDefaultLandingPage() {
        return defaultLandingPage;
    }

    public void setDefaultLandingPage(String defaultLandingPage) {
        this.defaultLandingPage = defaultLandingPage;
    }

    /**
     * Lazily replaces a null with an empty list and keeps it, so callers never get null and items
     * they add persist.
     */
    public ArrayList<KeyValue> getUsers() {
        if (users == null)
            users = new ArrayList<>();

        return users;
    }

    public void setUsers(ArrayList<KeyValue> users) {
        this.users = users;
    }

    public boolean isHasOnlyOneDealerAccess() {
        return hasOnlyOneDealerAccess;
    }

    public void setHasOnlyOneDealerAccess(boolean hasOnlyOneDealerAccess) {
        this.hasOnlyOneDealerAccess = hasOnlyOneDealerAccess;
    }

    public boolean isDisableInventoryAppraisal() {
        return disableInventoryAppraisal;
    }
}
