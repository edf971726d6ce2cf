// Replaces com.movilitas.serverutils.util.ExceptionUtil of the maker's serverutils library (the member used here).
package com.movilitas.serverutils.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * @return the stack trace of the throwable and its causes, as printed by {@link Throwable#printStackTrace()}
	 */
	public static String generateStacktrace(Throwable t) {
		if (t == null) {
			return null;
		}
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
