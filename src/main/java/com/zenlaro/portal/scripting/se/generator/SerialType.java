/*
 * Lists serial formats with integer codes grouped by tens: 0s numeric, 10s hex, 20s alphanumeric,
 * 30s UUID, where the ones digit selects sequential or random, or the UUID version.
 */
package com.zenlaro.portal.scripting.se.generator;

public enum SerialType
{
	NUMERIC_SEQUENTIAL(0),
	NUMERIC_RANDOM(1),
	HEX_SEQUENTIAL(10),
	HEX_RANDOM(11),
	ALPHA_NUMERIC_SEQUENTIAL(20),
	ALPHA_NUMERIC_RANDOM(21),
	UUID_TYPE1(30),
	UUID_TYPE4(31);

	private int _type;

	private SerialType(int type)
	{
		_type = type;
	}

	public int getType()
	{
		return _type;
	}

	/**
	 * Unlisted codes such as 2 or 12 return null.
	 */
	public static SerialType getType(int type)
	{
		switch (type)
		{
    		case 0:
    			return NUMERIC_SEQUENTIAL;
    		case 1:
    			return NUMERIC_RANDOM;
    		case 10:
    			return HEX_SEQUENTIAL;
    		case 11:
    			return HEX_RANDOM;
    		case 20:
    			return ALPHA_NUMERIC_SEQUENTIAL;
    		case 21:
    			return ALPHA_NUMERIC_RANDOM;
    		case 30:
    			return UUID_TYPE1;
    		case 31:
    			return UUID_TYPE4;
		}

		return null;
	}
}
