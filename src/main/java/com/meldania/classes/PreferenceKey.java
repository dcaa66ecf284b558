package com.meldania.classes;

/**
 * Key names for stored preference values; constants only, and the private constructor blocks
 * instances.
 */
public class PreferenceKey {

	public static final String AUTHENTICATIONTOKEN = "Authentication_Token";
	public static final String USERNAME="Username";
	public static final String PASSWORD="Password";
	
	private PreferenceKey(){
		/* dummy constructor to avoid instantiation of this class */
	}
}
