/*
 * Declares the contract for reading, listing and storing masterdata entries and for sending data
 * containers to remote endpoints, on top of what DSDManager declares. Entry lookups come in two
 * forms: by key alone, or by key plus a MAFRequest passed as keyData. Region and pool queries also
 * take a PoolConfiguration.
 */
package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.util.MAFRequest;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interface definition for the Content Manager that is used to manage the retrieval, reading and storage of Masterdata entries as well
 * as the sending of data containers.
 */
public interface ContentManager extends DSDManager {

    /**
     * Overload that takes only the key; the next one also takes a MAFRequest.
     */
    MAFMasterdataEntry loadEntry(MAFMasterdataKey key) throws ZenlaroManagerException;

    MAFMasterdataEntry loadEntry(MAFRequest keyData, MAFMasterdataKey key) throws ZenlaroManagerException;

    List<MAFMasterdataEntry> loadEntries(MAFRequest keyData, List<MAFMasterdataKey> keys) throws ZenlaroManagerException;

    /**
     * Unlike the list overload above, this one takes no MAFRequest and maps each key to a String
     * instead of returning full entry objects.
     */
    Map<MAFMasterdataKey, String> loadEntries(List<MAFMasterdataKey> keys) throws ZenlaroManagerException;

    /**
     * Returns only keys; getEntriesForRegion takes the same three arguments and returns entries
     * instead.
     */
    List<MAFMasterdataKey> getKeysForRegion(MAFRequest keyData, boolean recursive, PoolConfiguration configuration) throws ZenlaroManagerException;

    List<MAFMasterdataEntry> getEntriesForRegion(MAFRequest keyData, boolean recursive, PoolConfiguration configuration) throws ZenlaroManagerException;

    /**
     * languageId is a boxed Long, while saveMasterData below takes regionId as a primitive long,
     * so a null regionId cannot be passed there.
     */
    void saveMasterDataLanguage(Long languageId, String type, String key, String language, String shortText, MAFMasterdataEntry entry) throws ZenlaroManagerException;

    void saveMasterData(long regionId, String type, String key, String name, String professionalName, String entityType, String region, String jsonString, Long fileSize, Long rowCount, Long regionLevel, Date validFrom, MAFGenericDataContainer mafGenericDataContainer) throws ZenlaroManagerException;

    List<MAFMasterdataEntry> getEntriesForPool(MAFRequest keyData, PoolConfiguration configuration) throws ZenlaroManagerException;

    /**
     * Returns an Iterator rather than a List and declares plain Exception, so callers must handle
     * checked exceptions beyond ZenlaroManagerException.
     */
    Iterator<MAFMasterdataEntry> listEntries(Long regionId, String regionType, String entityType) throws Exception;

    void forwardReplicationContainer(String url, String username, String password, Map<String, Object> properties) throws ZenlaroManagerException;

    /**
     * dataRows is a Hashtable, which rejects null keys and values, so every row needs a non-null
     * value before the call; like listEntries, this method declares plain Exception.
     */
    void sendDataContainer(String url, String username, String password, String containerType, String sourceTable, Hashtable<String, Object> dataRows) throws Exception;
}
