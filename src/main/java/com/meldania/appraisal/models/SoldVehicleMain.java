/*
 * Wraps a page of sold vehicles under the JSON keys "Items" and "Count", and lets further pages be
 * appended to the same list.
 */
package com.meldania.appraisal.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SoldVehicleMain implements Serializable {

    private Integer count = null;
    /**
     * Starts as an empty list, but setSoldVehicles can replace it with any list, including null.
     */
    private ArrayList<SoldVehicle> soldVehicles = new ArrayList<SoldVehicle>();


    public SoldVehicleMain() {

    }

    @JsonProperty("Items")
    public ArrayList<SoldVehicle> getSoldVehicles() {
        return soldVehicles;
    }

    @JsonProperty("Count")
    public Integer getCount() {
        return count;
    }

    public void setSoldVehicles(ArrayList<SoldVehicle> value) {
        this.soldVehicles = value;
    }

    public void setCount(Integer value) {
        this.count = value;
    }

    public void addSoldVehicles(ArrayList<SoldVehicle> items) {
        // Recreates the list if a setter left it null, so addAll has a target. The items argument
        // itself must be non-null, since addAll reads from it.
        if (soldVehicles == null) {
            this.soldVehicles = new ArrayList<SoldVehicle>();
        }
        soldVehicles.addAll(items);
    }

}
