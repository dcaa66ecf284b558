/*
 * Models one search facet and its selectable items, with a selection check layered over the raw
 * flag. Fields use capitalized names and no JSON annotations, so a reflection-based reader such as
 * Gson maps JSON keys of the same spelling straight onto them.
 */
package com.meldania.auctions.details.compdata.models;

import com.meldania.auctions.details.compdata.controls.FacetEnum;

import java.io.Serializable;
import java.util.List;

public class Facet implements Serializable {
	private Integer FacetCount;
	private String FacetId;
	private List<FacetItem> FacetItems;
	private String FacetName;
    private boolean selected;
    private Integer selectedFacetItem;

	public Integer getFacetCount() {
		return FacetCount;
	}

	public String getFacetId() {
		return FacetId;
	}

	public List<FacetItem> getFacetItems() {
		return FacetItems;
	}

    public String getFacetName() {
        return FacetName;
    }



    public void setFacetCount(Integer facetCount) {
		FacetCount = facetCount;
	}

	public void setFacetId(String facetId) {
		FacetId = facetId;
	}

	public void setFacetItems(List<FacetItem> facetItems) {
		FacetItems = facetItems;
	}

    public void setFacetName(String facetName) {
        FacetName = facetName;
    }

    /** Inserts the item at the given position of the facet item list. */
    public void addFacetItem(FacetItem item, int index) {
        // Needs setFacetItems to have supplied a list that allows insertion; index must lie
        // between 0 and the list size, and later items shift up by one.
        this.getFacetItems().add(index, item);
    }

    public FacetEnum getFacetIdToViewId() {
        // Looks the enum up by the facet name, not by FacetId.
        return FacetEnum.getEnumFromFacetId(getFacetName());
    }

    /**
     * True only when the selected flag is set and a non-zero facet item is chosen.
     */
    public boolean isSelected() {
        if(getSelectedFacetItem() == null)
            return false;
        else
            return selected && getSelectedFacetItem() != 0;
    }
    /**
     * Returns the flag alone, ignoring the chosen item, unlike isSelected.
     */
    public boolean rawIsSelected(){return selected;}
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
