package com.meldania.auctions.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the auction run-list search: the total Count and the page's Items.
 */
public class AuctionsSearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("Count")
    private Integer count;

    @Expose
    @SerializedName("Items")
    private List<Item> items = new ArrayList<Item>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
