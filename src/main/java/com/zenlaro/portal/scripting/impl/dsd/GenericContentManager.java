/*
 * Reads and writes masterdata for the portal's scripting layer through the lifecycle and attribute
 * gateways taken from a MAFContext, and forwards replication containers. Region queries first
 * collect keys level by level through attribute searches, paging across levels with an offset and
 * limit, and then load each entry and optionally filter it with a MAFSearcher. Pool listing pages
 * across groups with one running counter. The private key walk and getEntriesForRegion change the
 * offset, search and limit on the MAFRequest they are given, so callers should not expect the
 * request to come back unchanged.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.serverutils.util.collections.PagingList;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.util.StringUtils;
import com.zenlaro.distribution.remote.thrift.InvalidOperationException;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.DSDConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFAttributeGateway;
import com.zenlaro.maf.scripting.access.MAFLifecycleGateway;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.ContentManager;
import com.zenlaro.portal.scripting.search.MAFSearcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericContentManager extends AbstractDSDManager implements ContentManager {

    private static String BOD = "BOD";
    private static String MOD = "MOD";
    private static String EOD = "EOD";
    
    /**
     * Both gateways are set only by the context constructor; with the no-argument constructor they
     * stay null.
     */
    final MAFLifecycleGateway _mds;
    final MAFAttributeGateway _attributes;

    public GenericContentManager() {
        super();
        _mds = null;
        _attributes = null;
    }

    public GenericContentManager(MAFContext context) {
        super(context);
        _mds = context.getMDSLifecycleManager();
        _attributes = context.getAttributeManager();
    }

    /**
     * Wraps the paging walk in a PagingList whose offset is the position just after the last key
     * taken and whose limit is the request limit; any failure becomes a ZenlaroManagerException.
     */
    @Override
    public List<MAFMasterdataKey> getKeysForRegion(MAFRequest request, boolean recursive, PoolConfiguration poolConfig) throws ZenlaroManagerException {

        if (request == null || poolConfig == null) {
            return null;
        }

        try {
            PagingList<MAFMasterdataKey> ret = new PagingList<MAFMasterdataKey>();

            final long newOffset = getKeysForRegion(ret, request, recursive, poolConfig);
            ret.setOffset(newOffset);
            ret.setLimit(request.getLimit());

            return ret;
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load keys for pool " + poolConfig + " and attributes " + request, e);
        }
    }

    /**
     * Recursive walk over attribute levels that shares one result list and one running total
     * across calls. Example with offset 0 and limit 10: the first level yields 4 keys, so all are
     * added; the next level yields 8 keys, so the total becomes 12, only 6 are added to reach 10,
     * and the call returns 0 + 10 = 10.
     */
    private long getKeysForRegion(PagingList<MAFMasterdataKey> result, MAFRequest request, boolean recursive, PoolConfiguration poolConfig)
        throws Exception {
        final MAFAttributeSearch search = request.getSearch();
        long offset = request.getOffset();
        int limit = request.getLimit();

        final AttributeQueryResult res = _attributes.getMasterdataForAttribute(poolConfig.getPoolName(), search);
        List<MAFMasterdataKey> mdKeys = res.getMasterdata();

        // The request offset counts keys across all levels visited so far, so the part that falls
        // inside this level is the offset minus the keys already counted. Example: offset 5 with 4
        // keys already counted gives a local offset of 1.
        Long localOffset = offset - result.getTotalResults();
        if (localOffset < 0) {
            localOffset = 0l;
        }
        // The total is raised before the limit check, so it counts only the levels visited before
        // the page filled, not the whole tree.
        result.setTotalResults(result.getTotalResults() + mdKeys.size());

        long newOffset = offset;
        // Skips keys before the offset; when the offset lies past this level, every key here is
        // dropped and the walk continues into deeper levels.
        if (offset > 0 && localOffset < mdKeys.size()) {
            mdKeys = mdKeys.subList(localOffset.intValue(), mdKeys.size());
        } else if (offset > 0 && localOffset >= mdKeys.size()) {
            mdKeys = new ArrayList<MAFMasterdataKey>();
        }

        // Once this level can fill the page, only the keys needed to reach the limit are taken,
        // and no deeper levels are searched.
        if (result.size() + mdKeys.size() >= limit) {
            result.addAll(mdKeys.subList(0, limit - result.size()));
            return offset + result.size();
        }

        result.addAll(mdKeys);

        if (recursive) {
            for (MAFAttributeLevel lvl : res.getNextLevels()) {
                // Each child search copies the current search and adds one next level, so sibling
                // levels do not build on each other.
                MAFAttributeSearch recursiveSearch = new MAFAttributeSearch(search);
                recursiveSearch.addLevel(lvl);

                if (result.size() >= limit) {
                    //Limit reached
                    return newOffset;
                }

                // The shared request carries the offset and search into the recursive call; the
                // search is restored afterwards, but the offset keeps the value returned by the
                // deepest call.
                request.setOffset(newOffset);
                request.setSearch(recursiveSearch);
                newOffset = getKeysForRegion(result, request, recursive, poolConfig);
                request.setSearch(search);
            }
        }

        return newOffset;
    }

   
    
    /**
     * Builds a map from each key to its masterdata XML decoded as UTF-8; repeated keys keep a
     * single entry, and the map does not keep the list order.
     */
    @Override
    public Map<MAFMasterdataKey, String> loadEntries(List<MAFMasterdataKey> keys) throws ZenlaroManagerException {
        if (keys == null) {
            return null;
        }
        try {
            Map<MAFMasterdataKey, String> ret = new HashMap<MAFMasterdataKey, String>();

            for (MAFMasterdataKey key : keys) {
                byte[] xml = _mds.loadMasterdataXML(key);
                ret.put(key, new String(xml, "UTF-8"));
            }

            return ret;
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load masterdata entries.", e);
        }
    }
    

    @Override
    public MAFMasterdataEntry loadEntry(MAFMasterdataKey key) throws ZenlaroManagerException {
        try {
            return _mds.loadMasterdata(key);
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load masterdata entries.", e);
        }
    }

    /**
     * Without a search the loaded entry is returned as is; otherwise it is run through a searcher
     * built from the request's search query, and the first match is returned, or null when nothing
     * matches.
     */
    @Override
    public MAFMasterdataEntry loadEntry(MAFRequest request, MAFMasterdataKey key) throws ZenlaroManagerException {
        try {
            MAFMasterdataEntry entry = _mds.loadMasterdata(key);
            if (request.getSearch() == null) {
                return entry;
            } else {
                MAFSearcher searcher = new MAFSearcher(request.getSearchQuery());
                PagingList<MAFMasterdataEntry> list = new PagingList<MAFMasterdataEntry>();
                searcher.scanMAFMasterdataEntry(entry,list);
                if (list == null || list.size() <= 0) {
                    return null;
                } else {
                    return list.get(0);
                }
            } 
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load masterdata entries.", e);
        }
    }

    /**
     * Loads each key with up to five attempts and a one-millisecond pause between them. Keys with
     * a null key value are skipped. When the failure's cause is an InvalidOperationException, that
     * key is dropped without retrying. After the fifth failure the exception is wrapped and stops
     * the whole load.
     */
    @Override
    public List<MAFMasterdataEntry> loadEntries(MAFRequest request, List<MAFMasterdataKey> keys) throws ZenlaroManagerException {
        MAFSearcher searcher = new MAFSearcher(request.getSearchQuery());
        PagingList<MAFMasterdataEntry> result = new PagingList<MAFMasterdataEntry>();
        for (MAFMasterdataKey key : keys) {
            if (key.getKey() == null) {
                continue;
            }
            try {
                int i = 0;
                while (i < 5) {
                    try {
                        MAFMasterdataEntry entry = _mds.loadMasterdata(key);
                        // With a search query, only the matches found by the searcher are added;
                        // without one, every loaded entry is added.
                        if (request.getSearchQuery() != null) {
                            searcher.scanMAFMasterdataEntry(entry,result);
                        } else {
                            result.add(entry);
                        }
                        break;
                    } catch (Exception e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof InvalidOperationException) {
                            break;
                        }
                        if (++i == 5) {
                            throw e;
                        }
                        Thread.sleep(1);
                    }
                }
            } catch (Exception e) {
                throw new ZenlaroManagerException("Could not load masterdata entries.", e);
            }
        }
       
        return result;
    }

    /* (non-Javadoc)
     * @see com.zenlaro.portal.scripting.dsd.ContentManager#listEntries(java.lang.Long, java.lang.String, java.lang.String)
     */
    @Override
    public Iterator<MAFMasterdataEntry> listEntries(Long systemID, String poolName, String group) throws Exception {
        return _mds.listMasterdataEntries(systemID, poolName, group);
    }

    /**
     * Loads all masterdata entries that match a given request
     *
     * @param request
     *            the request that describes which region masterdata should be
     *            loaded for
     * @return the list of masterdata entries or null, if request or pool
     *         configuration is missing
     * @throws ZenlaroManagerException 
     */
    @Override
    public List<MAFMasterdataEntry> getEntriesForRegion(MAFRequest request, boolean recursive, PoolConfiguration poolConfig) throws ZenlaroManagerException {

        if (request == null || poolConfig == null) {
            return null;
        }

        String searchQuery = request.getSearchQuery();

        // The limit is saved before the key walk, because the recursive fill below restores the
        // request limit from this value.
        int oldLimit = request.getLimit();
        // Get keys in region
        final List<MAFMasterdataKey> keys = getKeysForRegion(request, recursive, poolConfig);

        PagingList<MAFMasterdataEntry> ret = new PagingList<MAFMasterdataEntry>();
        // The page metadata is copied from the key list. The offset is capped at the total so that
        // it never points past the last key.
        if (keys instanceof PagingList) {
            PagingList<MAFMasterdataKey> pList = (PagingList) keys;
            ret.setOffset(Math.min(pList.getOffset(), pList.getTotalResults()));
            ret.setLimit(oldLimit);
            ret.setTotalResults(pList.getTotalResults());
        }
        MAFSearcher searcher = new MAFSearcher(searchQuery);
        for (MAFMasterdataKey key : keys) {
            try {
                // Load masterdata entries
                
                MAFMasterdataEntry entry = _mds.loadMasterdata(key);

                // Null entries are skipped. A non-empty search query passes each entry through the
                // searcher, which adds only matching entries to the page.
                if (entry != null) {
                    if (!StringUtils.isEmptyString(searchQuery)) {
                        searcher.scanMAFMasterdataEntry(entry, ret);
                    } else {
                        ret.add(entry);
                    }
                }

            } catch (Exception e) {
                throw new ZenlaroManagerException("Could not load masterdata entry for key " + key, e);
            }
        }
        // When filtering left the page short of its limit and keys remain past the request's
        // current offset, the next page of keys is fetched by recursion from offset plus limit,
        // and its entries are appended. Example: with limit 10, 10 keys that match only 3 times
        // lead to a second call starting 10 keys further on.
        if (request.getSearchQuery() != null) {
            if (keys.size() != 0 && request.getOffset() < ret.getTotalResults() && ret.size() < ret.getLimit()) {
                request.setOffset(ret.getOffset() + ret.getLimit());
                request.setLimit(oldLimit);
                List<MAFMasterdataEntry> nextEntries = getEntriesForRegion(request, recursive, poolConfig);
                ret.addAll(nextEntries);
            }
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.zenlaro.portal.scripting.dsd.ContentManager#saveMasterDataLanguage(java.lang.Long, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry)
     */
    @Override
    public void saveMasterDataLanguage(Long systemID, String poolName, String group, String key, String string,MAFMasterdataEntry movUpdate) throws ZenlaroManagerException {
        try {
            _mds.sendMasterDataLanguage(systemID, poolName, group, key, string, movUpdate);
        } catch (Exception e) {
            throw new ZenlaroManagerException("Language data could not be saved " + key, e);
        }
    }

    @Override
    public void saveMasterData(long systemID, String pool, String group, String key, String description, String filter1, String filter2, String filter3, Long filter4, Long filter5, Long filter6, Date validTill, MAFGenericDataContainer container) throws ZenlaroManagerException {
        try {
          _mds.sendMasterdata(systemID, pool, group, key, description, filter1, filter2, filter3, filter4, filter5, filter6, validTill, container);
        } catch (Exception e) {
            throw new ZenlaroManagerException("Master data could not be saved " + key, e);
        }
    }

    /**
     * Pages through the entries of one named group, or of every group in the pool when the request
     * names none. The entries are counted with a single counter across groups.
     */
    @Override
    public List<MAFMasterdataEntry> getEntriesForPool(MAFRequest request, PoolConfiguration poolConfig) throws ZenlaroManagerException {
        try {
            PagingList<MAFMasterdataEntry> ret = new PagingList<MAFMasterdataEntry>();
            Set<String> groupNames = new HashSet<String>();
            if (request.getGroup() == null || request.getGroup().length() == 0) {
                groupNames = _mds.listMasterdataGroups(poolConfig.getSystemID(), poolConfig.getPoolName());
            } else {
                groupNames.add(request.getGroup());
            }
            long offset = request.getOffset();
            int limit = request.getLimit();

            ret.setLimit(limit);
            int i = 0;
            // Groups are visited in the iteration order of the set, so page contents follow that
            // order.
            for (String groupName : groupNames) {
                Iterator<MAFMasterdataEntry> iter = _mds.listMasterdataEntries(poolConfig.getSystemID(), poolConfig.getPoolName(), groupName);
                while (iter.hasNext()) {
                    MAFMasterdataEntry entry = iter.next();
                    i++;
                    // Example with offset 20 and limit 10: entries 1 to 20 are skipped, 21 to 30
                    // are added, and entry 31 breaks the inner loop. Each later group then opens
                    // an iterator but stops at its first entry, because the counter is already
                    // past the limit.
                    if (i <= offset) {
                        continue;
                    } else if (i <= (limit + offset)) {
                        ret.add(entry);
                    } else {
                        break;
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroManagerException("Master data pool could not be loaded " + poolConfig, e);
        }
    }

    /* (non-Javadoc)
     * @see com.zenlaro.portal.scripting.dsd.ContentManager#sendDataContainer(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Hashtable)
     */
    @Override
    public void sendDataContainer(String driver, String route, String moveletKey, String moveletKeyExtension, String containerName, Hashtable<String, Object> container) throws Exception {
        // The driver is used as the key into the USER pool, whose entry supplies the device
        // address and user ID for the container.
        PoolConfiguration poolConfig = getPool("USER");
        MAFMasterdataKey masterdataKey = new MAFMasterdataKey(poolConfig.getSystemID(), poolConfig.getPoolName(), driver);
        MAFMasterdataEntry mdEntry = null;
        String deviceAddress = null;
        String userID = null;
        if (driver != null) {
            // A failed lookup is only logged, so sending carries on with the configured defaults.
            try {
                mdEntry = _context.getMDSLifecycleManager().loadMasterdata(masterdataKey);
            } catch (Exception e) {
                log("An error occured while loading masterdata for key " + masterdataKey, e);
            }
            if (mdEntry != null) {
                MAFGenericDataContainer userObject = (MAFGenericDataContainer) mdEntry.getData().getObject("USER");
                deviceAddress = (String) userObject.getObject("DEVICEADDRESS");
                userID = (String) userObject.getObject("ID");
            }
        }
        // Null or empty values from the user entry fall back to the default replication device
        // address and user ID from the configuration.
        if (deviceAddress == null || deviceAddress.length() == 0) {
            deviceAddress = _configuration.getDefaultReplicationDeviceAddress();
        }
        if (userID == null || userID.length() == 0) {
            userID = _configuration.getDefaultReplicationUserId();
        }
        // A replication system of zero is rejected before sending, since the container is created
        // on that system.
        if (_configuration.getReplicationSystem() == 0) {
            throw new ZenlaroManagerException("Replication id is not set in the settlement configuration.");
        }
        // Passes the system, container name, movelet key and extension, a fixed value of 1, the
        // user, the device address, the data and the route to the lifecycle gateway fetched from
        // the context.
        _context.getMDSLifecycleManager().createDatacontainer(_configuration.getReplicationSystem(), containerName, moveletKey, moveletKeyExtension, 1l, userID, deviceAddress, container, route);
    }

    /* (non-Javadoc)
     * @see com.zenlaro.portal.scripting.dsd.ContentManager#forwardReplicationContainer(java.lang.String, java.lang.String, java.lang.String, java.util.Map)
     */
    @Override
    public void forwardReplicationContainer(String driver, String route, String containerName, Map<String, Object> container)
            throws ZenlaroManagerException {
        // The movelet key comes from the DSD configuration, and the extension is always the MOD
        // constant.
        DSDConfiguration config = loadDSDConfiguration();
        String moveletKey = config.getDefaultReplicationMoveletKey();
        String moveletKeyExtension = MOD;

        // Null values become empty strings because a Hashtable rejects null values.
        Hashtable<String, Object> hashContainer = new Hashtable<String, Object>();
        for (String key : container.keySet()) {
            Object obj = container.get(key);
            if (obj != null) {
                hashContainer.put(key, obj);
            } else {
                hashContainer.put(key, "");
            }
        }
        // Failures are logged and rethrown with only their message, so the original exception is
        // not kept as the cause.
        try {
            sendDataContainer(driver, route, moveletKey, moveletKeyExtension, containerName, hashContainer);
        } catch (Exception e) {
            logError(e);
            throw new ZenlaroManagerException(e.getMessage());
        }

    }
}
