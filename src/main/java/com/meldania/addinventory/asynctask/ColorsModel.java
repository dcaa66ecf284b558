/*
 * Holds the generic exterior and interior color names together with the manufacturer exterior and
 * interior color lists, and ManufacturerColorsTask serializes it to JSON with Gson. The generic
 * lists start as empty ArrayLists, while the manufacturer lists stay null until their setters run.
 * Gson uses field names as JSON keys by default, so renaming these capitalized fields changes the
 * JSON produced.
 */
package com.meldania.addinventory.asynctask;

import java.util.ArrayList;
import java.util.List;

public class ColorsModel {
    private List<String> GenericExteriorColors;
    private List<String> GenericInteriorColors;

    /**
     * Only the generic lists are created here; the manufacturer getters return null until set.
     */
    public ColorsModel() {
        GenericExteriorColors = new ArrayList<>();
        GenericInteriorColors = new ArrayList<>();
    }

    public List<String> getGenericExteriorColors() {
        return GenericExteriorColors;
    }

    public void setGenericExteriorColors(List<String> genericExteriorColors) {
        GenericExteriorColors = genericExteriorColors;
    }

    public List<String> getGenericInteriorColors() {
        return GenericInteriorColors;
    }

    public void setGenericInteriorColors(List<String> genericInteriorColors) {
        GenericInteriorColors = genericInteriorColors;
    }

    public ArrayList<ManufacturerExteriorColors> getManufacturerExteriorColors() {
        return ManufacturerExteriorColors;
    }

    public void setManufacturerExteriorColors(ArrayList<ManufacturerExteriorColors> manufacturerExteriorColors) {
        ManufacturerExteriorColors = manufacturerExteriorColors;
    }

    public ArrayList<ManufacturerInteriorColors> getManufacturerInteriorColors() {
        return ManufacturerInteriorColors;
    }

    public void setManufacturerInteriorColors(ArrayList<ManufacturerInteriorColors> manufacturerInteriorColors) {
        ManufacturerInteriorColors = manufacturerInteriorColors;
    }

    /**
     * These fields are declared after their accessors, which Java allows anywhere in the class
     * body.
     */
    private ArrayList<ManufacturerExteriorColors> ManufacturerExteriorColors;
    private ArrayList<ManufacturerInteriorColors> ManufacturerInteriorColors;

}
