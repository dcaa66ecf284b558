/*
 * Represents one vehicle sale row, deserialized from the Items array of MMRTransactionsResults,
 * with the field names serving as the JSON keys. Every String getter returns "" instead of null or
 * blank text, and the purchase date is also passed through Util.getDateFormat, so the list adapter
 * can bind values without null checks.
 */
package com.meldania.mmrtransactions.models;

import com.meldania.util.Util;

import java.io.Serializable;

public class MMRTransactions implements Serializable{
	private static final long serialVersionUID = 3705770023889871829L;
	
	private String BookName;
	
	private String BookCondition;

	/**
	 * Defaults to 0 when the JSON omits it, and the adapter treats 0 as no price to show.
	 */
	private int PurchasePrice;

	private String SaleType;

	private String PurchaseDate;

	private String Transmission;

	private String AuctionName;

	/**
	 * Kept as text rather than a number; MMRTransactionsAdapter parses it with Integer.parseInt,
	 * so any non-blank value must be plain decimal digits such as "45210".
	 */
	private String Odometer;

	private String ExteriorColor;

	private String Engine;

	private String InSampleFlag;
	
	public String getBookCondition() {
		return setValue(BookCondition);
	}

	public void setBookCondition(String bookCondition) {
		BookCondition = bookCondition;
	}

	public int getPurchasePrice() {
		return PurchasePrice;
	}

	public void setPurchasePrice(int purchasePrice) {
		PurchasePrice = purchasePrice;
	}

	public String getSaleType() {
		return setValue(SaleType);
	}

	public void setSaleType(String saleType) {
		SaleType = saleType;
	}

	/**
	 * Normalization happens before formatting, so Util.getDateFormat receives "" rather than null
	 * for a missing date.
	 */
	public String getPurchaseDate() {
		return Util.getDateFormat(setValue(PurchaseDate));
	}

	public void setPurchaseDate(String purchaseDate) {
		PurchaseDate = purchaseDate;
	}

	public String getBookName() {
		return setValue(BookName);
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public String getTransmission() {
		return setValue(Transmission);
	}

	public void setTransmission(String transmission) {
		Transmission = transmission;
	}

	public String getAuctionName() {
		return setValue(AuctionName);
	}

	public void setAuctionName(String auctionName) {
		AuctionName = auctionName;
	}

	public String getOdometer() {
		return setValue(Odometer);
	}

	public void setOdometer(String odometer) {
		Odometer = odometer;
	}

	public String getExteriorColor() {
		return setValue(ExteriorColor);
	}

	public void setExteriorColor(String exteriorColor) {
		ExteriorColor = exteriorColor;
	}
	
	public String getEngine() {
		return setValue(Engine);
	}

	public void setEngine(String engine) {
		Engine = engine;
	}

	public String getInSampleFlag() {
		return setValue(InSampleFlag);
	}

	public void setInSampleFlag(String inSampleFlag) {
		InSampleFlag = inSampleFlag;
	}

	// Maps null or blank values to an empty string
	private String setValue(String value){
		return Util.isNullOrWhitespace(value) ? "" : value;
	}
}
