// Replaces com.movilitas.util.DateUtils of the maker's util library (the members used here).
package com.movilitas.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

	/** Formats tried, after ISO 8601 date and time, by {@link #tryToParseDateWithUnknownFormat(String)}. */
	private static final String[] FORMATS = {
		"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
		"dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "dd.MM.yyyy",
		"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy",
		"yyyyMMddHHmmss", "yyyyMMdd"
	};

	private DateUtils() {
	}

	/**
	 * Reads an ISO 8601 date and time, see
	 * {@link com.movilitas.serverutils.util.DateUtils#convertString2DateTime(String, boolean)}.
	 */
	public static Date convertString2DateTime(String text, boolean withMillis) {
		return com.movilitas.serverutils.util.DateUtils.convertString2DateTime(text, withMillis);
	}

	/**
	 * Reads a date, with or without time, in ISO 8601 or one of the common formats (yyyy-MM-dd, dd.MM.yyyy,
	 * MM/dd/yyyy, each optionally with HH:mm[:ss], yyyyMMddHHmmss, yyyyMMdd), in the default time zone.
	 * 
	 * @throws ParseException if the text is in none of these formats
	 */
	public static Date tryToParseDateWithUnknownFormat(String text) throws ParseException {
		if (text == null || text.trim().isEmpty()) {
			throw new ParseException("No date given", 0);
		}
		String value = text.trim();
		try {
			return convertString2DateTime(value, false);
		} catch (IllegalArgumentException e) {
			// not ISO 8601, try the other formats
		}
		for (String format : FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(value, pos);
			if (date != null && pos.getIndex() == value.length()) {
				return date;
			}
		}
		throw new ParseException("Unknown date format: " + text, 0);
	}
}
