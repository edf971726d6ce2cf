package com.zenlaro.mds.scripting;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute hierarchy to optimize movelet deployments for: the attribute group and the names of its levels in
 * hierarchical order, e.g. ["color"] or ["color","city"].
 */
public class OptimizerAttributeHierarchyQuery {

	private String group;

	private List<String> levelNames;

	public OptimizerAttributeHierarchyQuery(String group, List<String> levelNames) {
		super();
		this.group = group;
		this.levelNames = levelNames == null ? new ArrayList<String>() : levelNames;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public List<String> getLevelNames() {
		return levelNames;
	}

	public void setLevelNames(List<String> levelNames) {
		this.levelNames = levelNames;
	}

	@Override
	public String toString() {
		return "OptimizerAttributeHierarchyQuery [group=" + group + ", levelNames=" + levelNames + "]";
	}

}
