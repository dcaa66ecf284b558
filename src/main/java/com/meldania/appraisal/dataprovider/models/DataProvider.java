/*
 * A Serializable record of one data provider's valuation of a vehicle, read from JSON by Jackson
 * with unknown fields skipped. Besides the vehicle details it holds a list of PricingType entries,
 * and getTotalRetailAppraisalPricing picks one entry by category and adds up its amounts. The
 * category comes from getPricingCategory, which maps the provider type to a configured category
 * name. Both that name and each entry's name pass through fixPriceCategoryName, so differently
 * worded names compare equal.
 */
package com.meldania.appraisal.dataprovider.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.meldania.appraisal.PricingType;
import com.meldania.util.Constants;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataProvider implements Serializable {

	/**
	 * The two exact spellings that the Galves branch of getTotalRetailAppraisalPricing accepts.
	 */
	private static final String TAG_APPRAISAL_PRICING_GALVES = "Trade-In";
	private static final String TAG_APPRAISAL_PRICING_GALVES2 = "Trade In";
	private List<String> appraisalPriceColumns;

	private List<PricingType> appraisalPricings;

	private String make;
	
	private String model;
	private long providerCode;
	private int providerType;

	private String style;

	private String trim;

	private int year;
	private boolean mapped;
    private boolean isEdit=false;
	private boolean isEditAuction=false;
	private Integer providerConditionType;

	/**
	 * Display name that is never serialized. The no-arg constructor leaves it null, and toString
	 * then falls back to the provider type.
	 */
	@JsonIgnore
	private final String name;

	public DataProvider() {
		name = null;
	}

	public DataProvider(final String name) {
		this.name = name;
	}

	@JsonProperty("AppraisalPriceColumns")
	public List<String> getAppraisalPriceColumns() {
		return appraisalPriceColumns;
	}

	@JsonProperty("AppraisalPricing")
	public List<PricingType> getAppraisalPricings() {
		return appraisalPricings;
	}

	@JsonProperty("Make")
	public String getMake() {
		return make;
	}

	@JsonProperty("Model")
	public String getModel() {
		return model;
	}

	@JsonProperty("ProviderCode")
	public long getProviderCode() {
		return providerCode;
	}

	@JsonProperty("ProviderType")
	public int getProviderType() {
		return providerType;
	}
	
	/**
	 * Looks up the enum for the stored int. toString treats a null result as an unknown provider.
	 */
	@JsonIgnore
	public ProviderType getProviderTypeEnum() {
		return ProviderType.getTypeFromValue(providerType);
	}

	@JsonProperty("Style")
	public String getStyle() {
		return style;
	}

	@JsonProperty("Trim")
	public String getTrim() {
		return trim;
	}

	@JsonProperty("Year")
	public int getYear() {
		return year;
	}
	
	@JsonProperty("IsMapped")
	public boolean isMapped() {
		return mapped;
	}

	@JsonProperty("ProviderConditionType")
	public Integer getProviderConditionType() {
		return providerConditionType;
	}

	public void setProviderConditionType(Integer providerConditionType) {
		this.providerConditionType = providerConditionType;
	}

	@JsonIgnore
	public String getVehicleValuationConditionTypeString() {
		return VehicleValuationCondition.getVehicleConditionString(getProviderType(), getProviderConditionType());
	}
	/**
	 * Galves entries must be named exactly "Trade-In" or "Trade In". For other providers an entry
	 * matches when its normalized name, lowercased with spaces removed, contains the normalized
	 * category. Only the first match is used, and its non-zero base, odometer and option amounts
	 * are added, e.g. 12000 + (-400) + 250 = 11850. With no match the result stays 0.
	 */
	@JsonIgnore
	public Integer getTotalRetailAppraisalPricing() {
		Integer totalAppraisalPriceData = 0;
		if (ProviderType.GALVES.getValue() != providerType) {
			for (final PricingType appraisalPrincing : getAppraisalPricings()) {
				// For Black Book, an entry named "Loan Value" becomes "Finance Advance" and
				// matches a category that normalizes to the same text. With an unknown provider
				// type the category is empty, and every name contains the empty string, so the
				// first entry is taken.
				if (fixPriceCategoryName(appraisalPrincing.getPriceDataName()).toLowerCase().replace(" ", "").contains(getPricingCategory().toLowerCase().replace(" ", ""))) {
					if (appraisalPrincing.getBasePrice() != 0)
						if (appraisalPrincing.getBasePrice() == 0)
							return 0;
						else
							totalAppraisalPriceData += appraisalPrincing
									.getBasePrice();

					if (appraisalPrincing.getOdometerAdjustment() != 0)
						totalAppraisalPriceData += appraisalPrincing
								.getOdometerAdjustment();

					if (appraisalPrincing.getOptionAdjustment() != 0)
						totalAppraisalPriceData += appraisalPrincing
								.getOptionAdjustment();
					// Stops after the first matching entry, so later entries with the same
					// category are not added.
					break;
				}
			}
		} else {
			for (final PricingType appraisalPrincing : getAppraisalPricings()) {
				if (appraisalPrincing.getPriceDataName().equals(
						TAG_APPRAISAL_PRICING_GALVES)
						|| appraisalPrincing.getPriceDataName().equals(
								TAG_APPRAISAL_PRICING_GALVES2)) {
					if (appraisalPrincing.getBasePrice() != 0)
						if (appraisalPrincing.getBasePrice() == 0)
							return 0;
						else
							totalAppraisalPriceData += appraisalPrincing
									.getBasePrice();

					if (appraisalPrincing.getOdometerAdjustment() != 0)
						totalAppraisalPriceData += appraisalPrincing
								.getOdometerAdjustment();

					if (appraisalPrincing.getOptionAdjustment() != 0)
						totalAppraisalPriceData += appraisalPrincing
								.getOptionAdjustment();
					break;
				}
			}
		}

		return totalAppraisalPriceData;
	}

	/**
	 * Maps each known provider type to its configured category and normalizes it. Galves uses its
	 * fixed "Trade-In" name, and any other type gives an empty string.
	 */
	public String getPricingCategory() {

		if (providerType == ProviderType.BLACK_BOOK.getValue()) {
			return fixPriceCategoryName(Constants.DEALER_BlackBookPriceCategory);
		} else if (providerType == ProviderType.EDMUNDS.getValue()) {
			return fixPriceCategoryName(Constants.DEALER_EdmundsPriceCategory);
		} else if (providerType == ProviderType.GALVES.getValue()) {
			return fixPriceCategoryName(TAG_APPRAISAL_PRICING_GALVES);
		} else if (providerType == ProviderType.KELLEY_BLUE_BOOK.getValue()) {
			return fixPriceCategoryName(Constants.DEALER_KelleyBlueBookPriceCategory);
		} else if (providerType == ProviderType.NADA.getValue()) {
			return fixPriceCategoryName(Constants.DEALER_NadaPriceCategory);
		} else if (providerType == ProviderType.MANHEIM.getValue()) {
			return fixPriceCategoryName(Constants.DEALER_ManheimPriceCategory);
		} else {
			return "";
		}
	}

	/**
	 * Normalizes a category name by case-insensitive substring checks, run in order, with the
	 * first hit winning. For Black Book, any name containing "loan" becomes "Finance Advance"
	 * before the trade check, so "Trade Loan" gives "Finance Advance" there but "Trade-In" for
	 * other providers. The fair-purchase check only matches the words written together, as in
	 * "FairPurchasePrice". Names that match nothing are returned unchanged.
	 */
	public String fixPriceCategoryName(String priceCategoryName) {
		if(providerType == ProviderType.BLACK_BOOK.getValue() && priceCategoryName.toLowerCase().contains("loan")) {
			return "Finance Advance";
		}
		if(priceCategoryName.toLowerCase().contains("trade")) {
			return "Trade-In";
		}else if(priceCategoryName.toLowerCase().contains("private")) {
			return "Private Party";
		}else if(priceCategoryName.toLowerCase().contains("finance")) {
			return "Finance Advance";
		}
		else if(priceCategoryName.toLowerCase().contains("fairpurchaseprice"))
		{
			return "Fair Purchase Price";
		}
		return priceCategoryName;
	}

	public void setAppraisalPriceColumns(List<String> appraisalPriceColumns) {
		this.appraisalPriceColumns = appraisalPriceColumns;
	}

	public void setAppraisalPricings(List<PricingType> appraisalPricings) {
		this.appraisalPricings = appraisalPricings;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setMapped(boolean mapped) {
		this.mapped = mapped;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setProviderCode(long providerCode) {
		this.providerCode = providerCode;
	}

	public void setProviderType(int providerType) {
		this.providerType = providerType;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setTrim(String trim) {
		this.trim = trim;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
    public String getName() {
        return name;
    }

	/**
	 * Prefers the given name, then the provider enum's text, and returns an empty string when the
	 * type has no enum.
	 */
	@Override
	public String toString() {
		if (name != null) {
			return name;
		} else {
			if (getProviderTypeEnum() == null) {
				return "";
			}
			return getProviderTypeEnum().toString();
		}
	}
	public boolean isEditAuction() {
		return isEditAuction;
	}

	public void setEditAuction(boolean isEditAuction) {
		this.isEditAuction = isEditAuction;
	}

}
