/*
 * Converts between millisecond durations and strings of day, hour and minute tokens such as '1d 2h
 * 45m'. parse reads them and build writes them back, dropping any seconds and milliseconds.
 */
package com.zenlaro.maf.util;

public class DurationStringUtil {

	public static final char DAYS = 'd';
	public static final char HOURS = 'h';
	public static final char MINUTES = 'm';

	public static final long MINUTE = 60 * 1000L;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;

	/**
	 * Parses a string of the form '1d 2h 45m' and returns calculated duration
	 * in milliseconds. '34' will be calculated as 34 minutes
	 */
	public static long parse(String duration) {
		long days = 0L;
		long hours = 0L;
		long minutes = 0L;

		String durationString = duration.trim();

		String[] tokenArray = durationString.split("\\s+");

		for (String token : tokenArray) {

			if (token.length() > 0) {

				// The last character picks the unit and the rest is the number, so '45m' adds 45
				// minutes. An unparsable number, as in 'xh' or a bare 'h', counts as 0, and a
				// token with another suffix, like '5s', is ignored.
				String substring = token.substring(0, token.length() - 1);

				switch (token.charAt(token.length() - 1)) {
				case DAYS:
					days += toLong(substring);
					break;
				case HOURS:
					hours += toLong(substring);
					break;
				case MINUTES:
					minutes += toLong(substring);
					break;
				default:
					if (token.matches("\\d+")) { // numbers without a time
													// definition will always be
													// minutes
						minutes += toLong(token);
					}
					break;

				}

			}
		}
		// Example: '1d 2h 45m' gives 45*60000 + 2*3600000 + 86400000 = 96300000 ms.
		return minutes * MINUTE + hours * HOUR + days * DAY;
	}

	public static String build(long millis) {
		StringBuilder durationString = new StringBuilder();

		// Each unit takes what the larger ones leave, so 96300000 gives 1d, 2h, 45m. Input that is
		// zero, negative or under one minute gives an empty string.
		Long days = millis / DAY;
		Long hours = (millis - days * DAY) / HOUR;
		Long minutes = (millis - days * DAY - hours * HOUR) / MINUTE;

		if (days > 0) {
			durationString.append(days.toString()).append('d');
		}

		if (hours > 0) {
			if (durationString.length() > 0) {
				durationString.append(" ");
			}
			durationString.append(hours.toString()).append('h');
		}

		if (minutes > 0) {
			if (durationString.length() > 0) {
				durationString.append(" ");
			}
			durationString.append(minutes.toString()).append('m');
		}

		return durationString.toString();
	}

	private static long toLong(String str) {
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
