package com.zenlaro.maf.bl;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFMasterdataKey;

/** Service for common operations on masterdata attributes. */
public interface MAFMasterdataAttributeService {
	/** Checks consistency of masterdata key and attributes. */
	MAFMasterdataKey validateMAFMasterdataKey(MAFMasterdataKey key) throws ZenlaroManagerException;

	/** Extracts the original group from the group concatenated with the pool name. */
	String removePoolNameFromAttributeGroup(String groupConcatWithPoolName) throws ZenlaroManagerException;

	/** Concatenates the pool name with the group name for the internal representation of masterdata attributes. */
	String addPoolNameToAttributeGroup(String group, String poolName) throws ZenlaroManagerException;
}
