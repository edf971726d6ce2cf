/*
 * Decides whether a serial configuration can be fulfilled: a generator built from the config
 * supplies the radix, the internal length and the config itself. isValid requires a positive
 * length and a requested amount no larger than the serials left above the offset at the configured
 * increment.
 */
package com.zenlaro.portal.scripting.se.validator;

import com.movilitas.util.bignumber.BigInteger;
import com.zenlaro.portal.scripting.se.generator.SerialConfig;
import com.zenlaro.portal.scripting.se.generator.SerialGenerator;
import com.zenlaro.portal.scripting.se.generator.SerialGeneratorFactory;

public class GenericSerialConfigValidator implements SerialConfigValidator {

	private SerialGenerator generator;

	protected GenericSerialConfigValidator(SerialConfig config) {
		SerialGeneratorFactory factory = new SerialGeneratorFactory(null);
		this.generator = factory.getGenerator(config);
	}

	@Override
	public boolean isValid() {
		SerialConfig config = this.generator.getConfig();
		boolean valid = true;

		int internalSerialLength = this.generator.getInternalSerialLength();

		// there must be at least one serialcharacter
		valid = valid && (internalSerialLength > 0);

		// not more serialnumbers asked than can be generated
		valid = valid && (config.getAmount() <= getNumOfAvailableSerials());

		return valid;
	}

	protected int getNumOfAvailableSerials() {
		SerialConfig config = this.generator.getConfig();
		int radix = this.generator.getRadix();
		int len = this.generator.getInternalSerialLength();

		// for offsets only
		String offset = "0";
		// A null or empty offset counts as zero; any other offset is read in the generator's
		// radix, not in decimal.
		if ((config.getOffset() != null) && (config.getOffset().isEmpty() == false)) {
			offset = config.getOffset();
		}

		// maximum
		java.math.BigInteger totalNumOfSerials = java.math.BigInteger.valueOf(radix).pow(len);
		// Example: radix 16 and length 2 give 256 combinations, so the largest serial is 255;
		// offset "10" (16) leaves 239, and increment 2 yields 119.
		BigInteger maxSerial = new BigInteger(totalNumOfSerials.subtract(java.math.BigInteger.ONE).toString(10), 10);

		BigInteger offsetVal = new BigInteger(offset, radix);

		// subtract offset
		BigInteger numOfLeftSerials = maxSerial.subtract(offsetVal);

		// divide by increment
		numOfLeftSerials = numOfLeftSerials.divide(new BigInteger(String.valueOf(config.getIncrement()), 10));

		// The min and max calls bound the count to the int range, so a count above
		// Integer.MAX_VALUE comes back as Integer.MAX_VALUE.
		return numOfLeftSerials.min(java.math.BigInteger.valueOf(Integer.MAX_VALUE))
				.max(java.math.BigInteger.valueOf(Integer.MIN_VALUE)).intValue();
	}

}
