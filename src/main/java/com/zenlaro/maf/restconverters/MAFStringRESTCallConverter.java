/*
 * Treats the payload as plain text, decoding and encoding with the given charset or with UTF-8
 * when the name is blank.
 */
package com.zenlaro.maf.restconverters;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Parses data in string form.
 *
 */
@Component
public class MAFStringRESTCallConverter implements MAFRESTCallConverter {

	@Override
	public String getType() {
		return "string";
	}
	
	@Override
	public String getMimeType() {
		return "text/plain";
	}
	
	@Override
	public Object deserialize(byte[] data, String charsetname) throws Exception {
		Charset charset = Charset.forName(StringUtils.isBlank(charsetname) ? "UTF-8" : charsetname);
		// A null array throws NullPointerException here, while an empty array gives an empty
		// string.
		String str = new String(data, charset);
		return str;
	}

	@Override
	public byte[] serialize(Object obj, String charsetname) throws Exception {
		Charset charset = Charset.forName(StringUtils.isBlank(charsetname) ? "UTF-8" : charsetname);
		if (obj == null) {
			return "".getBytes(charset);
		} else {
			// Every non-null object is written through its toString, so non-string values are not
			// rejected.
			return obj.toString().getBytes(charset);
		}
	}

}
