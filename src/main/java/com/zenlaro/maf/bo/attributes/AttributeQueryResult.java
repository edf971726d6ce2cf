/*
 * Holds the outcome of a query for one attribute search: the search it answers plus four lists for
 * the next attribute levels and the movelet, masterdata and participant keys found under it.
 */
package com.zenlaro.maf.bo.attributes;

import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;

import java.util.ArrayList;
import java.util.List;

public class AttributeQueryResult {
	private final MAFAttributeSearch _attribute;

	/**
	 * The getters return these live lists rather than copies, so whoever builds the result adds
	 * entries through them directly.
	 */
	private final List<MAFAttributeLevel> _nextLevels = new ArrayList<>();
	private final List<MAFMoveletKey> _movelets = new ArrayList<>();
	private final List<MAFMasterdataKey> _masterdata = new ArrayList<>();
	private final List<MAFParticipantKey> _participants = new ArrayList<>();

	public AttributeQueryResult(MAFAttributeSearch attr) {
		_attribute = attr;
	}

	public MAFAttributeSearch getAttribute() {
		return _attribute;
	}

	public List<MAFAttributeLevel> getNextLevels() {
		return _nextLevels;
	}

	public List<MAFMoveletKey> getMovelets() {
		return _movelets;
	}

	public List<MAFMasterdataKey> getMasterdata() {
		return _masterdata;
	}

	public List<MAFParticipantKey> getParticipants() {
		return _participants;
	}
}
