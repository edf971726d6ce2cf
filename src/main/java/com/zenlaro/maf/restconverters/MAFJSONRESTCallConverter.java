/*
 * Converts between JSON text and Java objects with Gson. Bytes are decoded and encoded with the
 * given charset, or with UTF-8 when the charset name is blank.
 */
package com.zenlaro.maf.restconverters;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Parses data in JSON form.
 *
 */
@Component
public class MAFJSONRESTCallConverter implements MAFRESTCallConverter {

	@Override
	public String getType() {
		return "json";
	}
	
	@Override
	public String getMimeType() {
		return "application/json";
	}
	
	@Override
	public Object deserialize(byte[] data, String charsetname) throws Exception {
		Charset charset = Charset.forName(StringUtils.isBlank(charsetname) ? "UTF-8" : charsetname);
		String str = new String(data, charset);
		
		// Empty or whitespace-only content returns null rather than a parse error. A null array
		// fails earlier, in the String constructor.
		if (StringUtils.isBlank(str)) {
			return null;
		} else {
			Gson gson = new Gson();
			// Parses into a Map, so the top level of the JSON must be an object.
			return gson.fromJson(str, Map.class);
		}
	}

	@Override
	public byte[] serialize(Object obj, String charsetname) throws Exception {
		Charset charset = Charset.forName(StringUtils.isBlank(charsetname) ? "UTF-8" : charsetname);
		if (obj == null) {
			// A null object becomes zero bytes rather than the text "null" that Gson would write.
			return "".getBytes(charset);
		} else {
			Gson gson = new Gson();
			return gson.toJson(obj).getBytes(charset);
		}
	}

}
