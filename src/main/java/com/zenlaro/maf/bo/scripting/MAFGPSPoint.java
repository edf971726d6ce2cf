/*
 * Immutable GPS fix holding a device address, a timestamp, longitude and latitude as text, and an
 * arbitrary extra value, ordered by timestamp.
 */
package com.zenlaro.maf.bo.scripting;

import com.zenlaro.maf.util.gps.GPSPoint;

public class MAFGPSPoint implements GPSPoint, Comparable<MAFGPSPoint> {
	private final String _deviceAddress;
	private final Long _timestamp;
	private final String _longitude;
	private final String _latitude;
	private final Object _additionalValue;

	public MAFGPSPoint(String deviceAddress, Long timestamp, String longitude, String latitude, Object additionalValue){
		_deviceAddress = deviceAddress;
		_timestamp = timestamp;
		_longitude = longitude;
		_latitude = latitude;
		_additionalValue = additionalValue;
	}

	public String getDeviceAddress() {
		return _deviceAddress;
	}

	@Override
	public Long getTimestamp() {
		return _timestamp;
	}

	@Override
	public String getLongitude() {
		return _longitude;
	}

	@Override
	public String getLatitude() {
		return _latitude;
	}

	public Object getAdditionalValue(){
		return _additionalValue;
	}

	@Override
	public int compareTo(MAFGPSPoint o) {
		// A null timestamp on either side makes the two points compare as equal, so a null point
		// ties with both 5 and 9 even though 5 precedes 9.
		if(getTimestamp()!=null && o.getTimestamp()!=null){
			// The relational operators unbox both Longs and compare their values, and equal values
			// fall through to the final else.
			if(getTimestamp()<o.getTimestamp()){
				return -1;
			} else if(getTimestamp()>o.getTimestamp()){
				return 1;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
}
