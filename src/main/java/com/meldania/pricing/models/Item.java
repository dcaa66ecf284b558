/*
 * Models one vehicle with its listing and market figures, annotated for both Gson, through the
 * @SerializedName keys, and Jackson. Most getters return the stored field as is, but several
 * string getters route through setValue, and getTrim and getFirstPhotoUrl also substitute "", so
 * their callers get an empty string where the raw field is flagged, blank or null. Prices by type
 * are not separate fields: the list-price getters search listPriceInfo through getPriceFor and
 * fall back to 0. No getter writes back to a field, so stored data stays as deserialized or set.
 */
package com.meldania.pricing.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldania.search_results.advanced.models.ListPriceInfo;
import com.meldania.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * With ignoreUnknown, Jackson skips JSON properties that have no matching field or setter instead
 * of throwing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Item implements Serializable {
    /**
     * Fixed version id, so Java serialization accepts saved instances across rebuilds as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("CPO")
    private String cpo;

    @Expose
    @SerializedName("DriveType")
    private String driveType;

    @Expose
    @SerializedName("FuelType")
    private String fuelType;

    @Expose
    @SerializedName("EngineSize")
    private String engineSize;

    @Expose
    @SerializedName("VehicleSegmentBodyTypeDescription")
    private String VehicleSegmentBodyTypeDescription;

    @Expose
    @SerializedName("VehicleSegmentSizeTypeDescription")
    private String VehicleSegmentSizeTypeDescription;

    @Expose
    @SerializedName("Transmission")
    private String transmission;

    /**
     * Numeric fields are primitives, so a value missing from the JSON leaves them at 0 and callers
     * cannot tell an absent figure from a real zero.
     */
    @Expose
    @SerializedName("AverageMileage")
    private long averageMileage;

    @Expose
    @SerializedName("AveragePrice")
    private long averagePrice;

    @Expose
    @SerializedName("AveragePriceDifference")
    private long averagePriceDifference;

    @Expose
    @SerializedName("Body")
    private String body;

    /**
     * Stored as the raw string from the source; this class does no date parsing.
     */
    @Expose
    @SerializedName("DateCreated")
    private String dateCreated;

    @Expose
    @SerializedName("FirstThumbnailUrl")
    private String firstThumbnailUrl;

    @Expose
    @SerializedName("Make")
    private String make;

    @Expose
    @SerializedName("Mileage")
    private long mileage;

    @Expose
    @SerializedName("Model")
    private String model;

    /**
     * Starts as an empty list so getPriceFor can iterate before anything is set; setListPriceInfo
     * may still put null here, which the list-price getters check before calling getPriceFor.
     */
    @Expose
    @SerializedName("listPriceInfo")
    private List<ListPriceInfo> listPriceInfo = new ArrayList<ListPriceInfo>();

    @Expose
    @SerializedName("MarketPosition")
    private String marketPosition;

    @Expose
    @SerializedName("MarketSize")
    private long MarketSize;

    @Expose
    @SerializedName("Profit")
    private long profit;

    @Expose
    @SerializedName("StockNumber")
    private String stockNumber;

    @Expose
    @SerializedName("TitaniumID")
    private String titaniumID;

    @Expose
    @SerializedName("Trim")
    private String trim;

    @Expose
    @SerializedName("VehicleKey")
    private long vehicleKey;

    @Expose
    @SerializedName("VehicleState")
    private long vehicleState;

    @Expose
    @SerializedName("Vin")
    private String vin;

    @Expose
    @SerializedName("Year")
    private long year;

    @Expose
    @SerializedName("Style")
    private String Style;

    @Expose
    @SerializedName("VehicleCondition")
    private int vehicleCondition;


    @JsonIgnoreProperties({"CPO"})
    public String getCPO() {
        // setValue returns "" when Util.isNotValideFilterValue flags cpo, otherwise cpo itself;
        // the field keeps its raw value either way, and the other getters calling setValue behave
        // the same.
        return setValue(cpo);
    }

    public void setCPO(String cpo) {
        this.cpo = cpo;
    }

    @JsonIgnoreProperties({"DriveType"})
    public String getDriveType() {
        return setValue(driveType);
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }


    @JsonIgnoreProperties({"FuelType"})
    public String getFuelType() {
        return setValue(fuelType);
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }


    @JsonIgnoreProperties({"EngineSize"})
    public String getEngineSize() {
        return setValue(engineSize);
    }

    public void setEngineSize(String engineSize) {
        this.engineSize = engineSize;
    }


    @JsonIgnoreProperties({"VehicleSegmentBodyTypeDescription"})
    public String getVehicleSegmentBodyTypeDescription() {
        return setValue(VehicleSegmentBodyTypeDescription);
    }

    public void setVehicleSegmentBodyTypeDescription(String vehicleSegmentBodyTypeDescription) {
        VehicleSegmentBodyTypeDescription = vehicleSegmentBodyTypeDescription;
    }

    @JsonIgnoreProperties({"VehicleSegmentSizeTypeDescription"})
    public String getVehicleSegmentSizeTypeDescription() {
        return setValue(VehicleSegmentSizeTypeDescription);
    }

    public void setVehicleSegmentSizeTypeDescription(String vehicleSegmentSizeTypeDescription) {
        VehicleSegmentSizeTypeDescription = vehicleSegmentSizeTypeDescription;
    }



    @JsonIgnoreProperties({"Transmission"})
    public String getTransmission() {
        return setValue(transmission);
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }


    @JsonIgnoreProperties({"AverageMileage"})
    public long getAverageMileage() {
        return averageMileage;
    }

    public void setAverageMileage(long averageMileage) {
        this.averageMileage = averageMileage;
    }


    @JsonIgnoreProperties({"AveragePrice"})
    public long getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(long averagePrice) {
        this.averagePrice = averagePrice;
    }

    @JsonIgnoreProperties({"AveragePriceDifference"})
    public long getAveragePriceDifference() {
        return averagePriceDifference;
    }

    public void setAveragePriceDifference(long averagePriceDifference) {
        this.averagePriceDifference = averagePriceDifference;
    }

    @JsonIgnoreProperties({"Body"})
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @JsonIgnoreProperties({"DateCreated"})
    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    @JsonIgnoreProperties({"FirstThumbnailUrl"})
    public String getFirstThumbnailUrl() {
        return firstThumbnailUrl;
    }

    public void setFirstThumbnailUrl(String firstThumbnailUrl) {
        this.firstThumbnailUrl = firstThumbnailUrl;
    }

    /**
     * Never returns null: a null or zero-length thumbnail URL yields "", and any other value is
     * returned as stored.
     */
    public String getFirstPhotoUrl() {
        if (firstThumbnailUrl != null && getFirstThumbnailUrl().length() > 0) {
            return getFirstThumbnailUrl().toString();
        } else {
            return "";
        }
    }

    @JsonIgnoreProperties({"Make"})
    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }


    @JsonIgnoreProperties({"Mileage"})
    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }


    @JsonIgnoreProperties({"Model"})
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @JsonIgnoreProperties({"ListPriceInfo"})
    public List<ListPriceInfo> getListPriceInfo() {
        return listPriceInfo;
    }

    public void setListPriceInfo(List<ListPriceInfo> listPriceInfo) {
        this.listPriceInfo = listPriceInfo;
    }

    /**
     * Returns the price for type 24, or 0 when the list is null or no entry qualifies; the three
     * getters below repeat this with types 51, 14 and 25.
     */
    public long getListPriceType24() {

        if (this.listPriceInfo != null) {
            return getPriceFor(24);
        }
        return 0;
    }

    public long getListPriceType51() {
        if (this.listPriceInfo != null) {
            return getPriceFor(51);
        }
        return 0;
    }

    public long getListPriceType14() {
        if (this.listPriceInfo != null) {
            return getPriceFor(14);
        }
        return 0;
    }

    public long getListPriceType25() {
        if (this.listPriceInfo != null) {
            return getPriceFor(25);
        }
        return 0;
    }

    /**
     * Walks the list in order and returns, via longValue, the price of the first entry whose type
     * equals priceType and whose price is non-null; a matching entry with a null price is skipped
     * so a later one can still answer. For entries (24, null), (24, 1500), (51, 900), type 24
     * gives 1500 and type 14 gives 0, so 0 covers both no match and a zero price. equals is called
     * on each entry's type, so every entry needs a non-null type.
     */
    private long getPriceFor(int priceType) {
        for (ListPriceInfo lpi : listPriceInfo) {
            if (lpi.getPriceType().equals(priceType)) {
                if (lpi.getPrice() != null)
                    return lpi.getPrice().longValue();
            }
        }
        return 0;
    }

    public String getMarketPosition() {
        return marketPosition;
    }

    public void setMarketPosition(String marketPosition) {
        this.marketPosition = marketPosition;
    }

    public long getMarketSize() {
        return MarketSize;
    }

    public void setMarketSize(long marketSize) {
        this.MarketSize = marketSize;
    }

    @JsonIgnoreProperties({"Profit"})
    public long getProfit() {
        return profit;
    }

    public void setProfit(long profit) {
        this.profit = profit;
    }

    @JsonIgnoreProperties({"StockNumber"})
    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    @JsonIgnoreProperties({"TitaniumID"})
    public String getTitaniumID() {
        return titaniumID;
    }

    public void setTitaniumID(String titaniumID) {
        this.titaniumID = titaniumID;
    }

    @JsonIgnoreProperties({"Trim"})
    public String getTrim() {
        // Returns "" when Util.isNullOrWhitespace flags the stored trim, otherwise the stored
        // string unchanged, so callers need no null check here.
        return Util.isNullOrWhitespace(trim) ? "" : trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    @JsonIgnoreProperties({"VehicleKey"})
    public long getVehicleKey() {
        return vehicleKey;
    }

    public void setVehicleKey(long vehicleKey) {
        this.vehicleKey = vehicleKey;
    }


    @JsonIgnoreProperties({"VehicleStat"})
    public long getVehicleState() {
        return vehicleState;
    }

    public void setVehicleState(long vehicleState) {
        this.vehicleState = vehicleState;
    }

    @JsonIgnoreProperties({"Vin"})
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @JsonIgnoreProperties({"Year"})
    public long getYear() {
        return year;
    }

    public void setYear(long year) {
        this.year = year;
    }

    @JsonIgnoreProperties({"Style"})
    public String getStyle() {
        return Style;
    }

    public void setStyle(String style) {
        Style = style;
    }

    /**
     * Assigns nothing: maps a value that Util.isNotValideFilterValue flags to "" and passes any
     * other through, backing the string getters that call it.
     */
    private String setValue(String value){
        return Util.isNotValideFilterValue(value) ? "" : value;
    }

    @JsonIgnoreProperties({"VehicleCondition"})
    public int getVehicleCondition() {
        return vehicleCondition;
    }

    public void setVehicleCondition(int vehicleCondition) {
        this.vehicleCondition = vehicleCondition;
    }

}
