/*
 * Strips prefix, suffix and checksum from serials and tests sets of them for character class and
 * arithmetic sequence. cleanSerials drives the stripping: removeAffixes cuts the suffix and then
 * the prefix, and removeChecksum splices out the checksum, all through removeSubstring, which cuts
 * by position and length without checking what the cut characters are.
 */
package com.zenlaro.portal.scripting.se.utils;

import com.zenlaro.portal.scripting.se.generator.SerialConfig;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SerializationHelper {

	/**
	 * The result is a HashSet, so serials that become equal after stripping collapse into one
	 * entry; the checksum position counts within the serial after its affixes are gone.
	 */
	public static Set<String> cleanSerials(SerialConfig config, Set<String> serials) {
		Set<String> cleanedSerials = new HashSet<String>();

		for (String serial : serials) {
			String serialWithoutAffixes = removeAffixes(serial, config.getPrefix(), config.getSuffix());
			cleanedSerials.add(serialWithoutAffixes);
		}

		cleanedSerials = removeChecksum(cleanedSerials, config.getChecksumPos(), config.getChecksumLength());
		return cleanedSerials;
	}

	/**
	 * Each of these patterns uses *, so the empty string also passes the check.
	 */
	public static boolean isAlphaNumeric(String serial) {
		Pattern pattern = Pattern.compile("[0-9a-zA-Z]*");
		Matcher matcher = pattern.matcher(serial);
		return matcher.matches();
	}

	public static boolean isHex(String serial) {
		Pattern pattern = Pattern.compile("[0-9a-fA-F]*");
		Matcher matcher = pattern.matcher(serial);
		return matcher.matches();
	}

	public static boolean isNumeric(String serial) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(serial);
		return matcher.matches();
	}

	public static boolean isSequential(Set<String> serials, int step) {
		if (serials == null) {
			return false;
		}

		if (serials.isEmpty()) {
			return true;
		}

		List<BigInteger> sortedSerials = new LinkedList<BigInteger>();

		// copy and convert
		for (String serial : serials) {
			if (!isNumeric(serial)) {
				return false;
			}
			sortedSerials.add(new BigInteger(serial));
		}

		// After sorting, element i must equal the smallest value plus i times step; with step 2,
		// {"7","3","5"} sorts to 3, 5, 7 and passes.
		Collections.sort(sortedSerials);
		BigInteger start = sortedSerials.get(0);
		BigInteger add = new BigInteger("0");
		BigInteger stepValue = new BigInteger(new Integer(step).toString());

		for (int i = 0; i < sortedSerials.size(); i++) {
			if (sortedSerials.get(i).equals(start.add(add)) == true) {
				// Ok
			} else {
				return false;
			}
			add = add.add(stepValue);
		}

		return true;
	}

	public static String removeAffixes(String serial, String prefix, String suffix) {
		// The suffix goes first because its cut is measured from the end of the current string,
		// while prefix removal always starts at index 0.
		serial = removeSuffix(serial, suffix);
		serial = removePrefix(serial, prefix);
		return serial;
	}

	public static Set<String> removeChecksum(Set<String> serials, int checksumPos, int checksumLength) {
		Set<String> serialsWithoutChecksum = new HashSet<String>();
		// A null set gives null, not an empty set.
		if (serials == null) {
			return null;
		}

		for (String key : serials) {
			String keyWithoutChecksum = removeSubstring(key, checksumPos, checksumLength);
			if (keyWithoutChecksum != null) {
				serialsWithoutChecksum.add(keyWithoutChecksum);
			}
		}

		return serialsWithoutChecksum;
	}

	protected static String removePrefix(String serial, String prefix) {
		if (serial == null) {
			return null;
		} else if (prefix == null) {
			return serial;
		}
		return removeSubstring(serial, 0, prefix.length());
	}

	protected static String removeSubstring(String serial, int substringStartPos, int substringLength) {
		if (serial == null) {
			return null;
		}

		// Start 0 drops the first substringLength characters; a start inside the string splices
		// around the cut, so ("AB12CD", 2, 2) gives "ABCD"; a start past the end returns the
		// serial unchanged.
		if (substringStartPos == 0) {
			return StringUtils.substring(serial, substringLength);
		} else if (substringStartPos <= serial.length()) {
			String front = StringUtils.substring(serial, 0, substringStartPos);
			String back = StringUtils.substring(serial, substringStartPos + substringLength);
			return new StringBuilder(front).append(back).toString();
		}

		return serial;
	}

	protected static String removeSuffix(String serial, String suffix) {
		if (serial == null) {
			return null;
		} else if (suffix == null) {
			return serial;
		}

		int suffixLength = suffix.length();
		return removeSubstring(serial, serial.length() - suffixLength, suffixLength);
	}

}
