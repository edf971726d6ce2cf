/*
 * Generates random UUID strings as serials, handling sequential requests the same way and ignoring
 * the requested length.
 */
package com.zenlaro.portal.scripting.se.generator;

import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class UUIDType4SerialGenerator extends GenericSerialGenerator
{
	protected UUIDType4SerialGenerator(ZenlaroRandomGenerator rng, SerialConfig config)
	{
		super(rng, config);
	}

	public Set<String> generate()
	{
		return generateRandom();
	}

	@Override
	protected Set<String> generateRandom()
	{
		Set<String> serials = new HashSet<String>();

		// Draws until the set holds the configured number of distinct values; a repeated UUID is
		// absorbed by the set and causes another draw, and a zero or negative amount returns an
		// empty set.
		while (serials.size() < getConfig().getAmount())
			serials.add(getRandomSerial(0));

		return serials;
	}

	@Override
	protected Set<String> generateSequential()
	{
		return generateRandom();
	}

	@Override
	public String getBase()
	{
		return "";
	}

	@Override
	public int getRadix()
	{
		return 0;
	}

	@Override
	protected String getRandomSerial(int length)
	{
		UUID uuid = getRng().getUUID();

		return uuid.toString();
	}
}
