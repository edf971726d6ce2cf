/*
 * Gives each table column kind a fixed integer code, and forType maps a code back to its kind.
 */
package com.zenlaro.maf.bo.files;

public enum TableColumnType {
	NUMERIC(0),
	STRING(1),
	FORMULA(2);

	private final int _type;

	TableColumnType(int type) {
		_type = type;
	}

	public int getType() {
		return _type;
	}

	public static TableColumnType forType(int type) {
		switch (type) {
		case 0:
			return NUMERIC;
		case 1:
			return STRING;
		case 2:
			return FORMULA;
		// Unknown codes yield null rather than an error.
		default:
			return null;
		}
	}
}
