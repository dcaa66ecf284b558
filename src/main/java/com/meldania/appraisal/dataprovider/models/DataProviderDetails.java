/*
 * Holds one data provider's valuation of a vehicle, read from and written to JSON by Jackson under
 * the capitalised names on the getters, with unknown JSON fields dropped. Along with the vehicle's
 * description, keys, pricing rows and options, it derives values from providerType.
 * getPricingCategory picks a category name for the provider, fixPriceCategoryName maps it onto a
 * common label, and getTotalRetailAppraisalPricing uses that label to choose one AppraisalPricing
 * row and sum it. getVehicleOptions sorts the stored option list in place on every call, so the
 * list is also sorted when it is serialised.
 */
package com.meldania.appraisal.dataprovider.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataProviderDetails implements Serializable
{
    private Integer vehicleAppraisalKey;
    private Integer vehicleAppraisalProviderKey;
    private Integer vehicleValuationCondition;
    private List<String> appraisalPriceColumns;
    private List<Integer> vechicleConditions;
    private List<AppraisalPricing> appraisalPricings;
    private List<VehicleOption> vehicleOptions;

    private Integer year;
    private String make, model, Trim, style, providerCode;
    private Integer mileage, providerType;

    /**
     * mapped is exposed to JSON as "IsMapped"; isEdit has no explicit JSON name.
     */
    private boolean mapped, isEdit;

    // Sent with the details of a priced vehicle's provider (provider/vehicle/{type}/Details/{key}).
    private String bookValue, averageMileage;
    /**
     * Being a primitive int, this reads 0 rather than null when it was never set.
     */
    private int vehicleCondition;

    /**
     * The two Galves tags are compared exactly against pricing names in
     * getTotalRetailAppraisalPricing, and the first also serves as the Galves pricing category.
     */
    private static final String TAG_APPRAISAL_PRICING_RETAIL = "Retail", TAG_APPRAISAL_PRICING_GALVES = "Trade-In",
    TAG_APPRAISAL_PRICING_GALVES2 = "Trade In";

    @JsonProperty("ProviderType")
    public Integer getProviderType()
    {
        return providerType;
    }

    @JsonProperty("Year")
    public Integer getYear()
    {
        return year;
    }

    @JsonProperty("Make")
    public String getMake()
    {
        return make;
    }

    @JsonProperty("Model")
    public String getModel()
    {
        return model;
    }

    @JsonProperty("Trim")
    public String getTrim()
    {
        return Trim;
    }

    @JsonProperty("Style")
    public String getStyle()
    {
        return style;
    }

    @JsonProperty("Mileage")
    public Integer getMileage()
    {
        return mileage;
    }

    @JsonProperty("ProviderCode")
    public String getProviderCode()
    {
        return providerCode;
    }

    @JsonProperty("VehicleAppraisalProviderKey")
    public Integer getVehicleAppraisalProviderKey()
    {
        return vehicleAppraisalProviderKey;
    }

    @JsonProperty("VehicleAppraisalKey")
    public Integer getVehicleAppraisalKey()
    {
        return vehicleAppraisalKey;
    }

    @JsonProperty("VehicleValuationCondition")
    public Integer getVehicleValuationCondition()
    {
        return vehicleValuationCondition;
    }

    @JsonProperty("AppraisalPriceColumns")
    public List<String> getAppraisalPriceColumns()
    {
        return appraisalPriceColumns;
    }

    @JsonProperty("VehicleConditions")
    public List<Integer> getVechicleConditions()
    {
        return vechicleConditions;
    }

    @JsonProperty("AppraisalPricing")
    public List<AppraisalPricing> getAppraisalPricings()
    {
        return appraisalPricings;
    }

    @JsonProperty("VehicleOptions")
    public List<VehicleOption> getVehicleOptions()
    {

        // The sort runs on every call and reorders the stored list itself, so callers and the
        // serialiser all see options in name order.
        if (vehicleOptions != null && vehicleOptions.size() > 0)
        {
            // sorted by option name
            Collections.sort(vehicleOptions, new Comparator<VehicleOption>()
            {
                @Override
                public int compare(VehicleOption vehicleOption, VehicleOption vehicleOption1)
                {
                    // String.compareTo is case-sensitive, so every upper-case initial sorts ahead
                    // of every lower-case one; for example, "Sunroof" comes before "alloy wheels".
                    int compassion = vehicleOption.getOptionName().compareTo(vehicleOption1.getOptionName());
                    return compassion;
                }
            });
            return vehicleOptions;
        }
        return vehicleOptions;
    }

    public void setProviderType(Integer providerType)
    {
        this.providerType = providerType;
    }

    public void setYear(Integer year)
    {
        this.year = year;
    }

    public void setMake(String make)
    {
        this.make = make;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setTrim(String trim)
    {
        this.Trim = trim;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public void setMileage(Integer mileage)
    {
        this.mileage = mileage;
    }

    public void setProviderCode(String providerCode)
    {
        this.providerCode = providerCode;
    }

    public void setVehicleAppraisalProviderKey(Integer vehicleAppraisalProviderKey)
    {
        this.vehicleAppraisalProviderKey = vehicleAppraisalProviderKey;
    }

    public void setVehicleAppraisalKey(Integer vehicleAppraisalKey)
    {
        this.vehicleAppraisalKey = vehicleAppraisalKey;
    }

    public void setVehicleValuationCondition(Integer vehicleValuationCondition)
    {
        this.vehicleValuationCondition = vehicleValuationCondition;
    }

    public void setAppraisalPriceColumns(List<String> appraisalPriceColumns)
    {
        this.appraisalPriceColumns = appraisalPriceColumns;
    }

    public void setVechicleConditions(List<Integer> vechicleConditions)
    {
        this.vechicleConditions = vechicleConditions;
    }

    public void setAppraisalPricings(List<AppraisalPricing> appraisalPricings)
    {
        this.appraisalPricings = appraisalPricings;
    }

    public void setVehicleOptions(List<VehicleOption> vehicleOptions)
    {
        this.vehicleOptions = vehicleOptions;
    }

    @JsonIgnore
    public ProviderType getProviderTypeEnum()
    {
        // getTypeFromValue has no case for DEFAULT_ITEM's -1, so an instance built with the
        // no-argument constructor gets null here.
        return ProviderType.getTypeFromValue(providerType);
    }

    @JsonIgnore
    public String getVehicleValuationConditionTypeString()
    {
        // Passes both the raw provider type and the raw condition value, since the condition's
        // text depends on which provider supplied it.
        return VehicleValuationCondition.getVehicleConditionString(getProviderType(), getVehicleValuationCondition());
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Sums base price, odometer and option adjustments of the first pricing that matches the
     * provider's category. A base price of zero yields 0.
     */
    @JsonIgnore
    public Integer getTotalRetailAppraisalPricing()
    {
        // Sums are built on a boxed Integer that starts at 0, so adjustments can be added even
        // when the base price is null.
        Integer returnValue = 0;

        // Galves rows are matched on exact tag names, while every other provider matches on the
        // normalised pricing name containing the provider's category.
        if (ProviderType.GALVES.getValue() != this.providerType)
        {
            for (AppraisalPricing ap : this.getAppraisalPricings())
            {
                PrintLog.print("DATAPROVIDERDETAILS", "checking on " + ap.getPriceDataName() + " / " + this.getPricingCategory());

                // Both sides are normalised and lower-cased before the containment test. For
                // example, a row named "Trade-In Clean" normalises to "Trade-In"; with a category
                // of "Trade-In" it matches, and a base of 10000, odometer -500 and options 250
                // give 9750.
                if (fixPriceCategoryName(ap.getPriceDataName()).toLowerCase().contains(this.getPricingCategory().toLowerCase()))
                {
                    if (ap.getBasePrice() != null)
                    {
                        // A zero base price returns 0 at once, so that row's odometer and option
                        // adjustments are not counted.
                        if (ap.getBasePrice() == 0)
                        {
                            return 0;
                        }
                        returnValue += ap.getBasePrice();
                        PrintLog.print("DATAPROVIDERDETAILS", "matched on " + ap.getPriceDataName() + " / " + this.getPricingCategory());
                    }

                    if (ap.getOdometerAdjustment() != null)
                    {
                        returnValue += ap.getOdometerAdjustment();
                    }

                    if (ap.getOptionAdjustment() != null)
                    {
                        returnValue += ap.getOptionAdjustment();
                    }
                    // Only the first matching row is summed; any later rows that would also match
                    // are never looked at.
                    return returnValue;
                }
            }
        }
        else
        {
            // Galves: only the trade-in pricing is used
            for (AppraisalPricing ap : this.getAppraisalPricings())
            {
                // The name is compared as given, with no normalisation or case folding, so only
                // the exact spellings "Trade-In" and "Trade In" count.
                if (ap.getPriceDataName().equals(TAG_APPRAISAL_PRICING_GALVES) || ap.getPriceDataName().equals(TAG_APPRAISAL_PRICING_GALVES2))
                {
                    if (ap.getBasePrice() != null)
                    {
                        if (ap.getBasePrice() == 0)
                        {
                            return 0;
                        }
                        returnValue += ap.getBasePrice();
                    }

                    if (ap.getOdometerAdjustment() != null)
                    {
                        returnValue += ap.getOdometerAdjustment();
                    }

                    if (ap.getOptionAdjustment() != null)
                    {
                        returnValue += ap.getOptionAdjustment();
                    }
                    return returnValue;
                }
            }
        }

        // Reached when no row matches, so a vehicle with no usable pricing totals 0.
        return 0;
    }

    /**
     * Returns the normalised category for the six listed providers. For any other type, such as
     * the default -1, Titanium or None, it returns "", which every lower-cased name contains, so
     * getTotalRetailAppraisalPricing then takes the first pricing row.
     */
    public String getPricingCategory()
    {
        if (providerType == ProviderType.BLACK_BOOK.getValue())
        {
            return fixPriceCategoryName(Constants.DEALER_BlackBookPriceCategory);
        }
        else if (providerType == ProviderType.EDMUNDS.getValue())
        {
            return fixPriceCategoryName(Constants.DEALER_EdmundsPriceCategory);
        }
        else if (providerType == ProviderType.GALVES.getValue())
        {
            return fixPriceCategoryName(TAG_APPRAISAL_PRICING_GALVES);
        }
        else if (providerType == ProviderType.KELLEY_BLUE_BOOK.getValue())
        {
            return fixPriceCategoryName(Constants.DEALER_KelleyBlueBookPriceCategory);
        }
        else if (providerType == ProviderType.NADA.getValue())
        {
            return fixPriceCategoryName(Constants.DEALER_NadaPriceCategory);
        }
        else if (providerType == ProviderType.MANHEIM.getValue())
        {
            return fixPriceCategoryName(Constants.DEALER_ManheimPriceCategory);
        }

        return "";
    }

    /**
     * Checks run in order and are case-insensitive, so a name containing both "trade" and
     * "private" becomes "Trade-In". Only for Black Book does "loan" map to "Finance Advance";
     * names that match nothing come back unchanged.
     */
    public String fixPriceCategoryName(String priceCategoryName)
    {
        // maps provider-specific category names onto common ones
        if(providerType == ProviderType.BLACK_BOOK.getValue() && priceCategoryName.toLowerCase().contains("loan"))
        {
            return "Finance Advance";
        }
        else if (priceCategoryName.toLowerCase().contains("trade"))
        {
            return "Trade-In";
        }else if (priceCategoryName.toLowerCase().contains("private"))
        {
            return "Private Party";
        }else if (priceCategoryName.toLowerCase().contains("finance"))
        {
            return "Finance Advance";
        }
        return priceCategoryName;
    }

    public DataProviderDetails()
    {
        // -1 has no entry in getTypeFromValue or getPricingCategory, so until a real type is set,
        // the enum lookup yields null and the category is "".
        providerType = ProviderType.DEFAULT_ITEM.getValue();
    }

    public DataProviderDetails(Integer providerType)
    {
        // The value is stored as given, with no check that it belongs to a ProviderType constant.
        this.providerType = providerType;
    }

    @JsonProperty("IsMapped")
    public boolean isMapped()
    {
        return mapped;
    }

    public void setMapped(boolean mapped)
    {
        this.mapped = mapped;
    }

    @JsonProperty("BookValue")
    public String getBookValue()
    {
        return bookValue;
    }

    @JsonProperty("AverageMileage")
    public String getAverageMileage()
    {
        return averageMileage;
    }

    @JsonProperty("VehicleCondition")
    public int getVehicleCondition()
    {
        return vehicleCondition;
    }
}
