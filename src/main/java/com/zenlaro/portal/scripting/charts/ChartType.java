/*
 * Chart kinds with fixed integer codes; a static map built from values() turns a code, given as an
 * int or numeric string, back into its constant, yielding null for unknown codes or unparsable
 * strings.
 */
package com.zenlaro.portal.scripting.charts;

import java.util.HashMap;
import java.util.Map;

public enum ChartType {
	BAR(1),
	LINE(2),
	PIE(3),
	DETAILS_LIST(4),
	TABLE(100),
	PIVOT(200);
	
	private static final Map<Integer, ChartType> MAP = new HashMap<>();
	static {
		for(ChartType type : values()) MAP.put(type.value, type);
	}
	
	private int value;
		
	private ChartType(int value) {
		this.value = value;
	}
	private ChartType(){}
	public int getValue() { return value; }
	public static ChartType forValue(int value) { return MAP.get(value); }
	public static ChartType forValue(String value) {
		try {
			return MAP.get(Integer.parseInt(value));
		} catch(NumberFormatException e) {
			return null;
		}
	}
}
