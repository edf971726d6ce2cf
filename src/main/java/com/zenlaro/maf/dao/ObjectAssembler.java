/*
 * Converts Cassandra driver rows into MAF business objects for scripts, index entries, data
 * entries, counters and file metadata, and converts attribute maps into byte buffers for writing.
 * Each single-row assembler returns null for a null row. Each list assembler except
 * assembleGenericScripts calls its single-row assembler once per row. Serialized columns are
 * decoded with ByteConverter.toObject, and toByteMap encodes attribute values with
 * ByteConverter.toBytes.
 */
package com.zenlaro.maf.dao;

import static com.zenlaro.maf.dao.TableNameConstants.*;

import com.datastax.driver.core.Row;
import com.movilitas.serverutils.util.ByteUtils;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableLong;

/**
 * Package-private with only static methods, so it serves as a row-mapping helper for code in the
 * same package.
 */
class ObjectAssembler {


    /**
     * The identity fields go through the constructor, and description and script are set
     * afterwards. The trigger column holds an int that ScriptTrigger.getEnum turns back into the
     * enum.
     */
    static final MAFEventScriptBO assembleScript(Row row)
    {
        if (row == null) return null;
        MAFEventScriptBO mafScript = new MAFEventScriptBO(
                row.getUUID(C_ID),
                row.getLong(C_SYSTEMID),
                ScriptTrigger.getEnum(row.getInt(C_TRIGGER)),
                row.getString(C_APPSPACE),
                row.getString(C_MOVKEY),
                row.getString(C_MOVKEYEXT),
                row.getString(C_DEVADDR)
    );
        mafScript.setDescription(row.getString(C_DESCRIPTION));
        mafScript.setScript(row.getString(C_SCRIPT));
        return mafScript;
    }

    /**
     * Requires a non-null iterator; an exhausted iterator yields an empty list.
     */
    static final List<MAFEventScriptBO> assembleScripts(Iterator<Row> iter)
    {
        List<MAFEventScriptBO> ret = new ArrayList<>();
        while (iter.hasNext())
        {
            ret.add(assembleScript(iter.next()));
        }
        return ret;
    }

    static final MAFGenericScriptBO assembleGenericScript(Row row)
    {
        if (row == null) return null;
        MAFGenericScriptBO script = new MAFGenericScriptBO();
        script.setID(row.getUUID(C_ID));
        script.setDescription(row.getString(C_DESCRIPTION));
        script.setName(row.getString(C_NAME));
        script.setSystemID(row.getLong(C_SYSTEMID));
        script.setScript(row.getString(C_SCRIPT));
        return script;
    }

    /**
     * Builds each object inline with the same field mapping as assembleGenericScript. A null
     * iterator returns null rather than an empty list, so callers see both null and empty results.
     */
    static final List<MAFGenericScriptBO> assembleGenericScripts(Iterator<Row> iter)
    {
        if (iter == null) return null;
        List<MAFGenericScriptBO> ret = new ArrayList<>();
        while (iter.hasNext())
        {
            Row row = iter.next();
            MAFGenericScriptBO script = new MAFGenericScriptBO();
            script.setID(row.getUUID(C_ID));
            script.setDescription(row.getString(C_DESCRIPTION));
            script.setName(row.getString(C_NAME));
            script.setSystemID(row.getLong(C_SYSTEMID));
            script.setScript(row.getString(C_SCRIPT));
            ret.add(script);
        }
        return ret;
    }

    /**
     * A filter field constrains the match only when it is set. appSpace counts when it is
     * non-null, so an empty appSpace still requires an empty column. The device address and the
     * two movelet key fields count only when they are not blank. For example, a filter with
     * appSpace "" and moveletKey " " matches only rows whose appspace is empty, whatever their
     * movelet key. A null filter matches every row.
     */
    static final boolean rowMatchesFilter(Row row, MAFEventScriptBO filter)
    {
        if (filter == null) return true;

        if (filter.getAppSpace() != null) {
            if (!filter.getAppSpace().equals(row.getString(C_APPSPACE))) return false;
        }
        if (StringUtils.isNotBlank(filter.getDeviceAddress())) {
            if (!filter.getDeviceAddress().equals(row.getString(C_DEVADDR)))
                return false;
        }
        if (StringUtils.isNotBlank(filter.getMoveletKey())) {
            if (!filter.getMoveletKey().equals(row.getString(C_MOVKEY)))
                return false;
        }
        if (StringUtils.isNotBlank(filter.getMoveletKeyExtension())) {
            if (!filter.getMoveletKeyExtension().equals(row.getString(C_MOVKEYEXT)))
                return false;
        }
        if (filter.getTrigger() != null) {

            // The row's int trigger is converted with ScriptTrigger.getEnum before the comparison,
            // so the filter's enum is compared with an enum, not with the raw number.
            if (!filter.getTrigger().equals(ScriptTrigger.getEnum(row.getInt(C_TRIGGER))))
                return false;
        }
        return true;
    }

    /**
     * Filtering happens in memory, so every row of the query result is still read from the
     * iterator. Rows that fail rowMatchesFilter are skipped.
     */
    static final List<MAFEventScriptBO> assembleScripts(Iterator<Row> iter, MAFEventScriptBO filter)
    {
        List<MAFEventScriptBO> ret = new ArrayList<>();
        while (iter.hasNext())
        {
            Row row = iter.next();
            if (!rowMatchesFilter(row, filter)) continue;
            ret.add(assembleScript(row));
        }
        return ret;
    }

    static final MAFLibraryScriptBO assembleLibraryScript(Row row)
    {
        if (row == null) return null;
        MAFLibraryScriptBO ret = new MAFLibraryScriptBO(row.getString(C_NAME), row.getBool(C_PUBLIC));
        ret.setDescription(row.getString(C_DESCRIPTION));
        ret.setScript(row.getString(C_SCRIPT));
        ret.setSystemID(row.getLong(C_SYSTEMID));
        return ret;
    }

    static final List<MAFLibraryScriptBO> assembleLibraryScripts(Iterator<Row> iter)
    {
        List<MAFLibraryScriptBO> ret = new ArrayList<>();
        while (iter.hasNext())
        {
            ret.add(assembleLibraryScript(iter.next()));
        }
        return ret;
    }

    /**
     * The bucket size is not read from the row; the caller supplies it, and it is copied onto
     * every entry. The key column is read as a long here, while the unique-series and discrete
     * assemblers read the same column as a UUID and as a String.
     */
    static final MAFTimeseriesIndexEntryBO assembleTimeseriesIndexEntry(Row row, long bucketSize)
    {
        if (row == null) return null;
        MAFTimeseriesIndexEntryBO entry = new MAFTimeseriesIndexEntryBO();
        entry.setKey(row.getLong(C_KEY));
        entry.setBucketSize(bucketSize);
        updateIndexEntry(entry, row);

        return entry;
    }

    static final MAFUniqueSeriesIndexEntryBO assembleUniqueSeriesIndexEntry(Row row)
    {
        if (row == null) return null;
        MAFUniqueSeriesIndexEntryBO entry = new MAFUniqueSeriesIndexEntryBO();
        entry.setKey(row.getUUID(C_KEY));
        updateIndexEntry(entry, row);

        return entry;
    }

    static final List<MAFTimeseriesIndexEntryBO> assembleTimeseriesIndex(Iterator<Row> iter, long bucketSize)
    {
        List<MAFTimeseriesIndexEntryBO> ret = new ArrayList<>();
        while (iter.hasNext())
        {
            ret.add(assembleTimeseriesIndexEntry(iter.next(), bucketSize));
        }
        return ret;
    }

    static final List<MAFUniqueSeriesIndexEntryBO> assembleUniqueSeriesIndex(Iterator<Row> iter)
    {
        List<MAFUniqueSeriesIndexEntryBO> ret = new ArrayList<>();
        while (iter.hasNext())
        {
            ret.add(assembleUniqueSeriesIndexEntry(iter.next()));
        }
        return ret;
    }

    static final MAFDiscreteIndexEntryBO assembleDiscreteIndexEntry(Row row)
    {
        if (row == null) return null;
        MAFDiscreteIndexEntryBO entry = new MAFDiscreteIndexEntryBO();
        entry.setKey(row.getString(C_KEY));
        updateIndexEntry(entry, row);
        return entry;
    }

    /**
     * Shared by the three index-entry assemblers after each one has set its own typed key.
     */
    private static final void updateIndexEntry(MAFIndexEntryBO entry, Row row)
    {
        // The partition column holds an encoded key that PartitionKey.decomposePartitionKey turns
        // back into the entry's partition.
        entry.setPartition(PartitionKey.decomposePartitionKey(row.getBytes(C_PARTITION)));
        entry.setSystemID(row.getLong(C_SYSTEMID));
        // the value column holds a serialized [ref, value] pair
        byte[] val = ByteUtils.byteBufferToArrayNotNull(row.getBytes(C_VALUE));
        // The decoded object must be an Object array with at least two elements, and its first
        // element must be a byte array. Any other shape fails with ClassCastException or
        // ArrayIndexOutOfBoundsException.
        Object[] valRef = (Object[])ByteConverter.toObject(val);
        entry.setRef((byte[])valRef[0]);
        entry.setValue(valRef[1]);
    }

    static final List<MAFDiscreteIndexEntryBO> assembleDiscreteIndex(Iterator<Row> iter)
    {
        List<MAFDiscreteIndexEntryBO> ret = new ArrayList<>();

        while (iter.hasNext())
        {
            ret.add(assembleDiscreteIndexEntry(iter.next()));
        }
        return ret;
    }

    /**
     * The id column is a blob copied into a byte array, unlike the UUID ids used for scripts and
     * files.
     */
    static final MAFDataEntryBO assembleDataEntry(Row row)
    {
        if (row == null) return null;
        MAFDataEntryBO ret = new MAFDataEntryBO();
        ret.setID(ByteUtils.byteBufferToArrayNotNull(row.getBytes(C_ID)));
        ret.setSystemID(row.getLong(C_SYSTEMID));
        Map<String, ByteBuffer> attributes = row.getMap(C_ATTRIBUTES, String.class, ByteBuffer.class);

        // A null attribute map leaves the entry's attributes unset rather than setting an empty
        // map.
        if (attributes != null)
        {
            // The TreeMap keeps attribute names sorted, the same ordering toByteMap uses.
            Map<String, Object> map = new TreeMap<>();

            for (String key : attributes.keySet())
            {
                // The array is sized from remaining() before get copies the bytes. get advances
                // that buffer's position to its limit, so a second read of the same map entry
                // would find nothing left.
                byte[] bytes = new byte[attributes.get(key).remaining()];
                attributes.get(key).get(bytes);
                map.put(key, ByteConverter.toObject(bytes));
            }
            ret.setAttributes(map);
        }
        return ret;
    }

    static final List<MAFDataEntryBO> assembleDataEntries(Iterator<Row> iter)
    {
        List<MAFDataEntryBO> ret = new ArrayList<>();

        while (iter.hasNext())
        {
            ret.add(assembleDataEntry(iter.next()));
        }
        return ret;
    }

    /**
     * Here the value column is read as a long, whereas index entries store a serialized pair in
     * the column of the same name.
     */
    static final MAFCounterBO assembleCounter(Row row) {
        if (row == null) return null;

        MAFCounterBO ret = new MAFCounterBO();
        ret.setSystemID(row.getLong(C_SYSTEMID));
        ret.setPartition(PartitionKey.decomposePartitionKey(row.getBytes(C_PARTITION)));
        ret.setKey(row.getString(C_KEY));
        ret.setValue(row.getLong(C_VALUE));
        return ret;
    }

    static final List<MAFCounterBO> assembleCounters(Iterator<Row> iter) {
        List<MAFCounterBO> counters = new ArrayList<>();
        while (iter.hasNext()) {
            counters.add(assembleCounter(iter.next()));
        }
        return counters;
    }

    /**
     * Size and chunk count are both read as ints, and the system ID is set only through the
     * constructor.
     */
    static final MAFFileMeta assembleFileMeta(Row row) {
        if (row == null) return null;

        MAFFileMeta meta = new MAFFileMeta(row.getLong(C_SYSTEMID));
        meta.setChunkCount(row.getInt(C_CHUNK_COUNT));
        meta.setContentType(row.getString(C_CONTENT_TYPE));
        meta.setFileID(row.getUUID(C_ID));
        meta.setFileName(row.getString(C_NAME));
        meta.setSize(row.getInt(C_SIZE));
        return meta;
    }

    /**
     * Adds each encoded value's byte length to the caller's volume, so volume ends at its previous
     * value plus the total encoded size. For example, values encoding to 10 and 5 bytes raise a
     * volume of 0 to 15. Both map and volume must be non-null.
     */
    static final Map<String, ByteBuffer> toByteMap(Map<String, Object> map, MutableLong volume)
    {
        Map<String, ByteBuffer> ret = new TreeMap<>();

        for (String key : map.keySet())
        {
            byte[] bytes = ByteConverter.toBytes(map.get(key));
            volume.add(bytes.length);
            ret.put(key, ByteBuffer.wrap(bytes));
        }
        return ret;
    }
}
