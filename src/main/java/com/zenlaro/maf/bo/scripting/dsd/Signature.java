/*
 * Holds a captured signature as image bytes, a UUID string for the image and the actual driver as
 * a string, with string constants for the matching attribute keys.
 */
package com.zenlaro.maf.bo.scripting.dsd;

public class Signature {
	
	public final static String TYPE = "TYPE",
			SIGNATURE = "SIGNATURE",
			ACTUALDRIVER = "ACTUALDRIVER",
			DATA = "DATA";
	
	private byte[] _signatureImage;
	private String _signatureImageUUID;
	private String _actualDriver;
	public String getSignatureImageUUID() {
		return _signatureImageUUID;
	}
	public void setSignatureImageUUID(String _signatureImageUUID) {
		this._signatureImageUUID = _signatureImageUUID;
	}
	public byte[] getSignatureImage() {
		return _signatureImage;
	}
	public void setSignatureImage(byte[] _signatureImage) {
		this._signatureImage = _signatureImage;
	}
	public String getActualDriver() {
		return _actualDriver;
	}
	public void setActualDriver(String actualDriver) {
		_actualDriver = actualDriver;
	}

}
