/*
 * Response carrying one file id string, filled in by TransformUtil.fromMAFMeta from file metadata.
 */
package com.zenlaro.maf.api.v2.mafdata;

import com.zenlaro.maf.api.v2.ManagerResponse;

public class StoreFileResponse extends ManagerResponse
{
	private String fileID;

	public void setFileID(String fileID)
	{
		this.fileID = fileID;
	}

	public String getFileID()
	{
		return fileID;
	}
}
