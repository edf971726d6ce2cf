/*
 * Builds sets of distinct serial strings for subclasses that supply the character set and radix.
 * The constructor fixes the inner length once: the configured total minus the prefix, suffix and
 * checksum lengths. Each raw value, whether random or counted up from an offset, then passes
 * through completeSerial, which pads it, inserts the checksum and wraps it in prefix and suffix.
 * Results are collected in a HashSet, so duplicates drop out and order is not kept.
 */
package com.zenlaro.portal.scripting.se.generator;

import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.portal.scripting.se.utils.ChecksumCalculator;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public abstract class GenericSerialGenerator implements SerialGenerator
{
	private final ZenlaroRandomGenerator rng;
	private final SerialConfig config;
	private final int internalSerialLength;

	public GenericSerialGenerator(ZenlaroRandomGenerator rng, SerialConfig config)
	{
		this.rng = rng;
		this.config = config;
		// Must run after config is assigned, because the calculation reads it through getConfig().
		this.internalSerialLength = determineInternalSerialLength();
	}

	protected String addAffixes(String serial)
	{
		SerialConfig config = getConfig();
		String prefix = config.getPrefix();
		String suffix = config.getSuffix();

		StringBuilder sb = new StringBuilder();

		if (prefix != null)
			sb.append(prefix);

		sb.append(serial);

		if (suffix != null)
			sb.append(suffix);

		return sb.toString();
	}

	protected String addChecksum(String serial)
	{
		SerialConfig config = getConfig();
		int checksumPos = config.getChecksumPos();
		String checksum = "";

		switch (config.getChecksumType())
		{
			case SerialConfig.CHECKSUM_TYPE_SIMPLE:
				checksum = ChecksumCalculator.getSimple(getRadix(), config.getChecksumLength(), serial);
				// The simple checksum is left-padded to its configured length with the base's
				// first character, which is '0' for both digit-based bases.
				checksum = StringUtils.leftPad(checksum, config.getChecksumLength(), getBase().toCharArray()[0]);

				break;
			case SerialConfig.CHECKSUM_TYPE_UPCA:
				checksum = ChecksumCalculator.getUPCA(getRadix(), serial);

				break;
		}

		StringBuilder sb = new StringBuilder();

		// With position 0 the checksum goes in front; a position past the end makes both substring
		// calls clamp, so it lands at the end. For CHECKSUM_TYPE_NONE the checksum is empty and
		// the serial comes back unchanged.
		if (checksumPos > 0)
		{
			String front = StringUtils.substring(serial, 0, checksumPos);
			sb.append(front);
		}

		sb.append(checksum);

		String back = StringUtils.substring(serial, checksumPos);
		sb.append(back);

		return sb.toString();
	}

	/**
	 * Example: total length 12, prefix "AB", simple checksum of length 2 and position 3 give an
	 * inner length of 8; "1F" pads to "0000001F", becomes "000" + checksum + "0001F", then "AB" is
	 * prepended, 12 characters in all.
	 */
	protected String completeSerial(String serial)
	{
		serial = StringUtils.leftPad(serial, internalSerialLength, getConfig().getPadding());
		serial = addChecksum(serial);
		serial = addAffixes(serial);

		return serial;
	}

	protected int determineInternalSerialLength()
	{
		SerialConfig config = getConfig();

		String prefix = config.getPrefix();
		String suffix = config.getSuffix();

		int length = config.getLength();

		if (prefix != null)
			length = length - prefix.length();

		if (suffix != null)
			length = length - suffix.length();

		length = length - getChecksumLength();

		return length;
	}

	public abstract Set<String> generate();

	protected Set<String> generateRandom()
	{
		Set<String> serials = new HashSet<String>();

		// Duplicates are dropped by the set, so drawing continues until amount distinct serials
		// exist.
		while (serials.size() < getConfig().getAmount())
		{
			String serial = getRandomSerial(internalSerialLength);
			serial = completeSerial(serial);

			serials.add(serial);
		}

		return serials;
	}

	protected Set<String> generateSequential()
	{
		int increment = getConfig().getIncrement();
		String offset = getConfig().getOffset();

		BigInteger incrementVal = new BigInteger(new Integer(increment).toString(), 10);
		Set<String> serials = new HashSet<String>();
		BigInteger serialVal = StringUtils.isBlank(offset) ? new BigInteger("0", getRadix()) : new BigInteger(offset, getRadix());

		SerialConfig config = getConfig();

		while (serials.size() < config.getAmount())
		{
			serialVal = serialVal.add(incrementVal);
			// BigInteger prints letter digits in lowercase, so they are raised to match the
			// uppercase base.
			String serial = serialVal.toString(getRadix()).toUpperCase(Locale.ROOT);

			// Counting stops once a value outgrows the inner length, so fewer than amount serials
			// may come back; with radix 10, offset "98", increment 1 and inner length 2, only "99"
			// is produced.
			if (serial.length() > getInternalSerialLength())
				break;

			serial = completeSerial(serial);
			serials.add(serial);
		}

		return serials;
	}

	public abstract String getBase();

	private int getChecksumLength()
	{
		SerialConfig config = getConfig();

		switch (config.getChecksumType())
		{
			case SerialConfig.CHECKSUM_TYPE_SIMPLE:
				return config.getChecksumLength();
			case SerialConfig.CHECKSUM_TYPE_NONE:
				return 0;
			case SerialConfig.CHECKSUM_TYPE_UPCA:
				return 1;
		}

		return config.getChecksumLength();
	}

	public SerialConfig getConfig()
	{
		return config;
	}

	public int getInternalSerialLength()
	{
		return internalSerialLength;
	}

	protected String getRandomSerial(int length)
	{
		char[] chars = getBase().toCharArray();
		char[] serial = new char[length];

		for (int i = serial.length - 1; i >= 0; i--)
		{
			int nextInt = Math.abs(getRng().nextIntBl());
			serial[i] = chars[nextInt % getRadix()];
		}

		return new String(serial);
	}

	public ZenlaroRandomGenerator getRng()
	{
		return rng;
	}
}
