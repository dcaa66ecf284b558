/*
 * Holds one provider book value as read from JSON: the provider, its condition and its category as
 * strings, a mapped flag, and the total price as text. Getters carry Jackson names and fields
 * carry matching Gson names, and Jackson ignores unknown properties. The block comment below shows
 * a sample payload.
 */
package com.meldania.appraisal.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookValuesMini implements Serializable {
    /*
        "ProviderCondition":"Average",
        "ProviderCategoryType":"Wholesale",
        "ProviderType":"blackbook",
        "IsMapped":true,
        "ProviderTotalPrice":"4700.0"
     */

    public BookValuesMini() {}

    @JsonProperty("ProviderCondition")
    public String getProviderCondition() {
        return providerCondition;
    }

    public void setProviderCondition(String providerCondition) {
        this.providerCondition = providerCondition;
    }

    @JsonProperty("ProviderCategoryType")
    public String getProviderCategoryType() {
        return providerCategoryType;
    }

    public void setProviderCategoryType(String providerCategoryType) {
        this.providerCategoryType = providerCategoryType;
    }

    /**
     * ProviderType arrives as a name string such as blackbook, not as the int codes that
     * VehicleValuationCondition switches on.
     */
    @JsonProperty("ProviderType")
    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    /**
     * The annotation keeps the key as IsMapped; without it, Jackson would name an isMapped boolean
     * getter "mapped".
     */
    @JsonProperty("IsMapped")
    public boolean isMapped() {
        return isMapped;
    }

    public void setMapped(boolean isMapped) {
        this.isMapped = isMapped;
    }

    /**
     * The price is text such as 4700.0 and is not parsed here, so callers convert it themselves.
     */
    @JsonProperty("ProviderTotalPrice")
    public String getProviderTotalPrice() {
        return providerTotalPrice;
    }

    public void setProviderTotalPrice(String providerTotalPrice) {
        this.providerTotalPrice = providerTotalPrice;
    }

    /*****
     * Member variables
     *****/

    @SerializedName("ProviderCondition")
    private String providerCondition;

    @SerializedName("ProviderCategoryType")
    private String providerCategoryType;

    @SerializedName("ProviderType")
    private String providerType;

    @SerializedName("IsMapped")
    private boolean isMapped;

    @SerializedName("ProviderTotalPrice")
    private String providerTotalPrice;
}
