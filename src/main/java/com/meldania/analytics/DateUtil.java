/*
 * Formats date and time values as strings with Joda-Time, turns millisecond durations into
 * readable text, finds the largest nonzero calendar unit between two instants as a TimeSpan, and
 * checks whether two LocalDates fall on the same day. Every method is static and keeps no state
 * beyond two shared, fixed formatters. The formatting methods return null for a null input instead
 * of throwing. formatDateAndTime joins formatDate and formatTime, and the two-argument
 * getElapsedTime passes its difference on to the one-argument form.
 */
package com.meldania.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldania.util.Util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Utility class for date operations.
 */
public final class DateUtil {

	/**
	 * Enforce non instantiability.
	 */
	private DateUtil() {
	}

	/**
	 * Joda-Time formatters are immutable, so one static instance can serve every call.
	 */
	private static final DateTimeFormatter jodaDateFormat =
		DateTimeFormat.forPattern("MM/dd/yyyy");

	private static final DateTimeFormatter jodaTimeFormat =
		DateTimeFormat.forPattern("h:mm a");

	@Nullable
	public static String formatDate(@Nullable Object date) {
		String returnValue = null;

		if (date != null) {
			// new DateTime(Object) uses the default time zone, so the printed day depends on the
			// zone the device is set to; a type Joda-Time cannot convert throws
			// IllegalArgumentException.
			DateTime d = new DateTime(date);
			returnValue = jodaDateFormat.print(d);
		}

		return returnValue;
	}

	@Nullable
	public static String formatDate(@Nullable Object date, @NonNull String format) {
		String returnValue = null;

		if (date != null) {
			DateTime d = new DateTime(date);
			// The pattern is parsed again on every call, and an invalid pattern throws
			// IllegalArgumentException.
			returnValue = DateTimeFormat.forPattern(format).print(d);
		}

		return returnValue;
	}

	@Nullable
	public static String formatDateAndTime(@Nullable Object dateTime) {
		String retValue = null;

		if (dateTime != null) {
			// dateTime is already known to be non-null here, so the result is always both parts
			// joined by one space, in the shape "MM/dd/yyyy h:mm a".
			retValue = formatDate(dateTime) + " " + formatTime(dateTime);
		}

		return retValue;
	}

	@Nullable
	public static String formatTime(@Nullable Object time) {
		String returnValue = null;

		if (time != null) {
			// A LocalTime is printed directly as a partial, without building an instant around it.
			if (time instanceof LocalTime) {
				returnValue = jodaTimeFormat.print((LocalTime) time);
			} else {
				DateTime t = new DateTime(time);
				returnValue = jodaTimeFormat.print(t);
			}
		}

		return returnValue;
	}

	@Nullable
	public static String formatTime(@Nullable Object time, @NonNull String format) {
		String returnValue = null;

		if (time != null) {
			// A null or blank pattern gives null instead of reaching forPattern.
			if (Util.isNullOrWhitespace(format)) {
				returnValue = null;
			} else {
				if (time instanceof LocalTime) {
					returnValue = DateTimeFormat.forPattern(format).print((LocalTime) time);
				} else {
					DateTime t = new DateTime(time);
					returnValue = DateTimeFormat.forPattern(format).print(t);
				}
			}
		}

		return returnValue;
	}

	/**
	 * Durations of 999 ms or less come out as, for example, "250ms", and so do zero and negative
	 * values. Longer durations are split so that each field is the remainder after the larger
	 * unit. For 3,723,004 ms, hour=1, min=62-60=2, sec=3723-3720=3 and mill=4, giving "1 hours, 2
	 * minutes, 3 seconds, 4ms". Locale.US keeps the digits the same whatever the device locale.
	 */
	@NonNull
	public static String getElapsedTime(long durationMill) {
		String retVal;
		long hour;
		long min;
		long sec;
		long mill;
		Locale locale = Locale.US;

		if (durationMill <= 999) {
			retVal = durationMill + "ms";
		} else {
			hour = TimeUnit.MILLISECONDS.toHours(durationMill);
			min = TimeUnit.MILLISECONDS.toMinutes(durationMill) -
				TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMill));
			sec = TimeUnit.MILLISECONDS.toSeconds(durationMill) -
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMill));
			mill = TimeUnit.MILLISECONDS.toMillis(durationMill) -
				TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(durationMill));

			// Leading zero units are dropped. 61,500 ms has 0 hours and 1 minute, so it gives "1
			// minutes, 1 seconds, 500ms", while 5,000 ms gives "5 seconds, 0ms".
			if (TimeUnit.MILLISECONDS.toHours(durationMill) > 0) {
				retVal =
					String.format(locale,
						"%d hours, %d minutes, %d seconds, %dms",
						hour, min, sec, mill);
			} else if (TimeUnit.MILLISECONDS.toMinutes(durationMill) -
				TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMill)) > 0) {
				retVal =
					String.format(locale,
						"%d minutes, %d seconds, %dms",
						min, sec, mill);
			} else {
				retVal =
					String.format(locale, "%d seconds, %dms", sec, mill);
			}
		}

		return retVal;
	}

	/**
	 * Tries years, months, weeks, days, hours, minutes and then seconds, and returns the first
	 * whole count that is nonzero. The count is taken as an absolute value, so end may come before
	 * start. For two instants 10 days apart, years and months are 0 and weeks is 1, so the result
	 * is 1 week, not 10 days. If every unit is zero, the seconds branch still runs, so the result
	 * is never null and can be 0 seconds.
	 */
	public static TimeSpan getHighestPeriodOfAgeBetween(@NonNull DateTime start, @NonNull DateTime end) {
		int i = Math.abs(Years.yearsBetween(start, end).getYears());
		TimeSpan retVal = null;

		if (i != 0) {
			retVal = new TimeSpan(i, true, false, false, false, false, false, false);
		} else {
			i = Math.abs(Months.monthsBetween(start, end).getMonths());

			if (i != 0) {
				retVal = new TimeSpan(i, false, true, false, false, false, false, false);
			} else {
				i = Math.abs(Weeks.weeksBetween(start, end).getWeeks());

				if (i != 0) {
					retVal =
						new TimeSpan(i, false, false, true, false, false, false, false);
				} else {
					i = Math.abs(Days.daysBetween(start, end).getDays());

					if (i != 0) {
						retVal =
							new TimeSpan(i, false, false, false, true, false, false, false);
					} else {
						i = Math.abs(Hours.hoursBetween(start, end).getHours());

						if (i != 0) {
							retVal =
								new TimeSpan(i, false, false, false, false, true, false, false);
						} else {
							i = Math.abs(Minutes.minutesBetween(start, end).getMinutes());

							if (i != 0) {
								retVal =
									new TimeSpan(i, false, false, false, false, false, true, false);
							} else {
								i = Math.abs(Seconds.secondsBetween(start, end).getSeconds());
								retVal =
									new TimeSpan(i, false, false, false, false, false, false, true);
							}
						}
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * Each field difference equal to zero is the same as equality, so the result is true only when
	 * year, month and day all match.
	 */
	public static boolean compareDates(@NonNull LocalDate date1, @NonNull LocalDate date2) {
		boolean retVal = false;

		// Compare year, month, day
		if (date1.getYear() - date2.getYear() == 0) {
			if (date1.getMonthOfYear() - date2.getMonthOfYear() == 0 &&
				date1.getDayOfMonth() - date2.getDayOfMonth() == 0) {
				retVal = true;
			}
		}

		return retVal;
	}

	@NonNull
	public static String getElapsedTime(long start, long stop) {
		// A stop earlier than start gives a negative difference, which the 999 ms branch prints
		// as, for example, "-20ms".
		return getElapsedTime(stop - start);
	}
}
