/*
 * Root of an attribute hierarchy tree for one group and system, carrying a timestamp and the
 * top-level nodes, all set once by the constructor.
 */
package com.zenlaro.maf.remote.thrift;

import java.util.List;

/**
 * Transfer object of an attribute hierarchy.
 */
public class MAFAttributeHierarchyTTO {

	private String group;

	private long systemID;

	private long timestamp;

	/**
	 * Top-level nodes; each holds its own sub-levels.
	 */
	private List<MAFAttributeHierarchyLevelTTO> levels;

	public MAFAttributeHierarchyTTO(String group, long systemID, long timestamp, List<MAFAttributeHierarchyLevelTTO> levels) {
		this.group = group;
		this.systemID = systemID;
		this.timestamp = timestamp;
		this.levels = levels;
	}

	public String getGroup() {
		return group;
	}

	public long getSystemID() {
		return systemID;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public List<MAFAttributeHierarchyLevelTTO> getLevels() {
		return levels;
	}
}
