// Replaces com.movilitas.spring3utils.util.ZenlaroRandomGenerator of the maker's spring3utils library: the clock
// (milliseconds) and the source of random numbers, random UUIDs and version-1 time UUIDs.
package com.movilitas.spring3utils.util;

import com.datastax.driver.core.utils.UUIDs;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

public class ZenlaroRandomGenerator {

	private final Random _random = new SecureRandom();

	public ZenlaroRandomGenerator() {
	}

	/**
	 * @return the current time in ms since the epoch
	 */
	public long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * @return the current time in ms since the epoch, for measuring and time-stamping
	 */
	public long currentTimePoll() {
		return System.currentTimeMillis();
	}

	/**
	 * @return whether values may be random (and measured) rather than fixed
	 */
	public boolean allowRandom() {
		return true;
	}

	/**
	 * @return a random (version 4) UUID
	 */
	public UUID getUUID() {
		return UUID.randomUUID();
	}

	/**
	 * @return a new version-1 (time) UUID of the current time
	 */
	public UUID getTimeUUID() {
		return UUIDs.timeBased();
	}

	/**
	 * @param time ms since the epoch
	 * @return a new version-1 (time) UUID of the given time, with random clock sequence and node
	 */
	public UUID getTimeUUID(long time) {
		long lsb = (_random.nextLong() & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L;
		return new UUID(UUIDs.startOf(time).getMostSignificantBits(), lsb);
	}

	/**
	 * @return a random int, never negative
	 */
	public int nextIntBl() {
		return _random.nextInt() & Integer.MAX_VALUE;
	}
}
