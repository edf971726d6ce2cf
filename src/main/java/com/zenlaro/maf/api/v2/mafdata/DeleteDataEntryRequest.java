/*
 * Carries a store system ID and a data ID as raw bytes on top of the ManagerRequest fields, bound
 * from JSON with unknown properties ignored.
 */
package com.zenlaro.maf.api.v2.mafdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DeleteDataEntryRequest extends ManagerRequest
{
	private long storeSystemId;
	private byte[] dataId;

	public long getStoreSystemId() {
		return storeSystemId;
	}

	public void setStoreSystemId(long storeSystemId)
	{
		this.storeSystemId = storeSystemId;
	}

	public byte[] getDataId()
	{
		return dataId;
	}

	public void setDataId(byte[] dataId)
	{
		this.dataId = dataId;
	}
}
