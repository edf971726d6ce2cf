/*
 * Declares a serial generator's operations: producing serials, radix, configuration and internal
 * length.
 */
package com.zenlaro.portal.scripting.se.generator;

import java.util.Set;

public abstract interface SerialGenerator
{
	public Set<String> generate();

	public int getRadix();

	public SerialConfig getConfig();

	public int getInternalSerialLength();
}
