// Replaces com.movilitas.serverutils.util.StreamUtil of the maker's serverutils library (the member used here).
package com.movilitas.serverutils.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class StreamUtil {

	private StreamUtil() {
	}

	/**
	 * @return all bytes up to the end of the stream (the stream is not closed)
	 */
	public static byte[] readInputStream(InputStream in) throws IOException {
		return IOUtils.toByteArray(in);
	}
}
