// Replaces com.movilitas.serverutils.util.compression.GZIPUtil of the maker's serverutils library (the members used
// here), on java.util.zip.
package com.movilitas.serverutils.util.compression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

public final class GZIPUtil {

	/** Texts longer than this many characters are compressed. */
	private static final int COMPRESS_THRESHOLD = 32 * 1024;

	/** Marks a compressed text: the Base64 form of the gzipped UTF-8 bytes follows. */
	private static final String COMPRESSED_PREFIX = "GZIP:";

	private GZIPUtil() {
	}

	/**
	 * @return the gzip form of the first <code>length</code> bytes
	 */
	public static byte[] compressBytes(byte[] data, int length) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(data, 0, length);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/**
	 * @return the bytes of gzip data
	 * @throws IOException if the data is no gzip data
	 */
	public static byte[] decompressBytes(byte[] data) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return IOUtils.toByteArray(in);
		}
	}

	/**
	 * @return the text itself if it is short, otherwise "GZIP:" followed by the Base64 form of its gzipped UTF-8 bytes
	 */
	public static String compressStringIfNeccessary(String text) {
		if (text == null || text.length() <= COMPRESS_THRESHOLD) {
			return text;
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		return COMPRESSED_PREFIX + Base64.encodeBase64String(compressBytes(bytes, bytes.length));
	}
}
