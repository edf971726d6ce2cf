/*
 * Passes raw bytes through unchanged, for the "bytes" type with an octet-stream MIME type.
 */
package com.zenlaro.maf.restconverters;

import org.springframework.stereotype.Component;

/**
 * Parses data in raw byte array form.
 *
 */
@Component
public class MAFByteDataRESTCallConverter implements MAFRESTCallConverter {

	@Override
	public String getType() {
		return "bytes";
	}
	
	@Override
	public String getMimeType() {
		return "application/octet-stream";
	}
	
	@Override
	public Object deserialize(byte[] data, String charsetname) throws Exception {
		// Returns the given array itself and ignores the charset.
		return data;
	}

	@Override
	public byte[] serialize(Object obj, String charsetname) throws Exception {
		if (obj == null) {
			return new byte[0];
		} else {
			// Any non-null value that is not a byte[] throws ClassCastException.
			return (byte[]) obj;
		}
	}

}
