/*
 * Stores attribute assignments for three kinds of entity (movelet, participant and masterdata
 * keys) in Cassandra and keeps a tree-shaped lookup index over the attributes' levels. It also
 * keeps two small side indexes, one from device address to system IDs and one from masterdata pool
 * to keys. Each update builds a batch in which deleteAttributes removes attribute rows and the
 * index rows it finds unshared, insertAttributes writes the attribute row and, for indexed
 * attributes, a root row plus one index row per level, and the batch then runs at LOCAL_QUORUM.
 * Searches walk the tree one level per call: a search with no levels returns the first levels
 * under the root key, and each deeper call returns either the next levels or the entity keys
 * stored under the given path. Reverse lookups read the attributes table by encoded entity key and
 * can filter by group, and the bulk variants require all keys to share one system ID.
 */
package com.zenlaro.maf.dao;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.movilitas.spring3utils.dataaccess.cassandra.AbstractCQLDAO;
import com.movilitas.spring3utils.dataaccess.cassandra.CassandraCQLCluster;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeIndex;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.bo.attributes.MAFAttributeReference;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.attributes.MAFAttributeTestReference;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Repository;

/**
 * Spring registers this class as a repository bean and exports it as a JMX managed resource; its
 * only constructor is autowired with the cluster bean qualified as MAF.
 */
@ManagedResource
@Repository
public class AttributesCQLDAO extends AbstractCQLDAO implements AttributesDAO {
    /**
     * Ids under which registerQueries stores each statement and by which getAndBind fetches it: 10
     * and 11 are inserts, 20 to 24 reads and 30 to 33 deletes on the two attribute tables, and 40
     * to 46 serve the participant and masterdata side indexes.
     */
    private static final short Q_INSERT_ATT_INDEX = 10;
    private static final short Q_INSERT_ATTRIBUTE = 11;
    /**
     * Reads every index row stored under one path key; the code relies on one key holding several
     * rows that differ by ref.
     */
    private static final short Q_READ_ATT_INDEX = 20;
    // Reads at most two index rows for a key, enough to tell whether it has more than one branch
    private static final short Q_READ_ATT_INDEX_LIMIT = 21;
    /**
     * Reads all attribute rows of one entity together with the write time of their group column.
     */
    private static final short Q_READ_ATTRIBUTE = 22;
    /**
     * Full scans of the attributes and attributes_index tables; within this class only the
     * deprecated methods use them.
     */
    private static final short Q_READ_ALL_ATT = 23;
    private static final short Q_READ_ALL_ATT_INDEX = 24;
    private static final short Q_DELETE_ATT_INDEX = 30;
    /**
     * Deletes a single index row chosen by its path key and its ref, so other refs stored under
     * the same key stay in place.
     */
    private static final short Q_DELETE_ATT_INDEX_REF = 31;
    /**
     * Deletes one attribute row of one entity, selected by its serialised attribute.
     */
    private static final short Q_DELETE_ATTRIBUTE = 32;
    private static final short Q_DELETE_ALL_ATT = 33;
    /**
     * Statements on participant_systemid, which maps a device address to the system IDs recorded
     * for it.
     */
    private static final short Q_INSERT_PART_INDEX = 40;
    private static final short Q_READ_PART_INDEX = 41;
    private static final short Q_DELETE_PART_INDEX = 42;
    /**
     * Statements on masterdata_pool_index, whose value column holds the timestamp passed to
     * addMasterdataIndex.
     */
    private static final short Q_INSERT_MD_INDEX = 43;
    private static final short Q_READ_MD_INDEX = 44;
    private static final short Q_READ_MD_INDEX_ENTRY = 45;
    private static final short Q_DELETE_MD_INDEX = 46;
    /**
     * Values of the type column that keep movelet, participant and masterdata rows apart in both
     * attribute tables; every read and write binds one of them, and the deprecated readers switch
     * on them to choose a key decoder.
     */
    private static final int ATT_TYPE_MOVELET = 0;
    private static final int ATT_TYPE_PARTICIPANT = 1;
    private static final int ATT_TYPE_MASTERDATA = 2;

    /**
     * Path key of the root index rows; their refs are the serialised first levels of the group's
     * indexed attributes, which is what a search with zero levels returns.
     */
    private static final String GROUP_INDEX = "all";

    /**
     * Value written on index rows whose ref is a serialised next level; leaf rows get an empty
     * value and hold an encoded entity key as ref instead.
     */
    private static final String INTERMEDIATE = "i";

    /**
     * The superclass receives LOCAL_QUORUM as the consistency level; registerQueries has to run
     * here because the methods below fetch their statements by id through getAndBind.
     */
    @Autowired
    public AttributesCQLDAO(@Qualifier("MAF") CassandraCQLCluster cqlCluster) {
        super(cqlCluster, ConsistencyLevel.LOCAL_QUORUM);
        registerQueries();
    }

    /**
     * Deletes and inserts for one movelet go into a single batch, deletes queued first; the early
     * return skips the round trip when both lists are empty, so both lists must be non-null. The
     * branch reads inside deleteAttributes run at once, before this batch, and see the index as
     * stored before the update.
     */
    @Override
    public void updateMoveletAttributes(List<MAFAttributeReference> toDelete, List<MAFAttributeReference> toAdd, MAFMoveletKey movelet, int ttl) throws ZenlaroDataaccessException {
        if (toAdd.isEmpty() && toDelete.isEmpty()) return;
        try {
            BatchStatement batch = new BatchStatement();
            // The encoded movelet key is the ref of its attribute rows and of its leaf index rows,
            // so one buffer feeds both helpers.
            ByteBuffer value = movelet.toBytes();
            deleteAttributes(batch, ATT_TYPE_MOVELET, movelet.getSystemID(), toDelete, value);
            insertAttributes(batch, ATT_TYPE_MOVELET, movelet.getSystemID(), toAdd, value, ttl);
            execute(batch);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not update Movelet attributes for " + movelet, e);
        }
    }

    /**
     * Runs two batches where the movelet and masterdata updates use one: the deletes complete
     * first and the inserts follow in a separate batch, so a failure after the first execute
     * leaves the deletions applied without the additions.
     */
    @Override
    public void updateParticipantAttributes(List<MAFAttributeReference> toDelete, List<MAFAttributeReference> toAdd, MAFParticipantKey participant, int ttl) throws ZenlaroDataaccessException {
        try {
            BatchStatement batch = new BatchStatement();
            ByteBuffer value = participant.toBytes();
            deleteAttributes(batch, ATT_TYPE_PARTICIPANT, participant.getSystemId(), toDelete, value);
            // Execute deletion before we attempt insertion
            execute(batch);
            batch = new BatchStatement();
            // A fresh batch is needed here because the first one already holds the executed
            // deletes.
            insertAttributes(batch, ATT_TYPE_PARTICIPANT, participant.getSystemId(), toAdd, value, ttl);
            execute(batch);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not update participant attributes for " + participant, e);
        }
    }

    /**
     * Same single-batch flow as the movelet update, deletes queued before inserts, but without the
     * shortcut for two empty lists.
     */
    @Override
    public void updateMasterdataAttributes(List<MAFAttributeReference> toDelete, List<MAFAttributeReference> toAdd, MAFMasterdataKey masterdata, int ttl) throws ZenlaroDataaccessException {
        try {
            BatchStatement batch = new BatchStatement();
            ByteBuffer value = masterdata.toBytes();
            deleteAttributes(batch, ATT_TYPE_MASTERDATA, masterdata.getSystemId(), toDelete, value);
            insertAttributes(batch, ATT_TYPE_MASTERDATA, masterdata.getSystemId(), toAdd, value, ttl);
            execute(batch);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not update masterdata attributes for " + masterdata, e);
        }
    }

    /**
     * Answers one step of a tree walk for movelets. A search with levels A, B reads the rows under
     * the path key for A, B: an attribute continuing A, B, C contributes C as a next level, and an
     * attribute ending at A, B contributes the movelet key stored in its leaf row.
     */
    @Override
    public AttributeQueryResult getMoveletsForAttributes(MAFAttributeSearch attribute) throws ZenlaroDataaccessException {
        try {
            AttributeQueryResult ret = new AttributeQueryResult(attribute);
            ResultSet res = getKeysForAttribute(attribute.getSystemID(), attribute, ATT_TYPE_MOVELET);
            // Zero levels means no path is chosen yet, so the rows came from the GROUP_INDEX root
            // key and all of them are first levels.
            if (attribute.getLevelCount() == 0) {
                return getGroupIndex(res, ret);
            }
            for (Row row : res.all()) {
                String val = row.getString("value");
                ByteBuffer ref = row.getBytes("ref");
                // Movelet rows are told apart by a non-empty value while the participant and
                // masterdata readers compare with INTERMEDIATE; since insertAttributes writes only
                // INTERMEDIATE or an empty string, both tests split rows the same way.
                if (!StringUtils.isEmpty(val)) {
                    // An intermediate ref holds the text of a serialised level, written with
                    // String.getBytes and read back with new String, both using the platform
                    // default charset, so writer and reader must run with the same one.
                    byte[] bytes = new byte[ref.remaining()];
                    ref.get(bytes);
                    ret.getNextLevels().add(MAFAttributeLevel.deserialise(new String(bytes)));
                } else {
                    // A leaf ref is the movelet key bytes written by insertAttributes and decodes
                    // without a system ID.
                    MAFMoveletKey key = MAFMoveletKey.fromByteBuffer(ref);
                    ret.getMovelets().add(key);
                }
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load Movelet for attribute " + attribute, e);
        }
    }

    @Override
    public AttributeQueryResult getParticipantsForAttribute(MAFAttributeSearch attribute) throws ZenlaroDataaccessException {
        try {
            AttributeQueryResult ret = new AttributeQueryResult(attribute);
            ResultSet res = getKeysForAttribute(attribute.getSystemID(), attribute, ATT_TYPE_PARTICIPANT);
            if (attribute.getLevelCount() == 0) {
                return getGroupIndex(res, ret);
            }
            for (Row row : res.all()) {
                String val = row.getString("value");
                ByteBuffer ref = row.getBytes("ref");
                if (INTERMEDIATE.equals(val)) {
                    byte[] bytes = new byte[ref.remaining()];
                    ref.get(bytes);
                    ret.getNextLevels().add(MAFAttributeLevel.deserialise(new String(bytes)));
                } else {
                    MAFParticipantKey key = MAFParticipantKey.fromByteBuffer(attribute.getSystemID(), ref);
                    // Only the system ID and device address of the decoded key go into the result,
                    // as a new key object.
                    ret.getParticipants().add(new MAFParticipantKey(key.getSystemId(), key.getDeviceAddress()));
                }
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load participants for attribute " + attribute, e);
        }
    }

    @Override
    public AttributeQueryResult getMasterdataForAttribute(MAFAttributeSearch attribute) throws ZenlaroDataaccessException {
        try {
            AttributeQueryResult ret = new AttributeQueryResult(attribute);
            ResultSet res = getKeysForAttribute(attribute.getSystemID(), attribute, ATT_TYPE_MASTERDATA);
            if (attribute.getLevelCount() == 0) {
                return getGroupIndex(res, ret);
            }
            for (Row row : res.all()) {
                String val = row.getString("value");
                ByteBuffer ref = row.getBytes("ref");
                if (INTERMEDIATE.equals(val)) {
                    byte[] bytes = new byte[ref.remaining()];
                    ref.get(bytes);
                    ret.getNextLevels().add(MAFAttributeLevel.deserialise(new String(bytes)));
                } else {
                    MAFMasterdataKey key = MAFMasterdataKey.fromByteBuffer(attribute.getSystemID(), ref);
                    ret.getMasterdata().add(key);
                }
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load masterdata for attributes", e);
        }
    }

    /**
     * Reads the attribute rows whose ref is this movelet's encoded key; a null group collection
     * returns every group and an empty one returns nothing.
     */
    @Override
    public List<MAFAttributeReference> getAttributesForMovelet(MAFMoveletKey movelet, Collection<String> group) throws ZenlaroDataaccessException {
        try {
            ByteBuffer ref = movelet.toBytes();
            return getAttributes(movelet.getSystemID(), ATT_TYPE_MOVELET, ref, group);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attributes for Movelet " + movelet, e);
        }
    }

    /**
     * All keys go into one IN query, so they must share a system ID: -1 marks it unset until the
     * first key sets it, and any later mismatch throws IllegalArgumentException, which the catch
     * below wraps. Example: keys with system IDs 5, 5, 7 fail on the third key.
     */
    @Override
    public Map<MAFMoveletKey, List<MAFAttributeReference>> getAttributesForMovelets(List<MAFMoveletKey> moveletKeys, Collection<String> group) throws ZenlaroDataaccessException {
        try {
            long systemID = -1L;
            Object[] ref = new Object[moveletKeys.size()];
            for (int i = 0; i < moveletKeys.size(); i++) {
                ref[i] = moveletKeys.get(i).toBytes();
                if (systemID == -1) {
                    systemID = moveletKeys.get(i).getSystemID();
                }
                if (systemID != moveletKeys.get(i).getSystemID()) {
                    throw new IllegalArgumentException("List must not contain Movelets from different SystemIds: " + systemID + " vs." + " " + moveletKeys.get(i).getSystemID());
                }
                systemID = moveletKeys.get(i).getSystemID();
            }
            // Entries are keyed by the ref bytes read back from each row and then decoded into
            // movelet keys, so a key without matching attribute rows is absent from the map rather
            // than mapped to an empty list.
            Map<ByteBuffer, List<MAFAttributeReference>> res = getAttributesForList(systemID, ATT_TYPE_MOVELET, ref, group);
            // A TreeMap orders entries by the key type's natural ordering, so MAFMoveletKey must
            // be Comparable for put to succeed.
            Map<MAFMoveletKey, List<MAFAttributeReference>> ret = new TreeMap<>();
            for (ByteBuffer bb : res.keySet()) {
                ret.put(MAFMoveletKey.fromByteBuffer(bb), res.get(bb));
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attributes for Movelets " + moveletKeys, e);
        }
    }

    /**
     * Reads the attribute rows whose ref is this participant's encoded key, with the same group
     * filtering as the movelet variant.
     */
    @Override
    public List<MAFAttributeReference> getAttributesForParticipant(MAFParticipantKey participant, Collection<String> group) throws ZenlaroDataaccessException {
        try {
            ByteBuffer ref = participant.toBytes();
            return getAttributes(participant.getSystemId(), ATT_TYPE_PARTICIPANT, ref, group);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attributes for participant " + participant, e);
        }
    }

    /**
     * Same single-system-ID check as the movelet variant; the agreed ID is also needed to decode
     * each ref back into a participant key.
     */
    @Override
    public Map<MAFParticipantKey, List<MAFAttributeReference>> getAttributesForParticipants(List<MAFParticipantKey> participantKeys, Collection<String> group) throws ZenlaroDataaccessException {
        try {
            long systemID = -1L;
            Object[] ref = new Object[participantKeys.size()];
            for (int i = 0; i < participantKeys.size(); i++) {
                ref[i] = participantKeys.get(i).toBytes();
                if (systemID == -1) {
                    systemID = participantKeys.get(i).getSystemId();
                }
                if (systemID != participantKeys.get(i).getSystemId()) {
                    throw new IllegalArgumentException("List must not contain Movelets from different SystemIds: " + systemID + " vs." + " " + participantKeys.get(i).getSystemId());
                }
            }
            Map<ByteBuffer, List<MAFAttributeReference>> res = getAttributesForList(systemID, ATT_TYPE_PARTICIPANT, ref, group);
            Map<MAFParticipantKey, List<MAFAttributeReference>> ret = new TreeMap<>();
            for (Map.Entry<ByteBuffer, List<MAFAttributeReference>> entry : res.entrySet()) {
                // Decoding uses the shared system ID, since every ref in the result belongs to it.
                ret.put(MAFParticipantKey.fromByteBuffer(systemID, entry.getKey()), entry.getValue());
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attributes for participants " + participantKeys, e);
        }
    }

    /**
     * Reads the attribute rows whose ref is this masterdata key's encoding, with the same group
     * filtering as the movelet variant.
     */
    @Override
    public List<MAFAttributeReference> getAttributesForMasterdata(MAFMasterdataKey masterdata, Collection<String> group) throws ZenlaroDataaccessException {
        try {
            ByteBuffer ref = masterdata.toBytes();
            return getAttributes(masterdata.getSystemId(), ATT_TYPE_MASTERDATA, ref, group);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attributes for masterdata key " + masterdata, e);
        }
    }

    /**
     * Same single-system-ID check as the movelet variant; the agreed ID is also needed to decode
     * each ref back into a masterdata key.
     */
    @Override
    public Map<MAFMasterdataKey, List<MAFAttributeReference>> getAttributesForMasterdata(List<MAFMasterdataKey> masterdataKeys, Collection<String> group) throws ZenlaroDataaccessException {
        try {
            long systemID = -1L;
            Object[] ref = new Object[masterdataKeys.size()];
            for (int i = 0; i < masterdataKeys.size(); i++) {
                ref[i] = masterdataKeys.get(i).toBytes();
                if (systemID == -1) {
                    systemID = masterdataKeys.get(i).getSystemId();
                }
                if (systemID != masterdataKeys.get(i).getSystemId()) {
                    throw new IllegalArgumentException("List must not contain Movelets from different SystemIds: " + systemID + " vs." + " " + masterdataKeys.get(i).getSystemId());
                }
            }
            Map<ByteBuffer, List<MAFAttributeReference>> res = getAttributesForList(systemID, ATT_TYPE_MASTERDATA, ref, group);
            Map<MAFMasterdataKey, List<MAFAttributeReference>> ret = new TreeMap<>();
            for (ByteBuffer bb : res.keySet()) {
                ret.put(MAFMasterdataKey.fromByteBuffer(systemID, bb), res.get(bb));
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attributes for masterdata keys " + masterdataKeys, e);
        }
    }

    /**
     * Deletes the given attributes of one movelet and the index rows deleteAttributes selects, in
     * one batch.
     */
    @Override
    public void deleteMoveletAttributes(Collection<MAFAttributeReference> attributes, MAFMoveletKey movelet) throws ZenlaroDataaccessException {
        try {
            BatchStatement batch = new BatchStatement();
            ByteBuffer value = movelet.toBytes();
            deleteAttributes(batch, ATT_TYPE_MOVELET, movelet.getSystemID(), attributes, value);
            execute(batch);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not delete attributes for Movelet " + movelet, e);
        }
    }

    /**
     * Deletes the given attributes of one participant and the index rows deleteAttributes selects,
     * in one batch.
     */
    @Override
    public void deleteParticipantAttributes(Collection<MAFAttributeReference> attributes, MAFParticipantKey participant) throws ZenlaroDataaccessException {
        try {
            BatchStatement batch = new BatchStatement();
            ByteBuffer value = participant.toBytes();
            deleteAttributes(batch, ATT_TYPE_PARTICIPANT, participant.getSystemId(), attributes, value);
            execute(batch);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not delete attributes for participant " + participant, e);
        }
    }

    /**
     * Deletes the given attributes of one masterdata entry and the index rows deleteAttributes
     * selects, in one batch.
     */
    @Override
    public void deleteMasterdataAttributes(Collection<MAFAttributeReference> attributes, MAFMasterdataKey masterdata) throws ZenlaroDataaccessException {
        try {
            BatchStatement batch = new BatchStatement();
            ByteBuffer value = masterdata.toBytes();
            deleteAttributes(batch, ATT_TYPE_MASTERDATA, masterdata.getSystemId(), attributes, value);
            execute(batch);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not delete attributes for masterdata entry " + masterdata, e);
        }
    }

    /**
     * Records that the device address belongs to the system ID; the value column is written as an
     * empty string, so the row's presence carries the information.
     */
    @Override
    public void addParticipantIndex(String deviceAddress, long systemID) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_INSERT_PART_INDEX);
            stmt.setLong("systemid", systemID);
            stmt.setString("deviceaddress", deviceAddress);
            stmt.setString("value", "");
            execute(stmt);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not add participant index for systemID " + systemID + " and device address " + deviceAddress, e);
        }
    }

    /**
     * Returns every system ID recorded for the address in result order, or an empty list when none
     * is recorded.
     */
    @Override
    public List<Long> getParticipantIndex(String deviceAddress) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_READ_PART_INDEX);
            stmt.setString("deviceaddress", deviceAddress);
            ResultSet res = execute(stmt);
            List<Long> ret = new ArrayList<>();
            for (Row row : res.all()) {
                ret.add(row.getLong("systemid"));
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not get participant index for device address " + deviceAddress, e);
        }
    }

    /**
     * The delete binds only the device address, so the rows for all of its system IDs are removed
     * together.
     */
    @Override
    public void deleteParticipantIndex(String deviceAddress) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_DELETE_PART_INDEX);
            stmt.setString("deviceaddress", deviceAddress);
            execute(stmt);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not delete participant index for device address " + deviceAddress, e);
        }
    }

    /**
     * Writes the entry for system ID, pool and key with the timestamp in its value column; writing
     * the same entry again replaces the timestamp that readMasterdataTimestamp returns.
     */
    @Override
    public void addMasterdataIndex(MAFMasterdataKey masterdata, long timestamp) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_INSERT_MD_INDEX);
            stmt.setLong("systemid", masterdata.getSystemId());
            stmt.setLong("poolid", masterdata.getPoolID());
            stmt.setString("key", masterdata.getKey());
            stmt.setLong("value", timestamp);
            execute(stmt);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not update masterdata index entry " + masterdata, e);
        }
    }

    /**
     * Lists the keys stored in one pool, each rebuilt from the bound system and pool IDs plus the
     * row's key column; an empty pool yields an empty list.
     */
    @Override
    public List<MAFMasterdataKey> readMasterdataIndex(long systemID, long poolID) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_READ_MD_INDEX);
            stmt.setLong("systemid", systemID);
            stmt.setLong("poolid", poolID);
            ResultSet res = execute(stmt);
            ArrayList<MAFMasterdataKey> ret = new ArrayList<>();
            Iterator<Row> iter = res.iterator();
            while (iter.hasNext()) {
                Row row = iter.next();
                ret.add(new MAFMasterdataKey(systemID, poolID, row.getString("key")));
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not read masterdata index for systemID " + systemID + " and pool " + poolID, e);
        }
    }

    /**
     * Returns the timestamp stored by addMasterdataIndex, or -1 when no entry exists, because
     * ResultSet.one() yields null on an empty result.
     */
    @Override
    public long readMasterdataTimestamp(MAFMasterdataKey masterdata) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_READ_MD_INDEX_ENTRY);
            stmt.setLong("systemid", masterdata.getSystemId());
            stmt.setLong("poolid", masterdata.getPoolID());
            stmt.setString("key", masterdata.getKey());
            ResultSet res = execute(stmt);
            Row ret = res.one();
            if (ret == null) {
                return -1;
            } else {
                return ret.getLong("value");
            }
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not read masterdata index entry.", e);
        }
    }

    @Override
    public void removeMasterdataIndex(MAFMasterdataKey masterdata) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_DELETE_MD_INDEX);
            stmt.setLong("systemid", masterdata.getSystemId());
            stmt.setLong("poolid", masterdata.getPoolID());
            stmt.setString("key", masterdata.getKey());
            execute(stmt);
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not remove masterdata index entry.", e);
        }
    }

    /**
     * Scans the whole attributes table, so its cost grows with the table rather than with the
     * participant's attributes. It keeps participant rows whose ref, decoded with the given
     * participant's system ID, equals the participant, and each result takes its system ID from
     * the row.
     */
    @Deprecated
    public List<MAFAttributeReference> getAttributesForParticipant(MAFParticipantKey participant) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_READ_ALL_ATT);
            ResultSet res = execute(stmt);
            List<MAFAttributeReference> ret = new ArrayList<>();
            for (Row row : res.all()) {
                int type = row.getInt("type");
                if (type != ATT_TYPE_PARTICIPANT)
                    continue;
                ByteBuffer refRow = row.getBytes("ref");
                MAFParticipantKey refBlob = MAFParticipantKey.fromByteBuffer(participant.getSystemId(), refRow);
                if (!refBlob.equals(participant))
                    continue;
                MAFAttributeReference attRef = MAFAttributeReference.deserialiseAttribute(row.getString("key"));
                attRef.setSystemID(row.getLong("systemid"));
                ret.add(attRef);
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attributes for participant " + participant, e);
        }
    }

    /**
     * Reads all rows under one path key: the root key when the search has no levels, else the key
     * for its whole path. Example: a search with 3 levels binds serialiseLevels(2), the key under
     * which insertAttributes wrote the rows that follow the third level.
     */
    private ResultSet getKeysForAttribute(long systemID, MAFAttributeSearch index, int type) {
        BoundStatement stmt = getAndBind(Q_READ_ATT_INDEX);
        int bucket = getBucket(systemID, index, type); // Bucket ID is the same for all ATT entries within tree
        stmt.setLong("systemid", systemID);
        stmt.setInt("type", type);
        stmt.setInt("bucket", bucket);
        stmt.setString("group", index.getGroup());
        if (index.getLevelCount() == 0) {
            stmt.setString("key", GROUP_INDEX);
        } else {
            stmt.setString("key", index.serialiseLevels(index.getLevelCount() - 1));
        }
        return execute(stmt);
    }

    /**
     * Queues, for each attribute, one attributes row and, if indexed, a root row plus one row per
     * level, all with the same ttl. Example: an indexed attribute with levels A, B, C adds five
     * statements: the attribute row, root GROUP_INDEX to A, path(0) to B and path(1) to C marked
     * INTERMEDIATE, and path(2) to the entity key with an empty value.
     */
    private void insertAttributes(BatchStatement batch, int attributeType, Long systemID, List<MAFAttributeReference> attributes, ByteBuffer value, int ttl) throws ZenlaroDataaccessException {
        for (MAFAttributeReference att : attributes) {
            BoundStatement stmtAtt = getAndBind(Q_INSERT_ATTRIBUTE);
            int bucket = getBucket(systemID, att, attributeType); // Bucket ID is the same for all ATT entries within tree
            // The attribute row is identified by entity ref and serialised attribute, the same
            // columns Q_DELETE_ATTRIBUTE uses, and carries no bucket.
            stmtAtt.setLong("systemid", systemID);
            stmtAtt.setInt("type", attributeType);
            stmtAtt.setString("group", att.getGroup());
            stmtAtt.setString("key", att.serialiseAttribute());
            stmtAtt.setBytes("ref", value);
            // Applied through USING TTL; in Cassandra a ttl of 0 writes rows that do not expire.
            stmtAtt.setInt("ttl", ttl);
            batch.add(stmtAtt);
            // Unindexed attributes can still be read back per entity through getAttributes, but no
            // tree search finds them.
            if (!att.isIndexed()) {
                // If this is not indexed, no entry needs to be put into the tree
                continue;
            }
            // Index entry
            BoundStatement stmtGroup = getAndBind(Q_INSERT_ATT_INDEX);
            stmtGroup.setLong("systemid", systemID);
            stmtGroup.setInt("type", attributeType);
            stmtGroup.setInt("bucket", bucket);
            stmtGroup.setString("group", att.getGroup());
            stmtGroup.setString("key", GROUP_INDEX);
            // The root row's ref is the first level's serialised text as bytes, which
            // getGroupIndex decodes back; every attribute sharing first level A writes this same
            // root row again.
            ByteBuffer bb = ByteBuffer.wrap(att.getLevel(0).serialise().getBytes());
            stmtGroup.setBytes("ref", bb);
            stmtGroup.setString("value", INTERMEDIATE);
            stmtGroup.setInt("ttl", ttl);
            batch.add(stmtGroup);
            // Now, each level of the attribute has to be inserted into the index
            for (int i = 0; i < att.getLevels().size(); i++) {
                // Each iteration links the path up to level i to what follows it: the next level,
                // or at the last level the encoded entity key.
                BoundStatement stmtIndex = getAndBind(Q_INSERT_ATT_INDEX);
                stmtIndex.setLong("systemid", systemID);
                stmtIndex.setInt("type", attributeType);
                stmtIndex.setInt("bucket", bucket);
                stmtIndex.setString("group", att.getGroup());
                //// Current entry is the key
                stmtIndex.setString("key", att.serialiseLevels(i));
                //// Next entry in level is value
                if (i == att.getLevels().size() - 1) {
                    // Corresponding element: The Serialised MAFKey (each level has one row per MAFKey)
                    stmtIndex.setBytes("ref", value);
                    // The empty value is what the search methods read as a leaf whose ref is an
                    // entity key.
                    stmtIndex.setString("value", "");
                } else {
                    MAFAttributeLevel nextLevel = att.getLevel(i + 1);
                    ByteBuffer bb1 = ByteBuffer.wrap(nextLevel.serialise().getBytes());
                    stmtIndex.setBytes("ref", bb1);
                    stmtIndex.setString("value", INTERMEDIATE);
                }
                stmtIndex.setInt("ttl", ttl);
                batch.add(stmtIndex);
            }
        }
    }

    /**
     * Queues, for each attribute, the deletion of its attributes row and of index rows, choosing
     * the path rows by reading how many rows sit under each path key. The reads run at once
     * through execute while the deletes take effect only when the caller runs the batch, so the
     * reads see the index as stored before this call, including rows this same call queues for an
     * earlier attribute in the collection.
     */
    private void deleteAttributes(BatchStatement batch, int attributeType, Long systemID, Collection<MAFAttributeReference> attributes, ByteBuffer value) throws ZenlaroDataaccessException {
        for (MAFAttributeReference att : attributes) {
            // Delete attribute first
            BoundStatement stmtAtt = getAndBind(Q_DELETE_ATTRIBUTE);
            // getBucket returns 0 here as everywhere, matching the bucket the rows were inserted
            // with.
            int bucket = getBucket(systemID, att, attributeType); // Bucket ID is the same for all ATT entries within tree
            stmtAtt.setLong("systemid", systemID);
            stmtAtt.setInt("type", attributeType);
            stmtAtt.setBytes("ref", value);
            stmtAtt.setString("key", att.serialiseAttribute());
            batch.add(stmtAtt);
            // Find the deepest level that still has other branches
            int start = att.getLevelCount();
            // Scanning from the leaf upwards, start becomes the first level whose key holds a
            // second row, and end the last level seen with a single row; start = levelCount with
            // end = 0 afterwards means no level had a second row.
            int end = 0;
            for (int i = att.getLevelCount() - 1; i >= 0; i--) {
                BoundStatement checkStmt = getAndBind(Q_READ_ATT_INDEX_LIMIT);
                checkStmt.setLong("systemid", systemID);
                checkStmt.setInt("type", attributeType);
                checkStmt.setInt("bucket", bucket);
                checkStmt.setString("group", att.getGroup());
                checkStmt.setString("key", att.serialiseLevels(i));
                ResultSet checkRes = execute(checkStmt);
                List<Row> rows = checkRes.all();
                // More than one row means this path key still leads to another level or entity, so
                // pruning stops at this level.
                if (rows.size() > 1) {
                    start = i;
                    break;
                }
                end = i;
            }
            // No level has other branches: clean up the whole path
            if (end == 0 && start == att.getLevelCount()) {
                // Example with levels A, B, C and a single row under every key: the loop leaves
                // start = 3 and end = 0, which become start = 0 and end = 2.
                end = att.getLevelCount() - 1;
                start = 0;
            }
            // Queues deletion of the link from the path up to level i to level i + 1, for i from
            // start to end - 1. Example: with levels A, B, C and a second row under path(1), start
            // = 1 and end = 2, so path(1) to C is removed; with a second row under path(2), start
            // = 2 and end = 0, so nothing is queued here.
            for (int i = start; i < end; i++) {
                BoundStatement stmtIndex = getAndBind(Q_DELETE_ATT_INDEX_REF);
                stmtIndex.setLong("systemid", systemID);
                stmtIndex.setInt("type", attributeType);
                stmtIndex.setInt("bucket", bucket);
                stmtIndex.setString("group", att.getGroup());
                MAFAttributeLevel nextLevel = att.getLevel(i + 1);
                ByteBuffer bb = ByteBuffer.wrap(nextLevel.serialise().getBytes());
                stmtIndex.setBytes("ref", bb);
                stmtIndex.setString("key", att.serialiseLevels(i));
                batch.add(stmtIndex);
            }
            // Only when start reached level 0 is the root row a candidate for removal.
            if (start == 0 && (att.getLevelCount() > 0)) {
                // Need to determine whether the attribute on its granular level (first element) is the only one in the tree
                BoundStatement checkStmt = getAndBind(Q_READ_ATT_INDEX_LIMIT);
                checkStmt.setLong("systemid", systemID);
                checkStmt.setInt("type", attributeType);
                checkStmt.setInt("bucket", bucket);
                checkStmt.setString("group", att.getGroup());
                checkStmt.setString("key", att.getLevel(0).serialise());
                ResultSet checkRes = execute(checkStmt);
                List<Row> rows = checkRes.all();
                // Exactly one row under the level 0 key means this attribute is the only one below
                // that first level, so the root link to it can go.
                if (rows.size() == 1) {
                    // Delete group entry as well
                    BoundStatement stmtIndex = getAndBind(Q_DELETE_ATT_INDEX_REF);
                    stmtIndex.setLong("systemid", systemID);
                    stmtIndex.setInt("type", attributeType);
                    stmtIndex.setInt("bucket", bucket);
                    stmtIndex.setString("group", att.getGroup());
                    ByteBuffer bb = ByteBuffer.wrap(att.getLevel(0).serialise().getBytes());
                    stmtIndex.setBytes("ref", bb);
                    stmtIndex.setString("key", GROUP_INDEX);
                    batch.add(stmtIndex);
                }
            }
            // Also delete entry that points to the MAFKey
            BoundStatement stmtGroup = getAndBind(Q_DELETE_ATT_INDEX_REF);
            // The leaf row under the full path that points at this entity is removed for every
            // attribute, whatever the branch checks found.
            stmtGroup.setLong("systemid", systemID);
            stmtGroup.setInt("type", attributeType);
            stmtGroup.setInt("bucket", bucket);
            stmtGroup.setString("group", att.getGroup());
            stmtGroup.setString("key", att.serialiseLevels(att.getLevelCount() - 1));
            stmtGroup.setBytes("ref", value);
            batch.add(stmtGroup);
        }
    }

    /**
     * Filters by group in memory: a null collection keeps every row, otherwise a row is kept only
     * if its group equals an entry, compared null-safely with StringUtils.equals, so an empty
     * collection keeps none. Each result gets the system ID passed in and the write time of its
     * group column as timestamp.
     */
    private List<MAFAttributeReference> getAttributes(long systemID, int type, ByteBuffer ref, Collection<String> groups) {
        BoundStatement stmt = getAndBind(Q_READ_ATTRIBUTE);
        stmt.setLong("systemid", systemID);
        stmt.setInt("type", type);
        stmt.setBytes("ref", ref);
        ResultSet res = execute(stmt);
        List<MAFAttributeReference> ret = new ArrayList<>();
        for (Row row : res.all()) {
            String rowGroup = row.getString("group");
            boolean include = (groups == null);
            if (groups != null) {
                for (String group : groups) {
                    if (StringUtils.equals(group, rowGroup)) {
                        include = true;
                        break;
                    }
                }
            }
            if (include) {
                MAFAttributeReference attRef = MAFAttributeReference.deserialiseAttribute(row.getString("key"));
                attRef.setSystemID(systemID);
                attRef.setTimestamp(row.getLong("writetime"));
                ret.add(attRef);
            }
        }
        return ret;
    }

    /**
     * The IN list takes one element per ref, so this statement is built per call with the values
     * inline instead of being fetched by id; rows are grouped by ref and filtered by group exactly
     * as in getAttributes.
     */
    private Map<ByteBuffer, List<MAFAttributeReference>> getAttributesForList(long systemID, int type, Object[] refs, Collection<String> groups) {
        Statement stmt = QueryBuilder.select()
                .column("systemid")
                .column("type")
                .column("ref")
                .column("key")
                .column("group")
                .writeTime("group").as("writetime")
                .from("attributes")
                .where(QueryBuilder.eq("systemid", systemID))
                .and(QueryBuilder.eq("type", type))
                .and(QueryBuilder.in("ref", refs));
        ResultSet res = execute(stmt);
        // ByteBuffer compares by its remaining bytes, so rows with equal ref bytes land in the
        // same list.
        Map<ByteBuffer, List<MAFAttributeReference>> ret = new TreeMap<>();
        for (Row row : res.all()) {
            String rowGroup = row.getString("group");
            boolean include = (groups == null);
            if (groups != null) {
                for (String group : groups) {
                    if (StringUtils.equals(group, rowGroup)) {
                        include = true;
                        break;
                    }
                }
            }
            if (include) {
                MAFAttributeReference attRef = MAFAttributeReference.deserialiseAttribute(row.getString("key"));
                attRef.setSystemID(systemID);
                attRef.setTimestamp(row.getLong("writetime"));
                ByteBuffer key = row.getBytes("ref");
                if (ret.get(key) == null) {
                    ret.put(key, new ArrayList<MAFAttributeReference>());
                }
                ret.get(key).add(attRef);
            }
        }
        return ret;
    }

    /**
     * Every row under the root key is decoded as a first level; no ref here is read as an entity
     * key.
     */
    private AttributeQueryResult getGroupIndex(ResultSet res, AttributeQueryResult ret) {
        for (Row row : res.all()) {
            ByteBuffer ref = row.getBytes("ref");
            byte[] bytes = new byte[ref.remaining()];
            ref.get(bytes);
            ret.getNextLevels().add(MAFAttributeLevel.deserialise(new String(bytes)));
        }
        return ret;
    }

    /**
     * Returns 0 for every input, so all index rows sit in bucket 0, and inserts, deletes and
     * searches bind that same value.
     */
    private int getBucket(long systemID, MAFAttributeSearch idx, int attributeType) {
        return 0;
    }

    /**
     * Scans the whole attributes table and turns each row into a test reference, decoding the ref
     * by the row's type column; a type outside the three constants leaves every ref unset but
     * still adds the row.
     */
    @Deprecated
    public List<MAFAttributeTestReference> getAllAttributesForTests() throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_READ_ALL_ATT);
            ResultSet res = execute(stmt);
            List<MAFAttributeTestReference> ret = new ArrayList<>();
            for (Row row : res.all()) {
                MAFAttributeTestReference attRef = new MAFAttributeTestReference(MAFAttributeReference.deserialiseAttribute(row.getString("key")));
                attRef.setSystemID(row.getLong("systemid"));
                int type = row.getInt("type");
                ByteBuffer ref = row.getBytes("ref");
                switch (type) {
                    case ATT_TYPE_MOVELET:
                        MAFMoveletKey key = MAFMoveletKey.fromByteBuffer(ref);
                        attRef.setMoveletRef(key);
                        break;
                    case ATT_TYPE_PARTICIPANT:
                        MAFParticipantKey key2 = MAFParticipantKey.fromByteBuffer(row.getLong("systemid"), ref);
                        attRef.setParticipantRef(key2);
                        break;
                    case ATT_TYPE_MASTERDATA:
                        MAFMasterdataKey key3 = MAFMasterdataKey.fromByteBuffer(row.getLong("systemid"), ref);
                        attRef.setMasterdataRef(key3);
                        break;
                }
                ret.add(attRef);
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attributes", e);
        }
    }

    /**
     * Scans the whole index table and turns each row into a MAFAttributeIndex: INTERMEDIATE rows
     * set the next level from the ref text, and other rows decode the ref as an entity key chosen
     * by type.
     */
    @Deprecated
    public List<MAFAttributeIndex> getAllAttributeIndexesForTests() throws ZenlaroDataaccessException {
        List<MAFAttributeIndex> result = new ArrayList<>();
        try {
            BoundStatement stmt = getAndBind(Q_READ_ALL_ATT_INDEX);
            ResultSet res = execute(stmt);
            for (Row row : res.all()) {
                long systemID = row.getLong("systemid");
                int type = row.getInt("type");
                String group = row.getString("group");
                MAFAttributeIndex index = new MAFAttributeIndex(systemID, type, group);
                String rowKey = row.getString("key");
                String val = row.getString("value");
                ByteBuffer ref = row.getBytes("ref");
                // Root rows keyed GROUP_INDEX keep an empty path; other keys are split at ':' into
                // levels, so a key with two colon-separated parts yields a path of two levels.
                if (!rowKey.equals(GROUP_INDEX)) {
                    // Not a group-only index entry
                    if (rowKey.contains(":")) {
                        String[] encodedLevels = rowKey.split(":");
                        for (String encodedLevel : encodedLevels) {
                            index.getPath().add(MAFAttributeLevel.deserialise(encodedLevel));
                        }
                    } else {
                        index.getPath().add(MAFAttributeLevel.deserialise(rowKey));
                    }
                }
                if (INTERMEDIATE.equals(val)) {
                    byte[] bytes = new byte[ref.remaining()];
                    ref.get(bytes);
                    index.setNextLevel(MAFAttributeLevel.deserialise(new String(bytes)));
                } else {
                    switch (type) {
                        case ATT_TYPE_MOVELET:
                            MAFMoveletKey key = MAFMoveletKey.fromByteBuffer(ref);
                            index.setMafKey(key);
                            break;
                        case ATT_TYPE_PARTICIPANT:
                            MAFParticipantKey key2 = MAFParticipantKey.fromByteBuffer(systemID, ref);
                            index.setMafKey(key2);
                            break;
                        case ATT_TYPE_MASTERDATA:
                            MAFMasterdataKey key3 = MAFMasterdataKey.fromByteBuffer(systemID, ref);
                            index.setMafKey(key3);
                            break;
                    }
                }
                result.add(index);
            }
            return result;
        } catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load attribute indexes", e);
        }
    }

    /**
     * Prepares each statement once and stores it under its id; the bind marker names here are the
     * names the methods bind by, so both sides must change together.
     */
    private void registerQueries() {
        BuiltStatement stmt = QueryBuilder.select().from("attributes_index")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("type", QueryBuilder.bindMarker("type")))
                .and(QueryBuilder.eq("bucket", QueryBuilder.bindMarker("bucket")))
                .and(QueryBuilder.eq("group", QueryBuilder.bindMarker("group")))
                .and(QueryBuilder.eq("key", QueryBuilder.bindMarker("key")));
        registerStatement(Q_READ_ATT_INDEX, stmt);
        // Same filter as Q_READ_ATT_INDEX with a two-row limit, which is all the branch checks in
        // deleteAttributes need to tell one row from several.
        BuiltStatement stmt1 = QueryBuilder.select().from("attributes_index")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("type", QueryBuilder.bindMarker("type")))
                .and(QueryBuilder.eq("bucket", QueryBuilder.bindMarker("bucket")))
                .and(QueryBuilder.eq("group", QueryBuilder.bindMarker("group")))
                .and(QueryBuilder.eq("key", QueryBuilder.bindMarker("key")))
                .limit(2);
        registerStatement(Q_READ_ATT_INDEX_LIMIT, stmt1);
        // The write time of the group column, aliased as writetime, becomes each attribute's
        // timestamp; getAttributesForList repeats this column list.
        BuiltStatement stmt2 = QueryBuilder.select()
                .column("systemid")
                .column("type")
                .column("ref")
                .column("key")
                .column("group")
                .writeTime("group").as("writetime")
                .from("attributes")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("type", QueryBuilder.bindMarker("type")))
                .and(QueryBuilder.eq("ref", QueryBuilder.bindMarker("ref")));
        registerStatement(Q_READ_ATTRIBUTE, stmt2);
        BuiltStatement stmt3 = QueryBuilder.select().from("attributes");
        registerStatement(Q_READ_ALL_ATT, stmt3);
        BuiltStatement stmt4 = QueryBuilder.select().from("attributes_index");
        registerStatement(Q_READ_ALL_ATT_INDEX, stmt4);

        // The ttl is bound per execution, so each index and attribute row carries the ttl of the
        // update that wrote it.
        BuiltStatement stmt5 = QueryBuilder.insertInto("attributes_index")
                .value("systemid", QueryBuilder.bindMarker("systemid"))
                .value("type", QueryBuilder.bindMarker("type"))
                .value("bucket", QueryBuilder.bindMarker("bucket"))
                .value("group", QueryBuilder.bindMarker("group"))
                .value("key", QueryBuilder.bindMarker("key"))
                .value("ref", QueryBuilder.bindMarker("ref"))
                .value("value", QueryBuilder.bindMarker("value"))
                .using(QueryBuilder.ttl(QueryBuilder.bindMarker("ttl")));
        registerStatement(Q_INSERT_ATT_INDEX, stmt5);
        BuiltStatement stmt6 = QueryBuilder.insertInto("attributes")
                .value("systemid", QueryBuilder.bindMarker("systemid"))
                .value("type", QueryBuilder.bindMarker("type"))
                .value("ref", QueryBuilder.bindMarker("ref"))
                .value("key", QueryBuilder.bindMarker("key"))
                .value("group", QueryBuilder.bindMarker("group"))
                .using(QueryBuilder.ttl(QueryBuilder.bindMarker("ttl")));
        registerStatement(Q_INSERT_ATTRIBUTE, stmt6);

        // Binding both key and ref removes one link; the next statement, without ref, removes
        // every row under a key.
        BuiltStatement stmt7 = QueryBuilder.delete().from("attributes_index")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("type", QueryBuilder.bindMarker("type")))
                .and(QueryBuilder.eq("bucket", QueryBuilder.bindMarker("bucket")))
                .and(QueryBuilder.eq("group", QueryBuilder.bindMarker("group")))
                .and(QueryBuilder.eq("key", QueryBuilder.bindMarker("key")))
                .and(QueryBuilder.eq("ref", QueryBuilder.bindMarker("ref")));
        registerStatement(Q_DELETE_ATT_INDEX_REF, stmt7);
        BuiltStatement stmt8 = QueryBuilder.delete().from("attributes_index")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("type", QueryBuilder.bindMarker("type")))
                .and(QueryBuilder.eq("bucket", QueryBuilder.bindMarker("bucket")))
                .and(QueryBuilder.eq("group", QueryBuilder.bindMarker("group")))
                .and(QueryBuilder.eq("key", QueryBuilder.bindMarker("key")));
        registerStatement(Q_DELETE_ATT_INDEX, stmt8);
        // Removes one attribute of one entity; the next statement, without key, removes all
        // attribute rows of an entity.
        BuiltStatement stmt9 = QueryBuilder.delete().from("attributes")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("type", QueryBuilder.bindMarker("type")))
                .and(QueryBuilder.eq("ref", QueryBuilder.bindMarker("ref")))
                .and(QueryBuilder.eq("key", QueryBuilder.bindMarker("key")));
        registerStatement(Q_DELETE_ATTRIBUTE, stmt9);
        BuiltStatement stmt10 = QueryBuilder.delete().from("attributes")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("type", QueryBuilder.bindMarker("type")))
                .and(QueryBuilder.eq("ref", QueryBuilder.bindMarker("ref")));
        registerStatement(Q_DELETE_ALL_ATT, stmt10);

        // The participant index is read and deleted by device address alone, so all system IDs of
        // a device are reached through that one address.
        BuiltStatement stmt11 = QueryBuilder.insertInto("participant_systemid")
                .value("deviceaddress", QueryBuilder.bindMarker("deviceaddress"))
                .value("systemid", QueryBuilder.bindMarker("systemid"))
                .value("value", QueryBuilder.bindMarker("value"));
        registerStatement(Q_INSERT_PART_INDEX, stmt11);
        BuiltStatement stmt12 = QueryBuilder.select().from("participant_systemid")
                .where(QueryBuilder.eq("deviceaddress", QueryBuilder.bindMarker("deviceaddress")));
        registerStatement(Q_READ_PART_INDEX, stmt12);
        BuiltStatement stmt13 = QueryBuilder.delete().from("participant_systemid")
                .where(QueryBuilder.eq("deviceaddress", QueryBuilder.bindMarker("deviceaddress")));
        registerStatement(Q_DELETE_PART_INDEX, stmt13);

        // The pool index is read per pool or per single key, and its value column holds the
        // timestamp from addMasterdataIndex.
        BuiltStatement stmt14 = QueryBuilder.insertInto("masterdata_pool_index")
                .value("systemid", QueryBuilder.bindMarker("systemid"))
                .value("poolid", QueryBuilder.bindMarker("poolid"))
                .value("key", QueryBuilder.bindMarker("key"))
                .value("value", QueryBuilder.bindMarker("value"));
        registerStatement(Q_INSERT_MD_INDEX, stmt14);
        BuiltStatement stmt15 = QueryBuilder.select().from("masterdata_pool_index")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("poolid", QueryBuilder.bindMarker("poolid")));
        registerStatement(Q_READ_MD_INDEX, stmt15);
        BuiltStatement stmt16 = QueryBuilder.select().from("masterdata_pool_index")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("poolid", QueryBuilder.bindMarker("poolid")))
                .and(QueryBuilder.eq("key", QueryBuilder.bindMarker("key")));
        registerStatement(Q_READ_MD_INDEX_ENTRY, stmt16);
        BuiltStatement stmt17 = QueryBuilder.delete().from("masterdata_pool_index")
                .where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
                .and(QueryBuilder.eq("poolid", QueryBuilder.bindMarker("poolid")))
                .and(QueryBuilder.eq("key", QueryBuilder.bindMarker("key")));
        registerStatement(Q_DELETE_MD_INDEX, stmt17);
    }

}
