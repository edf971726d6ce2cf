/*
 * Lists shipment states numbered 0 to 6 in declaration order. A map filled once when the enum
 * loads looks them up by number or by numeric text.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public enum DSDShipmentStatus {
	CREATED					(0), 
	DRIVER_AUTHENTICATED	(1), 
	CHECKEDOUT  			(2),
	BACKINPLANT		    	(3), 
	CHECKEDIN            	(4),
	SETTLEDIFFERENCE    	(5),
	SETTLED					(6);

	private static final Map<Integer, DSDShipmentStatus> MAP = new HashMap<>();
	
	private int	value;
	
	static {
		for (DSDShipmentStatus type : values()) {
			MAP.put(type.value, type);
		}
	}

	/**
	 * Returns null for numbers outside 0 to 6, such as 7.
	 */
	public static DSDShipmentStatus forValue(int value) {
		return MAP.get(value);
	}
	
	/*
	 * Parses the string as a number; returns null when the
	 * string is not a number.
	 */
	public static DSDShipmentStatus forValue(String value){
		// A null string also ends in the catch, since Integer.parseInt(null) throws
		// NumberFormatException.
		try{
			return MAP.get(Integer.parseInt(value));
		}
		catch (NumberFormatException nfex){
			return null;
		}
	}

	DSDShipmentStatus() {	
	}
	
	DSDShipmentStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
