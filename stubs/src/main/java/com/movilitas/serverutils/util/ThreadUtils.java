// Replaces com.movilitas.serverutils.util.ThreadUtils of the maker's serverutils library (the member used here).
package com.movilitas.serverutils.util;

public final class ThreadUtils {

	private ThreadUtils() {
	}

	/**
	 * @param stackTrace the frames, e.g. of {@link Thread#getStackTrace()}
	 * @param start index of the first frame to write
	 * @param maxLines the most frames to write
	 * @return one "at ..." line per frame
	 */
	public static String getStacktraceLong(StackTraceElement[] stackTrace, int start, int maxLines) {
		StringBuilder sb = new StringBuilder();
		if (stackTrace == null) {
			return sb.toString();
		}
		int end = (int) Math.min(stackTrace.length, (long) start + maxLines);
		for (int i = Math.max(start, 0); i < end; i++) {
			sb.append("\tat ").append(stackTrace[i]).append('\n');
		}
		if (end < stackTrace.length) {
			sb.append("\t... ").append(stackTrace.length - end).append(" more\n");
		}
		return sb.toString();
	}
}
