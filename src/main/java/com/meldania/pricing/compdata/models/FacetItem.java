/*
 * Carries one selectable value inside a Facet: its id, display name, count, icon markup and
 * selection state, with plain getters and setters and no logic.
 */
package com.meldania.pricing.compdata.models;

import java.io.Serializable;

public class FacetItem implements Serializable {

	/**
	 * Boxed types let a missing count or selection stay null, so callers that unbox
	 * getFacetItemCount or getIsSelected must check for null first.
	 */
	private Integer FacetItemCount;
	
	private String FacetItemIconHtml;
	private String FacetItemId;
	private String FacetItemName;
	private Boolean IsSelected;
	
	
	public Integer getFacetItemCount() { 
		return this.FacetItemCount;
	}
	
	
	public String getFacetItemIconHtml() {
		return this.FacetItemIconHtml;
	}
	
	public String getFacetItemId() {
		return this.FacetItemId;
	}
	
	public String getFacetItemName() {
		return this.FacetItemName;
	}
	
	public Boolean getIsSelected() {
		return this.IsSelected;
	}
	
	public void setFacetItemCount(Integer FacetItemCount) {
		this.FacetItemCount = FacetItemCount;
	}
	
	
	public void setFacetItemIconHtml(String FacetItemIconHtml) {
		this.FacetItemIconHtml = FacetItemIconHtml;
	}

	public void setFacetItemId(String FacetItemId) {
		this.FacetItemId = FacetItemId;
	}
	
	public void setFacetItemName(String FacetItemName) {
		this.FacetItemName = FacetItemName;
	}
	
	public void setIsSelected(Boolean IsSelected) {
		this.IsSelected = IsSelected;
	}
	
	
	
	
}
