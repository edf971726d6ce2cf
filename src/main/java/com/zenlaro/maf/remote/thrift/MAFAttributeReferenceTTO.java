/*
 * Reference into an attribute hierarchy: group, system, the name-value levels as a list, an
 * indexed flag and a timestamp, all set once by the constructor.
 */
package com.zenlaro.maf.remote.thrift;

import java.util.List;

/**
 * Transfer object of an attribute reference.
 */
public class MAFAttributeReferenceTTO {

	private String group;

	private long systemID;

	/**
	 * Kept by reference, not copied.
	 */
	private List<MAFAttributeLevelTTO> levels;

	private boolean indexed;

	private long timestamp;

	public MAFAttributeReferenceTTO(String group, long systemID, List<MAFAttributeLevelTTO> levels, boolean indexed, long timestamp) {
		this.group = group;
		this.systemID = systemID;
		this.levels = levels;
		this.indexed = indexed;
		this.timestamp = timestamp;
	}

	public String getGroup() {
		return group;
	}

	public long getSystemID() {
		return systemID;
	}

	public List<MAFAttributeLevelTTO> getLevels() {
		return levels;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
