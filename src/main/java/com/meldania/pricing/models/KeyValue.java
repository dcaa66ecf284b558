/*
 * Serializable pair of public string fields, Key and Value.
 */
package com.meldania.pricing.models;

import java.io.Serializable;

public class KeyValue implements Serializable {
	
	public String Key ;
	public String Value ;
	
	public KeyValue() {
		
	}

}
