// Replaces com.movilitas.serverutils.util.DateUtils of the maker's serverutils library (the members used here): date
// and time as ISO 8601 text, e.g. 2024-05-31T14:30:00Z or 2024-05-31T16:30:00.250+02:00.
package com.movilitas.serverutils.util;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {

	public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
	private static final DateTimeFormatter FORMAT_MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

	private DateUtils() {
	}

	/**
	 * @param date the point in time
	 * @param timeZone the zone whose local time and offset are written
	 * @param withMillis whether milliseconds are written
	 * @return the ISO 8601 date and time with offset, <code>null</code> for <code>null</code>
	 */
	public static String convertDateTime2String(Date date, TimeZone timeZone, boolean withMillis) {
		if (date == null) {
			return null;
		}
		OffsetDateTime time = date.toInstant().atZone(timeZone == null ? ZoneId.systemDefault() : timeZone.toZoneId())
				.toOffsetDateTime();
		return (withMillis ? FORMAT_MILLIS : FORMAT).format(time);
	}

	/**
	 * Reads an ISO 8601 date and time; fractions of a second are read when present. Without an offset the time is
	 * taken as local time of the default time zone.
	 * 
	 * @param text the date and time
	 * @param withMillis whether the text was written with milliseconds
	 * @return the point in time, <code>null</code> for <code>null</code> or blank text
	 * @throws IllegalArgumentException if the text is no ISO 8601 date and time
	 */
	public static Date convertString2DateTime(String text, boolean withMillis) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parse(text.trim());
			if (parsed.isSupported(ChronoField.OFFSET_SECONDS)) {
				return Date.from(OffsetDateTime.from(parsed).toInstant());
			}
			return Date.from(LocalDateTime.from(parsed).atZone(ZoneId.systemDefault()).toInstant());
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("Not an ISO 8601 date and time: " + text, e);
		}
	}
}
