package com.meldania.util;

public class NumericCheck {

    /**
     * True for a whole or decimal number such as "2015" or "12.5".
     */
    public static boolean isNumeric(String string) {
        return string.matches("-?\\d+(\\.\\d+)?");
    }
}
