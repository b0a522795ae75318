package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	// Whole days from the date to today, negative for a later date; a date that can't be read is never today.
	public static long diffDays(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			Date today = format.parse(format.format(new Date()));
			return Math.round((today.getTime() - format.parse(date).getTime()) / 86400000.0);
		} catch (ParseException e) {
			return Integer.MAX_VALUE;
		}
	}
}
