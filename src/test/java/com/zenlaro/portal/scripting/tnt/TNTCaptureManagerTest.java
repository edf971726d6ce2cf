/*
 * Captures events once per class with a capture script built from a random TAG and a random TIME,
 * and notes the wall clock just before and after the capture. The capture manager's queries are
 * then called through the portal. `found` counts only results whose Base64-decoded `ref` contains
 * TAG, so events of other runs are ignored. The first test runs each index query with ISO date
 * bounds and again with time-UUID bounds, then checks the EPC and record-time queries. The second
 * test captures again to check that repeated events are refused, and that `insertUnit` stores
 * nothing without an index holder.
 */
package com.zenlaro.portal.scripting.tnt;

import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.CAPTURE;
import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.captureScript;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.spring3utils.util.UUIDGen;

/**
 * Capturing EPCIS events as a capture script does (parse, index holders, insertUnits) and finding them again through
 * the capture manager's queries, as the portal calls them.
 */
public class TNTCaptureManagerTest {

	private static final String TAG = UUID.randomUUID().toString();
	// a random quarter of an hour of this century that no other test uses
	private static final Instant TIME = Instant.ofEpochSecond(2300000000L + new Random().nextInt(1000000000) / 60 * 60);
	/**
	 * The record-time window, from one second before the capture script until just after it; the
	 * record-time queries use it.
	 */
	private static long _recorded, _captured;

	@BeforeClass
	public static void capture() throws Exception {
		TNTTestScripts.setUp();
		_recorded = System.currentTimeMillis() - 1000;
		// Fails the class setup if the capture script reports a failure.
		scriptResult(captureScript(TAG, TIME));
		_captured = System.currentTimeMillis();
	}

	/** How many of the index entries found point to events of this test (their data entry ID holds the tag). */
	private static int found(String method, Object... arguments) throws Exception {
		int count = 0;
		for (JsonNode entry : portalResult(portalCall(CAPTURE, method, arguments))) {
			// `ref` is Base64 of the data entry ID; decoded as UTF-8, it holds the tag for events
			// of this run.
			count += new String(Base64.getDecoder().decode(entry.get("ref").asText()), StandardCharsets.UTF_8).contains(TAG) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void capturedEventsAreFoundByEveryIndex() throws Exception {
		// Each row gives the method name, the arguments between the time bounds and the final
		// flag, and the expected count last, for example `{ "getInsertedObjectsBySystem", 100, 4
		// }`.
		Object[][] queries = { { "getInsertedObjects", 4 }, { "getInsertedObjectsBySystem", 100, 4 }, { "getInsertedObjectsByBizStep", "packing-" + TAG, 1 },
				{ "getInsertedObjectsByEventType", "TRANSFORMATION", 1 }, { "getInsertedObjectsByAction", "ADD", 2 },
				{ "getInsertedObjectsByDisposition", "active-" + TAG, 1 }, { "getInsertedObjectsByReadpoint", "rp-" + TAG, 1 },
				{ "getInsertedObjectsByLocation", "loc-" + TAG, 1 }, { "getInsertedObjectsByOrganisation", "org-" + TAG, 1 },
				{ "getInsertedObjectsForDocumentsAdmin", 2 }, { "getInsertedObjectsByReferencedDocumentsAdmin", "doc-" + TAG, 1 },
				{ "getInsertedObjectsByDoctype", "desadv-" + TAG, 1 }, { "getInsertedObjectsByParentID", "sscc-" + TAG, 1 },
				{ "getInsertedObjectsByTransformationID", "tf-" + TAG, 1 }, { "getInsertedObjectsByEPCCLASS", "lot-" + TAG, 1 },
				{ "getInsertedObjectsByQuantity", "q-" + TAG, 1 }, { "getInsertedObjectsBySourceType", "st-" + TAG, 1 },
				{ "getInsertedObjectsBySourceID", "src-" + TAG, 1 }, { "getInsertedObjectsByDestinationType", "dt-" + TAG, 1 },
				{ "getInsertedObjectsByDestinationID", "dst-" + TAG, 1 } };
		// From one minute before TIME until 20 minutes after it.
		long from = TIME.toEpochMilli() - 60000, till = TIME.toEpochMilli() + 1200000;
		for (Object[] query : queries) {
			// Room for the two bounds, the row's middle arguments and the final flag. For example,
			// a row of three gives [from, till, argument, true], and a row of two gives [from,
			// till, true].
			Object[] dates = new Object[query.length + 1];
			Object[] uuids = new Object[query.length + 1];
			dates[0] = Instant.ofEpochMilli(from).toString();
			dates[1] = Instant.ofEpochMilli(till).toString();
			// The smallest time UUID of `from` and the largest of `till` bound the same window as
			// the dates.
			uuids[0] = UUIDGen.minTimeUUID(from).toString();
			uuids[1] = UUIDGen.maxTimeUUID(till).toString();
			for (int i = 1; i < query.length - 1; i++) {
				dates[i + 1] = uuids[i + 1] = query[i];
			}
			// Every query in the loop ends with the flag `true`.
			dates[query.length] = uuids[query.length] = true;
			assertEquals(query[0] + " by date", query[query.length - 1], found((String) query[0], dates));
			assertEquals(query[0] + " by time UUID", query[query.length - 1], found((String) query[0], uuids));
		}
		// indexed by the EPCs, and by the time the events were recorded
		assertEquals(2, found("getInsertedObjectsById", Instant.ofEpochMilli(from).toString(), Instant.ofEpochMilli(till).toString(), "epc1-" + TAG, false));
		String recordedFrom = Instant.ofEpochMilli(_recorded).toString(), recordedTill = Instant.ofEpochMilli(_captured).toString();
		// Record-time queries use the wall-clock window noted around the capture, not the event
		// time.
		assertEquals(4, found("getInsertedObjectsByRecordTime", recordedFrom, recordedTill, true));
		assertEquals(2, found("getInsertedObjectsForDocumentsSystem", recordedFrom, recordedTill, 100, true));
		assertEquals(1, found("getInsertedObjectsByReferencedDocumentsSystem", recordedFrom, recordedTill, 100, "asn-" + TAG, true));
	}

	@Test
	public void anEventIsCapturedOnceAndOnlyWithAnIndexHolder() throws Exception {
		// Captures the same events a second time.
		scriptResult(captureScript(TAG, TIME));
		String from = TIME.toString(), till = TIME.plusSeconds(1200).toString();
		// Still four events: the repeated capture adds none.
		assertEquals(4, found("getInsertedObjects", from, till, true));
		String messages = get("/mds/state?systemId=100").get("messages").toString();
		// `split` with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences; four are expected.
		assertEquals(4, messages.split("Event for 100/queue-" + TAG + " was already processed.", -1).length - 1);

		// the same units at another time are another event; without an index holder nothing is stored
		scriptResult("def capture = new " + CAPTURE + "(mafContext)\n" + "capture.insertUnit('epc1-" + TAG + "', new Date(" + TIME.plusSeconds(1300).toEpochMilli()
				+ "L), new com.zenlaro.portal.scripting.bo.TrackAndTraceIndexHolder(eventType: 'OBJECT'), [:], 'queue-" + TAG + "')\n"
				+ "capture.insertUnit('epc9-" + TAG + "', new Date(), null, [:], 'queue-" + TAG + "')");
		// Only the epc1 unit at TIME plus 1300 seconds lies between TIME plus 1200 and TIME plus
		// 1400 seconds.
		assertEquals(1, found("getInsertedObjectsById", till, TIME.plusSeconds(1400).toString(), "epc1-" + TAG, true));
		// The epc9 unit was given the current time but no index holder, so the last minute shows
		// nothing for it.
		assertEquals(0, found("getInsertedObjectsById", Instant.now().minusSeconds(60).toString(), Instant.now().plusSeconds(1).toString(), "epc9-" + TAG, true));
	}
}
