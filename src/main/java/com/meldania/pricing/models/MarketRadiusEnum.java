/*
 * Lists selectable market radii, each pairing a mileage with a display label, where MILES carries
 * 0 and a generic label; static helpers convert between list positions 0 to 5 and mileages.
 */
package com.meldania.pricing.models;

public enum MarketRadiusEnum {
    MILES(0,"Market Radius"),
    MILES25(25,"25 Miles"),
    MILES50(50,"50 Miles"),
    MILES100(100,"100 Miles"),
    MILES250(250,"250 Miles"),
    MILES500(500,"500 Miles");

    public final int value;
    public final String prettyPrint;

    MarketRadiusEnum(int value,String prettyPrint) {
        this.value= value;
        this.prettyPrint= prettyPrint;
    }

    public int getValue() {
        return this.value;
    }

    public String getPrettyPrint() {
        return this.prettyPrint;
    }

    @Override
    public String toString() {
        return this.getPrettyPrint();
    }

    /**
     * Accepts either a list position (0 to 5) or a mileage: 2 and 50 both give MILES50, and any
     * other input, such as 75, falls back to MILES100.
     */
    public static MarketRadiusEnum getTypeFromValue(int value){
        switch (value) {
            case 0: return MILES;
            case 1: return MILES25;
            case 2: return MILES50;
            case 3: return MILES100;
            case 4: return MILES250;
            case 5: return MILES500;
            case 25: return MILES25;
            case 50: return MILES50;
            case 100: return MILES100;
            case 250: return MILES250;
            case 500: return MILES500;
            default:return MILES100;
        }
    }
    /**
     * Maps a mileage to its list position, e.g. 250 gives 4; unknown mileages give 3, the position
     * of MILES100, matching the fallback above.
     */
    public static int getIndexFromMarketRadius(int position){
        switch (position) {
            case 0: return 0;
            case 25: return 1;
            case 50: return 2;
            case 100: return 3;
            case 250: return 4;
            case 500: return 5;
            default:return 3;
        }
    }
}
