package com.zenlaro.portal.scripting.impl;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.UUID;

/**
 * Provides convenience methods for index and data entry retrieving and loading.
 * Subclasses may use the automatic instantiation of the {@link MAFDataGateway}
 * employed for all data access using the MAF sessions system ID.
 */
public abstract class AbstractMAFManager {

    protected MAFDataGateway _dataManager;
    protected MAFContext _context;

    /**
     * Default constructor.
     * Leaves the data gateway and the context unset.
     */
    public AbstractMAFManager() {
    }

    /**
     * This constructor takes the {@link MAFDataGateway} for persistence layer interaction from the given context.
     *
     * @param context The current {@link MAFContext}. Should always be passed.
     */
    public AbstractMAFManager(MAFContext context) {
        _dataManager = context.getDataAccessManager();
        _context = context;
    }

    /**
     * Used for manual loading of potentially existing linked data entries for index entries.
     * Returns null if the index entry or its reference is missing.
     */
    public MAFDataEntryBO loadLinkedDataEntry(MAFIndexEntryBO index) throws ZenlaroManagerException {
        if (index != null && index.getRef() != null) {
            try {
                return _dataManager.loadEntry(index.getSystemID(), index.getRef());
            } catch (Exception e) {
                throw new ZenlaroManagerException(e.getMessage(), e);
            }
        } else {
            return null;
        }
    }

    /**
     * Creates a discrete index entry for this entity, automatically saving it to the database.
     * Note: A MAFBatch object cannot currently be provided like for a basic Entity object. Tasks can be batched manually though.
     */
    @SuppressWarnings("unused")
    protected MAFDiscreteIndexEntryBO addDiscreteIndex(String key, String value, byte[] ref, Object... partitionKeys) throws ZenlaroManagerException {
        MAFDiscreteIndexEntryBO entry = createDiscreteIndex(key, value, ref);
        entry.setPartition(new PartitionKey(partitionKeys));
        try {
            _dataManager.addDiscreteIndex(entry, 0);
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
        return entry;
    }

    /**
     * Creates a discrete index entry for this entity, automatically saving it to the database.
     * Note: A MAFBatch object cannot currently be provided like for a basic Entity object. Tasks can be batched manually though.
     */
    @SuppressWarnings("unused")
    protected MAFDiscreteIndexEntryBO addDiscreteIndex(String key, Object value, byte[] ref, int ttl, Object... partitionKeys) throws ZenlaroManagerException {
        MAFDiscreteIndexEntryBO entry = createDiscreteIndex(key, value, ref);
        entry.setPartition(new PartitionKey(partitionKeys));
        try {
            _dataManager.addDiscreteIndex(entry, ttl);
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
        return entry;
    }

    @SuppressWarnings("unused")
    protected MAFDiscreteIndexEntryBO createDiscreteIndex(String key, String value, byte[] ref, Object... partitionKeys) throws ZenlaroManagerException {
        MAFDiscreteIndexEntryBO entry = createDiscreteIndex(key, value, ref);
        entry.setPartition(new PartitionKey(partitionKeys));
        return entry;
    }

    @SuppressWarnings("unused")
    protected MAFDiscreteIndexEntryBO createDiscreteIndex(String key, Object value, byte[] ref) {
        final MAFDiscreteIndexEntryBO entry = new MAFDiscreteIndexEntryBO();
        entry.setSystemID(_context.getSystemID());
        entry.setKey(key);
        entry.setValue(value);
        entry.setRef(ref);
        return entry;
    }

    @SuppressWarnings("unused")
    protected MAFDiscreteIndexEntryBO createDiscreteIndex(String key, PartitionKey partition, Object value, byte[] ref) {
        MAFDiscreteIndexEntryBO entry = createDiscreteIndex(key, value, ref);
        entry.setPartition(partition);
        return entry;
    }

    @SuppressWarnings("unused")
    protected MAFDiscreteIndexEntryBO createDiscreteIndex(String key, String partition, Object value, byte[] ref) {
        return createDiscreteIndex(key, new PartitionKey(new String[]{partition}), value, ref);
    }

    @SuppressWarnings("unused")
    protected MAFDiscreteIndexEntryBO createDiscreteIndex(String key, Object... partitionKeys) {
        MAFDiscreteIndexEntryBO entry = createDiscreteIndex(key, null, null);
        entry.setPartition(new PartitionKey(partitionKeys));
        return entry;
    }

    /**
     * Creates a Timeseries index entry for this entity, automatically saving it to the database.
     * Note: A MAFBatch object cannot currently be provided like for a basic Entity object. Tasks can be batched manually though.
     */
    @SuppressWarnings("unused")
    protected MAFTimeseriesIndexEntryBO addTimeseriesIndex(long key, long bucketSize, String value, byte[] ref, Object... partitionKeys) throws ZenlaroManagerException {
        MAFTimeseriesIndexEntryBO entry = createTimeseriesIndex(key, bucketSize, value, ref);
        entry.setPartition(new PartitionKey(partitionKeys));
        try {
            _dataManager.addTimeseriesIndex(entry, 0);
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
        return entry;
    }

    @SuppressWarnings("unused")
    protected MAFTimeseriesIndexEntryBO createTimeseriesIndex(long key, long bucketSize, Object value, byte[] ref) {
        return createTimeseriesIndex(key, bucketSize, (PartitionKey) null, value, ref);
    }

    @SuppressWarnings("unused")
    protected MAFTimeseriesIndexEntryBO createTimeseriesIndex(long key, long bucketSize, PartitionKey partition, Object value, byte[] ref) {
        final MAFTimeseriesIndexEntryBO entry = new MAFTimeseriesIndexEntryBO();
        entry.setSystemID(_context.getSystemID());
        entry.setKey(key);
        entry.setBucketSize(bucketSize);
        entry.setPartition(partition);
        entry.setValue(value);
        entry.setRef(ref);
        return entry;
    }

    /**
     * Creates a UniqueSeries index entry for this entity, automatically saving it to the database.
     * Note: A MAFBatch object cannot currently be provided like for a basic Entity object. Tasks can be batched manually though.
     */
    @SuppressWarnings("unused")
    protected MAFUniqueSeriesIndexEntryBO addUniqueseriesIndex(UUID key, long bucketSize, String value, byte[] ref, Object... partitionKeys) throws ZenlaroManagerException {
        MAFUniqueSeriesIndexEntryBO entry = createUniqueseriesIndex(key, bucketSize, value, ref);
        entry.setPartition(new PartitionKey(partitionKeys));
        try {
            _dataManager.addUniqueSeriesIndex(entry, 0);
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
        return entry;
    }

    @SuppressWarnings("unused")
    protected MAFUniqueSeriesIndexEntryBO createUniqueseriesIndex(UUID key, long bucketSize, PartitionKey partition, Object value, byte[] ref) {
        final MAFUniqueSeriesIndexEntryBO entry = new MAFUniqueSeriesIndexEntryBO();
        entry.setSystemID(_context.getSystemID());
        entry.setKey(key);
        entry.setBucketSize(bucketSize);
        entry.setPartition(partition);
        entry.setValue(value);
        entry.setRef(ref);
        return entry;
    }

    @SuppressWarnings("unused")
    protected MAFUniqueSeriesIndexEntryBO createUniqueseriesIndex(UUID key, long bucketSize, Object value, byte[] ref) {
        return createUniqueseriesIndex(key, bucketSize, (PartitionKey) null, value, ref);
    }

    /**
     * Retrieves a discrete index entry for a given key and optional index partitions.
     * This direct access comes without iterator overhead and can only be used to access a single entry.
     * To retrieve multiple entries for the same {@link PartitionKey} use the iterators provided bt other methods.
     *
     * @param key           The index key as String
     * @param partitionKeys Optional partition keys in hierarchical order.
     * @return An entry found for this given list of keys and partitions. Null if no entry was found.
     * @throws ZenlaroManagerException if the loading operation could not be performed.
     */
    protected MAFDiscreteIndexEntryBO loadDiscreteIndex(String key, String... partitionKeys) throws ZenlaroManagerException {
        try {
            return _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), new PartitionKey(partitionKeys), key);
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    /**
     * Retrieves the discrete index entries for the given optional index partitions.
     *
     * @param partitionKeys Optional partition keys in hierarchical order.
     * @return An iterator over the entries found for the given partitions.
     * @throws ZenlaroManagerException if the loading operation could not be performed.
     */
    protected MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexEntries(String... partitionKeys) throws ZenlaroManagerException {
        try {
            return _dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey(partitionKeys));
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    /**
     * Retrieves the discrete index entries for the given optional index partitions within the given request.
     */
    protected MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexEntries(MAFRequest request, String... partitionKeys) throws ZenlaroManagerException {
        try {
            return _dataManager.loadDiscreteIndex(request, _context.getSystemID(), new PartitionKey(partitionKeys));
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    protected void deleteDiscreteIndex(String key, String... partitionKeys) throws ZenlaroManagerException {
        try {
            _dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), new PartitionKey(partitionKeys), key);
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    protected UUID getUuid() {
        return _context.getRandomGenerator().getUUID();
    }

    protected final byte[] getByteUuid() {
        return ByteConverter.toBytes(getUuid());
    }

    protected void logError(final Exception e) {
        try {
            String message = e.getMessage();
            if (message == null) {
                message = "message not set";
            }
            _context.getNotificationManager().writeError(message, e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    protected void logDebug(final String message, final Object additional) {
        try {
            _context.getNotificationManager().writeDebug(message, additional);
        } catch (Exception ignored) {
        }
    }
}
