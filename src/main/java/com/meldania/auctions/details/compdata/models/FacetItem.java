/*
 * Holds one selectable value inside a Facet: its id, name, count, icon HTML string and selected
 * state. Capitalized field names match JSON keys of the same spelling when read by reflection.
 */
package com.meldania.auctions.details.compdata.models;

import java.io.Serializable;

public class FacetItem implements Serializable {
	private Integer FacetItemCount;
	private String FacetItemIconHtml;
	private String FacetItemId;
	private String FacetItemName;
	/**
	 * Boxed Boolean, so null remains possible when the source omits the value.
	 */
	private Boolean IsSelected;
	public Integer getFacetItemCount() {
		return FacetItemCount;
	}
	public String getFacetItemIconHtml() {
		return FacetItemIconHtml;
	}
	public String getFacetItemId() {
		return FacetItemId;
	}
	public String getFacetItemName() {
		return FacetItemName;
	}
	public Boolean getIsSelected() {
		return IsSelected;
	}
	public void setFacetItemCount(Integer facetItemCount) {
		FacetItemCount = facetItemCount;
	}
	public void setFacetItemIconHtml(String facetItemIconHtml) {
		FacetItemIconHtml = facetItemIconHtml;
	}
	public void setFacetItemId(String facetItemId) {
		FacetItemId = facetItemId;
	}
	public void setFacetItemName(String facetItemName) {
		FacetItemName = facetItemName;
	}
	public void setIsSelected(Boolean isSelected) {
		IsSelected = isSelected;
	}
}
