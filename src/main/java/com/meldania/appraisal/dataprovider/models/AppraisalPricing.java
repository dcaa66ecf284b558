/*
 * A Serializable pricing entry for one price category, bound from JSON by Jackson through the
 * annotated getters, with unknown JSON fields skipped. It holds the category name, the base price
 * and two adjustments. getTotalPriceData combines these for display and is kept out of JSON.
 */
package com.meldania.appraisal.dataprovider.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AppraisalPricing implements Serializable {


    private String priceDataName;
    private Integer basePrice;
    private Integer optionAdjustment;
    private Integer odometerAdjustment;

    public AppraisalPricing() {
    
    }

	@JsonProperty("PriceDataName")
    public String getPriceDataName() {
        return priceDataName;
    }
    
	@JsonProperty("BasePrice")
    public Integer getBasePrice() {
        return basePrice;
    }
    
	@JsonProperty("OptionAdjustment")
    public Integer getOptionAdjustment() {
        return optionAdjustment;
    }
    
	@JsonProperty("OdometerAdjustment")
    public Integer getOdometerAdjustment() {
        return odometerAdjustment;
    }
    
    
    public void setPriceDataName(final String priceDataName) {
        this.priceDataName = priceDataName;
    }
    
    public void setBasePrice(final Integer basePrice) {
        this.basePrice = basePrice;
    }
    
    public void setOptionAdjustment(final Integer optionAdjustment) {
        this.optionAdjustment = optionAdjustment;
    }
    
    public void setOdometerAdjustment(final Integer odometerAdjustment) {
        this.odometerAdjustment = odometerAdjustment;
    }


	/**
	 * Returns 0 when the base price is 0, whatever the adjustments are; otherwise it returns the
	 * sum. For example, base 10000, options 500 and odometer -300 give 10200.
	 */
	@JsonIgnore
	public Integer getTotalPriceData() {
		if (basePrice == 0)
			return 0;
		else
			return basePrice + optionAdjustment+ odometerAdjustment;
	}
}
