/*
 * Carries a vehicle's generic exterior and interior color names, plus one hash string for each
 * side. Gson maps the capitalized JSON keys onto the fields. Two helper getters flatten each color
 * list into a single comma-separated string.
 */
package com.meldania.appraisal.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExteriorInteriorColors implements Serializable {
    @SerializedName("InterioColorsHashString")
    private String interioColorsHashString;
    @SerializedName("GenericExteriorColors")
    private List<String> genericExteriorColors;
    @SerializedName("GenericInteriorColors")
    private List<String> genericInteriorColors;
    @SerializedName("ExteriorColorsHashString")
    private String exteriorColorsHashString;

    public String getInterioColorsHashString() {
        return interioColorsHashString;
    }

    public void setInterioColorsHashString(String exterioColorsHashString) {
        this.interioColorsHashString = exterioColorsHashString;
    }


    public List<String> getGenericExteriorColors() {
        return genericExteriorColors;
    }

    /**
     * Takes an ArrayList although the getter returns a List, and stores the list as given, without
     * copying it.
     */
    public void setGenericExteriorColors(ArrayList<String> genricExteriorColors) {
        this.genericExteriorColors = genricExteriorColors;
    }

    public List<String> getGenericInteriorColors() {
        return genericInteriorColors;
    }

    public void setGenericInteriorColors(ArrayList<String> genricInteriorColors) {
        this.genericInteriorColors = genricInteriorColors;
    }

    public String getExteriorColorsHashString() {
        return exteriorColorsHashString;
    }

    public void setExteriorColorsHashString(String exteriorColorsHashString) {
        this.exteriorColorsHashString = exteriorColorsHashString;
    }

    /**
     * Returns an empty string when the list is null, and otherwise joins the entries with commas
     * and no spaces, so ["Black", "Gray"] gives "Black,Gray".
     */
    public String getGenericExteriorColorsToString() {
        return genericExteriorColors != null ? StringUtil.join(genericExteriorColors, ",") : "";
    }

    /**
     * Uses the same null-to-empty rule and comma join as the exterior helper, applied to the
     * interior list.
     */
    public String getGenericInteriorColorsToString() {
        return genericInteriorColors != null ? StringUtil.join(genericInteriorColors, ",") : "";
    }
}
