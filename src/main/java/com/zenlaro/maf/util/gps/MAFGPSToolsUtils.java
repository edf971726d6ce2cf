package com.zenlaro.maf.util.gps;

import com.zenlaro.maf.bo.Closure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Track length of GPS points and the table closures of the GPS reports.
 */
public class MAFGPSToolsUtils {

	private static final double EARTH_RADIUS = 6371000d;

	/**
	 * Highest speed (meters per second, 250 km/h) a tracked entity is believed to reach between two points.
	 */
	private static final double MAX_PLAUSIBLE_SPEED = 250d / 3.6d;

	private static final String DATE_TIME_PATTERN = "dd.MM.yyyy HH:mm:ss";
	private static final String TIME_PATTERN = "HH:mm:ss";

	private MAFGPSToolsUtils() {
	}

	/**
	 * Length of the track in meters: the sum of the great-circle distances between consecutive points, in the
	 * order given.
	 * 
	 * @param coordinates the track
	 * @param considerSpeed if true, a point is dropped when the speed implied towards each of its neighbours
	 *            (the previous point kept and the next point) is above 250 km/h, i.e. a jump of the GPS fix;
	 *            points without timestamp are always kept
	 * @return the distance in meters, 0 for less than two points
	 * @throws MatchException if a point has no readable latitude/longitude
	 */
	public static double getMatchedDistance(final List<? extends GPSPoint> coordinates, final boolean considerSpeed)
			throws MatchException {
		double distance = 0;
		if (coordinates == null) {
			return distance;
		}
		GPSPoint previous = null;
		for (int i = 0; i < coordinates.size(); i++) {
			GPSPoint point = coordinates.get(i);
			if (considerSpeed) {
				// the first point kept has no previous neighbour: it is checked against the point after next
				GPSPoint before = previous != null ? previous : i + 2 < coordinates.size() ? coordinates.get(i + 2) : null;
				GPSPoint next = i + 1 < coordinates.size() ? coordinates.get(i + 1) : null;
				if ((before != null || next != null) && (before == null || isImplausible(before, point))
						&& (next == null || isImplausible(point, next))) {
					continue;
				}
			}
			if (previous != null) {
				distance += getDistance(previous, point);
			}
			previous = point;
		}
		return distance;
	}

	private static boolean isImplausible(final GPSPoint from, final GPSPoint to) throws MatchException {
		if (from.getTimestamp() == null || to.getTimestamp() == null) {
			return false;
		}
		double distance = getDistance(from, to);
		long millis = Math.abs(to.getTimestamp() - from.getTimestamp());
		if (millis == 0) {
			return distance > 0;
		}
		return distance / (millis / 1000d) > MAX_PLAUSIBLE_SPEED;
	}

	private static double getDistance(final GPSPoint from, final GPSPoint to) throws MatchException {
		double lat1 = Math.toRadians(parseCoordinate(from.getLatitude(), 90));
		double lat2 = Math.toRadians(parseCoordinate(to.getLatitude(), 90));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(parseCoordinate(to.getLongitude(), 180) - parseCoordinate(from.getLongitude(), 180));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(a)));
	}

	private static double parseCoordinate(final String value, final double limit) throws MatchException {
		try {
			double coordinate = Double.parseDouble(value.trim());
			if (Math.abs(coordinate) <= limit) {
				return coordinate;
			}
		} catch (NullPointerException | NumberFormatException e) {
			// reported below
		}
		throw new MatchException("Invalid GPS coordinate: " + value);
	}

	/**
	 * Closures over {@link ReportItem}: start, end, then the statue (or, without a statue, before and after), then
	 * the duration; with neither statue nor duration, description and action.
	 * 
	 * @param columns number of table columns
	 * @param singleStatue one statue column instead of before/after
	 * @param withDuration duration as last column instead of action
	 */
	public static Closure<?>[] createTableClosures(final int columns, final boolean singleStatue,
			final boolean withDuration) {
		List<Closure<ReportItem>> closures = new ArrayList<>();
		closures.add(item -> formatTime(item.getStart(), DATE_TIME_PATTERN));
		closures.add(item -> formatTime(item.getEnd(), DATE_TIME_PATTERN));
		if (singleStatue && withDuration) {
			closures.add(item -> text(item.getStatue()));
		} else if (singleStatue) {
			closures.add(item -> item.getDescription() != null ? item.getDescription() : text(item.getStatue()));
		} else {
			closures.add(item -> text(item.getBefore()));
			closures.add(item -> text(item.getAfter()));
		}
		if (withDuration) {
			closures.add(item -> formatDuration(item.getDuration()));
		} else {
			closures.add(item -> text(item.getAction()));
		}
		return closures.subList(0, Math.min(columns, closures.size())).toArray(new Closure<?>[0]);
	}

	/**
	 * Closures over {@link ActivityStatueReportItem}: start, end, start location, end location, duration, count.
	 */
	public static Closure<?>[] createStatueTableClosures(final int columns) {
		List<Closure<ActivityStatueReportItem>> closures = new ArrayList<>();
		closures.add(item -> formatTime(item.getStart(), DATE_TIME_PATTERN));
		closures.add(item -> formatTime(item.getEnd(), DATE_TIME_PATTERN));
		closures.add(item -> text(item.getFirstLocation()));
		closures.add(item -> text(item.getLastLocation()));
		closures.add(item -> item.getStart() == null || item.getEnd() == null ? ""
				: formatDuration(item.getEnd() - item.getStart()));
		closures.add(item -> String.valueOf(item.getCount()));
		return closures.subList(0, Math.min(columns, closures.size())).toArray(new Closure<?>[0]);
	}

	/**
	 * Closures over {@link ActivitySummaryReportItem}: the entry, then for each statue type its summed duration, its
	 * first and its last time.
	 * 
	 * @param withDate first and last with date and time (a report over the whole period), else time only (a
	 *            report per day)
	 */
	public static Closure<?>[] createTotalTableClosures(final String[] headers, final List<String> types,
			final boolean withDate) {
		final String pattern = withDate ? DATE_TIME_PATTERN : TIME_PATTERN;
		List<Closure<ActivitySummaryReportItem>> closures = new ArrayList<>();
		closures.add(item -> text(item.getEntryString()));
		for (final String type : types) {
			closures.add(item -> getStatue(item, type) == null ? "" : formatDuration(getStatue(item, type).getSum()));
			closures.add(item -> getStatue(item, type) == null ? "" : formatTime(getStatue(item, type).getStart(), pattern));
			closures.add(item -> getStatue(item, type) == null ? "" : formatTime(getStatue(item, type).getLast(), pattern));
		}
		return closures.subList(0, Math.min(headers.length, closures.size())).toArray(new Closure<?>[0]);
	}

	private static StatueSummaryItem getStatue(final ActivitySummaryReportItem item, final String type) {
		return item.getStatues() == null ? null : item.getStatues().get(type);
	}

	private static String text(final String value) {
		return value == null ? "" : value;
	}

	private static String formatTime(final Long time, final String pattern) {
		return time == null ? "" : new SimpleDateFormat(pattern).format(new Date(time));
	}

	private static String formatDuration(final Long duration) {
		if (duration == null) {
			return "";
		}
		long seconds = duration / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}
}
