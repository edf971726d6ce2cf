package com.zenlaro.maf.bl.impl;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bl.MAFMasterdataAttributeService;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.callback.MDSCallbackManager;

import org.apache.commons.lang3.StringUtils;

/**
 * Masterdata attributes are stored per pool id; their groups carry the pool name as prefix
 * ("pool|group"), so that equal group names of different pools do not mix.
 */
public class MAFMasterdataAttributeServiceImpl implements MAFMasterdataAttributeService {

	/** Separator between pool name and group; pool names must not contain it. */
	public static final String POOL_GROUP_SEPARATOR = "|";

	private final MDSCallbackManager _mdsCallback;

	public MAFMasterdataAttributeServiceImpl(final MDSCallbackManager mdsCallback) {
		_mdsCallback = mdsCallback;
	}

	/**
	 * Requires a pool name and fills in the pool id from the host when it is unknown (-1). The given key
	 * itself is completed and returned.
	 */
	@Override
	public MAFMasterdataKey validateMAFMasterdataKey(final MAFMasterdataKey key) throws ZenlaroManagerException {
		if (key == null) {
			throw new ZenlaroManagerException("No masterdata key provided.");
		}
		if (StringUtils.isEmpty(key.getPoolName())) {
			throw new ZenlaroManagerException("Masterdata key " + key + " has no pool name.");
		}
		if (key.getPoolID() == -1) {
			final long poolID;
			try {
				poolID = _mdsCallback.lookupMasterdataPoolObject(key.getSystemId(), key.getPoolName(), false);
			} catch (final Exception e) {
				throw new ZenlaroManagerException("Could not look up masterdata pool " + key.getPoolName()
						+ " of system " + key.getSystemId(), e);
			}
			if (poolID < 0) {
				throw new ZenlaroManagerException("Unknown masterdata pool " + key.getPoolName() + " of system "
						+ key.getSystemId());
			}
			key.setPoolID(poolID);
		}
		return key;
	}

	@Override
	public String removePoolNameFromAttributeGroup(final String groupConcatWithPoolName) throws ZenlaroManagerException {
		final int index = groupConcatWithPoolName == null ? -1 : groupConcatWithPoolName.indexOf(POOL_GROUP_SEPARATOR);
		if (index < 0) {
			throw new ZenlaroManagerException("Attribute group " + groupConcatWithPoolName + " carries no pool name.");
		}
		return groupConcatWithPoolName.substring(index + POOL_GROUP_SEPARATOR.length());
	}

	/** Called as (pool name, group): returns "pool|group". */
	@Override
	public String addPoolNameToAttributeGroup(final String poolName, final String group) throws ZenlaroManagerException {
		if (StringUtils.isEmpty(poolName) || poolName.contains(POOL_GROUP_SEPARATOR)) {
			throw new ZenlaroManagerException("Invalid masterdata pool name " + poolName + " for attribute group " + group);
		}
		if (group == null) {
			throw new ZenlaroManagerException("No attribute group provided for masterdata pool " + poolName);
		}
		return poolName + POOL_GROUP_SEPARATOR + group;
	}
}
