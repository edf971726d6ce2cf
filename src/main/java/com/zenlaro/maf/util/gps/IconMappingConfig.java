/*
 * Holds two lists of IconEntryMapping, one for map point attributes and one for participant
 * dynamic attributes. It also registers both lists in a map under the two public key constants.
 * The map holds the same list objects as the fields, so entries added through the getters can also
 * be reached through the map. getPointIcon looks up an icon in the point list.
 */
package com.zenlaro.maf.util.gps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconMappingConfig implements Serializable {

	private static final long serialVersionUID = -2044401839108393508L;
	public static final String GPS_ICONS_POINT_ATTR_MAPPING = "GPS_ICONS_POINT_ATTR_MAPPING";
	public static final String GPS_ICONS_PARTICIPANT_DYNAMIC_ATTR_MAPPING = "GPS_ICONS_PARTICIPANT_DYNAMIC_ATTR_MAPPING";
	private List<IconEntryMapping> mapPointsAttributeMappings = new ArrayList<IconEntryMapping>();
	private List<IconEntryMapping> participantDynamicAttributeIcons = new ArrayList<IconEntryMapping>();
	private Map<String, List<IconEntryMapping>> iconMappings = new HashMap<>();

	/**
	 * A null argument is replaced with a new empty list, so both list getters return a list after
	 * this constructor runs.
	 */
	public IconMappingConfig(final List<IconEntryMapping> pointM, final List<IconEntryMapping> parDM) {
		if (pointM != null) {
			this.mapPointsAttributeMappings = pointM;
		} else {
			this.mapPointsAttributeMappings = new ArrayList<IconEntryMapping>();
		}
		if (parDM != null) {
			this.participantDynamicAttributeIcons = parDM;
		} else {
			this.participantDynamicAttributeIcons = new ArrayList<IconEntryMapping>();
		}
		this.iconMappings.put(IconMappingConfig.GPS_ICONS_POINT_ATTR_MAPPING, this.mapPointsAttributeMappings);
		this.iconMappings.put(IconMappingConfig.GPS_ICONS_PARTICIPANT_DYNAMIC_ATTR_MAPPING,
				this.participantDynamicAttributeIcons);
	}

	/**
	 * The field initialisers have already created both empty lists, so this constructor only
	 * registers them in the map.
	 */
	public IconMappingConfig() {
		this.iconMappings.put(IconMappingConfig.GPS_ICONS_POINT_ATTR_MAPPING, this.mapPointsAttributeMappings);
		this.iconMappings.put(IconMappingConfig.GPS_ICONS_PARTICIPANT_DYNAMIC_ATTR_MAPPING,
				this.participantDynamicAttributeIcons);
	}

	public List<IconEntryMapping> getMapPointsAttributeMappings() {
		return this.mapPointsAttributeMappings;
	}

	/**
	 * Scans the point list in order and returns the icon of the first mapping whose key and value
	 * both equal the arguments. With (status, moving, iconA) and (status, idle, iconB), the call
	 * ("status", "idle") returns iconB. It returns null when nothing matches. Each mapping must
	 * have a non-null key, and a mapping whose key matches must have a non-null value, because
	 * equals is called on them.
	 */
	public String getPointIcon(final String entry, final String value) {
		for (final IconEntryMapping entryMapping : this.mapPointsAttributeMappings) {
			if (entryMapping.getEntryKey().equals(entry)) {
				if (entryMapping.getEntryValue().equals(value)) {
					return entryMapping.getIcon();
				}
			}
		}
		return null;
	}

	public List<IconEntryMapping> getParticipantDynamicAttributeIcons() {
		return this.participantDynamicAttributeIcons;
	}

	public void setParticipantDynamicAttributeIcons(
			final List<IconEntryMapping> participantDynamicAttributeIcons) {
		this.participantDynamicAttributeIcons = participantDynamicAttributeIcons;
	}
}
