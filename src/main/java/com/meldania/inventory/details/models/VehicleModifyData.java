/*
 * Plain mutable holder that pairs a vehicle attribute name with its value, both kept as strings.
 */
package com.meldania.inventory.details.models;

public class VehicleModifyData {

    private String VehicleObject;
    private String Value;

    public String getVehicleObject() {
        return VehicleObject;
    }

    public void setVehicleObject(String vehicleObject) {
        this.VehicleObject = vehicleObject;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    /**
     * Both fields are rendered as text, so a pair of Price and 100 prints as {VehicleObject =
     * Price, Value = 100}.
     */
    @Override
    public String toString() {
        return "{VehicleObject = " + VehicleObject + ", Value = " + Value + "}";
    }
}
