/*
 * Pairs each comp-data filter facet with the layout id of its spinner and a display label.
 * toString returns that label, so name lookups elsewhere compare against labels rather than
 * constant names.
 */
package com.meldania.pricing.compdata.controls;

import com.meldania.R;

public enum FacetEnum {
	CARFAX_NAME(R.id.carfax_text,"CARFAX"),
	CARFAX_GUARENTEE_NAME(R.id.carfax_guarantee_text,"CARFAX Guarantee"),
	CLASSIFICATION_NAME(R.id.classification_text,"Classification"),
	CPO_NAME(R.id.cpo_text,"CPO"),
	DRIVE_TYPE_NAME(R.id.drive_type_text,"Drive Type"),
	ENGINE_NAME(R.id.engine_text,"Engine"),
	FUEL_TYPE_NAME(R.id.fuel_type_text,"Fuel Type"),
	MILEAGE_NAME(R.id.mileage_text,"Mileage"),
	OPTION_GROUP(R.id.option_group_text,"Options"),
	SEGMENT_NAME(R.id.segment_text,"Segment"),
	SIZE_SEGMENT_NAME(R.id.size_segment_text,"Size Segment"),
	TRANSMISSION_NAME(R.id.transmission_text, "Transmission"),
	TRIM_NAME(R.id.trim_text,"Trim");

    private final int value;
    private final String prettyPrint;

    FacetEnum(int value, String prettyPrint){
        this.value = value;
        this.prettyPrint = prettyPrint;
    }

    public int getValue() { return value; }

    public String getStringValue() {
        return prettyPrint;
    }
    
    /**
     * Tests constants in declaration order and takes the first whose label equals the input or
     * contains it. For "Type", the substring rule returns DRIVE_TYPE_NAME before FUEL_TYPE_NAME is
     * reached. No match gives null, and a null input throws from contains.
     */
    public static FacetEnum getEnumFromFacetId (String faceName)
    {
    	FacetEnum [] facetNames = FacetEnum.values();
    	for(FacetEnum facetEnum : facetNames)
    	{
    		
    		if(facetEnum.toString().equals(faceName))
    		{
    			return facetEnum;
    		}
    		
    		if(facetEnum.toString().contains(faceName))
    		{
    			return facetEnum;
    		}
    	}
    	return null;
    }

    @Override
    public String toString() {
        return this.prettyPrint;
    }
}
