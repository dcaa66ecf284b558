/*
 * Holds a count together with exactly one unit flag, from years down to seconds, as
 * DateUtil.getHighestPeriodOfAgeBetween produces it. The constructor counts the flags and rejects
 * anything but exactly one, so a reader can test the is-getters in turn and will find exactly one
 * true.
 */
package com.meldania.analytics;

public class TimeSpan {
	private final boolean years;
	private final boolean months;
	private final boolean weeks;
	private final boolean days;
	private final boolean hours;
	private final boolean minutes;
	private final boolean seconds;

	/**
	 * The count in the unit whose flag is set; it is not checked, so zero and negative values are
	 * accepted.
	 */
	private final int value;

	public TimeSpan(int value,
		boolean years,
		boolean months,
		boolean weeks,
		boolean days,
		boolean hours,
		boolean minutes,
		boolean seconds) {
		this.value = value;
		this.years = years;
		this.months = months;
		this.weeks = weeks;
		this.days = days;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;

		// No flags throws "At least one flag must be set", and two or more throw "Only one flag
		// can be set as true". Because the check runs in the constructor, a failing call returns
		// no object even though the fields were already assigned.
		int totalOfTrues = 0;

		if (this.years) {
			totalOfTrues++;
		}

		if (this.months) {
			totalOfTrues++;
		}

		if (this.weeks) {
			totalOfTrues++;
		}

		if (this.days) {
			totalOfTrues++;
		}

		if (this.hours) {
			totalOfTrues++;
		}

		if (this.minutes) {
			totalOfTrues++;
		}

		if (this.seconds) {
			totalOfTrues++;
		}

		if (totalOfTrues != 1) {
			if (totalOfTrues == 0) {
				throw new IllegalStateException("At least one flag must be set");
			} else {
				throw new IllegalStateException("Only one flag can be set as true");
			}
		}
	}

	public int getValue() {
		return value;
	}

	public boolean isYears() {
		return years;
	}

	public boolean isMonths() {
		return months;
	}

	public boolean isWeeks() {
		return weeks;
	}

	public boolean isDays() {
		return days;
	}

	public boolean isHours() {
		return hours;
	}

	public boolean isMinutes() {
		return minutes;
	}

	public boolean isSeconds() {
		return seconds;
	}
}
