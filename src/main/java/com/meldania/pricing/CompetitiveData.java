/*
 * Jackson-bound data holder for one competing vehicle listing: dealer, make, model, trim, year,
 * mileage, price, distance and descriptive attributes. Every property is a private field with a
 * plain getter and setter. The JSON names are set on the getters in capitalised form, such as
 * "Age" and "DealerName". Jackson applies a rename on one accessor to the whole logical property,
 * so the unannotated setters read the same capitalised keys when deserialising. It is
 * Serializable, so whole instances can be passed through Java serialization, for example inside a
 * Bundle or an Intent extra.
 */
package com.meldania.pricing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * ignoreUnknown makes Jackson skip any JSON key that has no matching property instead of failing
 * with UnrecognizedPropertyException, so extra fields in a response do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompetitiveData implements Serializable {

    /**
     * Numeric fields are primitives, so a key missing from the JSON leaves them at 0. Under
     * Jackson's default settings, an explicit JSON null also becomes 0.
     */
    private int age;
    private String dealerName;
    private int distance;
    private String make;
    private int mileage;
    private String model;
    private int price;
    private String trim;
    private String vin;
    private int year;
    private String exteriorColor;
    private String engine;
    private String location;
    private String options;
    private String photo;
    private String sizeSegment;
    private String segment;
    private String style;
    private String transmission;
    private String interiorColor;
    /**
     * The only fractional field; a JSON value such as 2.5 is kept as 2.5f rather than truncated.
     */
    private float engineSize;
    private String driveType;
    private String fuelType;
    /**
     * Held as a String rather than a boolean, so whatever text the feed sends under "CPO" is kept
     * unchanged.
     */
    private String cpo;
    /**
     * A long, so keys beyond the int range (above 2147483647) are held without overflow.
     */
    private long analyticsMarketVehicleKey;

    /**
     * The capitalised name is both the key read on deserialisation and the key written on
     * serialisation. Renaming it here changes both directions for this property.
     */
    @JsonProperty("Age")
    public int getAge() {
        return age;
    }

    @JsonProperty("DealerName")
    public String getDealerName() {
        return dealerName;
    }

    @JsonProperty("Distance")
    public int getDistance() {
        return distance;
    }

    @JsonProperty("Make")
    public String getMake() {
        return make;
    }

    @JsonProperty("Mileage")
    public int getMileage() {
        return mileage;
    }

    @JsonProperty("Model")
    public String getModel() {
        return model;
    }

    @JsonProperty("Price")
    public int getPrice() {
        return price;
    }

    @JsonProperty("Trim")
    public String getTrim() {
        return trim;
    }

    @JsonProperty("Vin")
    public String getVin() {
        return vin;
    }

    @JsonProperty("Year")
    public int getYear() {
        return year;
    }

    /**
     * The JSON key is all caps ("CPO") while the bean property is "cpo". This annotation is what
     * links the two, because the setter below has none.
     */
    @JsonProperty("CPO")
    public String getCpo() {
        return cpo;
    }

    /**
     * The setters carry no annotation. Jackson pairs each one with its getter by the implicit
     * property name, so setAge receives the value of the "Age" key.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setCpo(String cpo) {
        this.cpo = cpo;
    }
    @JsonProperty("ExteriorColor")
    public String getExteriorColor() {
        return exteriorColor;
    }
    @JsonProperty("Engine")
    public String getEngine() {
        return engine;
    }
    @JsonProperty("Location")
    public String getLocation() {
        return location;
    }
    @JsonProperty("Options")
    public String getOptions() {
        return options;
    }
    @JsonProperty("Photo")
    public String getPhoto() {
        return photo;
    }
    @JsonProperty("SizeSegment")
    public String getSizeSegment() {
        return sizeSegment;
    }
    @JsonProperty("Segment")
    public String getSegment() {
        return segment;
    }
    @JsonProperty("Style")
    public String getStyle() {
        return style;
    }
    @JsonProperty("Transmission")
    public String getTransmission() {
        return transmission;
    }
    public void setExteriorColor(String exteriorColor) {
        this.exteriorColor = exteriorColor;
    }
    public void setEngine(String engine) {
        this.engine = engine;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setOptions(String options) {
        this.options = options;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public void setSizeSegment(String sizeSegment) {
        this.sizeSegment = sizeSegment;
    }
    public void setSegment(String segment) {
        this.segment = segment;
    }
    public void setStyle(String style) {
        this.style = style;
    }
    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }
    @JsonProperty("InteriorColor")
    public String getInteriorColor() {
        return interiorColor;
    }
    @JsonProperty("EngineSize")
    public float getEngineSize() {
        return engineSize;
    }
    @JsonProperty("DriveType")
    public String getDriveType() {
        return driveType;
    }
    @JsonProperty("FuelType")
    public String getFuelType() {
        return fuelType;
    }
    public void setInteriorColor(String interiorColor) {
        this.interiorColor = interiorColor;
    }
    public void setEngineSize(float engineSize) {
        this.engineSize = engineSize;
    }
    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }
    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }
    /**
     * Serialised and deserialised as a JSON number under "AnalyticsMarketVehicleKey".
     */
    @JsonProperty("AnalyticsMarketVehicleKey")
    public long getAnalyticsMarketVehicleKey() {
        return analyticsMarketVehicleKey;
    }

    public void setAnalyticsMarketVehicleKey(long analyticsMarketVehicleKey) {
        this.analyticsMarketVehicleKey = analyticsMarketVehicleKey;
    }
}
