/*
 * Declares the storage contract for five kinds of record: timeseries index entries (long key plus
 * ID), unique series index entries (UUID correlation plus time), discrete index entries (string
 * key), data entries (byte array ID) and counters. Each write and delete comes in a direct form
 * and a form that adds the change to a MAFDataModificationBatch, which is applied later through
 * writeBatch. Add and save methods also take a MutableLong counter. Range reads return a
 * MAFIndexIterator, and one discrete read resumes from a PagingState of the DataStax Cassandra
 * driver.
 */
package com.zenlaro.maf.dao;

import com.datastax.driver.core.PagingState;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDataModificationBatch;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.mutable.MutableLong;
import org.apache.commons.lang3.tuple.Pair;

public interface MAFDataDAO {

    /**
     * Direct write; the overload below takes a batch instead, so the change is applied only when
     * writeBatch runs.
     */
    void addTimeseriesIndex(MAFTimeseriesIndexEntryBO entry, int ttl, MutableLong dataModificationCounter) throws ZenlaroDataaccessException;

    void addTimeseriesIndex(MAFTimeseriesIndexEntryBO entry, int ttl, MAFDataModificationBatch batch, MutableLong counter) throws ZenlaroDataaccessException;

    /**
     * A single timeseries entry is identified by system, partition, long key and ID together.
     */
    MAFTimeseriesIndexEntryBO loadTimeseriesIndexEntry(long systemID, PartitionKey partition, long key, long ID) throws ZenlaroDataaccessException;

    /**
     * Reads between two keys starting at startID, while the next overload reads a fixed amount
     * from startRead in either direction.
     */
    MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID, PartitionKey partition, long fromKey, long toKey, long startID) throws ZenlaroDataaccessException;

    MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID, PartitionKey partition, long startRead, long startID, int amount, boolean reverseOrdering) throws ZenlaroDataaccessException;

    void deleteTimeseriesIndexEntry(long systemID, PartitionKey partition, long key, long ID) throws ZenlaroDataaccessException;

    void deleteTimeseriesIndexEntry(long systemID, PartitionKey partition, long key, long ID, MAFDataModificationBatch batch) throws ZenlaroDataaccessException;


    /**
     * Unique series entries are addressed by a UUID correlation and a long time instead of a key
     * and ID.
     */
    void addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO entry, int ttl, MutableLong dataModificationCounter) throws ZenlaroDataaccessException;

    void addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO entry, int ttl, MAFDataModificationBatch batch, MutableLong counter) throws ZenlaroDataaccessException;

    MAFUniqueSeriesIndexEntryBO loadUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID correlation, long time) throws ZenlaroDataaccessException;

    /**
     * The overloads differ in bounds (a UUID range or a count), ordering, and whether one
     * partition or a list of partitions is read.
     */
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey partition, long fromTime, UUID fromID, UUID toID) throws ZenlaroDataaccessException;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey partition, long fromTime, UUID startID, int amount, boolean reverseOrdering) throws ZenlaroDataaccessException;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey partition, long fromTime, UUID fromID, UUID toID, boolean reverseOrdering) throws ZenlaroDataaccessException;
    /**
     * Reads several partitions into one iterator, with an array of string and boolean pairs passed
     * alongside the partition list.
     */
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndexMerged(long systemID, Pair<String, Boolean>[] partitionProperties, List<PartitionKey> partition, long fromTime, UUID fromID, UUID toID, boolean reverseOrdering) throws ZenlaroDataaccessException;

    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, List<PartitionKey> partition, long fromTime, UUID fromID, UUID toID, boolean reverseOrdering) throws ZenlaroDataaccessException;

    void deleteUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID correlation, long time) throws ZenlaroDataaccessException;

    void deleteUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID correlation, long time, MAFDataModificationBatch batch) throws ZenlaroDataaccessException;


    void addDiscreteIndex(MAFDiscreteIndexEntryBO entry, int ttl, MutableLong dataModificationCounter) throws ZenlaroDataaccessException;

    void addDiscreteIndex(MAFDiscreteIndexEntryBO entry, int ttl, MAFDataModificationBatch batch, MutableLong counter) throws ZenlaroDataaccessException;

    /**
     * Looks up one entry by its exact string key within the partition.
     */
    MAFDiscreteIndexEntryBO loadDiscreteIndexEntry(long systemID, PartitionKey partition, String entryKey) throws ZenlaroDataaccessException;

    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition) throws ZenlaroDataaccessException;

    /**
     * Get First Index Entry.
     *
     * @param systemID
     * @param partition Index Partition
     * @return First Index Entry in Ordering
     * @throws ZenlaroDataaccessException
     */
    MAFDiscreteIndexEntryBO loadFirstDiscreteIndexEntry(long systemID, PartitionKey partition) throws ZenlaroDataaccessException;

    /**
     * The last-entry counterpart of loadFirstDiscreteIndexEntry.
     */
    MAFDiscreteIndexEntryBO loadLastDiscreteIndexEntry(long systemID, PartitionKey partition) throws ZenlaroDataaccessException;

    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, String fromKey, String toKey) throws ZenlaroDataaccessException;

    /**
     * The PagingState lets a caller continue a previous paged read, and amount is a boxed Integer,
     * so it can be passed as null.
     */
    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, String fromKey, String toKey,
                                                                PagingState pagingState, Integer amount) throws ZenlaroDataaccessException;

    /**
     * backward compatibility
     *
     * @param systemID
     * @param partition
     * @param startRead start read at this key, or if amount is negative, end here
     * @param amount    how many values to read(switch to reverse read on negative)
     * @param ascending
     */
    @Deprecated
    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, String startRead,
                                                                int amount, boolean ascending) throws ZenlaroDataaccessException;
    /**
     * The onlyKeys flag asks for entries read from startKey with only their keys filled.
     */
    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, String startKey, boolean onlyKeys) throws ZenlaroDataaccessException;

    /**
     * @param systemID
     * @param partition
     * @param fromKey   Start Point for Iterating through the entries
     * @param toKey     Stop point for reading more entries
     * @param ascending
     * @return MAFIndexIterator for MAFDiscreteIndexEntryBO
     * @throws ZenlaroDataaccessException
     */
    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, String fromKey, String toKey, boolean ascending) throws ZenlaroDataaccessException;

    void deleteDiscreteIndexEntry(long systemID, PartitionKey partition, String entryKey) throws ZenlaroDataaccessException;

    void deleteDiscreteIndexEntry(long systemID, PartitionKey partition, String entryKey, MAFDataModificationBatch batch) throws ZenlaroDataaccessException;


    /**
     * Data entries are addressed by system ID and byte array ID, as used by loadEntry and
     * deleteDataEntry.
     */
    void saveDataEntry(MAFDataEntryBO entry, int ttl, MutableLong dataModificationCounter) throws ZenlaroDataaccessException;

    void saveDataEntry(MAFDataEntryBO entry, int ttl, MAFDataModificationBatch batch, MutableLong counter) throws ZenlaroDataaccessException;

    MAFDataEntryBO loadEntry(long systemID, byte[] ID) throws ZenlaroDataaccessException;

    void deleteDataEntry(long systemID, byte[] ID) throws ZenlaroDataaccessException;

    void deleteDataEntry(long systemID, byte[] ID, MAFDataModificationBatch batch) throws ZenlaroDataaccessException;

    /**
     * Counters are written without a ttl and later read or deleted by system, partition and key.
     */
    void updateCounter(MAFCounterBO counter) throws ZenlaroDataaccessException;

    MAFCounterBO loadCounter(long systemID, PartitionKey partition, String key) throws ZenlaroDataaccessException;

    void deleteCounter(long systemID, PartitionKey partitionKey, String key) throws ZenlaroDataaccessException;

    /**
     * Applies all changes collected in a batch by the batch overloads of the add, save and delete
     * methods.
     */
    void writeBatch(MAFDataModificationBatch batch) throws ZenlaroDataaccessException;

    /**
     * Overloads below read a whole partition as a list, by request object, or for a given list of
     * entry keys.
     */
    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey key, boolean asList) throws ZenlaroDataaccessException;

    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(MAFRequest request, long systemId, PartitionKey key) throws ZenlaroDataaccessException;

    MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, List<String> entryKeys) throws ZenlaroDataaccessException;
}
