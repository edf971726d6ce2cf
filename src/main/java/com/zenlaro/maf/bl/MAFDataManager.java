package com.zenlaro.maf.bl;

import com.datastax.driver.core.PagingState;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

public interface MAFDataManager 
{
	/**
	 * Save an entry in the timeseries index.
	 * @param index Entry to save
	 */
	void addTimeseriesIndex(MAFTimeseriesIndexEntryBO index, int ttl) throws ZenlaroManagerException;
	
	/**
	 * Load an index entry from the timeseries index.
	 * @return The loaded entry or null if it doesn't exist
	 */
	MAFTimeseriesIndexEntryBO loadTimeseriesIndexEntry(long systemID, PartitionKey pportTime, long id, long time) throws ZenlaroManagerException;
	
	/**
	 * Load multiple index entries from the timeseries index.
	 * @return Index entries between the specified date ranges
	 */
	MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID, PartitionKey pportTime, long start, long end, long limit) throws ZenlaroManagerException;
	MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID, PartitionKey pportTime, long start, long end, int limit, boolean ascending) throws ZenlaroManagerException;
	
	/**
	 * Should be called only during index maintenance to clean up timeseries index entries.
	 */
	void deleteTimeseriesIndexEntry(long systemID, PartitionKey pportTime, long id, long time) throws ZenlaroManagerException;
	
	/**
	 * Save a container instance for a unique time series.
	 */
	void addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO index, int ttl) throws ZenlaroManagerException;
	
	/**
	 * Load a time series container instance.
	 */
	MAFUniqueSeriesIndexEntryBO loadUniqueSeriesIndexEntry(long systemID, PartitionKey pportTime, UUID timeseriesId, long time) throws ZenlaroManagerException;
	
	/**
	 * Load time series container instances for a given partition.
	 */
	MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey pportTime, long checkpointFrom, UUID timeseriesIdFrom, UUID timeseriesIdTo) throws ZenlaroManagerException;

	/**
	 * Load time series container instances for a given partition.
	 */
	MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey pportTime, long checkpointFrom, UUID timeseriesIdFrom, int limit, boolean ascending) throws ZenlaroManagerException;

	/**
	 * Load time series container instances for a given partition.
	 */
	MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey pportTime, long checkpointFrom, UUID timeseriesIdFrom, UUID timeseriesIdTo, boolean ascending) throws ZenlaroManagerException;
	
	/**
	 * Load time series container instances for a given list of partitions.
	 */
	MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, Pair<String, Boolean>[] orderBy, List<PartitionKey> partitionKeys, long checkpointFrom, UUID timeseriesIdFrom, UUID timeseriesIdTo, boolean ascending) throws ZenlaroManagerException;
	
	/**
	 * Like above, but using the "default" order in which the index entries should be returned.
	 */
	MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, List<PartitionKey> partitionKeys, long checkpointFrom, UUID timeseriesIdFrom, UUID timeseriesIdTo, boolean ascending) throws ZenlaroManagerException;
	
	/**
	 * Should only be called during index maintenance.
	 */
	void deleteUniqueSeriesIndexEntry(long systemID, PartitionKey pportTime, UUID timeseriesId, long time) throws ZenlaroManagerException;
	
	/**
	 * Save an entry in the masterdata index.
	 * @param index Entry to save
	 */
	void addDiscreteIndex(MAFDiscreteIndexEntryBO index, int ttl) throws ZenlaroManagerException;
	
	/**
	 * Load an index entry from the masterdata index.
	 * @param key Key of the index entry to load
	 * @return The loaded entry or null if it doesn't exist
	 */
	MAFDiscreteIndexEntryBO loadDiscreteIndexEntry(long systemID, PartitionKey keyPportEntry, String key) throws ZenlaroManagerException;
	
	/**
	 * Iterate over multiple index entries from the masterdata index between two keys.
	 * @param systemID System of the index.
	 * @param keyStart Index entries must have this value or greater
	 * @param keyEnd Index entries must not have this value or greater
	 * @return Index entries between the specified keys
	 */
	MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey pportEntry, String keyStart, String keyEnd) throws ZenlaroManagerException;
	/** @deprecated use loadDiscreteIndex(request, systemID, pportEntry) or loadDiscreteIndexRange(systemID, pportEntry, keyStart, ascending) */
	@Deprecated MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey pportEntry, String keyStart, int limit, boolean ascending) throws ZenlaroManagerException; 
	MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey pportEntry, String keyStart, boolean ascending) throws ZenlaroManagerException;
	MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey pportEntry, String keyStart, String keyEnd, PagingState paginationState, Integer limit) throws ZenlaroManagerException;
	MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey pportEntry, String keyStart, String keyEnd, boolean ascending) throws ZenlaroManagerException;

	/**
	 * Iterate over all index entries of an index partition.
	 * @param systemID System of the index.
	 * @return Index entries in the partition
	 */
	MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey pportEntry) throws ZenlaroManagerException;
	MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey pportEntry, boolean ascending) throws ZenlaroManagerException;
	/** Iterate over all index entries of an index partition, sorted by request if specified. */
	MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(MAFRequest request, long systemID, PartitionKey pportEntry) throws ZenlaroManagerException;
	
	MAFDiscreteIndexEntryBO loadFirstDiscreteIndexEntry(long systemID, PartitionKey pportEntry) throws ZenlaroManagerException;
	MAFDiscreteIndexEntryBO loadLastDiscreteIndexEntry(long systemID, PartitionKey pportEntry) throws ZenlaroManagerException;
	
	/**
	 * Load a list of index entries from the masterdata index.
	 * @param systemID System of the index.
	 * @return Index entries for the specified keys
	 */
	MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexEntries(long systemID, PartitionKey pportEntry, List<String> keys) throws ZenlaroManagerException;
	
	/**
	 * Delete an masterdata index entry.
	 * @param systemID System of the index.
	 * @param keyEntry Key of the masterdata entry to delete from the index
	 */
	void deleteDiscreteIndexEntry(long systemID, PartitionKey pportEntry, String keyEntry) throws ZenlaroManagerException;
	
	/**
	 * Save a data entry.
	 * @param entry Data to save
	 * @param ttl Time to live
	 */
	void saveDataEntry(MAFDataEntryBO entry, int ttl) throws ZenlaroManagerException;
	
	/**
	 * Load a data entry.
	 * @param systemID System the entry belongs to
	 * @param id ID of the entry to load
	 * @return The data entry if it exists or null otherwise
	 */
	MAFDataEntryBO loadEntry(long systemID, byte[] id) throws ZenlaroManagerException;
	
	/**
	 * Load the entry referenced by an index entry.
	 * @return The referenced data entry or null if it doesn't exist
	 */
	MAFDataEntryBO loadReferencedEntry(MAFIndexEntryBO index) throws ZenlaroManagerException;
	
	/**
	 * Delete data entry. This does not delete indices referencing this entry.
	 */
	void deleteDataEntry(long systemID, byte[] id) throws ZenlaroManagerException;
	
	/**
	 * Save a batch of data and corresponding index entries to the database. Other attempts to edit the data during the
	 * duration of this call may result in an inconsistent state of the database.
	 * @param entries Data entries to save
	 * @param timeseries Unique series index entries to save
	 * @param timeseriesIndex Timeseries index entries to save
	 * @param discreteIndex Discrete index entries to save
	 */
	void batchSave(List<MAFDataEntryBO> entries, List<MAFUniqueSeriesIndexEntryBO> timeseries, List<MAFTimeseriesIndexEntryBO> timeseriesIndex, List<MAFDiscreteIndexEntryBO> discreteIndex, int ttl) throws ZenlaroManagerException;
	
	/**
	 * Delete data and corresponding index entries from the database. Other attempts to edit the data during the
	 * duration of this call may result in an inconsistent state of the database.
	 */
	void batchDelete(long systemID, List<byte[]> entries, List<MAFUniqueSeriesIndexEntryBO> timeseries, List<MAFTimeseriesIndexEntryBO> timeseriesIndex, List<MAFDiscreteIndexEntryBO> discreteIndex) throws ZenlaroManagerException;
	
	/**
	 * Executes a set of writes (i.e. insert, update, delete) on the database in a single batch.
	 * 
	 * @param batch Operations to execute on the database
	 */
	void batchUpdate(MAFBatch batch) throws ZenlaroManagerException;
	
	/**
	 * Save a counter.
	 */
	void saveCounter(MAFCounterBO counter) throws ZenlaroManagerException;
	
	/**
	 * Load a counter.
	 */
	MAFCounterBO loadCounter(long systemID, PartitionKey pportCounter, String name) throws ZenlaroManagerException;
	
	/**
	 * Delete a counter.
	 */
	void deleteCounter(long systemID, PartitionKey pportCounter, String name) throws ZenlaroManagerException;
	
	MAFFileMeta saveFile(long systemID, MAFFile file, int ttl) throws ZenlaroManagerException;
	
	MAFFileMeta saveFile(MAFFileMeta fileMeta, MAFFile file) throws ZenlaroManagerException; 
	
	MAFFile loadFile(long systemID, UUID fileId) throws ZenlaroManagerException;
	
	void deleteFile(long systemID, UUID fileId) throws ZenlaroManagerException;
}
