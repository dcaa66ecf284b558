/*
 * Holds one price record that Jackson reads from the fields BasePrice, OdometerAdjustment,
 * OptionAdjustment and PriceDataName, ignoring any other fields. getTotalPriceData adds the two
 * adjustments to the base price and is kept out of JSON by @JsonIgnore.
 */
package com.meldania.appraisal;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PricingType implements Serializable {
	private int basePrice, odometerAdjustment, optionAdjustment;
	private String priceDataName;

	@JsonProperty("BasePrice")
	public int getBasePrice() {
		return basePrice;
	}

	@JsonProperty("OdometerAdjustment")
	public int getOdometerAdjustment() {
		return odometerAdjustment;
	}

	@JsonProperty("OptionAdjustment")
	public int getOptionAdjustment() {
		return optionAdjustment;
	}

	@JsonProperty("PriceDataName")
	public String getPriceDataName() {
		return priceDataName;
	}

	public void setBasePrice(int basePrice) {
		this.basePrice = basePrice;
	}

	public void setOdometerAdjustment(int odometerAdjustment) {
		this.odometerAdjustment = odometerAdjustment;
	}

	public void setOptionAdjustment(int optionAdjustment) {
		this.optionAdjustment = optionAdjustment;
	}

	public void setPriceDataName(String priceDataName) {
		this.priceDataName = priceDataName;
	}

	@JsonIgnore
	public Integer getTotalPriceData() {
		// A zero base price gives a total of 0 whatever the adjustments are. Otherwise base 15000,
		// option 500 and odometer -300 give 15200.
		if (basePrice == 0)
			return 0;

		return basePrice + optionAdjustment + odometerAdjustment;
	}
}
