/*
 * Describes how one entry is displayed: its group, label, icon and position, plus flags for which
 * views it appears in, whether it is an event and whether its value needs time conversion.
 * Instances are Serializable and sort by position through compareTo. The seven-argument
 * constructor fills all but three fields; showInHistoryOverview, isAnEvent and needTimeConvert
 * stay false until their setters run.
 */
package com.zenlaro.maf.util.gps;

import java.io.Serializable;

public class ColumnMapping implements Serializable, Comparable<ColumnMapping> {
	private static final long serialVersionUID = 3095599952446692136L;
	private String entry;
	private String label;
	private boolean showInGroupOverview = false;
	private boolean showInHistoryOverview = false;
	private boolean showInParticipantList = false;
	private int position;
	private String fieldIcon;
	private boolean isAnEvent = false;
	private String entryGroup;
	private boolean needTimeConvert = false;

	public ColumnMapping() {

	}

	public ColumnMapping(final String group, final String att, final String label, final String icon,
			final int position, final boolean groupOverview, final boolean parList) {
		this.entryGroup = group;
		this.entry = att;
		this.label = label;
		this.position = position;
		this.fieldIcon = icon;
		this.showInGroupOverview = groupOverview;
		this.showInParticipantList = parList;
	}

	/**
	 * Orders mappings by ascending position only, so positions 3 and 5 give -1 and 5 and 3 give 1.
	 * Two mappings at the same position compare as 0 even when every other field differs.
	 */
	@Override
	public int compareTo(final ColumnMapping o) {

		if (this.getPosition() == o.getPosition()) {
			return 0;
		} else if (this.getPosition() > o.getPosition()) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * The getter and setter are named for the entry name but read and write the field entry.
	 */
	public String getEntryName() {
		return this.entry;
	}

	public void setEntryName(final String attribute) {
		this.entry = attribute;
	}

	public boolean isShowInGroupOverview() {
		return this.showInGroupOverview;
	}

	public void setShowInGroupOverview(final boolean showInGroupOverview) {
		this.showInGroupOverview = showInGroupOverview;
	}

	public int getPosition() {
		return this.position;
	}

	public void setPosition(final int position) {
		this.position = position;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public boolean isShowInHistoryOverview() {
		return this.showInHistoryOverview;
	}

	public void setShowInHistoryOverview(final boolean showInHistoryOverview) {
		this.showInHistoryOverview = showInHistoryOverview;
	}

	public String getFieldIcon() {
		return this.fieldIcon;
	}

	public void setFieldIcon(final String fieldIcon) {
		this.fieldIcon = fieldIcon;
	}

	public boolean isAnEvent() {
		return this.isAnEvent;
	}

	public void setAnEvent(final boolean isAnEvent) {
		this.isAnEvent = isAnEvent;
	}

	public boolean isShowInParticipantList() {
		return this.showInParticipantList;
	}

	public void setShowInParticipantList(final boolean showInParticipantList) {
		this.showInParticipantList = showInParticipantList;
	}

	public String getEntryGroup() {
		return this.entryGroup;
	}

	public void setEntryGroup(final String entryGroup) {
		this.entryGroup = entryGroup;
	}

	public boolean isNeedTimeConvert() {
		return this.needTimeConvert;
	}

	public void setNeedTimeConvert(final boolean needTimeConvert) {
		this.needTimeConvert = needTimeConvert;
	}
}
