/*
 * Holds the settings that drive serial generation: how many serials, their total length, prefix
 * and suffix, padding character, sequential offset and increment, and checksum type, length and
 * position. The nested Builder gathers values through chained setters, and build() copies them
 * into a new config, normalising a few of them; the plain setters remain open for direct mutation.
 */
package com.zenlaro.portal.scripting.se.generator;

public class SerialConfig
{
	/**
	 * Checksum type codes; the generator reserves 0 characters, the configured length, or 1
	 * character for them respectively.
	 */
	public static final byte CHECKSUM_TYPE_NONE = 0;
	public static final byte CHECKSUM_TYPE_SIMPLE = 1;
	public static final byte CHECKSUM_TYPE_UPCA = 2;

	public static class Builder
	{
		private int amount;
		private byte checksumType;
		private int checksumPos;
		private int checksumLength;
		/**
		 * Starts at 1 so a builder without setIncrement counts up one step at a time.
		 */
		private Integer increment = 1;
		private int length;
		private String offset;
		private String padding;
		private String prefix;
		private SerialType serialType;
		private String suffix;

		public SerialConfig build()
		{
			SerialConfig config = new SerialConfig();
			config.setAmount(amount);
			config.setLength(length);
			config.setOffset(offset);
			// A null padding is skipped so the config keeps its default "0".
			if (padding != null) config.setPadding(padding);
			config.setPrefix(prefix);
			config.setSuffix(suffix);
			config.setChecksumPos(checksumPos);
			config.setChecksumType(checksumType);

			// The checksum length is forced to 1 for CHECKSUM_TYPE_UPCA and to 0 for none or an
			// unknown type, so only the simple type honours setChecksumLength.
			if (checksumType == CHECKSUM_TYPE_SIMPLE)
				config.setChecksumLength(checksumLength);

			else if (checksumType == CHECKSUM_TYPE_UPCA)
				config.setChecksumLength(1);

			else
				config.setChecksumLength(0);

			if (increment == null)
				config.setIncrement(1);
			else
				config.setIncrement(increment);

			// Without a serial type the config defaults to NUMERIC_RANDOM.
			if (serialType == null)
				config.setSerialType(SerialType.NUMERIC_RANDOM);
			else
				config.setSerialType(serialType);

			return config;
		}

		public Builder setAmount(int amount)
		{
			this.amount = amount;
			return this;
		}

		public Builder setChecksumLength(int length)
		{
			this.checksumLength = length;
			return this;
		}

		public Builder setChecksumPos(int pos)
		{
			this.checksumPos = pos;
			return this;
		}

		public Builder setChecksumType(byte type)
		{
			this.checksumType = type;
			return this;
		}

		public Builder setIncrement(int increment)
		{
			this.increment = increment;
			return this;
		}

		public Builder setLength(int length)
		{
			this.length = length;
			return this;
		}

		public Builder setOffset(String offset)
		{
			this.offset = offset;
			return this;
		}

		public Builder setPadding(String padding)
		{
			this.padding = padding;
			return this;
		}

		public Builder setPrefix(String prefix)
		{
			this.prefix = prefix;
			return this;
		}

		public Builder setSerialType(SerialType type)
		{
			this.serialType = type;
			return this;
		}

		public Builder setSuffix(String suffix)
		{
			this.suffix = suffix;
			return this;
		}
	}
	/**
	 * amount is the number of distinct serials requested; length is the full serial length
	 * including prefix, suffix and checksum.
	 */
	private int amount;
	private int length;
	private int increment = 1;
	/**
	 * The offset is parsed in the generator's radix, and the first sequential value is offset plus
	 * increment.
	 */
	private String offset;
	private String padding = "0";
	private String prefix;
	private SerialType serialType;
	private String suffix;
	private byte checksumType;
	/**
	 * Index within the padded inner serial where the checksum is inserted.
	 */
	private int checksumPos;
	private int checksumLength;

	public int getAmount()
	{
		return amount;
	}

	public int getChecksumLength()
	{
		return checksumLength;
	}

	public int getChecksumPos()
	{
		return checksumPos;
	}

	public byte getChecksumType()
	{
		return checksumType;
	}

	public int getIncrement()
	{
		return increment;
	}

	public int getLength()
	{
		return length;
	}

	public String getOffset()
	{
		return offset;
	}

	public String getPadding()
	{
		return padding;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public SerialType getSerialType()
	{
		return serialType;
	}

	public String getSuffix()
	{
		return suffix;
	}

	/**
	 * Generators compute their inner length once when constructed, so changing length, affix or
	 * checksum settings through these setters afterwards is not reflected in it.
	 */
	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public void setChecksumLength(int checksumLength)
	{
		this.checksumLength = checksumLength;
	}

	public void setChecksumPos(int checksumPos)
	{
		this.checksumPos = checksumPos;
	}

	public void setChecksumType(byte checksumType)
	{
		this.checksumType = checksumType;
	}

	public void setIncrement(int increment)
	{
		this.increment = increment;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public void setOffset(String offset)
	{
		this.offset = offset;
	}

	public void setPadding(String padding)
	{
		this.padding = padding;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void setSerialType(SerialType serialType)
	{
		this.serialType = serialType;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}
}
