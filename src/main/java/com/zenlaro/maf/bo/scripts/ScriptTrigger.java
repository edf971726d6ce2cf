/*
 * Maps script triggers to numeric codes, short names and an event flag, with a table filled at
 * class load turning codes back into constants.
 */
package com.zenlaro.maf.bo.scripts;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines all possible triggers for a custom script.
 */
public enum ScriptTrigger
{
	MOVELET_CREATED(10, "MOV_CR", true),
	MOVELET_ASSIGNED(11, "MOV_ASGN", true),
	MOVELET_UNASSIGNED(12, "MOV_UNA", true),
	MOVELET_SYNCED(13, "MOV_SYN", true),
	MOVELET_ACKNOWLEDGED(14, "MOV_ACK", true),
	MOVELET_DELETED(15, "MOV_DEL", true),
	REPLY_RECEIVED(20, "RPL_RCV", true),
	DATACONTAINER_RECEIVED(21, "DC_RCV", true),
	ONLINECONTAINER_RECEIVED(22, "ON_RCV", true),
	ONLINECONTAINER_RESPONDED(23, "ON_RSP", true),
	MASTERDATA_RECEIVED(30, "MD_RCV", true),
	MASTERDATA_DELETED(31, "MD_DEL", true),
	PARTICIPANT_CONFIG(40, "PA_CONF", true),
	CONTAINER_RECEIVED(50, "CO_RCV", true),
	/**
	 * Only this and UNKNOWN are not event triggers.
	 */
	SCHEDULED_SCRIPT(60, "SCHED", false),
	UNKNOWN(999, "UNKW", false);

	private final int _value;
	private final boolean eventTrigger;
	private final String shortName;

	/**
	 * A repeated code would let the later constant replace the earlier here.
	 */
	private static final Map<Integer, ScriptTrigger> ALL_VALUES = new HashMap<>();

	/**
	 * Enum constants are created before this runs, so values() is complete.
	 */
	static
	{
		for (final ScriptTrigger val : values())
		{
			ALL_VALUES.put(val._value, val);
		}
	}

	/**
	 * Instantiates a ScriptTrigger.
	 */
	private ScriptTrigger(int value_, String shortName_, boolean isEventTrigger_)
	{
		_value = value_;
		eventTrigger = isEventTrigger_;
		shortName = shortName_;
	}

	public int getIntValue()
	{
		return _value;
	}

	/**
	 * Yields null, not UNKNOWN, for an unmapped code such as 16 or for null.
	 */
	public static ScriptTrigger getEnum(final Integer intValue)
	{
		return ALL_VALUES.get(intValue);
	}

	public boolean isEventTrigger()
	{
		return eventTrigger;
	}

	public String getShortName()
	{
		return shortName;
	}

}
