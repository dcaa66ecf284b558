/*
 * Holds one option as an integer key and a description, both set by the constructor and
 * replaceable through setters; without @SerializedName, Gson's default naming uses OptionKey and
 * Description as the JSON keys.
 */
package com.meldania.pricing.models;

public class listOptions {
    int OptionKey;
    String Description;

    public listOptions(int optionKey, String description){
        this.OptionKey = optionKey;
        this.Description = description;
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
