package com.meldania.auctions.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Local market figures for an auction vehicle from POST Auction/MarketInventory/..., read by Gson.
 */
public class MarketInventory implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("MarketSize")
    private int marketSize;

    @Expose
    @SerializedName("MarketAveragePrice")
    private int marketAveragePrice;

    @Expose
    @SerializedName("MarketAverageMileage")
    private int marketAverageMileage;

    @Expose
    @SerializedName("PriceRankString")
    private String priceRankString;

    @Expose
    @SerializedName("Price")
    private int price;

    @Expose
    @SerializedName("DaysSupply")
    private int daysSupply;

    public int getMarketSize() {
        return marketSize;
    }

    public int getMarketAveragePrice() {
        return marketAveragePrice;
    }

    public int getMarketAverageMileage() {
        return marketAverageMileage;
    }

    public String getPriceRankString() {
        return priceRankString;
    }

    public int getPrice() {
        return price;
    }

    public int getDaysSupply() {
        return daysSupply;
    }
}
