package com.zenlaro.spring3utils.util;

import com.datastax.driver.core.utils.UUIDs;

import java.util.UUID;

/**
 * Time-based (version 1) UUIDs and their timestamps, as used for the keys of the unique series index.
 */
public final class UUIDGen {

	private UUIDGen() {
	}

	/**
	 * @param uuid a version 1 UUID
	 * @return the time of the UUID in ms since the epoch
	 */
	public static long getAdjustedTimestamp(UUID uuid) {
		return UUIDs.unixTimestamp(uuid);
	}

	/**
	 * @param timestamp time in ms since the epoch
	 * @return the smallest version 1 UUID of that millisecond (for range queries only, never as a key)
	 */
	public static UUID minTimeUUID(long timestamp) {
		return UUIDs.startOf(timestamp);
	}

	/**
	 * @param timestamp time in ms since the epoch
	 * @return the greatest version 1 UUID of that millisecond (for range queries only, never as a key)
	 */
	public static UUID maxTimeUUID(long timestamp) {
		return UUIDs.endOf(timestamp);
	}

}
