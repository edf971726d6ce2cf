/*
 * Produces hexadecimal serials by picking the inherited random or sequential strategy from the
 * configured serial type, using a sixteen-character digit alphabet.
 */
package com.zenlaro.portal.scripting.se.generator;

import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;

import java.util.Set;

public class HexSerialGenerator extends GenericSerialGenerator
{
	private final String BASE = "0123456789abcdef";

	protected HexSerialGenerator(ZenlaroRandomGenerator rng, SerialConfig config)
	{
		super(rng, config);
	}

	public Set<String> generate()
	{
		SerialType serialType = getConfig().getSerialType();

		// Any serial type other than the two hex values falls back to random generation.
		if (serialType.equals(SerialType.HEX_RANDOM))
			return generateRandom();

		if (serialType.equals(SerialType.HEX_SEQUENTIAL))
			return generateSequential();

		return generateRandom();
	}

	public int getRadix()
	{
		return BASE.length();
	}

	public String getBase()
	{
		return BASE;
	}
}
