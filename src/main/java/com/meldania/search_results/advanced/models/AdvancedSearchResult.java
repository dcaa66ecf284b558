package com.meldania.search_results.advanced.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of an inventory search: the total number of matches and the vehicles of this page.
 */
public class AdvancedSearchResult implements Serializable {

    @Expose
    @SerializedName("Count")
    private Integer count;
    @Expose
    @SerializedName("Items")
    private ArrayList<Item> items = new ArrayList<>();

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
