/*
 * Serializable holder for one advanced recent-search row: its JSON text, _id and deleted flag.
 */
package com.meldania.recent_search.provider;

import java.io.Serializable;

public class RecentSearchItemAdvanced implements Serializable {
	

	private static final long serialVersionUID = 3185637621217054679L;
	

	private String json="";
	
	
	/**
	 * Starts at -1 until set_id is called; isDeleted starts at 0, the same value as the IS_DELETED
	 * column default.
	 */
	private Integer _id=-1;
	
	private Integer isDeleted = 0;




	public RecentSearchItemAdvanced() {
		
	}
	
	
	/**
	 * Copies all three fields by reference; String and Integer are immutable, so later setter
	 * calls on either object do not affect the other.
	 */
	public RecentSearchItemAdvanced(RecentSearchItemAdvanced recentSearchItemAdvanced) {
		this.json = recentSearchItemAdvanced.json;
		this._id = recentSearchItemAdvanced._id;
		this.isDeleted=recentSearchItemAdvanced.isDeleted;
	}


	public void setDefaults() {
		setJson("");
	}


	
	public Integer getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Integer _isDeleted) {
		this.isDeleted = _isDeleted;
	}
	
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}


	public String getJson() {
		return json;
	}


	public void setJson(String json) {
		this.json = json;
	}

	

	

	
}
