/*
 * Pairs an integer option key with its description text; the constructor sets both, and the
 * package-private fields are also reachable within this package.
 */
package com.meldania.inventory.details.models;

public class OptionsList {

    int OptionKey;
    String Description;

    public OptionsList(int optionKey, String description) {
        OptionKey = optionKey;
        Description = description;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getOptionKey() {
        return OptionKey;
    }

    public void setOptionKey(int optionKey) {
        OptionKey = optionKey;
    }

}
