/*
 * Represents one repository entry for a generated serial number, holding its status and the id of
 * the order that produced it. Equality and hashing use the key alone, so in maps and sets entries
 * behave as their serial numbers.
 */
package com.zenlaro.portal.scripting.se.entry;

import com.zenlaro.portal.scripting.se.order.SEOrder;

import java.util.UUID;

/**
 * A serial number (UID) in the repository: its status and the order that generated it.
 * Entries are equal when their keys are.
 */
public class UIDEntry {

	private String _key;

	private UIDStatus _status;

	private UUID _order;

	public UIDEntry() {
	}

	/**
	 * A new entry always starts as GENERATED and keeps only the order's id, not the order itself.
	 */
	public UIDEntry(String key, SEOrder order) {
		this._key = key;
		this._status = UIDStatus.GENERATED;
		this._order = order.getID();
	}

	public String getKey() {
		return this._key;
	}

	public void setKey(String key) {
		this._key = key;
	}

	public UIDStatus getStatus() {
		return this._status;
	}

	public void setStatus(UIDStatus status) {
		this._status = status;
	}

	public UUID getOrder() {
		return this._order;
	}

	public void setOrder(UUID order) {
		this._order = order;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UIDEntry)) {
			return false;
		}
		String otherKey = ((UIDEntry) obj)._key;
		// Two entries with null keys are equal, matching the hash of 0 below.
		return _key == null ? otherKey == null : _key.equals(otherKey);
	}

	@Override
	public int hashCode() {
		return _key == null ? 0 : _key.hashCode();
	}
}
