/*
 * Computes checksum strings from serials whose characters are read as digits in a given radix,
 * either by repeated digit summing or by UPC-A style weighting.
 */
package com.zenlaro.portal.scripting.se.utils;

import java.math.BigInteger;

public class ChecksumCalculator {

	/**
	 * The do-while sums at least once, then repeats until the result fits checksumLength: with
	 * radix 10, length 1 and "987", the first pass gives "24", the second gives "6".
	 */
	public static String getSimple(int radix, int checksumLength, String serial) {

		String checksum = new String(serial);

		do {
			int sum = 0;
			for (int pos = 0; pos < checksum.length(); pos++) {
				sum += getIntValueAt(checksum, pos, radix);
			}
			BigInteger sumAsBigInt = new BigInteger(String.valueOf(sum), 10);
			checksum = sumAsBigInt.toString(radix);

		} while (checksum.length() > checksumLength);

		return checksum;
	}

	public static String getUPCA(int radix, String serial) {
		int checksum = 0;

		for (int i = 0; i < serial.length(); i++) {

			// Even indices weigh 3 and odd ones 1; with radix 10, "12" gives 3 + 2 = 5, which is
			// complemented to 10 - 5 = 5.
			if (i % 2 == 0) {
				checksum += (3 * getIntValueAt(serial, i, radix));
			} else {
				checksum += getIntValueAt(serial, i, radix);
			}
		}

		checksum = checksum % radix;

		if (checksum != 0) {
			checksum = radix - checksum;
		}

		BigInteger checksumAsBigInt = new BigInteger(String.valueOf(checksum));
		return checksumAsBigInt.toString(radix);
	}

	private static int getIntValueAt(String serial, int pos, int radix) {
		return Integer.parseInt(serial.charAt(pos) + "", radix);
	}

}
