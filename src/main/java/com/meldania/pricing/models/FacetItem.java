/*
 * Holds one named entry with an id, an optional count and a selection flag, behind plain getters
 * and setters, and a toString that builds the entry's display label.
 */
package com.meldania.pricing.models;

import java.io.Serializable;

public class FacetItem implements Serializable {

    private Integer FacetItemCount;
    private String FacetItemId;
    private String FacetItemName;
    private boolean IsSelected;
    /**
     * Marked transient, so Java serialization leaves it out and a deserialized copy reads false.
     */
    public transient boolean isFake = false;

    public FacetItem() {
    }

    public Integer getFacetItemCount() {
        return FacetItemCount;
    }

    public void setFacetItemCount(Integer facetItemCount) {
        FacetItemCount = facetItemCount;
    }

    public String getFacetItemId() {
        return FacetItemId;
    }

    public void setFacetItemId(String facetItemId) {
        FacetItemId = facetItemId;
    }

    public String getFacetItemName() {
        return FacetItemName;
    }

    public void setFacetItemName(String facetItemName) {
        FacetItemName = facetItemName;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }


    @Override
    public String toString() {
        // A null or zero count shows the bare name; name "Red" with count 3 gives "Red (3)".
        if (getFacetItemCount() != null && getFacetItemCount() > 0) {
            return getFacetItemName() + " (" + getFacetItemCount() + ")";
        }
        else {
            return getFacetItemName();
        }
    }
}
