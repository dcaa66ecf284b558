/*
 * Mutable holder for a year, make and model, read and changed through plain getters and setters.
 */
package com.meldania.ivmdata;

public class SearchValueInfo {

    String Make;
    String Model;
    int Year;

    /**
     * Arguments come year first, unlike the field order, as in new SearchValueInfo(2020, make,
     * model).
     */
    public SearchValueInfo(int year, String make, String model) {
        Make = make;
        Model = model;
        Year = year;
    }

    public String getMake() {
        return Make;
    }

    public void setMake(String make) {
        Make = make;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }
}
