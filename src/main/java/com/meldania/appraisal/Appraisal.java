/*
 * Holds one vehicle appraisal as exchanged with the server: customer contact details, vehicle
 * identity, appraised and market figures, photos, and the appraiser and salesperson it is assigned
 * to. Gson maps the fields directly through their @SerializedName keys, while Jackson goes through
 * the getters and their @JsonProperty keys, so the two libraries can produce different text for
 * the same object. The class is Serializable so screens can pass it in a Bundle, as the Carfax
 * activity does. Some getters adjust state on read: the date is parsed from the raw server string,
 * and null lists or a blank thumbnail become empty values.
 */
package com.meldania.appraisal;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.meldania.appraisal.models.BookValuesMini;
import com.meldania.pricing.models.KeyValue;
import com.meldania.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.WordUtils;

/**
 * With ignoreUnknown set, Jackson skips JSON keys that match no property instead of failing the
 * whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Appraisal implements Serializable {
    /**
     * Server identifier of the appraisal; the Carfax screen passes it on to its fragment as a
     * string.
     */
    @SerializedName("AppraisalKey")
    private int appraisalKey;
    /**
     * Raw date text exactly as the server sends it; getDateCreated parses it again on every call
     * instead of keeping a Date.
     */
    @SerializedName("CreateDate")
    private String createDate;
    @SerializedName("Status")
    private int status;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("CustomerAddress")
    private String customerAddress;
    @SerializedName("CustomerCity")
    private String customerCity;
    @SerializedName("CustomerState")
    private String customerState;
    @SerializedName("CustomerPostalCode")
    private String customerPostalCode;
    @SerializedName("CustomerPhone")
    private String customerPhone;
    @SerializedName("CustomerMobile")
    private String customerMobile;
    @SerializedName("CustomerEmail")
    private String customerEmail;
    @SerializedName("Vin")
    private String vin;
    @SerializedName("Year")
    private int year;
    @SerializedName("Make")
    private String make;
    @SerializedName("Model")
    private String model;
    @SerializedName("Trim")
    private String trim;
    @SerializedName("Style")
    private String style;
    @SerializedName("Mileage")
    private int mileage;
    /**
     * Jackson exposes this under "TitianiumKey" through the annotation on getTitaniumKey, so both
     * libraries use the same key even though the accessor names are spelled differently from the
     * field.
     */
    @SerializedName("TitianiumKey")
    private long titianiumKey;
    @SerializedName("ColorExterior")
    private String colorExterior;
    @SerializedName("ColorInterior")
    private String colorInterior;
    /**
     * Primitive int fields read as 0 when the key is missing, or is null in the JSON, so a stored
     * 0 cannot be told apart from an absent value.
     */
    @SerializedName("AppraisedValue")
    private int appraisedValue;
    @SerializedName("ExpectedSalePrice")
    private int expectedSalePrice;
    @SerializedName("Notes")
    private String notes;
    @SerializedName("ProfitObjective")
    private int profitObjective;
    @SerializedName("Reconditioning")
    private int reconditioning;
    @SerializedName("SalesPerson")
    private String salesPerson;
    @SerializedName("DaysSupply")
    private int daysSupply;
    @SerializedName("MarketAverageMilesage")
    private int marketAverageMilesAge;
    @SerializedName("MarketAveragePrice")
    private int marketAveragePrice;
    @SerializedName("MarketSize")
    private int marketSize;
    /**
     * Both libraries use the key "PriceRankString" for this text value.
     */
    @SerializedName("PriceRankString")
    private String priceRank;
    @SerializedName("RecommendedPrice")
    private int recommendedPrice;
    @SerializedName("MarketRadius")
    private int marketRadius;
    /**
     * Starts as an empty list, but the setter or a JSON null can replace it with null; getFilters
     * puts an empty list back on first read.
     */
    @SerializedName("Filters")
    private List<KeyValue> filters = new ArrayList<>();
    /**
     * Same rule as filters: it starts empty, and a null is replaced by getBookValuesMini.
     */
    @SerializedName("BookValuesMini")
    private List<BookValuesMini> bookValuesMini = new ArrayList<>();
    private String competitiveDataType;
    @SerializedName("CompetitiveDataCount")
    private int competitiveDataCount;
    @SerializedName("CompetitiveDataCountOpposite")
    private int competitiveDataCountOpposite;
    @SerializedName("CompetitiveDataPrices")
    private List<Integer> competitiveDataPrices = new ArrayList<>();

    private ArrayList<FilterTrim> filterTrims;
    @SerializedName("PhotoCount")
    private int photoCount;
    @SerializedName("FirstThumbnailUrl")
    private String firstThumbnailUrl;
    /**
     * Unlike the filter and book value lists, this stays null until it is set, and getPhotos
     * returns it unchanged.
     */
    @SerializedName("Photos")
    private ArrayList<String> photos;
    @SerializedName("AppraiserKey")
    private String appraiserKey;
    @SerializedName("SalesPersonKey")
    private String salesPersonKey;
    /**
     * Primitive booleans read as false when the key is missing.
     */
    @SerializedName("AlertAppraiser")
    private boolean alertAppraiser;
    @SerializedName("AlertSalesPerson")
    private boolean alertSalesPerson;
    @SerializedName("Appraiser")
    private String appraiser;

    // utility props
    private boolean isEdit = false;
    private boolean isReloadProviders = false;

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

    /**
     * Reads the creation time from the server's date string. For example,
     * "/Date(1400000000000-0500)/" gives new Date(1400000000000); the offset after "-" or "+" is
     * dropped. Returns null for null or blank input, and for text between "(" and the offset or ")"
     * that is not a whole number.
     */
    @JsonIgnore
    public Date getDateCreated() {
        Date date = null;
        try {
            if (Util.isNullOrWhitespace(createDate)) {
                return null;
            }
            // millis between "(" and the offset or ")" of the server date string
            String timestamp = createDate.split("\\(")[1].split("[-+)]")[0];
            date = new Date(Long.parseLong(timestamp));
            return date;
        } catch (NumberFormatException ignored) {

        }
        return date;
    }

    @JsonProperty("Status")
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @JsonProperty("CustomerName")
    public String getCustomerName() {
        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
        // leaves the other letters as stored, so "john smith" reads as "John Smith" and null stays
        // null. The field keeps the raw text, which is what Gson writes and what Jackson does not.
        return WordUtils.capitalize(customerName);
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @JsonProperty("CustomerAddress")
    public String getCustomerAddress() {
        // Same capitalization as the name: "12 oak st" reads as "12 Oak St".
        return WordUtils.capitalize(customerAddress);
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    @JsonProperty("CustomerCity")
    public String getCustomerCity() {
        // Capitalized on read like the name and address, while the stored value stays unchanged.
        return WordUtils.capitalize(customerCity);
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    @JsonProperty("CustomerState")
    public String getCustomerState() {
        return customerState;
    }

    public void setCustomerState(String customerState) {
        this.customerState = customerState;
    }

    @JsonProperty("CustomerPostalCode")
    public String getCustomerPostalCode() {
        return customerPostalCode;
    }

    public void setCustomerPostalCode(String customerPostalCode) {
        this.customerPostalCode = customerPostalCode;
    }

    @JsonProperty("CustomerPhone")
    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    @JsonProperty("CustomerMobile")
    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    @JsonProperty("CustomerEmail")
    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    @JsonProperty("Vin")
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @JsonProperty("Year")
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @JsonProperty("Make")
    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    @JsonProperty("Model")
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @JsonProperty("Trim")
    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    @JsonProperty("Style")
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @JsonProperty("Mileage")
    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    @JsonProperty("TitianiumKey")
    public long getTitaniumKey() {
        return titianiumKey;
    }

    public void setTitaniumKey(long titianiumKey) {
        this.titianiumKey = titianiumKey;
    }

    @JsonProperty("ColorExterior")
    public String getColorExterior() {
        return colorExterior;
    }

    public void setColorExterior(String colorExterior) {
        this.colorExterior = colorExterior;
    }

    @JsonProperty("ColorInterior")
    public String getColorInterior() {
        return colorInterior;
    }

    public void setColorInterior(String colorInterior) {
        this.colorInterior = colorInterior;
    }

    @JsonProperty("AppraisedValue")
    public int getAppraisedValue() {
        return appraisedValue;
    }

    public void setAppraisedValue(int appraisedValue) {
        this.appraisedValue = appraisedValue;
    }

    @JsonProperty("ExpectedSalePrice")
    public int getExpectedSalePrice() {
        return expectedSalePrice;
    }

    public void setExpectedSalePrice(int expectedSalePrice) {
        this.expectedSalePrice = expectedSalePrice;
    }

    @JsonProperty("Notes")
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @JsonProperty("ProfitObjective")
    public int getProfitObjective() {
        return profitObjective;
    }

    public void setProfitObjective(int profitObjective) {
        this.profitObjective = profitObjective;
    }

    @JsonProperty("Reconditioning")
    public int getReconditioning() {
        return reconditioning;
    }

    public void setReconditioning(int reconditioning) {
        this.reconditioning = reconditioning;
    }

    @JsonProperty("SalesPerson")
    public String getSalesPerson() {
        // Capitalized on read, so Jackson output and screens show "Jane Doe" for a stored "jane
        // doe".
        return WordUtils.capitalize(salesPerson);
    }

    public void setSalesPerson(String salesPerson) {
        this.salesPerson = salesPerson;
    }

    @JsonProperty("DaysSupply")
    public int getDaysSupply() {
        return daysSupply;
    }

    public void setDaysSupply(int daysSupply) {
        this.daysSupply = daysSupply;
    }

    @JsonProperty("MarketAverageMilesage")
    public int getMarketAverageMilesAge() {
        return marketAverageMilesAge;
    }

    public void setMarketAverageMilesAge(int marketAverageMilesAge) {
        this.marketAverageMilesAge = marketAverageMilesAge;
    }

    @JsonProperty("MarketAveragePrice")
    public int getMarketAveragePrice() {
        return marketAveragePrice;
    }

    public void setMarketAveragePrice(int marketAveragePrice) {
        this.marketAveragePrice = marketAveragePrice;
    }

    @JsonProperty("MarketSize")
    public int getMarketSize() {
        return marketSize;
    }

    public void setMarketSize(int marketSize) {
        this.marketSize = marketSize;
    }

    @JsonProperty("PriceRankString")
    public String getPriceRank() {
        return priceRank;
    }

    public void setPriceRank(String priceRank) {
        this.priceRank = priceRank;
    }

    @JsonProperty("RecommendedPrice")
    public int getRecommendedPrice() {
        return recommendedPrice;
    }

    public void setRecommendedPrice(int recommendedPrice) {
        this.recommendedPrice = recommendedPrice;
    }

    @JsonProperty("MarketRadius")
    public int getMarketRadius() {
        return marketRadius;
    }

    public void setMarketRadius(int marketRadius) {
        this.marketRadius = marketRadius;
    }

    @JsonIgnore
    public boolean getEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @JsonIgnore
    public boolean isReloadProviders() {
        return isReloadProviders;
    }

    public void setReloadProviders(boolean reloadProviders) {
        isReloadProviders = reloadProviders;
    }

    @Override
    public String toString() {
        // Joins the fields from appraisalKey through recommendedPrice in declaration order,
        // skipping titianiumKey and marketAveragePrice and everything declared after
        // recommendedPrice. Each value is followed by one space, so the text always ends with a
        // space.
        return Util.getStringOrEmptySpace(appraisalKey) + " "
                + Util.getStringOrEmptySpace(createDate) + " "
                + Util.getStringOrEmptySpace(status) + " "
                + Util.getStringOrEmptySpace(customerName) + " "
                + Util.getStringOrEmptySpace(customerAddress) + " "
                + Util.getStringOrEmptySpace(customerCity) + " "
                + Util.getStringOrEmptySpace(customerState) + " "
                + Util.getStringOrEmptySpace(customerPostalCode) + " "
                + Util.getStringOrEmptySpace(customerPhone) + " "
                + Util.getStringOrEmptySpace(customerMobile) + " "
                + Util.getStringOrEmptySpace(customerEmail) + " "
                + Util.getStringOrEmptySpace(vin) + " "
                + Util.getStringOrEmptySpace(year) + " "
                + Util.getStringOrEmptySpace(make) + " "
                + Util.getStringOrEmptySpace(model) + " "
                + Util.getStringOrEmptySpace(trim) + " "
                + Util.getStringOrEmptySpace(style) + " "
                + Util.getStringOrEmptySpace(mileage) + " "
                + Util.getStringOrEmptySpace(colorExterior) + " "
                + Util.getStringOrEmptySpace(colorInterior) + " "
                + Util.getStringOrEmptySpace(appraisedValue) + " "
                + Util.getStringOrEmptySpace(expectedSalePrice) + " "
                + Util.getStringOrEmptySpace(notes) + " "
                + Util.getStringOrEmptySpace(profitObjective) + " "
                + Util.getStringOrEmptySpace(reconditioning) + " "
                + Util.getStringOrEmptySpace(salesPerson) + " "
                + Util.getStringOrEmptySpace(daysSupply) + " "
                + Util.getStringOrEmptySpace(marketAverageMilesAge) + " "
                + Util.getStringOrEmptySpace(marketSize) + " "
                + Util.getStringOrEmptySpace(priceRank) + " "
                + Util.getStringOrEmptySpace(recommendedPrice) + " ";
    }

    @JsonIgnore
    public ArrayList<FilterTrim> getFilterTrims() {
        return filterTrims;
    }

    @JsonIgnore
    public void setFilterTrims(ArrayList<FilterTrim> filterTrims) {
        this.filterTrims = filterTrims;
    }

    @JsonProperty("PhotoCount")
    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    @JsonProperty("FirstThumbnailUrl")
    public String getFirstThumbnailUrl() {
        // Null or blank text reads as "", so "   " also comes back as "". Callers and Jackson
        // output get a string they can test for emptiness without a null check.
        return Util.isNullOrWhitespace(firstThumbnailUrl) ? "" : firstThumbnailUrl;
    }

    public void setFirstThumbnailUrl(String firstThumbnailUrl) {
        this.firstThumbnailUrl = firstThumbnailUrl;
    }

    @JsonProperty("Photos")
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    @JsonProperty("AppraiserKey")
    public String getAppraiserKey() {
        return appraiserKey;
    }

    public void setAppraiserKey(String appraiserKey) {
        this.appraiserKey = appraiserKey;
    }

    @JsonProperty("SalesPersonKey")
    public String getSalesPersonKey() {
        return salesPersonKey;
    }

    public void setSalesPersonKey(String salesPersonKey) {
        this.salesPersonKey = salesPersonKey;
    }

    @JsonProperty("AlertAppraiser")
    public boolean isAlertAppraiser() {
        return alertAppraiser;
    }

    public void setAlertAppraiser(boolean alertAppraiser) {
        this.alertAppraiser = alertAppraiser;
    }

    @JsonProperty("AlertSalesPerson")
    public boolean isAlertSalesPerson() {
        return alertSalesPerson;
    }

    public void setAlertSalesPerson(boolean alertSalesPerson) {
        this.alertSalesPerson = alertSalesPerson;
    }

    @JsonProperty("Appraiser")
    public String getAppraiser() {
        return appraiser;
    }

    public void setAppraiser(String appraiser) {
        this.appraiser = appraiser;
    }

    public void setFilters(List<KeyValue> filters) {
        this.filters = filters;
    }

    @JsonProperty("Filters")
    public List<KeyValue> getFilters() {
        // Replaces a null list with a new empty one and stores it, so callers can iterate or add
        // without a null check and their additions stay on this object.
        if (filters == null) {
            filters = new ArrayList<>();
        }
        return filters;
    }

    public void setBookValuesMini(List<BookValuesMini> bookValuesMini) {
        this.bookValuesMini = bookValuesMini;
    }

    @JsonProperty("BookValuesMini")
    public List<BookValuesMini> getBookValuesMini() {
        // Same null repair as getFilters: the new empty list is stored, so it is created at most
        // once.
        if (bookValuesMini == null) {
            bookValuesMini = new ArrayList<>();
        }
        return bookValuesMini;
    }

    public String getCompetitiveDataType() {
        return competitiveDataType;
    }

    public void setCompetitiveDataType(String competitiveDataType) {
        this.competitiveDataType = competitiveDataType;
    }

    @JsonProperty("CompetitiveDataCount")
    public int getCompetitiveDataCount() {
        return competitiveDataCount;
    }

    public void setCompetitiveDataCount(int competitiveDataCount) {
        this.competitiveDataCount = competitiveDataCount;
    }

    @JsonProperty("CompetitiveDataCountOpposite")
    public int getCompetitiveDataCountOpposite() {
        return competitiveDataCountOpposite;
    }

    public void setCompetitiveDataCountOpposite(int competitiveDataCountOpposite) {
        this.competitiveDataCountOpposite = competitiveDataCountOpposite;
    }

    @JsonProperty("competitiveDataPrices")
    public List<Integer> getCompetitiveDataPrices() {
        return competitiveDataPrices;
    }

    public void setCompetitiveDataPrices(List<Integer> competitiveDataPrices) {
        this.competitiveDataPrices = competitiveDataPrices;
    }

    /**
     * Must be Serializable because filterTrims is a field of this Serializable class. Its fields
     * are package-private, so only code in this package reads or sets them.
     */
    public static class FilterTrim implements Serializable {
        boolean selected;
        String trim;
    }

    /**
     * Plain int constants. Nothing in this class checks status against them, so the field holds
     * whatever value the server sends.
     */
    public static final int ACTIVE = 1;
    public static final int DELETED = 2;
}
