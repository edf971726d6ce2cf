/*
 * Reads and writes index rows, data rows and counters in Cassandra; queries are built once in
 * registerQueries and later bound by their short id through getAndBind. Timeseries and unique
 * series rows are split into time buckets by getBucket. Their loads return a MAFIndexIterator that
 * queries the first bucket at once and later buckets lazily during iteration. Writes either run
 * immediately or queue a bound statement in a MAFDataModificationBatch, which writeBatch sends
 * later. Index and data inserts add the bytes they serialize to a caller-supplied MutableLong.
 */
package com.zenlaro.maf.dao;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.PagingState;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.ResultSetFuture;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.movilitas.spring3utils.dataaccess.cassandra.AbstractCQLDAO;
import com.movilitas.spring3utils.dataaccess.cassandra.CassandraCQLCluster;
import com.movilitas.spring3utils.dataaccess.cassandra.MergedResultSet;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFPagingIndexIterator;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDataModificationBatch;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.spring3utils.util.PartitionKey;
import com.zenlaro.spring3utils.util.UUIDGen;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.mutable.MutableLong;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

/**
 * Exported over JMX as well as registered as a Spring component, so the batch-write mode below can
 * be switched at runtime through the managed operations without restarting.
 */
@ManagedResource
@Component
public class MAFDataCQLDAO extends AbstractCQLDAO implements MAFDataDAO {
    
	/**
	 * Ids under which registerQueries stores each statement and getAndBind looks it up; each id
	 * must be distinct. They are grouped by tens: inserts and the counter update in the 10s,
	 * timeseries reads in the 20s, discrete reads in the 30s, unique series reads in the 40s,
	 * whole-partition, data, counter and count lookups in the 50s, full-table dumps in the 60s and
	 * deletes in the 70s.
	 */
	private static final short Q_ADD_TIMESERIES = 10;
    private static final short Q_ADD_UNIQUE_SERIES = 11;
    private static final short Q_ADD_DISCRETE = 12;
    private static final short Q_ADD_DATA = 13;
    private static final short Q_ADD_COUNTER = 14;
    /**
     * Entry ids match one row exactly. Range ids bound the key on both sides. Limit ids filter
     * from one offset key only and leave any row cap to the caller or the iterator.
     */
    private static final short Q_LOAD_TIMESERIES_ENTRY= 20;
    private static final short Q_LOAD_TIMESERIES_RANGE = 21;
    private static final short Q_LOAD_TIMESERIES_LIMIT_ASC = 23;
    private static final short Q_LOAD_TIMESERIES_LIMIT_DSC = 24;
    private static final short Q_LOAD_DISCRETE_ENTRY = 30;
    private static final short Q_LOAD_DISCRETE_FIRST = 31;
    private static final short Q_LOAD_DISCRETE_LAST = 32;
    private static final short Q_LOAD_DISCRETE_RANGE = 33;
    private static final short Q_LOAD_DISCRETE_LIMIT_ASC = 34;
    private static final short Q_LOAD_DISCRETE_LIMIT_DSC = 35;
    private static final short Q_LOAD_DISCRETE_RANGE_ASC = 36;
    private static final short Q_LOAD_DISCRETE_RANGE_DSC = 37;
    private static final short Q_LOAD_DISCRETE_ENTRIES = 38;
    private static final short Q_LOAD_UNIQUE_SERIES_ENTRY = 40;
    private static final short Q_LOAD_UNIQUE_SERIES_RANGE = 41;
    
    /**
     * The plain limit ids query one partition per bucket. The RANGE_ASC and RANGE_DSC ids add an
     * explicit ORDER BY on key. The RANGE_IN ids select several partitions at once through an IN
     * restriction.
     */
    private static final short Q_LOAD_UNIQUE_SERIES_LIMIT_ASC = 42;
    private static final short Q_LOAD_UNIQUE_SERIES_LIMIT_DSC = 43;
    private static final short Q_LOAD_UNIQUE_SERIES_RANGE_ASC = 44;
    private static final short Q_LOAD_UNIQUE_SERIES_RANGE_DSC = 45;
    private static final short Q_LOAD_UNIQUE_SERIES_RANGE_IN_ASC = 46;
    private static final short Q_LOAD_UNIQUE_SERIES_RANGE_IN_DSC = 47;
    private static final short Q_LOAD_DISCRETE_ALL = 50;
    private static final short Q_LOAD_DATA_ENTRY = 51;
    private static final short Q_LOAD_COUNTER = 52;
    /**
     * A count(*) over one discrete partition; it is run only when loadDiscreteIndex is asked to
     * count.
     */
    private static final short Q_LOAD_DISCRETE_ALL_COUNT = 53;
    /**
     * Dump ids select whole tables with no WHERE clause and back only the deprecated load-all
     * methods near the end of the class.
     */
    private static final short Q_DUMP_TIMESERIES_INDEX = 60;
    private static final short Q_DUMP_UNIQUE_SERIES_INDEX = 61;
    private static final short Q_DUMP_DISCRETE_INDEX = 62;
    private static final short Q_DUMP_DATA = 63;
    private static final short Q_DUMP_COUNTERS = 64;
    /**
     * Delete ids address single rows with the same key columns the matching entry lookups use.
     */
    private static final short Q_DELETE_TIMESERIES_ENTRY = 70;
    private static final short Q_DELETE_UNIQUE_SERIES_ENTRY = 71;
    private static final short Q_DELETE_DISCRETE_ENTRY = 72;
    private static final short Q_DELETE_DATA_ENTRY = 73;
    private static final short Q_DELETE_COUNTER = 74;
    
    /**
     * Bucket width in seconds used whenever a caller passes a bucket size of 0. Keys are
     * multiplied out in milliseconds, so one default bucket spans 43,200 × 1000 = 43,200,000 ms.
     */
    private static final long DEFAULT_BUCKET_SIZE = 43200L;
    
    /**
     * When true, writeBatch sends the queued statements one by one through executeAsync instead of
     * as one BatchStatement; it starts false and changes only through the JMX setter.
     */
    private boolean useAsyncForBatchWrite = false;
    
    @Autowired
    public MAFDataCQLDAO(@Qualifier("MAF") CassandraCQLCluster cqlCluster) {
        // Hands the cluster and LOCAL_QUORUM to the base class; the count query in
        // loadDiscreteIndex overrides the level per statement with ONE.
        super(cqlCluster,ConsistencyLevel.LOCAL_QUORUM);
        // All statement ids are registered here before any getAndBind call can run, so the object
        // is usable for every query as soon as construction finishes.
        registerQueries();
    }
    
    /**
     * writeBatch reads this flag at the start of each call, so a change made through JMX takes
     * effect from the next batch on.
     */
    @ManagedOperation
    public boolean isUseAsyncForBatchWrite() {
        return useAsyncForBatchWrite;
    }
    
    @ManagedOperation
    public void setUseAsyncForBatchWrite(boolean useAsyncForBatchWrite) {
        this.useAsyncForBatchWrite = useAsyncForBatchWrite;
    }
    
    /**
     * Writes one timeseries index row at once. Any failure while building or executing the
     * statement, including a null entry or partition, is rethrown as ZenlaroDataaccessException
     * naming the entry.
     */
    @Override
    public void addTimeseriesIndex(MAFTimeseriesIndexEntryBO entry, int ttl,
            MutableLong volume) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = createTimeseriesIndexStatement(entry,ttl,volume);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not update timeseries index: "+entry,e);
        }
    }
    
    /**
     * Builds the same row as the immediate overload but only queues it among the batch's index
     * statements; nothing is written until writeBatch runs. The volume is counted now, whether or
     * not the batch is ever written.
     */
    @Override
    public void addTimeseriesIndex(MAFTimeseriesIndexEntryBO entry, int ttl,
            MAFDataModificationBatch batch, MutableLong volume) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = createTimeseriesIndexStatement(entry,ttl,volume);
            batch.addIndexStatement(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not create timeseries index statement: "+entry,e);
        }
    }
    
    /**
     * The bucket comes from the entry's own key and bucket size, so later loads and deletes must
     * pass the same bucket size to reach this row. Partition bytes and the serialized value both
     * count into volume; for example a 16-byte partition and a 40-byte value add 56.
     */
    private BoundStatement createTimeseriesIndexStatement(MAFTimeseriesIndexEntryBO entry, int ttl, MutableLong volume) {
        long bucket = getBucket(entry);
        BoundStatement stmt = getAndBind(Q_ADD_TIMESERIES);
        stmt.setLong("systemid",entry.getSystemID());
        stmt.setLong("bucket",bucket);
        stmt.setBytes("partition",toByteBuffer(entry.getPartition().toBytes(),volume));
        stmt.setLong("key",entry.getKey()); 
        // Ref and value are serialized together as one two-element array into the single value
        // column, so both are written or replaced together.
        Object[] refValue = new Object[] { entry.getRef(), entry.getValue() } ;
        stmt.setBytes("value",toByteBuffer(refValue,volume));
        stmt.setInt("ttl",ttl);
        return stmt;
    }
    
    /**
     * The bucket is recomputed from key and bucketSize; with a different bucket size than at write
     * time the lookup hits another bucket and finds nothing. The driver's one() yields null when
     * no row matches, and that null goes straight to the assembler.
     */
    @Override
    public MAFTimeseriesIndexEntryBO loadTimeseriesIndexEntry(long systemID,
            PartitionKey partition, long key, long bucketSize)
                    throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_TIMESERIES_ENTRY);
            stmt.setLong("systemid",systemID);
            stmt.setLong("bucket",getBucket(key,bucketSize));
            stmt.setLong("key",key); 
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            
            ResultSet result = execute(stmt);
            return ObjectAssembler.assembleTimeseriesIndexEntry(result.one(), bucketSize);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partition+", "+key,e);
        }
    }

    @Override
    public MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID,
            PartitionKey partition, long bucketSize, long start, long end)
                    throws ZenlaroDataaccessException {
        // This check sits outside the try block, so a reversed range reaches the caller as a plain
        // IllegalArgumentException rather than a ZenlaroDataaccessException. Equal start and end
        // are allowed and select keys equal to start.
        if(end < start) {
            throw new IllegalArgumentException("Start time has to be before end time.");
        }
        try {
            // Both ends map to inclusive bucket numbers. For example, bucketSize 43200, start 0
            // and end 100,000,000 give bucket 0 and bucket 2 (100,000,000 / 43,200,000 = 2.31,
            // truncated), so buckets 0, 1 and 2 are queried in turn.
            long bucketStart = getBucket(start,bucketSize);
            long bucketEnd = getBucket(end,bucketSize);
            
            // Only the first bucket is queried before returning. Every bucket query repeats the
            // full start and end filter, which narrows the edge buckets and passes all rows of
            // inner buckets.
            BoundStatement stmt = getAndBind(Q_LOAD_TIMESERIES_RANGE);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setLong("bucket",bucketStart);
            stmt.setLong("start",start);
            stmt.setLong("end",end);

            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            // Keeps the current bucket's row iterator and the next bucket number. Both hasNext and
            // next skip empty buckets before answering, so the caller sees one flat stream of rows
            // in bucket order.
            MAFIndexIterator.MAFIndexDataProvider<MAFTimeseriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFTimeseriesIndexEntryBO>() {
                
                private Iterator<Row> _iterator = rowsIterator;
                // One past bucketStart, because bucketStart was already queried above.
                private long _currentBucket = bucketStart+1;
                
                @Override
                public MAFTimeseriesIndexEntryBO next() {
                    fetchNextBucketIfNeeded();
                    return ObjectAssembler.assembleTimeseriesIndexEntry(_iterator.next(), bucketSize);
                }
                
                @Override
                public boolean hasNext() {
                    fetchNextBucketIfNeeded();
                    return _iterator.hasNext();
                }
                
                // Queries buckets in ascending order until one yields a row or bucketEnd has been
                // passed; an empty bucket costs one query and is skipped. Queries here run during
                // iteration, outside the method's try block, so their exceptions reach the caller
                // of hasNext or next unwrapped.
                private void fetchNextBucketIfNeeded() {
                    if(_iterator.hasNext()) {
                        return;
                    }
                    
                    while(!_iterator.hasNext() && _currentBucket <= bucketEnd) {
                        BoundStatement stmt = getAndBind(Q_LOAD_TIMESERIES_RANGE);
                        stmt.setLong("systemid",systemID);
                        stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
                        stmt.setLong("bucket",_currentBucket);
                        stmt.setLong("start",start);
                        stmt.setLong("end",end);

                        ResultSet res = execute(stmt);
                        _iterator = res.iterator();
                        // Advancing after each query ends the loop once bucketEnd has been
                        // queried, even if all buckets were empty; later hasNext calls then find
                        // both loop conditions false and issue no further queries.
                        _currentBucket++;
                    }
                }
            };
            
            return new MAFIndexIterator<MAFTimeseriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partition+", "+start+", "+end,e);
        }
    }
    
    
    
    /**
     * Returns up to limit entries beginning at key start and walking buckets forward or backward.
     * There is no end key, so the walk is bounded by a bucket count instead of a range.
     */
    @Override
    public MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadTimeseriesIndex(long systemID,
            PartitionKey partition, long bucketSize, long start, int limit, boolean loadAsc)
                    throws ZenlaroDataaccessException {
        try {
            long bucketFirst = getBucket(start,bucketSize);
            // Number of buckets that fit into the positive millisecond range. With the default
            // 43200 seconds it is 9,223,372,036,854,775 / 43,200, about 213.5 billion, so the 1000
            // cap below applies for any realistic size. A size of 0 uses the default here just as
            // getBucket does, which also avoids dividing by zero.
            long numberOfBuckets = (Long.MAX_VALUE / 1000l) / (bucketSize == 0l ? DEFAULT_BUCKET_SIZE : bucketSize);
            
            // Ascending reads keys at or after start, descending reads keys at or before start in
            // reverse key order, both first within start's bucket. The query carries no LIMIT; the
            // iterator stops handing out rows after limit, so the last page fetched may hold rows
            // that are never returned.
            BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_TIMESERIES_LIMIT_ASC) : getAndBind(Q_LOAD_TIMESERIES_LIMIT_DSC);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setLong("bucket",bucketFirst);
            stmt.setLong("offset",start);

            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFTimeseriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFTimeseriesIndexEntryBO>() {
                
                // _count counts rows handed out by next; _countBuckets counts bucket queries made
                // after the first one.
                private int _count = 0;
                private int _countBuckets = 0;
                private Iterator<Row> _iterator = rowsIterator;
                // The next bucket to query, one step past the first bucket in the chosen
                // direction.
                private long _currentBucket = loadAsc ? bucketFirst+1 : bucketFirst-1;
                // At most 1000 further buckets are queried. With the default size that reaches
                // 1000 × 12 hours, about 500 days, past start's bucket; older or newer rows beyond
                // that are not reached, and the iterator reports itself exhausted.
                private final long _maxBuckets = numberOfBuckets > 1000 ? 1000 : numberOfBuckets;
                
                @Override
                public MAFTimeseriesIndexEntryBO next() {
                    fetchNextBucketIfNeeded();
                    // Only hasNext compares _count with limit; next itself hands out rows past the
                    // limit if called without hasNext.
                    _count++;
                    return ObjectAssembler.assembleTimeseriesIndexEntry(_iterator.next(), bucketSize);
                }
                
                @Override
                public boolean hasNext() {
                    fetchNextBucketIfNeeded();
                    // The bucket walk runs before the limit test, so after limit rows an exhausted
                    // current bucket still makes hasNext query further buckets before returning
                    // false.
                    return _count < limit && _iterator.hasNext();
                }
                
                private void fetchNextBucketIfNeeded() {
                    // Each empty bucket costs one query, so reading toward a region without data
                    // issues up to _maxBuckets queries before the iterator gives up.
                    while(!_iterator.hasNext() && _countBuckets < _maxBuckets) {
                        BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_TIMESERIES_LIMIT_ASC) : getAndBind(Q_LOAD_TIMESERIES_LIMIT_DSC);
                        stmt.setLong("systemid",systemID);
                        stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
                        stmt.setLong("bucket",_currentBucket);
                        stmt.setLong("offset",start);

                        ResultSet res = execute(stmt);
                        _iterator = res.iterator();
                        _countBuckets++;
                        // The bucket moves in the direction of the key order, so rows from later
                        // queries continue the order of the rows already returned.
                        if(loadAsc) {
                            _currentBucket++;
                        } else {
                            _currentBucket--;
                        }
                    }
                }
            };
            
            return new MAFIndexIterator<MAFTimeseriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partition+", "+start+", "+limit,e);
        }
    }

    /**
     * Deletes by recomputing the bucket from key and bucketSize; with a bucket size other than the
     * one used at write time, another bucket is addressed and the row stays. Deleting a row that
     * does not exist is not an error in Cassandra.
     */
    @Override
    public void deleteTimeseriesIndexEntry(long systemID, PartitionKey partition, long key,
            long bucketSize) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getDeleteTimeseriesIndexEntryStatement(systemID,partition,key,bucketSize);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete time index entry: "+systemID+", "+partition+", "+key,e);
        }
    }
    
    /**
     * Queues the delete among the batch's index statements; it takes effect only when writeBatch
     * runs.
     */
    @Override
    public void deleteTimeseriesIndexEntry(long systemID, PartitionKey partition, long key,
            long bucketSize, MAFDataModificationBatch batch) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getDeleteTimeseriesIndexEntryStatement(systemID,partition,key,bucketSize);
            batch.addIndexStatement(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete time index entry: "+systemID+", "+partition+", "+key,e);
        }
    }
    
    /**
     * Shared by both delete overloads so the immediate and batched paths address exactly the same
     * row.
     */
    private BoundStatement getDeleteTimeseriesIndexEntryStatement(long systemID, PartitionKey partition, long key,
            long bucketSize) {
        long bucket = getBucket(key,bucketSize);
        BoundStatement stmt = getAndBind(Q_DELETE_TIMESERIES_ENTRY);
        stmt.setLong("systemid",systemID);
        stmt.setLong("bucket",bucket);
        stmt.setBytes("partition",ByteBuffer.wrap(partition.toBytes()));
        stmt.setLong("key",key); 
        return stmt;
    }

    /**
     * Writes one unique series row at once; the row layout matches the timeseries index but the
     * key is a UUID.
     */
    @Override
    public void addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO entry, int ttl,
            MutableLong volume) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = createUniqueSeriesIndexStatement(entry,ttl,volume);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not update timeseries index: "+entry,e);
        }
    }
    
    /**
     * Queues the row in the batch's index statements instead of executing it; volume is counted
     * immediately.
     */
    @Override
    public void addUniqueSeriesIndex(MAFUniqueSeriesIndexEntryBO entry, int ttl,
            MAFDataModificationBatch batch, MutableLong volume) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = createUniqueSeriesIndexStatement(entry,ttl,volume);
            batch.addIndexStatement(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not create timeseries index statement: "+entry,e);
        }
    }
    
    /**
     * The bucket comes from the timestamp UUIDGen.getAdjustedTimestamp derives from the UUID key,
     * divided by getBucket(long,long), so readers and deleters must use the same bucket size.
     * Partition and value bytes both count into volume.
     */
    private BoundStatement createUniqueSeriesIndexStatement(MAFUniqueSeriesIndexEntryBO entry, int ttl, MutableLong volume) {
        long bucket = getBucket(entry);
        BoundStatement stmt = getAndBind(Q_ADD_UNIQUE_SERIES);
        stmt.setLong("systemid",entry.getSystemID());
        stmt.setLong("bucket",bucket);
        stmt.setBytes("partition",toByteBuffer(entry.getPartition().toBytes(),volume));
        stmt.setUUID("key",entry.getKey()); 
        Object[] refValue = new Object[] { entry.getRef(), entry.getValue() } ;
        stmt.setBytes("value",toByteBuffer(refValue,volume));
        stmt.setInt("ttl",ttl);
        return stmt;
    }
    
    /**
     * Looks up one row by UUID key in the bucket derived from that key; no match gives a null row
     * from one(), handed on to the assembler.
     */
    @Override
    public MAFUniqueSeriesIndexEntryBO loadUniqueSeriesIndexEntry(long systemID,
            PartitionKey partition, UUID key, long bucketSize)
                    throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_UNIQUE_SERIES_ENTRY);
            stmt.setLong("systemid",systemID);
            stmt.setLong("bucket",getBucket(key,bucketSize));
            stmt.setUUID("key",key); 
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            
            ResultSet result = execute(stmt);
            return ObjectAssembler.assembleUniqueSeriesIndexEntry(result.one());
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partition+", "+key,e);
        }
    }

    /**
     * Loads all unique series rows between start and end, bucket by bucket in ascending bucket
     * order. If end's bucket is lower than start's, only start's bucket is queried, because the
     * walk requires the next bucket to be at most bucketEnd.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID,
            PartitionKey partition, long bucketSize, UUID start, UUID end)
                    throws ZenlaroDataaccessException {
        try {
            long bucketStart = getBucket(start,bucketSize);
            long bucketEnd = getBucket(end,bucketSize);
            
            // The query has no ORDER BY, so rows within a bucket come back in the table's stored
            // key order.
            BoundStatement stmt = getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setLong("bucket",bucketStart);
            stmt.setUUID("start",start);
            stmt.setUUID("end",end);

            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO>() {
                
                private Iterator<Row> _iterator = rowsIterator;
                // One past bucketStart, which was queried above.
                private long _currentBucket = bucketStart+1;
                
                @Override
                public MAFUniqueSeriesIndexEntryBO next() {
                    fetchNextBucketIfNeeded();
                    return ObjectAssembler.assembleUniqueSeriesIndexEntry(_iterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    fetchNextBucketIfNeeded();
                    return _iterator.hasNext();
                }
                
                // Later buckets are queried only once the current one is exhausted and while
                // bucketEnd has not been passed. Errors from these queries reach the caller of
                // hasNext or next unwrapped.
                private void fetchNextBucketIfNeeded() {
                    if(_iterator.hasNext()) {
                        return;
                    }
                    
                    while(!_iterator.hasNext() && _currentBucket <= bucketEnd) {
                        BoundStatement stmt = getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE);
                        stmt.setLong("systemid",systemID);
                        stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
                        stmt.setLong("bucket",_currentBucket);
                        stmt.setUUID("start",start);
                        stmt.setUUID("end",end);

                        ResultSet res = execute(stmt);
                        _iterator = res.iterator();
                        _currentBucket++;
                    }
                }
            };
            
            return new MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partition+", "+start+", "+end,e);
        }
    }
    
    /**
     * Like the range load above, but with an explicit sort direction covering both the bucket walk
     * and the key order inside each bucket.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID,
            PartitionKey partition, long bucketSize, UUID start, UUID end, boolean loadAsc)
                    throws ZenlaroDataaccessException {
        try {
            long bucketStart;
            long bucketEnd;
            int step;
            // Descending starts at end's bucket and walks down to start's with step -1. For
            // example, start in bucket 5 and end in bucket 7 give buckets 5, 6, 7 ascending and 7,
            // 6, 5 descending.
            if(loadAsc) {
                bucketStart = getBucket(start,bucketSize);
                bucketEnd = getBucket(end,bucketSize);
                step = 1;
            } else {
                bucketStart = getBucket(end,bucketSize);
                bucketEnd = getBucket(start,bucketSize);
                step = -1;
            }
            
            // The ASC or DSC statement sorts keys inside each bucket in the same direction as the
            // walk, while start and end still bound every bucket's query.
            BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_ASC) : getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_DSC);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setLong("bucket",bucketStart);
            stmt.setUUID("start",start);
            stmt.setUUID("end",end);

            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO>() {
                
                private Iterator<Row> _iterator = rowsIterator;
                // One step from bucketStart in walk direction, since bucketStart was queried
                // above.
                private long _currentBucket = bucketStart+step;
                
                @Override
                public MAFUniqueSeriesIndexEntryBO next() {
                    fetchNextBucketIfNeeded();
                    return ObjectAssembler.assembleUniqueSeriesIndexEntry(_iterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    fetchNextBucketIfNeeded();
                    return _iterator.hasNext();
                }
                
                private void fetchNextBucketIfNeeded() {
                    if(_iterator.hasNext()) {
                        return;
                    }
                    
                    // The stop test flips with direction: ascending stops once the bucket exceeds
                    // bucketEnd, descending once it falls below.
                    while(!_iterator.hasNext() && (loadAsc ? _currentBucket <= bucketEnd : _currentBucket >= bucketEnd)) {
                        BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_ASC) : getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_DSC);
                        stmt.setLong("systemid",systemID);
                        stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
                        stmt.setLong("bucket",_currentBucket);
                        stmt.setUUID("start",start);
                        stmt.setUUID("end",end);

                        ResultSet res = execute(stmt);
                        _iterator = res.iterator();
                        _currentBucket = _currentBucket + step;
                    }
                }

            };
            
            return new MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partition+", "+start+", "+end,e);
        }
    }
    
    /**
     * Loads one UUID range from several partitions at a time. Each bucket's per-partition results
     * are combined by MergedResultSet using sortColumns, and buckets are walked in the requested
     * direction as in the single-partition overload.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndexMerged(long systemID, Pair<String, Boolean>[] sortColumns, List<PartitionKey> partitionList,
            long bucketSize, UUID start, UUID end, boolean loadAsc)
            throws ZenlaroDataaccessException {
        try {
            long bucketStart;
            long bucketEnd;
            int step;
            if(loadAsc) {
                bucketStart = getBucket(start,bucketSize);
                bucketEnd = getBucket(end,bucketSize);
                step = 1;
            } else {
                bucketStart = getBucket(end,bucketSize);
                bucketEnd = getBucket(start,bucketSize);
                step = -1;
            }
            
            // One query per partition for the first bucket, run one after another before anything
            // is returned; with N partitions each bucket therefore costs N round trips.
            ResultSet[] resultSets = new ResultSet[partitionList.size()];
            int resultSetCount = 0;
            for(PartitionKey partition : partitionList) {
                BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_ASC) : getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_DSC);
                stmt.setLong("systemid",systemID);
                stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
                stmt.setLong("bucket",bucketStart);
                stmt.setUUID("start",start);
                stmt.setUUID("end",end);
                
                ResultSet res = execute(stmt);
                resultSets[resultSetCount] = res;
                resultSetCount++;
            }
            // Combines the first bucket's per-partition results; later buckets are combined the
            // same way inside fetchNextBucketIfNeeded.
            MergedResultSet mergResSet = new MergedResultSet(sortColumns, false, resultSets);
            final Iterator<Row> rowsIterator = mergResSet.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO>() {
                
                private Iterator<Row> _iterator = rowsIterator;
                // One step past bucketStart in walk direction, since every partition's bucketStart
                // was queried above.
                private long _currentBucket = bucketStart+step;
                
                @Override
                public MAFUniqueSeriesIndexEntryBO next() {
                    fetchNextBucketIfNeeded();
                    return ObjectAssembler.assembleUniqueSeriesIndexEntry(_iterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    fetchNextBucketIfNeeded();
                    return _iterator.hasNext();
                }
                
                private void fetchNextBucketIfNeeded() {
                    if(_iterator.hasNext()) {
                        return;
                    }
                    
                    while(!_iterator.hasNext() && (loadAsc ? _currentBucket <= bucketEnd : _currentBucket >= bucketEnd)) {
                        
                        // Fetch ResultSet for each partition of partition list and merge
                        ResultSet[] resultSets = new ResultSet[partitionList.size()];
                        // An empty partition list gives an empty array here, handed to
                        // MergedResultSet like any other.
                        int resultSetCount = 0;
                        for(PartitionKey partition : partitionList) {
                            BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_ASC) : getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_DSC);
                            stmt.setLong("systemid",systemID);
                            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
                            stmt.setLong("bucket",_currentBucket);
                            stmt.setUUID("start",start);
                            stmt.setUUID("end",end);
                            
                            ResultSet res = execute(stmt);
                            resultSets[resultSetCount] = res;
                            resultSetCount++;
                        }
                        MergedResultSet mergResSet = new MergedResultSet(sortColumns, false, resultSets);
                        _iterator = mergResSet;
                        // Moves on only after all partitions of the current bucket have been
                        // queried, so a bucket is never half-read across partitions.
                        _currentBucket = _currentBucket + step;
                    }
                }

            };
            
            return new MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partitionList+", "+start+", "+end,e);
        }
    }
    
    /**
     * Reads several partitions with one IN query per bucket instead of one query per partition,
     * while ORDER BY key sorts rows across the listed partitions.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID,
            List<PartitionKey> partitions, long bucketSize, UUID start, UUID end, boolean loadAsc)
                    throws ZenlaroDataaccessException {
        try {
            long bucketStart;
            long bucketEnd;
            int step;
            if(loadAsc) {
                bucketStart = getBucket(start,bucketSize);
                bucketEnd = getBucket(end,bucketSize);
                step = 1;
            } else {
                bucketStart = getBucket(end,bucketSize);
                bucketEnd = getBucket(start,bucketSize);
                step = -1;
            }
            // Partition keys are serialized once and the same list is rebound for every bucket
            // query.
            List<ByteBuffer> partitionBytes = new ArrayList<ByteBuffer>();
            for(PartitionKey partitionKey : partitions) {
                partitionBytes.add(ByteBuffer.wrap(partitionKey.toBytes()));
            }
            BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_IN_ASC) : getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_IN_DSC);
            stmt.setLong("systemid",systemID);
            stmt.setList("partition", partitionBytes);
            stmt.setLong("bucket",bucketStart);
            stmt.setUUID("start",start);
            stmt.setUUID("end",end);
            // A fetch size of Integer.MAX_VALUE brings the whole bucket back as a single page;
            // Cassandra does not page queries that combine an IN on the partition key with ORDER
            // BY.
            stmt.setFetchSize(Integer.MAX_VALUE);
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO>() {
                
                private Iterator<Row> _iterator = rowsIterator;
                // One step past bucketStart in walk direction, since bucketStart was queried
                // above.
                private long _currentBucket = bucketStart+step;
                
                @Override
                public MAFUniqueSeriesIndexEntryBO next() {
                    fetchNextBucketIfNeeded();
                    return ObjectAssembler.assembleUniqueSeriesIndexEntry(_iterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    fetchNextBucketIfNeeded();
                    return _iterator.hasNext();
                }
                
                private void fetchNextBucketIfNeeded() {
                    if(_iterator.hasNext()) {
                        return;
                    }
                    
                    // The stop test flips with direction, as in the single-partition overload;
                    // each later bucket is again one IN query over all partitions.
                    while(!_iterator.hasNext() && (loadAsc ? _currentBucket <= bucketEnd : _currentBucket >= bucketEnd)) {
                        
                        BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_IN_ASC) : getAndBind(Q_LOAD_UNIQUE_SERIES_RANGE_IN_DSC);
                        stmt.setLong("systemid",systemID);
                        stmt.setList("partition", partitionBytes);
                        stmt.setLong("bucket",_currentBucket);
                        stmt.setUUID("start",start);
                        stmt.setUUID("end",end);
                        // Set again because each later bucket query gets a newly bound statement.
                        stmt.setFetchSize(Integer.MAX_VALUE);
                        
                        ResultSet res = execute(stmt);
                        _iterator = res.iterator();
                        _currentBucket = _currentBucket + step;
                    }
                }

            };
            
            return new MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partitions+", "+start+", "+end,e);
        }
    }
    
    /**
     * Same walk as the timeseries limit load but with a UUID offset and a fixed cap of 1000
     * further buckets, whatever the bucket size.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadUniqueSeriesIndex(long systemID,
            PartitionKey partition, long bucketSize, UUID start, int limit, boolean loadAsc)
                    throws ZenlaroDataaccessException {
        try {
            long bucketFirst = getBucket(start,bucketSize);
            
            // No LIMIT in the query; the iterator caps the number of rows handed out.
            BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_UNIQUE_SERIES_LIMIT_ASC) : getAndBind(Q_LOAD_UNIQUE_SERIES_LIMIT_DSC);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setLong("bucket",bucketFirst);
            stmt.setUUID("offset",start);
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO>() {
                
                private int _count = 0;
                private int _countBuckets = 0;
                private Iterator<Row> _iterator = rowsIterator;
                // One step past bucketFirst in the chosen direction, since bucketFirst was queried
                // above.
                private long _currentBucket = loadAsc ? bucketFirst+1 : bucketFirst-1;
                
                @Override
                public MAFUniqueSeriesIndexEntryBO next() {
                    fetchNextBucketIfNeeded();
                    _count++;
                    return ObjectAssembler.assembleUniqueSeriesIndexEntry(_iterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    fetchNextBucketIfNeeded();
                    // Only hasNext checks the limit, and it walks buckets first, so reaching the
                    // limit with an exhausted bucket may still trigger further bucket queries.
                    return _count < limit && _iterator.hasNext();
                }
                
                private void fetchNextBucketIfNeeded() {
                    // Each empty bucket costs one query; an iterator reading toward a region
                    // without data gives up after 1000 of them.
                    while(!_iterator.hasNext() && _countBuckets < 1000) {
                        BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_UNIQUE_SERIES_LIMIT_ASC) : getAndBind(Q_LOAD_UNIQUE_SERIES_LIMIT_DSC);
                        stmt.setLong("systemid",systemID);
                        stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
                        stmt.setLong("bucket",_currentBucket);
                        stmt.setUUID("offset",start);

                        ResultSet res = execute(stmt);
                        _iterator = res.iterator();
                        _countBuckets++;
                        if(loadAsc) {
                            _currentBucket++;
                        } else {
                            _currentBucket--;
                        }
                    }
                }

            };
            
            return new MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load timeseries index entry: "+systemID+", "+partition+", "+start+", "+limit,e);
        }
    }
    
    /**
     * Recomputes the bucket from the UUID key and bucketSize; a mismatched bucket size targets
     * another bucket and leaves the row in place.
     */
    @Override
    public void deleteUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID key,
            long bucketSize) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getDeleteUniqueSeriesIndexEntryStatement(systemID,partition,key,bucketSize);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete time index entry: "+systemID+", "+partition+", "+key,e);
        }
    }
    
    /**
     * Queues the delete among the batch's index statements until writeBatch runs.
     */
    @Override
    public void deleteUniqueSeriesIndexEntry(long systemID, PartitionKey partition, UUID key,
            long bucketSize, MAFDataModificationBatch batch) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getDeleteUniqueSeriesIndexEntryStatement(systemID,partition,key,bucketSize);
            batch.addIndexStatement(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete time index entry: "+systemID+", "+partition+", "+key,e);
        }
    }
    
    /**
     * Shared by both delete overloads so immediate and batched deletes address the same row.
     */
    private BoundStatement getDeleteUniqueSeriesIndexEntryStatement(long systemID, PartitionKey partition, UUID key,
            long bucketSize) {
        long bucket = getBucket(key,bucketSize);
        BoundStatement stmt = getAndBind(Q_DELETE_UNIQUE_SERIES_ENTRY);
        stmt.setLong("systemid",systemID);
        stmt.setLong("bucket",bucket);
        stmt.setBytes("partition",ByteBuffer.wrap(partition.toBytes()));
        stmt.setUUID("key",key); 
        return stmt;
    }

    /**
     * Discrete index rows have no bucket: they are addressed by system id, partition and a string
     * key.
     */
    @Override
    public void addDiscreteIndex(MAFDiscreteIndexEntryBO entry, int ttl, MutableLong volume)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = createDiscreteIndexStatement(entry,ttl,volume);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not update discrete index: "+entry,e);
        }
    }
    
    /**
     * Queues the row in the batch's index statements; volume is counted already now.
     */
    @Override
    public void addDiscreteIndex(MAFDiscreteIndexEntryBO entry, int ttl, MAFDataModificationBatch batch, MutableLong volume)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = createDiscreteIndexStatement(entry,ttl,volume);
            batch.addIndexStatement(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not create discrete index statement: "+entry,e);
        }
    }
    
    /**
     * Ref and value are serialized with ByteConverter first, then passed through the byte[]
     * overload of toByteBuffer, which only counts and wraps; the volume grows by the serialized
     * length either way.
     */
    private BoundStatement createDiscreteIndexStatement(MAFDiscreteIndexEntryBO entry, int ttl, MutableLong volume) {
        Object[] refValue = new Object[] { entry.getRef(), entry.getValue() } ;
        byte[] bytesValue = ByteConverter.toBytes(refValue);
        BoundStatement stmt = getAndBind(Q_ADD_DISCRETE);
        stmt.setLong("systemid",entry.getSystemID());
        stmt.setBytes("partition",toByteBuffer(entry.getPartition().toBytes(),volume));
        stmt.setString("key",entry.getKey()); 
        stmt.setBytes("value",toByteBuffer(bytesValue,volume));
        stmt.setInt("ttl",ttl);
        return stmt;
    }

    
    /**
     * Returns the row for one string key; no match gives a null row from one(), handed straight to
     * the assembler.
     */
    @Override
    public MAFDiscreteIndexEntryBO loadDiscreteIndexEntry(long systemID, PartitionKey partition, String key)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DISCRETE_ENTRY);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setString("key",key); 
            
            ResultSet res = execute(stmt);
            
            return ObjectAssembler.assembleDiscreteIndexEntry(res.one());
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index entry: "+systemID+", "+partition+", "+key,e);
        }
    }
    
    /**
     * Loads the entries for the given keys with one IN query on key. Rows iterate across pages,
     * and the returned MAFPagingIndexIterator also records the paging state and the row count of
     * the first page.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID, PartitionKey partition, List<String> keys) 
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DISCRETE_ENTRIES);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setList("key",keys);
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(rowsIterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return rowsIterator.hasNext();
                }
            };
            
            MAFPagingIndexIterator<MAFDiscreteIndexEntryBO> iterator =  new MAFPagingIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
            // The driver returns null paging state when the first page already held every row;
            // otherwise this is the position right after that page.
            iterator.setPagingState(res.getExecutionInfo().getPagingState());
            // Counts only rows already held in the first page, not rows the iterator may fetch
            // later.
            iterator.setFetchedResults(res.getAvailableWithoutFetching());
            return iterator;
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index: "+systemID+", "+partition+", "+keys,e);
        }
    }
    
    @Override
    public MAFDiscreteIndexEntryBO loadFirstDiscreteIndexEntry(long systemID, PartitionKey partition)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DISCRETE_FIRST);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            
            ResultSet res = execute(stmt);
            return ObjectAssembler.assembleDiscreteIndexEntry(res.one());
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load first discrete index entry: "+systemID+", "+partition,e);
        }
    }
    
    @Override
    public MAFDiscreteIndexEntryBO loadLastDiscreteIndexEntry(long systemID, PartitionKey partition)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DISCRETE_LAST);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));

            ResultSet res = execute(stmt);
            
            return ObjectAssembler.assembleDiscreteIndexEntry(res.one());
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load last discrete index entry: "+systemID+", "+partition,e);
        }
    }

    /**
     * Loads a whole discrete partition and, when count is true, also its total row count.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID,
            PartitionKey partition, boolean count) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DISCRETE_ALL);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));

            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            long resultSize = 0l;
            // The count is a second query at consistency ONE, sent through executeAsync but waited
            // on at once, so the method blocks until both queries finish. Without count the total
            // stays 0.
            if(count) {
                BoundStatement stmtCount = getAndBind(Q_LOAD_DISCRETE_ALL_COUNT);
                stmtCount.setLong("systemid",systemID);
                stmtCount.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
                stmtCount.setConsistencyLevel(ConsistencyLevel.ONE);
            
                ResultSetFuture future = executeAsync(stmtCount);
                ResultSet resultSet = future.getUninterruptibly();
                // count(*) returns one row whose first column is a bigint, read here as a long.
                resultSize = resultSet.one().getLong(0);
            }
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(rowsIterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return rowsIterator.hasNext();
                }

            };
            
            MAFPagingIndexIterator<MAFDiscreteIndexEntryBO> iterator =  new MAFPagingIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
            iterator.setPagingState(res.getExecutionInfo().getPagingState());
            iterator.setFetchedResults(res.getAvailableWithoutFetching());
            // The total comes from a separate query and can differ from the rows actually iterated
            // if the partition changes in between.
            iterator.setTotalResults(resultSize);
            return iterator;
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index: "+systemID+", "+partition,e);
        }
    }
    
    /**
     * Loads a whole discrete partition with the driver's default page size, recording the first
     * page's paging state and row count.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID,
            PartitionKey partition) throws ZenlaroDataaccessException {
        
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DISCRETE_ALL);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(rowsIterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return rowsIterator.hasNext();
                }
                
            };
            
            MAFPagingIndexIterator<MAFDiscreteIndexEntryBO> iterator =  new MAFPagingIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
            iterator.setPagingState(res.getExecutionInfo().getPagingState());
            iterator.setFetchedResults(res.getAvailableWithoutFetching());
            return iterator;
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index: "+systemID+", "+partition,e);
        }
    }
    
    /**
     * Page size always comes from request.getLimit(). When the request carries paging state bytes
     * from an earlier page, the query resumes right after them; the returned iterator records the
     * paging state after this page.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(MAFRequest request, long systemID, PartitionKey partition)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DISCRETE_ALL);
            stmt.setLong("systemid", systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            
            if(request.getPagingState() != null) {
                stmt.setFetchSize(request.getLimit());
                // Bytes that are not a driver paging state make fromBytes throw, and that failure
                // surfaces as ZenlaroDataaccessException.
                stmt.setPagingState(PagingState.fromBytes(request.getPagingState()));
            } else {
                stmt.setFetchSize(request.getLimit());
            }
            ResultSet res = execute(stmt);
            
            // Iterating past the first page makes the driver fetch further pages of the same size,
            // so callers who want one page should stop after getFetchedResults rows.
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(rowsIterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return rowsIterator.hasNext();
                }
                
            };
            
            MAFPagingIndexIterator<MAFDiscreteIndexEntryBO> iterator =  new MAFPagingIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
            iterator.setPagingState(res.getExecutionInfo().getPagingState());
            iterator.setFetchedResults(res.getAvailableWithoutFetching());
            return iterator;
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index: "+systemID+", "+partition,e);
        }
    }

    /**
     * Range load over string keys, both bounds inclusive. A null paging state starts from the
     * beginning, and a null fetch size keeps the driver's default page size.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID,
            PartitionKey partition, String start, String end, PagingState pagingState, Integer fetchSize)
                    throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DISCRETE_RANGE);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setString("start",start);
            stmt.setString("end",end);
            if(pagingState != null) {
                stmt.setPagingState(pagingState);
            }
            if(fetchSize != null) {
                stmt.setFetchSize(fetchSize);
            }
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(rowsIterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return rowsIterator.hasNext();
                }
                
            };
            
            MAFPagingIndexIterator<MAFDiscreteIndexEntryBO> iterator =  new MAFPagingIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
            iterator.setPagingState(res.getExecutionInfo().getPagingState());
            iterator.setFetchedResults(res.getAvailableWithoutFetching());
            return iterator;
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index range: "+systemID+", "+partition+", "+start+", "+end,e);
        }
    }
    
    /**
     * The plain range overload: no resume point and default page size.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID,
            PartitionKey partition, String start, String end) throws ZenlaroDataaccessException {
        return loadDiscreteIndex(systemID,partition,start,end,null,null);
    }
    
    /**
     * Returns up to limit entries starting at offset, in ascending or descending key order. Here
     * the database applies the limit, so no extra rows are fetched.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID,
            PartitionKey partition, String offset, int limit, boolean loadAsc)
                    throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_DISCRETE_LIMIT_ASC) : getAndBind(Q_LOAD_DISCRETE_LIMIT_DSC);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setString("offset",offset);
            // Bound by the plain name limit, matching the quoted bind marker in registerQueries;
            // the quotes are there because limit is a reserved word in CQL.
            stmt.setInt("limit",limit);
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(rowsIterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return rowsIterator.hasNext();
                }
                
            };
            
            return new MAFIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index range: "+systemID+", "+partition+", "+offset+", "+limit,e);
        }
    }
    
    /**
     * Uses the same offset statements as the limit overload, chosen by direction.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID,
            PartitionKey partition, String offset, boolean loadAsc)
                    throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_DISCRETE_LIMIT_ASC) : getAndBind(Q_LOAD_DISCRETE_LIMIT_DSC);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setString("offset",offset);
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(rowsIterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return rowsIterator.hasNext();
                }
                
            };
            
            return new MAFIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index range: "+systemID+", "+partition+", "+offset,e);
        }
    }
    
    /**
     * Inclusive string range with an explicit key order; all matching rows are returned, page by
     * page as iteration proceeds.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadDiscreteIndex(long systemID,
            PartitionKey partition, String start, String end, boolean loadAsc)
                    throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = loadAsc ? getAndBind(Q_LOAD_DISCRETE_RANGE_ASC) : getAndBind(Q_LOAD_DISCRETE_RANGE_DSC);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition", ByteBuffer.wrap(partition.toBytes()));
            stmt.setString("start",start);
            stmt.setString("end",end);
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(rowsIterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return rowsIterator.hasNext();
                }
                
            };
            
            return new MAFIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load discrete index range: "+systemID+", "+partition+", "+start+", "+end,e);
        }
    }
    
    /**
     * Deletes one discrete row right away; a missing row is not an error in Cassandra.
     */
    @Override
    public void deleteDiscreteIndexEntry(long systemID, PartitionKey partition, String key)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getDeleteDiscreteIndexEntryStatement(systemID,partition,key);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete discrete index entry: "+systemID+", "+partition+", "+key,e);
        }
    }
    
    /**
     * Queues the delete among the batch's index statements until writeBatch runs.
     */
    @Override
    public void deleteDiscreteIndexEntry(long systemID, PartitionKey partition, String key, MAFDataModificationBatch batch)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getDeleteDiscreteIndexEntryStatement(systemID,partition,key);
            batch.addIndexStatement(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete discrete index entry: "+systemID+", "+partition+", "+key,e);
        }
    }
    
    /**
     * Shared by both delete overloads; no bucket is involved for discrete rows.
     */
    private BoundStatement getDeleteDiscreteIndexEntryStatement(long systemID, PartitionKey partition, String key)  {
        BoundStatement stmt = getAndBind(Q_DELETE_DISCRETE_ENTRY);
        stmt.setLong("systemid",systemID);
        stmt.setBytes("partition",ByteBuffer.wrap(partition.toBytes()));
        stmt.setString("key",key); 
        return stmt;
    }
    
    /**
     * Writes one data row at once.
     */
    @Override
    public void saveDataEntry(MAFDataEntryBO data, int ttl, MutableLong volume)
            throws ZenlaroDataaccessException {
        try {
            // System id 0 is rejected. The exception is thrown inside the try, so callers see it
            // wrapped as ZenlaroDataaccessException rather than as IllegalArgumentException.
            if(data.getSystemID() == 0l) {
                throw new IllegalArgumentException("No valid system ID provided for data entry.");
            }
            BoundStatement stmt = createDateEntryStatement(data, ttl, volume);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not update data entry: "+data,e);
        }
    }
    
    /**
     * Queues the data row in the batch's data statements, which writeBatch places ahead of index
     * statements.
     */
    @Override
    public void saveDataEntry(MAFDataEntryBO data, int ttl, MAFDataModificationBatch batch,
    		MutableLong volume) throws ZenlaroDataaccessException {
    	try {
    		if(data.getSystemID() == 0l) {
    			throw new IllegalArgumentException("No valid system ID provided for data entry.");
            }
    		BoundStatement stmt = createDateEntryStatement(data,ttl,volume);
    		batch.addDataStatement(stmt);
    	} catch(Exception e) {
    		throw new ZenlaroDataaccessException("Could not create data entry statement: "+data,e);
    	}
    }
    
	/**
	 * Shared by both save overloads. Volume grows by the id length plus whatever
	 * ObjectAssembler.toByteMap adds while converting the attributes.
	 */
	private BoundStatement createDateEntryStatement(MAFDataEntryBO data, int ttl, MutableLong volume) {
		BoundStatement stmt = getAndBind(Q_ADD_DATA);
		ByteBuffer bBuffer = ByteBuffer.wrap(data.getID());
		// The id bytes are counted here, since they are wrapped directly rather than through
		// toByteBuffer.
		volume.add(data.getID().length);
		stmt.setBytes("id",(bBuffer));
		stmt.setLong("systemid",data.getSystemID());
		stmt.setMap("attributes",ObjectAssembler.toByteMap(data.getAttributes(),volume));
		stmt.setInt("ttl",ttl);
		return stmt;
	}

    /**
     * Looks up one data row by system id and id; no match gives a null row from one(), passed to
     * the assembler.
     */
    @Override
    public MAFDataEntryBO loadEntry(long systemID, byte[] id) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_DATA_ENTRY);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("id",ByteBuffer.wrap(id));
            ResultSet res = execute(stmt);
            return ObjectAssembler.assembleDataEntry(res.one());
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load data entry for key "+id,e);
        }
    }

    /**
     * Deletes one data row right away.
     */
    @Override
    public void deleteDataEntry(long systemID, byte[] id) throws ZenlaroDataaccessException {
        try {
        	BoundStatement stmt = getDeleteDataEntryStatement(systemID, id);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete data entry for key "+id,e);
        }
    }
    
    /**
     * Queues the delete among the batch's data statements until writeBatch runs.
     */
    @Override
    public void deleteDataEntry(long systemID, byte[] id, MAFDataModificationBatch batch)
    		throws ZenlaroDataaccessException {
        try {
        	BoundStatement stmt = getDeleteDataEntryStatement(systemID, id);
            batch.addDataStatement(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete data entry for key "+id,e);
        }
    }
    
    /**
     * Shared by both data delete overloads.
     */
    private BoundStatement getDeleteDataEntryStatement(long systemID, byte[] id) {
    	BoundStatement stmt = getAndBind(Q_DELETE_DATA_ENTRY);
        stmt.setLong("systemid", systemID);
        stmt.setBytes("id", ByteBuffer.wrap(id));
        return stmt;
    }

    /**
     * Adds counter.getValue() to the stored counter rather than overwriting it, so a negative
     * value decrements and a counter never written starts from zero. Counter updates always run
     * immediately and take neither a TTL nor a batch.
     */
    @Override
    public void updateCounter(MAFCounterBO counter) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_ADD_COUNTER);
            stmt.setLong("systemid",counter.getSystemID());
            stmt.setBytes("partition",ByteBuffer.wrap(counter.getPartition().toBytes()));
            stmt.setString("key",counter.getKey());
            stmt.setLong("value",counter.getValue());
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not update counter: "+counter,e);
        }
    }

    /**
     * Reads one counter row; no match gives a null row from one(), passed to the assembler.
     */
    @Override
    public MAFCounterBO loadCounter(long systemID, PartitionKey partition, String key)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_COUNTER);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition",ByteBuffer.wrap(partition.toBytes()));
            stmt.setString("key",key);
            ResultSet res = execute(stmt);
            return ObjectAssembler.assembleCounter(res.one());
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not load counter: "+systemID+", "+partition+", "+key,e);
        }
    }

    /**
     * Removes a counter row right away. In Cassandra a deleted counter should not be incremented
     * again under the same key.
     */
    @Override
    public void deleteCounter(long systemID, PartitionKey partition, String key)
            throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_DELETE_COUNTER);
            stmt.setLong("systemid",systemID);
            stmt.setBytes("partition",ByteBuffer.wrap(partition.toBytes()));
            stmt.setString("key",key);
            execute(stmt);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not delete counter: "+systemID+", "+partition+", "+key,e);
        }
    }

    /**
     * Sends everything queued in the batch. Any failure, from either path, is rethrown as
     * ZenlaroDataaccessException.
     */
    @Override
    public void writeBatch(MAFDataModificationBatch batch) throws ZenlaroDataaccessException {
        try {
            if(useAsyncForBatchWrite) {
                // The async path merges both statement collections with CollectionUtils.union and
                // hands them to the base class's executeAsync.
                executeAsync(CollectionUtils.union(batch.getDataStatements(), batch.getIndexStatements()));
            } else {
                // A BatchStatement created with no arguments is a logged batch; data statements
                // are added before index statements, and the batch goes out as a single request.
                BatchStatement batchStmt = new BatchStatement();
                for(Statement stmt : batch.getDataStatements()) {
                    batchStmt.add(stmt);
                }
                for(Statement stmt : batch.getIndexStatements()) {
                    batchStmt.add(stmt);
                }
                execute(batchStmt);
            }
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not execute data modification batch.",e);
        }
    }
    
    /**
     * Dump entire index.
     */
    @Deprecated
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> loadEntireDiscreteIndex()
            throws ZenlaroDataaccessException {
        // Scans the whole discrete_index table in pages of 1000 rows. hasNext asks whether rows
        // remain, which may fetch the next page, and next takes one row from the result set.
        try {
            BoundStatement stmt = getAndBind(Q_DUMP_DISCRETE_INDEX);
            stmt.setFetchSize(1000);
            
            ResultSet res = execute(stmt);
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDiscreteIndexEntryBO>() {
                
                @Override
                public MAFDiscreteIndexEntryBO next() {
                    return ObjectAssembler.assembleDiscreteIndexEntry(res.one());
                }
                
                @Override
                public boolean hasNext() {
                    return !res.isExhausted();
                }
            };
            
            return new MAFIndexIterator<MAFDiscreteIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not dump discrete index",e);
        }
    }
    
    /**
     * Dump entire index.
     */
    @Deprecated
    public MAFIndexIterator<MAFTimeseriesIndexEntryBO> loadEntireTimeseriesIndex()
            throws ZenlaroDataaccessException {
        // Scans the whole timeseries_index table in pages of 1000 rows, using the result set
        // directly as in the discrete dump.
        try {
            BoundStatement stmt = getAndBind(Q_DUMP_TIMESERIES_INDEX);
            stmt.setFetchSize(1000);
            
            ResultSet res = execute(stmt);
            
            MAFIndexIterator.MAFIndexDataProvider<MAFTimeseriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFTimeseriesIndexEntryBO>() {
                
                @Override
                public MAFTimeseriesIndexEntryBO next() {
                    // Every dumped row is assembled with DEFAULT_BUCKET_SIZE, whatever bucket size
                    // it was written with.
                    return ObjectAssembler.assembleTimeseriesIndexEntry(res.one(), DEFAULT_BUCKET_SIZE);
                }
                
                @Override
                public boolean hasNext() {
                    return !res.isExhausted();
                }
            };
            return new MAFIndexIterator<MAFTimeseriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not dump timeseries index",e);
        }
    }
    
    
    @Deprecated
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadEntireUniqueSeriesIndex()
            throws ZenlaroDataaccessException {
        // Scans the whole unique_series_index table in pages of 1000 rows.
        try {
            BoundStatement stmt = getAndBind(Q_DUMP_UNIQUE_SERIES_INDEX);
            stmt.setFetchSize(1000);
            
            ResultSet res = execute(stmt);
            
            MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFUniqueSeriesIndexEntryBO>() {
                
                @Override
                public MAFUniqueSeriesIndexEntryBO next() {
                    return ObjectAssembler.assembleUniqueSeriesIndexEntry(res.one());
                }
                
                @Override
                public boolean hasNext() {
                    return !res.isExhausted();
                }
            };
            
            return new MAFIndexIterator<MAFUniqueSeriesIndexEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not dump unique series index",e);
        }
    }
    
    @Deprecated
    public MAFIndexIterator<MAFDataEntryBO> loadAllDataEntries()
            throws ZenlaroDataaccessException {
        // No fetch size is set, so the whole main_data table is read with the driver's default
        // page size, page by page as the iterator advances.
        try {
            BoundStatement stmt = getAndBind(Q_DUMP_DATA);
            
            ResultSet res = execute(stmt);
            
            final Iterator<Row> rowsIterator = res.iterator();
            
            MAFIndexIterator.MAFIndexDataProvider<MAFDataEntryBO> dataProvider = new MAFIndexIterator.MAFIndexDataProvider<MAFDataEntryBO>() {
                
                private final Iterator<Row> _iterator = rowsIterator;
                
                @Override
                public MAFDataEntryBO next() {
                    return ObjectAssembler.assembleDataEntry(_iterator.next());
                }
                
                @Override
                public boolean hasNext() {
                    return _iterator.hasNext();
                }
            };
            
            return new MAFIndexIterator<MAFDataEntryBO>(dataProvider);
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not dump data entries",e);
        }
    }
    
    @Deprecated
    public List<MAFCounterBO> loadAllCounters() throws ZenlaroDataaccessException {
        // Reads the whole counter_data table and builds the full list in memory before returning,
        // with the driver's default page size.
        try {
            BoundStatement stmt = getAndBind(Q_DUMP_COUNTERS);
            ResultSet res = execute(stmt);
            return ObjectAssembler.assembleCounters(res.iterator());
        } catch(Exception e) {
            throw new ZenlaroDataaccessException("Could not dump counters",e);
        }
    }

    /**
     * Serializes obj with ByteConverter, adds the byte length to volume, and wraps the bytes
     * without copying them.
     */
    private static ByteBuffer toByteBuffer(Object obj, MutableLong volume) {
        byte[] bytes = ByteConverter.toBytes(obj);
        volume.add(bytes.length);
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Counts and wraps bytes that were already serialized; a null array fails at the length read.
     */
    private static ByteBuffer toByteBuffer(byte[] bytes, MutableLong volume) {
        volume.add(bytes.length);
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Bucket for a timeseries entry taken from its own key and bucket size.
     */
    private static long getBucket(MAFTimeseriesIndexEntryBO entry) {
        return getBucket(entry.getKey(),entry.getBucketSize());
    }

    // keys are in milliseconds, bucket sizes in seconds; 0 selects the default bucket size
    private static long getBucket(long key, long bucketSize) {
        // Java division truncates toward zero. For example, key 86,400,000 with size 0 gives
        // 86,400,000 / 43,200,000 = bucket 2, and with size 3600 gives bucket 24. Negative keys
        // truncate as well, so keys just below and just above zero share bucket 0.
        if(bucketSize == 0l) {
           return key / (DEFAULT_BUCKET_SIZE*1000l);
        } 
        return key / (bucketSize*1000l);
    }
    
    /**
     * Bucket for a unique series entry taken from its UUID key and bucket size.
     */
    private static long getBucket(MAFUniqueSeriesIndexEntryBO entry) {
        return getBucket(entry.getKey(),entry.getBucketSize());
    }

    /**
     * The UUID is turned into a long timestamp by UUIDGen.getAdjustedTimestamp and then bucketed
     * like any long key.
     */
    private static long getBucket(UUID key,long bucketSize) {
        long ts = UUIDGen.getAdjustedTimestamp(key);
        return getBucket(ts,bucketSize);
    }

    /**
     * Builds every statement with QueryBuilder and registers it under its id. Bind marker names
     * here are the names the methods above bind values by, so a name changed on one side only
     * breaks binding at run time.
     */
    private void registerQueries() {
        
        // REGISTER INSERT QUERIES
        BuiltStatement insertTimeseriesIndex = QueryBuilder.insertInto("timeseries_index").
                value("systemid", QueryBuilder.bindMarker("systemid")).
                value("bucket", QueryBuilder.bindMarker("bucket")).
                value("partition", QueryBuilder.bindMarker("partition")).
                value("key", QueryBuilder.bindMarker("key")).
                value("value", QueryBuilder.bindMarker("value")).using(QueryBuilder.ttl(QueryBuilder.bindMarker("ttl")));
        // The TTL is a bind marker, so each insert chooses its own row lifetime.
        registerStatement(Q_ADD_TIMESERIES, insertTimeseriesIndex);
        
        BuiltStatement insertUniqueSeriesIndex = QueryBuilder.insertInto("unique_series_index").
                value("systemid", QueryBuilder.bindMarker("systemid")).
                value("bucket", QueryBuilder.bindMarker("bucket")).
                value("partition", QueryBuilder.bindMarker("partition")).
                value("key", QueryBuilder.bindMarker("key")).
                value("value", QueryBuilder.bindMarker("value")).using(QueryBuilder.ttl(QueryBuilder.bindMarker("ttl")));
        // Same columns as the timeseries insert but in unique_series_index.
        registerStatement(Q_ADD_UNIQUE_SERIES, insertUniqueSeriesIndex);
        
        BuiltStatement insertDiscreteIndex = QueryBuilder.insertInto("discrete_index").
                value("systemid", QueryBuilder.bindMarker("systemid")).
                value("partition", QueryBuilder.bindMarker("partition")).
                value("key", QueryBuilder.bindMarker("key")).
                value("value", QueryBuilder.bindMarker("value")).using(QueryBuilder.ttl(QueryBuilder.bindMarker("ttl")));
        // Discrete rows carry no bucket column.
        registerStatement(Q_ADD_DISCRETE, insertDiscreteIndex);
        
        BuiltStatement insertMainData = QueryBuilder.insertInto("main_data").
                value("id", QueryBuilder.bindMarker("id")).
                value("systemid", QueryBuilder.bindMarker("systemid")).
                value("attributes", QueryBuilder.bindMarker("attributes")).using(QueryBuilder.ttl(QueryBuilder.bindMarker("ttl")));
        // Attributes are bound as a map and main_data rows are addressed by systemid and id.
        registerStatement(Q_ADD_DATA, insertMainData);
        
        // REGISTER UPDATE QUERIES
        BuiltStatement updateCounter = QueryBuilder.update("counter_data").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key"))).
                with(QueryBuilder.incr("value",QueryBuilder.bindMarker("value")));
        // incr makes the update add the bound value to the counter column instead of replacing it.
        registerStatement(Q_ADD_COUNTER,updateCounter);
        
        // REGISTER SELECT QUERIES
        BuiltStatement selectTimeseriesEntry = QueryBuilder.select().from("timeseries_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key")));
        registerStatement(Q_LOAD_TIMESERIES_ENTRY, selectTimeseriesEntry);
        
        BuiltStatement selectTimeseriesRange = QueryBuilder.select().from("timeseries_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end")));
        // Both range ends are inclusive (gte and lte) and the query stays within one bucket.
        registerStatement(Q_LOAD_TIMESERIES_RANGE, selectTimeseriesRange);
        
        BuiltStatement selectTimeseriesAsc = QueryBuilder.select().from("timeseries_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("offset")));
        registerStatement(Q_LOAD_TIMESERIES_LIMIT_ASC, selectTimeseriesAsc);
        
        BuiltStatement selectTimeseriesDsc = QueryBuilder.select().from("timeseries_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("offset"))).orderBy(QueryBuilder.desc("key"));
        // Descending reads keys at or before the offset and orders them with the largest key
        // first.
        registerStatement(Q_LOAD_TIMESERIES_LIMIT_DSC, selectTimeseriesDsc);
        
        BuiltStatement selectUniqueSeriesEntry = QueryBuilder.select().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key")));
        registerStatement(Q_LOAD_UNIQUE_SERIES_ENTRY, selectUniqueSeriesEntry);
        
        BuiltStatement selectUniqueSeriesRange = QueryBuilder.select().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end")));
        // No ORDER BY, so rows come back in stored key order within the bucket.
        registerStatement(Q_LOAD_UNIQUE_SERIES_RANGE, selectUniqueSeriesRange);
        
        BuiltStatement selectUniqueSeriesAsc = QueryBuilder.select().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("offset")));
        registerStatement(Q_LOAD_UNIQUE_SERIES_LIMIT_ASC, selectUniqueSeriesAsc);
        
        BuiltStatement selectUniqueSeriesDsc = QueryBuilder.select().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("offset"))).orderBy(QueryBuilder.desc("key"));
        registerStatement(Q_LOAD_UNIQUE_SERIES_LIMIT_DSC, selectUniqueSeriesDsc);
        
        BuiltStatement selectUniqueSeriesRangeAsc = QueryBuilder.select().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end"))).orderBy(QueryBuilder.asc("key"));
        // Explicit ascending order with both range ends inclusive.
        registerStatement(Q_LOAD_UNIQUE_SERIES_RANGE_ASC, selectUniqueSeriesRangeAsc);
        
        BuiltStatement selectUniqueSeriesRangeDsc = QueryBuilder.select().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end"))).orderBy(QueryBuilder.desc("key"));
        // Explicit descending order with both range ends inclusive.
        registerStatement(Q_LOAD_UNIQUE_SERIES_RANGE_DSC, selectUniqueSeriesRangeDsc);
        
        BuiltStatement selectUniqueSeriesRangeInAsc = QueryBuilder.select().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.in("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end"))).orderBy(QueryBuilder.asc("key"));
        // IN on partition combined with ORDER BY; the loader disables paging for this query by
        // using a very large fetch size.
        registerStatement(Q_LOAD_UNIQUE_SERIES_RANGE_IN_ASC, selectUniqueSeriesRangeInAsc);
        
        BuiltStatement selectUniqueSeriesRangeInDsc = QueryBuilder.select().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.in("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end"))).orderBy(QueryBuilder.desc("key"));
        // Descending counterpart of the IN range query.
        registerStatement(Q_LOAD_UNIQUE_SERIES_RANGE_IN_DSC, selectUniqueSeriesRangeInDsc);
        
        BuiltStatement selectDiscreteEntry = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key")));
        registerStatement(Q_LOAD_DISCRETE_ENTRY, selectDiscreteEntry);
        
        BuiltStatement selectDiscreteEntries = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.in("key",QueryBuilder.bindMarker("key")));
        // IN on key selects several discrete rows of one partition in a single query.
        registerStatement(Q_LOAD_DISCRETE_ENTRIES, selectDiscreteEntries);
        
        BuiltStatement selectDiscreteLast = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition")))
                .orderBy(QueryBuilder.desc("key")).limit(1);
        // LIMIT 1 with descending key order yields the partition's largest key.
        registerStatement(Q_LOAD_DISCRETE_LAST, selectDiscreteLast);
        
        BuiltStatement selectDiscreteFirst = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition")))
                .orderBy(QueryBuilder.asc("key")).limit(1);
        // LIMIT 1 with ascending key order yields the partition's smallest key.
        registerStatement(Q_LOAD_DISCRETE_FIRST, selectDiscreteFirst);
        
        BuiltStatement selectDiscreteAll = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition")));
        registerStatement(Q_LOAD_DISCRETE_ALL, selectDiscreteAll);

        BuiltStatement selectDiscreteAllCount = QueryBuilder.select().countAll().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition")));
        // Counts every row of one discrete partition.
        registerStatement(Q_LOAD_DISCRETE_ALL_COUNT, selectDiscreteAllCount);
        
        BuiltStatement selectDiscreteRange = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end")));
        // Inclusive string range with no ORDER BY, used together with caller-supplied paging.
        registerStatement(Q_LOAD_DISCRETE_RANGE, selectDiscreteRange);
        
        BuiltStatement selectDiscreteOffsetAsc = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("offset"))).orderBy(QueryBuilder.asc("key")).limit(QueryBuilder.bindMarker("\"limit\""));
        // The quoted marker name exists because limit is a reserved word in CQL.
        registerStatement(Q_LOAD_DISCRETE_LIMIT_ASC, selectDiscreteOffsetAsc);
        
        BuiltStatement selectDiscreteOffsetDsc = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("offset"))).orderBy(QueryBuilder.desc("key")).limit(QueryBuilder.bindMarker("\"limit\""));
        registerStatement(Q_LOAD_DISCRETE_LIMIT_DSC, selectDiscreteOffsetDsc);
        
        BuiltStatement selectDiscreteRangeAsc = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end"))).orderBy(QueryBuilder.asc("key"));
        registerStatement(Q_LOAD_DISCRETE_RANGE_ASC, selectDiscreteRangeAsc);
        
        BuiltStatement selectDiscreteRangeDsc = QueryBuilder.select().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.gte("key",QueryBuilder.bindMarker("start"))).
                and(QueryBuilder.lte("key",QueryBuilder.bindMarker("end"))).orderBy(QueryBuilder.desc("key"));
        // Inclusive string range ordered by descending key.
        registerStatement(Q_LOAD_DISCRETE_RANGE_DSC, selectDiscreteRangeDsc);
        
        BuiltStatement selectMainData = QueryBuilder.select().from("main_data").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("id",QueryBuilder.bindMarker("id")));
        // Single data row lookup by systemid and id.
        registerStatement(Q_LOAD_DATA_ENTRY, selectMainData);
        
        BuiltStatement selectCounter = QueryBuilder.select().from("counter_data").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key")));
        // Single counter lookup by systemid, partition and key.
        registerStatement(Q_LOAD_COUNTER, selectCounter);
        
        // REGISTER DELETE QUERIES
        BuiltStatement deleteTimeseriesEntry = QueryBuilder.delete().from("timeseries_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key")));
        // Deletes need the bucket just like lookups, because it is part of the row address.
        registerStatement(Q_DELETE_TIMESERIES_ENTRY, deleteTimeseriesEntry);
        
        BuiltStatement deleteUniqueSeriesEntry = QueryBuilder.delete().from("unique_series_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("bucket",QueryBuilder.bindMarker("bucket"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key")));
        registerStatement(Q_DELETE_UNIQUE_SERIES_ENTRY, deleteUniqueSeriesEntry);
        
        BuiltStatement deleteDiscreteEntry = QueryBuilder.delete().from("discrete_index").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key")));
        registerStatement(Q_DELETE_DISCRETE_ENTRY, deleteDiscreteEntry);
        
        BuiltStatement deleteMainData = QueryBuilder.delete().from("main_data").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("id",QueryBuilder.bindMarker("id")));
        registerStatement(Q_DELETE_DATA_ENTRY, deleteMainData);
        
        BuiltStatement deleteCounter = QueryBuilder.delete().from("counter_data").where(QueryBuilder.eq("systemid",QueryBuilder.bindMarker("systemid"))).
                and(QueryBuilder.eq("partition",QueryBuilder.bindMarker("partition"))).
                and(QueryBuilder.eq("key",QueryBuilder.bindMarker("key")));
        registerStatement(Q_DELETE_COUNTER, deleteCounter);
        
        // register dump statements
        BuiltStatement selectAllTimeseriesIndex = QueryBuilder.select().from("timeseries_index");
        // Full-table selects with no WHERE clause, used only by the deprecated dump methods.
        registerStatement(Q_DUMP_TIMESERIES_INDEX, selectAllTimeseriesIndex);
        
        BuiltStatement selectAllUniqueSeriesIndex = QueryBuilder.select().from("unique_series_index");
        registerStatement(Q_DUMP_UNIQUE_SERIES_INDEX, selectAllUniqueSeriesIndex);
        
        BuiltStatement selectAllDiscreteIndex = QueryBuilder.select().from("discrete_index");
        registerStatement(Q_DUMP_DISCRETE_INDEX, selectAllDiscreteIndex);
        
        BuiltStatement selectAllMainData = QueryBuilder.select().from("main_data");
        registerStatement(Q_DUMP_DATA, selectAllMainData);
        
        BuiltStatement selectAllCounters = QueryBuilder.select().from("counter_data");
        registerStatement(Q_DUMP_COUNTERS, selectAllCounters);
    }
    
}
