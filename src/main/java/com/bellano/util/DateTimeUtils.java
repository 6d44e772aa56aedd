package com.bellano.util;

/**
 * Static methods for working with dates and times.
 */
public class DateTimeUtils {

	/**
	 * Convert 24hr time to 12hr
	 * 
	 * @param military time as HH:mm
	 * @return hour:minutes AM PM
	 */
	public static String convert212hr(String military) {

		// Needs two hour digits: "09:30" gives "9:30 AM", "13:05" gives "1:05 PM", "9:30" throws
		// NumberFormatException.
		String hour = military.substring(0, 2);
		// Everything after the colon, so "13:05:00" fails the parse below.
		String minuets = military.substring(3);
		int intHour = Integer.parseInt(hour);
		// only checks that the minutes are numeric
		Integer.parseInt(minuets);

		if (intHour == 12) {
			hour = Integer.toString(intHour);
			minuets += " PM";
		}

		else if (intHour < 12) {
			hour = Integer.toString(intHour == 0 ? 12 : intHour);
			minuets += " AM";
		}

		else if (intHour > 12) {
			intHour -= 12;
			hour = Integer.toString(intHour);
			minuets += " PM";
		}

		return String.format("%s:%s", hour, minuets);
	}
}
