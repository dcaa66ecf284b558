package com.meldania.appraisal;

/**
 * The year, make, model, trim and style picked on a vehicle screen, used to ask a data provider
 * for its provider code.
 */
public class Ymmts {

    private int year;
    private String make;
    private String model;
    private String trim;
    private String style;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
