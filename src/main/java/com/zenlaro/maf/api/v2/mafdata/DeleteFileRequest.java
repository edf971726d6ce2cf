/*
 * Request holding a long store system id and a file UUID string, each in a private field with a
 * plain getter and setter.
 */
package com.zenlaro.maf.api.v2.mafdata;

import com.zenlaro.maf.api.v2.ManagerRequest;

public class DeleteFileRequest extends ManagerRequest
{
	private long storeSystemId;
	private String fileUUID;

	public long getStoreSystemId() {
		return storeSystemId;
	}

	public void setStoreSystemId(long storeSystemId)
	{
		this.storeSystemId = storeSystemId;
	}

	public String getFileUUID()
	{
		return fileUUID;
	}

	public void setFileUUID(String fileUUID)
	{
		this.fileUUID = fileUUID;
	}
}
