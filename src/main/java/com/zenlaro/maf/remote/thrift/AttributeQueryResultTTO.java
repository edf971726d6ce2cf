/*
 * Holder built in one constructor call; no field can be replaced afterwards, and the getters
 * return the very lists passed in, which stay as mutable as the caller made them.
 */
package com.zenlaro.maf.remote.thrift;

import java.util.List;

/**
 * Transfer object of an attribute query result: the search, the next levels below it and the movelets, masterdata and participants found.
 */
public class AttributeQueryResultTTO {

	private MAFAttributeSearchTTO attribute;

	/**
	 * Levels below the searched attribute; may be null or empty as passed, since nothing here
	 * checks.
	 */
	private List<MAFAttributeLevelTTO> nextLevels;

	private List<MAFMoveletKeyTTO> movelets;

	private List<MAFMasterdataKeyTTO> masterdata;

	private List<MAFParticipantKeyTTO> participants;

	public AttributeQueryResultTTO(MAFAttributeSearchTTO attribute, List<MAFAttributeLevelTTO> nextLevels, List<MAFMoveletKeyTTO> movelets, List<MAFMasterdataKeyTTO> masterdata, List<MAFParticipantKeyTTO> participants) {
		this.attribute = attribute;
		this.nextLevels = nextLevels;
		this.movelets = movelets;
		this.masterdata = masterdata;
		this.participants = participants;
	}

	public MAFAttributeSearchTTO getAttribute() {
		return attribute;
	}

	public List<MAFAttributeLevelTTO> getNextLevels() {
		return nextLevels;
	}

	public List<MAFMoveletKeyTTO> getMovelets() {
		return movelets;
	}

	public List<MAFMasterdataKeyTTO> getMasterdata() {
		return masterdata;
	}

	public List<MAFParticipantKeyTTO> getParticipants() {
		return participants;
	}
}
