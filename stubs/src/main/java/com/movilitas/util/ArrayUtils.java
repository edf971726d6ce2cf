// Replaces com.movilitas.util.ArrayUtils of the maker's util library (the members used here).
package com.movilitas.util;

public final class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * @return whether the array holds at least one byte
	 */
	public static boolean isNotEmpty(byte[] array) {
		return array != null && array.length > 0;
	}

	/**
	 * @return a new array of the bytes of <code>first</code> followed by those of <code>second</code>
	 *         (<code>null</code> counts as empty)
	 */
	public static byte[] mergeArray(byte[] first, byte[] second) {
		byte[] a = first == null ? new byte[0] : first;
		byte[] b = second == null ? new byte[0] : second;
		byte[] ret = new byte[a.length + b.length];
		System.arraycopy(a, 0, ret, 0, a.length);
		System.arraycopy(b, 0, ret, a.length, b.length);
		return ret;
	}
}
