/*
 * Models one search facet read from JSON, holding its items plus a selection state set by the UI.
 * isSelected combines the selected flag with selectedFacetItem, while rawIsSelected returns the
 * flag alone.
 */
package com.meldania.pricing.compdata.models;

import com.meldania.pricing.compdata.controls.FacetEnum;

import java.io.Serializable;
import java.util.List;

public class Facet implements Serializable {
	
	/**
	 * Gson fills these fields by their exact names, so renaming one changes which JSON key it
	 * reads.
	 */
	private Integer FacetCount;
	private String FacetId;
	private List<FacetItem> FacetItems;
	private String FacetName;
	private boolean selected;
	private Integer selectedFacetItem;
	
	public Integer getFacetCount() {
		return this.FacetCount;
	}
	
	
	public String getFacetId() {
		return this.FacetId;
	}
	
	public List<FacetItem> getFacetItems() {
		return this.FacetItems;
	}
	
	public String getFacetName() {
		return this.FacetName;
	}
	
	public void setFacetCount(Integer FacetCount) {
		this.FacetCount = FacetCount;
	}
	
	public void setFacetId(String FacetId) {
		this.FacetId = FacetId;
	}
	
	public void setFacetItems(List<FacetItem> FacetItems) {
		this.FacetItems = FacetItems;
	}
	
	public void setFacetName(String FacetName) {
		this.FacetName = FacetName;
	}
	
	/**
	 * Inserts into the list given to setFacetItems, which must be non-null and modifiable, and
	 * index must lie between 0 and the list size.
	 */
	public void addFacetItem(FacetItem facetItem, int index) {
		this.getFacetItems().add(index, facetItem);
	}
	
	/**
	 * Takes the current facet name and looks up the corresponding {@link FacetEnum}
	 * 
	 * @return the {@link FacetEnum} matching the facet name
	 */
	public FacetEnum getFacetIdToViewId() {
	
		return FacetEnum.getEnumFromFacetId(this.getFacetName());
	}
	public boolean isSelected() {
		
		// True only when the flag is set and the selected item is non-null and non-zero: with the
		// flag on, item 0 gives false and item 3 gives true.
		if(this.getSelectedFacetItem() == null)
			return false;
		
		return this.selected && this.getSelectedFacetItem() != 0;
	}
	
	public boolean rawIsSelected(){
		return this.selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public Integer getSelectedFacetItem() {
		return selectedFacetItem;
	}
	
	
	public void setSelectedFacetItem(Integer selectedFacetItem) {
		this.selectedFacetItem = selectedFacetItem;
	}
	
	
	
	
}
