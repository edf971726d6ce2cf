package com.zenlaro.portal.scripting.tnt;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a {@link TNTHierarchyEntry} hierarchy that includes a root entry and a list of
 * ancestors (parents, grand parents, etc) and a list of descendants (children, grandchildren, etc)
 *
 */
public class TNTHierarchy {
	private TNTHierarchyEntry root;
	private List<TNTHierarchyEntry> ancestors = new ArrayList<>();
	private List<TNTHierarchyEntry> descendants = new ArrayList<>();
	
	TNTHierarchy(String uid) {
		root = new TNTHierarchyEntry(uid);
	}
	
	TNTHierarchy(TNTHierarchyEntry root) {
		this.root = root;
	}

	public TNTHierarchyEntry getRoot() {
		return root;
	}

	public List<TNTHierarchyEntry> getAncestors() {
		return ancestors;
	}
	
	public List<TNTHierarchyEntry> getDescendants() {
		return descendants;
	}
}
