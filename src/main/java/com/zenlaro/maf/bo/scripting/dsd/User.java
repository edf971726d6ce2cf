/*
 * Declares four string key constants and no methods; each key's value equals its constant's name.
 */
package com.zenlaro.maf.bo.scripting.dsd;

public interface User {
	public static final String DEVICEADDRESS = "DEVICEADDRESS";
	public static final String NAME = "NAME";
	public static final String ID = "ID";
	public static final String CONTROLGROUPCODE = "CONTROLGROUPCODE";


}
