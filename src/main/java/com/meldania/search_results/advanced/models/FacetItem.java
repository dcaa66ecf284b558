/*
 * Holds one selectable option of a facet: a display name, an id, an optional count and a selected
 * flag, plus a transient isFake marker. Its text form shows the count only when there is one.
 */
package com.meldania.search_results.advanced.models;

import java.io.Serializable;

public class FacetItem implements Serializable {

    private Integer FacetItemCount;
    private String FacetItemId;
    private String FacetItemName;
    private boolean IsSelected;

    // marks a placeholder spinner item; not serialized
    public transient boolean isFake = false;


    public Integer getFacetItemCount() {
        return FacetItemCount;
    }

    public void setFacetItemCount(Integer facetItemCount) {
        this.FacetItemCount = facetItemCount;
    }

    public String getFacetItemId() {
        return FacetItemId;
    }

    public void setFacetItemId(String facetItemId) {
        this.FacetItemId = facetItemId;
    }

    public String getFacetItemName() {
        return FacetItemName;
    }

    public void setFacetItemName(String facetItemName) {
        this.FacetItemName = facetItemName;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.IsSelected = isSelected;
    }


    /**
     * Appends the count in parentheses only when it is non-null and above zero. Name Red with
     * count 12 gives "Red (12)", and count 0 or null gives "Red". A null name shows as the text
     * null when a count is appended, and is returned as null otherwise.
     */
    @Override
    public String toString() {
        if (getFacetItemCount() != null && getFacetItemCount() > 0) {
            return getFacetItemName() + " (" + getFacetItemCount() + ")";
        } else {
            return getFacetItemName();
        }
    }
}
