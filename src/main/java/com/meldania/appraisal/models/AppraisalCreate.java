/*
 * Carries the fields sent to create an appraisal: vehicle details, mileage, colors, market radius,
 * and the appraiser and sales person with their keys and alert flags. Each getter is annotated for
 * Jackson and each field for Gson under the same JSON names, so either library maps the same keys.
 * Jackson ignores unknown properties when reading. Getters return fields as stored, except
 * getSalesPerson, which capitalizes words on the way out. toString gives a space-separated summary
 * of the key, status and vehicle fields.
 */
package com.meldania.appraisal.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.meldania.util.Util;

import java.io.Serializable;

import org.apache.commons.lang.WordUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppraisalCreate implements Serializable {
    /**
     * Values intended for the status field; nothing in this class checks that status holds one of
     * them.
     */
    public static final int ACTIVE = 1;
    public static final int DELETED = 2;

    /**
     * Java serialization compares this number on read, so changing it makes earlier serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = -1760235553646542301L;

    /**
     * The no-argument constructor lets the JSON libraries create an instance before filling its
     * fields.
     */
    public AppraisalCreate() {}

    @JsonProperty("AppraisalKey")
    public int getAppraisalKey() {
        return appraisalKey;
    }

    public void setAppraisalKey(int appraisalKey) {
        this.appraisalKey = appraisalKey;
    }

    @JsonProperty("Status")
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * The JSON key is spelled TitianiumKey in both the Jackson annotation and the field's Gson
     * name. Payloads must use that spelling, while the Java getter and setter say Titanium.
     */
    @JsonProperty("TitianiumKey")
    public long getTitaniumKey() {
        return titianiumKey;
    }

    public void setTitaniumKey(long titaniumKey) {
        this.titianiumKey = titaniumKey;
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

    @JsonProperty("MarketRadius")
    public int getMarketRadius() {
        return marketRadius;
    }

    public void setMarketRadius(int marketRadius) {
        this.marketRadius = marketRadius;
    }

    @JsonProperty("AppraiserKey")
    public String getAppraiserKey() {
        return appraiserKey;
    }

    /**
     * The parameter is named dealerKey, but its value is stored directly in appraiserKey.
     */
    public void setAppraiserKey(String dealerKey) {
        this.appraiserKey = dealerKey;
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

    @JsonProperty("SalesPerson")
    public String getSalesPerson() {
        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
        // leaves the other letters alone, so sales lead becomes Sales Lead and aB stays AB. A null
        // name stays null. The stored field is not changed: Jackson output uses the capitalized
        // form, while Gson reads the raw field.
        return WordUtils.capitalize(this.salesPerson);
    }

    public void setSalesPerson(String salesPerson) {
        this.salesPerson = salesPerson;
    }



    /****
     *
     * Member Variables
     *
     ****/

    @SerializedName("AppraisalKey")
    private int appraisalKey;

    /**
     * Each Gson name matches the Jackson name on the matching getter, so renaming a key means
     * changing both annotations.
     */
    @SerializedName("Status")
    private int status;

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

    @SerializedName("Appraiser")
    private String appraiser;

    @SerializedName("SalesPerson")
    private String salesPerson;

    @SerializedName("TitianiumKey")
    private long titianiumKey;

    @SerializedName("ColorExterior")
    private String colorExterior;

    @SerializedName("ColorInterior")
    private String colorInterior;

    @SerializedName("MarketRadius")
    private int marketRadius;

    @SerializedName("AppraiserKey")
    private String appraiserKey;

    @SerializedName("SalesPersonKey")
    private String salesPersonKey;

    /**
     * The primitive booleans and ints read as false or 0 when their key is missing from the JSON.
     */
    @SerializedName("AlertAppraiser")
    private boolean alertAppraiser;

    @SerializedName("AlertSalesPerson")
    private boolean alertSalesPerson;

    /**
     * Only the key, status and vehicle fields are included; people, their keys, the alert flags,
     * market radius and TitianiumKey are left out. Each value passes through
     * Util.getStringOrEmptySpace and is followed by a space, so the result ends with a trailing
     * space.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Util.getStringOrEmptySpace(appraisalKey) + " ");
        sb.append(Util.getStringOrEmptySpace(status) + " ");
        sb.append(Util.getStringOrEmptySpace(vin) + " ");
        sb.append(Util.getStringOrEmptySpace(year) + " ");
        sb.append(Util.getStringOrEmptySpace(make) + " ");
        sb.append(Util.getStringOrEmptySpace(model) + " ");
        sb.append(Util.getStringOrEmptySpace(trim) + " ");
        sb.append(Util.getStringOrEmptySpace(style) + " ");
        sb.append(Util.getStringOrEmptySpace(mileage) + " ");
        sb.append(Util.getStringOrEmptySpace(colorExterior) + " ");
        sb.append(Util.getStringOrEmptySpace(colorInterior) + " ");
        return sb.toString();
    }
}
