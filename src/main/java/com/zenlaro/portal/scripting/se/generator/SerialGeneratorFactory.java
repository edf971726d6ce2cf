/*
 * Chooses a serial generator implementation from a configuration's serial type, passing the one
 * random source given at construction to every generator it builds.
 */
package com.zenlaro.portal.scripting.se.generator;

import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;

public class SerialGeneratorFactory
{
	private ZenlaroRandomGenerator rng;

	public SerialGeneratorFactory(ZenlaroRandomGenerator rng)
	{
		this.rng = rng;
	}

	public SerialGenerator getGenerator(SerialConfig config)
	{
		SerialGenerator generator = null;
		SerialType serialType = config.getSerialType();

		// A null serial type throws NullPointerException here, and any type not listed reaches the
		// default alphanumeric generator; for example, HEX_SEQUENTIAL builds a HexSerialGenerator.
		switch (serialType)
		{
    		case HEX_RANDOM:
    		case HEX_SEQUENTIAL:
    			generator = new HexSerialGenerator(rng, config);

    			break;
    		case NUMERIC_RANDOM:
    		case NUMERIC_SEQUENTIAL:
    			generator = new NumericSerialGenerator(rng, config);

    			break;
    		case UUID_TYPE1:
    			generator = new UUIDType1SerialGenerator(rng, config);

    			break;
    		case UUID_TYPE4:
    			generator = new UUIDType4SerialGenerator(rng, config);

    			break;
    		case ALPHA_NUMERIC_RANDOM:
    		case ALPHA_NUMERIC_SEQUENTIAL:
    		default:
    			generator = new AlphaNumericSerialGenerator(rng, config);

    			break;
		}

		return generator;
	}
}
