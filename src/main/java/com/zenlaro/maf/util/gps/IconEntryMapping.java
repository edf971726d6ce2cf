/*
 * Links one entry key and one entry value to an icon, and also carries a pin icon, a description,
 * an action and a time difference, all as strings. The three-argument constructor sets only key,
 * value and icon; the other four fields stay null until set. IconMappingConfig.getPointIcon looks
 * up the icon by the key and value pair.
 */
package com.zenlaro.maf.util.gps;

import java.io.Serializable;

public class IconEntryMapping implements Serializable {
	private static final long serialVersionUID = 4411083429368722358L;
	private String entryKey;
	private String entryValue;
	private String icon;
	private String pinIcon;
	private String descripValue;
	private String action;
	private String timeDiff;

	public IconEntryMapping() {
	}

	public IconEntryMapping(final String key, final String value, final String iconId) {
		this.entryKey = key;
		this.entryValue = value;
		this.icon = iconId;
	}

	public String getEntryValue() {
		return this.entryValue;
	}

	public void setEntryValue(final String entryValue) {
		this.entryValue = entryValue;
	}

	public String getEntryKey() {
		return this.entryKey;
	}

	public void setEntryKey(final String entryKey) {
		this.entryKey = entryKey;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(final String icon) {
		this.icon = icon;
	}

	public String getPinIcon() {
		return this.pinIcon;
	}

	public void setPinIcon(final String pinIcon) {
		this.pinIcon = pinIcon;
	}

	public String getDescripValue() {
		return this.descripValue;
	}

	public void setDescripValue(final String descripValue) {
		this.descripValue = descripValue;
	}

	public String getAction() {
		return this.action;
	}

	public void setAction(final String action) {
		this.action = action;
	}

	public String getTimeDiff() {
		return this.timeDiff;
	}

	public void setTimeDiff(final String timeDiff) {
		this.timeDiff = timeDiff;
	}
}
