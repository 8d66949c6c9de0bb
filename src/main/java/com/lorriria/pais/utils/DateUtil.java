/*
 * Converts between date strings, epoch milliseconds, Date objects and separate
 * day/month/year/hour/minute fields, and builds English date descriptions from the months and
 * daysOfWeek tables. Every method is static and creates its SimpleDateFormat or Calendar inside
 * the call, so no formatter is kept between calls; the only shared state is the two name arrays.
 * Parse failures are mostly caught, and each method falls back in its own way: to an empty string,
 * the current time, or a caller-supplied default. Times use the device's default zone and locale
 * unless a method sets GMT. One helper reads a build time from the installed package instead.
 */
package com.lorriria.pais.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers for formatting, parsing and describing dates and times.
 */
public class DateUtil {

	/**
	 * Patterns for SimpleDateFormat; several parsing methods below pick between the 'T' and
	 * space-separated forms.
	 */
	public final static String PAIS_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public final static String PAIS_FORMAT_NO_T = "yyyy-MM-dd HH:mm:ss";
	public final static String PAIS_SHORT_FORMAT = "yyyy-MM-dd";
	public static final String FORMAT_DEAFULT = "dd/MM/yyyy HH:mm:ss";
	public static final String FORMAT_AMERICAN_SERVER = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_JUST_TIME = "HH:mm:ss";
	public static final String FORMAT_JUST_DATE = "dd/MM/yyyy";
	public static final String FORMAT_SHORT_DATE = "dd/MM";

	/**
	 * Selectors for getDateDescription(long, int); any other value yields an empty string there.
	 */
	public static final int DESC_DOW_M_DOM_Y = 0;
	public static final int DESC_M_DOM_Y = 1;
	public static final int DESC_DOW_M_DOM = 2;
	public static final int DESC_M_DOM = 3;
	public static final int DESC_DOW_M = 4;
	public static final int DESC_TIME_DOW_M_DOM_Y = 5;
	public static final int DESC_TIME_M_DOM_Y = 6;

	/**
	 * Indexed from 0 for January, matching Calendar.MONTH directly, while getMonthName expects a
	 * 1-based index.
	 */
	public static String[] months = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };

	/**
	 * Index 0 is Sunday, so Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday) minus 1
	 * selects the matching name.
	 */
	public static String[] daysOfWeek = { "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday" };

	/**
	 * Return the current date sting in the given format.
	 * 
	 * @param format
	 * @return the current date sting in the given format.
	 */
	public static String getCurrentDateAsString(String format) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(format,
				Locale.getDefault());
		return sdf.format(calendar.getTime());

	}

	/**
	 * Return the date sting in the given format for the given milli.
	 * 
	 * @param format
	 * @param milli
	 * @return the date sting in the given format for the given milli.
	 */
	public static String getDateAsStringByMilli(String format, long milli) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milli);
		SimpleDateFormat sdf = new SimpleDateFormat(format,
				Locale.getDefault());
		return sdf.format(calendar.getTime());

	}

	/**
	 * Return the time sting in GMT in the given format for the
	 * given milli.
	 * 
	 * @param format
	 * @param milli
	 * @return the time sting in GMT in the given format for the
	 *         given milli.
	 */
	public static String getTimeAsStringByMilli(String format, long milli) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milli);
		SimpleDateFormat sdf = new SimpleDateFormat(format,
				Locale.getDefault());
		// Formatting in GMT stops the device offset from being added, so a duration formats as a
		// clock time; 5400000 with "HH:mm:ss" gives "01:30:00" in any zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return sdf.format(calendar.getTime());
	}

	/**
	 * Parse the given date string from the in format to the out format.
	 * 
	 * @param inFormat
	 * @param stringDate
	 * @param outFormat
	 * @return the parsed string.
	 */
	public static String parseDateStringByFormat(String inFormat,
			String stringDate, String outFormat) {
		SimpleDateFormat parser = new SimpleDateFormat(inFormat,
				Locale.getDefault());
		Date date = null;
		try {
			date = parser.parse(stringDate);
		} catch (ParseException ex) {
		}
		if (date != null) {
			// The parser is reused for output by swapping its pattern; e.g. "yyyy-MM-dd",
			// "2021-03-04", "dd/MM/yyyy" gives "04/03/2021", and a failed parse gives "".
			parser.applyPattern(outFormat);
			return parser.format(date);
		} else {
			return "";
		}
	}

	/**
	 * Return the converted milli date of the given date string.
	 * 
	 * @param dateString
	 * @return the converted milli date of the given date string.
	 */
	public static long getMillisFromDateString(String dateString) {
		// Expects FORMAT_JUST_DATE text; unparseable input returns the current time rather than an
		// error value.
		SimpleDateFormat parser = new SimpleDateFormat(FORMAT_JUST_DATE,
				Locale.getDefault());
		Date date = null;
		try {
			date = parser.parse(dateString);
		} catch (ParseException ex) {
		}
		if (date == null) {
			return getCurrentDateInMilli();
		} else {
			return date.getTime();
		}
	}

	public static long getCurrentDateInMilli() {

		return Calendar.getInstance().getTimeInMillis();
	}

	public static long getMillisOfParsingDateString(String format,
			String dateString, int defaultValue) {
		// The zero-date literal returns defaultValue before parsing, because the lenient parser
		// would otherwise turn it into a real date. The int default widens to long on return.
		if (dateString.equalsIgnoreCase("0000-00-00 00:00:00"))
			return defaultValue;
		SimpleDateFormat parser = new SimpleDateFormat(format,
				Locale.getDefault());
		Date date = null;
		try {
			date = parser.parse(dateString);
		} catch (ParseException ex) {
		}
		if (date == null) {
			return defaultValue;
		} else {
			return date.getTime();
		}
	}

	public static long getMillisOfParsingDateStringSetTimeZone(String format,
			String dateString, int defaultValue) {
		if (dateString.equalsIgnoreCase("0000-00-00 00:00:00"))
			return defaultValue;

		// The text is read as GMT, then formatted and reparsed in the device zone; the result is
		// the instant named by the GMT reading, e.g. "2020-01-01 00:00:00" gives 1577836800000.
		// Any failure, including a null string from parsing, returns defaultValue.
		try {
			SimpleDateFormat parser = new SimpleDateFormat(format,
					Locale.getDefault());
			parser.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			Date date = parser.parse(dateString);
			SimpleDateFormat parser2 = new SimpleDateFormat(format,
					Locale.getDefault());
			parser2.setTimeZone(TimeZone.getDefault());
			date = parser2.parse(parser2.format(date));
			return date.getTime();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String getDateAsStringByPickerFields(String formt, int day,
			int month, int year, int hour, int minute, int second) {
		// The month argument is 1-based and converted to Calendar's 0-based field. Milliseconds
		// stay those of the current moment, and the lenient calendar rolls overflow forward, so
		// day 31 of month 2 lands in early March.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		SimpleDateFormat sdf = new SimpleDateFormat(formt, Locale.getDefault());
		return sdf.format(calendar.getTime());
	}

	/**
	 * Returns { day, month, year } parsed from a "dd-MM-yyyy" string, or the
	 * current date when it can't be parsed.
	 */
	public static int[] getBestDateForDatePicker(String strDate) {
		Calendar calendar = Calendar.getInstance();
		int[] result = new int[3];
		result[0] = calendar.get(Calendar.DATE);
		result[1] = calendar.get(Calendar.MONTH) + 1;
		result[2] = calendar.get(Calendar.YEAR);

		// All three parts are parsed before any result slot is written, so a bad part leaves the
		// whole current date in place; a null string also ends in the catch.
		try {
			String[] components = strDate.split("-");
			if (components.length == 3) {
				int year = Integer.parseInt(components[2]);
				int month = Integer.parseInt(components[1]);
				int date = Integer.parseInt(components[0]);
				result[0] = date;
				result[1] = month;
				result[2] = year;
			}
		} catch (Exception e) {
		}

		return result;
	}

	public static int[] getBestTime(String timeStr) {
		Calendar calendar = Calendar.getInstance();
		int[] result = new int[2];
		result[0] = calendar.get(Calendar.HOUR_OF_DAY);
		result[1] = calendar.get(Calendar.MINUTE);
		// Only exactly two parts are taken, so "10:30:00" keeps the current time. There is no
		// catch here: a non-numeric part throws NumberFormatException to the caller.
		String[] components = timeStr.split(":");
		if (components.length == 2) {
			int hour = Integer.parseInt(components[0]);
			int minute = Integer.parseInt(components[1]);
			result[0] = hour;
			result[1] = minute;
		}
		return result;
	}

	public static String getDateDescriptionByDate(Date date) {
		// format: April 11.2012
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		StringBuilder sb = new StringBuilder();
		// Reads months by the 0-based Calendar.MONTH directly, not through getMonthName.
		sb.append(months[calendar.get(Calendar.MONTH)]);
		sb.append(" ");
		sb.append(calendar.get(Calendar.DAY_OF_MONTH));
		sb.append(".");
		sb.append(calendar.get(Calendar.YEAR));
		return sb.toString();
	}

	public static long getRangBetweenTwoDates(Date startDate, Date endDate) {
		long diff = endDate.getTime() - startDate.getTime();
		if (diff <= 0) {
			return 0;
		}
		// Integer division truncates to whole minutes; 150000 ms gives 2. A reversed or equal pair
		// gives 0.
		long diffMinutes = diff / ((60 * 1000));
		return diffMinutes;
	}

	public static String getDateDescription(String datePattern, String date,
			int descType) {
		// Goes through the overload whose fallback is the current time, so an unparseable date
		// describes now.
		long milli = getMillisOfParsingDateString(datePattern, date);
		return getDateDescription(milli, descType);
	}

	public static long getMillisOfParsingDateString(String format,
			String dateString) {
		SimpleDateFormat parser = new SimpleDateFormat(format,
				Locale.getDefault());
		Date date = null;
		try {
			date = parser.parse(dateString);
		} catch (ParseException ex) {
		}
		if (date == null) {
			return getCurrentDateInMilli();
		} else {
			return date.getTime();
		}
	}

	public static String getDateDescription(long milli, int descType) {

		// t.g formate: Monday, November 8, 2010

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milli);

		StringBuilder build = new StringBuilder();

		// Each case appends parts in its own order; e.g. DESC_TIME_M_DOM_Y at 14:05 on 3 March
		// 2021 gives "14:05 March 3, 2021". The HH:mm part uses the device zone, like the calendar
		// fields.
		switch (descType) {
		case DESC_DOW_M_DOM_Y:
			build.append(getDayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
			build.append(", ");
			build.append(getMonthName(calendar.get(Calendar.MONTH) + 1));
			build.append(" ");
			build.append(calendar.get(Calendar.DAY_OF_MONTH));
			build.append(", ");
			build.append(calendar.get(Calendar.YEAR));
			break;
		case DESC_M_DOM_Y:
			build.append(getMonthName(calendar.get(Calendar.MONTH) + 1));
			build.append(" ");
			build.append(calendar.get(Calendar.DAY_OF_MONTH));
			build.append(", ");
			build.append(calendar.get(Calendar.YEAR));
			break;
		case DESC_DOW_M_DOM:
			build.append(getDayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
			build.append(", ");
			build.append(getMonthName(calendar.get(Calendar.MONTH) + 1));
			build.append(" ");
			build.append(calendar.get(Calendar.DAY_OF_MONTH));
			build.append(", ");

			break;
		case DESC_M_DOM:
			build.append(getMonthName(calendar.get(Calendar.MONTH) + 1));
			build.append(" ");
			build.append(calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case DESC_DOW_M:
			build.append(getDayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
			build.append(", ");
			build.append(getMonthName(calendar.get(Calendar.MONTH) + 1));
			break;
		case DESC_TIME_DOW_M_DOM_Y:
			build.append(new SimpleDateFormat("HH:mm", Locale.getDefault())
					.format(calendar.getTime()));
			build.append(" ");
			build.append(getDayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
			build.append(", ");
			build.append(getMonthName(calendar.get(Calendar.MONTH) + 1));
			build.append(" ");
			build.append(calendar.get(Calendar.DAY_OF_MONTH));
			build.append(", ");
			build.append(calendar.get(Calendar.YEAR));
			break;
		case DESC_TIME_M_DOM_Y:
			build.append(new SimpleDateFormat("HH:mm", Locale.getDefault())
					.format(calendar.getTime()));
			build.append(" ");
			build.append(getMonthName(calendar.get(Calendar.MONTH) + 1));
			build.append(" ");
			build.append(calendar.get(Calendar.DAY_OF_MONTH));
			build.append(", ");
			build.append(calendar.get(Calendar.YEAR));
			break;
		}

		return build.toString();
	}

	public static String getDayOfWeekName(int dayIndex) {
		// Only indexes above the table are clamped, so 9 gives "Saturday"; a negative index throws
		// ArrayIndexOutOfBoundsException.
		return daysOfWeek[(dayIndex >= daysOfWeek.length ? daysOfWeek.length - 1
				: dayIndex)];
	}

	/**
	 * @param monthIndex 1-based month, clamped to 1..12
	 */
	public static String getMonthName(int monthIndex) {
		if (monthIndex < 1)
			monthIndex = 1;
		if (monthIndex > 12)
			monthIndex = 12;
		return months[monthIndex - 1];
	}

	public static String getDateDescription(int day, int month, int year,
			int hour, int minute, int second, int descType) {
		// Shares the picker-field conversion, so its 1-based month and lenient rollover apply here
		// too.
		long date = getDateInMilliByPickerFields(day, month, year, hour,
				minute, second);
		return getDateDescription(date, descType);
	}

	public static long getDateInMilliByPickerFields(int day, int month,
			int year, int hour, int minute, int second) {
		// Same field handling as getDateAsStringByPickerFields: the month is made 0-based and the
		// current milliseconds are kept.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);

		return calendar.getTimeInMillis();
	}

	public static String getDateFromStr(String apiDateStr) {
		String result = "";
		if (apiDateStr != null && !apiDateStr.equals("")) {
			SimpleDateFormat idf = new SimpleDateFormat(PAIS_FORMAT,
					Locale.getDefault());
			SimpleDateFormat idf2 = new SimpleDateFormat(PAIS_FORMAT_NO_T,
					Locale.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy",
					Locale.getDefault());
			try {
				// The presence of "T" picks the parser; "2021-03-04T10:00:00" gives "04/03/21". A
				// parse failure prints the trace and returns "".
				if(apiDateStr.contains("T"))
				result = sdf.format(idf.parse(apiDateStr));
				else
					result = sdf.format(idf2.parse(apiDateStr)); 
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static Date getDateObjectFromString(
			String apiDateStr) {
		Date result = null;
		if (apiDateStr != null && !apiDateStr.equals("")) {
			// Null or empty input returns null.
			SimpleDateFormat idf1 = new SimpleDateFormat(PAIS_FORMAT,Locale.getDefault()); 

			// If both patterns fail, this placeholder survives, so the caller gets the current
			// time instead of null.
			result = new Date();
			try {
				result = idf1.parse(apiDateStr);
			} catch (ParseException e) {
				try {
					SimpleDateFormat idf2 = new SimpleDateFormat(
							PAIS_SHORT_FORMAT, Locale.getDefault());
					// The second try uses the date-only pattern. Because parse reads only a
					// prefix, "2021-03-04 10:00:00" also matches here and yields midnight of that
					// day.
					result = idf2.parse(apiDateStr);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		}

		return result;
	}

	public static String getDateObjectFromDate(Date date) {			
		
		
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_JUST_DATE, Locale.getDefault());
			return sdf.format(date);
		}
		return "";
	}

	public static String getShortDateObjectFromDate(Date date) {
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_SHORT_DATE, Locale.getDefault());
			return sdf.format(date);
		}
		return "";
	}

	public static String getJustDateFromStr(String apiDateStr) {
		// Only the space-separated server form parses; 'T' text fails and returns "".
		SimpleDateFormat idf = new SimpleDateFormat(FORMAT_AMERICAN_SERVER, Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_JUST_DATE, Locale.getDefault());
		String result = "";
		try {
			result = sdf.format(idf.parse(apiDateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	public static String getTimeFromDate(Date apiDateStr) {
		// Formatted in GMT, not the device zone, so the hour matches the UTC clock; null input
		// gives "".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("iw_", "iw_IL"));
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String result = "";
		if (apiDateStr != null) {
			result = sdf.format(apiDateStr);
		}
		return result;
	}

	public static String getTimeFromStr(String apiDateStr) {
		// Needs the 'T' form; the output hour is in the device zone.
		SimpleDateFormat idf = new SimpleDateFormat(PAIS_FORMAT, Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String result = "";
		try {
			result = sdf.format(idf.parse(apiDateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getShortDatepaisFormat(Date date) {
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(PAIS_SHORT_FORMAT, Locale.getDefault());
			return sdf.format(date);
		}
		return "";
	}

	public static String getShortDatePaisFormatFromStr(String apiDateStr) {
		String result = "";
		if (apiDateStr != null) {
			SimpleDateFormat idf = new SimpleDateFormat(PAIS_SHORT_FORMAT, Locale.getDefault()); 
			SimpleDateFormat sdf = new SimpleDateFormat(PAIS_SHORT_FORMAT, Locale.getDefault()); 

			
			
			try {				
				
				// Only the first ten characters are read, so "2021-03-04T10:00:00" gives
				// "2021-03-04". Input shorter than ten characters throws
				// StringIndexOutOfBoundsException, which is not caught. The reformat through the
				// lenient parser can shift invalid days into the next month.
				result = sdf.format(idf.parse(apiDateStr.substring(0,10)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * retrieves the build date of the application specified by context
	 * 
	 * @param context
	 *            application context
	 * @return build date in milliseconds since 1970 (like
	 *         System.currentTimeMillis())
	 *
	 */
	public static long getBuildDate(Context context) {
		try {
			// Uses the modification time stored for the classes.dex entry in the installed package
			// file as the build time. Any failure, including a missing entry, is caught and
			// returns 0.
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0);
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			return ze.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getDate(String forma, long milli) {
		SimpleDateFormat sdf = new SimpleDateFormat(forma, Locale.getDefault());
		// DateFormat.format(Object) accepts the boxed long as epoch milliseconds.
		return sdf.format(milli);
	}

	public static long getTimeInMilli(int hours, int minutes){
		// The L suffix makes the products long before they can overflow int; 1 hour 30 minutes
		// gives 3600000 + 1800000 = 5400000.
		return hours*60L*60*1000+minutes*60L*1000;
	}
}
