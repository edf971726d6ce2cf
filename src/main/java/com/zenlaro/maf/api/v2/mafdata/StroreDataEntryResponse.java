/*
 * Response carrying a data id as a byte array; the setter stores the reference and the getter
 * returns it unchanged.
 */
package com.zenlaro.maf.api.v2.mafdata;

import com.zenlaro.maf.api.v2.ManagerResponse;

public class StroreDataEntryResponse extends ManagerResponse
{
	private byte[] dataId;
	
	public void setDataId(byte[] dataId) {
		this.dataId = dataId;
	}

	public byte[] getDataId(){
		return dataId;
	}
}
