/*
 * Holds one vehicle's pricing and market-comparison record read from JSON: Gson maps each @Expose
 * field from the key named in its @SerializedName, while Jackson, which ignores those Gson
 * annotations, works through the getter and setter pairs. Most accessors pass a field straight
 * through. The list getters swap a null list for a new empty one and keep it, getPriceRank turns
 * ranks flagged blank into "", and getDateOnLot formats the stored raw date text through
 * getDateCreated. The getListPriceTypeNN methods call getPriceFor, which scans listPriceInfo for
 * the first entry of a fixed price type that has a price and returns that price as text.
 */
package com.meldania.pricing.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldania.search_results.advanced.models.ListPriceInfo;
import com.meldania.util.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Gson already skips JSON keys that match no field; this gives Jackson the same tolerance instead
 * of failing on an unrecognised key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PricingDetailItem implements Serializable {
    /**
     * Fixed so Java serialization keeps accepting stored instances while this value is unchanged,
     * instead of relying on an identifier computed from the class shape, which changes with most
     * edits to the fields.
     */
    private static final long serialVersionUID = -886453343859758921L;

    @Expose
    @SerializedName("SegmentSize")
    private String SegmentSize;

    @Expose
    @SerializedName("Style")
    private String Style;

    /**
     * age and ageString arrive as separate JSON keys and nothing here derives one from the other,
     * so they can disagree; the same holds for mileage with mileageString and year with
     * yearString.
     */
    @Expose
    @SerializedName("Age")
    private long age;

    @Expose
    @SerializedName("AgeString")
    private String ageString;

    @Expose
    @SerializedName("AverageMileage")
    private int averageMileage;

    /**
     * Numeric fields are primitives, so a key missing from the JSON leaves them at 0 and a real 0
     * cannot be told apart from an absent value.
     */
    @Expose
    @SerializedName("AveragePrice")
    private long averagePrice;

    @Expose
    @SerializedName("AveragePriceDifference")
    private long averagePriceDifference;

    @Expose
    @SerializedName("Body")
    private String body;

    @Expose
    @SerializedName("CompetitiveDataCount")
    private int competitiveDataCount;

    @Expose
    @SerializedName("CompetitiveDataCountOpposite")
    private int competitiveDataCountOpposite;

    private String competitiveDataType;

    @Expose
    @SerializedName("CPO")
    private String cpo;

    /**
     * Kept as the raw text from the JSON; getDateOnLot parses it on every read rather than caching
     * the formatted date.
     */
    @Expose
    @SerializedName("DateOnLot")
    private String dateOnLot;

    @Expose
    @SerializedName("DriveType")
    private String driveType;

    @Expose
    @SerializedName("Engine")
    private String engine;

    /**
     * The figure carries no unit of its own; the unit text travels separately in
     * engineDisplacementUM.
     */
    @Expose
    @SerializedName("EngineDisplacement")
    private float engineDisplacement;

    @Expose
    @SerializedName("EngineDisplacementUM")
    private String engineDisplacementUM;

    @Expose
    @SerializedName("EngineSize")
    private String engineSize;

    @Expose
    @SerializedName("ExternalColor")
    private String externalColor;

    @Expose
    @SerializedName("FuelType")
    private String fuelType;

    @Expose
    @SerializedName("HighPrice")
    private long highPrice;

    @Expose
    @SerializedName("Induction")
    private String induction;

    @Expose
    @SerializedName("InteriorColor")
    private String interiorColor;

    /**
     * lowPrice and highPrice are stored as given; no code here checks that low does not exceed
     * high or relates them to averagePrice or marketMedian.
     */
    @Expose
    @SerializedName("LowPrice")
    private long lowPrice;

    @Expose
    @SerializedName("Make")
    private String make;

    @Expose
    @SerializedName("ManufacturerModelCode")
    private String manufacturerModelCode;

    @Expose
    @SerializedName("MarketMedian")
    private long marketMedian;

    @Expose
    @SerializedName("MarketPosition")
    private String marketPosition;

    @Expose
    @SerializedName("MarketRadius")
    private int marketRadius;

    @Expose
    @SerializedName("MarketSize")
    private long marketSize;

    @Expose
    @SerializedName("Mileage")
    private int mileage;

    @Expose
    @SerializedName("MileageString")
    private String mileageString;

    @Expose
    @SerializedName("Model")
    private String model;

    @Expose
    @SerializedName("MpgCity")
    private String mpgCity;

    @Expose
    @SerializedName("MpgHighway")
    private String mpgHighway;

    /**
     * The list initialisers give a fresh instance empty lists, but Gson assigns null when the JSON
     * holds an explicit null and the setters accept null, which is why each list getter re-creates
     * its list.
     */
    @Expose
    @SerializedName("ListOptions")
    private List<listOptions> listOptions = new ArrayList<com.meldania.pricing.models.listOptions>();

    /**
     * Elements are boxed Integers, so a null inside the JSON array arrives as a null element
     * rather than being dropped.
     */
    @Expose
    @SerializedName("CompetitiveDataPrices")
    private List<Integer> competitiveDataPrices = new ArrayList<Integer>();

    @Expose
    @SerializedName("ListPriceInfo")
    private List<ListPriceInfo> listPriceInfo = new ArrayList<ListPriceInfo>();

    @Expose
    @SerializedName("Filters")
    private List<KeyValue> filters = new ArrayList<KeyValue>();

    @Expose
    @SerializedName("PriceRank")
    private String priceRank;

    @Expose
    @SerializedName("Profit")
    private long profit;

    @Expose
    @SerializedName("SegmentBody")
    private String segmentBody;

    @Expose
    @SerializedName("StockNumber")
    private String stockNumber;

    @Expose
    @SerializedName("Transmission")
    private String transmission;

    @Expose
    @SerializedName("Trim")
    private String trim;

    @Expose
    @SerializedName("VehicleClassification")
    private String vehicleClassification;

    @Expose
    @SerializedName("VehicleClass")
    private String vehicleClass;

    @Expose
    @SerializedName("VehicleComments")
    private String vehicleComments;

    /**
     * Held as a long, while VehicleConditionEnum's static lookups take an int, so passing it there
     * needs an explicit narrowing cast.
     */
    @Expose
    @SerializedName("VehicleCondition")
    private long vehicleCondition;

    @Expose
    @SerializedName("VehicleKey")
    private long vehicleKey;

    @Expose
    @SerializedName("VehicleSegmentBodyTypeDescription")
    private String vehicleSegmentBodyTypeDescription;

    @Expose
    @SerializedName("VehicleSegmentSizeTypeDescription")
    private String vehicleSegmentSizeTypeDescription;

    @Expose
    @SerializedName("VehicleState")
    private String vehicleState;

    @Expose
    @SerializedName("VehicleType")
    private String vehicleType;

    @Expose
    @SerializedName("Vin")
    private String vin;

    @Expose
    @SerializedName("Year")
    private long year;

    @Expose
    @SerializedName("YearString")
    private String yearString;

    /**
     * Accepts null; getFilters then replaces it with an empty list on the next read.
     */
    public void setFilters(List<KeyValue> filters) {
        this.filters = filters;
    }

    /**
     * On a property this Jackson annotation names sub-properties to ignore, so a "Filters" entry
     * inside each KeyValue is skipped when Jackson handles this list; Gson does not read it.
     */
    @JsonIgnoreProperties("Filters")
    public List<KeyValue> getFilters() {
        // The new list is stored, not just returned, so callers can add to the result and the
        // additions stay on this object.
        if (filters == null)
            filters = new ArrayList<KeyValue>();
        return filters;
    }

    public long getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(long lowPrice) {
        this.lowPrice = lowPrice;
    }

    public long getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(long highPrice) {
        this.highPrice = highPrice;
    }

    public String getCompetitiveDataType() {
        return competitiveDataType;
    }

    public void setCompetitiveDataType(String competitiveDataType) {
        this.competitiveDataType = competitiveDataType;
    }

    public int getCompetitiveDataCountOpposite() {
        return competitiveDataCountOpposite;
    }

    public void setCompetitiveDataCountOpposite(int competitiveDataCountOpposite) {
        this.competitiveDataCountOpposite = competitiveDataCountOpposite;
    }

    @JsonIgnoreProperties("Mileage")
    public int getAverageMileage() {
        return averageMileage;
    }

    public void setAverageMileage(int averageMileage) {
        this.averageMileage = averageMileage;
    }

    public long getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(long averagePrice) {
        this.averagePrice = averagePrice;
    }

    public long getAveragePriceDifference() {
        return averagePriceDifference;
    }

    public void setAveragePriceDifference(long averagePriceDifference) {
        this.averagePriceDifference = averagePriceDifference;
    }

    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public String getAgeString() {
        return ageString;
    }

    public void setAgeString(String ageString) {
        this.ageString = ageString;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCpo() {
        return cpo;
    }

    public void setCpo(String cpo) {
        this.cpo = cpo;
    }

    /**
     * Returns formatted "MM/dd/yyyy" text while setDateOnLot stores raw text, so the pair does not
     * round-trip: feeding this result back into the setter stores text with no "(" that
     * getDateCreated cannot split.
     */
    public String getDateOnLot() {
        return getDateCreated(dateOnLot);
    }

    public void setDateOnLot(String dateOnLot) {
        this.dateOnLot = dateOnLot;
    }

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public float getEngineDisplacement() {
        return engineDisplacement;
    }

    public void setEngineDisplacement(float engineDisplacement) {
        this.engineDisplacement = engineDisplacement;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineSize() {
        return engineSize;
    }

    public void setEngineSize(String engineSize) {
        this.engineSize = engineSize;
    }

    public String getExternalColor() {
        return externalColor;
    }

    public void setExternalColor(String externalColor) {
        this.externalColor = externalColor;
    }

    public String getInteriorColor() {
        return interiorColor;
    }

    public void setInteriorColor(String interiorColor) {
        this.interiorColor = interiorColor;
    }

    public String getInduction() {
        return induction;
    }

    public void setInduction(String induction) {
        this.induction = induction;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public long getMarketMedian() {
        return marketMedian;
    }

    public void setMarketMedian(long marketMedian) {
        this.marketMedian = marketMedian;
    }

    public String getMarketPosition() {
        return marketPosition;
    }

    public void setMarketPosition(String marketPosition) {
        this.marketPosition = marketPosition;
    }

    public long getMarketSize() {
        return marketSize;
    }

    public void setMarketSize(long marketSize) {
        this.marketSize = marketSize;
    }

    @JsonIgnoreProperties("Mileage")
    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getMileageString() {
        return mileageString;
    }

    public void setMileageString(String mileageString) {
        this.mileageString = mileageString;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMpgCity() {
        return mpgCity;
    }

    public void setMpgCity(String mpgCity) {
        this.mpgCity = mpgCity;
    }

    public String getMpgHighway() {
        return mpgHighway;
    }

    public void setMpgHighway(String mpgHighway) {
        this.mpgHighway = mpgHighway;
    }

    /**
     * Same store-and-return replacement of a null list as getFilters.
     */
    public List<listOptions> getListOptions() {
        if (listOptions == null)
            listOptions = new ArrayList<com.meldania.pricing.models.listOptions>();
        return listOptions;
    }

    public void setListOptions(List<listOptions> listOptions) {
        this.listOptions = listOptions;
    }

    /**
     * As on getFilters, this tells Jackson to skip a "ListPriceInfo" entry inside each element; it
     * has no bearing on Gson.
     */
    @JsonIgnoreProperties("ListPriceInfo")
    public List<ListPriceInfo> getListPriceInfo() {
        if (listPriceInfo == null)
            listPriceInfo = new ArrayList<ListPriceInfo>();
        return listPriceInfo;
    }

    public void setListPriceInfo(List<ListPriceInfo> listPriceInfo) {
        this.listPriceInfo = listPriceInfo;
    }

    /**
     * The null check guards only the field: when listPriceInfo was set to null through the setter,
     * this returns "" instead of letting getPriceFor iterate a null list. The three siblings below
     * differ only in the price type they pass.
     */
    public String getListPriceType24() {
        if (listPriceInfo != null)
            return getPriceFor(24);
        else
            return "";
    }

    public String getListPriceType51() {
        if (listPriceInfo != null)
            return getPriceFor(51);
        else
            return "";
    }

    public String getListPriceType14() {
        if (listPriceInfo != null)
            return getPriceFor(14);
        else
            return "";
    }

    public String getListPriceType25() {
        if (listPriceInfo != null)
            return getPriceFor(25);
        else
            return "";
    }

    /**
     * Walks the list in order and returns the first entry whose price type equals the argument and
     * whose price is non-null; a matching entry with a null price is passed over and the search
     * goes on. The int argument is boxed to Integer for equals, so a match needs getPriceType to
     * yield an Integer of the same value. Concatenating with "" turns a price of 18500 into
     * "18500"; no match gives "".
     */
    private String getPriceFor(int _priceType) {
        for (ListPriceInfo item : listPriceInfo)
            if (item.getPriceType().equals(_priceType))
                if (item.getPrice() != null)
                    return ("" + item.getPrice());

        return "";
    }

    /**
     * Any rank that Util.isNullOrWhitespace flags comes back as ""; every other rank is returned
     * unchanged, surrounding whitespace included.
     */
    public String getPriceRank() {
        if (Util.isNullOrWhitespace(priceRank))
            return "";

        return priceRank;
    }

    public void setPriceRank(String priceRank) {
        this.priceRank = priceRank;
    }

    public long getProfit() {
        return profit;
    }

    public void setProfit(long profit) {
        this.profit = profit;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getVehicleClassification() {
        return vehicleClassification;
    }

    public void setVehicleClassification(String vehicleClassification) {
        this.vehicleClassification = vehicleClassification;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public void setVehicleClass(String vehicleClass) {
        this.vehicleClass = vehicleClass;
    }

    public String getVehicleComments() {
        return vehicleComments;
    }

    public void setVehicleComments(String vehicleComments) {
        this.vehicleComments = vehicleComments;
    }

    public long getVehicleKey() {
        return vehicleKey;
    }

    public void setVehicleKey(long vehicleKey) {
        this.vehicleKey = vehicleKey;
    }

    public String getVehicleSegmentBodyTypeDescription() {
        return vehicleSegmentBodyTypeDescription;
    }

    public void setVehicleSegmentBodyTypeDescription(
            String vehicleSegmentBodyTypeDescription) {
        this.vehicleSegmentBodyTypeDescription = vehicleSegmentBodyTypeDescription;
    }

    public String getVehicleSegmentSizeTypeDescription() {
        return vehicleSegmentSizeTypeDescription;
    }

    public void setVehicleSegmentSizeTypeDescription(
            String vehicleSegmentSizeTypeDescription) {
        this.vehicleSegmentSizeTypeDescription = vehicleSegmentSizeTypeDescription;
    }

    public String getVehicleState() {
        return vehicleState;
    }

    public void setVehicleState(String vehicleState) {
        this.vehicleState = vehicleState;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getYear() {
        return year;
    }

    public void setYear(long year) {
        this.year = year;
    }

    public String getYearString() {
        return yearString;
    }

    public void setYearString(String yearString) {
        this.yearString = yearString;
    }

    public String getSegmentBody() {
        return segmentBody;
    }

    public void setSegmentBody(String segmentBody) {
        this.segmentBody = segmentBody;
    }

    public String getSegmentSize() {
        return SegmentSize;
    }

    /**
     * The field name is capitalised, so the assignment needs no this. to tell it apart from the
     * lowercase parameter.
     */
    public void setSegmentSize(String segmentSize) {
        SegmentSize = segmentSize;
    }

    public String getStyle() {
        return Style;
    }

    public void setStyle(String style) {
        Style = style;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public int getCompetitiveDataCount() {
        return competitiveDataCount;
    }

    public void setCompetitiveDataCount(int competitiveDataCount) {
        this.competitiveDataCount = competitiveDataCount;
    }

    public String getEngineDisplacementUM() {
        return engineDisplacementUM;
    }

    public void setEngineDisplacementUM(String engineDisplacementUM) {
        this.engineDisplacementUM = engineDisplacementUM;
    }

    /**
     * Same lazy replacement as the other list getters, so a null list from JSON or the setter
     * reads as empty.
     */
    public List<Integer> getCompetitiveDataPrices() {
        if (competitiveDataPrices == null)
            competitiveDataPrices = new ArrayList<Integer>();

        return competitiveDataPrices;
    }

    public void setCompetitiveDataPrices(List<Integer> competitiveDataPrices) {
        this.competitiveDataPrices = competitiveDataPrices;
    }

    /**
     * Pulls epoch milliseconds out of text shaped like "/Date(1700000000000-0500)/". The signed
     * number after the first "(" and before any offset or ")" is parsed, giving 1700000000000.
     */
    @JsonIgnore
    public String getDateCreated(String dateCreated) {
        // Text that Util.isNullOrWhitespace flags returns "" before any splitting, so getDateOnLot
        // gives "" for such a stored value.
        if (Util.isNullOrWhitespace(dateCreated))
            return "";

        // For "/Date(1700000000000-0500)/" this gives ["/Date", "1700000000000-0500)/"], and the
        // next split cuts at the "-" after a digit, leaving "1700000000000". For
        // "/Date(-86400000)/" the "-" follows "(" rather than a digit, so only ")" cuts and
        // "-86400000" is parsed. "/Date()/" leaves "" after the second split, and Long.parseLong
        // throws NumberFormatException.
        String[] createdDate = dateCreated.split("\\(");
        // Input with no "(" leaves a one-element array, so index 1 throws. The number ends at a
        // "+" or "-" offset or at ")", and a leading "-" is kept as its sign.
        String millisecondsStr = createdDate[1].split("[+)]|(?<=\\d)-")[0];
        // The offset is discarded, and the instant is printed in the JVM's default time
        // zone. Locale.US keeps the output independent of the device locale.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(Long.parseLong(millisecondsStr)));
    }

    public int getMarketRadius() {
        return marketRadius;
    }

    public void setMarketRadius(int marketRadius) {
        this.marketRadius = marketRadius;
    }

    public String getManufacturerModelCode() {
        return manufacturerModelCode;
    }

    public void setManufacturerModelCode(String manufacturerModelCode) {
        this.manufacturerModelCode = manufacturerModelCode;
    }

    public long getVehicleCondition() {
        return vehicleCondition;
    }
    public void setVehicleCondition(long vehicleCondition) {
        this.vehicleCondition = vehicleCondition;
    }
}
