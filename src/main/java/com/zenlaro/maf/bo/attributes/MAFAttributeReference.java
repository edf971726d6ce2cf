/*
 * Extends a search path with an indexed flag and a timestamp, and gives it a compact string form.
 * That form is the Base64 group, a '#' when indexed, then ':' and the serialised levels separated
 * by ':'. With no levels it ends in "_" instead, so group "g" unindexed gives "Zw==:_".
 * deserialiseAttribute splits on ':' and rebuilds the reference; Base64 uses neither '#' nor ':'.
 */
package com.zenlaro.maf.bo.attributes;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.text.StrBuilder;

public class MAFAttributeReference extends MAFAttributeSearch {
	private boolean _indexed = false;
	private long _timestamp;

	public MAFAttributeReference() {
	}

	/**
	 * A reference copied from a plain search always starts unindexed.
	 */
	public MAFAttributeReference(MAFAttributeSearch copy) {
		super(copy);
		_indexed = false;
	}

	/**
	 * The indexed flag is copied, but the timestamp is not and stays 0.
	 */
	public MAFAttributeReference(MAFAttributeReference copy) {
		super(copy);
		_indexed = copy._indexed;
	}

	public MAFAttributeReference(Long systemID, String group) {
		super(systemID, group);
	}

	public boolean isIndexed() {
		return _indexed;
	}

	public void setIndexed(boolean indexed) {
		_indexed = indexed;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(long timestamp) {
		_timestamp = timestamp;
	}

	public String serialiseAttribute() {
		StrBuilder str = new StrBuilder();
		boolean first = true;

		str.append(Base64.encodeBase64String(getGroup().getBytes(StandardCharsets.UTF_8)));

		if (_indexed)
			str.append("#");

		str.append(':');

		// On reading back, "_" parses to no level, so an empty path round-trips as empty.
		if (getLevels().isEmpty()) {
			str.append('_');
		} else {
			for (MAFAttributeLevel s : getLevels()) {
				// Null levels are skipped without leaving an empty segment.
				if (s == null)
					continue;

				if (first)
					first = false;
				else
					str.append(':');

				str.append(s.serialise());
			}
		}

		return str.toString();
	}

	public static MAFAttributeReference deserialiseAttribute(String levels) {
		MAFAttributeReference att = new MAFAttributeReference();

		String[] parts = levels.split(":");

		String groupSource;

		if (parts[0].endsWith("#")) {
			att.setIndexed(true);
			groupSource = parts[0].substring(0, parts[0].length() - 1);
		} else {
			groupSource = parts[0];
		}

		String group = new String(Base64.decodeBase64(groupSource), StandardCharsets.UTF_8);

		att.setGroup(group);

		// Part 0 is the group; each later part that fails to parse as a level is dropped.
		for (int i = 1; i < parts.length; i++) {
			MAFAttributeLevel lvl = MAFAttributeLevel.deserialise(parts[i]);

			if (lvl != null)
				att.addLevel(lvl);
		}

		return att;
	}

	/**
	 * Plain-text form for reading, not the encoded format from serialiseAttribute.
	 */
	@Override
	public String toString() {
		StrBuilder str = new StrBuilder();

		str.append("MAFAttributeReference[");
		str.append("group=");
		str.append(getGroup());
		str.append(",indexed=");
		str.append(_indexed);

		str.append(",levels={");

		boolean first = true;

		for (MAFAttributeLevel s : getLevels()) {
			if (first)
				first = false;
			else
				str.append(",");

			str.append(s.getName());
			str.append("=");
			str.append(s.getValue());
		}

		str.append("}]");

		return str.toString();
	}
}
