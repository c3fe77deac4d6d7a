package ren.chegulu.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

	public static float minutesBetween(Date start, Date expire) {
		long differ = expire.getTime() - start.getTime();

		return differ / 1000 / 60;
	}

	public static String formatNow(String style) {

		return format2(style, new Date());
	}

	public static String format2(String style, Date date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.ENGLISH);
		return sdf.format(date);
	}

	public static Date parseDate(String date, String style) {

		return parseDateWithZone(date, style, TimeZone.getDefault());
	}

	private static Date parseDateWithZone(String date, String style, TimeZone z) {
		Date rv = null;
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		sdf.setTimeZone(z);
		try {
			rv = sdf.parse(date);
		} catch (Exception e) {
		}
		return rv;
	}
}
