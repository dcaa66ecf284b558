/*
 * Maps each supported valuation provider, identified by an int code, to its own set of vehicle
 * conditions, where each condition is an int value paired with a display string. The static
 * methods on the outer class switch on that code to pick one nested enum. They can list its
 * display strings, turn a value into a string, turn a string into a value, or give the middle
 * value. Codes are matched exactly, and any other code falls to a default: an empty list, an empty
 * string, 2 or -1. The enums hold no shared mutable state, and the methods need no particular call
 * order.
 */
package com.meldania.appraisal.dataprovider.models;

import java.util.ArrayList;

public class VehicleValuationCondition {
    /**
     * Builds a new list of the chosen enum's display strings in declaration order, so code 1 gives
     * Extra Clean, Clean, Average, Rough. An unknown code, or a combined one such as 9, matches no
     * case and returns an empty list rather than null. A fresh list is created on each call, so
     * the caller may change it without affecting later calls.
     */
    public static ArrayList<String> getArrayList(int providerType) {
        ArrayList<String> list = new ArrayList<String>();

        switch (providerType) {
            case 1: // BlackBook
                for(BlackBookVehicleCondition condition : BlackBookVehicleCondition.values()) {
                    list.add(condition.getConditionString());
                }
                break;
            case 8: // NADA
                for(NadaVehicleCondition condition : NadaVehicleCondition.values()) {
                    list.add(condition.getConditionString());
                }
                break;
            case 256: // Edmunds
                for(EdmundsVehicleCondition condition : EdmundsVehicleCondition.values()) {
                    list.add(condition.getConditionString());
                }
                break;
            case 1024: // Glaves
                for(GlavesVehicleCondition condition : GlavesVehicleCondition.values()) {
                    list.add(condition.getConditionString());
                }
                break;
            case 2048: // KBB
                for(KbbVehicleCondition condition : KbbVehicleCondition.values()) {
                    list.add(condition.getConditionString());
                }
                break;
            case 8192: // Manheim
                for(ManheimVehicleCondition condition : ManheimVehicleCondition.values()) {
                    list.add(condition.getConditionString());
                }
                break;
            default:
                break;
        }

        return list;
    }

    /**
     * Turns a stored condition value into its display string through the enum's toString. For
     * codes 1, 256, 1024 and 2048, a value outside 0 to 3 makes the lookup return null, so the
     * toString call throws NullPointerException. Codes 8 and 8192 fall back to Average instead;
     * for example, value 1 under code 8192 gives Average. An unknown provider code returns an
     * empty string.
     */
    public static String getVehicleConditionString(int providerType, int providerCondition) {
        switch (providerType) {
            case 1: // BlackBook
                return BlackBookVehicleCondition.getVehicleConditionFromValue(providerCondition).toString();
            case 8: // NADA
                return NadaVehicleCondition.getVehicleConditionFromValue(providerCondition).toString();
            case 256: // Edmunds
                return EdmundsVehicleCondition.getVehicleConditionFromValue(providerCondition).toString();
            case 1024: // Glaves
                return GlavesVehicleCondition.getVehicleConditionFromValue(providerCondition).toString();
            case 2048: // KBB
                return KbbVehicleCondition.getVehicleConditionFromValue(providerCondition).toString();
            case 8192: // Manheim
                return ManheimVehicleCondition.getVehicleConditionFromValue(providerCondition).toString();
            default:
                return "";
        }
    }

    /**
     * Gives the middle condition value for a provider, and every branch yields 2. Each Average
     * entry carries 2. Code 2048 uses GOOD because its enum has no AVERAGE, and GOOD carries 2.
     * Unknown codes return the literal 2.
     */
    public static int getVehicleConditionAverageValue(int providerType) {
        switch (providerType) {
            case 1: // BlackBook
                return BlackBookVehicleCondition.AVERAGE.getConditionVal();
            case 8: // NADA
                return NadaVehicleCondition.AVERAGE.getConditionVal();
            case 256: // Edmunds
                return EdmundsVehicleCondition.AVERAGE.getConditionVal();
            case 1024: // Glaves
                return GlavesVehicleCondition.AVERAGE.getConditionVal();
            case 2048: // KBB
                return KbbVehicleCondition.GOOD.getConditionVal();
            case 8192: // Manheim
                return ManheimVehicleCondition.AVERAGE.getConditionVal();
            default:
                return 2;
        }
    }

    /**
     * Reverses getVehicleConditionString by matching the display string exactly and
     * case-sensitively, then returning its int value; for example, code 2048 with Very Good gives
     * 1. A string that matches no entry makes the lookup return null, so getConditionVal throws
     * NullPointerException. A null string throws from equals. Unknown codes return -1, which no
     * enum uses as a value.
     */
    public static int getVehicleConditionValue(int providerType, String condition) {
        switch (providerType) {
            case 1: // BlackBook
                return BlackBookVehicleCondition.getVehicleConditionFromValue(condition).getConditionVal();
            case 8: // NADA
                return NadaVehicleCondition.getVehicleConditionFromValue(condition).getConditionVal();
            case 256: // Edmunds
                return EdmundsVehicleCondition.getVehicleConditionFromValue(condition).getConditionVal();
            case 1024: // Glaves
                return GlavesVehicleCondition.getVehicleConditionFromValue(condition).getConditionVal();
            case 2048: // KBB
                return KbbVehicleCondition.getVehicleConditionFromValue(condition).getConditionVal();
            case 8192: // Manheim
                return ManheimVehicleCondition.getVehicleConditionFromValue(condition).getConditionVal();
            default:
                return -1;
        }
    }

    /**
     * Conditions for provider code 1, with values 0 to 3 in declaration order; getArrayList lists
     * them in that order.
     */
    enum BlackBookVehicleCondition {
        EXTRA_CLEAN(0, "Extra Clean"),
        CLEAN(1, "Clean"),
        AVERAGE(2, "Average"),
        ROUGH(3, "Rough");

        private int val;
        private String str;

        BlackBookVehicleCondition(int val, String str) {
            this.val = val;
            this.str = str;
        }

        public int getConditionVal() {
            return val;
        }

        public String getConditionString() {
            return str;
        }

        /**
         * Returns the display string rather than the constant name, so getVehicleConditionString
         * yields Extra Clean, not EXTRA_CLEAN.
         */
        @Override
        public String toString() {
            return str;
        }

        public static BlackBookVehicleCondition getVehicleConditionFromValue(int val) {
            switch (val) {
                case 0:
                    return EXTRA_CLEAN;
                case 1:
                    return CLEAN;
                case 2:
                    return AVERAGE;
                case 3:
                    return ROUGH;
                // Values outside 0 to 3 give null, so a caller that chains a method on the result
                // throws.
                default:
                    return null;
            }
        }

        /**
         * Compares the argument against each display string in turn, exactly and case-sensitively.
         * No match returns null, and a null argument throws NullPointerException from equals.
         */
        public static BlackBookVehicleCondition getVehicleConditionFromValue(String str) {
            if(str.equals(EXTRA_CLEAN.getConditionString())) {
                return EXTRA_CLEAN;
            }
            else if(str.equals(CLEAN.getConditionString())) {
                return CLEAN;
            }
            else if(str.equals(AVERAGE.getConditionString())) {
                return AVERAGE;
            }
            else if(str.equals(ROUGH.getConditionString())) {
                return ROUGH;
            }
            return null;
        }
    }

    /**
     * Provider code 8 has no entry with value 0, so its values run from 1 to 3.
     */
    enum NadaVehicleCondition {
        CLEAN(1, "Clean"),
        AVERAGE(2, "Average"),
        ROUGH(3, "Rough");

        private int val;
        private String str;

        NadaVehicleCondition(int val, String str) {
            this.val = val;
            this.str = str;
        }

        public int getConditionVal() {
            return val;
        }

        public String getConditionString() {
            return str;
        }

        @Override
        public String toString() {
            return str;
        }

        public static NadaVehicleCondition getVehicleConditionFromValue(int val) {
            switch (val) {
                case 1:
                    return CLEAN;
                case 2:
                    return AVERAGE;
                case 3:
                    return ROUGH;
                // Any value other than 1 to 3, including 0, maps to AVERAGE instead of null. As a
                // result, getVehicleConditionString never throws for this provider.
                default:
                    return AVERAGE;
            }
        }

        /**
         * Unlike the int lookup above, an unmatched string returns null here, not AVERAGE.
         */
        public static NadaVehicleCondition getVehicleConditionFromValue(String str) {
            if(str.equals(CLEAN.getConditionString())) {
                return CLEAN;
            }
            else if(str.equals(AVERAGE.getConditionString())) {
                return AVERAGE;
            }
            else if(str.equals(ROUGH.getConditionString())) {
                return ROUGH;
            }
            return null;
        }
    }

    /**
     * Same values as the code 1 enum, with Outstanding in place of Extra Clean at value 0.
     */
    enum EdmundsVehicleCondition {
        OUTSTANDING(0, "Outstanding"),
        CLEAN(1, "Clean"),
        AVERAGE(2, "Average"),
        ROUGH(3, "Rough");

        private int val;
        private String str;

        EdmundsVehicleCondition(int val, String str) {
            this.val = val;
            this.str = str;
        }

        public int getConditionVal() {
            return val;
        }

        public String getConditionString() {
            return str;
        }

        @Override
        public String toString() {
            return str;
        }

        public static EdmundsVehicleCondition getVehicleConditionFromValue(int val) {
            switch (val) {
                case 0:
                    return OUTSTANDING;
                case 1:
                    return CLEAN;
                case 2:
                    return AVERAGE;
                case 3:
                    return ROUGH;
                // Unknown values give null here, unlike the NADA and Manheim int lookups.
                default:
                    return null;
            }
        }

        public static EdmundsVehicleCondition getVehicleConditionFromValue(String str) {
            if(str.equals(OUTSTANDING.getConditionString())) {
                return OUTSTANDING;
            }
            else if(str.equals(CLEAN.getConditionString())) {
                return CLEAN;
            }
            else if(str.equals(AVERAGE.getConditionString())) {
                return AVERAGE;
            }
            else if(str.equals(ROUGH.getConditionString())) {
                return ROUGH;
            }
            return null;
        }
    }

    /**
     * Identical values and strings to the code 1 enum, kept as a separate type.
     */
    enum GlavesVehicleCondition {
        EXTRA_CLEAN(0, "Extra Clean"),
        CLEAN(1, "Clean"),
        AVERAGE(2, "Average"),
        ROUGH(3, "Rough");

        private int val;
        private String str;

        GlavesVehicleCondition(int val, String str) {
            this.val = val;
            this.str = str;
        }

        public int getConditionVal() {
            return val;
        }

        public String getConditionString() {
            return str;
        }

        @Override
        public String toString() {
            return str;
        }

        public static GlavesVehicleCondition getVehicleConditionFromValue(int val) {
            switch (val) {
                case 0:
                    return EXTRA_CLEAN;
                case 1:
                    return CLEAN;
                case 2:
                    return AVERAGE;
                case 3:
                    return ROUGH;
                default:
                    return null;
            }
        }

        public static GlavesVehicleCondition getVehicleConditionFromValue(String str) {
            if(str.equals(EXTRA_CLEAN.getConditionString())) {
                return EXTRA_CLEAN;
            }
            else if(str.equals(CLEAN.getConditionString())) {
                return CLEAN;
            }
            else if(str.equals(AVERAGE.getConditionString())) {
                return AVERAGE;
            }
            else if(str.equals(ROUGH.getConditionString())) {
                return ROUGH;
            }
            return null;
        }
    }

    /**
     * Uses its own labels; GOOD at value 2 is the entry getVehicleConditionAverageValue returns
     * for code 2048.
     */
    enum KbbVehicleCondition {
        EXCELLENT(0, "Excellent"),
        VERY_GOOD(1, "Very Good"),
        GOOD(2, "Good"),
        FAIR(3, "Fair");

        private int val;
        private String str;

        KbbVehicleCondition(int val, String str) {
            this.val = val;
            this.str = str;
        }

        public int getConditionVal() {
            return val;
        }

        public String getConditionString() {
            return str;
        }

        @Override
        public String toString() {
            return str;
        }

        public static KbbVehicleCondition getVehicleConditionFromValue(int val) {
            switch (val) {
                case 0:
                    return EXCELLENT;
                case 1:
                    return VERY_GOOD;
                case 2:
                    return GOOD;
                case 3:
                    return FAIR;
                default:
                    return null;
            }
        }

        public static KbbVehicleCondition getVehicleConditionFromValue(String str) {
            if(str.equals(EXCELLENT.getConditionString())) {
                return EXCELLENT;
            }
            else if(str.equals(VERY_GOOD.getConditionString())) {
                return VERY_GOOD;
            }
            else if(str.equals(GOOD.getConditionString())) {
                return GOOD;
            }
            else if(str.equals(FAIR.getConditionString())) {
                return FAIR;
            }
            return null;
        }
    }

    /**
     * Has only three entries, with values 0, 2 and 3. Value 1 is unused, and AVERAGE carries 2
     * like the middle entries of the other enums.
     */
    enum ManheimVehicleCondition {
        ABOVE(0, "Above"),
        AVERAGE(2, "Average"),
        BELOW(3, "Below");

        private int val;
        private String str;

        ManheimVehicleCondition(int val, String str) {
            this.val = val;
            this.str = str;
        }

        public int getConditionVal() {
            return val;
        }

        public String getConditionString() {
            return str;
        }

        @Override
        public String toString() {
            return str;
        }

        /**
         * Lookup goes by stored value, not by ordinal: BELOW has ordinal 2 but value 3.
         */
        public static ManheimVehicleCondition getVehicleConditionFromValue(int val) {
            switch (val) {
                case 0:
                    return ABOVE;
                case 2:
                    return AVERAGE;
                case 3:
                    return BELOW;
                // Any other value, including the unused 1, maps to AVERAGE. So getArrayList shows
                // three strings, but this method accepts any int.
                default:
                    return AVERAGE;
            }
        }

        /**
         * No match returns null even though the int lookup falls back to AVERAGE, so
         * getVehicleConditionValue can still throw for this provider.
         */
        public static ManheimVehicleCondition getVehicleConditionFromValue(String str) {
            if(str.equals(ABOVE.getConditionString())) {
                return ABOVE;
            }
            else if(str.equals(AVERAGE.getConditionString())) {
                return AVERAGE;
            }
            else if(str.equals(BELOW.getConditionString())) {
                return BELOW;
            }
            return null;
        }
    }
}
