/*
 * Holds one vehicle record as a Gson-mapped bean in which each field is bound to a capitalized
 * JSON key through @SerializedName. Every getter and setter reads or writes its field directly,
 * with no checks or conversion. Unlike BuyList, its getters return null for unset strings and 0
 * for unset numbers. It carries an Order field but none of BuyList's market or image fields.
 * Several keys shared with BuyList have different Java types here, so copying between the two
 * classes needs conversions.
 */
package com.meldania.buylist.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddBuyList implements Serializable {

    /**
     * Fixed stream version for Java serialization: changing a field's type while keeping this
     * value can make instances serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("AuctionLocation")
    private String auctionLocation;

    @Expose
    @SerializedName("AuctionSaleDate")
    private String auctionSaleDate;

    @Expose
    @SerializedName("ColorExterior")
    private String colorExterior;

    @Expose
    @SerializedName("ColorInterior")
    private String colorInterior;

    /**
     * DataSourceType is a long here but a String in BuyList, so moving it between the two means
     * parsing or formatting the value.
     */
    @Expose
    @SerializedName("DataSourceType")
    private long dataSourceType;

    /**
     * Numeric fields are primitives, so a JSON payload that omits their key leaves them at 0
     * rather than null, and a missing value cannot be told apart from a real zero.
     */
    @Expose
    @SerializedName("DaysSupply")
    private int daysSupply;

    /**
     * The key is an int here but a long in BuyList. Copying a key from BuyList needs a narrowing
     * cast, and a key above Integer.MAX_VALUE, such as 2147483648, would wrap to -2147483648.
     */
    @Expose
    @SerializedName("DealerBuyListKey")
    private int dealerBuyListKey;

    @Expose
    @SerializedName("ForSaleMarket")
    private int forSaleMarket;

    @Expose
    @SerializedName("InStock")
    private int inStock;

    @Expose
    @SerializedName("Lane")
    private String lane;

    @Expose
    @SerializedName("LotNumber")
    private String lotNumber;

    /**
     * Mileage is a long here but an int in BuyList. Going from this class to BuyList needs a
     * narrowing cast, while the other direction widens without loss.
     */
    @Expose
    @SerializedName("Mileage")
    private long mileage;

    @Expose
    @SerializedName("Model")
    private String model;

    /**
     * Order exists only in this class, so nothing in BuyList carries it back.
     */
    @Expose
    @SerializedName("Order")
    private int order;

    @Expose
    @SerializedName("Price")
    private int price;

    @Expose
    @SerializedName("RunNumber")
    private String runNumber;

    @Expose
    @SerializedName("Segment")
    private String segment;

    @Expose
    @SerializedName("SegmentBodyType")
    private String segmentBodyType;

    @Expose
    @SerializedName("SegmentSizeType ")
    private String segmentSizeType;

    @Expose
    @SerializedName("Sold")
    private int sold;

    @Expose
    @SerializedName("StockPhoto")
    private String stockPhoto;

    @Expose
    @SerializedName("Style")
    private String style;

    @Expose
    @SerializedName("Trim")
    private String trim;

    @Expose
    @SerializedName("Vin")
    private String vin;

    /**
     * Year is a long here and an int in BuyList. The same cast rules apply as for mileage.
     */
    @Expose
    @SerializedName("Year")
    private long year;

    /**
     * The field is named Make with a capital letter. Gson binds it through the annotation, and
     * getMake/setMake still expose it under the usual property name.
     */
    @Expose
    @SerializedName("Make")
    private String Make;

    public String getColorExterior() {
        return colorExterior;
    }

    public void setColorExterior(String colorExterior) {
        this.colorExterior = colorExterior;
    }

    public String getColorInterior() {
        return colorInterior;
    }

    public void setColorInterior(String colorInterior) {
        this.colorInterior = colorInterior;
    }

    public String getSegmentBodyType() {
        return segmentBodyType;
    }

    public void setSegmentBodyType(String segmentBodyType) {
        this.segmentBodyType = segmentBodyType;
    }

    public String getSegmentSizeType() {
        return segmentSizeType;
    }

    public void setSegmentSizeType(String segmentSizeType) {
        this.segmentSizeType = segmentSizeType;
    }

    public String getAuctionLocation() {
        return auctionLocation;
    }

    public void setAuctionLocation(String auctionLocation) {
        this.auctionLocation = auctionLocation;
    }

    public String getAuctionSaleDate() {
        return auctionSaleDate;
    }

    public void setAuctionSaleDate(String auctionSaleDate) {
        this.auctionSaleDate = auctionSaleDate;
    }

    public String getLane() {
        return lane;
    }

    public void setLane(String lane) {
        this.lane = lane;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getRunNumber() {
        return runNumber;
    }

    public void setRunNumber(String runNumber) {
        this.runNumber = runNumber;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public long getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(long dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public int getDaysSupply() {
        return daysSupply;
    }

    public void setDaysSupply(int daysSupply) {
        this.daysSupply = daysSupply;
    }

    public int getDealerBuyListKey() {
        return dealerBuyListKey;
    }

    public void setDealerBuyListKey(int dealerBuyListKey) {
        this.dealerBuyListKey = dealerBuyListKey;
    }

    public int getForSaleMarket() {
        return forSaleMarket;
    }

    public void setForSaleMarket(int forSaleMarket) {
        this.forSaleMarket = forSaleMarket;
    }

    public int getInStock() {
        return inStock;
    }

    public void setInStock(int inStock) {
        this.inStock = inStock;
    }

    public String getMake() {
        return Make;
    }

    /**
     * No this. is needed because the parameter make and the field Make differ in case, so the
     * parameter does not shadow the field.
     */
    public void setMake(String make) {
        Make = make;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public String getStockPhoto() {
        return stockPhoto;
    }

    public void setStockPhoto(String stockPhoto) {
        this.stockPhoto = stockPhoto;
    }

    public long getYear() {
        return year;
    }

    public void setYear(long year) {
        this.year = year;
    }
}
