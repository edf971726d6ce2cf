package com.zenlaro.portal.scripting.tnt;

import java.util.ArrayList;
import java.util.List;

/**
 * One ID in a packaging hierarchy as of a point in time: its parent (if known), the time of the relationship
 * event it was read from, the reference of that event and its children. Entries are equal when their IDs are.
 */
public class TNTHierarchyEntry {
	private String uid;
	private String parentID;
	private long time;
	private byte[] eventRef;
	private List<TNTHierarchyEntry> children = new ArrayList<>();

	public TNTHierarchyEntry(String uid) {
		this.uid = uid;
	}

	public TNTHierarchyEntry(String uid, long time, byte[] eventRef) {
		this(uid, null, time, eventRef);
	}

	public TNTHierarchyEntry(String uid, String parentID, long time, byte[] eventRef) {
		this.uid = uid;
		this.parentID = parentID;
		this.time = time;
		this.eventRef = eventRef;
	}

	public String getUid() {
		return uid;
	}

	public String getParentID() {
		return parentID;
	}

	public long getTime() {
		return time;
	}

	public byte[] getEventRef() {
		return eventRef;
	}

	public List<TNTHierarchyEntry> getChildren() {
		return children;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TNTHierarchyEntry)) {
			return false;
		}
		String otherUid = ((TNTHierarchyEntry) obj).uid;
		return uid == null ? otherUid == null : uid.equals(otherUid);
	}

	@Override
	public int hashCode() {
		return uid == null ? 0 : uid.hashCode();
	}
}
