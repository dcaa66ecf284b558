/*
 * Holds the single category string that GaHelper sets on every event it builds.
 */
package com.meldania.analytics;

public class EventCategory {
	public static final String UI_ACTION = "UI action";
}
