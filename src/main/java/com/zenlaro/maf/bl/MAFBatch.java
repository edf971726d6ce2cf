/*
 * Contract for a batch of pending writes that share one system ID and one int ttl. It has four
 * groups of items: data entries and unique series, timeseries and discrete index entries. Each
 * group keeps two separate collections, items to save and items to delete. Each collection has a
 * getter plus add and remove methods that return a boolean. Data entries are queued for deletion
 * by their byte-array id, while index deletions take the whole index entry object.
 */
package com.zenlaro.maf.bl;

import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;

import java.util.Collection;

public interface MAFBatch 
{
	/**
	 * The system ID and ttl are single values for the whole batch, not per item.
	 */
	long getSystemID();
	void setSystemID(long systemID);
	
	int getTtl();
	void setTtl(int ttl);
	
	Collection<MAFDataEntryBO> getDataEntriesToSave();
	boolean addDataEntry(MAFDataEntryBO entry);
	boolean removeDataEntry(MAFDataEntryBO entry);
	
	Collection<byte[]> getDataEntriesToDelete();
	/**
	 * Java arrays use identity for equals, so removing with a different array that holds the same
	 * bytes matches only if the implementation compares contents.
	 */
	boolean addDataEntryDelete(byte[] dataId);
	boolean removeDataEntryDelete(byte[] dataId);
	
	Collection<MAFUniqueSeriesIndexEntryBO> getUniqueSeriesIndicesToSave();
	boolean addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO index);
	boolean removeUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO index);

	Collection<MAFUniqueSeriesIndexEntryBO> getUniqueSeriesIndicesToDelete();
	boolean addUniqueSeriesIndexDelete(MAFUniqueSeriesIndexEntryBO index);
	boolean removeUniqueSeriesIndexDelete(MAFUniqueSeriesIndexEntryBO index);
	
	Collection<MAFTimeseriesIndexEntryBO> getTimeseriesIndicesToSave();
	boolean addTimeseriesIndex(MAFTimeseriesIndexEntryBO index);
	boolean removeTimeseriesIndex(MAFTimeseriesIndexEntryBO index);
	
	Collection<MAFTimeseriesIndexEntryBO> getTimeseriesIndicesToDelete();
	boolean addTimeseriesIndexDelete(MAFTimeseriesIndexEntryBO index);
	boolean removeTimeseriesIndexDelete(MAFTimeseriesIndexEntryBO index);
	
	Collection<MAFDiscreteIndexEntryBO> getDiscreteIndicesToSave();
	boolean addDiscreteIndex(MAFDiscreteIndexEntryBO index);
	boolean removeDiscreteIndex(MAFDiscreteIndexEntryBO index);
	
	Collection<MAFDiscreteIndexEntryBO> getDiscreteIndicesToDelete();
	boolean addDiscreteIndexDelete(MAFDiscreteIndexEntryBO index);
	boolean removeDiscreteIndexDelete(MAFDiscreteIndexEntryBO index);
}
