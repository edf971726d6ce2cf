/*
 * Describes one attribute index entry: the system, attribute type, group and level path, plus
 * either the next level below that path or a key object. Both of these can be set through setters.
 */
package com.zenlaro.maf.bo.attributes;

import java.util.ArrayList;
import java.util.List;

public class MAFAttributeIndex {
	private long systemId;
	private int attributeType;
	private String group;
	/**
	 * Mutable and filled through getPath; an empty path stands for the whole group.
	 */
	private List<MAFAttributeLevel> path = new ArrayList<>();
	private MAFAttributeLevel nextLevel;
	private Object mafKey;

	public MAFAttributeIndex(long systemId, int attributyType, String group) {
		this.systemId = systemId;
		this.attributeType = attributyType;
		this.group = group;
	}

	public MAFAttributeLevel getNextLevel() {
		return nextLevel;
	}

	public void setNextLevel(MAFAttributeLevel nextLevel) {
		this.nextLevel = nextLevel;
	}

	public Object getMafKey() {
		return mafKey;
	}

	public void setMafKey(Object mafKey) {
		this.mafKey = mafKey;
	}

	public long getSystemId() {
		return systemId;
	}

	public int getAttributeType() {
		return attributeType;
	}

	public String getGroup() {return group; }

	public List<MAFAttributeLevel> getPath() {
		return path;
	}

	@Override
	public String toString() {
		// Shows nextLevel when it is set, otherwise mafKey.
		String result = "sysID=" + systemId + ", attType=" + attributeType + ", group=" + group
				+ ", key=" + (path.isEmpty() ? "all" : path)+ ", ref=" + (nextLevel == null ? mafKey : nextLevel);
		return result;
	}
}
