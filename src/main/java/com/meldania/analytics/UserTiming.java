package com.meldania.analytics;

import com.meldania.IVMApplication;

import timber.log.Timber;

public class UserTiming {
	/**
	 * Measures the time from a start point until an action has been completed
	 * a number of times, then reports it to analytics.
	 */

		IVMApplication application;
		UserTimingName userTiming;
		long startTime;
		String screenName;
		GaHelper gaHelper;

		/**
		 * A counter that keeps track of the number of times a user completes a particular action.
		 */
		int hits = 0;

		/**
		 * With the default of 1, the first countdown sends.
		 */
		int threshold = 1;

		/** Adds 1 to the hit count. If the hit count is equal to the threshold,
		 * the timing event is sent and the count is reset.
		 */
		public void countdown() {
			hits++;

			Timber.d("current threshold: %s/%s", hits, threshold);

			// Equality, not >=. If the threshold is set at or below the current count, no further
			// send happens until reset().
			if (hits == threshold) {
				Timber.d("threshold hit");
				sendTimingEvent();
			}
		}

		public void reset() {
			hits = 0;
		}

		/** Sets the threshold value. Values below 1 are treated as 1.
		 */
		public void setThreshold(int value) {
			if (value < 1) {
				value = 1;
			}

			threshold = value;
		}

		private void sendTimingEvent() {
			Timber.d("sending user timing event");
			Timber.d("  screen name: %s", screenName);
			Timber.d("     tracking: %s", userTiming);
			// This uses its own clock reading, so the logged time can differ slightly from the
			// value sent.
			Timber.d("    time (ms): %s", DateUtil.getElapsedTime(startTime, System.currentTimeMillis()));


			// Application, screen name, timing name and start time must be set before the
			// threshold is reached. startTime is never reset, so later sends measure from the same
			// start.
			gaHelper = new GaHelper(application);

			gaHelper.sendTimingEvent(screenName,
				userTiming,
				startTime,
				System.currentTimeMillis());
			// Hits are cleared even when GaHelper skipped the send while offline.
			reset();
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public String getScreenName() {
			return screenName;
		}

		public void setScreenName(String screenName) {
			this.screenName = screenName;
		}

		public UserTimingName getUserTiming() {
			return userTiming;
		}

		public void setUserTiming(UserTimingName userTiming) {
			this.userTiming = userTiming;
		}

		public void setApplication(IVMApplication application) {
			this.application = application;
		}

}
