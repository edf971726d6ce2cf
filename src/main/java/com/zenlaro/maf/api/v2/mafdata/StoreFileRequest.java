/*
 * Carries a file's bytes with content type and filename, the store system ID and a ttl on top of
 * the ManagerRequest fields; unknown JSON properties are ignored instead of failing the binding.
 */
package com.zenlaro.maf.api.v2.mafdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StoreFileRequest extends ManagerRequest
{
	private long storeSystemId;
	private String contentType;
	private String filename;
	private byte[] data;
	/**
	 * As a primitive int, a ttl missing from the request binds as 0.
	 */
	private int ttl;

	public long getStoreSystemId() {
		return storeSystemId;
	}

	public void setStoreSystemId(long storeSystemId)
	{
		this.storeSystemId = storeSystemId;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public int getTtl() {
		return ttl;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}
}
