/*
 * Gives scripts bound to one system ID read, write and delete access to timeseries, unique-series
 * and discrete indexes, data entries, counters and files, forwarding each call to MAFDataManager.
 * Every method first calls ScriptingLockManager.lockScriptTermination(). On false it throws
 * InterruptedException without reaching the manager. On true it runs the call inside try and calls
 * unlockScriptTermination() in finally, so an exception from the manager still releases the hold.
 * Calls that take an object carrying its own system ID compare it with _systemID through the
 * inherited checkSystemID and throw IllegalStateException when refused. Calls that take only keys
 * hand _systemID to the manager themselves, so those lookups are issued for the gateway's own
 * system.
 */
package com.zenlaro.maf.scripting.access;

import com.movilitas.auth.AuthManager;
import com.zenlaro.maf.bl.MAFBatch;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.system.ScriptingLockManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

public class MAFDataaccessGateway extends AbstractGateway {

    /**
     * Data manager that receives every forwarded call. It is assigned only in the constructor.
     */
    private MAFDataManager _manager;
    /**
     * System ID fixed at construction. Key-based calls pass it to the manager, and object-based
     * calls check the object's own ID against it.
     */
    private final long _systemID;

    /**
     * Stores the data manager and system ID here and sets _authManager, a field inherited from
     * AbstractGateway.
     */
    public MAFDataaccessGateway(final long systemId, final MAFDataManager dataManager, final AuthManager authManager, final Lock lock) {
        this._manager = dataManager;
        this._authManager = authManager;
        this._systemID = systemId;
    }

    public void addTimeseriesIndex(MAFTimeseriesIndexEntryBO entry, int ttl) throws Exception{
        // The hold is taken before the try block, so the finally block only releases a hold that
        // was actually obtained; on false no manager call happens.
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                // The check runs before the write, so an entry whose system ID is refused never
                // reaches the manager and nothing is stored.
                if (checkSystemID(_systemID, entry.getSystemID())) {
                    _manager.addTimeseriesIndex(entry, ttl);
                } else throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + entry.getSystemID());
            } finally {
                // Runs on success, on the IllegalStateException above and on any manager exception
                // alike.
                ScriptingLockManager.unlockScriptTermination();
            }
        } else throw new InterruptedException();
    }

    /**
     * Point lookup addressed by partition, bucket number and numeric key. The system ID comes from
     * the gateway, not from the caller.
     */
    public MAFTimeseriesIndexEntryBO loadTimeseriesIndexEntry(final PartitionKey partition, final long bucketNo, final long key) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                // The manager's result is returned as is, including whatever it returns when no
                // entry matches.
                return _manager.loadTimeseriesIndexEntry(_systemID, partition, bucketNo, key);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Range read between startDate and endDate in one bucket. The termination hold covers only the
     * manager building the iterator; the caller walks the returned iterator after the hold is
     * released.
     */
    public MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(final PartitionKey partition, final long bucketNo, final long startDate, final long endDate) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadTimeseriesIndex(_systemID, partition, bucketNo, startDate, endDate);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Paged form: offset, limit and loadAsc go to the manager unchanged, and the query runs under
     * _systemID.
     */
    public MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(final long systemID, final PartitionKey partition, final long bucketNo, final long offset, final int limit, final boolean loadAsc) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadTimeseriesIndex(_systemID, partition, bucketNo, offset, limit, loadAsc);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Deletes one timeseries entry addressed by the same partition, bucket and key as the point
     * lookup above.
     */
    public void deleteTimeseriesIndexEntry(final PartitionKey partition, final long bucketNo, final long key)  throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                _manager.deleteTimeseriesIndexEntry(_systemID, partition, bucketNo, key);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Write path for unique-series entries. It follows the same check-then-forward order as
     * addTimeseriesIndex, and ttl is forwarded unchanged.
     */
    public void addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO entry, int ttl) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()) {
            try {
                if (checkSystemID(_systemID, entry.getSystemID())) {
                    _manager.addUniqueSeriesIndex(entry, ttl);
                } else throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + entry.getSystemID());
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * The parameter order here is partition, UUID key, then bucketNo, unlike the timeseries
     * lookup, which puts bucketNo before the key.
     */
    public MAFUniqueSeriesIndexEntryBO loadUniqueSeriesIndexEntry(final PartitionKey partition, final UUID key, final long bucketNo) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadUniqueSeriesIndexEntry(_systemID, partition, key, bucketNo);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * The UUID bounds named startDate and endDate are passed straight through as the range limits
     * of the unique-series read.
     */
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(final PartitionKey partition, final long bucketNo, final UUID startDate, final UUID endDate) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadUniqueSeriesIndex(_systemID, partition, bucketNo, startDate, endDate);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Paged unique-series read starting at a UUID offset, returning up to limit entries in the
     * direction chosen by loadAsc.
     */
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(final PartitionKey partition, final long bucketNo, final UUID offset, final int limit, final boolean loadAsc) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadUniqueSeriesIndex(_systemID, partition, bucketNo, offset, limit, loadAsc);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Same bounded range as the four-argument form, with loadAsc added to choose the direction.
     */
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(final PartitionKey partition, final long bucketNo, final UUID startDate, final UUID endDate, final boolean loadAsc) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadUniqueSeriesIndex(_systemID, partition, bucketNo, startDate, endDate, loadAsc);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Takes a list of partitions and issues one manager call for all of them, rather than one call
     * per partition.
     */
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(final List<PartitionKey> partitions, final long bucketNo, final UUID getStart, final UUID getEnd, final boolean loadAsc) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadUniqueSeriesIndex(_systemID, partitions, bucketNo, getStart, getEnd, loadAsc);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Again the UUID key comes before bucketNo, matching loadUniqueSeriesIndexEntry.
     */
    public void deleteUniqueSeriesIndexEntry(final PartitionKey partition, final UUID key, final long bucketNo)  throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                _manager.deleteUniqueSeriesIndexEntry(_systemID, partition, key, bucketNo);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Discrete-index write, guarded by the same system ID check as the other add methods.
     */
    public void addDiscreteIndex(MAFDiscreteIndexEntryBO entry, int ttl) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                if (checkSystemID(_systemID, entry.getSystemID())) {
                    _manager.addDiscreteIndex(entry, ttl);
                } else throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + entry.getSystemID());
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Discrete entries are addressed by partition and a String key only, with no bucket number.
     */
    public MAFDiscreteIndexEntryBO loadDiscreteIndexEntry(final PartitionKey partition, final String key) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadDiscreteIndexEntry(_systemID, partition, key);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * String range read between startKey and endKey within one partition.
     */
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(final PartitionKey partition, final String startKey, final String endKey) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadDiscreteIndexRange(_systemID, partition, startKey, endKey);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Reads up to size entries starting at startKey, ascending or descending as chosen by
     * ascOrder, under _systemID.
     */
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(final long systemID, final PartitionKey partition, final String startKey, final int size, final boolean ascOrder) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadDiscreteIndexRange(_systemID, partition, startKey, size, ascOrder);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Bounded String range with an explicit direction flag.
     */
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(final PartitionKey partition, final String startKey, final String endKey, final boolean ascOrder) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadDiscreteIndexRange(_systemID, partition, startKey, endKey, ascOrder);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Requests the whole partition's discrete index as an iterator.
     */
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(final PartitionKey partition) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadDiscreteIndex(_systemID, partition);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Asks the manager for the first entry of the partition; what "first" means is decided by the
     * manager's ordering.
     */
    public MAFDiscreteIndexEntryBO loadFirstDiscreteIndexEntry(final PartitionKey partition) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadFirstDiscreteIndexEntry(_systemID, partition);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Counterpart to loadFirstDiscreteIndexEntry, asking for the last entry of the partition.
     */
    public MAFDiscreteIndexEntryBO loadLastDiscreteIndexEntry(final PartitionKey partition) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadLastDiscreteIndexEntry(_systemID, partition);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Deletes one discrete entry by partition and String key under _systemID.
     */
    public void deleteDiscreteIndexEntry(final PartitionKey partition, final String key)  throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                _manager.deleteDiscreteIndexEntry(_systemID, partition, key);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * The data entry carries its own system ID, so it is checked before being saved with the given
     * ttl.
     */
    public void saveDataEntry(MAFDataEntryBO data, int ttl) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                if (checkSystemID(_systemID, data.getSystemID())) {
                    _manager.saveDataEntry(data, ttl);
                } else throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + data.getSystemID());
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Loads by raw byte-array ID, with the gateway supplying _systemID.
     */
    public MAFDataEntryBO loadEntry(byte[] entryID) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadEntry(_systemID, entryID);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * The manager receives only the index entry, with no separate system ID, so the index's own ID
     * is checked against _systemID first.
     */
    public MAFDataEntryBO loadReferencedEntry(MAFIndexEntryBO index) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                if (checkSystemID(_systemID, index.getSystemID())) {
                    return _manager.loadReferencedEntry(index);
                } else throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + index.getSystemID());
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Deletes a data entry by byte-array ID under _systemID, with no object-level check because
     * only an ID is given.
     */
    public void deleteDataEntry(byte[] id) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                _manager.deleteDataEntry(_systemID, id);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Validates all four lists fully before writing anything. For example, with two valid data
     * entries and one unique entry from another system, the third loop throws and the manager is
     * never called. A null list throws NullPointerException in its for-each loop, also before any
     * write.
     */
    public void batchSave(List<MAFDataEntryBO> dataEntries, List<MAFUniqueSeriesIndexEntryBO> uniqueEntries, List<MAFTimeseriesIndexEntryBO> timeseriesEntries, List<MAFDiscreteIndexEntryBO> discreteEntries, final int ttl) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                for (MAFDataEntryBO de:dataEntries){
                    if(!checkSystemID(_systemID, de.getSystemID())) {
                        throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + de.getSystemID());
                    }
                }
                // Unique, timeseries and discrete entries are checked through their shared
                // MAFIndexEntryBO type.
                for (MAFIndexEntryBO ie:uniqueEntries){
                    if(!checkSystemID(_systemID, ie.getSystemID())) {
                        throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + ie.getSystemID());
                    }
                }
                for (MAFIndexEntryBO ie:timeseriesEntries){
                    if(!checkSystemID(_systemID, ie.getSystemID())) {
                        throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + ie.getSystemID());
                    }
                }
                for (MAFIndexEntryBO ie:discreteEntries){
                    if(!checkSystemID(_systemID, ie.getSystemID())) {
                        throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + ie.getSystemID());
                    }
                }
                // Reached only after every entry in all four lists has passed the check; all lists
                // and ttl go to the manager in one call.
                _manager.batchSave(dataEntries, uniqueEntries, timeseriesEntries, discreteEntries, ttl);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * No per-entry check happens here. The manager receives _systemID together with the ID list
     * and the three index lists.
     */
    public void batchDelete(final List<byte[]> dataEntryIDs, final List<MAFUniqueSeriesIndexEntryBO> uniqueSeriesEntries, final List<MAFTimeseriesIndexEntryBO> timeSeriesEntries, final List<MAFDiscreteIndexEntryBO> discreteEntries) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                _manager.batchDelete(_systemID, dataEntryIDs, uniqueSeriesEntries, timeSeriesEntries, discreteEntries);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Only the batch's own system ID is checked; its contents go to the manager without further
     * checks at this level.
     */
    public void batchUpdate(MAFBatch batch) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                if (checkSystemID(_systemID, batch.getSystemID())) {
                    _manager.batchUpdate(batch);
                } else throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + batch.getSystemID());
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * The counter carries its system ID and is checked before saving, and no ttl is taken here.
     */
    public void saveCounter(MAFCounterBO counter) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                if (checkSystemID(_systemID, counter.getSystemID())) {
                    _manager.saveCounter(counter);
                } else throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + counter.getSystemID());
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Loads a counter by partition and String key under _systemID.
     */
    public MAFCounterBO loadCounter(PartitionKey partition, String key) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadCounter(_systemID, partition, key);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Deletes a counter by partition and String key under _systemID.
     */
    public void deleteCounter(final PartitionKey partition, final String key) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                _manager.deleteCounter(_systemID, partition, key);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * This overload has no metadata object to check, so _systemID is passed to the manager, which
     * returns the resulting MAFFileMeta.
     */
    public MAFFileMeta saveFile(MAFFile file, int ttl) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.saveFile(_systemID, file, ttl);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Here the metadata carries the system ID. It is checked, and the manager then gets the
     * metadata and file without a separate ID.
     */
    public MAFFileMeta saveFile(MAFFileMeta fileMeta, MAFFile file) throws Exception {
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                if (checkSystemID(_systemID, fileMeta.getSystemID())) {
                    return _manager.saveFile(fileMeta, file);
                } else throw new IllegalStateException("Context not set or systemID not allowed! Script system " + _systemID + " requesting " + fileMeta.getSystemID());
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Loads a file by UUID under _systemID.
     */
    public MAFFile loadFile(UUID file_id) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                return _manager.loadFile(_systemID, file_id);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

    /**
     * Deletes a file by UUID under _systemID.
     */
    public void deleteFile(UUID file_id) throws Exception{
        if (ScriptingLockManager.lockScriptTermination()){
            try {
                _manager.deleteFile(_systemID, file_id);
            } finally {
                ScriptingLockManager.unlockScriptTermination();
            }
        }else throw new InterruptedException();
    }

}
