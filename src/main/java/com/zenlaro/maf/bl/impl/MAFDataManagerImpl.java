/*
 * Validates requests for MAF data entries, three kinds of index (time series with numeric keys,
 * unique series with time UUID keys, discrete with string keys), counters and files, and hands
 * them to the data and file DAOs. Most writes follow one pattern: reject bad arguments with
 * IllegalArgumentException, call the DAO and wrap any failure in ZenlaroManagerException, then
 * persist usage statistics and, when the JMX-switchable flag is on, monitoring messages. Failures
 * in that follow-up work are printed and swallowed. Batch saves and deletes all funnel into
 * batchUpdate, which gathers every operation into one modification batch and writes it with a
 * single call. Files are stored as GZIP-compressed chunks of at most 512 KiB plus a metadata
 * record whose MD5 hash lets an unchanged re-save skip rewriting the chunks.
 */
package com.zenlaro.maf.bl.impl;

import com.datastax.driver.core.PagingState;
import com.movilitas.serverutils.util.ByteUtils;
import com.movilitas.serverutils.util.ExceptionUtil;
import com.movilitas.serverutils.util.compression.GZIPUtil;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bl.MAFBatch;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDataModificationBatch;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.dao.MAFDataDAO;
import com.zenlaro.maf.dao.MAFFileDAO;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringMessage;
import com.zenlaro.monitoring.MonitoringMessagePersister;
import com.zenlaro.monitoring.MonitoringSeverity;
import com.zenlaro.monitoring.MonitoringTrace;
import com.zenlaro.spring3utils.util.PartitionKey;
import com.zenlaro.spring3utils.util.UUIDGen;
import com.zenlaro.statistics.ScriptingStatistic;
import com.zenlaro.statistics.StatisticsUpdater;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableLong;
import org.apache.commons.lang3.text.StrBuilder;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

/**
 * Spring bean that is also exported as a JMX managed resource, so the monitoring flag can be read
 * and switched at runtime without a restart. Every field except that flag is final and set once in
 * the constructor, so no per-request state is kept between calls.
 */
@Component
@ManagedResource
public class MAFDataManagerImpl implements MAFDataManager {
	/**
	 * Handles data entries, all index kinds, counters and the shared modification batch; the file
	 * DAO below handles file metadata and chunks.
	 */
	private final MAFDataDAO _dataDAO;
	private final MAFFileDAO _fileDAO;
	/**
	 * Receives the optional debug and info messages. It also receives, whatever the flag says, the
	 * error message for a failed file save and the notice for deleting a file that does not exist.
	 */
	private final MonitoringMessagePersister _monitoring;
	/**
	 * Receives one ScriptingStatistic per write, keyed by the system ID it was created with.
	 */
	private final StatisticsUpdater _statistics;
	/**
	 * Supplies random UUIDs for new entry and file IDs, time UUIDs for unkeyed unique-series
	 * entries, and the clock readings used to time MonitoringTrace steps.
	 */
	private final ZenlaroRandomGenerator _rand;

	/**
	 * Uncompressed size of one file chunk: 1024 * 512 = 524,288 bytes. Each chunk is compressed on
	 * its own, and loadFile expects the decompressed chunks together to fit the size recorded in
	 * the metadata.
	 */
	private static final int CHUNK_SIZE = 1024 * 512;	// 512 kilobytes

	/**
	 * Off by default. When true, successful writes and deletes also persist per-operation
	 * monitoring messages. It is read at each check and changed only through the JMX setter, so
	 * switching it affects the checks that come after the change.
	 */
	private boolean logMAFDataMonitoringMessages = false;

	@Autowired
	public MAFDataManagerImpl(MAFDataDAO dataDAO, MAFFileDAO fileDAO, @Qualifier ("MAF") MonitoringMessagePersister monitoring, StatisticsUpdater statistics, ZenlaroRandomGenerator randomGenerator) {
		_dataDAO = dataDAO;
		_fileDAO = fileDAO;
		_monitoring = monitoring;
		_rand = randomGenerator;
		_statistics = statistics;
	}

	/**
	 * Writes one time series index entry with the given TTL. The DAO reports the written volume
	 * through a MutableLong out-parameter, and that value feeds the per-system index statistics.
	 * Statistics and the optional debug message share one try block. If persisting statistics
	 * throws, the message is skipped, and neither failure reaches the caller because the entry is
	 * already stored. A null entry fails with NullPointerException at the first getter, not with
	 * the argument message.
	 */
	@Override
	public void addTimeseriesIndex(MAFTimeseriesIndexEntryBO entry, int ttl) throws ZenlaroManagerException {
		// Checked before the partition, so a missing system is reported first. Zero is the only
		// systemID value rejected.
		if (entry.getSystemID() == 0) {
			throw new IllegalArgumentException("No valid systemID given for index entry.");
		}
		if (entry.getPartition() == null || entry.getPartition().isBlank()) {
			throw new IllegalArgumentException("No partition provided for index entry.");
		} else {
			// Starts at 0 and is passed to the DAO to be filled. If the DAO leaves it untouched,
			// the statistic adds 0 bytes.
			MutableLong volume = new MutableLong(0);
			try {
				_dataDAO.addTimeseriesIndex(entry, ttl, volume);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not add index entry.", e);
			}
			try {
				ScriptingStatistic scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
				scriptingStatistics.incrNumberOfMAFDataIndices(1);
				scriptingStatistics.incrVolumeOfMAFDataIndices(volume.longValue());
				_statistics.persistStatistics(scriptingStatistics);
				if (logMAFDataMonitoringMessages) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(entry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_CREATED);
					// The ref goes through bytesToHex, so at most its first ten bytes are printed
					// and a null ref prints as "null".
					msg.setMessage("MAF time series index persisted: partition=" + entry.getPartition().dump() + ", key=" + entry.getKey() + ", value=" + entry.getValue() + ", bucket size=" + entry.getBucketSize() + ", ref=" + bytesToHex(entry.getRef()));
					msg.setLOBValue("Additional", entry.toString());
					_monitoring.persistMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Point lookup by system, partition, numeric key and bucket size. Only the partition is
	 * validated. The DAO result is returned as is, including null if the DAO returns null, and DAO
	 * exceptions come back wrapped.
	 */
	@Override
	public MAFTimeseriesIndexEntryBO loadTimeseriesIndexEntry(long systemID, PartitionKey partition, long key, long bucketSize) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		} else {
			try {
				return _dataDAO.loadTimeseriesIndexEntry(systemID, partition, key, bucketSize);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load index entry", e);
			}
		}
	}

	/**
	 * Loads entries whose keys fall between start and end in one partition and bucket size, as an
	 * iterator. Equal bounds are allowed, for example 1000 to 1000, but start 2000 with end 1000
	 * is rejected. The range check runs before the partition check, so a reversed range is
	 * reported even when the partition is missing too.
	 */
	@Override
	public MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID, PartitionKey partition, long bucketSize, long start, long end) throws ZenlaroManagerException {
		if (start > end) {
			throw new IllegalArgumentException("Start time must be before end time.");
		}
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		} else {
			try {
				return _dataDAO.loadTimeseriesIndex(systemID, partition, bucketSize, start, end);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load index slice.", e);
			}
		}
	}

	/**
	 * Limit-based read: at most limit entries beginning at start, ascending or descending
	 * according to loadAsc. A limit of 0 or less is rejected; start itself is not checked.
	 */
	@Override
	public MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID, PartitionKey partition, long bucketSize, long start, int limit, boolean loadAsc) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		}
		if (limit < 1) {
			throw new IllegalArgumentException("Limit needs to be a strictly positive integer.");
		}
		try {
			return _dataDAO.loadTimeseriesIndex(systemID, partition, bucketSize, start, limit, loadAsc);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not load index slice.", e);
		}
	}

	/**
	 * Deletes one time series index entry. No statistics are recorded on this path. The optional
	 * debug message is sent only after the DAO delete succeeded, and a failure to persist it is
	 * printed and ignored.
	 */
	@Override
	public void deleteTimeseriesIndexEntry(long systemID, PartitionKey partition, long key, long bucketSize) throws ZenlaroManagerException{
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for delete.");
		} else {
			try {
				_dataDAO.deleteTimeseriesIndexEntry(systemID, partition, key, bucketSize);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not delete timeseries index entry: " + systemID + ", " + partition + ", " + key, e);
			}
			if (logMAFDataMonitoringMessages) {
				try {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(systemID);
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_DELETED);
					msg.setMessage("MAF time series index deleted: partition=" + partition.dump() + ", key=" + key);
					_monitoring.persistMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same flow as addTimeseriesIndex, except that an entry without a key first gets a time UUID
	 * from the random generator. The key is set on the caller's own entry object, so the caller
	 * can read the generated key after the call. batchUpdate does not do this; it rejects a
	 * missing key instead.
	 */
	@Override
	public void addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO entry, int ttl) throws ZenlaroManagerException {
		if (entry.getSystemID() == 0) {
			throw new IllegalArgumentException("No valid systemID given for index entry.");
		}
		if (entry.getPartition() == null || entry.getPartition().isBlank()) {
			throw new IllegalArgumentException("No partition provided for index entry.");
		} else {
			MutableLong volume = new MutableLong(0);
			if (entry.getKey() == null) {
				// if no key is provided, we use a timeuuid by default
				entry.setKey(_rand.getTimeUUID());
			}
			try {
				_dataDAO.addUniqueSeriesIndex(entry, ttl, volume);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not add index entry.", e);
			}
			try {
				ScriptingStatistic scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
				scriptingStatistics.incrNumberOfMAFDataIndices(1);
				scriptingStatistics.incrVolumeOfMAFDataIndices(volume.longValue());
				_statistics.persistStatistics(scriptingStatistics);
				if (logMAFDataMonitoringMessages) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(entry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_CREATED);
					msg.setMessage("MAF unique series index persisted: partition=" + entry.getPartition().dump() + ", key=" + entry.getKey() + ", value=" + entry.getValue() + ", bucket size=" + entry.getBucketSize() + ", ref=" + bytesToHex(entry.getRef()));
					msg.setLOBValue("Additional", entry.toString());
					_monitoring.persistMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Point lookup by time UUID key in one partition and bucket size. The key is passed to the DAO
	 * unchecked.
	 */
	@Override
	public MAFUniqueSeriesIndexEntryBO loadUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID key, long bucketSize) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		} else {
			try {
				return _dataDAO.loadUniqueSeriesIndexEntry(systemID, partition, key, bucketSize);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load index entry", e);
			}
		}
	}

	/**
	 * Range query between two time UUIDs. The order check compares the timestamps embedded in the
	 * UUIDs through UUIDGen.getAdjustedTimestamp, not the UUIDs themselves. Two different UUIDs
	 * from the same instant therefore pass, and only an end that is strictly earlier than start is
	 * rejected.
	 */
	@Override
	public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey partition, long bucketSize, UUID start, UUID end) throws ZenlaroManagerException {
		if (UUIDGen.getAdjustedTimestamp(end) < UUIDGen.getAdjustedTimestamp(start)) {
			throw new IllegalArgumentException("Start time must be before end time.");
		}
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		} else {
			try {
				return _dataDAO.loadUniqueSeriesIndex(systemID, partition, bucketSize, start, end);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load index slice.", e);
			}
		}
	}

	/**
	 * Reads at most limit unique-series entries starting at the start UUID in the direction chosen
	 * by loadAsc. The limit must be at least 1. No time order is checked, since there is no end.
	 */
	@Override
	public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey partition, long bucketSize, UUID start, int limit, boolean loadAsc) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		}
		if (limit < 1) {
			throw new IllegalArgumentException("Limit needs to be a strictly positive integer.");
		}
		try {
			return _dataDAO.loadUniqueSeriesIndex(systemID, partition, bucketSize, start, limit, loadAsc);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not load index slice.",e);
		}
	}

	/**
	 * Bounded range with a chosen direction. It runs the same time order and partition checks as
	 * the plain range query, then passes loadAsc through.
	 */
	@Override
	public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, PartitionKey partition, long bucketSize, UUID start, UUID end, boolean loadAsc) throws ZenlaroManagerException {
		if (UUIDGen.getAdjustedTimestamp(end) < UUIDGen.getAdjustedTimestamp(start)) {
			throw new IllegalArgumentException("Start time must be before end time.");
		}
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		}
		try {
			return _dataDAO.loadUniqueSeriesIndex(systemID, partition, bucketSize, start, end, loadAsc);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not load index slice.",e);
		}

	}

	/**
	 * Reads one UUID range from several partitions and has the DAO's merged loader return a single
	 * iterator ordered by sortColumns, where each pair holds a column name and a Boolean. Only a
	 * null sortColumns array is rejected; an empty array passes. The partition list must be
	 * non-empty, and one blank key in it rejects the whole request before any read starts.
	 */
	@Override
	public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, Pair<String, Boolean>[] sortColumns, List<PartitionKey> partitions, long bucketSize, UUID start, UUID end, boolean loadAsc) throws ZenlaroManagerException {
		if (UUIDGen.getAdjustedTimestamp(end) < UUIDGen.getAdjustedTimestamp(start)) {
			throw new IllegalArgumentException("Start time must be before end time.");
		}
		if (sortColumns == null) {
			throw new IllegalArgumentException("Sort column is mandatory!");
		}
		if (partitions == null || partitions.isEmpty()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		} else {
			for (PartitionKey partitionKey : partitions) {
				if (partitionKey.isBlank()) {
					throw new IllegalArgumentException("No valid partition provided for search.");
				}
			}
			try {
				return _dataDAO.loadUniqueSeriesIndexMerged(systemID, sortColumns, partitions, bucketSize, start, end, loadAsc);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load index slice.",e);
			}
		}

	}

	/**
	 * Multi-partition read without sort columns. It runs the same range and partition checks as
	 * the merged variant, but calls the DAO's plain multi-partition loader instead of the merged
	 * one.
	 */
	@Override
	public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID, List<PartitionKey> partitions, long bucketSize, UUID start, UUID end, boolean loadAsc) throws ZenlaroManagerException {
		if (UUIDGen.getAdjustedTimestamp(end) < UUIDGen.getAdjustedTimestamp(start)) {
			throw new IllegalArgumentException("Start time must be before end time.");
		}
		if (partitions == null || partitions.isEmpty()) {
			throw new IllegalArgumentException("No valid partition provided for search.");
		} else {
			for (PartitionKey partitionKey : partitions) {
				if (partitionKey.isBlank()) {
					throw new IllegalArgumentException("No valid partition provided for search.");
				}
			}
			try {
				return _dataDAO.loadUniqueSeriesIndex(systemID, partitions, bucketSize, start, end, loadAsc);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load index slice.",e);
			}
		}
	}

	/**
	 * Deletes one unique-series entry by its time UUID key. Like the time series delete, it
	 * records no statistics and sends only the optional debug message after success.
	 */
	@Override
	public void deleteUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID key, long bucketSize) throws ZenlaroManagerException{
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for delete.");
		} else {
			try {
				_dataDAO.deleteUniqueSeriesIndexEntry(systemID, partition, key, bucketSize);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not delete unique series index entry: " + systemID + ", " + partition + ", " + key, e);
			}
			if (logMAFDataMonitoringMessages) {
				try {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(systemID);
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_DELETED);
					msg.setMessage("MAF unique series index deleted: partition=" + partition.dump() + ", key=" + key);
					_monitoring.persistMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Discrete entries are keyed by strings, so a null, empty or whitespace-only key is rejected
	 * through StringUtils.isBlank once the partition has passed. The rest matches
	 * addTimeseriesIndex: DAO write, statistics with the reported volume, then the optional debug
	 * message, with follow-up failures swallowed.
	 */
	@Override
	public void addDiscreteIndex(MAFDiscreteIndexEntryBO entry, int ttl) throws ZenlaroManagerException {
		if (entry.getSystemID() == 0) {
			throw new IllegalArgumentException("No valid systemID given for index entry.");
		}
		if (entry.getPartition() == null || entry.getPartition().isBlank()) {
			throw new IllegalArgumentException("No partition provided for index entry.");
		} else {
			if (StringUtils.isBlank(entry.getKey())) {
				throw new IllegalArgumentException("No valid key provided for index entry.");
			}
			MutableLong volume = new MutableLong(0);
			try {
				_dataDAO.addDiscreteIndex(entry, ttl, volume);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not add index entry.", e);
			}
			try {
				ScriptingStatistic scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
				scriptingStatistics.incrNumberOfMAFDataIndices(1);
				scriptingStatistics.incrVolumeOfMAFDataIndices(volume.longValue());
				_statistics.persistStatistics(scriptingStatistics);
				if (logMAFDataMonitoringMessages) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(entry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_CREATED);
					msg.setMessage("MAF discrete index persisted: partition=" + entry.getPartition().dump() + ", key=" + entry.getKey() + ", additional="
							+ entry.getAdditionalMessage() + ", ref=" + bytesToHex(entry.getRef()));
					msg.setLOBValue("Additional", entry.toString());
					_monitoring.persistMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Point lookup by string key. Both the partition and the key must be non-blank. A DAO failure
	 * is wrapped with the system and partition in its message.
	 */
	@Override
	public MAFDiscreteIndexEntryBO loadDiscreteIndexEntry(long systemID, PartitionKey partition, String key) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			if (StringUtils.isBlank(key)) {
				throw new IllegalArgumentException("No index key provided for query.");
			}
			try {
				return _dataDAO.loadDiscreteIndexEntry(systemID, partition, key);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition, e);
			}
		}
	}

	/**
	 * Loads the entries for an explicit list of keys. A null or empty list is rejected, but the
	 * keys inside the list are not checked here.
	 */
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexEntries(long systemID, PartitionKey partition, List<String> keys) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			if (keys != null && !keys.isEmpty()) {
				try {
					return _dataDAO.loadDiscreteIndex(systemID, partition, keys);
				} catch (Exception e) {
					throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition, e);
				}
			} else {
				throw new IllegalArgumentException("No index keys provided for query.");
			}
		}
	}

	/**
	 * Key range over one partition's string keys. Start must be non-blank and must not sort after
	 * end under String.compareTo, which compares UTF-16 code units. For example, "a" to "b"
	 * passes, "b" to "a" is rejected, and "B" to "a" passes because uppercase letters sort before
	 * lowercase ones. Equal keys are allowed.
	 */
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey partition, String start, String end) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			if (StringUtils.isBlank(start)) {
				throw new IllegalArgumentException("No start key provided for query.");
			}
			if (start.compareTo(end) > 0) {
				throw new IllegalArgumentException("Start key provided for query needs to be lexicographically lower then end key.");
			}
			try {
				return _dataDAO.loadDiscreteIndex(systemID, partition, start, end);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition + ", " + start + ", " + end, e);
			}
		}
	}
	
	/**
	 * Reads up to limit entries beginning at offset, in the order chosen by loadAsc. The offset
	 * must be non-blank and the limit at least 1.
	 */
	@Deprecated
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey partition, String offset, int limit, boolean loadAsc) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			if (StringUtils.isBlank(offset)) {
				throw new IllegalArgumentException("No start key provided for query.");
			}
			if (limit < 1) {
				throw new IllegalArgumentException("Limit needs to be strictly positive.");
			}
			try {
				return _dataDAO.loadDiscreteIndex(systemID, partition, offset, limit, loadAsc);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition + ", " + offset + ", " + limit, e);
			}
		}
	}
	
	/**
	 * Reads from offset onward in the chosen direction. No limit or end key is passed to the DAO
	 * on this path.
	 */
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey partition, String offset, boolean loadAsc) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			if (StringUtils.isBlank(offset)) {
				throw new IllegalArgumentException("No start key provided for query.");
			}
			try {
				return _dataDAO.loadDiscreteIndex(systemID, partition, offset, loadAsc);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition + ", " + offset, e);
			}
		}
	}

	/**
	 * Runs the same start and end checks as the plain range, and also passes the driver's
	 * PagingState and a fetch size through to the DAO so a read can continue from an earlier page.
	 * Neither the paging state nor the fetch size is checked here.
	 */
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey partition, String start, String end, PagingState pagingState, Integer fetchSize) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			if (StringUtils.isBlank(start)) {
				throw new IllegalArgumentException("No start key provided for query.");
			}
			if (start.compareTo(end) > 0) {
				throw new IllegalArgumentException("Start key provided for query needs to be lexicographically lower then end key.");
			}
			try {
				return _dataDAO.loadDiscreteIndex(systemID, partition, start, end, pagingState, fetchSize);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition + ", " + start + ", " + end, e);
			}
		}
	}

	/**
	 * Bounded key range with a direction: the same checks as the plain range, with loadAsc passed
	 * through.
	 */
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndexRange(long systemID, PartitionKey partition, String start, String end, boolean loadAsc) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			if (StringUtils.isBlank(start)) {
				throw new IllegalArgumentException("No start key provided for query.");
			}
			if (start.compareTo(end) > 0) {
				throw new IllegalArgumentException("Start key provided for query needs to be lexicographically lower then end key.");
			}
			try {
				return _dataDAO.loadDiscreteIndex(systemID, partition, start, end, loadAsc);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition + ", " + start + ", " + end, e);
			}
		}
	}

	/**
	 * Loads every entry of one partition through the DAO. Only the partition is validated.
	 */
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			try {
				return _dataDAO.loadDiscreteIndex(systemID, partition);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition, e);
			}
		}
	}

	/**
	 * Same as the whole-partition read, except that the MAFRequest is handed to the DAO unchanged.
	 */
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(MAFRequest request, long systemID, PartitionKey partition) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			try {
				return _dataDAO.loadDiscreteIndex(request, systemID, partition);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition, e);
			}
		}
	}

	/**
	 * Whole-partition read with the count flag passed to the DAO unchanged; what it changes is
	 * decided there.
	 */
	@Override
	public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, boolean count) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			try {
				return _dataDAO.loadDiscreteIndex(systemID, partition, count);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition, e);
			}
		}
	}

	/**
	 * Returns the partition's first entry as the DAO defines it; only the partition is checked.
	 */
	@Override
	public MAFDiscreteIndexEntryBO loadFirstDiscreteIndexEntry(long systemID, PartitionKey partition) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			try {
				return _dataDAO.loadFirstDiscreteIndexEntry(systemID, partition);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition, e);
			}

		}
	}

	/**
	 * Returns the partition's last entry as the DAO defines it; only the partition is checked.
	 */
	@Override
	public MAFDiscreteIndexEntryBO loadLastDiscreteIndexEntry(long systemID, PartitionKey partition) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No partition provided for query.");
		} else {
			try {
				return _dataDAO.loadLastDiscreteIndexEntry(systemID,partition);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load discrete index entries for partition: " + systemID + ", " + partition, e);
			}

		}
	}

	/**
	 * The partition and the key are checked in one condition, so either failure gets the same
	 * message. The optional message is sent only after a successful delete.
	 */
	@Override
	public void deleteDiscreteIndexEntry(long systemID, PartitionKey partition, String key) throws ZenlaroManagerException{
		if (partition == null || partition.isBlank() || StringUtils.isBlank(key)) {
			throw new IllegalArgumentException("No partition or entry key provided.");
		} else {
			try {
				_dataDAO.deleteDiscreteIndexEntry(systemID, partition, key);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not delete index entry.", e);
			}
			if (logMAFDataMonitoringMessages) {
				try {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(systemID);
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_DELETED);
					msg.setMessage("MAF discrete index deleted: partition=" + partition + ", key=" + key);
					_monitoring.persistMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores one data entry. A missing ID is filled with a random UUID converted to bytes and set
	 * on the caller's object, so the ID can be read back after the call. Every attribute value is
	 * checked with ByteConverter.objectTypeSupported before anything is written, and the first
	 * unsupported value aborts with its key in the message. Statistics count one data object plus
	 * the volume the DAO reports.
	 */
	@Override
	public void saveDataEntry(MAFDataEntryBO data, int ttl) throws ZenlaroManagerException {
		if (data == null) {
			throw new IllegalArgumentException("Null data entry provided.");
		}
		if (data.getID() == null) {
			data.setID(ByteConverter.toBytes(_rand.getUUID()));
		}
		// A null attribute map skips the type check, and an empty map passes it with nothing to
		// check.
		if (data.getAttributes() != null) {
			for (String attr : data.getAttributes().keySet()) {
				if (!ByteConverter.objectTypeSupported(data.getAttribute(attr))) {
					throw new IllegalArgumentException("Unsupported object type in attributes map for key \"" + attr + "\"");
				}
			}
		}
		MutableLong volume = new MutableLong(0);
		try {
			// A failure here is printed, then rethrown wrapped, so no statistics or messages are
			// recorded for an entry that was not saved.
			_dataDAO.saveDataEntry(data, ttl, volume);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ZenlaroManagerException("Could not save data entry.", e);
		}
		try {
			ScriptingStatistic scriptingStatistics = new ScriptingStatistic(data.getSystemID());
			scriptingStatistics.incrNumberOfMAFDataObjects(1);
			scriptingStatistics.incrVolumeOfMAFDataObjects(volume.longValue());
			_statistics.persistStatistics(scriptingStatistics);
			if (logMAFDataMonitoringMessages) {
				MonitoringMessage msg = new MonitoringMessage();
				msg.setSystemID(data.getSystemID());
				msg.setSeverity(MonitoringSeverity.DEBUG);
				msg.setEventType(MonitoringEventType.MAF_DATA_CREATED);
				msg.setMessage("MAF data entry persisted: id=" + bytesToHex(data.getID()));
				msg.setLOBValue("Additional", data.toString());
				_monitoring.persistMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a data entry by its byte ID. Only a null ID is rejected; an empty array still goes to
	 * the DAO.
	 */
	@Override
	public MAFDataEntryBO loadEntry(long systemID, byte[] id) throws ZenlaroManagerException {
		if (id == null) {
			throw new IllegalArgumentException("No id provided for data entry.");
		} else {
			try {
				return _dataDAO.loadEntry(systemID,id);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load data entry for ID " + id, e);
			}

		}
	}
	
	/**
	 * Follows an index entry's ref to its data entry. A null index or a null ref returns null
	 * instead of throwing. Otherwise the call goes through loadEntry with the index's own
	 * systemID, so that method's checks and exception wrapping apply.
	 */
	@Override
	public MAFDataEntryBO loadReferencedEntry(MAFIndexEntryBO index) throws ZenlaroManagerException {
		if (index == null || index.getRef() == null) {
			return null;
		}
		return loadEntry(index.getSystemID(), index.getRef());
	}

	/**
	 * Deletes a data entry by ID. No statistics are recorded here, only the optional message after
	 * the DAO delete succeeds.
	 */
	@Override
	public void deleteDataEntry(long systemID, byte[] id) throws ZenlaroManagerException{
		if (id == null) {
			throw new IllegalArgumentException("No id provided for data entry.");
		} else {
			try {
				_dataDAO.deleteDataEntry(systemID, id);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not data delete entry for id " + id, e);
			}
			if (logMAFDataMonitoringMessages) {
				try {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(systemID);
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_DATA_DELETED);
					msg.setMessage("MAF data entry deleted: " + id);
					_monitoring.persistMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a MAFBatchImpl from four lists and runs it through batchUpdate, so validation, the
	 * single batch write, statistics and monitoring all happen there. Null lists are skipped. Only
	 * the TTL is set on the batch, not a systemID, because batchUpdate reads each saved entry's
	 * own systemID.
	 */
	@Override
	public void batchSave(List<MAFDataEntryBO> dataEntries, List<MAFUniqueSeriesIndexEntryBO> uniqueEntries, List<MAFTimeseriesIndexEntryBO> timeseriesEntries, List<MAFDiscreteIndexEntryBO> discreteEntries, int ttl) throws ZenlaroManagerException {
		MAFBatch batch = new MAFBatchImpl();
		batch.setTtl(ttl);
		if (dataEntries != null) {
			for (MAFDataEntryBO entry : dataEntries) {
				batch.addDataEntry(entry);
			}
		}
		if (uniqueEntries != null) {
			for (MAFUniqueSeriesIndexEntryBO entry : uniqueEntries) {
				batch.addUniqueSeriesIndex(entry);
			}
		}
		if (timeseriesEntries != null) {
			for (MAFTimeseriesIndexEntryBO entry : timeseriesEntries) {
				batch.addTimeseriesIndex(entry);
			}
		}
		if (discreteEntries != null) {
			for (MAFDiscreteIndexEntryBO entry : discreteEntries) {
				batch.addDiscreteIndex(entry);
			}
		}
		batchUpdate(batch);
	}

	/**
	 * Delete counterpart of batchSave. The systemID is set on the batch because raw data entry IDs
	 * carry no system of their own, and batchUpdate applies that systemID to every ID in the
	 * data-delete list. Each list is iterated directly, so each must be non-null; pass an empty
	 * list for a kind with nothing to delete.
	 */
	@Override
	public void batchDelete(long systemID, List<byte[]> dataEntryIDs, List<MAFUniqueSeriesIndexEntryBO> uniqueEntries, List<MAFTimeseriesIndexEntryBO> timeseriesEntries, List<MAFDiscreteIndexEntryBO> discreteEntries) throws ZenlaroManagerException {
		MAFBatch batch = new MAFBatchImpl();
		batch.setSystemID(systemID);
		for(byte[] entry: dataEntryIDs){
			batch.addDataEntryDelete(entry);
		}
		for(MAFUniqueSeriesIndexEntryBO entry: uniqueEntries){
			batch.addUniqueSeriesIndexDelete(entry);
		}
		for(MAFTimeseriesIndexEntryBO entry: timeseriesEntries){
			batch.addTimeseriesIndexDelete(entry);
		}
		for(MAFDiscreteIndexEntryBO entry: discreteEntries){
			batch.addDiscreteIndexDelete(entry);
		}
		batchUpdate(batch);
	}

	/**
	 * Turns a MAFBatch into one MAFDataModificationBatch and writes it with a single writeBatch
	 * call. Sections run in a fixed order: saves of data entries, then unique, time series and
	 * discrete indices, then deletes in the same order. Any exception while preparing or writing,
	 * including the validation IllegalArgumentExceptions, is wrapped in ZenlaroManagerException,
	 * and a failure part way through means writeBatch is never reached. After the write,
	 * monitoring, statistics and a summary message are attempted, and their failures are printed
	 * and swallowed.
	 */
	@Override
	public void batchUpdate(MAFBatch batchInput) throws ZenlaroManagerException {
		// Every DAO call below receives this one object, and it is handed to writeBatch only after
		// every section has completed.
		MAFDataModificationBatch batch = new MAFDataModificationBatch();
		// Gets a timed step after each section. Its total time and step list go into the summary
		// message at the end.
		MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
		int ttl = batchInput.getTtl();
		// System IDs touched by the batch. They are used only to choose a system for the summary
		// message.
		Set<Long> sysIDs = new HashSet<Long>();
		// Becomes true once any non-null save list, or a non-empty data-delete list, or any
		// non-null index-delete list has been processed. If it stays false, nothing is written and
		// the method returns before statistics and monitoring.
		boolean add = false;
		// One statistic object covers the whole batch. It is created lazily with the systemID of
		// the first entry seen, so counts from entries of other systems in the same batch go to
		// that first system.
		ScriptingStatistic scriptingStatistics = null;
		try {
			if (batchInput.getDataEntriesToSave() != null) {
				for (MAFDataEntryBO dataEntry : batchInput.getDataEntriesToSave()) {
					if (scriptingStatistics == null) {
						scriptingStatistics = new ScriptingStatistic(dataEntry.getSystemID());
					}
					if (dataEntry == null) {
						throw new IllegalArgumentException("Null data entry provided.");
					}
					// IDs are assigned on the caller's entry objects, so both the caller and the
					// later monitoring messages see the generated IDs.
					if (dataEntry.getID() == null) {
						dataEntry.setID(ByteConverter.toBytes(_rand.getUUID()));
					}
					if (dataEntry.getAttributes() != null) {
						for (String attr : dataEntry.getAttributes().keySet()) {
							if (!ByteConverter.objectTypeSupported(dataEntry.getAttribute(attr))) {
								throw new IllegalArgumentException("Unsupported object type in attributes map for key \"" + attr + "\"");
							}
						}
					}
					MutableLong volume = new MutableLong(0);
					// Applies the same checks as saveDataEntry, but the write goes into the shared
					// batch. Volume is collected per entry and added to the batch-wide statistic.
					_dataDAO.saveDataEntry(dataEntry, ttl, batch, volume);
					sysIDs.add(dataEntry.getSystemID());
					scriptingStatistics.incrNumberOfMAFDataObjects(1);
					scriptingStatistics.incrVolumeOfMAFDataObjects(volume.longValue());
				}
				trace.addStep("Prepare data entries", _rand.currentTime());
				add = true;
			}
			if (batchInput.getUniqueSeriesIndicesToSave() != null) {
				for (MAFUniqueSeriesIndexEntryBO entry : batchInput.getUniqueSeriesIndicesToSave()) {
					if (scriptingStatistics == null) {
						scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
					}
					if (entry.getSystemID() == 0) {
						throw new IllegalArgumentException("No valid systemID given for unique index entry.");
					}
					if (entry.getPartition() == null || entry.getPartition().isBlank()) {
						throw new IllegalArgumentException("No partition provided for unique index entry.");
					} else {
						// Unlike addUniqueSeriesIndex, no time UUID is generated here, so a
						// missing key aborts the whole batch.
						if (entry.getKey() == null) {
							throw new IllegalArgumentException("No key provided for unique index entry.");
						}
						MutableLong volume = new MutableLong(0);
						_dataDAO.addUniqueSeriesIndex(entry, ttl, batch, volume);
						sysIDs.add(entry.getSystemID());
						scriptingStatistics.incrNumberOfMAFDataIndices(1);
						scriptingStatistics.incrVolumeOfMAFDataIndices(volume.longValue());
					}
				}
				trace.addStep("Prepare uniqueseries indexes", _rand.currentTime());
				add = true;
			}
			if (batchInput.getTimeseriesIndicesToSave() != null) {
				for (MAFTimeseriesIndexEntryBO entry : batchInput.getTimeseriesIndicesToSave()) {
					if (scriptingStatistics == null) {
						scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
					}
					if (entry.getSystemID() == 0) {
						throw new IllegalArgumentException("No valid systemID given for timeseries index entry.");
					}
					if (entry.getPartition() == null || entry.getPartition().isBlank()) {
						throw new IllegalArgumentException("No partition provided for timeseries index entry.");
					} else {
						MutableLong volume = new MutableLong(0);
						_dataDAO.addTimeseriesIndex(entry, ttl, batch, volume);
						sysIDs.add(entry.getSystemID());
						scriptingStatistics.incrNumberOfMAFDataIndices(1);
						scriptingStatistics.incrVolumeOfMAFDataIndices(volume.longValue());
					}
				}
				trace.addStep("Prepare timeseries indexes", _rand.currentTime());
				add = true;
			}
			if (batchInput.getDiscreteIndicesToSave() != null) {
				for (MAFDiscreteIndexEntryBO entry : batchInput.getDiscreteIndicesToSave()) {
					if (scriptingStatistics == null) {
						scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
					}
					if (entry.getSystemID() == 0) {
						throw new IllegalArgumentException("No valid systemID given for discrete index entry.");
					}
					if (entry.getPartition() == null || entry.getPartition().isBlank()) {
						throw new IllegalArgumentException("No partition provided for discrete index entry.");
					} else {
						if (entry.getKey() == null) {
							throw new IllegalArgumentException("No key provided for discrete index entry.");
						}
						MutableLong volume = new MutableLong(0);
						_dataDAO.addDiscreteIndex(entry, ttl, batch, volume);
						sysIDs.add(entry.getSystemID());
						scriptingStatistics.incrNumberOfMAFDataIndices(1);
						scriptingStatistics.incrVolumeOfMAFDataIndices(volume.longValue());
					}
				}
				trace.addStep("Prepare discrete indexes", _rand.currentTime());
				add = true;
			}
			// Data deletes take their system from the batch itself, as set by batchDelete, since
			// each one is only a byte ID. Deletes raise the object and index counts of the
			// statistic the same way saves do, but add no volume.
			if (!batchInput.getDataEntriesToDelete().isEmpty()) {
				for (byte[] id : batchInput.getDataEntriesToDelete()) {
					if (scriptingStatistics == null) {
						scriptingStatistics = new ScriptingStatistic(batchInput.getSystemID());
					}
					if (id == null) {
						throw new IllegalArgumentException("Null ID provided.");
					}
					_dataDAO.deleteDataEntry(batchInput.getSystemID(), id, batch);
					sysIDs.add(batchInput.getSystemID());
					scriptingStatistics.incrNumberOfMAFDataObjects(1);
				}
				trace.addStep("Prepare data entries", _rand.currentTime());
				add = true;
			}
			if (batchInput.getUniqueSeriesIndicesToDelete() != null) {
				for (MAFUniqueSeriesIndexEntryBO entry : batchInput.getUniqueSeriesIndicesToDelete()) {
					if (scriptingStatistics == null) {
						scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
					}
					if (entry.getPartition() == null || entry.getPartition().isBlank()) {
						throw new IllegalArgumentException("No partition provided for unique index delete.");
					} else {
						if (entry.getKey() == null) {
							throw new IllegalArgumentException("No key provided for unique index delete.");
						}
						_dataDAO.deleteUniqueSeriesIndexEntry(entry.getSystemID(), entry.getPartition(), entry.getKey(), entry.getBucketSize(), batch);
						sysIDs.add(entry.getSystemID());
						scriptingStatistics.incrNumberOfMAFDataIndices(1);
					}
				}
				trace.addStep("Prepare uniqueseries indexes", _rand.currentTime());
				add = true;
			}
			if (batchInput.getTimeseriesIndicesToDelete() != null) {
				for (MAFTimeseriesIndexEntryBO entry : batchInput.getTimeseriesIndicesToDelete()) {
					if (scriptingStatistics == null) {
						scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
					}
					if (entry.getSystemID() == 0) {
						throw new IllegalArgumentException("No valid systemID given for timeseries index delete.");
					}
					if (entry.getPartition() == null || entry.getPartition().isBlank()) {
						throw new IllegalArgumentException("No partition provided for timeseries index delete.");
					} else {
						_dataDAO.deleteTimeseriesIndexEntry(entry.getSystemID(), entry.getPartition(), entry.getKey(), entry.getBucketSize(), batch);
						sysIDs.add(entry.getSystemID());
						scriptingStatistics.incrNumberOfMAFDataIndices(1);
					}
				}
				trace.addStep("Prepare timeseries indexes", _rand.currentTime());
				add = true;
			}
			if (batchInput.getDiscreteIndicesToDelete() != null) {
				for (MAFDiscreteIndexEntryBO entry : batchInput.getDiscreteIndicesToDelete()) {
					if (scriptingStatistics == null) {
						scriptingStatistics = new ScriptingStatistic(entry.getSystemID());
					}
					if (entry.getPartition() == null || entry.getPartition().isBlank()) {
						throw new IllegalArgumentException("No partition provided for discrete index delete.");
					} else {
						if (entry.getKey() == null) {
							throw new IllegalArgumentException("No key provided for discrete index delete.");
						}
						_dataDAO.deleteDiscreteIndexEntry(entry.getSystemID(), entry.getPartition(), entry.getKey(), batch);
						sysIDs.add(entry.getSystemID());
						scriptingStatistics.incrNumberOfMAFDataIndices(1);
					}
				}
				trace.addStep("Prepare discrete indexes", _rand.currentTime());
				add = true;
			}
			// Only reached once every section has run without throwing, so all operations go out
			// in this one write.
			if (add) {
				_dataDAO.writeBatch(batch);
				trace.addStep("Write batch", _rand.currentTime());
			}
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not batch persist data.", e);
		}
		// Nothing was processed, so there is nothing to monitor or count.
		if (!add) {
			return;
		}
		// Each monitoring section below has its own try block, so a failure in one does not stop
		// the others or the statistics. Within a section, all messages are persisted together
		// through persistMessages.
		if (batchInput.getDataEntriesToSave() != null && logMAFDataMonitoringMessages) {
			try {
				List<MonitoringMessage> messages = new ArrayList<MonitoringMessage>();
				for (MAFDataEntryBO dataEntry : batchInput.getDataEntriesToSave()) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(dataEntry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_DATA_CREATED);
					msg.setMessage("MAF data entry persisted: id=" + bytesToHex(dataEntry.getID()));
					msg.setLOBValue("Additional", dataEntry.toString());
					messages.add(msg);
				}
				_monitoring.persistMessages(messages);
				trace.addStep("Monitoring data entries", _rand.currentTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (batchInput.getUniqueSeriesIndicesToSave() != null && logMAFDataMonitoringMessages) {
			try {
				List<MonitoringMessage> messages = new ArrayList<MonitoringMessage>();
				for (MAFUniqueSeriesIndexEntryBO uniqueEntry : batchInput.getUniqueSeriesIndicesToSave()) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(uniqueEntry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_CREATED);
					msg.setMessage("MAF unique series index persisted: partition=" + uniqueEntry.getPartition().dump() + ", key=" + uniqueEntry.getKey() + ", value=" + uniqueEntry.getValue() + ", bucket size=" + uniqueEntry.getBucketSize() + ", ref=" + bytesToHex(uniqueEntry.getRef()));
					msg.setLOBValue("Additional", uniqueEntry.toString());
					messages.add(msg);
				}
				_monitoring.persistMessages(messages);
				trace.addStep("Monitoring uniqueseries index", _rand.currentTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (batchInput.getTimeseriesIndicesToSave() != null && logMAFDataMonitoringMessages) {
			try {
				List<MonitoringMessage> messages = new ArrayList<MonitoringMessage>();
				for (MAFTimeseriesIndexEntryBO entry : batchInput.getTimeseriesIndicesToSave()) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(entry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_CREATED);
					msg.setMessage("MAF time series index persisted: partition=" + entry.getPartition().dump() + ", key=" + entry.getKey() + ", value=" + entry.getValue() + ", bucket size=" + entry.getBucketSize() + ", ref=" + bytesToHex(entry.getRef()));
					msg.setLOBValue("Additional", entry.toString());
					messages.add(msg);
				}
				_monitoring.persistMessages(messages);
				trace.addStep("Monitoring timeseries index", _rand.currentTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (batchInput.getDiscreteIndicesToSave() != null && logMAFDataMonitoringMessages) {
			try {
				List<MonitoringMessage> messages = new ArrayList<MonitoringMessage>();
				for (MAFDiscreteIndexEntryBO entry : batchInput.getDiscreteIndicesToSave()) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(entry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_CREATED);
					msg.setMessage("MAF discrete index persisted: partition=" + entry.getPartition().dump() + ", key=" + entry.getKey() + ", additional=" + entry.getAdditionalMessage() + ", ref=" + bytesToHex(entry.getRef()));
					msg.setLOBValue("Additional", entry.toString());
					messages.add(msg);
				}
				_monitoring.persistMessages(messages);
				trace.addStep("Monitoring discrete index", _rand.currentTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!batchInput.getDataEntriesToDelete().isEmpty() && logMAFDataMonitoringMessages) {
			try {
				List<MonitoringMessage> messages = new ArrayList<>();
				for (byte[] dataEntry : batchInput.getDataEntriesToDelete()) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(batchInput.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_DATA_DELETED);
					msg.setMessage("MAF data entry batch deleted: id=" + bytesToHex(dataEntry));
					messages.add(msg);
				}
				_monitoring.persistMessages(messages);
				trace.addStep("Monitoring data entries", _rand.currentTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (batchInput.getUniqueSeriesIndicesToDelete() != null && logMAFDataMonitoringMessages) {
			try {
				List<MonitoringMessage> messages = new ArrayList<MonitoringMessage>();
				for (MAFUniqueSeriesIndexEntryBO entry : batchInput.getUniqueSeriesIndicesToDelete()) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(entry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_DELETED);
					msg.setMessage("MAF unique series index batch deleted: partition=" + entry.getPartition().dump() + ", key=" + entry.getKey() + ", " + "bucket size=" + entry.getBucketSize());
					msg.setLOBValue("Additional", entry.toString());
					messages.add(msg);
				}
				_monitoring.persistMessages(messages);
				trace.addStep("Monitoring uniqueseries index", _rand.currentTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (batchInput.getTimeseriesIndicesToDelete() != null && logMAFDataMonitoringMessages) {
			try {
				List<MonitoringMessage> messages = new ArrayList<MonitoringMessage>();
				for (MAFTimeseriesIndexEntryBO entry : batchInput.getTimeseriesIndicesToDelete()) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(entry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_DELETED);
					msg.setMessage("MAF time series index persisted: partition=" + entry.getPartition().dump() + ", key=" + entry.getKey() + ", value=" + entry.getValue() + ", bucket size=" + entry.getBucketSize() + ", ref=" + bytesToHex(entry.getRef()));
					msg.setLOBValue("Additional", entry.toString());
					messages.add(msg);
				}
				_monitoring.persistMessages(messages);
				trace.addStep("Monitoring timeseries index", _rand.currentTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (batchInput.getDiscreteIndicesToDelete() != null && logMAFDataMonitoringMessages) {
			try {
				List<MonitoringMessage> messages = new ArrayList<MonitoringMessage>();
				for (MAFDiscreteIndexEntryBO entry : batchInput.getDiscreteIndicesToDelete()) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(entry.getSystemID());
					msg.setSeverity(MonitoringSeverity.DEBUG);
					msg.setEventType(MonitoringEventType.MAF_INDEX_DELETED);
					msg.setMessage("MAF discrete index batch deleted: partition=" + entry.getPartition().dump() + ", key=" + entry.getKey());
					msg.setLOBValue("Additional", entry.toString());
					messages.add(msg);
				}
				_monitoring.persistMessages(messages);
				trace.addStep("Monitoring discrete index", _rand.currentTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Statistics are persisted only after the write and only if at least one entry was seen. A
		// failure here also skips the summary message, because both share this try block.
		try {
			if (scriptingStatistics != null) {
				_statistics.persistStatistics(scriptingStatistics);
				trace.addStep("Statistics", _rand.currentTime());
			}
			if (logMAFDataMonitoringMessages) {
				MonitoringMessage msg = new MonitoringMessage();
				// Defaults to 0 and is replaced by one element of sysIDs. HashSet iteration order
				// is unspecified, so when a batch spans several systems, which one is used is not
				// fixed.
				msg.setSystemID(0);
				if (!sysIDs.isEmpty()) {
					for (Long sysID : sysIDs) {
						msg.setSystemID(sysID.longValue());
						break;
					}
				}
				msg.setSeverity(MonitoringSeverity.DEBUG);
				msg.setEventType(MonitoringEventType.MAF_DATA_CREATED);
				msg.setMessage("MAF batch processed in " + trace.getTime() + "ms.");
				// The summary lists the size of every save list and delete list of the input
				// batch, with the trace attached separately.
				StrBuilder str = new StrBuilder();
				str.append("Persisted following objects:");
				str.append("\nData entries: ").append(batchInput.getDataEntriesToSave().size());
				str.append("\nTimeseries index entries: ").append(batchInput.getTimeseriesIndicesToSave().size());
				str.append("\nUnique index entries: ").append(batchInput.getUniqueSeriesIndicesToSave().size());
				str.append("\nDiscrete index entries: ").append(batchInput.getDiscreteIndicesToSave().size());
				str.append("\nPersisted following objects:");
				str.append("\nData entries deleted: ").append(batchInput.getDataEntriesToDelete().size());
				str.append("\nTimeseries index entries deleted: ").append(batchInput.getTimeseriesIndicesToDelete().size());
				str.append("\nUnique index entries deleted: ").append(batchInput.getUniqueSeriesIndicesToDelete().size());
				str.append("\nDiscrete index entries deleted: ").append(batchInput.getDiscreteIndicesToDelete().size());
				msg.setLOBValue("Additional", str.toString());
				msg.setLOBValue("Trace", trace.toString());
				_monitoring.persistMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a counter through the DAO's updateCounter. A systemID of 0 and blank partitions are
	 * rejected. Statistics count it as one data index with no volume, and the optional message is
	 * logged at INFO rather than DEBUG.
	 */
	@Override
	public void saveCounter(MAFCounterBO counter) throws ZenlaroManagerException {
		if (counter.getSystemID() == 0) {
			throw new IllegalArgumentException("No valid systemID given for counter.");
		}
		if (counter.getPartition() == null || counter.getPartition().isBlank()) {
			throw new IllegalArgumentException("No partition provided for counter.");
		} else {
			try {
				_dataDAO.updateCounter(counter);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not save counter.", e);
			}
			try {
				ScriptingStatistic scriptingStatistics = new ScriptingStatistic(counter.getSystemID());
				scriptingStatistics.incrNumberOfMAFDataIndices(1);
				_statistics.persistStatistics(scriptingStatistics);
				if (logMAFDataMonitoringMessages) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(counter.getSystemID());
					msg.setSeverity(MonitoringSeverity.INFO);
					msg.setEventType(MonitoringEventType.MAF_INDEX_CREATED);
					msg.setMessage("MAF counter updated: partition=" + counter.getPartition().dump() + ", key=" + counter.getKey());
					msg.setLOBValue("Additional", counter.toString());
					_monitoring.persistMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only a null key is rejected here, so an empty or whitespace key still reaches the DAO,
	 * unlike the discrete index methods, which use StringUtils.isBlank.
	 */
	@Override
	public MAFCounterBO loadCounter(long systemID, PartitionKey partition, String key) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for counter.");
		} else if (key == null) {
			throw new IllegalArgumentException("No key provided for counter.");
		} else {
			try {
				return _dataDAO.loadCounter(systemID, partition, key);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not load counter: " + systemID + ", " + partition.dump() + ", " + key, e);
			}
		}
	}

	/**
	 * Deletes a counter after the same partition and null-key checks as loadCounter. The optional
	 * message is sent at INFO only after the DAO delete succeeds.
	 */
	@Override
	public void deleteCounter(long systemID, PartitionKey partition, String key) throws ZenlaroManagerException {
		if (partition == null || partition.isBlank()) {
			throw new IllegalArgumentException("No valid partition provided for counter delete.");
		} else if (key == null) {
			throw new IllegalArgumentException("No key provided for counter delete.");
		} else {
			try {
				_dataDAO.deleteCounter(systemID, partition, key);
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not data counter: " + systemID + ", " + partition.dump() + ", " + key, e);
			}
			if (logMAFDataMonitoringMessages) {
				try {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(systemID);
					msg.setSeverity(MonitoringSeverity.INFO);
					msg.setEventType(MonitoringEventType.MAF_DATA_DELETED);
					msg.setMessage("MAF counter deleted: " + partition.dump() + " " + key);
					_monitoring.persistMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Creates fresh metadata for a new file. It takes a random UUID as the file ID, copies name
	 * and content type from the file, sets the TTL, and then delegates to the metadata overload,
	 * which does all the writing.
	 */
	@Override
	public MAFFileMeta saveFile(long systemID, MAFFile file, int ttl) throws ZenlaroManagerException {
		if (file == null) {
			throw new IllegalArgumentException("No file provided.");
		} else {
			MAFFileMeta meta = new MAFFileMeta(systemID);
			meta.setFileID(_rand.getUUID());
			meta.setFileName(file.getFilename());
			meta.setContentType(file.getContentType());
			meta.setTtl(ttl);
			return saveFile(meta, file);
		}
	}

	/**
	 * Stores file content as compressed chunks plus metadata, using the Base64-encoded MD5 digest
	 * of the content as the hash. If metadata already exists under the same system and file ID, a
	 * different hash removes the old chunks first, and an equal hash skips the chunks but still
	 * saves the metadata, so name, type or TTL changes apply. On failure, an ERROR message is
	 * persisted whatever the flag says, the file is deleted, and the exception is rethrown
	 * wrapped.
	 */
	@Override
	public MAFFileMeta saveFile(MAFFileMeta meta, MAFFile file) throws ZenlaroManagerException {
		if (file == null) {
			throw new IllegalArgumentException("No file provided.");
		}
		MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
		// Cleared when the stored hash matches. It also decides whether file statistics are
		// recorded after the save.
		boolean writeData = true;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The digest covers the whole backing array of the buffer returned by getData().
			meta.setHash(Base64.encodeBase64String(digest.digest(file.getData().array())));
			// A null result means there is no earlier version under this ID, so the chunks are
			// written.
			MAFFileMeta oldMeta = _fileDAO.loadFileMeta(meta.getSystemID(), meta.getFileID());
			if (oldMeta != null) {
				if (!meta.getHash().equals(oldMeta.getHash())) {
					// content hash changed -> delete leftover chunks
					_fileDAO.deleteFileData(oldMeta);
					trace.addStep("Delete old data", _rand.currentTime());
				} else {
					// content hash has not changed -> no change to data enforced
					writeData = false;
				}
			}
			if (writeData) {
				ByteBuffer buff = file.getData();
				int numBytes = 0;
				byte[] buffer = new byte[CHUNK_SIZE];
				int chunkId = 0;
				int numToRead;
				// Reads at most CHUNK_SIZE bytes per round. With 1,200,000 bytes, chunks 0 and 1
				// take 524,288 each and chunk 2 takes the remaining 151,424, which ends the loop
				// with chunkCount 3 and size 1,200,000. With exactly 1,048,576 bytes, both chunks
				// are full, the next round reads 0 and ends the loop with chunkCount 2. Empty
				// content writes no chunk and leaves the count and size on meta as they were.
				while ((numToRead = Math.min(CHUNK_SIZE, buff.remaining())) != 0) {
					buff.get(buffer, 0, numToRead);
					numBytes += numToRead;
					// A short read marks the last chunk. Content that is an exact multiple of
					// CHUNK_SIZE instead ends on the while condition.
					boolean bufferDepleted = numToRead < CHUNK_SIZE;
					// The array is reused between rounds, so past numToRead it can still hold
					// bytes of the previous chunk. Passing numToRead limits compression to the
					// bytes read in this round.
					ByteBuffer data = ByteBuffer.wrap(GZIPUtil.compressBytes(buffer, numToRead));
					// Count and size are updated before each chunk is saved, so meta matches the
					// chunks written so far when the next chunk or the cleanup uses it.
					meta.setChunkCount(chunkId + 1);
					meta.setSize(numBytes);
					_fileDAO.saveFileChunk(meta, chunkId, data);
					trace.addStep("Chunk " + chunkId, _rand.currentTime());
					if (bufferDepleted) {
						break;
					} else {
						chunkId++;
					}
				}
			}
			// Metadata is saved after the chunk loop, so it is written only once every chunk write
			// has returned.
			_fileDAO.saveFile(meta);
			trace.addStep("Meta", _rand.currentTime());
		} catch (Exception e) {
			try {
				MonitoringMessage msg = new MonitoringMessage();
				msg.setSystemID(meta.getSystemID());
				msg.setSeverity(MonitoringSeverity.ERROR);
				msg.setEventType(MonitoringEventType.MAF_PROCESSING_ERROR);
				msg.setMessage("Could not store MAF file: name=" + meta.getFileName() + ", size=" + meta.getSize() + ", mime type=" + meta.getContentType());
				msg.setLOBValue("Stacktrace", ExceptionUtil.generateStacktrace(e));
				_monitoring.persistMessage(msg);
				// Removes what was written for this meta. It shares a try block with the message,
				// so if persisting the message throws, this delete is skipped as well.
				_fileDAO.deleteFile(meta);
			} catch (Exception ignore) {}
			throw new ZenlaroManagerException("Could not save file.", e);
		}
		try {
			// Statistics count only files whose data was written; an unchanged re-save adds
			// nothing.
			if (writeData) {
				ScriptingStatistic scriptingStatistics = new ScriptingStatistic(meta.getSystemID());
				scriptingStatistics.incrNumberOfMAFFileObjects(1);
				scriptingStatistics.incrVolumeOfMAFFileObjects(meta.getSize());
				_statistics.persistStatistics(scriptingStatistics);
			}
			if (logMAFDataMonitoringMessages) {
				MonitoringMessage msg = new MonitoringMessage();
				msg.setSystemID(meta.getSystemID());
				msg.setSeverity(MonitoringSeverity.INFO);
				msg.setEventType(MonitoringEventType.MAF_FILE_CREATED);
				msg.setMessage("MAF file created: ID=" + meta.getFileID() + ", name=" + meta.getFileName() + ", size=" + meta.getSize() + ", mime type=" + meta.getContentType());
				msg.setLOBValue("Trace", trace.toString());
				_monitoring.persistMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return meta;
	}

	/**
	 * Rebuilds a file from its metadata and chunks, and returns null when no metadata exists. The
	 * result buffer is sized from the recorded size, and chunks 0 to chunkCount-1 are decompressed
	 * and appended in order. If the decompressed bytes exceed that size, ByteBuffer.put throws and
	 * the failure is wrapped. The rewind puts the position back at the first byte before the
	 * conversion to an array.
	 */
	@Override
	public MAFFile loadFile(long systemID, UUID fileID) throws ZenlaroManagerException {
		try {
			MAFFileMeta key = _fileDAO.loadFileMeta(systemID, fileID);
			if (key == null) {
				return null;
			}
			ByteBuffer res = ByteBuffer.allocate(key.getSize());
			for (int i = 0; i < key.getChunkCount(); i++) {
				ByteBuffer chunk = _fileDAO.loadFileChunk(key, i);
				res.put(GZIPUtil.decompressBytes(chunk.array()));
			}
			res.rewind();
			return new MAFFile(key.getContentType(), key.getFileName(), ByteUtils.byteBufferToArrayNotNull(res));
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not load file.", e);
		}
	}

	/**
	 * Loads the metadata first, because the DAO deletes by metadata. A missing file is not an
	 * error: an INFO notice is persisted whatever the flag says and the method returns. Statistics
	 * share the outer try with the delete, so a statistics failure surfaces as
	 * ZenlaroManagerException after the file is already removed; only the optional message is
	 * swallowed.
	 */
	@Override
	public void deleteFile(long systemID, UUID fileID) throws ZenlaroManagerException {
		if (fileID == null) {
			throw new IllegalArgumentException("No valid file ID provided.");
		} else {
			MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			try {
				MAFFileMeta meta = _fileDAO.loadFileMeta(systemID, fileID);
				if (meta == null) {
					MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(systemID);
					msg.setSeverity(MonitoringSeverity.INFO);
					msg.setEventType(MonitoringEventType.MAF_FILE_DELETED);
					msg.setMessage("No MAF file found for ID " + fileID);
					_monitoring.persistMessage(msg);
					return;
				}
				trace.addStep("Load meta", _rand.currentTime());
				_fileDAO.deleteFile(meta);
				trace.addStep("Delete file", _rand.currentTime());
				ScriptingStatistic scriptingStatistics = new ScriptingStatistic(meta.getSystemID());
				scriptingStatistics.incrNumberOfMAFFileObjects(1);
				_statistics.persistStatistics(scriptingStatistics);
				if (logMAFDataMonitoringMessages) {
					try {
						MonitoringMessage msg = new MonitoringMessage();
						msg.setSystemID(meta.getSystemID());
						msg.setSeverity(MonitoringSeverity.INFO);
						msg.setEventType(MonitoringEventType.MAF_FILE_CREATED);
						msg.setMessage("MAF file deleted: name=" + meta.getFileName() + ", size=" + meta.getSize() + ", mime type=" + meta.getContentType());
						msg.setLOBValue("Trace", trace.toString());
						_monitoring.persistMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				throw new ZenlaroManagerException("Could not delete MAF file with ID " + fileID, e);
			}
		}
	}

	/**
	 * Exposed as a JMX operation so the flag can be read at runtime.
	 */
	@ManagedOperation
	public boolean isLogMAFDataMonitoringMessages() {
		return logMAFDataMonitoringMessages;
	}

	/**
	 * Exposed as a JMX operation. The new value applies from the next check of the flag, and no
	 * other state changes.
	 */
	@ManagedOperation
	public void setLogMAFDataMonitoringMessages(boolean logMAFDataMonitoringMessages) {
		this.logMAFDataMonitoringMessages = logMAFDataMonitoringMessages;
	}

	/**
	 * Formats bytes for log messages as "0x" followed by two lowercase hex digits per byte. A Byte
	 * passed to %02x prints as its unsigned value, so -1 becomes "ff". Output stops after ten
	 * bytes with "[...]", so a 12-byte ID gives "0x", 20 hex digits, then "[...]". A null array
	 * prints as "null".
	 */
	private static final String bytesToHex(byte[] in) {
		if (in == null) return "null";
		StringBuilder builder = new StringBuilder();
		builder.append("0x");
		int i = 0;
		for (byte b : in) {
			builder.append(String.format("%02x", b));
			if (++i > 9) {
				builder.append("[...]");
				break;
			}
		}
		return builder.toString();
	}
}
