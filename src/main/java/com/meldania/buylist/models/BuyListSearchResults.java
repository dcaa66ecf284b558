/*
 * Holds the Count and Items of a search response as parsed by Gson. A response without Items
 * yields an empty list rather than null.
 */
package com.meldania.buylist.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyListSearchResults implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Count is an Integer, so it stays null when the key is absent.
     */
    @Expose
    @SerializedName("Count")
    private Integer count;

    @Expose
    @SerializedName("Items")
    private List<BuyList> items = new ArrayList<BuyList>();


    public List<BuyList> getItems() {
        return items;
    }

    public void setItems(List<BuyList> items) {
        this.items = items;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }


}
