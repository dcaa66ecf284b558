/*
 * Holds one row of appraisal results as read from JSON: key, creation date string, customer,
 * vehicle and price text, thumbnail URL, colors, people, market radius and photo count. Getters
 * carry Jackson names and fields carry matching Gson names, and Jackson ignores unknown
 * properties. Most values stay as the strings received, including mileage and prices. Three
 * getters change what they return: getDateCreated turns the date string into a Date,
 * getCustomerName capitalizes words, and getFirstThumbnailUrl swaps a blank URL for an empty
 * string.
 */
package com.meldania.appraisal.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.meldania.util.Util;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.WordUtils;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java derives one from the class
 * structure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppraisalResultsItem implements Serializable {

    public AppraisalResultsItem() {}

    @JsonProperty("AppraisalKey")
    public int getAppraisalKey() {
        return appraisalKey;
    }

    public void setAppraisalKey(int appraisalKey) {
        this.appraisalKey = appraisalKey;
    }

    @JsonProperty("CreateDate")
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    // Parses the millisecond value out of a "/Date(<millis>-<offset>)/" string
    @JsonIgnore
    public Date getDateCreated() {
        // When Util.isNullOrWhitespace accepts createDate, the method returns null before any
        // splitting.
        if (Util.isNullOrWhitespace(createDate)) return null;
        // Only the text between the first and second "(" is kept, so any prefix such as /Date is
        // dropped.
        String[] appraisalCreateArray = createDate.split("\\(");
        // Given "/Date(1500000000000-0500)/", splitting on "(" and then on "-", "+" or ")" leaves
        // "1500000000000". The offset is discarded, and the number is treated as epoch
        // milliseconds. A "+" offset or no offset is handled the same way. A string without "(" throws ArrayIndexOutOfBoundsException.
        String[] appraisalDateArray = appraisalCreateArray[1].split("[-+)]");
        // Long.parseLong throws NumberFormatException when the first part is empty. For example,
        // "/Date()/" leaves "" after the second split, and so does a negative value such as
        // "/Date(-100)/", because the leading "-" is a split point.
        return new Date(Long.parseLong(appraisalDateArray[0]));
    }

    @JsonProperty("CustomerName")
    public String getCustomerName() {
        // Capitalizes each word on read, so "ann lee" becomes "Ann Lee"; a null name stays null
        // and the stored value is unchanged.
        return WordUtils.capitalize(customerName);
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @JsonProperty("Vin")
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Mileage is a String here, not an int as in AppraisalCreate, so whatever string the JSON
     * holds is kept as is.
     */
    @JsonProperty("Mileage")
    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * The getter and field use the JSON key AppraisedPrice, while the Java name says
     * AppraisedValue.
     */
    @JsonProperty("AppraisedPrice")
    public String getAppraisedValue() {
        return appraisedValue;
    }

    public void setAppraisedValue(String appraisedValue) {
        this.appraisedValue = appraisedValue;
    }

    @JsonProperty("ExpectedSalePrice")
    public String getExpectedSalePrice() {
        return expectedSalePrice;
    }

    public void setExpectedSalePrice(String expectedSalePrice) {
        this.expectedSalePrice = expectedSalePrice;
    }

    @JsonProperty("FirstThumbnailUrl")
    public String getFirstThumbnailUrl() {
        // When Util.isNullOrWhitespace accepts the stored URL, an empty string is returned
        // instead. Otherwise the stored value is returned unchanged.
        return Util.isNullOrWhitespace(firstThumbnailUrl) ? "" : firstThumbnailUrl;
    }

    public void setFirstThumbnailUrl(String firstThumbnailUrl) {
        this.firstThumbnailUrl = firstThumbnailUrl;
    }

    @JsonProperty("Colors")
    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    /**
     * The Java name salesPerson stands for the JSON key SalesPersonAndAppraiser.
     */
    @JsonProperty("SalesPersonAndAppraiser")
    public String getSalesPerson() {
        return salesPerson;
    }

    public void setSalesPerson(String salesPerson) {
        this.salesPerson = salesPerson;
    }

    @JsonProperty("VehicleInformation")
    public String getVehicleInformation() {
        return vehicleInformation;
    }

    public void setVehicleInformation(String vehicleInformation) {
        this.vehicleInformation = vehicleInformation;
    }

    @JsonProperty("MarketRadius")
    public int getMarketRadius() {
        return marketRadius;
    }

    public void setMarketRadius(int marketRadius) {
        this.marketRadius = marketRadius;
    }

    @JsonProperty("PhotoCount")
    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }



    /****
     *
     * Member variables
     *
     ****/

    @SerializedName("AppraisalKey")
    private int appraisalKey;

    @SerializedName("CreateDate")
    private String createDate;

    @SerializedName("CustomerName")
    private String customerName;

    @SerializedName("Vin")
    private String vin;

    @SerializedName("Mileage")
    private String mileage;

    @SerializedName("AppraisedPrice")
    private String appraisedValue;

    @SerializedName("ExpectedSalePrice")
    private String expectedSalePrice;

    @SerializedName("FirstThumbnailUrl")
    private String firstThumbnailUrl;

    @SerializedName("Colors")
    private String colors;

    @SerializedName("SalesPersonAndAppraiser")
    private String salesPerson;

    @SerializedName("VehicleInformation")
    private String vehicleInformation;

    @SerializedName("MarketRadius")
    private int marketRadius;

    @SerializedName("PhotoCount")
    private int photoCount;

    /**
     * Leaves out the thumbnail URL, market radius and photo count. Fields appear in alphabetical
     * order rather than declaration order, and each is followed by a space.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Util.getStringOrEmptySpace(appraisalKey) + " ");
        sb.append(Util.getStringOrEmptySpace(appraisedValue) + " ");
        sb.append(Util.getStringOrEmptySpace(colors) + " ");
        sb.append(Util.getStringOrEmptySpace(createDate) + " ");
        sb.append(Util.getStringOrEmptySpace(customerName) + " ");
        sb.append(Util.getStringOrEmptySpace(expectedSalePrice) + " ");
        sb.append(Util.getStringOrEmptySpace(mileage) + " ");
        sb.append(Util.getStringOrEmptySpace(salesPerson) + " ");
        sb.append(Util.getStringOrEmptySpace(vehicleInformation) + " ");
        sb.append(Util.getStringOrEmptySpace(vin) + " ");
        return sb.toString();
    }
}
