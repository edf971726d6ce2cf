package com.zenlaro.maf.bo.files;

/**
 * A map around a GPS position to be included in the PDF document.
 */
public class MAFFileGPS implements MAFFileData {

	private final int _zoom;
	private final double _latitude;
	private final double _longitude;

	public MAFFileGPS(int zoom, double latitude, double longitude) {
		_zoom = zoom;
		_latitude = latitude;
		_longitude = longitude;
	}

	public int getZoom() {
		return _zoom;
	}

	public double getLatitude() {
		return _latitude;
	}

	public double getLongitude() {
		return _longitude;
	}
}
