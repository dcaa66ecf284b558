package com.meldania.auctions.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Details of one auction vehicle from GET Auction/{key}/{type}, read by Gson.
 * DataSourceType is kept as text (Gson also reads a JSON number into it) because the details screen
 * compares it with the karauctions string. Options is one comma-separated string.
 * MarketRadius and AnalyticsSourcingDataKey are set by the details screen before the item is handed on.
 */
public class AuctionDetailItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("Year")
    private long year;

    @Expose
    @SerializedName("Make")
    private String make;

    @Expose
    @SerializedName("Model")
    private String model;

    @Expose
    @SerializedName("Trim")
    private String trim;

    @Expose
    @SerializedName("Style")
    private String style;

    @Expose
    @SerializedName("Mileage")
    private long mileage;

    @Expose
    @SerializedName("Vin")
    private String vin;

    @Expose
    @SerializedName("Engine")
    private String engine;

    @Expose
    @SerializedName("EngineSize")
    private String engineSize;

    @Expose
    @SerializedName("Transmission")
    private String transmission;

    @Expose
    @SerializedName("DriveType")
    private String driveType;

    @Expose
    @SerializedName("FuelType")
    private String fuelType;

    @Expose
    @SerializedName("SegmentBody")
    private String segmentBody;

    @Expose
    @SerializedName("SegmentSize")
    private String segmentSize;

    @Expose
    @SerializedName("Photo")
    private String photo;

    @Expose
    @SerializedName("MpgCity")
    private String mpgCity;

    @Expose
    @SerializedName("MpgHighway")
    private String mpgHighway;

    @Expose
    @SerializedName("Options")
    private String options;

    @Expose
    @SerializedName("AuctionSource")
    private String auctionSource;

    @Expose
    @SerializedName("Run")
    private String run;

    @Expose
    @SerializedName("Lane")
    private String lane;

    @Expose
    @SerializedName("LotNumber")
    private String lotNumber;

    @Expose
    @SerializedName("DealerName")
    private String dealerName;

    @Expose
    @SerializedName("DataSourceType")
    private String dataSourceType;

    @Expose
    @SerializedName("MarketRadius")
    private int marketRadius;

    @Expose
    @SerializedName("AnalyticsSourcingDataKey")
    private long analyticsSourcingDataKey;

    public long getYear() {
        return year;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getTrim() {
        return trim;
    }

    public String getStyle() {
        return style;
    }

    public long getMileage() {
        return mileage;
    }

    public String getVin() {
        return vin;
    }

    public String getEngine() {
        return engine;
    }

    public String getEngineSize() {
        return engineSize;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getDriveType() {
        return driveType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getSegmentBody() {
        return segmentBody;
    }

    public String getSegmentSize() {
        return segmentSize;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMpgCity() {
        return mpgCity;
    }

    public String getMpgHighway() {
        return mpgHighway;
    }

    public String getOptions() {
        return options;
    }

    public String getAuctionSource() {
        return auctionSource;
    }

    public String getRun() {
        return run;
    }

    public String getLane() {
        return lane;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public int getMarketRadius() {
        return marketRadius;
    }

    public void setMarketRadius(int marketRadius) {
        this.marketRadius = marketRadius;
    }

    public long getAnalyticsSourcingDataKey() {
        return analyticsSourcingDataKey;
    }

    public void setAnalyticsSourcingDataKey(long analyticsSourcingDataKey) {
        this.analyticsSourcingDataKey = analyticsSourcingDataKey;
    }
}
