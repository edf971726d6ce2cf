/*
 * Pairs a participant key with the list of attribute hierarchies of that participant; both are
 * fixed at construction, and the getter returns the list reference that was passed in.
 */
package com.zenlaro.maf.remote.thrift;

import java.util.List;

/**
 * Transfer object of the attributes of a participant.
 */
public class MAFParticipantAttributesTTO {

	private MAFParticipantKeyTTO key;

	private List<MAFAttributeHierarchyTTO> attributes;

	public MAFParticipantAttributesTTO(MAFParticipantKeyTTO key, List<MAFAttributeHierarchyTTO> attributes) {
		this.key = key;
		this.attributes = attributes;
	}

	public MAFParticipantKeyTTO getKey() {
		return key;
	}

	public List<MAFAttributeHierarchyTTO> getAttributes() {
		return attributes;
	}
}
