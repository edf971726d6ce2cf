/*
 * Base for the hierarchy managers. It loads a system's configuration from its indexed data entry
 * and caches the result per system ID. loadTNTConfig checks the cache first, then reads the
 * configuration entry and copies its attributes into a TNTConfig.
 */
package com.zenlaro.portal.scripting.tnt;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.bo.TNTConfig;
import com.zenlaro.portal.scripting.impl.AbstractMAFManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class AbstractTNTManager extends AbstractMAFManager {

	/**
	 * The script or bundled masterdata pool, that should be used to enrich the node hierarchy data for responses
	 */
	public static final String HIERARCHY_DETAIL_SCRIPT = "HIERARCHY_DETAIL_SCRIPT";

	/**
	 * The name of the masterdata pool used in the {@link #HIERARCHY_DETAIL_SCRIPT}
	 */
	public static final String HIERARCHY_DETAIL_MASTERDATA_POOL = "HIERARCHY_DETAIL_MASTERDATA_POOL";

	/**
	 * The system the masterdata pool is bundled into
	 */
	public static final String HIERARCHY_DETAIL_MASTERDATA_SYSTEM = "HIERARCHY_DETAIL_MASTERDATA_SYSTEM";


	/**
	 * The name of Java script implementing {@link MobileResponse}
	 */
	public static final String RESPONSE_SCRIPT = "RESPONSE_SCRIPT";


	/**
	 * Keyed by system ID and holds at most 50 configs, each dropped 30 minutes after it is
	 * written. Values are soft, so memory pressure can clear them earlier.
	 */
	protected final Cache<Long, TNTConfig> _configCache;

	public AbstractTNTManager() {
		// No cache is built here; only the context constructor creates the one that loadTNTConfig
		// reads.
		_configCache = null;
	}

	public AbstractTNTManager(MAFContext context) {
		super(context);

		_configCache = CacheBuilder.newBuilder()
				.maximumSize(50)
				.expireAfterWrite(30, TimeUnit.MINUTES)
				.softValues()
				.build();
	}

	public TNTConfig loadTNTConfig() throws Exception {
		TNTConfig cachedConfig = _configCache.getIfPresent(_context.getSystemID());

		if (cachedConfig != null) {
			return cachedConfig;
		}

		// On a cache miss, a config holding only the system ID is built. If no configuration index
		// exists it stays that way and is still cached, so a configuration stored later may not be
		// seen until the cached one expires or is cleared.
		TNTConfig ret = new TNTConfig();

		ret.setSystemID(_context.getSystemID());

		MAFDiscreteIndexEntryBO bo = loadDiscreteIndex(Long.toString(_context.getSystemID()), "CONF_INDEX");

		if (bo != null) {
			MAFDataEntryBO de = loadLinkedDataEntry(bo);

			ret.setID((UUID) ByteConverter.toObject(de.getID()));
			ret.setLiveTTL((Integer) de.getAttribute("CONF_TTL_LIVE"));
			ret.setTotalTTL((Integer) de.getAttribute("CONF_TTL_TOTAL"));
			ret.setUsedIndexes((Set<Short>) de.getAttribute("CONF_USED_INDEXES"));
			ret.setBucketSize((Long) de.getAttribute("CONF_BUCKET_SIZE"));
			// A missing index counter reads as 0; the other attributes are cast as stored and may
			// be null.
			ret.setIndixCounter(de.getAttribute("TNT_CONF_INDEX_COUNTER") == null ? 0 : (Long) de.getAttribute("TNT_CONF_INDEX_COUNTER"));
			ret.setOrigins((List<String>) de.getAttribute("ORIGINS"));

			Map<String, Object> simpleConfig = (Map<String, Object>) de.getAttribute("TNT_SIMPLE_CONFIG");

			// The simple config map is optional; without it, the detail script, masterdata pool,
			// masterdata system and response script stay unset.
			if (simpleConfig != null) {
				ret.setHierarchyDetailScriptName((String) simpleConfig.get(HIERARCHY_DETAIL_SCRIPT));
				ret.setUsedMasterdataPool((String) simpleConfig.get(HIERARCHY_DETAIL_MASTERDATA_POOL));
				ret.setUsedMasterdataSystem((Long) simpleConfig.get(HIERARCHY_DETAIL_MASTERDATA_SYSTEM));
				ret.setResponseScriptName((String) simpleConfig.get(RESPONSE_SCRIPT));
			}

		}

		_configCache.put(_context.getSystemID(), ret);

		return ret;
	}
}
