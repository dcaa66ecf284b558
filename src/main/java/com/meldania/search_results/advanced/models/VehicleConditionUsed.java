/*
 * Describes one facet with its id, name, count and list of FacetItem options, and carries the
 * Android Spinner and EditText that show it on screen. Both views are transient, so Java
 * serialization and Gson skip them. A restored object has both set to null until setSpinner and
 * setEditText are called again.
 */
package com.meldania.search_results.advanced.models;

import android.widget.EditText;
import android.widget.Spinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleConditionUsed implements Serializable {

    private Integer FacetCount;
    private String FacetId;
    private String FacetName;
    private List<FacetItem> FacetItems;

    private transient Spinner spinner;
    private transient EditText editText;

    public Integer getFacetCount() {
        return FacetCount;
    }

    public void setFacetCount(Integer facetCount) {
        this.FacetCount = facetCount;
    }

    public String getFacetId() {
        return FacetId;
    }

    public void setFacetId(String facetId) {
        this.FacetId = facetId;
    }

    public String getFacetName() {
        return FacetName;
    }

    public void setFacetName(String facetName) {
        this.FacetName = facetName;
    }

    /**
     * Creates and stores an empty list on the first call when none is set, so the result is never
     * null and items added to it stay in this object.
     */
    public List<FacetItem> getFacetItems() {
        if (FacetItems == null) FacetItems = new ArrayList<>();
        return FacetItems;
    }

    public void setFacetItems(List<FacetItem> facetItems) {
        this.FacetItems = facetItems;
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
