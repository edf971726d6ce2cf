/*
 * Describes a filter choice by a label plus the attribute group and name it selects, all fixed at
 * construction and serializable.
 */
package com.zenlaro.maf.util.gps;

import java.io.Serializable;

public class FilterSelector implements Serializable {
	private static final long serialVersionUID = -6206440934937211672L;
	private String label;
	private String attrGroup;
	private String attrName;

	/**
	 * The group and name parameters fill attrGroup and attrName.
	 */
	public FilterSelector(final String label, final String group, final String name) {
		this.label = label;
		this.attrGroup = group;
		this.attrName = name;
	}

	public String getLabel() {
		return this.label;
	}

	public String getAttrGroup() {
		return this.attrGroup;
	}

	public String getAttrName() {
		return this.attrName;
	}
}
