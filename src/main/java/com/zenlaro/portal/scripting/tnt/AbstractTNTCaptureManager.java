/*
 * Records track-and-trace events and scan checks in a partitioned data store, and answers
 * time-range queries over them. insertUnits builds one data entry per event plus many index
 * entries, and saves them in one batch unless an earlier copy of the event is found. storeCheck
 * stores one scan with month-partitioned indexes and bumps monthly and daily counters, which
 * getScanCounters reads back. The query methods rebuild the same partition keys the writers used,
 * reading every shard of a sharded index. Configuration comes from loadTNTConfig on each call, and
 * storage goes through the inherited _dataManager and _context.
 */
package com.zenlaro.portal.scripting.tnt;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.TNTCaptureManager;
import com.zenlaro.portal.scripting.bo.TNTConfig;
import com.zenlaro.portal.scripting.bo.TrackAndTraceIndexHolder;
import com.zenlaro.spring3utils.util.PartitionKey;
import com.zenlaro.spring3utils.util.UUIDGen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Holds no per-request state of its own beyond three static formatters. Each public method loads a
 * fresh TNTConfig, so changes to bucket size, shard count, TTL or enabled indexes apply to the
 * next call. Writers and readers must agree on partition prefixes such as IDX_BY_LOCATION and
 * SCCSS_REGION, so renaming a string on one side breaks lookups on the other.
 */
public abstract class AbstractTNTCaptureManager extends AbstractTNTManager implements TNTCaptureManager {

    /**
     * Month key in the form yyyy_MM. It names the month partitions written by storeCheck and read
     * by monthPartitions and getScanCounters. FastDateFormat instances are thread-safe, so one
     * shared static copy serves all threads.
     */
    private final static FastDateFormat DATE_FORMAT_MONTH = FastDateFormat.getInstance("yyyy_MM");

    /**
     * Day key in the form yyyy_MM_dd. It names the daily counter partitions that storeCheck
     * increments and getScanCounters reads when counterUnit is 1.
     */
    private final static FastDateFormat DATE_FORMAT_DAY = FastDateFormat.getInstance("yyyy_MM_dd");
    /**
     * Zero-padded three-digit format for the shard suffix. For example, shard 7 becomes "007", so
     * IDX_BY_BIZSTEP turns into IDX_BY_BIZSTEP007.
     */
    private final static String INDEXPREFIX = "%03d";

    /**
     * Leaves the context to whatever the superclass sets up. The _context and _dataManager members
     * must be usable before any method here runs.
     */
    public AbstractTNTCaptureManager() {

    }

    /**
     * Hands the script context to the superclass, which the methods here reach through _context
     * for system IDs, the random generator and notifications.
     */
    public AbstractTNTCaptureManager(MAFContext context) {
        super(context);
    }

    /**
     * Wraps the single uuid in a one-element list so that exactly the same indexing and duplicate
     * check as insertUnits apply. creationTime is used as the event time.
     */
    @Override
    public void insertUnit(String uuid, Date creationTime, TrackAndTraceIndexHolder indexHolder, Map<String, Object> messages, String queueId) throws Exception {
        List<String> ids = new ArrayList<String>();
        ids.add(uuid);
        insertUnits(ids, creationTime, indexHolder, messages, queueId);
    }

    /**
     * Stores one event as a data entry plus its index entries. It returns early with a warning,
     * saving nothing, when indexHolder is null or when isEventProcessed finds an earlier copy.
     * Otherwise every entry goes to a single batchSave with the configured live TTL. The uuids
     * list may be null or empty. In that case the event is keyed by its referenced documents, or
     * by a random UUID when it has none.
     */
    @Override
    public void insertUnits(List<String> uuids, Date eventTime, TrackAndTraceIndexHolder indexHolder, Map<String, Object> messages, String queueId) throws Exception {
        // A null holder is logged and ignored rather than thrown. The caller gets no error and
        // nothing is stored.
        if (indexHolder == null) {
            _context.getNotificationManager().writeWarning("Event was not processed (No indexHolder)", null);
            return;
        }
        long startTime = System.currentTimeMillis();

        // Picks the textual event ID before any store access: the first object UUID, else doc type
        // plus reference, else a random UUID. It becomes the first part of the document ID.
        String eventId = createEventId(uuids, indexHolder);

        TNTConfig config = loadTNTConfig();
        // Bucket size is passed to every unique-series index entry and to the duplicate lookup.
        // The value used to write must match the value used to read.
        long bs = config.getBucketSize();

        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<MAFDiscreteIndexEntryBO>();
        List<MAFUniqueSeriesIndexEntryBO> uniqueSeriesEntries = new ArrayList<MAFUniqueSeriesIndexEntryBO>();

        // nowStamp is the record time. It comes from the random generator's clock, not
        // System.currentTimeMillis, and feeds IDX_BY_RECORDTIME and the ref-doc system keys.
        long nowStamp = _context.getRandomGenerator().currentTime();
        // A null eventTime makes the event time equal to the record time. Both values are then the
        // same millisecond.
        long eventTS = eventTime == null ? nowStamp : eventTime.getTime();
        String eventTSString = Long.toString(eventTS);

        // A time UUID for the event time. It is the column key of most timed indexes, so range
        // queries built from event-time bounds find the event.
        UUID uniqueID = _context.getRandomGenerator().getTimeUUID(eventTS);

        // Uses the original system ID when it is non-zero and the context's own system ID
        // otherwise. For example, original 0 and system 42 give "42". The result is a String
        // because it goes into partition keys.
        String originalSystem = "" + (_context.getOriginalSystemID() == 0 ? _context.getSystemID() : _context.getOriginalSystemID());

        // add document
        MAFDataEntryBO dataObject = new MAFDataEntryBO();
        // The document ID set two lines below is made from eventId, the event timestamp as a Long
        // and the event type. Two captures with the same first UUID, millisecond and type
        // therefore get the same ID.
        dataObject.setSystemID(_context.getSystemID());
        // generate document ID byte array
        dataObject.setID(ByteConverter.toBytes(eventId, Long.valueOf(eventTS), indexHolder.getEventType()));
        // A null message map is replaced by an empty TreeMap, so the entry always has an attribute
        // map to add to below.
        dataObject.setAttributes(messages == null ? new TreeMap<String, Object>() : messages);
        Map<String, Object> objectAttributes = indexHolder.toMap();
        // Adds record and event time next to the holder's own index fields. Both are stored as
        // epoch milliseconds under EPCIS_ATTRIBUTES.
        objectAttributes.put("IDX_BY_RECORDTIME", nowStamp);
        objectAttributes.put("IDX_BY_EVENTTIME", eventTS);
        dataObject.setAttribute("EPCIS_ATTRIBUTES", objectAttributes);
        if (uuids != null && !uuids.isEmpty()) {
            dataObject.setAttribute("OBJECT_ID", uuids);
        }
        // Stores the event-time UUID as a string on the document, so a reader holding the data
        // entry can find its time-index column key.
        dataObject.setAttribute("TIME_UUIID", uniqueID.toString());
        dataEntries.add(dataObject);

        // pick a random partition split to spread the index entries
        ZenlaroRandomGenerator ran = _context.getRandomGenerator();
        // Shard number for this event. It stays 0 when sharding is off, and formatPartition then
        // ignores it.
        int randPartitionSplitter = 0;
        // One shard is drawn per event, so all sharded indexes of this event use the same suffix.
        // Readers scan every shard from 0 to counter minus 1 and merge them.
        if (config.getIndixCounter() > 0) {
            // Reduces the generator's value modulo the shard count. For example, a drawn value of
            // 10 with a counter of 4 gives shard 2, written as suffix "002".
            randPartitionSplitter = (int) (ran.nextIntBl() % config.getIndixCounter());
        }

        // Checking if Event was already processed -> insert event when not
        boolean match = isEventProcessed(uuids, indexHolder, eventTS, bs, originalSystem, queueId);

        // A duplicate returns before any batchSave, so neither the data entry built above nor any
        // index is written, and no insert time is recorded.
        if (match) {
            _context.getNotificationManager().writeWarning("Event for " + originalSystem + "/" + queueId + " was already processed.", null);
            return;
        }

        // IndexEvent for Uniqueness-Check
        if (uuids != null && !uuids.isEmpty()) {
            // The uniqueness entry stores the full uuids list as its value. isEventProcessed later
            // casts that value to List, so the value type here and there must match.
            MAFUniqueSeriesIndexEntryBO indexEPCIS = createUniqueseriesIndex(uniqueID, bs, uuids, dataObject.getID());
            indexEPCIS.setPartition(new PartitionKey("IDX_EVENT", queueId, indexHolder.getEventType(), originalSystem));
            uniqueSeriesEntries.add(indexEPCIS);
        } else if (indexHolder.getRefDoc() != null && !indexHolder.getRefDoc().isEmpty()) {
            // Maps each doc type to the reference at the same position. This needs a doc-type list
            // at least as long as the reference list. A repeated doc type keeps only the last
            // reference.
            Map<String, String> bizTransactions = new HashMap<String, String>();
            for (int idx = 0; idx < indexHolder.getRefDoc().size(); idx++) {
                bizTransactions.put(indexHolder.getDocType().get(idx), indexHolder.getRefDoc().get(idx));
            }
            MAFUniqueSeriesIndexEntryBO indexEPCIS = createUniqueseriesIndex(uniqueID, bs, bizTransactions, dataObject.getID());
            indexEPCIS.setPartition(new PartitionKey("IDX_EVENT", queueId, indexHolder.getEventType(), originalSystem));
            uniqueSeriesEntries.add(indexEPCIS);
        }

        // Per-object indexes, written only when there are object UUIDs. Each UUID gets its own
        // partition, so one event shows up under every object it names.
        if (uuids != null && !uuids.isEmpty()) {
            // associate EPC with all EPCIS object events
            if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_UID)) {
                for (String uuid : uuids) {
                    // Key is the event time as a decimal string, and the partition is IDX_UUID
                    // plus the UUID. getInsertedObjectsById and checkSuccessScan read this
                    // partition.
                    MAFDiscreteIndexEntryBO indexEPCIS = createDiscreteIndex(eventTSString, null, dataObject.getID());
                    indexEPCIS.setPartition(new PartitionKey("IDX_UUID", uuid));
                    indexEPCIS.setAdditionalMessage(uuid);
                    discreteEntries.add(indexEPCIS);
                }
            }

            // associate EPC with EPCIS object event Type
            if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_UID_BY_EVENTTYPE)) {
                for (String uuid : uuids) {
                    MAFDiscreteIndexEntryBO indexEPCISType = createDiscreteIndex(eventTSString, null, dataObject.getID());
                    // Same entry shape as above, with the event type added to the partition, so
                    // one object's history can be filtered by type.
                    indexEPCISType.setPartition(new PartitionKey("IDX_TYPE", uuid, indexHolder.getEventType()));
                    indexEPCISType.setAdditionalMessage(uuid);
                    discreteEntries.add(indexEPCISType);
                }
            }
        }

        // associate each EPC Object Event with the System
        MAFUniqueSeriesIndexEntryBO indexTimeSystem = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
        // Written for every event that passes the duplicate check, with no config flag.
        // getInsertedObjectsBySystem depends on it and reads all shards.
        indexTimeSystem.setPartition(new PartitionKey(formatPartition("IDX_BY_SYSTEM", randPartitionSplitter, config), originalSystem));
        uniqueSeriesEntries.add(indexTimeSystem);

        // index EPCIS event time
        MAFUniqueSeriesIndexEntryBO idx = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
        // Global event-time index, also written unconditionally. Its partition has only the
        // sharded prefix, so all events share the shards.
        idx.setPartition(new PartitionKey(formatPartition("IDX_BY_EVENTTIME", randPartitionSplitter, config)));
        uniqueSeriesEntries.add(idx);

        // index record time of EPCIS events
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_RECORDTIME)) {
            // Keyed by a record-time UUID, with the event-time UUID as its value. A record-time
            // range query can then reach the event-time column of the same event.
            UUID nowID = _context.getRandomGenerator().getTimeUUID(nowStamp);
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(nowID, bs, uniqueID, dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_RECORDTIME", randPartitionSplitter, config)));
            uniqueSeriesEntries.add(idx1);
        }

        // index bizStep timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_BIZSTEP) && indexHolder.getBizStep() != null) {
            // Each optional index below follows one pattern: written only when the config flag is
            // on and the holder field is non-null. It is keyed by the event-time UUID in the
            // sharded prefix partition extended by the field value.
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_BIZSTEP", randPartitionSplitter, config), indexHolder.getBizStep()));
            uniqueSeriesEntries.add(idx1);
        }

        // index event type timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_EVENTTYPE) && indexHolder.getEventType() != null) {
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_EVENTTYPE", randPartitionSplitter, config), indexHolder.getEventType()));
            uniqueSeriesEntries.add(idx1);
        }

        // index action timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_ACTION) && indexHolder.getAction() != null) {
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_EVENTTYPEACTION", randPartitionSplitter, config), indexHolder.getAction()));
            uniqueSeriesEntries.add(idx1);
        }

        // index disposition timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_DISPOSITION) && indexHolder.getDisposition() != null) {
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_DISPOSITION", randPartitionSplitter, config), indexHolder.getDisposition()));
            uniqueSeriesEntries.add(idx1);
        }

        // index read point timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_READPOINT) && indexHolder.getReadpoint() != null) {
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_READPOINT", randPartitionSplitter, config), indexHolder.getReadpoint()));
            uniqueSeriesEntries.add(idx1);
        }

        // index location timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_LOCATION) && indexHolder.getLocation() != null) {
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_LOCATION", randPartitionSplitter, config), indexHolder.getLocation()));
            uniqueSeriesEntries.add(idx1);
        }

        // index organisation timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_ORGANISATION) && indexHolder.getOrganisation() != null) {
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, null, dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_ORGANISATION", randPartitionSplitter, config), indexHolder.getOrganisation()));
            uniqueSeriesEntries.add(idx1);
        }

        // index parent ID timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_PARENTID) && indexHolder.getParentID() != null) {
            // Parent and transformation ID entries carry the raw original system ID as value, not
            // the resolved originalSystem string used in partition keys.
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, _context.getOriginalSystemID(), dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_PARENTID", randPartitionSplitter, config), indexHolder.getParentID()));
            uniqueSeriesEntries.add(idx1);
        }

        // index transformation ID timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_TRANFORMATIONID) && indexHolder.getTransformationID() != null) {
            MAFUniqueSeriesIndexEntryBO idx1 = createUniqueseriesIndex(uniqueID, bs, _context.getOriginalSystemID(), dataObject.getID());
            idx1.setPartition(new PartitionKey(formatPartition("IDX_BY_TRANSFORMATIONID", randPartitionSplitter, config), indexHolder.getTransformationID()));
            uniqueSeriesEntries.add(idx1);
        }

        // index referenced documents global
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_REFDOC) && indexHolder.getRefDoc() != null) {

            // Four entries per referenced document. Each document draws its own time UUID, because
            // the admin-timed partition has no document component and entries there differ only by
            // that column key.
            for (String refDoc : indexHolder.getRefDoc()) {

                // index referenced documents timed by system
                UUID tmpUUID = _context.getRandomGenerator().getTimeUUID(eventTS);
                // Key of the form system;recordTime;uuid. A discrete range from "system;from" to
                // "system;till" in getInsertedObjectsForDocumentsSystem therefore selects by
                // system and record time.
                String key = originalSystem + ';' + nowStamp + ';' + tmpUUID;
                MAFDiscreteIndexEntryBO indexRefDocSys = createDiscreteIndex(key, refDoc, dataObject.getID());
                indexRefDocSys.setPartition(new PartitionKey("IDX_BY_REFDOC_TIMED_SYSTEM"));
                discreteEntries.add(indexRefDocSys);

                // index referenced documents timed by admins
                MAFUniqueSeriesIndexEntryBO indexRefDocAdmin = createUniqueseriesIndex(tmpUUID, bs, "" + _context.getOriginalSystemID() + ';' + refDoc, dataObject.getID());
                // Value is "originalSystemID;refDoc", so a reader of the shared admin partition
                // can tell which document and system each entry belongs to.
                indexRefDocAdmin.setPartition(new PartitionKey(formatPartition("IDX_BY_REFDOC_TIMED_ADMIN", randPartitionSplitter, config)));
                uniqueSeriesEntries.add(indexRefDocAdmin);

                // index referenced documents
                MAFDiscreteIndexEntryBO indexRefDocDisc = createDiscreteIndex(key, refDoc, dataObject.getID());
                // Same key as the timed-system entry, but partitioned by the document reference,
                // which getInsertedObjectsByReferencedDocumentsSystem reads.
                indexRefDocDisc.setPartition(new PartitionKey("IDX_BY_REFDOC_SYSTEM", refDoc));
                discreteEntries.add(indexRefDocDisc);

                // index referenced documents timed by admins
                MAFUniqueSeriesIndexEntryBO indexRefDocTimeseries = createUniqueseriesIndex(tmpUUID, bs, _context.getOriginalSystemID(), dataObject.getID());
                // Per-document sharded series keyed by the same time UUID, read by
                // getInsertedObjectsByReferencedDocumentsAdmin.
                indexRefDocTimeseries.setPartition(new PartitionKey(formatPartition("IDX_BY_REFDOC_ADMIN", randPartitionSplitter, config), refDoc));
                uniqueSeriesEntries.add(indexRefDocTimeseries);
            }

        }

        // index documentType timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_DOCTYPE) && indexHolder.getDocType() != null) {

            // One entry per doc type, each under its own fresh time UUID, following the pattern
            // described for the per-document entries above.
            for (String docType : indexHolder.getDocType()) {

                // index timed by system
                UUID tmpUUID = _context.getRandomGenerator().getTimeUUID(eventTS);

                MAFUniqueSeriesIndexEntryBO indexRefDocType = createUniqueseriesIndex(tmpUUID, bs, _context.getOriginalSystemID(), dataObject.getID());
                indexRefDocType.setPartition(new PartitionKey(formatPartition("IDX_BY_DOCTYPE", randPartitionSplitter, config), docType));
                uniqueSeriesEntries.add(indexRefDocType);
            }

        }

        // Index EPCIS class timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_EPCCLASS) && indexHolder.getEpcClasses() != null) {

            // EPC class, quantity, source type, source ID, destination type and destination ID all
            // repeat the doc-type shape: a flag and null check, a fresh time UUID per item, and a
            // sharded partition keyed by the item.
            for (String epcClass : indexHolder.getEpcClasses()) {
                UUID tmpUUID = _context.getRandomGenerator().getTimeUUID(eventTS);
                MAFUniqueSeriesIndexEntryBO indexRefEPCClass = createUniqueseriesIndex(tmpUUID, bs, _context.getOriginalSystemID(), dataObject.getID());
                indexRefEPCClass.setPartition(new PartitionKey(formatPartition("IDX_BY_EPCISCLASS", randPartitionSplitter, config), epcClass));
                uniqueSeriesEntries.add(indexRefEPCClass);
            }
        }

        // Index quantity timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_QUANTITY) && indexHolder.getQuantities() != null) {

            for (String quantity : indexHolder.getQuantities()) {
                UUID tmpUUID = _context.getRandomGenerator().getTimeUUID(eventTS);
                MAFUniqueSeriesIndexEntryBO indexRefQuantity = createUniqueseriesIndex(tmpUUID, bs, _context.getOriginalSystemID(), dataObject.getID());
                indexRefQuantity.setPartition(new PartitionKey(formatPartition("IDX_BY_QUANTITY", randPartitionSplitter, config), quantity));
                uniqueSeriesEntries.add(indexRefQuantity);
            }
        }

        // Index sourceType timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_SOURCETYPE) && indexHolder.getSourceTypes() != null) {

            for (String sourceType : indexHolder.getSourceTypes()) {
                UUID tmpUUID = _context.getRandomGenerator().getTimeUUID(eventTS);
                MAFUniqueSeriesIndexEntryBO indexRefSourceType = createUniqueseriesIndex(tmpUUID, bs, _context.getOriginalSystemID(), dataObject.getID());
                indexRefSourceType.setPartition(new PartitionKey(formatPartition("IDX_BY_SOURCETYPE", randPartitionSplitter, config), sourceType));
                uniqueSeriesEntries.add(indexRefSourceType);
            }
        }

        // Index sourceID timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_SOURCEID) && indexHolder.getSourceIDs() != null) {

            for (String sourceID : indexHolder.getSourceIDs()) {
                UUID tmpUUID = _context.getRandomGenerator().getTimeUUID(eventTS);
                MAFUniqueSeriesIndexEntryBO indexRefSourceID = createUniqueseriesIndex(tmpUUID, bs, _context.getOriginalSystemID(), dataObject.getID());
                indexRefSourceID.setPartition(new PartitionKey(formatPartition("IDX_BY_SOURCEID", randPartitionSplitter, config), sourceID));
                uniqueSeriesEntries.add(indexRefSourceID);
            }
        }

        // Index destinationType timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_DESTINATIONTYPE) && indexHolder.getDestinationTypes() != null) {

            for (String destinationType : indexHolder.getDestinationTypes()) {
                UUID tmpUUID = _context.getRandomGenerator().getTimeUUID(eventTS);
                MAFUniqueSeriesIndexEntryBO indexRefDestinationType = createUniqueseriesIndex(tmpUUID, bs, _context.getOriginalSystemID(), dataObject.getID());
                indexRefDestinationType.setPartition(new PartitionKey(formatPartition("IDX_BY_DESTINATIONTYPE", randPartitionSplitter, config), destinationType));
                uniqueSeriesEntries.add(indexRefDestinationType);
            }

        }

        // Index destinationID timed
        if (config.isIndexed(TNTConfig.INDEX_OBJECT_BY_DESTINATIONID) && indexHolder.getDestinationIDs() != null) {

            for (String destinationID : indexHolder.getDestinationIDs()) {
                UUID tmpUUID = _context.getRandomGenerator().getTimeUUID(eventTS);
                MAFUniqueSeriesIndexEntryBO indexRefDestinationID = createUniqueseriesIndex(tmpUUID, bs, _context.getOriginalSystemID(), dataObject.getID());
                indexRefDestinationID.setPartition(new PartitionKey(formatPartition("IDX_BY_DESTINATIONID", randPartitionSplitter, config), destinationID));
                uniqueSeriesEntries.add(indexRefDestinationID);
            }
        }

        // batch all saves & statistics
        _dataManager.batchSave(dataEntries, uniqueSeriesEntries, null, discreteEntries, config.getLiveTTL());

        // Records elapsed insert time only on the full path. Early returns for a missing holder or
        // a duplicate are not measured.
        TNTJMXStatisticsManager.increaseInsertUnitsTime(System.currentTimeMillis() - startTime);
    }

    /**
     * Stores one scan and returns its time UUID string, which is the key storeReport needs later.
     * scanType 1, 2 and 3 select the SCCSS, DBL and CNTRFT families. Any other value leaves all
     * prefixes and the counter key as empty strings rather than failing. captureTime and
     * scannedObject must be non-null: both are dereferenced.
     */
    @Override
    public String storeCheck(String uuid, String userID, Date captureTime, String region, String origin, String organisation, Map<String, Object> scannedObject, byte scanType, int numScans) throws Exception {
        logDebug("storeCheck, uuid=" + uuid + ", userID=" + userID + ", captureTime=" + captureTime + ", region=" + region + ", origin=" + origin + ", organisation=" + organisation + ", scanType=" + scanType + ", numScans=" + numScans, "scannedObject=" + scannedObject);
        TNTConfig config = loadTNTConfig();
        //Store the check into main table... data object...
        String timeMonth = DATE_FORMAT_MONTH.format(captureTime);
        // The capture time drives both the scan's time UUID and the month partition string. A scan
        // is therefore found by the month of its capture, not by when it was stored.
        long timestamp = captureTime.getTime();
        UUID uniqueID = _context.getRandomGenerator().getTimeUUID(timestamp);

        String prefixTime = "";
        String prefixTimeRegion = "";
        String prefixTimeOrigin = "";
        String prefixTimeOrganisation = "";
        String prefixTimeGtin = "";
        String keyCounter = "";

        // Unlike getScanCounters, no default branch throws here, so an unknown type is stored
        // under prefixes that no reader builds.
        switch (scanType) {
            case 1:
                prefixTime = "SCCSS_TIME";
                prefixTimeRegion = "SCCSS_REGION";
                prefixTimeOrigin = "SCCSS_ORIGIN";
                prefixTimeOrganisation = "SCCSS_ORGANISATION";
                prefixTimeGtin = "SCCSS_GTIN";
                keyCounter = "SCCSS_COUNT";
                break;
            case 2:
                prefixTime = "DBL_TIME";
                prefixTimeRegion = "DBL_REGION";
                prefixTimeOrigin = "DBL_ORIGIN";
                prefixTimeOrganisation = "DBL_ORGANISATION";
                prefixTimeGtin = "DBL_GTIN";
                keyCounter = "DBL_COUNT";
                break;
            case 3:
                prefixTime = "CNTRFT_TIME";
                prefixTimeRegion = "CNTRFT_REGION";
                prefixTimeOrigin = "CNTRFT_ORIGIN";
                prefixTimeOrganisation = "CNTRFT_ORGANISATION";
                prefixTimeGtin = "CNTRFT_GTIN";
                keyCounter = "CNTRFT_COUNT";
                break;
        }

        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();
        List<MAFUniqueSeriesIndexEntryBO> uniqueSeriesEntries = new ArrayList<MAFUniqueSeriesIndexEntryBO>();
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<MAFDiscreteIndexEntryBO>();

        //Insert Data into maindata-collection
        MAFDataEntryBO dataObject = new MAFDataEntryBO();
        // Attributes from scannedObject come first. The fixed keys set next overwrite any entries
        // of the same name.
        dataObject.setAttributes(scannedObject);
        dataObject.setAttribute("OBJECT_ID", uuid);
        dataObject.setAttribute("CAPTURE_USER", userID);
        dataObject.setAttribute("TIME", captureTime);
        dataObject.setAttribute("TYPE", (int) scanType);
        dataObject.setAttribute("ORGA", organisation);
        dataObject.setAttribute("ORIG", origin);
        dataObject.setAttribute("RGN", region);
        dataObject.setSystemID(_context.getSystemID());
        // The ID is made from the scanned uuid and capture millisecond, so repeating the same
        // object at the same millisecond yields the same ID.
        dataObject.setID(ByteConverter.toBytes(uuid, Long.valueOf(timestamp)));
        dataEntries.add(dataObject);

        //Link Data into successScan-Collection -> points to data-object
        MAFUniqueSeriesIndexEntryBO index = createUniqueseriesIndex(uniqueID, config.getBucketSize(), new PartitionKey("IDX_SCAN"), null, dataObject.getID());
        // Unsharded, non-monthly index of all scans, keyed by the returned time UUID. storeReport
        // looks scans up here.
        uniqueSeriesEntries.add(index);

        //Link Data into timed-collection -> points to data-object
        PartitionKey timedPartitionMonth = new PartitionKey(prefixTime, timeMonth);
        // Month partition such as prefix plus "yyyy_MM". The same key object is reused below for
        // the monthly counter, so the counter and the time index share a partition.
        MAFUniqueSeriesIndexEntryBO indexTime = createUniqueseriesIndex(uniqueID, config.getBucketSize(), timedPartitionMonth, null, dataObject.getID());
        uniqueSeriesEntries.add(indexTime);

        //Put reference to every multiscan
        if (scanType == 2 || scanType == 1) {
            // Scan types 1 and 2 write a DBL_OVERALL discrete entry holding numScans as text.
            // checkDoubleScan reads partition DBL_OVERALL with the uuid as key.
            String val = "" + numScans;
            MAFDiscreteIndexEntryBO idx = createDiscreteIndex(uuid, "DBL_OVERALL", val, dataObject.getID());
            discreteEntries.add(idx);
        }

        //link Data into timed-location-collection -> points to data-object
        if (config.isIndexed(TNTConfig.INDEX_SCAN_BY_LOCATION)) {
            MAFUniqueSeriesIndexEntryBO idx = createUniqueseriesIndex(uniqueID, config.getBucketSize(), null, dataObject.getID());
            // Region, origin, organisation and GTIN indexes add the value as a third partition
            // part after the month. The getScannedObjectsFor... methods rebuild them from the same
            // prefix, month and value.
            idx.setPartition(new PartitionKey(prefixTimeRegion, timeMonth, region));
            uniqueSeriesEntries.add(idx);
        }

        //link Data into timed-origin-collection -> points to data-object
        if (config.isIndexed(TNTConfig.INDEX_SCAN_BY_ORIGIN)) {
            MAFUniqueSeriesIndexEntryBO idx = createUniqueseriesIndex(uniqueID, config.getBucketSize(), null, dataObject.getID());
            idx.setPartition(new PartitionKey(prefixTimeOrigin, timeMonth, origin));
            uniqueSeriesEntries.add(idx);
        }

        //link Data into timed-organisation-collection -> points to data-object
        if (config.isIndexed(TNTConfig.INDEX_SCAN_BY_ORGANISATION)) {
            MAFUniqueSeriesIndexEntryBO idx = createUniqueseriesIndex(uniqueID, config.getBucketSize(), null, dataObject.getID());
            idx.setPartition(new PartitionKey(prefixTimeOrganisation, timeMonth, organisation));
            uniqueSeriesEntries.add(idx);
        }

        //link Data into timed-gtin-collection -> points to data-object
        if (config.isIndexed(TNTConfig.INDEX_SCAN_BY_GTIN)) {
            Object gtin = scannedObject.get("GTIN");
            // Only a String GTIN is indexed. A missing or non-string value skips the index without
            // error, while the scan itself is still stored.
            if (gtin != null && gtin instanceof String) {
                MAFUniqueSeriesIndexEntryBO idx = createUniqueseriesIndex(uniqueID, config.getBucketSize(), null, dataObject.getID());
                idx.setPartition(new PartitionKey(prefixTimeGtin, timeMonth, gtin));
                uniqueSeriesEntries.add(idx);
            }
        }

        // Counters are incremented only after the batch save returns. If the save throws, no
        // counter moves.
        _dataManager.batchSave(dataEntries, uniqueSeriesEntries, null, discreteEntries, config.getLiveTTL());

        //Count new Scan for monthly statistics...
        incrementCounter(timedPartitionMonth, keyCounter);
        //Count new Scan for daily statistics...
        PartitionKey timedPartitionDay = new PartitionKey(prefixTime, DATE_FORMAT_DAY.format(captureTime));
        // The day counter uses the TIME prefix with a yyyy_MM_dd string, sharing the counter key
        // with the monthly one. The format length keeps the two partitions apart.
        incrementCounter(timedPartitionDay, keyCounter);

        // Returns the time UUID used as the IDX_SCAN column key, not the data-entry ID.
        return uniqueID.toString();
    }

    /**
     * Merges attributes into a stored scan found by the UUID storeCheck returned. UUID.fromString
     * throws on a malformed scanID. An unknown scan or a missing linked entry makes the method
     * return without saving anything.
     */
    @Override
    public void storeReport(String scanID, Map<String, Object> attributes) throws Exception {
        logDebug("storeReport, scanID=" + scanID, "attributes=" + attributes);
        TNTConfig config = loadTNTConfig();
        UUID key = UUID.fromString(scanID);
        // Looks up the IDX_SCAN partition that storeCheck writes. It must use the same bucket
        // size, because the bucket is derived from it.
        MAFUniqueSeriesIndexEntryBO indexEntry = _dataManager.loadUniqueSeriesIndexEntry(_context.getSystemID(), new PartitionKey("IDX_SCAN"), key, config.getBucketSize());
        if (indexEntry != null) {
            MAFDataEntryBO dataEntry = loadLinkedDataEntry(indexEntry);
            if (dataEntry != null) {
                // An entry with no attributes takes the given map as is. Otherwise new keys are
                // added and existing keys are overwritten by the report.
                if (dataEntry.getAttributes() == null) {
                    dataEntry.setAttributes(attributes);
                } else {
                    dataEntry.getAttributes().putAll(attributes);
                }
                _dataManager.saveDataEntry(dataEntry, config.getLiveTTL());
            }
        }
    }

    /**
     * Reads the month partitions of one scan type between from and till. The UUID bounds then
     * narrow the series scan to the exact time span inside those months.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjects(Date from, Date till, byte scanType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        String prefixTime = "";

        // The same type-to-prefix mapping as storeCheck. An unknown type yields the empty prefix,
        // whose partitions storeCheck never fills for valid types.
        switch (scanType) {
            case 1:
                prefixTime = "SCCSS_TIME";
                break;
            case 2:
                prefixTime = "DBL_TIME";
                break;
            case 3:
                prefixTime = "CNTRFT_TIME";
                break;
        }
        // Bounds are time UUIDs made from the two timestamps, matching the capture-time UUIDs
        // storeCheck uses as keys.
        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        // Month partitions limit which rows are read. For example, a range over three calendar
        // months reads three partitions.
        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), monthPartitions(prefixTime, from, till), config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Same as getScannedObjects, with the region as an extra partition part matching the REGION
     * index storeCheck writes.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjectsForRegion(String region, Date from, Date till, byte scanType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        String prefixTimeRegion = "";

        switch (scanType) {
            case 1:
                prefixTimeRegion = "SCCSS_REGION";
                break;
            case 2:
                prefixTimeRegion = "DBL_REGION";
                break;
            case 3:
                prefixTimeRegion = "CNTRFT_REGION";
                break;
        }

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), monthPartitions(prefixTimeRegion, from, till, region), config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Origin variant. It returns nothing for scans stored while INDEX_SCAN_BY_ORIGIN was off,
     * since no such entries exist.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjectsForOrigin(String origin, Date from, Date till, byte scanType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        String prefixTimeOrigin = "";

        switch (scanType) {
            case 1:
                prefixTimeOrigin = "SCCSS_ORIGIN";
                break;
            case 2:
                prefixTimeOrigin = "DBL_ORIGIN";
                break;
            case 3:
                prefixTimeOrigin = "CNTRFT_ORIGIN";
                break;
        }

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), monthPartitions(prefixTimeOrigin, from, till, origin), config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Organisation variant, built the same way as the region and origin queries.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjectsForOrganisation(String organisation, Date from, Date till, byte scanType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        String prefixTimeOrganisation = "";

        switch (scanType) {
            case 1:
                prefixTimeOrganisation = "SCCSS_ORGANISATION";
                break;
            case 2:
                prefixTimeOrganisation = "DBL_ORGANISATION";
                break;
            case 3:
                prefixTimeOrganisation = "CNTRFT_ORGANISATION";
                break;
        }

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), monthPartitions(prefixTimeOrganisation, from, till, organisation), config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Queries many GTINs at once by collecting their month partitions into one list. For example,
     * two GTINs over three months give six partitions. An empty list produces no partitions.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjectsForGTIN(List<String> gtinList, Date from, Date till, byte scanType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        String prefixTimeGTIN = "";

        switch (scanType) {
            case 1:
                prefixTimeGTIN = "SCCSS_GTIN";
                break;
            case 2:
                prefixTimeGTIN = "DBL_GTIN";
                break;
            case 3:
                prefixTimeGTIN = "CNTRFT_GTIN";
                break;
        }

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> indexPartitionGTIN = new ArrayList<PartitionKey>();
        for (String gtin : gtinList) {
            indexPartitionGTIN.addAll(monthPartitions(prefixTimeGTIN, from, till, gtin));
        }

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), indexPartitionGTIN, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Reads the per-object discrete index by key range. Keys are event times written as decimal
     * strings, and they compare as text. Timestamps with the same number of digits therefore sort
     * like numbers.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> getInsertedObjectsById(Date from, Date till, String uuid, boolean loadAsc) throws Exception {
        String timeFrom = Long.toString(from.getTime());
        String timeTill = Long.toString(till.getTime());

        PartitionKey indexPartitionDisc = new PartitionKey("IDX_UUID", uuid);
        return _dataManager.loadDiscreteIndexRange(_context.getSystemID(), indexPartitionDisc, timeFrom, timeTill, loadAsc);
    }

    /**
     * Date-based reader of the system index. It lists the single unsharded partition when sharding
     * is off, or one partition per shard, then sorts the merged result by key.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySystem(Date from, Date till, long system, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        // Shard count 0 means the writer used the bare prefix, so the reader must too. A non-zero
        // count means writes landed on suffixed prefixes only.
        if (config.getIndixCounter() == 0) {

            PartitionKey indexPartitionSys = new PartitionKey("IDX_BY_SYSTEM", "" + system);
            partitionList.add(indexPartitionSys);

        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {

                PartitionKey indexPartitionSys = new PartitionKey(formatPartition("IDX_BY_SYSTEM", numPartCounter, config), "" + system);
                partitionList.add(indexPartitionSys);
            }
        }

        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        // Asks the store to merge all shards by the column key in the requested direction, so
        // results come back in time order across shards.
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Reads the global event-time index that every stored event has, across all shards.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjects(Date from, Date till, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionTimed = new PartitionKey("IDX_BY_EVENTTIME");
            partitionList.add(indexPartitionTimed);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionTimed = new PartitionKey(formatPartition("IDX_BY_EVENTTIME", numPartCounter, config));
                partitionList.add(indexPartitionTimed);
            }
        }

        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Reads the record-time index, whose entries exist only for events stored while
     * INDEX_OBJECT_BY_RECORDTIME was on. Bounds here are record times.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByRecordTime(Date from, Date till, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionTimed = new PartitionKey("IDX_BY_RECORDTIME");
            partitionList.add(indexPartitionTimed);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionTimed = new PartitionKey(formatPartition("IDX_BY_RECORDTIME", numPartCounter, config));
                partitionList.add(indexPartitionTimed);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * The Date-based readers from here on share one shape: build time-UUID bounds, list the bare
     * or per-shard partitions for the prefix and value, then load sorted by key. Only the prefix
     * and value differ.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByBizStep(Date from, Date till, String bizStep, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionBiz = new PartitionKey("IDX_BY_BIZSTEP", bizStep);
            partitionList.add(indexPartitionBiz);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionBiz = new PartitionKey(formatPartition("IDX_BY_BIZSTEP", numPartCounter, config), bizStep);
                partitionList.add(indexPartitionBiz);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Event-type variant. Like the other optional indexes, it sees only events whose type was
     * non-null and whose flag was on when they were stored.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByEventType(Date from, Date till, String eventType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionEvent = new PartitionKey("IDX_BY_EVENTTYPE", eventType);
            partitionList.add(indexPartitionEvent);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionEvent = new PartitionKey(formatPartition("IDX_BY_EVENTTYPE", numPartCounter, config), eventType);
                partitionList.add(indexPartitionEvent);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    /**
     * Reads the IDX_BY_EVENTTYPEACTION prefix, which insertUnits fills from the holder's action.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByAction(Date from, Date till, String action, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionAction = new PartitionKey("IDX_BY_EVENTTYPEACTION", action);
            partitionList.add(indexPartitionAction);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionAction = new PartitionKey(formatPartition("IDX_BY_EVENTTYPEACTION", numPartCounter, config), action);
                partitionList.add(indexPartitionAction);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDisposition(Date from, Date till, String disposition, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionDisp = new PartitionKey("IDX_BY_DISPOSITION", disposition);
            partitionList.add(indexPartitionDisp);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionDisp = new PartitionKey(formatPartition("IDX_BY_DISPOSITION", numPartCounter, config), disposition);
                partitionList.add(indexPartitionDisp);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByReadpoint(Date from, Date till, String readpoint, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionReadpoint = new PartitionKey("IDX_BY_READPOINT", readpoint);
            partitionList.add(indexPartitionReadpoint);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionReadpoint = new PartitionKey(formatPartition("IDX_BY_READPOINT", numPartCounter, config), readpoint);
                partitionList.add(indexPartitionReadpoint);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByLocation(Date from, Date till, String location, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionLocation = new PartitionKey("IDX_BY_LOCATION", location);
            partitionList.add(indexPartitionLocation);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionLocation = new PartitionKey(formatPartition("IDX_BY_LOCATION", numPartCounter, config), location);
                partitionList.add(indexPartitionLocation);
            }
        }

        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByOrganisation(Date from, Date till, String organisation, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionOrganisation = new PartitionKey("IDX_BY_ORGANISATION", organisation);
            partitionList.add(indexPartitionOrganisation);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionOrganisation = new PartitionKey(formatPartition("IDX_BY_ORGANISATION", numPartCounter, config), organisation);
                partitionList.add(indexPartitionOrganisation);
            }
        }
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    /**
     * Reads the shared admin-timed document partitions, which have no document part. Values have
     * the form "system;refDoc".
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsForDocumentsAdmin(Date from, Date till, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionDocumentAdmin = new PartitionKey("IDX_BY_REFDOC_TIMED_ADMIN");
            partitionList.add(indexPartitionDocumentAdmin);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionDocumentAdmin = new PartitionKey(formatPartition("IDX_BY_REFDOC_TIMED_ADMIN", numPartCounter, config));
                partitionList.add(indexPartitionDocumentAdmin);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    /**
     * Discrete range over system;recordTime keys. The bounds are epoch milliseconds of record
     * time, not event time. systemID is put into the key as text.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> getInsertedObjectsForDocumentsSystem(Date from, Date till, Long systemID, boolean loadAsc) throws Exception {

        PartitionKey indexPartitionTimed = new PartitionKey("IDX_BY_REFDOC_TIMED_SYSTEM");
        String keyStart = systemID + ";" + from.getTime();
        String keyEnd = systemID + ";" + till.getTime();

        return _dataManager.loadDiscreteIndexRange(_context.getSystemID(), indexPartitionTimed, keyStart, keyEnd, loadAsc);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByReferencedDocumentsAdmin(Date from, Date till, String refDoc, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionDocumentsAdmin = new PartitionKey("IDX_BY_REFDOC_ADMIN", refDoc);
            partitionList.add(indexPartitionDocumentsAdmin);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionDocumentsAdmin = new PartitionKey(formatPartition("IDX_BY_REFDOC_ADMIN", numPartCounter, config), refDoc);
                partitionList.add(indexPartitionDocumentsAdmin);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    /**
     * The same key range as above, restricted to one referenced document's partition.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> getInsertedObjectsByReferencedDocumentsSystem(Date from, Date till, Long systemID, String refDoc, boolean loadAsc) throws Exception {

        PartitionKey indexPartitionTimed = new PartitionKey("IDX_BY_REFDOC_SYSTEM", refDoc);
        String keyStart = systemID + ";" + from.getTime();
        String keyEnd = systemID + ";" + till.getTime();

        return _dataManager.loadDiscreteIndexRange(_context.getSystemID(), indexPartitionTimed, keyStart, keyEnd, loadAsc);
    }

    /**
     * Doc-type variant, reading the partitions insertUnits fills once per doc type.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDoctype(Date from, Date till, String docType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();
        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();

        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionDoctype = new PartitionKey("IDX_BY_DOCTYPE", docType);
            partitionList.add(indexPartitionDoctype);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionDoctype = new PartitionKey(formatPartition("IDX_BY_DOCTYPE", numPartCounter, config), docType);
                partitionList.add(indexPartitionDoctype);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    /**
     * Parent ID variant. Entry values hold the original system ID.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByParentID(Date from, Date till, String parentID, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionParentId = new PartitionKey("IDX_BY_PARENTID", parentID);
            partitionList.add(indexPartitionParentId);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionParentId = new PartitionKey(formatPartition("IDX_BY_PARENTID", numPartCounter, config), parentID);
                partitionList.add(indexPartitionParentId);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByTransformationID(Date from, Date till, String transformationID, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionTransformationId = new PartitionKey("IDX_BY_TRANSFORMATIONID", transformationID);
            partitionList.add(indexPartitionTransformationId);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionTransformationId = new PartitionKey(formatPartition("IDX_BY_TRANSFORMATIONID", numPartCounter, config), transformationID);
                partitionList.add(indexPartitionTransformationId);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByEPCCLASS(Date from, Date till, String epcClass, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();
        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionEpcClass = new PartitionKey("IDX_BY_EPCISCLASS", epcClass);
            partitionList.add(indexPartitionEpcClass);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionEpcClass = new PartitionKey(formatPartition("IDX_BY_EPCISCLASS", numPartCounter, config), epcClass);
                partitionList.add(indexPartitionEpcClass);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByQuantity(Date from, Date till, String quantity, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();
        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionQuantity = new PartitionKey("IDX_BY_QUANTITY", quantity);
            partitionList.add(indexPartitionQuantity);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionQuantity = new PartitionKey(formatPartition("IDX_BY_QUANTITY", numPartCounter, config), quantity);
                partitionList.add(indexPartitionQuantity);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySourceType(Date from, Date till, String sourceType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();
        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionSourceType = new PartitionKey("IDX_BY_SOURCETYPE", sourceType);
            partitionList.add(indexPartitionSourceType);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionSourceType = new PartitionKey(formatPartition("IDX_BY_SOURCETYPE", numPartCounter, config), sourceType);
                partitionList.add(indexPartitionSourceType);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySourceID(Date from, Date till, String sourceID, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();
        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionSource = new PartitionKey("IDX_BY_SOURCEID", sourceID);
            partitionList.add(indexPartitionSource);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionSource = new PartitionKey(formatPartition("IDX_BY_SOURCEID", numPartCounter, config), sourceID);
                partitionList.add(indexPartitionSource);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDestinationType(Date from, Date till, String destinationType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();
        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionDestination = new PartitionKey("IDX_BY_DESTINATIONTYPE", destinationType);
            partitionList.add(indexPartitionDestination);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionDestination = new PartitionKey(formatPartition("IDX_BY_DESTINATIONTYPE", numPartCounter, config), destinationType);
                partitionList.add(indexPartitionDestination);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDestinationID(Date from, Date till, String destinationID, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();
        UUID uuidFrom = UUIDGen.minTimeUUID(from.getTime());
        UUID uuidTill = UUIDGen.maxTimeUUID(till.getTime());

        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        if (config.getIndixCounter() == 0) {
            PartitionKey indexPartitionDestinationID = new PartitionKey("IDX_BY_DESTINATIONID", destinationID);
            partitionList.add(indexPartitionDestinationID);
        } else {

            for (int numPartCounter = 0; numPartCounter < config.getIndixCounter(); numPartCounter++) {
                PartitionKey indexPartitionDestinationID = new PartitionKey(formatPartition("IDX_BY_DESTINATIONID", numPartCounter, config), destinationID);
                partitionList.add(indexPartitionDestinationID);
            }
        }
        // sort by key
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);

    }

    /**
     * UUID-bounded overloads delegate to loadShardedIndex. The caller supplies the time UUIDs
     * directly, for example a last-seen column key to resume paging.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySystem(UUID uuidFrom, UUID uuidTill, long system, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_SYSTEM", "" + system);
    }

    /**
     * Event-time index across all shards, bounded by caller-supplied UUIDs.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjects(UUID uuidFrom, UUID uuidTill, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_EVENTTIME");
    }

    /**
     * Record-time index. The bounds must be record-time UUIDs, because that index is keyed by
     * them.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByRecordTime(UUID uuidFrom, UUID uuidTill, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_RECORDTIME");
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByBizStep(UUID uuidFrom, UUID uuidTill, String bizStep, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_BIZSTEP", bizStep);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByEventType(UUID uuidFrom, UUID uuidTill, String eventType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_EVENTTYPE", eventType);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByAction(UUID uuidFrom, UUID uuidTill, String action, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_EVENTTYPEACTION", action);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDisposition(UUID uuidFrom, UUID uuidTill, String disposition, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_DISPOSITION", disposition);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByReadpoint(UUID uuidFrom, UUID uuidTill, String readpoint, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_READPOINT", readpoint);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByLocation(UUID uuidFrom, UUID uuidTill, String location, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_LOCATION", location);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByOrganisation(UUID uuidFrom, UUID uuidTill, String organisation, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_ORGANISATION", organisation);
    }

    /**
     * Admin-timed documents across all shards, with no document filter.
     */
    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsForDocumentsAdmin(UUID uuidFrom, UUID uuidTill, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();
        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_REFDOC_TIMED_ADMIN");
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByReferencedDocumentsAdmin(UUID uuidFrom, UUID uuidTill, String refDoc, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_REFDOC_ADMIN", refDoc);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDoctype(UUID uuidFrom, UUID uuidTill, String docType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_DOCTYPE", docType);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByParentID(UUID uuidFrom, UUID uuidTill, String parentID, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_PARENTID", parentID);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByTransformationID(UUID uuidFrom, UUID uuidTill, String transformationID, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_TRANSFORMATIONID", transformationID);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByEPCCLASS(UUID uuidFrom, UUID uuidTill, String epcClass, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        // EPC class reads use prefix IDX_BY_EPCISCLASS, the same string insertUnits writes.
        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_EPCISCLASS", epcClass);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByQuantity(UUID uuidFrom, UUID uuidTill, String quantity, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_QUANTITY", quantity);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySourceType(UUID uuidFrom, UUID uuidTill, String sourceType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_SOURCETYPE", sourceType);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySourceID(UUID uuidFrom, UUID uuidTill, String sourceID, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_SOURCEID", sourceID);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDestinationType(UUID uuidFrom, UUID uuidTill, String destinationType, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_DESTINATIONTYPE", destinationType);
    }

    @Override
    public MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDestinationID(UUID uuidFrom, UUID uuidTill, String destinationID, boolean loadAsc) throws Exception {

        TNTConfig config = loadTNTConfig();

        // Destination ID variant, the last of the identical delegations.
        return loadShardedIndex(config, uuidFrom, uuidTill, loadAsc, "IDX_BY_DESTINATIONID", destinationID);
    }

    /**
     * Returns every IDX_UUID entry for the object, one per stored event whose insert had
     * INDEX_OBJECT_BY_UID on. An empty iterator means no such event.
     */
    @Override
    public MAFIndexIterator<MAFDiscreteIndexEntryBO> checkSuccessScan(String uuid) throws Exception {
        logDebug("checkSuccessScan, uuid=" + uuid, null);
        return _dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey("IDX_UUID", uuid));
    }

    /**
     * Single entry lookup in partition DBL_OVERALL by uuid, the names storeCheck uses for scan
     * types 1 and 2.
     */
    @Override
    public MAFDiscreteIndexEntryBO checkDoubleScan(String uuid) throws Exception {
        logDebug("checkDoubleScan, uuid=" + uuid, null);
        return _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), new PartitionKey("DBL_OVERALL"), uuid);
    }

    /**
     * Returns one count per day or month from from to till inclusive, in order. Units with no
     * counter, or whose load throws ZenlaroManagerException, count as 0, so the list length equals
     * the number of units. Invalid scanType or counterUnit values throw before any load.
     */
    @Override
    public List<Long> getScanCounters(Date from, Date till, byte scanType, byte counterUnit) throws Exception {
        List<Long> counters = new ArrayList<Long>();

        String partitionPrefix;
        String counterKey;
        switch (scanType) {
            case 1:
                partitionPrefix = "SCCSS_TIME";
                counterKey = "SCCSS_COUNT";
                break;
            case 2:
                partitionPrefix = "DBL_TIME";
                counterKey = "DBL_COUNT";
                break;
            case 3:
                partitionPrefix = "CNTRFT_TIME";
                counterKey = "CNTRFT_COUNT";
                break;
            default:
                // Unlike storeCheck, an unknown type is rejected here.
                throw new ZenlaroManagerException("Invalid scan type: " + scanType);
        }

        int unit;
        FastDateFormat dateFormat;
        // counterUnit 1 steps by day with yyyy_MM_dd keys. 2 steps by month with yyyy_MM keys.
        // These are the two partition forms storeCheck increments.
        switch (counterUnit) {
            case 1:
                unit = Calendar.DATE;
                dateFormat = DATE_FORMAT_DAY;
                break;
            case 2:
                unit = Calendar.MONTH;
                dateFormat = DATE_FORMAT_MONTH;
                break;
            default:
                throw new ZenlaroManagerException("Invalid counter unit: " + counterUnit);
        }

        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(from);
        // The UTC zone affects how add() advances the calendar. The key strings come from the
        // formatter, which applies its own zone.
        fromCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar tillCal = Calendar.getInstance();
        tillCal.setTime(till);
        tillCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The loop compares formatted strings, which sort like dates because years and months are
        // zero-padded. For example, monthly keys _03, _04 and _05 of one year give three counters.
        String tillTime = dateFormat.format(tillCal.getTime());
        while (dateFormat.format(fromCal.getTime()).compareTo(tillTime) <= 0) {
            String time = dateFormat.format(fromCal.getTime());
            try {

                MAFCounterBO counter = _dataManager.loadCounter(_context.getSystemID(), new PartitionKey(partitionPrefix, time), counterKey);
                // A missing counter or a null value counts as 0 rather than being skipped, so
                // positions stay aligned with the units.
                counters.add(counter == null || counter.getValue() == null ? 0L : counter.getValue().longValue());
            } catch (ZenlaroManagerException e) {
                // A load failure for one unit is swallowed and counted as 0, so one bad partition
                // does not fail the whole range.
                counters.add(0L);
            }
            // Advances from the original time of day. The loop ends once the formatted unit passes
            // tillTime.
            fromCal.add(unit, 1);
        }

        logDebug("getScanCounters, from=" + from + ", till=" + till + ", scanType=" + scanType + ", counterUnit=" + counterUnit, counters);
        return counters;
    }

    /**
     * Hands saveCounter a counter record with value 1 for the given partition and key.
     * getScanCounters reads the value back from the same partition and key.
     */
    protected void incrementCounter(PartitionKey partition, String key) throws ZenlaroManagerException {
        logDebug("incrementCounter, partition=" + partition.dump() + ", key=" + key, null);
        MAFCounterBO counter = new MAFCounterBO();
        counter.setSystemID(_context.getSystemID());
        counter.setPartition(partition);
        counter.setKey(key);
        counter.setValue(1L);
        _dataManager.saveCounter(counter);
    }

    /**
     * Chooses the textual part of the document ID. It requires a non-null indexHolder, which
     * insertUnits has already checked.
     */
    private String createEventId(List<String> uuids, TrackAndTraceIndexHolder indexHolder) {
        if (uuids != null && !uuids.isEmpty()) {
            return uuids.get(0);
        } else if (indexHolder.getRefDoc() != null && !indexHolder.getRefDoc().isEmpty()) {
            // Doc type and reference are joined with no separator. For example, type "inv" and
            // reference "42" give "inv42". This requires a non-empty doc-type list whenever
            // references exist.
            return indexHolder.getDocType().get(0) + indexHolder.getRefDoc().get(0);
        }
        // Without UUIDs or references, the ID part is random, so such events never share a
        // document ID.
        return _context.getRandomGenerator().getUUID().toString();
    }

    /**
     * Scans the IDX_EVENT entries of the same queue, event type and system whose time UUIDs fall
     * within the event's exact millisecond. It returns true on the first stored entry whose uuids,
     * or whose doc-type-to-reference map, matches. Events with neither never match.
     */
    private boolean isEventProcessed(List<String> uuids, TrackAndTraceIndexHolder indexHolder, long eventTS, long bs, String originalSystem, String queueId) throws ZenlaroManagerException {
        String newEventType = indexHolder.getEventType();
        // Bounds span one millisecond, so only earlier captures with the identical event time are
        // compared.
        UUID start = UUIDGen.minTimeUUID(eventTS);
        UUID end = UUIDGen.maxTimeUUID(eventTS);

        Map<String, String> bizTransactions = null;

        // The bucket size must equal the one used when the IDX_EVENT entries were written.
        MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> iter = _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), new PartitionKey("IDX_EVENT", queueId, newEventType, originalSystem), bs, start, end);
        while (iter.hasNext()) {
            boolean isProcessed = true;
            MAFUniqueSeriesIndexEntryBO index = iter.next();

            if (uuids != null && !uuids.isEmpty()) {
                // The stored value is the uuids list written by insertUnits. Entries from
                // reference-keyed events sharing this partition hold a Map, so this cast assumes
                // the two kinds do not coincide.
                List oldUIDs = (List) index.getValue();
                // Equal size plus every stored UUID present counts as a match, whatever the order.
                // For example, stored [B, A] matches new [A, B], while stored [A] does not.
                if (oldUIDs != null && uuids.size() == oldUIDs.size()) {
                    for (Object uuid : oldUIDs) {
                        if (!uuids.contains(uuid)) {
                            isProcessed = false;
                            break;
                        }
                    }
                    if (isProcessed) {
                        return true;
                    }
                }
            } else if (indexHolder.getRefDoc() != null && !indexHolder.getRefDoc().isEmpty()) {
                Map<String, String> oldBizTransaction = (Map) index.getValue();
                if (bizTransactions == null) {
                    bizTransactions = new HashMap<String, String>();
                    // Built lazily, once per call, and only if some entry needs it. It uses the
                    // same position pairing as insertUnits, so the maps compare like for like.
                    for (int idx = 0; idx < indexHolder.getRefDoc().size(); idx++) {
                        bizTransactions.put(indexHolder.getDocType().get(idx), indexHolder.getRefDoc().get(idx));
                    }
                }
                if (oldBizTransaction != null && oldBizTransaction.size() == bizTransactions.size()) {
                    for (String key : oldBizTransaction.keySet()) {
                        // Values compare ignoring case. For example, "X1" matches "x1". A key
                        // absent from the new map yields null, which never matches.
                        if (!oldBizTransaction.get(key).equalsIgnoreCase(bizTransactions.get(key))) {
                            isProcessed = false;
                            break;
                        }
                    }
                    if (isProcessed) {
                        return true;
                    }
                }

            }

        }
        // No entry in this millisecond matched, so the caller goes on to store the event.
        return false;
    }

    /**
     * Builds one partition per shard, or a single one when sharding is off, each extended with the
     * given key parts. It loads them merged and sorted by the column key.
     */
    private MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> loadShardedIndex(TNTConfig config, UUID uuidFrom, UUID uuidTill, boolean loadAsc, String indexPrefix, Object... keys) throws ZenlaroManagerException {
        // read every partition split the index entries were spread over, sorted by key
        List<PartitionKey> partitionList = new ArrayList<PartitionKey>();
        // Math.max keeps one pass when the counter is 0. formatPartition then returns the bare
        // prefix, matching what the writer used.
        for (int numPartCounter = 0; numPartCounter < Math.max(1, config.getIndixCounter()); numPartCounter++) {
            partitionList.add(new PartitionKey(new PartitionKey(formatPartition(indexPrefix, numPartCounter, config)), keys));
        }
        Pair<String, Boolean>[] sortColumns = new Pair[1];
        sortColumns[0] = new ImmutablePair<String, Boolean>("key", loadAsc);

        return _dataManager.loadUniqueSeriesIndex(_context.getSystemID(), sortColumns, partitionList, config.getBucketSize(), uuidFrom, uuidTill, loadAsc);
    }

    /**
     * Lists one partition per calendar month from the month of from through the month of till,
     * each extended with the given keys. from after till gives an empty list.
     */
    private List<PartitionKey> monthPartitions(String prefix, Date from, Date till, Object... keys) {
        // one partition for every month from the month of "from" to the month of "till"
        List<PartitionKey> partitions = new ArrayList<PartitionKey>();
        Calendar month = Calendar.getInstance();
        month.setTime(from);
        // Moving to the first of the month keeps each add(MONTH) from clamping a late day, so
        // every step lands one month on.
        month.set(Calendar.DAY_OF_MONTH, 1);
        String lastMonth = DATE_FORMAT_MONTH.format(till);
        // The comparison works on yyyy_MM text, which sorts chronologically. The loop condition is
        // checked before the first add, so from's own month is included.
        for (String time = DATE_FORMAT_MONTH.format(from); time.compareTo(lastMonth) <= 0; time = DATE_FORMAT_MONTH.format(month.getTime())) {
            partitions.add(new PartitionKey(new PartitionKey(prefix, time), keys));
            month.add(Calendar.MONTH, 1);
        }
        return partitions;
    }

    /**
     * With a shard count of 0 the prefix is returned unchanged and the number is ignored.
     * Otherwise the shard number is appended, zero-padded to three digits.
     */
    private String formatPartition(String indexPrefix, long numPartCounter, TNTConfig config) {

        if (config.getIndixCounter() == 0) {
            return indexPrefix;
        } else {
            // %03d pads but never truncates. For example, 5 gives "005" and 1000 gives "1000".
            String formattedNum = String.format(INDEXPREFIX, numPartCounter);
            return indexPrefix + formattedNum;
        }
    }
}
