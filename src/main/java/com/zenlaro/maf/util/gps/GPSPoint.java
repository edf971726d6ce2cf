/*
 * Gives read access to a timestamp and to coordinates held as strings.
 */
package com.zenlaro.maf.util.gps;

public interface GPSPoint {
	public Long getTimestamp();

	public String getLongitude();

	public String getLatitude();
}
