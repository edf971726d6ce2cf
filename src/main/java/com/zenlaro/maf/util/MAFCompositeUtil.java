/*
 * Packs several objects into one Base64 string through ByteConverter and unpacks it again.
 * Decoding wraps a single non-array result in a one-element array, so callers always get an
 * Object[].
 */
package com.zenlaro.maf.util;

import com.movilitas.spring3utils.util.ByteConverter;

import org.apache.commons.codec.binary.Base64;

public class MAFCompositeUtil {

	public static final String toBase64String(Object... objects) {
		return Base64.encodeBase64String(ByteConverter.toByteBuffer(objects).array());
	}

	public static final Object[] fromBase64String(String baseStr) {
		Object obj = ByteConverter.toObject(Base64.decodeBase64(baseStr));
		if (obj instanceof Object[]) {
			return (Object[]) obj;
		}
		Object[] array = { obj };
		return array;
	}

}
