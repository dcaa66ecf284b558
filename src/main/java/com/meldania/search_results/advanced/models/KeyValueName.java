/*
 * The same public Key and Value strings as KeyValue, plus ValueName.
 */
package com.meldania.search_results.advanced.models;

import java.io.Serializable;

public class KeyValueName implements Serializable {

    public String Key;
    public String Value;
    public String ValueName;

}
