/*
 * Describes one sold vehicle as Jackson maps it from JSON: VIN, engine size, registration
 * location, selling dealer details, two segment types, a photo URL and a free-text vehicle
 * description. JSON names come from @JsonProperty on the getters, and unknown keys are ignored.
 * Only two getters hold logic: the description never comes back null, and displayDealerRows
 * decides whether the dealer rows should be shown.
 */
package com.meldania.appraisal.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.meldania.util.Util;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SoldVehicle implements Serializable {
    /**
     * These capitalized fields are reached through getSegmentBodyType and getSegmentSizeType,
     * whose annotations bind them to the JSON keys "Segment" and "SizeSegment".
     */
    private  String Segment;
    private  String SizeSegment;
    private String vin;

    private String engineSize;
    private String registrationCounty;
    private String registrationState;
    private String registrationZip;
    private String dealerName;
    private String dealerRegionName;
    private String dealerZipCode;
    private String dealerCity;
    private String dealerCounty;
    private String dealerState;
    private String imageUrl;

    @JsonProperty("VehicleInformation")
    public String getVehicleInformation() {
        // Returns "" when the field is null or when Util.isNullOrWhitespace accepts it, and
        // returns the stored text otherwise.
        return vehicleInformation==null || Util.isNullOrWhitespace(vehicleInformation) ? "" :vehicleInformation;
    }

    private  String vehicleInformation;

    private Integer dealerLotKey;

    @JsonProperty("Segment")
    public String getSegmentBodyType() {
        return Segment;
    }
    @JsonProperty("SizeSegment")
    public String getSegmentSizeType() {
        return SizeSegment;
    }

    public void setSegmentBodyType(String value) {
        this.Segment = value;
    }
    public void setSegmentSizeType(String value) {
        this.SizeSegment = value;
    }

    /**
     * The JSON key "Photo" fills imageUrl.
     */
    @JsonProperty("Photo")
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonProperty("Vin")
    public String getVin() {
        return vin;
    }

    @JsonProperty("EngineSize")
    public String getEngineSize() {
        return engineSize;
    }

    @JsonProperty("RegistrationCounty")
    public String getRegistrationCounty() {
        return registrationCounty;
    }

    @JsonProperty("RegistrationState")
    public String getRegistrationState() {
        return registrationState;
    }

    @JsonProperty("RegistrationZip")
    public String getRegistrationZip() {
        return registrationZip;
    }

    @JsonProperty("DealerCity")
    public String getDealerCity() {
        return dealerCity;
    }

    @JsonProperty("DealerCounty")
    public String getDealerCounty() {
        return dealerCounty;
    }

    /**
     * Declared as Integer, so a missing DealerLotKey stays null rather than becoming 0.
     */
    @JsonProperty("DealerLotKey")
    public Integer getDealerLotKey() {
        return dealerLotKey;
    }

    @JsonProperty("DealerName")
    public String getDealerName() {
        return dealerName;
    }

    @JsonProperty("DealerRegionName")
    public String getDealerRegionName() {
        return dealerRegionName;
    }

    @JsonProperty("DealerState")
    public String getDealerState() {
        return dealerState;
    }

    @JsonProperty("DealerZipCode")
    public String getDealerZipCode() {
        return dealerZipCode;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setEngineSize(String engineSize) {
        this.engineSize = engineSize;
    }

    public void setRegistrationCounty(String registrationCounty) {
        this.registrationCounty = registrationCounty;
    }

    public void setRegistrationState(String registrationState) {
        this.registrationState = registrationState;
    }

    public void setRegistrationZip(String registrationZip) {
        this.registrationZip = registrationZip;
    }

    public void setDealerCity(String dealerCity) {
        this.dealerCity = dealerCity;
    }

    public void setDealerCounty(String dealerCounty) {
        this.dealerCounty = dealerCounty;
    }

    public void setDealerLotKey(Integer dealerLotKey) {
        this.dealerLotKey = dealerLotKey;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public void setDealerRegionName(String dealerRegionName) {
        this.dealerRegionName = dealerRegionName;
    }

    public void setDealerState(String dealerState) {
        this.dealerState = dealerState;
    }

    public void setDealerZipCode(String dealerZipCode) {
        this.dealerZipCode = dealerZipCode;
    }

    /**
     * Returns false when the dealer name is null, is "unknown" or "unknown|" in any letter case,
     * is empty, or is a single space, and returns true otherwise. For example, "UNKNOWN" gives
     * false, but "  " (two spaces) gives true.
     */
    public boolean displayDealerRows() {
        // The null test must come first, because the next branch calls toLowerCase on the name.
        if (getDealerName() == null) {
            return false;
        } else if (getDealerName().toLowerCase().equals("unknown") || getDealerName().toLowerCase().equals("unknown|") || getDealerName().equals("") || getDealerName().equals(" ")) {
            return false;
        } else {
            return true;
        }
    }

    public void setVehicleInformation(String vehicleInformation) {
        this.vehicleInformation = vehicleInformation;
    }
}
