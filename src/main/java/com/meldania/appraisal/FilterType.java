/*
 * Filter choices whose toString returns a display label, for example "Engine" for ENGINE.
 */
package com.meldania.appraisal;

public enum FilterType {
	ENGINE("Engine"),TRIM("Trim"), ALL("All");

	private String prettyPrint;

	FilterType(String prettyPrint) {
		this.prettyPrint = prettyPrint;
	}

	@Override
	public String toString() {
		return prettyPrint;
	}

}
