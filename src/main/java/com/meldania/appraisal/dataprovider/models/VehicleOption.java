/*
 * Describes one optional vehicle equipment item from a provider: its name, identifier, whether it
 * is included, and its price adjustments per price column. It is read from JSON by Jackson, and
 * DataProviderDetails sorts lists of these by name.
 */
package com.meldania.appraisal.dataprovider.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleOption implements Serializable
{
    private String optionName, optionId;
    /**
     * A boxed Boolean, so it can be true, false, or null when the JSON leaves it out.
     */
    private Boolean isIncluded;
    /**
     * One entry per appraisal price column; it stays null if the JSON omits the list.
     */
    private List<PriceAdjustment> priceAdjustments;

    @JsonProperty("OptionName")
    public String getOptionName()
    {
        return optionName;
    }

    @JsonProperty("IsIncluded")
    public Boolean getIsIncluded()
    {
        return isIncluded;
    }

    @JsonProperty("PriceAdjustments")
    public List<PriceAdjustment> getPriceAdjustments()
    {
        return priceAdjustments;
    }

    public void setOptionName(String optionName)
    {
        this.optionName = optionName;
    }

    public void setIsIncluded(Boolean isIncluded)
    {
        this.isIncluded = isIncluded;
    }

    public void setPriceAdjustments(List<PriceAdjustment> priceAdjustments)
    {
        this.priceAdjustments = priceAdjustments;
    }

    @JsonProperty("OptionId")
    public String getOptionId()
    {
        return optionId;
    }

    public void setOptionId(String optionId)
    {
        this.optionId = optionId;
    }
}
