package com.meldania.auctions.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One auction run-list vehicle, read by Gson from the auction search (Items of AuctionsSearchResult),
 * from auction/getbyvin and from the scan payload; passed between screens as the "auctionItem" extra.
 * AnalyticsSourcingDataKey and DataSourceType are the two path segments of Auction/{key}/{type}.
 */
public class Item implements Serializable {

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
    @SerializedName("ColorExterior")
    private String colorExterior;

    @Expose
    @SerializedName("ColorInterior")
    private String colorInterior;

    @Expose
    @SerializedName("OpenPrice")
    private long openPrice;

    @Expose
    @SerializedName("LotNumber")
    private String lotNumber;

    @Expose
    @SerializedName("RunNumber")
    private String runNumber;

    @Expose
    @SerializedName("Lane")
    private String lane;

    @Expose
    @SerializedName("PhotoUrl")
    private String photoUrl;

    @Expose
    @SerializedName("SaleDate")
    private String saleDate;

    @Expose
    @SerializedName("Location")
    private String location;

    @Expose
    @SerializedName("Segment")
    private String segment;

    @Expose
    @SerializedName("SegmentBodyType")
    private String segmentBodyType;

    @Expose
    @SerializedName("SegmentSizeType")
    private String segmentSizeType;

    @Expose
    @SerializedName("AnalyticsSourcingDataKey")
    private long analyticsSourcingDataKey;

    @Expose
    @SerializedName("DataSourceType")
    private long dataSourceType;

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

    public String getColorExterior() {
        return colorExterior;
    }

    public String getColorInterior() {
        return colorInterior;
    }

    public long getOpenPrice() {
        return openPrice;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public String getRunNumber() {
        return runNumber;
    }

    public String getLane() {
        return lane;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public String getLocation() {
        return location;
    }

    public String getSegment() {
        return segment;
    }

    public String getSegmentBodyType() {
        return segmentBodyType;
    }

    public String getSegmentSizeType() {
        return segmentSizeType;
    }

    public long getAnalyticsSourcingDataKey() {
        return analyticsSourcingDataKey;
    }

    public long getDataSourceType() {
        return dataSourceType;
    }
}
