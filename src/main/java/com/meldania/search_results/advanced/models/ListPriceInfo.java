package com.meldania.search_results.advanced.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One price of a vehicle, by price type (24 is the list price). toString gives the JSON object
 * {"PriceType":..,"Price":..}, so a list of these prints as the JSON array the server takes.
 */
public class ListPriceInfo implements Serializable {

    @Expose
    @SerializedName("PriceType")
    private Integer priceType;
    @Expose
    @SerializedName("Price")
    private Integer price;

    public Integer getPriceType() {
        return priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "{\"PriceType\":" + priceType + ",\"Price\":" + price + "}";
    }
}
