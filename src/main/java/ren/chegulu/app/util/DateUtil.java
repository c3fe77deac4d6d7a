/*
 * Static date helpers: they format with an English-locale pattern, parse in the device's default
 * time zone, and measure minutes between two dates.
 */
package ren.chegulu.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

	public static float minutesBetween(Date start, Date expire) {
		long differ = expire.getTime() - start.getTime();

		// The division happens in long arithmetic before widening to float, so partial minutes are
		// dropped: 90 seconds gives 1.0.
		return differ / 1000 / 60;
	}

	public static String formatNow(String style) {

		return format(style, new Date());
	}

	public static String format(String style, Date date) {
		// A null date yields null rather than an exception.
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.ENGLISH);
		return sdf.format(date);
	}

	public static Date parseDate(String date, String style) {

		return parseDateWithZone(date, style, TimeZone.getDefault());
	}

	private static Date parseDateWithZone(String date, String style, TimeZone zone) {
		Date parsed = null;
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		sdf.setTimeZone(zone);
		// Any parse failure leaves parsed as null, so callers get null instead of an exception.
		try {
			parsed = sdf.parse(date);
		} catch (Exception e) {
		}
		return parsed;
	}
}
