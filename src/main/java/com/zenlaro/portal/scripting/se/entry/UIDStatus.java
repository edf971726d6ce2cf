/*
 * Enumerates the lifecycle states of a UID, each carrying a fixed integer code from 0 to 6 that
 * the two getType methods convert in both directions.
 */
package com.zenlaro.portal.scripting.se.entry;

public enum UIDStatus
{
	GENERATED(0),
	ACTIVATED(1),
	REJECTED(2),
	AWAITING_QA_RELEASE(3),
	RELEASED(4),
	DECOMMISIONED(5),
	UNKNOWN(6);

	private int _type;

	private UIDStatus(int type)
	{
		_type = type;
	}

	public int getType()
	{
		return _type;
	}

	/**
	 * Maps a stored code back to its constant; any code outside 0 to 6 yields null rather than
	 * UNKNOWN, so callers must check the result.
	 */
	public static UIDStatus getType(int type)
	{
		switch (type)
		{
			case 0:
				return GENERATED;
			case 1:
				return ACTIVATED;
			case 2:
				return REJECTED;
			case 3:
				return AWAITING_QA_RELEASE;
			case 4:
				return RELEASED;
			case 5:
				return DECOMMISIONED;
			case 6:
				return UNKNOWN;
		}

		return null;
	}

	@Override
	public String toString()
	{
		switch (_type)
		{
    		case 0:
    			return "GENERATED";
    		case 1:
    			return "ACTIVATED";
    		case 2:
    			return "REJECTED";
    		case 3:
    			return "AWAITING_QA_RELEASE";
    		case 4:
    			return "RELEASED";
    		case 5:
    			return "DECOMMISIONED";
    		case 6:
    			return "UNKNOWN";
		}

		return null;
	}
}
