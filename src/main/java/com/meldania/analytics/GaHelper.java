/*
 * Builds Google Analytics hits for UI clicks, scans and timings. The static builders return an
 * EventBuilder with the UI_ACTION category, an action and a label already set, and the caller must
 * build and send it. sendTimingEvent instead sends its hit directly through the application's
 * tracker for the given screen. An instance holds only the Application it was given, which is used
 * for the connectivity checks and is cast to IVMApplication when sending.
 */
package com.meldania.analytics;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.HitBuilders;
import com.meldania.IVMApplication;

public class GaHelper {
	private final Application application;

	public GaHelper(Application application) {
		this.application = application;
	}

	public static HitBuilders.EventBuilder getUiClickBuilder() {
		return getUiClickBuilder(null);
	}

	public static HitBuilders.EventBuilder getUiClickBuilder(String label) {
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
		eventBuilder.setCategory(EventCategory.UI_ACTION);
		eventBuilder.setAction(EventAction.CLICK_EVENT);
		// Calling toString on a String gives the same text, so this passes the label, or null,
		// straight through.
		eventBuilder.setLabel(label == null ? null : label.toString());
		return eventBuilder;
	}

	public static HitBuilders.EventBuilder getUiClickBuilder(String label, long timeSpentOnScreen) {
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
		eventBuilder.setCategory(EventCategory.UI_ACTION);
		eventBuilder.setAction(EventAction.CLICK_EVENT);
		eventBuilder.setLabel(label == null ? null : label.toString());
		// The time spent on the screen goes into the event's numeric value field.
		eventBuilder.setValue(timeSpentOnScreen);
		return eventBuilder;
	}

	public static HitBuilders.EventBuilder getUiScanBuilder(String value) {
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
		eventBuilder.setCategory(EventCategory.UI_ACTION);
		eventBuilder.setAction(EventAction.SCAN_EVENT);
		eventBuilder.setLabel(value);
		return eventBuilder;
	}

	public boolean sendTimingEvent(@NonNull final String screenName,
		@NonNull final UserTimingName name,
		long start,
		long end) {
		boolean retVal = false;

		// Nothing is sent while offline and the method returns false; true means a hit was handed
		// to the tracker.
		if (NetworkUtil.isConnected(application)) {
			String category;

			// The connection type becomes the timing category, so Wifi and cellular timings are
			// grouped apart.
			if (NetworkUtil.isConnectedWifi(application)) {
				category = "Wifi";
			} else {
				category = "Cellular";
			}

			HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();

			timingBuilder.setCategory(category);
			// The variable reads "screen: name", using the toString of the UserTimingName.
			timingBuilder.setVariable(String.format("%s: %s", screenName, name));
			// The value is end minus start with no check, so an end before start gives a negative
			// timing.
			timingBuilder.setValue(end - start);

			// Send network timing to GA
			((IVMApplication) application).
				getTracker(screenName).send(timingBuilder.build());

			retVal = true;
		}

		return retVal;
	}
}
