/*
 * Holds one vehicle's inventory detail record, filled by Gson from JSON with each field bound to
 * the key named in its @SerializedName. Most String getters pass the stored value through
 * setValue, so callers get "" instead of any value Util.isNotValideFilterValue flags, while
 * numeric, boolean, Object and list getters return fields exactly as stored. A few getters derive
 * values: getListPriceType24 scans listPriceInfo, getFirstPhotoUrl prefers firstThumbnailUrl and
 * falls back to PhotoData, and getDateOnLot turns a "/Date(millis)/" string into MM/dd/yyyy.
 * Fields are the only shared state, and no call order is required.
 */
package com.meldania.inventory.details.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldania.util.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InventoryDetailItem implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization read back objects written by an earlier
     * build of this class as long as the value is left unchanged, even after fields are added.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("CPO")
    private String cpo;

    @JsonIgnoreProperties("CPO")
    public String getCPO() {
        // The stored value is left untouched; the "" substitution happens on every read, so a
        // flagged value set here still reads back as "".
        return setValue(cpo);
    }

    public void setCPO(String cpo) {
        this.cpo = cpo;
    }

    /**
     * The capitalised field name does not affect Gson, which matches on the "SaleType" key from
     * the annotation; its accessors are getSaleType and setSaleType further down.
     */
    @Expose
    @SerializedName("SaleType")
    private String SaleType;
    /**
     * Age is kept as text, not a number, so no arithmetic or range check is applied; getAge passes
     * it through setValue like the other String fields.
     */
    @Expose
    @SerializedName("Age")
    private String age;
    @Expose
    @SerializedName("AgeString")
    private String ageString;
    @Expose
    @SerializedName("Body")
    private String body;
    /**
     * When a boolean key is absent from the JSON, Gson leaves the field at its default false.
     */
    @Expose
    @SerializedName("CanDoComments")
    private boolean canDoComments;
    @Expose
    @SerializedName("CarFax")
    private String carFax;
    /**
     * Fields typed Object take whatever Gson builds from the JSON value: null, a String, a Double
     * for any number, or a map or list for nested JSON, so callers must check the runtime type
     * before using it.
     */
    @Expose
    @SerializedName("CertificationNumber")
    private Object certificationNumber;
    /**
     * Only the numeric code is kept here; the readable text arrives separately in
     * classificationDescription, and the two are never cross-checked.
     */
    @Expose
    @SerializedName("Classification")
    private long classification;
    @Expose
    @SerializedName("DataOneId")
    private long dataOneId;
    /**
     * Held as the raw text from the JSON; getDateCreated() returns it unformatted, whereas
     * getDateCreated(String) parses a "/Date(...)/" value.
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
    /**
     * The number carries no unit of its own; engineDisplacementUM holds the unit text, and both
     * must be read together.
     */
    @Expose
    @SerializedName("EngineDisplacement")
    private double engineDisplacement;
    @Expose
    @SerializedName("EngineDisplacementUM")
    private String engineDisplacementUM;

    @Expose
    @SerializedName("EngineGeneric")
    private String engineGeneric;

    @JsonIgnoreProperties("EngineGeneric")
    public String getEngineGeneric() {
        return setValue(engineGeneric);
    }

    public void setEngineGeneric(String engineGeneric) {
        this.engineGeneric = engineGeneric;
    }

    @Expose
    @SerializedName("TransmissionGeneric")
    private String transmissionGeneric;

    @JsonIgnoreProperties("TransmissionGeneric")
    public String getTransmissionGeneric() {
        return setValue(transmissionGeneric);
    }

    public void setTransmissionGeneric(String transmissionGeneric) {
        this.transmissionGeneric = transmissionGeneric;
    }

    @Expose
    @SerializedName("EngineSize")
    private String engineSize;
    @Expose
    @SerializedName("ExternalColor")
    private String externalColor;
    @Expose
    @SerializedName("ExternalProviderId")
    private Object externalProviderId;
    /**
     * Numeric fuel economy coexists with the text fields mpgCity and mpgHighway; nothing here
     * keeps the two forms in step.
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
     * Two accessor pairs share this field: isIsNew/setIsNew and isNew/setNew read and write the
     * same value.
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
     * mileage and mileageString are set independently; changing one leaves the other as it was.
     */
    @Expose
    @SerializedName("Mileage")
    private long mileage;

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    @Expose
    @SerializedName("MileageString")
    private String mileageString;

    public String getMileageString() {
        return setValue(mileageString);
    }

    public void setMileageString(String mileageString) {
        this.mileageString = mileageString;
    }

    @Expose
    @SerializedName("Model")
    private String model;

    public String getModel() {
        return setValue(model);
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Unlike most keys, this one is lower camel case. The empty list is the starting value when
     * Gson builds the object through its default constructor, so a missing key leaves it empty,
     * while an explicit JSON null or setListOptions(null) makes it null.
     */
    @Expose
    @SerializedName("listOptions")
    private List<OptionsList> listOptions = new ArrayList<OptionsList>();

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this item.
     */
    public List<OptionsList> getListOptions() {
        return listOptions;
    }

    public void setListOptions(List<OptionsList> listOptions) {
        this.listOptions = listOptions;
    }

    /**
     * May be null when the key is absent; getFirstPhotoUrl checks for that before delegating to
     * it.
     */
    @Expose
    @SerializedName("PhotoData")
    private PhotoData photoData;

    public PhotoData getPhotoData() {
        return photoData;
    }

    public void setPhotoData(PhotoData photoData) {
        this.photoData = photoData;
    }

    @Expose
    @SerializedName("PriceProviderConditionNada")
    private long priceProviderConditionNada;

    public long getPriceProviderConditionNada() {
        return priceProviderConditionNada;
    }

    public void setPriceProviderConditionNada(long priceProviderConditionNada) {
        this.priceProviderConditionNada = priceProviderConditionNada;
    }

    /**
     * getListPriceType24 reads this list and tolerates null, which setListPriceInfo(null) or a
     * JSON null can produce.
     */
    @Expose
    @SerializedName("listPriceInfo")
    private List<ListPriceInfo> listPriceInfo = new ArrayList<ListPriceInfo>();

    public List<ListPriceInfo> getListPriceInfo() {
        return listPriceInfo;
    }

    public void setListPriceInfo(List<ListPriceInfo> listPriceInfo) {
        this.listPriceInfo = listPriceInfo;
    }

    @Expose
    @SerializedName("StockNumber")
    private String stockNumber;

    public String getStockNumber() {
        return setValue(stockNumber);
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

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
    @SerializedName("VehicleAppraisalKey")
    private Object vehicleAppraisalKey;
    @Expose
    @SerializedName("VehicleComments")
    private String vehicleComments;

    public String getVehicleComments() {
        return setValue(vehicleComments);
    }

    public void setVehicleComments(String vehicleComments) {
        this.vehicleComments = vehicleComments;
    }

    @Expose
    @SerializedName("VehicleKey")
    private long vehicleKey;

    public long getVehicleKey() {
        return vehicleKey;
    }

    public void setVehicleKey(long vehicleKey) {
        this.vehicleKey = vehicleKey;
    }

    @Expose
    @SerializedName("VehicleCondition")
    private long vehicleCondition;

    public long getVehicleCondition() {
        return vehicleCondition;
    }

    public void setVehicleCondition(long vehicleCondition) {
        this.vehicleCondition = vehicleCondition;
    }

    @Expose
    @SerializedName("VehicleSegmentBodyType")
    private Object vehicleSegmentBodyType;
    @Expose
    @SerializedName("VehicleSegmentSizeType")
    private Object vehicleSegmentSizeType;
    /**
     * vehicleState and vehicleType are int, while the other numeric keys are long, so JSON values
     * beyond the int range cannot be read into these two.
     */
    @Expose
    @SerializedName("VehicleState")
    private int vehicleState;

    public int getVehicleState() {
        return vehicleState;
    }

    public void setVehicleState(int vehicleState) {
        this.vehicleState = vehicleState;
    }

    @Expose
    @SerializedName("VehicleType")
    private int vehicleType;

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    @Expose
    @SerializedName("VideoUrls")
    private List<VideoUrls> videoUrls = new ArrayList<VideoUrls>();

    public List<VideoUrls> getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(List<VideoUrls> videoUrls) {
        this.videoUrls = videoUrls;
    }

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
     * The numeric year and yearString are stored separately and are not derived from each other.
     */
    @Expose
    @SerializedName("Year")
    private long year;
    @Expose
    @SerializedName("YearString")
    private String yearString;

    public String getSaleType() {
        return setValue(SaleType);
    }

    public void setSaleType(String saleType) {
        SaleType = saleType;
    }

    public String getAge() {
        return setValue(age);
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAgeString() {
        return setValue(ageString);
    }

    public void setAgeString(String ageString) {
        this.ageString = ageString;
    }

    public String getBody() {
        return setValue(body);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isCanDoComments() {
        return canDoComments;
    }

    public void setCanDoComments(boolean canDoComments) {
        this.canDoComments = canDoComments;
    }

    public String getCarFax() {
        return setValue(carFax);
    }

    public void setCarFax(String carFax) {
        this.carFax = carFax;
    }

    /**
     * Returns the raw Object Gson produced, not filtered through setValue, so it can be null or
     * any of Gson's generic types.
     */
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

    /**
     * Returns the stored text through setValue without any date formatting; only the overload
     * taking a String parses dates.
     */
    public String getDateCreated() {
        return setValue(dateCreated);
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateManufactured() {
        return setValue(dateManufactured);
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
        return setValue(dateUpdated);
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

    public String getEngineDisplacementUM() {
        return setValue(engineDisplacementUM);
    }

    public void setEngineDisplacementUM(String engineDisplacementUM) {
        this.engineDisplacementUM = engineDisplacementUM;
    }

    public String getEngineSize() {
        return setValue(engineSize);
    }

    public void setEngineSize(String engineSize) {
        this.engineSize = engineSize;
    }

    public String getExternalColor() {
        return setValue(externalColor);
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
        return setValue(genericColor);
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
        return setValue(induction);
    }

    public void setInduction(String induction) {
        this.induction = induction;
    }

    public String getInteriorColor() {
        return setValue(interiorColor);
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
        return setValue(make);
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
        return setValue(transmission);
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getTrim() {
        return setValue(trim);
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

    public String getVin() {
        return setValue(vin);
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
        return setValue(yearString);
    }

    public void setYearString(String yearString) {
        this.yearString = yearString;
    }

    // Price of the first entry with price type 24, or "" if there is none.
    public String getListPriceType24() {
        // Concatenating the price with this "" turns it into its string form; for example, a price
        // of 15995 yields "15995".
        String retString = "";
        // A null list is skipped, so the method returns "" instead of failing.
        if (this.listPriceInfo != null) {
            for (ListPriceInfo listPriceInfo : this.listPriceInfo) {
                // The literal 24 is boxed to an Integer, so equals matches only when
                // getPriceType() yields an Integer equal to 24. The loop returns at the first
                // match, so later entries of the same type are ignored.
                if (listPriceInfo.getPriceType().equals(24))
                    return retString + listPriceInfo.getPrice();
            }
        }
        // Reached when the list is null, empty, or has no entry of type 24.
        return retString;
    }

    /**
     * Resolves a photo URL in two steps: the item's own thumbnail URL first, then the first photo
     * in photoData. Returns null when neither is available.
     */
    public String getFirstPhotoUrl() {
        // The raw field must be non-null, and the getter's result must be non-empty. Because the
        // getter goes through setValue, a value flagged by the Util check reads as "", which has
        // length 0, so control falls through to photoData.
        if (firstThumbnailUrl != null && getFirstThumbnailUrl().length() > 0)
            return getFirstThumbnailUrl().toString();

        // PhotoData.getFirstPhotoUrl gives the first photo's _t100 or null, so the result may
        // still be null even when photoData is present.
        if (this.photoData != null) {
            return this.photoData.getFirstPhotoUrl();
        } else
            return null;
    }

    public boolean isBlockAddDelete() {
        return blockAddDelete;
    }

    public void setBlockAddDelete(boolean blockAddDelete) {
        this.blockAddDelete = blockAddDelete;
    }

    public boolean isBlockReorder() {
        return blockReorder;
    }

    public void setBlockReorder(boolean blockReorder) {
        this.blockReorder = blockReorder;
    }

    /**
     * Unlike most String getters, this parses dateOnLot with getDateCreated(String) instead of
     * passing it through setValue; "/Date(86400000)/" becomes "01/02/1970" when the default time
     * zone is UTC, and a null or blank value gives "".
     */
    public String getDateOnLot() {
        return getDateCreated(dateOnLot);
    }

    public void setDateOnLot(String dateOnLot) {
        this.dateOnLot = dateOnLot;
    }

    public String getDriveType() {
        return setValue(driveType);
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public String getFuelType() {
        return setValue(fuelType);
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    /**
     * Same field as isIsNew; setNew below writes it just as setIsNew does.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getManufacturerModelCode() {
        return setValue(manufacturerModelCode);
    }

    public void setManufacturerModelCode(String manufacturerModelCode) {
        this.manufacturerModelCode = manufacturerModelCode;
    }

    public String getMpgCity() {
        return setValue(mpgCity);
    }

    public void setMpgCity(String mpgCity) {
        this.mpgCity = mpgCity;
    }

    public String getMpgHighway() {
        return setValue(mpgHighway);
    }

    public void setMpgHighway(String mpgHighway) {
        this.mpgHighway = mpgHighway;
    }

    public String getPhotoType() {
        return setValue(PhotoType);
    }

    public void setPhotoType(String photoType) {
        PhotoType = photoType;
    }

    public String getClassificationDescription() {
        return setValue(classificationDescription);
    }

    public void setClassificationDescription(String classificationDescription) {
        this.classificationDescription = classificationDescription;
    }


    public String getVehicleClass() {
        return setValue(vehicleClass);
    }

    public void setVehicleClass(String vehicleClass) {
        this.vehicleClass = vehicleClass;
    }

    public String getVehicleSegmentBodyTypeDescription() {
        return setValue(vehicleSegmentBodyTypeDescription);
    }

    public void setVehicleSegmentBodyTypeDescription(String vehicleSegmentBodyTypeDescription) {
        this.vehicleSegmentBodyTypeDescription = vehicleSegmentBodyTypeDescription;
    }

    public String getVehicleSegmentSizeTypeDescription() {
        return setValue(vehicleSegmentSizeTypeDescription);
    }

    public void setVehicleSegmentSizeTypeDescription(String vehicleSegmentSizeTypeDescription) {
        this.vehicleSegmentSizeTypeDescription = vehicleSegmentSizeTypeDescription;
    }


    /**
     * Also read by getFirstPhotoUrl, whose fallback to photoData depends on this returning "" for
     * a missing or flagged value.
     */
    public String getFirstThumbnailUrl() {
        return setValue(firstThumbnailUrl);
    }

    public void setFirstThumbnailUrl(String firstThumbnailUrl) {
        this.firstThumbnailUrl = firstThumbnailUrl;
    }

    /**
     * These fields sit after their accessors; declaration order has no effect on Java or on Gson's
     * key matching.
     */
    @Expose
    @SerializedName("FirstThumbnailUrl")
    private String firstThumbnailUrl;

    @Expose
    @SerializedName("DateOnLot")
    private String dateOnLot;

    @Expose
    @SerializedName("DriveType")
    private String driveType;

    @Expose
    @SerializedName("FuelType")
    private String fuelType;

    @Expose
    @SerializedName("BlockAddDelete")
    private boolean blockAddDelete;

    @Expose
    @SerializedName("BlockReorder")
    private boolean blockReorder;

    @Expose
    @SerializedName("ManufacturerModelCode")
    private String manufacturerModelCode;

    @Expose
    @SerializedName("MpgCity")
    private String mpgCity;

    @Expose
    @SerializedName("MpgHighway")
    private String mpgHighway;

    @Expose
    @SerializedName("PhotoType")
    private String PhotoType;

    @Expose
    @SerializedName("ClassificationDescription")
    private String classificationDescription;

    @Expose
    @SerializedName("VehicleClass")
    private String vehicleClass;

    @Expose
    @SerializedName("VehicleSegmentBodyTypeDescription")
    private String vehicleSegmentBodyTypeDescription;

    @Expose
    @SerializedName("VehicleSegmentSizeTypeDescription")
    private String vehicleSegmentSizeTypeDescription;

    /**
     * Gson binds this capitalised field to the "Style" key; the accessors are getStyle and
     * setStyle.
     */
    @Expose
    @SerializedName("Style")
    private String Style;

    public String getStyle() {
        return setValue(Style);
    }

    public void setStyle(String style) {
        Style = style;
    }

    /**
     * Despite its name, this reads and writes nothing; it maps the given value to "" when
     * Util.isNotValideFilterValue flags it and otherwise returns the value unchanged.
     */
    private String setValue(String fieldName) {
        return Util.isNotValideFilterValue(fieldName) ? "" : fieldName;
    }

    // Turns a "/Date(millis-offset)/" value into an MM/dd/yyyy string.
    @JsonIgnore
    public String getDateCreated(String json) {

        // Both early exits return this "", so callers get an empty string, never null, when there
        // is no usable date.
        String dateCreatedString = "";
        // Checked before splitting, because json.split on a null reference would throw.
        if (Util.isNullOrWhitespace(json))
            return dateCreatedString;

        // jsonSplit[1] is the text after the first "(", so the input needs at least one "(" for
        // the next line to index it.
        String[] jsonSplit = json.split("\\(");
        // Only the signed number after "(" is kept, ending at a "+" or "-" offset or at ")", so
        // "/Date(86400000-0500)/" yields "86400000" and the offset is dropped. A leading "-" is
        // kept as its sign.
        String longValue = jsonSplit[1].split("[+)]|(?<=\\d)-")[0];
        // Long.parseLong would throw on a blank piece, so pieces that Util.isNullOrWhitespace
        // flags return "" instead.
        if (Util.isNullOrWhitespace(longValue))
            return dateCreatedString;

        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers. Locale.US fixes the digit form, and the JVM's default time zone decides the
        // calendar day.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // The number is read as milliseconds since the epoch; a piece that is not a valid long,
        // such as "12ab", makes parseLong throw NumberFormatException.
        Date date = new Date(Long.parseLong(longValue));
        // Example: 86400000 is 1970-01-02 00:00 UTC, formatted as "01/02/1970" in a UTC zone but
        // "01/01/1970" in a zone behind UTC.
        dateCreatedString = sdf.format(date);
        return dateCreatedString;
    }

}
