/*
 * Carries a key and value pair in two public string fields.
 */
package com.meldania.auctions.details.compdata.models;

public class PostJsonObject {
	public String Key;
	public String Value;
}
