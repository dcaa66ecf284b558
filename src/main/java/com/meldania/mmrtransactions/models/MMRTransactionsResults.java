/*
 * Wraps the sale rows and a count for both Gson, through the field annotations, and Jackson,
 * through the getter annotations with unknown keys ignored. The list can also grow after
 * deserialization through addMMRTransactions.
 */
package com.meldania.mmrtransactions.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MMRTransactionsResults implements Serializable {
	private static final long serialVersionUID = 6238833364194896892L;
    
	@SerializedName("Items")
	@Expose
	private ArrayList<MMRTransactions> MMRTransactionsVehicles;
	
	@SerializedName("Count")
	@Expose
	private Integer count;
	
	
	/**
	 * Gson calls this no-arg constructor, so an absent Items or Count key leaves an empty list and
	 * 0 rather than null.
	 */
	public MMRTransactionsResults() {
		MMRTransactionsVehicles = new ArrayList<MMRTransactions>();
		count = 0;
	}
	
	@JsonProperty("Items")
	public ArrayList<MMRTransactions> getMMRTransactions() {
		return MMRTransactionsVehicles;
	}

	@JsonProperty("Count")
	public Integer getCount() {
		return count;
	}
	

	public void setMMRTransactions(ArrayList<MMRTransactions> mmrTrans) {
		this.MMRTransactionsVehicles = mmrTrans;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
	
	/**
	 * Recreates the list if a setter or an explicit JSON null left it null; count is not changed
	 * by this call.
	 */
	public void addMMRTransactions(ArrayList<MMRTransactions> mmrTransactions) {
		if(MMRTransactionsVehicles == null) {
			MMRTransactionsVehicles = new ArrayList<MMRTransactions>();
		}
		
		MMRTransactionsVehicles.addAll(mmrTransactions);
	}
}
