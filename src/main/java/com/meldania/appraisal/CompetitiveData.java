/*
 * Holds one competing vehicle listing as a Serializable bean mapped to JSON: dealer, distance,
 * price, mileage, identity and specifications. Gson fills the fields using the @SerializedName
 * keys, and Jackson maps the same capitalized keys through @JsonProperty on the getters. Price,
 * mileage and age are kept as the strings received; distance, year and engine size are numeric.
 */
package com.meldania.appraisal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With ignoreUnknown, Jackson skips JSON keys that match no property instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompetitiveData implements Serializable {
	@SerializedName("Age")
	private String age;

	@SerializedName("DealerName")
	private String dealerName;

	/**
	 * Numeric fields keep Java's default of 0 when the key is absent, so a missing Distance or
	 * Year cannot be told apart from 0.
	 */
	@SerializedName("Distance")
	private int distance;

	@SerializedName("Make")
	private String make;

	/**
	 * String fields stay null when their key is absent.
	 */
	@SerializedName("Mileage")
	private String mileage;

	@SerializedName("Model")
	private String model;

	@SerializedName("Price")
	private String price;

	@SerializedName("Trim")
	private String trim;

	@SerializedName("Vin")
	private String vin;

	@SerializedName("Year")
	private int year;

	@SerializedName("CPO")
	private String cpo;
	
	@SerializedName("ExteriorColor")
	private String exteriorColor;
	
	@SerializedName("Engine")
	private String engine;
	
	@SerializedName("Location")
	private String location;
	
	@SerializedName("Options")
	private String options;
	
	@SerializedName("Photo")
	private String photo;
	
	@SerializedName("SizeSegment")
	private String sizeSegment;
	
	@SerializedName("Segment")
	private String segment;
	
	@SerializedName("Style")
	private String style;
	
	@SerializedName("Transmission")
	private String transmission;
	
	@SerializedName("InteriorColor")
	private String interiorColor;
	
	/**
	 * EngineSize is the only floating-point field; a JSON value that is not a number cannot be
	 * bound to it.
	 */
	@SerializedName("EngineSize")
	private double engineSize;
	
	@SerializedName("DriveType")
	private String driveType;
	
	@SerializedName("FuelType")
	private String fuelType;

	/**
	 * Jackson reads and writes the key named here, which matches the Gson name on the field, so
	 * both libraries use "Age".
	 */
	@JsonProperty("Age")
	public String getAge() {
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
	public String getMileage() {
		return mileage;
	}

	@JsonProperty("Model")
	public String getModel() {
		return model;
	}

	@JsonProperty("Price")
	public String getPrice() {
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

	@JsonProperty("CPO")
	public String getCpo() {
		return cpo;
	}

	/**
	 * The setters carry no annotations; Jackson links each one by name to the annotated getter, so
	 * setAge also binds to "Age".
	 */
	public void setAge(String age) {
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

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setPrice(String price) {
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

	public void setExteriorColor(String exteriorColor) {
		this.exteriorColor = exteriorColor;
	}

	@JsonProperty("Engine")
	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	@JsonProperty("Location")
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@JsonProperty("Options")
	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	@JsonProperty("Photo")
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	@JsonProperty("SizeSegment")
	public String getSizeSegment() {
		return sizeSegment;
	}

	public void setSizeSegment(String sizeSegment) {
		this.sizeSegment = sizeSegment;
	}

	@JsonProperty("Segment")
	public String getSegment() {
		return segment;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	@JsonProperty("Style")
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	@JsonProperty("Transmission")
	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	@JsonProperty("InteriorColor")
	public String getInteriorColor() {
		return interiorColor;
	}

	@JsonProperty("EngineSize")
	public double getEngineSize() {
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

	public void setEngineSize(double engineSize) {
		this.engineSize = engineSize;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}
	
	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

}
