/*
 * Holds one comparable vehicle listing for JSON mapping by Jackson. Each property's JSON name
 * comes from the @JsonProperty on its getter, in capitalized form such as "Age" or
 * "ExteriorColor", and Jackson applies that name to the matching setter too, so the wire names
 * differ from the Java names. Unknown JSON properties are skipped. A property missing from the
 * input leaves its field at the Java default: 0 for the int fields, 0.0 for engineSize and null
 * for the strings. The class is Serializable, so every field type it holds must stay serializable.
 */
package com.meldania.auctions.details.compdata.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Lets the payload carry properties this class does not model without deserialization failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompetitiveData implements Serializable {
	/**
	 * Numeric fields are primitives, so once read, an absent value cannot be told apart from a
	 * real 0.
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
	/**
	 * Held as a string rather than a boolean, so whatever text arrives under "CPO" is kept as is.
	 */
	private String cpo;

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
     * The only floating-point property; a JSON number such as 2.5 under "EngineSize" lands here.
     */
    private float engineSize;
    private String driveType;
    private String fuelType;

    /**
     * These getter annotations name the JSON keys, so changing one changes the key for both
     * reading and writing that property.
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
    
    @JsonProperty("CPO")
	public String getCpo() {
		return cpo;
	}

	/**
	 * Setters carry no annotation and take their JSON names from the getter of the same property,
	 * so each must keep the setX form that matches its getX.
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
}
