/*
 * Holds the names declared in one scope, linked to the enclosing scope through parent.
 */
package com.zenlaro.maf.sandboxing.impl;

import java.util.HashSet;
import java.util.Set;

final class StackVariableSet {

	final StackVariableSet parent;
	private final Set<String> names = new HashSet<String>();
	
	StackVariableSet(StackVariableSet parent) {
		this.parent = parent;
	}
	
	void declare(String name) {
		this.names.add(name);
	}
	
	boolean has(String name) {
		// Walks outward until a null parent, so a name declared in any enclosing scope counts.
		for (StackVariableSet s = this; s != null; s = s.parent) {
			if (s.names.contains(name)) {
				return true;
			}
		}
		return false;
	}
}
