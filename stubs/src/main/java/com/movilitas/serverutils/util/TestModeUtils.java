// Replaces com.movilitas.serverutils.util.TestModeUtils of the maker's serverutils library (the member used here).
package com.movilitas.serverutils.util;

public final class TestModeUtils {

	/** System property that switches test mode on ("true"). */
	private static final String TEST_MODE_PROPERTY = "testMode";

	private TestModeUtils() {
	}

	/**
	 * @return whether the program runs in test mode (system property {@value #TEST_MODE_PROPERTY} is "true")
	 */
	public static boolean isTestMode() {
		return Boolean.getBoolean(TEST_MODE_PROPERTY);
	}
}
