/*
 * Pairs a movelet key with the list of attribute hierarchies belonging to that movelet; both are
 * set once in the constructor and have no setters.
 */
package com.zenlaro.maf.remote.thrift;

import java.util.List;

/**
 * Transfer object of the attributes of a movelet.
 */
public class MAFMoveletAttributesTTO {

	private MAFMoveletKeyTTO key;

	private List<MAFAttributeHierarchyTTO> attributes;

	public MAFMoveletAttributesTTO(MAFMoveletKeyTTO key, List<MAFAttributeHierarchyTTO> attributes) {
		this.key = key;
		this.attributes = attributes;
	}

	public MAFMoveletKeyTTO getKey() {
		return key;
	}

	public List<MAFAttributeHierarchyTTO> getAttributes() {
		return attributes;
	}
}
