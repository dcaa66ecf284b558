/*
 * Holds one key and value pair as two public string fields.
 */
package com.meldania.pricing.compdata.models;

public class PostJsonObject {

	public String Key;
	public String Value;
	
}
