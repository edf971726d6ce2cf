/*
 * Node of a tree of name-value levels: each node holds its children in levels, which can nest to
 * any depth.
 */
package com.zenlaro.maf.remote.thrift;

import java.util.List;

/**
 * Transfer object of one level of an attribute hierarchy with the levels below it.
 */
public class MAFAttributeHierarchyLevelTTO {

	private String name;

	private String value;

	/**
	 * Children of this node; a leaf holds whatever list, empty or null, its creator passed.
	 */
	private List<MAFAttributeHierarchyLevelTTO> levels;

	private boolean indexed;

	public MAFAttributeHierarchyLevelTTO(String name, String value, List<MAFAttributeHierarchyLevelTTO> levels, boolean indexed) {
		this.name = name;
		this.value = value;
		this.levels = levels;
		this.indexed = indexed;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public List<MAFAttributeHierarchyLevelTTO> getLevels() {
		return levels;
	}

	public boolean isIndexed() {
		return indexed;
	}
}
