/*
 * Holds one facet's count, id, name and item list, together with a Spinner and EditText that
 * callers attach through setters.
 */
package com.meldania.pricing.models;

import android.widget.EditText;
import android.widget.Spinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleConditionUsed implements Serializable{

    /**
     * FacetCount is a boxed Integer, so it stays null when unset rather than reading as 0.
     */
    private Integer FacetCount;
    private String FacetId;
    private String FacetName;
    private List<FacetItem> FacetItems;

    /**
     * Marked transient, so Java serialization and Gson's default settings skip these views; a
     * deserialized instance comes back with both null and callers must attach them again.
     */
    private transient Spinner spinner;
    private transient EditText editText;

    public Integer getFacetCount() {
        return FacetCount;
    }

    public void setFacetCount(Integer facetCount) {
        FacetCount = facetCount;
    }

    public String getFacetId() {
        return FacetId;
    }

    public void setFacetId(String facetId) {
        FacetId = facetId;
    }

    public String getFacetName() {
        return FacetName;
    }

    public void setFacetName(String facetName) {
        FacetName = facetName;
    }

    /**
     * Replaces a null list with a new empty one and keeps it, so items added to the returned list
     * stay on the object.
     */
    public List<FacetItem> getFacetItems() {
        if(FacetItems == null)
            FacetItems = new ArrayList<>();
        return FacetItems;
    }

    public void setFacetItems(List<FacetItem> facetItems) {
        FacetItems = facetItems;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
