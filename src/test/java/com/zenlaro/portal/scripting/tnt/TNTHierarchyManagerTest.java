/*
 * Drives the hierarchy manager through portal calls and checks its answers at given event times.
 * The first test links items to a box at 1000 and the box to a pallet at 2000, reads them at times
 * before, between and after, then deletes one link and observes a new child set. The second test
 * consumes a still-packed ID, links it again and looks for both errors in the error log. Random
 * suffixes keep the IDs apart from other runs.
 */
package com.zenlaro.portal.scripting.tnt;

import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.HIERARCHY;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Packaging hierarchies as the portal keeps them through the hierarchy manager: links added, deleted, observed and
 * consumed at given times, read back as parents, children, ancestors and descendants at a time.
 */
public class TNTHierarchyManagerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TNTTestScripts.setUp();
	}

	private static List<String> uids(JsonNode entries) {
		return ids(entries, "uid");
	}

	/**
	 * Collects one text field per entry, in order. If an entry lacks the field, get returns null
	 * and the loop throws.
	 */
	private static List<String> ids(JsonNode entries, String field) {
		List<String> ret = new ArrayList<String>();
		for (JsonNode entry : entries) {
			ret.add(entry.get(field).asText());
		}
		return ret;
	}

	private static JsonNode call(String method, Object... arguments) throws Exception {
		return portalResult(portalCall(HIERARCHY, method, arguments));
	}

	@Test
	public void linksAreReadAsOfATime() throws Exception {
		String t = UUID.randomUUID().toString(), pallet = "pallet-" + t, box = "box-" + t, item1 = "item1-" + t, item2 = "item2-" + t;
		call("addParentRelationship", 1000, box, Arrays.asList(item1, item2), "AQI=");
		call("addParentRelationship", 2000, pallet, box, "AQM=");

		JsonNode parent = call("getParent", item1, 1500);
		assertEquals(box, parent.get("parentID").asText());
		assertEquals(1000, parent.get("time").asLong());
		assertEquals("AQI=", parent.get("eventRef").asText());
		// Time 999 lies before the first link at 1000, so item1 has no parent yet.
		assertTrue(call("getParent", item1, 999).isNull());
		assertEquals(Arrays.asList(item1, item2), uids(call("getChildren", box, 1500).get("children")));
		assertTrue(call("getEntry", box, 999).isNull());
		assertEquals(pallet, call("getEntry", box, 2500).get("parentID").asText());
		// ancestors are the links upwards: child and parent
		assertEquals(Arrays.asList(item2, box), uids(call("getAncestors", item2, 2500).get("ancestors")));
		// Each ancestor entry is one link: at 2500 item2 gives item2 to box, then box to pallet.
		// At 1500 the pallet link of time 2000 does not exist yet, so one entry is left.
		assertEquals(Arrays.asList(box, pallet), ids(call("getAncestors", item2, 2500).get("ancestors"), "parentID"));
		assertEquals(Arrays.asList(box), ids(call("getAncestors", item2, 1500).get("ancestors"), "parentID"));
		// Box comes before its children.
		assertEquals(Arrays.asList(box, item1, item2), uids(call("getDescendants", pallet, 2500).get("descendants")));

		// a deleted link is gone after its time, an observation is the whole set of children from its time on
		call("deleteParentRelationship", 3000, box, item2, "AQQ=");
		// The deletion at 3000 already holds at 3000, while 2999 still sees both children.
		assertEquals(Arrays.asList(item1), uids(call("getChildren", box, 3000).get("children")));
		assertTrue(call("getParent", item2, 3500).isNull());
		assertEquals(Arrays.asList(item1, item2), uids(call("getChildren", box, 2999).get("children")));
		call("observeRelationship", 4000, box, Arrays.asList(item2), "AQU=");
		// Observing only item2 at 4000 drops item1 and links item2 to box again.
		assertEquals(Arrays.asList(item2), uids(call("getChildren", box, 4000).get("children")));
		assertEquals(box, call("getParent", item2, 4000).get("parentID").asText());
	}

	@Test
	public void consumingAnIdStillPackedOrLinkingAConsumedIdIsLogged() throws Exception {
		String t = UUID.randomUUID().toString(), box = "box-" + t, item = "item-" + t;
		// The error log is read by wall-clock time starting before the calls, not by the event
		// times 1000 to 3000 passed to them.
		long start = System.currentTimeMillis();
		call("addParentRelationship", 1000, box, item, "AQI=");
		call("consume", 2000, item, "AQM=");
		call("addParentRelationship", 3000, "other-" + t, item, "AQQ=");
		List<String> log = new ArrayList<String>();
		for (JsonNode entry : call("getErrorLog", start, System.currentTimeMillis() + 1000)) {
			// Only entries for this test's item are kept, so log entries from other tests cannot
			// disturb the expected list.
			if (entry.get("attributes").get("TNT_EL_MID").asText().equals(item)) {
				log.add(entry.get("attributes").get("TNT_EL_MSG").asText() + " " + entry.get("attributes").get("TNT_EL_REL").asText());
			}
		}
		assertEquals(Arrays.asList("Consuming event which still has a parent. " + box,
				"Adding parent relationship for ID that was already consumed. other-" + t), log);
	}
}
