/*
 * Holds one vehicle result parsed from JSON by Gson, together with market comparison figures, and
 * shapes them for display. String getters pass each stored value through the private setValue
 * helper, which returns an empty string whenever Util.isNotValideFilterValue rejects the value.
 * Numeric getters return their fields unchanged. getMarketPositionColor turns the market position
 * text into a color resource id, and getAuctionSaleDate reformats the stored date through
 * Util.getDateFormat. Setters store raw input, so reading a value back after setting it can give
 * different text.
 */
package com.meldania.buylist.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldania.R;
import com.meldania.util.Util;

import java.io.Serializable;

public class BuyList implements Serializable {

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

    @Expose
    @SerializedName("DataSourceType")
    private String dataSourceType;

    @Expose
    @SerializedName("DaysSupply")
    private int daysSupply;

    /**
     * The key is a long here, wider than the int used for the same key in AddBuyList.
     */
    @Expose
    @SerializedName("DealerBuyListKey")
    private long dealerBuyListKey;

    @Expose
    @SerializedName("ForSaleMarket")
    private int forSaleMarket;

    @Expose
    @SerializedName("ImageURL")
    private String imageURL;

    /**
     * ABOVE and Below are static, so Gson neither reads nor writes them. They only supply the
     * comparison words for getMarketPositionColor.
     */
    private static final String ABOVE = "above";

    private static final String Below = "below";

    @Expose
    @SerializedName("InStock")
    private int inStock;

    @Expose
    @SerializedName("Lane")
    private String lane;

    @Expose
    @SerializedName("LotNumber")
    private String lotNumber;

    @Expose
    @SerializedName("Make")
    private String make;

    @Expose
    @SerializedName("MarketPosition")
    private String marketPosition;

    /**
     * Mileage, price and the market figures are primitives, so they read as 0 when the JSON omits
     * them.
     */
    @Expose
    @SerializedName("Mileage")
    private int mileage;

    @Expose
    @SerializedName("MileageMarket")
    private int mileageMarket;

    @Expose
    @SerializedName("Model")
    private String model;

    @Expose
    @SerializedName("Price")
    private int price;

    @Expose
    @SerializedName("PriceDiff")
    private int priceDiff;

    @Expose
    @SerializedName("PriceMarket")
    private int priceMarket;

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
    @SerializedName("SegmentSizeType")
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

    @Expose
    @SerializedName("Year")
    private int year;

    /**
     * Checks for "below" first and "above" second, ignoring case. For example, "Below" or "BELOW"
     * gives R.color.dark_green and "Above" gives R.color.red. Any other text, including a value
     * the helper blanks to "", gives R.color.black. The result is a resource id, not a color
     * value, so callers must resolve it through Android resources.
     */
    public int getMarketPositionColor() {
        if (setValue(marketPosition).toLowerCase().equalsIgnoreCase(Below))
            return R.color.dark_green;
        else if (setValue(marketPosition).toLowerCase().equalsIgnoreCase(ABOVE))
            return R.color.red;
        return R.color.black;
    }

    public String getAuctionLocation() {
        return setValue(auctionLocation);
    }

    public void setAuctionLocation(String auctionLocation) {
        this.auctionLocation = auctionLocation;
    }

    /**
     * The raw or blanked date string is handed to Util.getDateFormat and its result returned. The
     * displayed format is therefore decided there, and text passed to setAuctionSaleDate need not
     * come back unchanged.
     */
    public String getAuctionSaleDate() {
        String date = setValue(auctionSaleDate);
        date= Util.getDateFormat(date);
        return date;
    }

    public void setAuctionSaleDate(String auctionSaleDate) {
        this.auctionSaleDate = auctionSaleDate;
    }

    public String getColorExterior() {
        return setValue(colorExterior);
    }

    public void setColorExterior(String colorExterior) {
        this.colorExterior = colorExterior;
    }

    public String getColorInterior() {
        return setValue(colorInterior);
    }

    public void setColorInterior(String colorInterior) {
        this.colorInterior = colorInterior;
    }

    /**
     * DataSourceType is held as text here, unlike the long in AddBuyList, and is filtered like the
     * other strings.
     */
    public String getDataSourceType() {
        return setValue(dataSourceType);
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public int getDaysSupply() {
        return daysSupply;
    }

    public void setDaysSupply(int daysSupply) {
        this.daysSupply = daysSupply;
    }

    public long getDealerBuyListKey() {
        return dealerBuyListKey;
    }

    public void setDealerBuyListKey(long dealerBuyListKey) {
        this.dealerBuyListKey = dealerBuyListKey;
    }

    public int getForSaleMarket() {
        return forSaleMarket;
    }

    public void setForSaleMarket(int forSaleMarket) {
        this.forSaleMarket = forSaleMarket;
    }

    /**
     * ImageURL is present only in this class, not in AddBuyList.
     */
    public String getImageURL() {
        return setValue(imageURL);
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getInStock() {
        return inStock;
    }

    public void setInStock(int inStock) {
        this.inStock = inStock;
    }

    /**
     * getlane and setlane use a lowercase l, so tools that look for getLane or setLane by bean
     * naming will not find them. Gson is unaffected because it maps the lane field through its
     * annotation.
     */
    public String getlane() {
        return setValue(lane);
    }

    public void setlane(String lane) {
        this.lane = lane;
    }

    public String getLotNumber() {
        return setValue(lotNumber);
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getMake() {
        return setValue(make);
    }

    public void setMake(String make) {
        this.make = make;
    }

    /**
     * The raw position text is filtered the same way getMarketPositionColor sees it, so the label
     * and its color always agree.
     */
    public String getMarketPosition() {
        return setValue(marketPosition);
    }

    public void setMarketPosition(String marketPosition) {
        this.marketPosition = marketPosition;
    }

    public int getMileageMarket() {
        return mileageMarket;
    }

    public void setMileageMarket(int mileageMarket) {
        this.mileageMarket = mileageMarket;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getModel() {
        return setValue(model);
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceDiff() {
        return priceDiff;
    }

    public void setPriceDiff(int priceDiff) {
        this.priceDiff = priceDiff;
    }

    public int getPriceMarket() {
        return priceMarket;
    }

    public void setPriceMarket(int priceMarket) {
        this.priceMarket = priceMarket;
    }

    public String getRunNumber() {
        return setValue(runNumber);
    }

    public void setRunNumber(String runNumber) {
        this.runNumber = runNumber;
    }

    public String getSegment() {
        return setValue(segment);
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getSegmentBodyType() {
        return setValue(segmentBodyType);
    }

    public void setSegmentBodyType(String segmentBodyType) {
        this.segmentBodyType = segmentBodyType;
    }

    public String getSegmentSizeType() {
        return setValue(segmentSizeType);
    }

    public void setSegmentSizeType(String segmentSizeType) {
        this.segmentSizeType = segmentSizeType;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public String getStockPhoto() {
        return setValue(stockPhoto);
    }

    public void setStockPhoto(String stockPhoto) {
        this.stockPhoto = stockPhoto;
    }

    public String getStyle() {
        return setValue(style);
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTrim() {
        return setValue(trim);
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getVin() {
        return setValue(vin);
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * The helper leaves the field untouched: it returns "" when Util.isNotValideFilterValue(value)
     * is true and value itself otherwise. Every string getter and getMarketPositionColor depend on
     * it, so changing that Util test changes what all of them return.
     */
    private String setValue(String value){
        return Util.isNotValideFilterValue(value)?"":value;
    }
}
