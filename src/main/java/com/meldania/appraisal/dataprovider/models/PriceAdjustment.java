/*
 * Carries one option's price change for one appraisal price column, and is read from JSON as the
 * "PriceAdjustments" items of a VehicleOption.
 */
package com.meldania.appraisal.dataprovider.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceAdjustment implements Serializable
{
    /**
     * Both fields are boxed, so a value absent from the JSON stays null rather than 0.
     */
    private Integer appraisalPriceColumn, priceAdjustment;

    @JsonProperty("AppraisalPriceColumn")
    public Integer getAppraisalPriceColumn()
    {
        return appraisalPriceColumn;
    }

    @JsonProperty("PriceAdjustment")
    public Integer getPriceAdjustment()
    {
        return priceAdjustment;
    }

    public void setAppraisalPriceColumn(Integer appraisalPriceColumn)
    {
        this.appraisalPriceColumn = appraisalPriceColumn;
    }

    public void setPriceAdjustment(Integer priceAdjustment)
    {
        this.priceAdjustment = priceAdjustment;
    }
}
