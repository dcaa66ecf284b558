/*
 * Defines three vehicle conditions, each with a numeric code from 0 to 2 and a display label, and
 * static lookups that turn a numeric code into a label or into the label of the contrasting
 * condition.
 */
package com.meldania.pricing.models;

public enum VehicleConditionEnum {
    USED(0, "Used"),
    NEW(1, "New"),
    CERTIFIED(2, "Certified");

    private int value;
    private String label;

    private VehicleConditionEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public static String getVehicleCondition(int value){
        switch (value){
            case 0:
                return USED.label;
            case 1:
                return NEW.label;
            case 2:
                return USED.label;
            default:
                return USED.label;
        }
    }

    /**
     * Only code 1 gives "Used"; 0, 2 and any unknown code give "New".
     */
    public static String getVehicleConditionOpposit(int value){
        switch (value){
            case 0:
                return NEW.label;
            case 1:
                return USED.label;
            case 2:
                return NEW.label;
            default:
                return NEW.label;
        }
    }
}
