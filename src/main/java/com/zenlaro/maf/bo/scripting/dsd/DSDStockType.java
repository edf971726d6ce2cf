/*
 * Lists stock categories numbered 0 to 5, looked up by number or numeric text through a map built
 * when the enum loads; for example, 2 gives FREE.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public enum DSDStockType {
	GUARANTEED				(0), 
	RESERVED				(1),
	FREE					(2), 
	RETURNED_SELLABLE		(3),
	RETURNED_NON_SELLABLE	(4),
	DAMAGED					(5)
	;
	private static final Map<Integer, DSDStockType> MAP = new HashMap<>();
	
	private int	value;
	
	static {
		for (DSDStockType type : values()) {
			MAP.put(type.value, type);
		}
	}

	/**
	 * Numbers without a constant, such as 6 or -1, give null.
	 */
	public static DSDStockType forValue(int value) {
		return MAP.get(value);
	}
	
	/*
	 * Parses the string as a number; returns null when the
	 * string is not a number.
	 */
	public static DSDStockType forValue(String value){
		try{
			return MAP.get(Integer.parseInt(value));
		}
		catch (NumberFormatException nfex){
			return null;
		}
	}

	DSDStockType() {	
	}
	
	DSDStockType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
