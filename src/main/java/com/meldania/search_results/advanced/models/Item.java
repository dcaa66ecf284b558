/*
 * Maps one vehicle listing from JSON onto fields through Gson's @SerializedName keys, and exposes
 * them through getters and setters. Most accessors read or write a field unchanged. Seven string
 * getters instead pass their value through setValue, which turns anything
 * Util.isNotValideFilterValue flags into an empty string. Two derived getters look further:
 * getListPriceType24 scans listPriceInfo for a price type of 24, and getFirstPhotoUrl prefers
 * firstThumbnailUrl and otherwise asks photoData for its first photo. Year, mileage and age are
 * each held twice, as a number and as a string, and nothing keeps each pair in agreement.
 */
package com.meldania.search_results.advanced.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldania.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable for Java serialization. Serializing an Item throws
 * NotSerializableException if any field holds a non-serializable value at run time, and that
 * includes whatever ends up in the Object-typed fields, PhotoData and the ListPriceInfo entries.
 */
public class Item implements Serializable {

    @Expose
    @SerializedName("CPO")
    private String cpo;
    /**
     * The key CanDoComments maps to a field named isCanDoComments, and the accessors are
     * isCanDoComments() and setCanDoComments(). Gson matches on the annotation, not on these
     * names.
     */
    @Expose
    @SerializedName("CanDoComments")
    private boolean isCanDoComments;
    @Expose
    @SerializedName("CarFax")
    private String carFax;
    /**
     * Typed Object, so Gson stores whatever JSON value arrives: a number becomes a Double, text a
     * String, a JSON object a map, and null stays null. Callers must check the runtime type before
     * casting, and the same holds for every Object field below.
     */
    @Expose
    @SerializedName("CertificationNumber")
    private Object certificationNumber;
    /**
     * When the key is missing or its value is JSON null, Gson leaves a primitive long at 0 (and a
     * boolean at false). So 0 here cannot be told apart from a missing value, and the same holds
     * for each long field in this class.
     */
    @Expose
    @SerializedName("DataOneId")
    private long dataOneId;
    /**
     * Dates stay as the raw JSON strings and are never parsed in this class. dateSold is Object
     * and may be null.
     */
    @Expose
    @SerializedName("DateCreated")
    private String dateCreated;
    @Expose
    @SerializedName("DateManufactured")
    private String dateManufactured;
    @Expose
    @SerializedName("DateSold")
    private Object dateSold;
    @Expose
    @SerializedName("DateUpdated")
    private String dateUpdated;
    @Expose
    @SerializedName("DealerLotKey")
    private long dealerLotKey;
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
    @SerializedName("EngineGeneric")
    private String engineGeneric;
    @Expose
    @SerializedName("ExternalProviderId")
    private Object externalProviderId;
    /**
     * fuelEconomyCity and fuelEconomyHighway are long, so Gson rejects a fractional JSON number
     * such as 22.5 for them with a parse exception. fuelEconomyCombined is Object and accepts the
     * same value as a Double.
     */
    @Expose
    @SerializedName("FuelEconomyCity")
    private long fuelEconomyCity;
    @Expose
    @SerializedName("FuelEconomyCombined")
    private Object fuelEconomyCombined;
    @Expose
    @SerializedName("FuelEconomyHighway")
    private long fuelEconomyHighway;
    @Expose
    @SerializedName("GenericColor")
    private String genericColor;
    @Expose
    @SerializedName("HasSuperSizePhotos")
    private boolean hasSuperSizePhotos;
    @Expose
    @SerializedName("HasVideo")
    private boolean hasVideo;
    @Expose
    @SerializedName("HasWarranty")
    private boolean hasWarranty;
    @Expose
    @SerializedName("Induction")
    private String induction;
    @Expose
    @SerializedName("InteriorColor")
    private String interiorColor;
    /**
     * Read through isIsNew/setIsNew. Under JavaBeans naming, bean-based tools see this as a
     * property called isNew.
     */
    @Expose
    @SerializedName("IsNew")
    private boolean isNew;
    @Expose
    @SerializedName("Make")
    private String make;
    @Expose
    @SerializedName("MakePartKey")
    private long makePartKey;
    /**
     * mileage and mileageString are filled from two separate keys. setMileage does not touch
     * mileageString, so a change to one has to be made to the other by hand.
     */
    @Expose
    @SerializedName("Mileage")
    private long mileage;
    @Expose
    @SerializedName("MileageString")
    private String mileageString;
    @Expose
    @SerializedName("Model")
    private String model;
    @Expose
    @SerializedName("MpgCity")
    private Object mpgCity;
    @Expose
    @SerializedName("MpgHighway")
    private Object mpgHighway;
    @Expose
    private List<Object> listOptions = new ArrayList<>();
    /**
     * Null when the key is missing, which getFirstPhotoUrl checks before delegating to it.
     */
    @Expose
    @SerializedName("PhotoData")
    private PhotoData photoData;
    @Expose
    @SerializedName("PriceProviderConditionNada")
    private long priceProviderConditionNada;
    /**
     * Same key and null rules as listOptions. getListPriceType24 searches this list and guards
     * against null.
     */
    @Expose
    private List<ListPriceInfo> listPriceInfo = new ArrayList<>();
    @Expose
    @SerializedName("StockNumber")
    private String stockNumber;
    @Expose
    @SerializedName("SystemWarrantyKey")
    private long systemWarrantyKey;
    @Expose
    @SerializedName("TitaniumID")
    private Object titaniumID;
    @Expose
    @SerializedName("Transmission")
    private String transmission;
    @Expose
    @SerializedName("Trim")
    private String trim;
    @Expose
    @SerializedName("TransmissionGeneric")
    private String transmissionGeneric;
    @Expose
    @SerializedName("VehicleAppraisalKey")
    private Object vehicleAppraisalKey;
    @Expose
    @SerializedName("VehicleComments")
    private String vehicleComments;
    /**
     * Numeric codes are kept as given; this class maps none of them to names.
     */
    @Expose
    @SerializedName("VehicleCondition")
    private long vehicleCondition;
    @Expose
    @SerializedName("VehicleSegmentBodyType")
    private Object vehicleSegmentBodyType;
    @Expose
    @SerializedName("VehicleSegmentBodyTypeDescription")
    private String vehicleSegmentBodyTypeDescription;
    @Expose
    @SerializedName("VehicleSegmentSizeTypeDescription")
    private String vehicleSegmentSizeTypeDescription;
    @Expose
    @SerializedName("VehicleSegmentSizeType")
    private Object vehicleSegmentSizeType;
    @Expose
    @SerializedName("VehicleState")
    private long vehicleState;
    @Expose
    @SerializedName("VehicleType")
    private long vehicleType;
    @Expose
    @SerializedName("VideoUrls")
    private Object videoUrls;
    @Expose
    @SerializedName("Vin")
    private String vin;
    @Expose
    @SerializedName("WarrantyMiles")
    private Object warrantyMiles;
    @Expose
    @SerializedName("WarrantyMonths")
    private Object warrantyMonths;
    /**
     * Like mileage, year and yearString are separate fields, and setYear leaves yearString
     * unchanged.
     */
    @Expose
    @SerializedName("Year")
    private long year;
    @Expose
    @SerializedName("YearString")
    private String yearString;
    /**
     * age and ageString are also independent, so setAge does not update ageString.
     */
    @Expose
    @SerializedName("Age")
    private long age;
    @Expose
    @SerializedName("AgeString")
    private String ageString;
    @Expose
    @SerializedName("Body")
    private String body;
    /**
     * Numeric engineDisplacement sits beside the string fields engineSize and engineGeneric. Each
     * comes from its own key, and none is derived from another.
     */
    @Expose
    @SerializedName("EngineDisplacement")
    private double engineDisplacement;
    @Expose
    @SerializedName("VehicleKey")
    private long vehicleKey;
    @Expose
    @SerializedName("ExternalColor")
    private String externalColor;
    @Expose
    @SerializedName("Classification")
    private long classification;
    /**
     * First choice in getFirstPhotoUrl. There an empty string counts as absent, the same as null.
     */
    @Expose
    @SerializedName("FirstThumbnailUrl")
    private String firstThumbnailUrl;
    @Expose
    @SerializedName("Style")
    private String Style;

    /**
     * Returns the field passed through setValue, so a flagged value reads as an empty string while
     * the field keeps the raw text. Gson reads fields directly, so its output still carries the
     * raw value. The six getters below with the same annotation work the same way.
     */
    @JsonIgnoreProperties("CPO")
    public String getCPO() {
        return setValue(cpo);
    }

    /**
     * Stores the value unfiltered. Filtering happens only on read through getCPO.
     */
    public void setCPO(String cPO) {
        this.cpo = cPO;
    }

    @JsonIgnoreProperties("DriveType")
    public String getDriveType() {
        return setValue(driveType);
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    @JsonIgnoreProperties("FuelType")
    public String getFuelType() {
        return setValue(fuelType);
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    @JsonIgnoreProperties("EngineGeneric")
    public String getEngineGeneric() {
        return setValue(engineGeneric);
    }

    public void setEngineGeneric(String engineGeneric) {
        this.engineGeneric = engineGeneric;
    }

    @JsonIgnoreProperties("VehicleSegmentBodyTypeDescription")
    public String getVehicleSegmentBodyTypeDescription() {
        return setValue(vehicleSegmentBodyTypeDescription);
    }

    public void setVehicleSegmentBodyTypeDescription(String vehicleSegmentBodyTypeDescription) {
        this.vehicleSegmentBodyTypeDescription = vehicleSegmentBodyTypeDescription;
    }

    @JsonIgnoreProperties("VehicleSegmentSizeTypeDescription")
    public String getVehicleSegmentSizeTypeDescription() {
        return setValue(vehicleSegmentSizeTypeDescription);
    }

    public void setVehicleSegmentSizeTypeDescription(String vehicleSegmentSizeTypeDescription) {
        this.vehicleSegmentSizeTypeDescription = vehicleSegmentSizeTypeDescription;
    }

    @JsonIgnoreProperties("TransmissionGeneric")
    public String getTransmissionGeneric() {
        return setValue(transmissionGeneric);
    }

    public void setTransmissionGeneric(String transmissionGeneric) {
        this.transmissionGeneric = transmissionGeneric;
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

    public boolean isCanDoComments() {
        return isCanDoComments;
    }

    public void setCanDoComments(boolean canDoComments) {
        isCanDoComments = canDoComments;
    }

    public String getCarFax() {
        return carFax;
    }

    public void setCarFax(String carFax) {
        this.carFax = carFax;
    }

    public Object getCertificationNumber() {
        return certificationNumber;
    }

    public void setCertificationNumber(Object certificationNumber) {
        this.certificationNumber = certificationNumber;
    }

    public long getClassification() {
        return classification;
    }

    public void setClassification(long classification) {
        this.classification = classification;
    }

    public long getDataOneId() {
        return dataOneId;
    }

    public void setDataOneId(long dataOneId) {
        this.dataOneId = dataOneId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateManufactured() {
        return dateManufactured;
    }

    public void setDateManufactured(String dateManufactured) {
        this.dateManufactured = dateManufactured;
    }

    public Object getDateSold() {
        return dateSold;
    }

    public void setDateSold(Object dateSold) {
        this.dateSold = dateSold;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public long getDealerLotKey() {
        return dealerLotKey;
    }

    public void setDealerLotKey(long dealerLotKey) {
        this.dealerLotKey = dealerLotKey;
    }

    public double getEngineDisplacement() {
        return engineDisplacement;
    }

    public void setEngineDisplacement(double engineDisplacement) {
        this.engineDisplacement = engineDisplacement;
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

    public Object getExternalProviderId() {
        return externalProviderId;
    }

    public void setExternalProviderId(Object externalProviderId) {
        this.externalProviderId = externalProviderId;
    }

    public long getFuelEconomyCity() {
        return fuelEconomyCity;
    }

    public void setFuelEconomyCity(long fuelEconomyCity) {
        this.fuelEconomyCity = fuelEconomyCity;
    }

    public Object getFuelEconomyCombined() {
        return fuelEconomyCombined;
    }

    public void setFuelEconomyCombined(Object fuelEconomyCombined) {
        this.fuelEconomyCombined = fuelEconomyCombined;
    }

    public long getFuelEconomyHighway() {
        return fuelEconomyHighway;
    }

    public void setFuelEconomyHighway(long fuelEconomyHighway) {
        this.fuelEconomyHighway = fuelEconomyHighway;
    }

    public String getGenericColor() {
        return genericColor;
    }

    public void setGenericColor(String genericColor) {
        this.genericColor = genericColor;
    }

    public boolean isHasSuperSizePhotos() {
        return hasSuperSizePhotos;
    }

    public void setHasSuperSizePhotos(boolean hasSuperSizePhotos) {
        this.hasSuperSizePhotos = hasSuperSizePhotos;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasWarranty() {
        return hasWarranty;
    }

    public void setHasWarranty(boolean hasWarranty) {
        this.hasWarranty = hasWarranty;
    }

    public String getInduction() {
        return induction;
    }

    public void setInduction(String induction) {
        this.induction = induction;
    }

    public String getInteriorColor() {
        return interiorColor;
    }

    public void setInteriorColor(String interiorColor) {
        this.interiorColor = interiorColor;
    }

    public boolean isIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public long getMakePartKey() {
        return makePartKey;
    }

    public void setMakePartKey(long makePartKey) {
        this.makePartKey = makePartKey;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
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

    public Object getMpgCity() {
        return mpgCity;
    }

    public void setMpgCity(Object mpgCity) {
        this.mpgCity = mpgCity;
    }

    public Object getMpgHighway() {
        return mpgHighway;
    }

    public void setMpgHighway(Object mpgHighway) {
        this.mpgHighway = mpgHighway;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this Item. It is
     * null after a JSON null or setListOptions(null).
     */
    public List<Object> getListOptions() {
        return listOptions;
    }

    public void setListOptions(List<Object> listOptions) {
        this.listOptions = listOptions;
    }

    public PhotoData getPhotoData() {
        return photoData;
    }

    public void setPhotoData(PhotoData photoData) {
        this.photoData = photoData;
    }

    public long getPriceProviderConditionNada() {
        return priceProviderConditionNada;
    }

    public void setPriceProviderConditionNada(long priceProviderConditionNada) {
        this.priceProviderConditionNada = priceProviderConditionNada;
    }

    /**
     * Also the live list, and null under the same conditions as listOptions.
     */
    public List<ListPriceInfo> getListPriceInfo() {
        return listPriceInfo;
    }

    public void setListPriceInfo(List<ListPriceInfo> listPriceInfo) {
        this.listPriceInfo = listPriceInfo;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    public long getSystemWarrantyKey() {
        return systemWarrantyKey;
    }

    public void setSystemWarrantyKey(long systemWarrantyKey) {
        this.systemWarrantyKey = systemWarrantyKey;
    }

    public Object getTitaniumID() {
        return titaniumID;
    }

    public void setTitaniumID(Object titaniumID) {
        this.titaniumID = titaniumID;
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

    public Object getVehicleAppraisalKey() {
        return vehicleAppraisalKey;
    }

    public void setVehicleAppraisalKey(Object vehicleAppraisalKey) {
        this.vehicleAppraisalKey = vehicleAppraisalKey;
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

    public long getVehicleCondition() {
        return vehicleCondition;
    }

    public void setVehicleCondition(long vehicleCondition) {
        this.vehicleCondition = vehicleCondition;
    }

    public Object getVehicleSegmentBodyType() {
        return vehicleSegmentBodyType;
    }

    public void setVehicleSegmentBodyType(Object vehicleSegmentBodyType) {
        this.vehicleSegmentBodyType = vehicleSegmentBodyType;
    }

    public Object getVehicleSegmentSizeType() {
        return vehicleSegmentSizeType;
    }

    public void setVehicleSegmentSizeType(Object vehicleSegmentSizeType) {
        this.vehicleSegmentSizeType = vehicleSegmentSizeType;
    }

    public long getVehicleState() {
        return vehicleState;
    }

    public void setVehicleState(long vehicleState) {
        this.vehicleState = vehicleState;
    }

    public long getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(long vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Object getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(Object videoUrls) {
        this.videoUrls = videoUrls;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Object getWarrantyMiles() {
        return warrantyMiles;
    }

    public void setWarrantyMiles(Object warrantyMiles) {
        this.warrantyMiles = warrantyMiles;
    }

    public Object getWarrantyMonths() {
        return warrantyMonths;
    }

    public void setWarrantyMonths(Object warrantyMonths) {
        this.warrantyMonths = warrantyMonths;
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

    /**
     * Walks listPriceInfo in order and returns the price of the first entry whose type equals 24,
     * turned to text by string concatenation. Later type-24 entries are ignored. For example,
     * entries of types 2 and 24 with prices 100 and 15995 give the text of 15995 alone.
     */
    public String getListPriceType24() {
        if (listPriceInfo != null) {
            for (ListPriceInfo i : listPriceInfo) {
                // The literal 24 is boxed to an Integer, so equals matches only when getPriceType
                // yields an Integer equal to 24.
                if (i.getPriceType().equals(24)) {
                    return i.getPrice() + "";
                }
            }
        }
        // An empty string, not null, is returned when the list is null or empty or has no type-24
        // entry, so the result can be shown or concatenated without a null check.
        return "";
    }

    /**
     * Picks the listing's image URL: firstThumbnailUrl when it is non-null and at least one
     * character long, otherwise photoData's first photo (its _t100), otherwise null. For example,
     * a thumbnail of "" with a photoData holding one photo returns that photo's _t100. With
     * photoData null the result is null, and it is also null when photoData has no photos.
     */
    public String getFirstPhotoUrl() {
        if (firstThumbnailUrl != null && getFirstThumbnailUrl().length() > 0) {
            // Calling toString on a String returns that same string, so this is just the thumbnail
            // URL.
            return getFirstThumbnailUrl().toString();
        } else if (photoData != null)
            return photoData.getFirstPhotoUrl();
        else
            return null;
    }

    public String getFirstThumbnailUrl() {
        return firstThumbnailUrl;
    }

    public void setFirstThumbnailUrl(String firstThumbnailUrl) {
        this.firstThumbnailUrl = firstThumbnailUrl;
    }

    public String getStyle() {
        return Style;
    }

    public void setStyle(final String style) {
        this.Style = style;
    }

    /**
     * Writes nothing to any field. It returns an empty string when Util.isNotValideFilterValue
     * flags val, and otherwise returns val unchanged. Which values are flagged, null included, is
     * decided inside Util.
     */
    private String setValue(String val) {
        return Util.isNotValideFilterValue(val) ? "" : val;
    }
}
