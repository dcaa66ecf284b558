/*
 * Wraps a page of results: the CompetitiveData listings under the JSON key "Items" and a count
 * under "Count", with unknown keys ignored.
 */
package com.meldania.auctions.details.compdata.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompetitiveDataOData implements Serializable {
	private ArrayList<CompetitiveData> compList;
	/**
	 * Boxed Integer, so it stays null when the response has no "Count" key.
	 */
	private Integer count;
	
	@JsonProperty("Items")
	public ArrayList<CompetitiveData> getCompList() {
		return compList;
	}

	@JsonProperty("Count")
	public Integer getCount() {
		return count;
	}

	public void setCompList(ArrayList<CompetitiveData> compList) {
		this.compList = compList;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
