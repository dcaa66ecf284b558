/*
 * Entry for one manufacturer exterior color, created by Gson from the manufacturer colors reply:
 * color key, color code, manufacturer and generic descriptions, and a generic flag. Gson reads and
 * writes the capitalized package-private fields directly, so a field's name is its JSON key and
 * renaming it changes the mapping.
 */
package com.meldania.addinventory.asynctask;

public class ManufacturerExteriorColors {
    boolean IsGeneric;
    int ColorKey;
    String ManufacturerDescription;
    String GenericDescription;
    String ColorCode;

    public String getColorCode() {
        return ColorCode;
    }

    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }

    public int getColorKey() {
        return ColorKey;
    }

    public void setColorKey(int colorKey) {
        ColorKey = colorKey;
    }

    public String getGenericDescription() {
        return GenericDescription;
    }

    public void setGenericDescription(String genericDescription) {
        GenericDescription = genericDescription;
    }

    /**
     * The accessor name has no effect on Gson, which maps the IsGeneric field itself.
     */
    public boolean isIsGeneric() {
        return IsGeneric;
    }

    public void setIsGeneric(boolean isGeneric) {
        IsGeneric = isGeneric;
    }

    public String getManufacturerDescription() {
        return ManufacturerDescription;
    }

    public void setManufacturerDescription(String manufacturerDescription) {
        ManufacturerDescription = manufacturerDescription;
    }
}
