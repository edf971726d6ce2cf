/*
 * Collects the pending saves and deletes for one system: data entries and three kinds of index
 * entries, each with its own add set and delete set, plus a TTL value. Callers fill the sets
 * through the add and remove methods, then read them back through getters that return read-only
 * views of the live sets. Each set drops duplicates, so queuing the same entry twice keeps one
 * copy and the second add returns false. The add and delete sets are independent: the same entry
 * can sit in both, and removing it from one leaves the other untouched.
 */
package com.zenlaro.maf.bl.impl;

import com.zenlaro.maf.bl.MAFBatch;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class MAFBatchImpl implements MAFBatch {

    /**
     * Defaults to 0 until setSystemID is called; nothing in this class checks it.
     */
    private long _systemID;

    /** Objects to add/save */
    final Set<MAFDataEntryBO> _dataEntriesAdd = new HashSet<>();
    /**
     * Hash sets decide duplicates by the entry's equals and hashCode, so iteration order is
     * unspecified.
     */
    final Set<MAFUniqueSeriesIndexEntryBO> _uniqueEntriesAdd = new HashSet<>();
    final Set<MAFTimeseriesIndexEntryBO> _timeseriesEntriesAdd = new HashSet<>();
    final Set<MAFDiscreteIndexEntryBO> _discreteEntriesAdd = new HashSet<>();

    /** Objects to delete */
    final Set<byte[]> _dataEntriesDelete = new TreeSet<byte[]>(Arrays::compare);
    final Set<MAFUniqueSeriesIndexEntryBO> _uniqueEntriesDelete = new HashSet<>();
    final Set<MAFTimeseriesIndexEntryBO> _timeseriesEntriesDelete = new HashSet<>();
    final Set<MAFDiscreteIndexEntryBO> _discreteEntriesDelete = new HashSet<>();

    /**
     * Defaults to 0; this class only stores the value and never reads or checks it.
     */
    private int _ttl;

    @Override
    public long getSystemID() {
        return _systemID;
    }

    @Override
    public void setSystemID(long systemID) {
        this._systemID = systemID;
    }

    @Override
    public int getTtl() {
        return _ttl;
    }

    @Override
    public void setTtl(int ttl) {
        this._ttl = ttl;
    }

    @Override
    public Collection<MAFDataEntryBO> getDataEntriesToSave() {
        // The view is backed by the live set, so entries added after this call still appear in it,
        // but callers cannot change the set through it.
        return Collections.unmodifiableCollection(this._dataEntriesAdd);
    }

    @Override
    public boolean addDataEntry(MAFDataEntryBO toSave) {
        return this._dataEntriesAdd.add(toSave);
    }

    @Override
    public boolean removeDataEntry(MAFDataEntryBO toSave) {
        // Only takes the entry out of the save queue; it does not queue a delete.
        return this._dataEntriesAdd.remove(toSave);
    }

    @Override
    public Collection<byte[]> getDataEntriesToDelete() {
        // Iterates in Arrays.compare order, which compares signed bytes left to right, with a
        // shorter prefix first, e.g. {1,2} before {1,2,0} before {1,3}.
        return Collections.unmodifiableCollection(this._dataEntriesDelete);
    }

    @Override
    public boolean addDataEntryDelete(byte[] toDelete) {
        // Arrays.compare makes duplicates a matter of content, not identity, so adding a second
        // new byte[]{1,2} returns false.
        return this._dataEntriesDelete.add(toDelete);
    }

    @Override
    public boolean removeDataEntryDelete(byte[] toDelete) {
        // Matches by content, so a separate array holding the same bytes removes the queued one.
        return this._dataEntriesDelete.remove(toDelete);
    }

    @Override
    public Collection<MAFUniqueSeriesIndexEntryBO> getUniqueSeriesIndicesToSave() {
        return Collections.unmodifiableCollection(this._uniqueEntriesAdd);
    }

    @Override
    public boolean addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO toSave) {
        return this._uniqueEntriesAdd.add(toSave);
    }

    @Override
    public boolean removeUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO toSave) {
        return this._uniqueEntriesAdd.remove(toSave);
    }

    @Override
    public Collection<MAFUniqueSeriesIndexEntryBO> getUniqueSeriesIndicesToDelete() {
        return Collections.unmodifiableCollection(this._uniqueEntriesDelete);
    }

    @Override
    public boolean addUniqueSeriesIndexDelete(MAFUniqueSeriesIndexEntryBO toDelete) {
        // Independent of the unique-series save set; an entry queued for both stays in both.
        return this._uniqueEntriesDelete.add(toDelete);
    }

    @Override
    public boolean removeUniqueSeriesIndexDelete(MAFUniqueSeriesIndexEntryBO toDelete) {
        return this._uniqueEntriesDelete.remove(toDelete);
    }

    @Override
    public Collection<MAFTimeseriesIndexEntryBO> getTimeseriesIndicesToSave() {
        return Collections.unmodifiableCollection(this._timeseriesEntriesAdd);
    }

    @Override
    public boolean addTimeseriesIndex(MAFTimeseriesIndexEntryBO toSave) {
        return this._timeseriesEntriesAdd.add(toSave);
    }

    @Override
    public boolean removeTimeseriesIndex(MAFTimeseriesIndexEntryBO toSave) {
        return this._timeseriesEntriesAdd.remove(toSave);
    }

    @Override
    public Collection<MAFTimeseriesIndexEntryBO> getTimeseriesIndicesToDelete() {
        return Collections.unmodifiableCollection(this._timeseriesEntriesDelete);
    }

    @Override
    public boolean addTimeseriesIndexDelete(MAFTimeseriesIndexEntryBO toDelete) {
        return this._timeseriesEntriesDelete.add(toDelete);
    }

    @Override
    public boolean removeTimeseriesIndexDelete(MAFTimeseriesIndexEntryBO toDelete) {
        return this._timeseriesEntriesDelete.remove(toDelete);
    }

    @Override
    public Collection<MAFDiscreteIndexEntryBO> getDiscreteIndicesToSave() {
        return Collections.unmodifiableCollection(this._discreteEntriesAdd);
    }

    @Override
    public boolean addDiscreteIndex(MAFDiscreteIndexEntryBO toSave) {
        return this._discreteEntriesAdd.add(toSave);
    }

    @Override
    public boolean removeDiscreteIndex(MAFDiscreteIndexEntryBO toSave) {
        return this._discreteEntriesAdd.remove(toSave);
    }

    @Override
    public Collection<MAFDiscreteIndexEntryBO> getDiscreteIndicesToDelete() {
        return Collections.unmodifiableCollection(this._discreteEntriesDelete);
    }

    @Override
    public boolean addDiscreteIndexDelete(MAFDiscreteIndexEntryBO toDelete) {
        return this._discreteEntriesDelete.add(toDelete);
    }

    @Override
    public boolean removeDiscreteIndexDelete(MAFDiscreteIndexEntryBO toDelete) {
        // Returns false when no equal entry was queued for deletion.
        return this._discreteEntriesDelete.remove(toDelete);
    }


}
