/*
 * Serializable value object with a getter and setter for each search term. The field initializers
 * and setDefaults give the same blank values, so a new item and a reset one match.
 */
package com.meldania.recent_search.provider;

import java.io.Serializable;

/**
 * One row of the legacy RECENT_SEARCHES table: the search terms of the old inventory search.
 * 0 and "" mean "not set"; condition "ALL" means every condition.
 */
public class RecentSearchItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1 and changes only through set_id; it has no getter.
	 */
	private Integer _id = -1;
	private String condition = "ALL";
	/**
	 * Year and the price and mileage bounds are plain ints, so 0, not null, stands for unset.
	 */
	private int year = 0;
	private String make = "";
	private String model = "";
	private int minPrice = 0;
	private int maxPrice = 0;
	private int minMileage = 0;
	private int maxMileage = 0;
	private String stockNumber = "";

	public RecentSearchItem() {

	}

	/**
	 * Blank search terms, the same as InventoryFragment uses when no search was given.
	 */
	public void setDefaults() {
		// Resets every search term of an existing item in place; _id keeps its value.
		setCondition("ALL");
		setYear(0);
		setMake("");
		setModel("");
		setMinPrice(0);
		setMaxPrice(0);
		setMinMileage(0);
		setMaxMileage(0);
		setStockNumber("");
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
	}

	public int getMinMileage() {
		return minMileage;
	}

	public void setMinMileage(int minMileage) {
		this.minMileage = minMileage;
	}

	public int getMaxMileage() {
		return maxMileage;
	}

	public void setMaxMileage(int maxMileage) {
		this.maxMileage = maxMileage;
	}

	public String getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}
}
