package com.zenlaro.maf.remote.thrift;

import java.util.List;

/**
 * Transfer object of an attribute search: group and the levels searched for.
 */
public class MAFAttributeSearchTTO {

	private String group;

	private long systemID;

	private List<MAFAttributeLevelTTO> levels;

	public MAFAttributeSearchTTO(String group, long systemID, List<MAFAttributeLevelTTO> levels) {
		this.group = group;
		this.systemID = systemID;
		this.levels = levels;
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
}
