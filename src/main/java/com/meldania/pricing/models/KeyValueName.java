/*
 * Serializable holder of three public strings: Key, Value, ValueName.
 */
package com.meldania.pricing.models;

import java.io.Serializable;

public class KeyValueName implements Serializable {
	
	public String Key ;
	public String Value ;
	public String ValueName;
	
	public KeyValueName() {
		
	}

}
