/*
 * Ties each comp-data facet to the view id of its spinner and to a display name. toString returns
 * that display name, so every lookup by facet name compares against it rather than against the
 * constant's identifier.
 */
package com.meldania.appraisal.compdata.controls;

import com.meldania.R;

public enum FacetEnum {

    CARFAX_NAME(R.id.carfax_text, "CARFAX"),
    CARFAX_GUARENTEE_NAME(R.id.carfax_guarantee_text, "CARFAX Guarantee"),
    CLASSIFICATION_NAME(R.id.classification_text, "Classification"),
    CPO_NAME(R.id.cpo_text, "CPO"),
    DRIVE_TYPE_NAME(R.id.drive_type_text, "Drive Type"),
    ENGINE_NAME(R.id.engine_text, "Engine"),
    FUEL_TYPE_NAME(R.id.fuel_type_text, "Fuel Type"),
    MILEAGE_NAME(R.id.mileage_text, "Mileage"),
    OPTION_GROUP(R.id.option_group_text, "Options"),
    SEGMENT_NAME(R.id.segment_text, "Segment"),
    SIZE_SEGMENT_NAME(R.id.size_segment_text, "Size Segment"),
    TRANSMISSION_NAME(R.id.transmission_text, "Transmission"),
    TRIM_NAME(R.id.trim_text, "Trim");

    /**
     * Android view id of the facet's Spinner, used with findViewById.
     */
    private final int value;
    private final String prettyPrint;

    private FacetEnum(int value, String prettyPrint) {
        this.value = value;
        this.prettyPrint = prettyPrint;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return prettyPrint;
    }

    /**
     * Tries constants in declaration order and returns the first whose display name equals or
     * contains the id. For example, "Type" gives DRIVE_TYPE_NAME before FUEL_TYPE_NAME is reached,
     * while "Size Segment" passes SEGMENT_NAME and matches itself.
     */
    public static FacetEnum getEnumFromFacetId(String facetId) {
        for (FacetEnum facet : FacetEnum.values()) {
            if (facet.toString().equals(facetId))
                return facet;
            else if (facet.toString().contains(facetId))
                return facet;
        }
        return null;
    }

    @Override
    public String toString() {
        return prettyPrint;
    }

}
