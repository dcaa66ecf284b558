/*
 * Holds one page of competitive data read by Jackson, with the "Items" array mapped to compList
 * and "Count" mapped to count. Any other JSON keys are skipped rather than failing the parse.
 */
package com.meldania.pricing.compdata.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.meldania.pricing.CompetitiveData;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CompetitiveDataOData implements Serializable {
	
    private ArrayList<CompetitiveData> compList;
    /**
     * Boxed, so it stays null when the payload has no Count.
     */
    private Integer count;
    
    @JsonProperty("Items")
    public ArrayList<CompetitiveData> getCompList() {
        return compList;
    }
    
    @JsonProperty("Count")
    public Integer getCount() {
        return count;
    }
    
    public void setCompList(ArrayList<CompetitiveData> compList) {
        this.compList = compList;
    }
    
    public void setCount(Integer count) {
        this.count = count;
    }

}
