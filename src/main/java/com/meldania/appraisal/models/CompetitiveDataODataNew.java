/*
 * Holds one page of competitive-vehicle results read by Jackson from JSON with an "Items" array
 * and a "Count" value, and ignores any other keys. The JSON names sit on the getters, and Jackson
 * applies them to the matching setters too.
 */
package com.meldania.appraisal.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompetitiveDataODataNew implements Serializable {
    private ArrayList<CompetitiveDataNew> compList;
    private Integer count;

    @JsonProperty("Items")
    public ArrayList<CompetitiveDataNew> getCompList() {
        return compList;
    }

    @JsonProperty("Count")
    public Integer getCount() {
        return count;
    }

    public void setCompList(ArrayList<CompetitiveDataNew> value) {
        this.compList = value;
    }

    public void setCount(Integer value) {
        this.count = value;
    }
}
