/*
 * Holds the action strings that GaHelper sets on events, one for clicks and one for scans.
 */
package com.meldania.analytics;

public class EventAction {
	public static final String CLICK_EVENT = "click event";
	public static final String SCAN_EVENT = "scan event";
}
