/*
 * Wraps a MAFDataManager delegate so that script code reaches the data store only along one
 * guarded path. Each overridden method first takes the ScriptingLockManager termination lock, then
 * asks the inherited checkSystemID whether the script's own system ID may act on the requested
 * system ID, and only then forwards the call with its arguments unchanged. The lock is released in
 * a finally block on every path once it has been acquired, including when the ID check throws
 * IllegalStateException. Delegate results are returned as they come back, with nothing cached or
 * altered. The only state is the delegate and the script system ID fixed at construction.
 */
package com.zenlaro.maf.scripting.access;

import com.datastax.driver.core.PagingState;
import com.movilitas.auth.AuthManager;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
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
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Because it implements MAFDataManager itself, code given this gateway calls exactly the methods
 * it would call on the delegate; the lock and the ID check are the only behavior added on top.
 */
public class MAFDataGateway extends AbstractGateway implements MAFDataManager {

    /**
     * The manager every call is forwarded to once the lock is held and the system ID has passed;
     * no call reaches it before both steps succeed.
     */
    private final MAFDataManager _dataManager;
    /**
     * System ID the script runs under. It is the first argument of every checkSystemID call, and
     * it appears next to the requested ID in the IllegalStateException text, so a refused call
     * reads like "Script system:7, requesting: 9".
     */
    private final long _scriptSystemId;

    /**
     * _authManager is not declared in this class; it is the field inherited from AbstractGateway
     * and is set first. None of the three arguments is checked for null, so a null dataManager
     * only fails on the first delegated call, after the lock and the ID check have already passed.
     */
    public MAFDataGateway(MAFDataManager dataManager, long scriptSystemId, AuthManager authManager) {
        _authManager = authManager;
        _dataManager = dataManager;
        _scriptSystemId = scriptSystemId;
    }

    /**
     * The ID to check is read from the entry itself rather than passed separately, so the entry's
     * own getSystemID decides whether the write is allowed; ttl is forwarded untouched.
     */
    @Override
    public void addTimeseriesIndex(MAFTimeseriesIndexEntryBO entry, int ttl) throws ZenlaroManagerException {
        // Acquisition happens before the try on purpose: if it fails, the finally block is never
        // entered, so no unlock is issued for a lock this thread does not hold. The
        // InterruptedException is created here only to serve as the cause; nothing was caught.
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            // A null entry throws NullPointerException on this line, which is inside the try, so
            // the lock is still released.
            long systemID = entry.getSystemID();
            // IllegalStateException is unchecked and is not wrapped, so callers that catch only
            // ZenlaroManagerException will see it propagate; the delegate is not reached.
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.addTimeseriesIndex(entry, ttl);
        } finally {
            // Runs after success, after a refused ID and after any exception from the delegate, so
            // within one call each successful lock is matched by exactly one unlock.
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Reads keep the same order as writes: lock, check the systemID argument, delegate, unlock.
     * The answer is whatever the delegate returns, including null if it returns null.
     */
    @Override
    public MAFTimeseriesIndexEntryBO loadTimeseriesIndexEntry(long systemID, PartitionKey partition, long key, long bucketSize) throws ZenlaroManagerException {
        // Starts as null and is assigned only inside the try; if any step throws, the method exits
        // with that exception and this value is never returned.
        MAFTimeseriesIndexEntryBO result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadTimeseriesIndexEntry(systemID, partition, key, bucketSize);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        // Returned after finally has released the lock, so the caller receives the entry without
        // the lock being held.
        return result;
    }

    /**
     * Range overload taking start and end. All five arguments go to the matching delegate overload
     * in the same order, and the gateway adds no bounds checks of its own, so start greater than
     * end reaches the delegate as given.
     */
    @Override
    public MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID, PartitionKey partition, long bucketSize, long start, long end) throws ZenlaroManagerException {
        MAFIndexIterator<MAFTimeseriesIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadTimeseriesIndex(systemID, partition, bucketSize, start, end);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Paging overload with offset, limit and loadAsc. It differs from the range overload only in
     * which delegate method it calls, so a limit of zero or a negative limit is passed on
     * unchanged.
     */
    @Override
    public MAFIndexIterator<MAFTimeseriesIndexEntryBO>  loadTimeseriesIndex(long systemID, PartitionKey partition, long bucketSize, long offset, int limit, boolean loadAsc) throws ZenlaroManagerException {
        MAFIndexIterator<MAFTimeseriesIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadTimeseriesIndex(systemID, partition, bucketSize, offset, limit, loadAsc);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Deletes return nothing, so there is no result variable. The possible outcomes are a normal
     * return, the lock failure, the ID refusal, or whatever the delegate throws.
     */
    @Override
    public void deleteTimeseriesIndexEntry(long systemID, PartitionKey partition, long key, long bucketSize) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.deleteTimeseriesIndexEntry(systemID, partition, key, bucketSize);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Same shape as addTimeseriesIndex but for UUID-keyed entries. Again the ID checked is the one
     * the entry reports through getSystemID, not one supplied by the caller.
     */
    @Override
    public void addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO entry, int ttl) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            long systemID = entry.getSystemID();
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.addUniqueSeriesIndex(entry, ttl);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Looks up one entry by UUID key. The key and bucketSize are not examined here; only the
     * systemID argument goes through checkSystemID.
     */
    @Override
    public MAFUniqueSeriesIndexEntryBO loadUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID key, long bucketSize) throws ZenlaroManagerException {
        MAFUniqueSeriesIndexEntryBO result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {

            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadUniqueSeriesIndexEntry(systemID, partition, key, bucketSize);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * UUID range overload. start and end are handed on as the same references, null included,
     * because the gateway never reads them.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey partition, long bucketSize, UUID start, UUID end) throws ZenlaroManagerException {
        MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadUniqueSeriesIndex(systemID, partition, bucketSize, start, end);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * UUID paging overload, mirroring the long-keyed paging variant of the timeseries index:
     * offset, limit and loadAsc pass straight through.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey partition, long bucketSize, UUID offset, int limit, boolean loadAsc) throws ZenlaroManagerException {
        MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadUniqueSeriesIndex(systemID, partition, bucketSize, offset, limit, loadAsc);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Range overload with an explicit loadAsc direction. Each overload calls the delegate overload
     * with the identical parameter list, so every variant keeps whatever behavior the delegate
     * gives it.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>  loadUniqueSeriesIndex(long systemID, PartitionKey partition, long bucketSize, UUID start, UUID end, boolean loadAsc) throws ZenlaroManagerException {
        MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadUniqueSeriesIndex(systemID, partition, bucketSize, start, end, loadAsc);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Multi-partition overload with sortColumns. The array and the partitions list are passed as
     * the same references, so any change the delegate makes to them is visible to the caller. A
     * single check on the systemID argument covers the call, however many partitions are listed.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>  loadUniqueSeriesIndex(long systemID, Pair<String, Boolean>[] sortColumns,
                                                                                List<PartitionKey> partitions, long bucketSize, UUID start, UUID end, boolean loadAsc) throws ZenlaroManagerException {
        MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadUniqueSeriesIndex(systemID, sortColumns, partitions, bucketSize, start, end, loadAsc);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Multi-partition overload without sortColumns. A null or empty partitions list is not
     * rejected here; what happens with it is up to the delegate.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>  loadUniqueSeriesIndex(long systemID, List<PartitionKey>partitions, long bucketSize, UUID start, UUID end, boolean loadAsc) throws ZenlaroManagerException {
        MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadUniqueSeriesIndex(systemID, partitions, bucketSize, start, end, loadAsc);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Checks the systemID argument and forwards partition, UUID key and bucketSize unchanged;
     * nothing is returned.
     */
    @Override
    public void deleteUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID key, long bucketSize) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.deleteUniqueSeriesIndexEntry(systemID, partition, key, bucketSize);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * The ID comes from the entry's own getSystemID; ttl is passed to the delegate as given.
     */
    @Override
    public void addDiscreteIndex(MAFDiscreteIndexEntryBO entry, int ttl) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            long systemID = entry.getSystemID();
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.addDiscreteIndex(entry, ttl);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * String-keyed single lookup; the key is not inspected or normalized before it reaches the
     * delegate.
     */
    @Override
    public MAFDiscreteIndexEntryBO loadDiscreteIndexEntry(long systemID, PartitionKey partition, String key) throws ZenlaroManagerException {
        MAFDiscreteIndexEntryBO result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndexEntry(systemID, partition, key);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Discrete range by start and end strings; the returned iterator is produced by the delegate
     * and is handed back as is.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey partition, String start, String end) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndexRange(systemID, partition, start, end);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Marked deprecated, yet it is wrapped exactly like the other overloads: the same lock, the
     * same ID check and the same unlock. Callers still using it therefore keep the same
     * guarantees.
     */
    @Override
    @Deprecated
    public MAFIndexIterator<MAFDiscreteIndexEntryBO>  loadDiscreteIndexRange(long systemID, PartitionKey partition, String offset, int limit, boolean loadAsc) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndexRange(systemID, partition, offset, limit, loadAsc);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Variant with offset and direction but no limit; it forwards to the delegate overload with
     * the same four parameters.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO>  loadDiscreteIndexRange(long systemID, PartitionKey partition, String offset, boolean loadAsc) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndexRange(systemID, partition, offset, loadAsc);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * The driver's PagingState and a boxed fetchSize go straight to the delegate. A null fetchSize
     * is not unboxed here, so it reaches the delegate as null.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO>  loadDiscreteIndexRange(long systemID, PartitionKey partition, String start, String end, PagingState pagingState, Integer fetchSize) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndexRange(systemID, partition, start, end, pagingState, fetchSize);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Start, end and direction overload; the ordering the iterator follows is decided by the
     * delegate from loadAsc.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO>  loadDiscreteIndexRange(long systemID, PartitionKey partition, String start, String end, boolean loadAsc) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndexRange(systemID, partition, start, end, loadAsc);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Loads a whole discrete partition. A single check on systemID guards the call, whatever the
     * size of the partition.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndex(systemID, partition);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Same as the two-argument form plus the count flag, which is forwarded without being read
     * here.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, boolean count) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndex(systemID, partition, count);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * MAFRequest is passed through as the first argument, in the position the delegate expects.
     * Only the separate systemID argument is checked; nothing inside the request is consulted.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(MAFRequest request, long systemID, PartitionKey partition) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndex(request, systemID, partition);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * First entry of a partition as the delegate defines it; a null answer from the delegate is
     * returned as null.
     */
    @Override
    public MAFDiscreteIndexEntryBO loadFirstDiscreteIndexEntry(long systemID,PartitionKey partition) throws ZenlaroManagerException {
        MAFDiscreteIndexEntryBO result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadFirstDiscreteIndexEntry(systemID, partition);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Counterpart of loadFirstDiscreteIndexEntry, with the same lock, check and pass-through of
     * the delegate's answer.
     */
    @Override
    public MAFDiscreteIndexEntryBO loadLastDiscreteIndexEntry(long systemID, PartitionKey partition) throws ZenlaroManagerException {
        MAFDiscreteIndexEntryBO result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadLastDiscreteIndexEntry(systemID, partition);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * One lock and one check cover the whole keys list: a list of 100 keys costs one checkSystemID
     * call, not 100. The list is passed on as the same reference.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexEntries(long systemID, PartitionKey partition, List<String> keys) throws ZenlaroManagerException {
        MAFIndexIterator<MAFDiscreteIndexEntryBO> result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadDiscreteIndexEntries(systemID, partition, keys);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Removes a single string-keyed discrete entry after the systemID argument passes the check.
     */
    @Override
    public void deleteDiscreteIndexEntry(long systemID, PartitionKey partition, String key) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.deleteDiscreteIndexEntry(systemID, partition, key);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * The ID checked is read from the data entry itself, so the entry's getSystemID decides
     * whether the save is allowed.
     */
    @Override
    public void saveDataEntry(MAFDataEntryBO data, int ttl) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            long systemID = data.getSystemID();
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.saveDataEntry(data, ttl);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * The byte array id is passed as the same reference, so the gateway neither copies nor
     * validates its contents.
     */
    @Override
    public MAFDataEntryBO loadEntry(long systemID, byte[] id) throws ZenlaroManagerException {
        MAFDataEntryBO result = null;

        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadEntry(systemID, id);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * The ID comes from the index entry passed in, so the check applies to the index's system. The
     * data entry the delegate resolves from it is returned without a second check here.
     */
    @Override
    public MAFDataEntryBO loadReferencedEntry(MAFIndexEntryBO index) throws ZenlaroManagerException {
        MAFDataEntryBO result = null;
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            long systemID = index.getSystemID();
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadReferencedEntry(index);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Deletes by byte array id after checking the systemID argument; there is no result to return.
     */
    @Override
    public void deleteDataEntry(long systemID, byte[] id) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.deleteDataEntry(systemID, id);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Entries here can each carry a different system ID, so every distinct ID across all four
     * lists must pass before the delegate sees any of them. The first refusal stops the whole
     * batch before anything is forwarded.
     */
    @Override
    public void batchSave(List<MAFDataEntryBO> dataEntries, List<MAFUniqueSeriesIndexEntryBO> uniqueEntries, List<MAFTimeseriesIndexEntryBO> timeseriesEntries, List<MAFDiscreteIndexEntryBO> discreteEntries,int ttl) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            // Remembers IDs that have already passed, so repeats are checked only once. Example:
            // data entries with IDs 5, 5 and 7 plus a discrete entry with 5 lead to two
            // checkSystemID calls, one for 5 and one for 7. Only passing IDs are added, because a
            // refused one throws immediately.
            Set<Long> checkedSystems = new HashSet<>();
            // A null list is skipped rather than iterated. Null and empty lists both add no IDs;
            // if every list is null or empty, no check runs at all and the delegate is still
            // called.
            if (dataEntries != null) {
                for (MAFDataEntryBO bo : dataEntries) {
                    long systemID = bo.getSystemID();
                    // new Long boxes the primitive. HashSet lookup uses equals, so a fresh Long
                    // with the same value matches the one stored earlier.
                    if (checkedSystems.contains(new Long(systemID))) continue;
                    boolean checked = checkSystemID(_scriptSystemId, systemID);
                    if (!checked) {
                        throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
                    }
                    checkedSystems.add(new Long(systemID));
                }
            }
            // The four loops differ only in entry type and share one set, so an ID approved while
            // walking the data list is not checked again for any of the index lists.
            if (uniqueEntries != null) {
                for (MAFUniqueSeriesIndexEntryBO bo : uniqueEntries) {
                    long systemID = bo.getSystemID();
                    if (checkedSystems.contains(new Long(systemID))) continue;
                    boolean checked = checkSystemID(_scriptSystemId, systemID);
                    if (!checked) {
                        throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
                    }
                    checkedSystems.add(new Long(systemID));
                }
            }
            if (timeseriesEntries != null) {
                for (MAFTimeseriesIndexEntryBO bo : timeseriesEntries) {
                    long systemID = bo.getSystemID();
                    if (checkedSystems.contains(new Long(systemID))) continue;
                    boolean checked = checkSystemID(_scriptSystemId, systemID);
                    if (!checked) {
                        throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
                    }
                    checkedSystems.add(new Long(systemID));
                }
            }
            if (discreteEntries != null) {
                for (MAFDiscreteIndexEntryBO bo : discreteEntries) {
                    long systemID = bo.getSystemID();
                    if (checkedSystems.contains(new Long(systemID))) continue;
                    boolean checked = checkSystemID(_scriptSystemId, systemID);
                    if (!checked) {
                        throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
                    }
                    checkedSystems.add(new Long(systemID));
                }
            }
            // Reached only after every distinct ID has passed. All four lists, nulls included, and
            // ttl are passed on unchanged.
            _dataManager.batchSave(dataEntries, uniqueEntries, timeseriesEntries, discreteEntries, ttl);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Takes one systemID argument for the whole batch, so a single check guards it. The ID list
     * and the three entry lists go to the delegate as the same references.
     */
    @Override
    public void batchDelete(long systemID, List<byte[]> dataEntryIDs, List<MAFUniqueSeriesIndexEntryBO> uniqueEntries, List<MAFTimeseriesIndexEntryBO> timeseriesEntries, List<MAFDiscreteIndexEntryBO>discreteEntries) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.batchDelete(systemID, dataEntryIDs, uniqueEntries, timeseriesEntries, discreteEntries);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * The batch object reports its own system ID through getSystemID, and that one ID is what gets
     * checked before the delegate applies the batch.
     */
    @Override
    public void batchUpdate(MAFBatch batch) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            long systemID = batch.getSystemID();
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.batchUpdate(batch);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * The ID comes from the counter object; a null counter fails with NullPointerException inside
     * the try, after the lock has been taken, so finally still releases it.
     */
    @Override
    public void saveCounter(MAFCounterBO counter) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            long systemID = counter.getSystemID();
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.saveCounter(counter);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Counter lookup by partition and string key. The delegate's answer, null included, is
     * returned after the lock has been released.
     */
    @Override
    public MAFCounterBO loadCounter(long systemID, PartitionKey partition, String key) throws ZenlaroManagerException {
        MAFCounterBO result = null;
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadCounter(systemID, partition, key);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Removes a counter after the systemID argument passes; partition and key are forwarded
     * unchanged.
     */
    @Override
    public void deleteCounter(long systemID, PartitionKey partition, String key) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.deleteCounter(systemID, partition, key);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Checks the systemID argument, not any ID inside the file. The MAFFileMeta returned is the
     * one the delegate produces.
     */
    @Override
    public MAFFileMeta saveFile(long systemID, MAFFile file, int ttl) throws ZenlaroManagerException {
        MAFFileMeta result = null;
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.saveFile(systemID, file, ttl);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * The ID is read from fileMeta, not from file, so fileMeta must be non-null; a null fileMeta
     * throws inside the try and the lock is still released.
     */
    @Override
    public MAFFileMeta saveFile(MAFFileMeta fileMeta, MAFFile file) throws ZenlaroManagerException {
        MAFFileMeta result = null;
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            long systemID = fileMeta.getSystemID();
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.saveFile(fileMeta, file);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Loads a file by UUID after checking the systemID argument; a null result from the delegate
     * is passed back as null.
     */
    @Override
    public MAFFile loadFile(long systemID, UUID fileID) throws ZenlaroManagerException {
        MAFFile result = null;
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            result = _dataManager.loadFile(systemID, fileID);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
        return result;
    }

    /**
     * Last wrapper, with the same pattern: lock, check the systemID argument, delete by UUID
     * through the delegate, then unlock in finally.
     */
    @Override
    public void deleteFile(long systemID, UUID fileID) throws ZenlaroManagerException {
        if (!ScriptingLockManager.lockScriptTermination()){
            throw new ZenlaroManagerException("Thread was interupted due to the reason not getting the lock", new InterruptedException());
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
            }
            _dataManager.deleteFile(systemID, fileID);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

}
