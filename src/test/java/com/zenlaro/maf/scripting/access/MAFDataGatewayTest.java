/*
 * Drives the data access manager from scripts and checks what was stored, either inside the script
 * or afterwards through the MAFDataManager bean for system 100. Values that a later Java check
 * needs, such as entry IDs, file IDs and the serialized partition, leave the script through the
 * result map. The tests cover entries, discrete, timeseries and unique series indexes, counters,
 * batches, files, expiry and reads of other systems.
 */
package com.zenlaro.maf.scripting.access;

import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static com.zenlaro.maf.MAFTestServer.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.spring3utils.util.PartitionKey;

/**
 * The data gateway as scripts use it: mafContext.getDataAccessManager().
 */
public class MAFDataGatewayTest {

	/**
	 * Script prefix that binds dm and sys and a partition key with a random second part, so each
	 * test starts from an empty partition.
	 */
	private static final String PARTITION = "def dm = mafContext.getDataAccessManager(); def sys = mafContext.getSystemID()\n"
			+ "def p = new com.zenlaro.spring3utils.util.PartitionKey('test', UUID.randomUUID().toString())\n";

	@Test
	public void scriptStoresEntriesIndexesCountersBatchesAndFiles() throws Exception {
		// Saving the same counter twice with value 2 gives 4 later, so a save adds to the stored
		// value. saveDataEntry sets the order's ID before the index entry refers to it. The entry
		// called old is saved and deleted so that its ID can be shown to load as null.
		Map<String, Object> result = scriptResult(PARTITION + """
				def order = new MAFDataEntryBO(); order.setSystemID(sys); order.setAttributes([customer: 'Kim', total: 12L, items: ['a', 'b']])
				dm.saveDataEntry(order, 0)
				def byName = new MAFDiscreteIndexEntryBO(); byName.setSystemID(sys); byName.setPartition(p); byName.setKey('Kim'); byName.setRef(order.getID())
				dm.addDiscreteIndex(byName, 0)
				def counter = new MAFCounterBO(); counter.setSystemID(sys); counter.setPartition(p); counter.setKey('orders'); counter.setValue(2L)
				dm.saveCounter(counter); dm.saveCounter(counter)
				def batch = (1..2).collect { def e = new MAFDataEntryBO(); e.setSystemID(sys); e.setAttributes([n: it]); e }
				dm.batchSave(batch, [], [], [], 0)
				def old = new MAFDataEntryBO(); old.setSystemID(sys); dm.saveDataEntry(old, 0); dm.deleteDataEntry(sys, old.getID())
				result.partition = p.toBytes(); result.batch = batch.collect { it.getID() }; result.deleted = old.getID()
				result.file = dm.saveFile(sys, new MAFFile('text/plain', 'order.txt', '12 EUR'.getBytes()), 0).getFileID()
				""");
		MAFDataManager data = bean(MAFDataManager.class);
		// The script returned the partition as bytes, and decomposing them rebuilds the same key
		// on the Java side.
		PartitionKey partition = PartitionKey.decomposePartitionKey(ByteBuffer.wrap((byte[]) result.get("partition")));
		// The index entry under Kim holds the order's ID, and loadReferencedEntry follows that
		// reference.
		Map<String, Object> order = data.loadReferencedEntry(data.loadDiscreteIndexEntry(100, partition, "Kim")).getAttributes();
		assertEquals("Kim", order.get("customer"));
		// The total stays a Long and the items stay a list, so attribute types survive storage.
		assertEquals(12L, order.get("total"));
		assertEquals(Arrays.asList("a", "b"), order.get("items"));
		assertEquals(4L, data.loadCounter(100, partition, "orders").getValue().longValue());
		List<?> batch = (List<?>) result.get("batch");
		// The second batch entry was built with n = 2.
		assertEquals(2, data.loadEntry(100, (byte[]) batch.get(1)).getAttributes().get("n"));
		assertNull(data.loadEntry(100, (byte[]) result.get("deleted")));
		MAFFile file = data.loadFile(100, (UUID) result.get("file"));
		assertEquals("order.txt", file.getFilename());
		assertEquals("12 EUR", StandardCharsets.UTF_8.decode(file.getData()).toString());
	}

	@Test
	public void discreteIndexIsReadByRangeLimitPageKeysAndEnds() throws Exception {
		// Keys a to e each hold their uppercase letter as value. Ranges include both ends: b to d
		// gives bcd, and false reverses the order to dcb. A start key with a count takes that many
		// entries in the given direction, so b,2 gives bc and d,2 descending gives dc. A start key
		// alone reads to the end, so c gives cde ascending and cba descending. Listing e, a and x
		// returns only the two keys that exist, in key order.
		Map<String, Object> result = scriptResult(PARTITION + """
				['a', 'b', 'c', 'd', 'e'].each { def d = new MAFDiscreteIndexEntryBO(); d.setSystemID(sys); d.setPartition(p); d.setKey(it); d.setValue(it.toUpperCase()); dm.addDiscreteIndex(d, 0) }
				def keys = { it.collect { e -> e.getKey() }.join() }
				result.one = dm.loadDiscreteIndexEntry(sys, p, 'c').getValue()
				result.range = keys(dm.loadDiscreteIndexRange(sys, p, 'b', 'd')) + keys(dm.loadDiscreteIndexRange(sys, p, 'b', 'd', false))
				result.limit = keys(dm.loadDiscreteIndexRange(sys, p, 'b', 2, true)) + keys(dm.loadDiscreteIndexRange(sys, p, 'd', 2, false))
				result.offset = keys(dm.loadDiscreteIndexRange(sys, p, 'c', true)) + keys(dm.loadDiscreteIndexRange(sys, p, 'c', false))
				result.listed = keys(dm.loadDiscreteIndexEntries(sys, p, ['e', 'a', 'x']))
				result.ends = dm.loadFirstDiscreteIndexEntry(sys, p).getKey() + dm.loadLastDiscreteIndexEntry(sys, p).getKey()
				result.count = dm.loadDiscreteIndex(sys, p, true).getTotalResults()
				def page = dm.loadDiscreteIndexRange(sys, p, 'a', 'e', null, 2)
				def next = dm.loadDiscreteIndexRange(sys, p, 'a', 'e', page.getPagingState(), 2)
				result.pages = keys((1..page.getFetchedResults()).collect { page.next() }) + '|' + keys((1..next.getFetchedResults()).collect { next.next() })
				dm.deleteDiscreteIndexEntry(sys, p, 'c')
				result.all = keys(dm.loadDiscreteIndex(sys, p))
				""");
		assertEquals("C", result.get("one"));
		assertEquals("bcddcb", result.get("range"));
		assertEquals("bcdc", result.get("limit"));
		assertEquals("cdecba", result.get("offset"));
		assertEquals("ae", result.get("listed"));
		assertEquals("ae", result.get("ends"));
		assertEquals(5L, result.get("count"));
		// With a limit of 2, the paging state of the first page continues after b.
		assertEquals("ab|cd", result.get("pages"));
		assertEquals("abde", result.get("all"));
	}

	@Test
	public void seriesIndexesSpanBucketsAndLoadedEntriesKeepTheirBucketSize() throws Exception {
		// The four timeseries keys share a bucket size of 3600, but 50000000 lies in a different
		// bucket than the other three. The 2 ms sleep keeps the generated unique keys in creation
		// order. ids maps each loaded key to its position in unique, so 012 means the three p
		// entries ascending. Entry 3 is in partition q and appears only when both partitions are
		// queried together. After entry 1 is deleted, p holds 0 and 2, while q's entry still
		// loads.
		Map<String, Object> result = scriptResult(PARTITION + """
				[1000L, 2000L, 3000L, 50000000L].each { def t = new MAFTimeseriesIndexEntryBO(); t.setSystemID(sys); t.setPartition(p); t.setKey(it); t.setValue(it); t.setBucketSize(3600); dm.addTimeseriesIndex(t, 0) }
				def keys = { it.collect { e -> e.getKey() }.join(',') }
				result.range = keys(dm.loadTimeseriesIndex(sys, p, 3600, 1500L, 60000000L))
				result.limit = keys(dm.loadTimeseriesIndex(sys, p, 3600, 0L, 2, true)) + '|' + keys(dm.loadTimeseriesIndex(sys, p, 3600, 60000000L, 2, false))
				def loaded = dm.loadTimeseriesIndexEntry(sys, p, 50000000L, 3600)
				dm.deleteTimeseriesIndexEntry(sys, p, loaded.getKey(), loaded.getBucketSize())
				result.afterDelete = keys(dm.loadTimeseriesIndex(sys, p, 3600, 0L, 60000000L))
				def q = new com.zenlaro.spring3utils.util.PartitionKey('test', UUID.randomUUID().toString())
				def unique = [p, p, p, q].collect { part -> def u = new MAFUniqueSeriesIndexEntryBO(); u.setSystemID(sys); u.setPartition(part); u.setValue('v'); dm.addUniqueSeriesIndex(u, 0); Thread.sleep(2); u.getKey() }
				def ids = { it.collect { e -> unique.indexOf(e.getKey()) }.join() }
				result.unique = ids(dm.loadUniqueSeriesIndex(sys, p, 43200, unique[0], unique[2])) + '|' + ids(dm.loadUniqueSeriesIndex(sys, p, 43200, unique[0], unique[2], false))
				result.uniqueLimit = ids(dm.loadUniqueSeriesIndex(sys, p, 43200, unique[1], 5, true))
				result.partitions = ids(dm.loadUniqueSeriesIndex(sys, [p, q], 43200, unique[0], unique[3], false))
				dm.deleteUniqueSeriesIndexEntry(sys, p, unique[1], 43200)
				result.uniqueAfterDelete = ids(dm.loadUniqueSeriesIndex(sys, p, 43200, unique[0], unique[3])) + (dm.loadUniqueSeriesIndexEntry(sys, q, unique[3], 43200) != null)
				""");
		// 1000 lies below the start of 1500 and is left out, while the range still reaches
		// 50000000 in the later bucket.
		assertEquals("2000,3000,50000000", result.get("range"));
		// A count of 2 from 60000000 downwards crosses from the later bucket back into the first
		// one.
		assertEquals("1000,2000|50000000,3000", result.get("limit"));
		// The entry is deleted by the key and bucket size it was loaded with, which leaves the
		// first three.
		assertEquals("1000,2000,3000", result.get("afterDelete"));
		assertEquals("012|210", result.get("unique"));
		assertEquals("12", result.get("uniqueLimit"));
		assertEquals("3210", result.get("partitions"));
		assertEquals("02true", result.get("uniqueAfterDelete"));
	}

	@Test
	public void entriesAndFilesExpireAfterTheirTtl() throws Exception {
		// A TTL of 1 on both the entry and the file is short enough that neither loads after the
		// 2.5-second wait, while data saved with 0 in the other tests stays readable.
		Map<String, Object> result = scriptResult("""
				def dm = mafContext.getDataAccessManager()
				def e = new MAFDataEntryBO(); e.setSystemID(100L); e.setAttributes([a: 'b']); dm.saveDataEntry(e, 1)
				result.entry = e.getID(); result.file = dm.saveFile(100L, new MAFFile('text/plain', 'short.txt', 'x'.getBytes()), 1).getFileID()
				""");
		MAFDataManager data = bean(MAFDataManager.class);
		Thread.sleep(2500);
		assertNull(data.loadEntry(100, (byte[]) result.get("entry")));
		assertNull(data.loadFile(100, (UUID) result.get("file")));
	}

	@Test
	public void otherSystemsAreReachedOnlyWhenTheyTrustTheScriptSystem() throws Exception {
		// The script runs for system 100 but writes and reads an entry of system 200, which works.
		// Asking for system 300 throws IllegalStateException with a message naming the disallowed
		// system ID.
		Map<String, Object> result = scriptResult("""
				def dm = mafContext.getDataAccessManager()
				def e = new MAFDataEntryBO(); e.setSystemID(200L); e.setAttributes([a: 'b']); dm.saveDataEntry(e, 0)
				result.trusted = dm.loadEntry(200L, e.getID()).getString('a')
				try { dm.loadEntry(300L, e.getID()); result.untrusted = 'read' } catch (IllegalStateException ex) { result.untrusted = ex.getMessage() }
				""");
		assertEquals("b", result.get("trusted"));
		assertTrue((String) result.get("untrusted"), ((String) result.get("untrusted")).contains("system ID not allowed"));
	}
}
