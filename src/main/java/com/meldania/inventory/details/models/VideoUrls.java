/*
 * Mutable string key/value pair set by the constructor and changeable through its setters; the
 * fields are also package-visible.
 */
package com.meldania.inventory.details.models;

public class VideoUrls {

    String Key;
    String Value;

    public VideoUrls(String key, String value) {
        this.Key = key;
        this.Value = value;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        this.Key = key;
    }
}
