/*
 * Converts between java.util.Properties text and maps, using the given charset or UTF-8 when the
 * name is blank. Reading returns a Properties object. Writing accepts any Map and throws for any
 * other type.
 */
package com.zenlaro.maf.restconverters;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Parses data in property form.
 *
 */
@Component
public class MAFPropertyRESTCallConverter implements MAFRESTCallConverter {

	@Override
	public String getType() {
		return "property";
	}
	
	@Override
	public String getMimeType() {
		return "text/plain";
	}
	
	@Override
	public Object deserialize(byte[] data, String charsetname) throws Exception {
		// Unlike the string and JSON converters, a null array returns null here instead of
		// failing.
		if (data == null) {
			return null;
		} else {
			Charset charset = Charset.forName(StringUtils.isBlank(charsetname) ? "UTF-8" : charsetname);
			String str = new String(data, charset);
			
			if (StringUtils.isBlank(str)) {
				return null;
			} else {
				Properties p = new Properties();
				// Properties.load applies its usual rules for key=value and key:value lines,
				// comments and escapes.
				p.load(new StringReader(str));
				return p;
			}
		}
	}

	@Override
	public byte[] serialize(Object obj, String charsetname) throws Exception {
		Charset charset = Charset.forName(StringUtils.isBlank(charsetname) ? "UTF-8" : charsetname);
		if (obj == null) {
			return "".getBytes(charset);
		} else if (obj instanceof Map) {
			Properties p = new Properties();
			// Properties is Hashtable-based, so a map with a null key or value throws
			// NullPointerException here.
			p.putAll((Map<? extends Object, ? extends Object>) obj);
			StringWriter writer = new StringWriter();
			// Even with a null comment, store writes a timestamp comment line first, so two calls
			// with the same map can produce different bytes.
			p.store(writer, null);
			return writer.toString().getBytes(charset);
		} else {
			throw new IllegalArgumentException("Object must be a Map");
		}
	}

}
