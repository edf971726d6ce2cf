package com.zenlaro.maf.api.v2.mafdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;
import java.util.TreeMap;

/**
 * A data entry as the API sends it: its ID (random if none is given), the system it is stored for and its attributes.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class DataEntry
{
	private byte[] id;
	private long systemId;
	private Map<String, Object> attributes = new TreeMap<>();

	public DataEntry() {
		// Empty parameterless constructor required for JSON data binding
	}

	public byte[] getId()
	{
		return id;
	}

	public void setId(byte[] id)
	{
		this.id = id;
	}

	public long getSystemId()
	{
		return systemId;
	}

	public void setSystemId(long systemId)
	{
		this.systemId = systemId;
	}

	public Map<String, Object> getAttributes()
	{
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes)
	{
		this.attributes = attributes;
	}
}
