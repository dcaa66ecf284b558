/*
 * A single option given as a name and a value, carried in DealerInfo's DealerOptions list. With
 * Gson's default naming, the capitalized field names act as the JSON keys.
 */
package com.meldania.login.models;

public class DealerOption {

    private String OptionName;
    private String OptionValue;

    public String getOptionName() {
        return OptionName;
    }

    public String getOptionValue() {
        return OptionValue;
    }

    public void setOptionName(String optionName) {
        OptionName = optionName;
    }

    public void setOptionValue(String optionValue) {
        OptionValue = optionValue;
    }
}
