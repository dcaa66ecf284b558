/*
 * Gson target for the manufacturer colors reply, carrying only the exterior and interior
 * manufacturer color lists. A list stays null when the JSON lacks its key, because Gson matches
 * keys to these exact capitalized field names.
 */
package com.meldania.addinventory.asynctask;

import java.util.ArrayList;

public class ColorsModelManufacturer {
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

    private ArrayList<ManufacturerExteriorColors> ManufacturerExteriorColors;
    private ArrayList<ManufacturerInteriorColors> ManufacturerInteriorColors;

}
