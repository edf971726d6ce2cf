/*
 * Lists the order lifecycle states, each with an integer code; getType(int) turns a code back into
 * its state.
 */
package com.zenlaro.portal.scripting.se.order;

public enum SEOrderStatus {
	UNKNOWN(0), CREATED(1), QUEUED(2), GENERATING(3), FINISHED(4), CANCELLED(5);

	private int _type;

	private SEOrderStatus(int type) {
		this._type = type;
	}

	public int getType() {
		return this._type;
	}

	/**
	 * Codes outside 0 to 5 yield null rather than UNKNOWN.
	 */
	public static SEOrderStatus getType(int type) {
		switch (type) {
		case 0:
			return UNKNOWN;
		case 1:
			return CREATED;
		case 2:
			return QUEUED;
		case 3:
			return GENERATING;
		case 4:
			return FINISHED;
		case 5:
			return CANCELLED;
		default:
			return null;
		}

	}
}
