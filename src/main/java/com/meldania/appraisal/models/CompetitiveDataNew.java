package com.meldania.appraisal.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One competitive vehicle of an appraisal (Items of CompetitiveDataODataNew), read by Jackson
 * through the getter annotations. Every value is shown as text, so all are kept as strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompetitiveDataNew implements Serializable {
    private String vehicleKey;
    private String vehicleInformation;
    private String price;
    private String mileage;
    private String colors;
    private String age;
    private String vin;
    private String photo;

    @JsonProperty("VehicleKey")
    public String getVehicleKey() {
        return vehicleKey;
    }

    public void setVehicleKey(String value) {
        this.vehicleKey = value;
    }

    @JsonProperty("VehicleInformation")
    public String getVehicleInformation() {
        return vehicleInformation;
    }

    public void setVehicleInformation(String value) {
        this.vehicleInformation = value;
    }

    @JsonProperty("Price")
    public String getPrice() {
        return price;
    }

    public void setPrice(String value) {
        this.price = value;
    }

    @JsonProperty("Mileage")
    public String getMileage() {
        return mileage;
    }

    public void setMileage(String value) {
        this.mileage = value;
    }

    @JsonProperty("Colors")
    public String getColors() {
        return colors;
    }

    public void setColors(String value) {
        this.colors = value;
    }

    @JsonProperty("Age")
    public String getAge() {
        return age;
    }

    public void setAge(String value) {
        this.age = value;
    }

    @JsonProperty("Vin")
    public String getVin() {
        return vin;
    }

    public void setVin(String value) {
        this.vin = value;
    }

    @JsonProperty("Photo")
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String value) {
        this.photo = value;
    }
}
