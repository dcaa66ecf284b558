/*
 * Holds one summary of sale prices, odometer readings and date ranges. Gson fills it from JSON
 * whose keys must match the field names exactly, because no field carries a serialized-name
 * annotation. The date getters run the stored text through setValue and then Util.getDateFormat,
 * while the numeric getters return their raw values.
 */
package com.meldania.mmrtransactions.models;

import com.meldania.util.Util;

import java.io.Serializable;

public class MMRSummary implements Serializable{

	private static final long serialVersionUID = 1L;

    /**
     * Any numeric key missing from the JSON leaves its int at 0, so a zero here can mean either a
     * real zero or an absent value.
     */
    private int HighestOdometer;

    private String LatestDate;

    private int HighestPrice;

    private String LatestSaleDate;

    private int AveragePrice;

    private int LowestPrice;

    private String EarliestSaleDate;

    private int AverageOdometer;

    private String EarliestDate;

    private int SampleSizeAverage;

    private int LowestOdometer;

    private int NumberOfVehicles;

	/**
	 * The stored string is never changed; null or blank text becomes "" only for this call, so
	 * Util.getDateFormat never receives null.
	 */
	public String getLatestDate() {
		return Util.getDateFormat(setValue(LatestDate));
	}

	public void setLatestDate(String latestDate) {
		LatestDate = latestDate;
	}

	public String getEarliestDate() {
		return Util.getDateFormat(setValue(EarliestDate));
	}

	public void setEarliestDate(String earliestDate) {
		EarliestDate = earliestDate;
	}

	public String getEarliestSaleDate() {
		return Util.getDateFormat(setValue(EarliestSaleDate));
	}

	public void setEarliestSaleDate(String earliestSaleDate) {
		EarliestSaleDate = earliestSaleDate;
	}

	public String getLatestSaleDate() {
		return Util.getDateFormat(setValue(LatestSaleDate));
	}

	public void setLatestSaleDate(String latestSaleDate) {
		LatestSaleDate = latestSaleDate;
	}

	public int getNumberOfVehicles() {
		return NumberOfVehicles;
	}

	public void setNumberOfVehicles(int numberOfVehicles) {
		NumberOfVehicles = numberOfVehicles;
	}

	public int getAverageOdometer() {
		return AverageOdometer;
	}

	public void setAverageOdometer(int averageOdometer) {
		AverageOdometer = averageOdometer;
	}

	public int getLowestPrice() {
		return LowestPrice;
	}

	public void setLowestPrice(int lowestPrice) {
		LowestPrice = lowestPrice;
	}

	public int getHighestPrice() {
		return HighestPrice;
	}

	public void setHighestPrice(int highestPrice) {
		HighestPrice = highestPrice;
	}

	public int getSampleSizeAverage() {
		return SampleSizeAverage;
	}

	public void setSampleSizeAverage(int sampleSizeAverage) {
		SampleSizeAverage = sampleSizeAverage;
	}

	public int getHighestOdometer() {
		return HighestOdometer;
	}

	public void setHighestOdometer(int highestOdometer) {
		HighestOdometer = highestOdometer;
	}

	public int getAveragePrice() {
		return AveragePrice;
	}

	public void setAveragePrice(int averagePrice) {
		AveragePrice = averagePrice;
	}

	public int getLowestOdometer() {
		return LowestOdometer;
	}

	public void setLowestOdometer(int lowestOdometer) {
		LowestOdometer = lowestOdometer;
	}

	// Maps null or blank values to an empty string
	private String setValue(String value){
		// Only the returned value is normalized; the field keeps whatever the setter or Gson
		// stored, including null.
		return Util.isNullOrWhitespace(value) ? "" : value;
	}
}
