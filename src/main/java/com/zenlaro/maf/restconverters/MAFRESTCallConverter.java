/*
 * Contract for REST payload converters: a type name, a MIME type, and conversion between bytes and
 * objects in both directions using a named charset.
 */
package com.zenlaro.maf.restconverters;

public interface MAFRESTCallConverter {

	public String getType();
	
	public String getMimeType();
	
	public Object deserialize(byte[] data, String charsetname) throws Exception;
	
	public byte[] serialize(Object obj, String charsetname) throws Exception;
	
}
