// Replaces com.movilitas.serverutils.util.ByteUtils of the maker's serverutils library (the member used here).
package com.movilitas.serverutils.util;

import java.nio.ByteBuffer;

public final class ByteUtils {

	private ByteUtils() {
	}

	/**
	 * @return a copy of the remaining bytes of the buffer (its position is left unchanged), an empty array for
	 *         <code>null</code>
	 */
	public static byte[] byteBufferToArrayNotNull(ByteBuffer buffer) {
		if (buffer == null) {
			return new byte[0];
		}
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		return bytes;
	}
}
