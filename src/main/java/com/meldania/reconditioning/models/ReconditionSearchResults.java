/*
 * Gson fills both fields from the JSON keys Count and Items, and the class is Java-serializable;
 * callers read and replace them through plain getters and setters.
 */
package com.meldania.reconditioning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the reconditioning search: the total Count and the page's Items.
 */
public class ReconditionSearchResults implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null when the JSON has no Count key.
     */
    @Expose
    @SerializedName("Count")
    private Integer count;

    /**
     * Starts as an empty list, which stays when the JSON has no Items key.
     */
    @Expose
    @SerializedName("Items")
    private List<Reconditioning> items = new ArrayList<Reconditioning>();

    public List<Reconditioning> getItems() {
        return items;
    }

    public void setItems(List<Reconditioning> items) {
        this.items = items;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
