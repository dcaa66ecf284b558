/*
 * Serializable pair of public strings named Key and Value, with no behavior.
 */
package com.meldania.search_results.advanced.models;

import java.io.Serializable;

public class KeyValue implements Serializable {

    public String Key;
    public String Value;

}
