/*
 * Exercises portal messages both through MESSAGES calls, which return JSON, and through the
 * MessageManager bean, which returns Message objects. The first test saves three one-hour messages
 * on _day (one for a customer, one for a driver, one with no region), then loads them with limits
 * and an area filter, checks the per-recipient master data entries, pages with a paging state, and
 * deletes one. The second test stores a MASTERDATA_RECEIVED event script in its own app space that
 * imports the received entry as a message and writes a notification with the entry's key. It then
 * posts the same BACKENDMESSAGES key twice and checks that a single message with the later subject
 * results.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.bean;
import static com.zenlaro.maf.MAFTestServer.post;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.MESSAGES;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.entries;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.message;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.movilitas.serverutils.util.collections.PagingList;
import com.zenlaro.maf.bo.scripting.dsd.Message;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.portal.scripting.PortalScriptingManager;
import com.zenlaro.portal.scripting.dsd.MessageManager;

/**
 * Messages to drivers and customers through the portal's DSDMessageManagerImpl: saved with their master data, paged,
 * deleted, and imported from the backend's master data (MASTERDATA_RECEIVED event script).
 */
public class GenericMessageManagerTest {

	/**
	 * Passed where a message has no drivers or no customers.
	 */
	private static final List<String> NONE = Arrays.asList();
	private static DSDFixture _fixture;
	/** a day of this run only */
	private static long _day;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
		// A random day index between 100 and 3099, plus one hour, so every message in a run shares
		// one day that the loads below filter on.
		_day = millis(100 + new Random().nextInt(3000)) + 3600000;
	}

	/**
	 * Each message runs from _day to one hour later; region may be null, as for "Holiday", and the
	 * new message's id is returned.
	 */
	private static String save(String subject, int area, String region, List<String> drivers, List<String> customers) throws Exception {
		return call(MESSAGES, "saveMessage", m("subject", subject, "text", "Text of " + subject, "area", area, "region", region, "dateStart", _day,
				"dateEnd", _day + 3600000, "drivers", drivers, "customers", customers)).get("id").asText();
	}

	/**
	 * Takes either JSON results from call or Message objects from the bean; the TreeSet sorts and
	 * merges duplicates, so the expected strings are alphabetical.
	 */
	private static Set<String> subjects(Iterable<?> messages) {
		Set<String> ret = new TreeSet<String>();
		for (Object message : messages) {
			ret.add(message instanceof JsonNode ? ((JsonNode) message).get("subject").asText() : ((Message) message).getSubject());
		}
		return ret;
	}

	@Test
	public void messagesAreSavedPagedAndDeleted() throws Exception {
		String forCustomer = save("Delivery", 2, "PC1_FA1", NONE, Arrays.asList(_fixture.customer));
		String forDriver = save("Briefing", 1, "PC1_FA1", Arrays.asList(_fixture.driver), NONE);
		save("Holiday", 2, null, NONE, NONE);

		// With limit 10 all three saved messages come back, and limit 2 caps the result at two.
		assertEquals("[Briefing, Delivery, Holiday]", subjects(call(MESSAGES, "loadMessages", m("limit", 10), null, null, _day, _day)).toString());
		assertEquals(2, call(MESSAGES, "loadMessages", m("limit", 2), null, null, _day, _day).size());
		// The third argument 2 leaves only the two messages saved with area 2.
		assertEquals("[Delivery, Holiday]", subjects(call(MESSAGES, "loadMessages", m("limit", 10), null, 2, _day, _day)).toString());
		assertEquals("Briefing", call(MESSAGES, "loadMessage", forDriver).get("subject").asText());
		// The customer message gets an entry keyed "<id>_C_<customer>" whose filter2 is the
		// customer left-padded with zeros to ten characters, e.g. "4711" becomes "0000004711".
		assertEquals("MOD " + ("0000000000" + _fixture.customer).substring(_fixture.customer.length()), masterdata("MESSAGE").get(forCustomer + "_C_" + _fixture.customer).get("filter1").asText() + " "
				+ masterdata("MESSAGE").get(forCustomer + "_C_" + _fixture.customer).get("filter2").asText());
		// The driver message gets an entry keyed "<id>_D_<driver>" whose group is the driver.
		assertEquals(_fixture.driver, masterdata("MESSAGE").get(forDriver + "_D_" + _fixture.driver).get("group").asText());

		// the next page continues where the first one ended
		MessageManager manager = (MessageManager) bean(PortalScriptingManager.class).loadManager(100, MESSAGES, true);
		MAFRequest request = new MAFRequest();
		request.setLimit(2);
		List<Message> first = manager.loadMessages(request, null, null, _day, _day);
		// The state is taken from the first page under "GLOBAL_MESSAGES" and set both as the
		// request's paging state and in its per-key map before the second load.
		byte[] pagingState = ((PagingList<?>) first).getPagingState("GLOBAL_MESSAGES");
		request.setPagingState(pagingState);
		request.getPagingStates().put("GLOBAL_MESSAGES", pagingState);
		List<Message> second = manager.loadMessages(request, null, null, _day, _day);
		assertEquals(2, first.size());
		// Three messages at limit 2 leave one for the second page, and that message's subject is
		// not on the first page.
		assertEquals(1, second.size());
		assertFalse(subjects(first).containsAll(subjects(second)));

		call(MESSAGES, "deleteMessage", forDriver);
		// Deleting an id that does not exist returns this error rather than succeeding.
		assertTrue(DSDFixture.error(MESSAGES, "deleteMessage", forDriver + "X").contains("Message does not exist"));
		assertEquals("[Delivery, Holiday]", subjects(call(MESSAGES, "loadMessages", m("limit", 10), null, null, _day, _day)).toString());
	}

	@Test
	public void backendMessagesAreImportedOnce() throws Exception {
		// A fresh app space per fixture id, so the notification read back comes from this script.
		String appSpace = "msg" + _fixture.id;
		ObjectNode script = JSON.createObjectNode().put("systemId", 100).put("systemPassword", "maf100");
		script.putObject("eventScript").put("scriptTriggers", "MASTERDATA_RECEIVED").put("appSpace", appSpace).put("scriptSrc",
				"new " + DSDFixture.APP + "DSDMessageManagerImpl(mafContext).importMessages(mafContext.getMasterdataEntry())\n"
						+ "mafContext.getNotificationManager().writeInfo('" + appSpace + "', mafContext.getMasterdataEntry().getKey())");
		assertTrue(post("/maf/api/v2/storeEventScript", script).get("success").asBoolean());
		String key = "BM" + _fixture.id;
		// Both events use the same key with different subjects; after each one, the notification
		// equals the key, which shows the script ran.
		for (String subject : new String[] { "Recall", "Recall of juice" }) {
			ObjectNode event = JSON.createObjectNode().put("systemId", 100).put("trigger", "MASTERDATA_RECEIVED").put("appSpace", appSpace);
			event.putObject("masterdataKey").put("pool", "BACKENDMESSAGES").put("group", "PC1_FA1").put("key", key);
			event.putObject("masterdataUpdate").put("filter1", "MOD").put("filter2", _fixture.customer).put("filter3", "1").put("filter4", _day)
					.put("filter5", _day + 3600000).putObject("data").set("entryList", entries(m("SUBJECT", subject, "MESSAGE", "Take back lot 7")));
			assertTrue(post("/mds/event", event).get("executed").asBoolean());
			assertEquals(key, message(appSpace));
		}
		JsonNode imported = null;
		// The assertion fails if a second message with this originalKey turns up, so the key is
		// imported once and updated on repeat.
		for (JsonNode message : call(MESSAGES, "loadMessages", m("limit", 10), null, 2, _day, _day)) {
			if (key.equals(message.get("originalKey").asText())) {
				assertTrue(message.toString(), imported == null);
				imported = message;
			}
		}
		// The later event's subject replaced the first one.
		assertEquals("Recall of juice", imported.get("subject").asText());
		imported = call(MESSAGES, "loadMessage", imported.get("id").asText());
		assertTrue(imported.get("mandatory").asBoolean());
		assertTrue(imported.get("backend").asBoolean());
		assertEquals(_fixture.customer, imported.at("/customers/0").asText());
	}
}
