/*
 * Holds one immutable name/value step of an attribute path, with a mutable timestamp. The readable
 * form joins name and value with '_'. serialise Base64-encodes each as UTF-8 around '_', and
 * deserialise reverses that.
 */
package com.zenlaro.maf.bo.attributes;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

/**
 * Attribute level
 *
 */
public class MAFAttributeLevel implements Serializable {
	private static final long serialVersionUID = 741896991957394125L;

	private final String _name;
	private final String _value;

	private long _timestamp;

	public MAFAttributeLevel(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(long timestamp) {
		_timestamp = timestamp;
	}

	/**
	 * Only the name is checked; the value may be blank.
	 */
	public boolean isBlank() {
		return StringUtils.isBlank(_name);
	}

	@Override
	public String toString() {
		StrBuilder str = new StrBuilder();
		str.append(_name);
		str.append('_');
		str.append(_value);

		return str.toString();
	}

	/**
	 * The standard Base64 alphabet has no '_', so the separator stays unambiguous. For example,
	 * name "A" and value "1" give "QQ==_MQ==".
	 */
	public String serialise() {
		StrBuilder str = new StrBuilder();

		if (_name == null)
			str.append(Base64.encodeBase64String(null));
		else
			str.append(Base64.encodeBase64String(_name.getBytes(StandardCharsets.UTF_8)));
		
		str.append('_');

		if (_value == null)
			str.append(Base64.encodeBase64String(null));
		else
			str.append(Base64.encodeBase64String(_value.getBytes(StandardCharsets.UTF_8)));

		return str.toString();
	}

	public static MAFAttributeLevel deserialise(String level) {
		if (level == null || level.indexOf('_') < 0)
			return null;

		// split drops trailing empty parts, so "QQ==_" yields a single part, and the value becomes
		// "".
		String[] nameValue = level.split("_");

		// A string that is only "_" splits into an empty array and therefore yields null.
		if (nameValue.length == 0)
			return null;

		String name = new String(Base64.decodeBase64(nameValue[0]), StandardCharsets.UTF_8);
		String value;
		
		if (nameValue.length > 1)
			value =new String(Base64.decodeBase64(nameValue[1]), StandardCharsets.UTF_8);
		else
			value = "";

		return new MAFAttributeLevel(name, value);
	}

	/**
	 * Equality and hash use name and value only; the timestamp is ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result + ((_value == null) ? 0 : _value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MAFAttributeLevel other = (MAFAttributeLevel) obj;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		if (_value == null) {
			if (other._value != null)
				return false;
		} else if (!_value.equals(other._value))
			return false;
		return true;
	}
}
