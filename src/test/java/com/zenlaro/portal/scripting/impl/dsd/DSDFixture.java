package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.post;
import static com.zenlaro.maf.MAFTestServer.runGenericScript;
import static com.zenlaro.maf.MAFTestServer.storeLibraryScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The DSD set-up a test class shares, reached as the portal and the devices reach it: the managers as library scripts
 * of system 100 (class names of MAFDebugConstants), the DSD configuration saved through the portal, an event script
 * that hands uploaded containers to the managers (the upload kind is the movelet key extension), and master data of
 * its own driver, customers and materials sent through the MDS stand-in. Keys are fresh per fixture.
 */
final class DSDFixture {

	/**
	 * Package prefix of every manager class; eval() replaces "APP." in scripts with it, so it must
	 * end with the dot.
	 */
	static final String APP = "com.zenlaro.appScripts.";
	static final String DSD = APP + "DSDManagerImpl";
	static final String CONTENT = APP + "DSDContentManagerImpl";
	static final String INVENTORY = APP + "DSDInventoryManagerImpl";
	static final String TOURS = APP + "DSDTourManagerImpl";
	static final String TOOLS = APP + "DSDToolsManagerImpl";
	static final String SALES = APP + "DSDSalesDocumentManagerImpl";
	static final String SETTLEMENT = APP + "DSDSettlementManagerImpl";
	static final String FORECAST = APP + "DSDForecastManagerImpl";
	static final String EVENTS = APP + "DSDEventsManagerImpl";
	static final String MESSAGES = APP + "DSDMessageManagerImpl";
	static final String INVOICES = APP + "DSDInvoiceManagerImpl";

	/**
	 * The four levels of the configured hierarchy in order. driver() sends the same PC1, FA1, LO1
	 * and RG1, and tour() appends this to tour names.
	 */
	static final String REGION = "PC1_FA1_LO1_RG1";
	static final String COMPANY = "0000099999";
	/** every tour gets a settlement queue of its own route */
	static final String CONFIGURATION = "{\"hierarchy\":[\"PROFITCENTER\",\"FACILITY\",\"LOCATION\",\"ROUTEGROUP\"],"
			+ "\"numSettlementHandlers\":1000000,\"replicationSystem\":100,\"settlementMaxMoneyDiff\":5.0,\"poolsConfiguration\":{"
			+ pool("USER", "") + "," + pool("DOCUMENTNUMBERING", "\"driver\":true") + "," + pool("SHIPMENT", "\"driver\":true") + ","
			+ pool("CUSTOMER", "\"region\":[\"ROUTEGROUP\"]") + "," + pool("MATERIAL", "\"default\":true") + "," + pool("OPENITEMS", "") + ","
			+ pool("MESSAGE", "") + "," + pool("PROMOTIONS", "") + "," + pool("INVESTMENT", "") + "," + pool("STATISTICS", "") + ","
			+ pool("ROUTEITINERARY", "") + "," + pool("DELIVERYHISTORY", "") + "," + pool("ORDER", "") + "," + pool("RETAILPRICE", "") + "}}";

	/**
	 * Each row holds a library class name and its superclass relative to
	 * com.zenlaro.portal.scripting. The MAFContext constructor written for each is the one the
	 * event script and eval() call as new ...(mafContext).
	 */
	private static final String[][] MANAGERS = { { DSD, "dsd.AbstractDSDManager" }, { CONTENT, "impl.dsd.GenericContentManager" },
			{ INVENTORY, "impl.dsd.GenericInventoryManager" }, { TOURS, "impl.dsd.GenericTourManager" },
			{ TOOLS, "impl.dsd.GenericToolsManager" }, { SALES, "impl.dsd.GenericSalesDocumentManager" },
			{ SETTLEMENT, "impl.dsd.GenericSettlementManager" }, { FORECAST, "impl.dsd.GenericForecastManager" },
			{ EVENTS, "impl.dsd.GenericEventsManager" }, { MESSAGES, "impl.dsd.GenericMessageManager" },
			{ INVOICES, "impl.dsd.GenericInvoiceManager" } };

	/**
	 * Each row holds the movelet key extension of an upload, the word between "DSD" and
	 * "ManagerImpl", and the method given the container data. Only saveRouteItinerary gets two
	 * more arguments. Each row becomes one case of the event script's switch.
	 */
	private static final String[][] UPLOADS = { { "SHIPMENT", "Inventory", "retrieveShipmentData" },
			{ "CHECKOUT", "Inventory", "mobileFinalizeCheckout" }, { "CHECKIN", "Inventory", "mobileFinalizeCheckin" },
			{ "ADJUSTMENT", "Inventory", "mobileInventoryAdjustment" }, { "CARRYOVER", "Inventory", "mobileHandleCarryOver" },
			{ "EXPENSE", "Inventory", "mobileHandleExpenses" }, { "PAYMENT", "Inventory", "mobileStockPayment" },
			{ "ONHANDS", "Inventory", "mobileOnhandsAdjustment" }, { "AUTH", "Tour", "mobileAuthenticateDriver" },
			{ "DOCNO", "Tour", "mobileProcessDocumentNumbers" }, { "ROUTE", "Tour", "saveRouteItinerary" },
			{ "DELIVERY", "SalesDocument", "replicateDelivery" }, { "MOBILEDELIVERY", "SalesDocument", "updateMobileDelivery" },
			{ "ORDER", "SalesDocument", "processMobileOrder" }, { "RAWSALES", "SalesDocument", "processRawSalesObject" },
			{ "EVENT", "Events", "saveEvents" }, { "PROMOTION", "Events", "savePromotions" }, { "INVESTMENT", "Events", "saveInvestments" } };

	/**
	 * Set once per JVM, so all test classes share one storing of the managers; everything else is
	 * per fixture.
	 */
	private static boolean _managersStored;
	/**
	 * Seeded with the current time so that run numbers and eval tags differ from those of earlier
	 * runs against the same server state. upload() and eval() share it, so no number is used
	 * twice.
	 */
	private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

	final String id = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
	final String movelet = "DSD" + id;
	final String driver = "D" + id;
	/**
	 * Keeps the leading "@", as passed to getOrCreateParticipant. DEVICEADDRESS and the containers
	 * sent to the device carry it without the "@".
	 */
	final String device = "@" + driver.toLowerCase() + "@example.com";
	final String route = "R" + id;
	final String customer = "C" + id;
	final String billTo = "B" + id;
	final String m1 = "M" + id + "1";
	final String m2 = "M" + id + "2";

	/**
	 * The assignment is inner JSON without braces, or empty for none. For example,
	 * pool("MATERIAL", "\"default\":true") gives
	 * "MATERIAL":{"systemID":100,"poolName":"MATERIAL","assignment":{"default":true}}.
	 */
	private static String pool(String name, String assignment) {
		return "\"" + name + "\":{\"systemID\":100,\"poolName\":\"" + name + "\"" + (assignment.isEmpty() ? "" : ",\"assignment\":{" + assignment + "}")
				+ "}";
	}

	/** Stores the managers and the event script, saves the configuration and sends the fixture's master data. */
	static DSDFixture setUp() throws Exception {
		// The managers must exist before the configuration is saved, since saving calls
		// DSDManagerImpl as a library script.
		storeManagers();
		DSDFixture fixture = new DSDFixture();
		// Saved by a portal call because a script may not change the configuration.
		assertTrue(post("/portal/call", "{\"systemId\":100,\"className\":\"" + DSD + "\",\"libraryScript\":true,\"method\":\"saveDSDConfiguration\","
				+ "\"arguments\":[" + CONFIGURATION + "]}").has("result"));
		// The event script must be in place before any upload, since every upload reads its
		// report.
		fixture.storeEventScript();
		fixture.driver(fixture.driver, fixture.route);
		// till is now plus 864000000 ms, which is 10 days. The customer's BILLTO names the entry
		// of group BILL, and its PRICEGROUP names the RETAILPRICE entry holding the prices of m1
		// and m2. The closing 'ok' gives eval() a result.
		fixture.eval("def lc = mafContext.getMDSLifecycleManager()\n" + "def till = new Date(System.currentTimeMillis() + 864000000L)\n"
				+ "def send = { pool, group, key, data -> lc.sendMasterdata(100L, pool, group, key, key, '', '', '', (Long) null, (Long) null, (Long) null, till, data as Hashtable) }\n"
				+ "send('CUSTOMER', '" + REGION + "', '" + fixture.customer + "', [CUST: [CUSTNO: '" + fixture.customer + "', NAME: 'Shop', BILLTO: '" + fixture.billTo
				+ "', PRICEGROUP: 'PG" + fixture.id + "', CREDITLIMIT: '100'], ADDR: [CITY: 'Town', ADDRESS: 'Main St 1', POSTCODE: '12345']])\n"
				+ "send('CUSTOMER', 'BILL', '" + fixture.billTo + "', [CUST: [CUSTNO: '" + fixture.billTo + "', NAME: 'Head office', PAYTERMS: 'NET30', CREDITLIMIT: '500'], "
				+ "ADDR: [CITY: 'City', ADDRESS: 'HQ 1', POSTCODE: '99999']])\n"
				+ "send('CUSTOMER', 'COMPANY', '" + COMPANY + "', [CUST: [CUSTNO: '" + COMPANY + "', NAME: 'DSD Company'], ADDR: [CITY: 'Depot', ADDRESS: 'Yard 1']])\n"
				+ "send('MATERIAL', 'DEFAULT', '" + fixture.m1 + "', [MATNO: '" + fixture.m1 + "', BASEPRICE: '2.0', DESCRIPTION: 'Water', UPC: '01', TAX: [T1: [TAXCLASSIFICATION: '1']]])\n"
				+ "send('MATERIAL', 'DEFAULT', '" + fixture.m2 + "', [MATNO: '" + fixture.m2 + "', BASEPRICE: '3.5', DESCRIPTION: 'Juice', UPC: '02', TAX: [T1: [TAXCLASSIFICATION: '1']]])\n"
				+ "send('RETAILPRICE', 'DEFAULT', 'PG" + fixture.id + "', [HD: [PRICEGROUP: 'PG" + fixture.id + "'], ITM: ['" + fixture.m1 + "': '2.5', '" + fixture.m2
				+ "': '4.0']])\n'ok'");
		return fixture;
	}

	/**
	 * Synchronized so that classes run in parallel store the managers once. The flag is set only
	 * after every store succeeded, so a failed setUp is retried by the next one.
	 */
	private static synchronized void storeManagers() throws Exception {
		if (_managersStored) {
			return;
		}
		for (String[] manager : MANAGERS) {
			// The simple class name, for example DSDManagerImpl.
			String name = manager[0].substring(APP.length());
			assertTrue(storeLibraryScript(manager[0], "package com.zenlaro.appScripts; class " + name + " extends com.zenlaro.portal.scripting." + manager[1]
					+ " { " + name + "() { super() }; " + name + "(com.zenlaro.maf.scripting.MAFContext c) { super(c) } }").get("success").asBoolean());
		}
		_managersStored = true;
	}

	/** The event script of uploaded containers: the movelet key extension names the upload; it reports under its run. */
	private void storeEventScript() throws Exception {
		// In Groovy an extension without a case matches nothing, so result stays 'ok'.
		StringBuilder script = new StringBuilder("def dc = mafContext.getUploadContainer().getData()\ndef result = 'ok'\ntry {\n"
				+ "switch (mafContext.getMoveletKey().getMoveletKeyExtension()) {\n");
		for (String[] upload : UPLOADS) {
			script.append("case '").append(upload[0]).append("': new ").append(APP).append("DSD").append(upload[1]).append("ManagerImpl(mafContext).")
					.append(upload[2]).append(upload[2].equals("saveRouteItinerary") ? "(dc, 'route.csv', 'P1')" : "(dc)").append("; break\n");
		}
		// A manager's exception becomes the reported text instead of failing the script, so
		// upload() can answer "failed: ...". The report is named movelet#participantID, which
		// upload() reads back.
		script.append("}\n} catch (Exception e) { result = 'failed: ' + e }\n"
				+ "mafContext.getNotificationManager().writeInfo('" + movelet + "#' + mafContext.getParticipantID(), result)");
		ObjectNode request = JSON.createObjectNode().put("systemId", 100).put("systemPassword", "maf100");
		request.putObject("eventScript").put("scriptTriggers", "DATACONTAINER_RECEIVED").put("appSpace", "dsd").put("moveletKey", movelet)
				.put("scriptSrc", script.toString());
		assertTrue(post("/maf/api/v2/storeEventScript", request).get("success").asBoolean());
	}

	/** A driver of the fixture's region in pool USER, with his device as participant. */
	void driver(String driverId, String driverRoute) throws Exception {
		// Uses the same form as the device field, leading "@" included.
		String address = "@" + driverId.toLowerCase() + "@example.com";
		// ROUTE becomes the driver's route. The four levels must match REGION for the driver to
		// fall in the fixture's region.
		eval("mafContext.getMDSLifecycleManager().sendMasterdata(100L, 'USER', '" + REGION + "', '" + driverId + "', 'Driver', '', '', '', (Long) null, "
				+ "(Long) null, (Long) null, new Date(System.currentTimeMillis() + 864000000L), [USER: [DEVICEADDRESS: '" + address.substring(1)
				+ "', NAME: 'Driver " + driverId + "'], ROLE: 'DRIVER', GROUP: 'PC1', ROUTE: '" + driverRoute
				+ "', PROFITCENTER: 'PC1', FACILITY: 'FA1', LOCATION: 'LO1', ROUTEGROUP: 'RG1'] as Hashtable)\n"
				+ "mafContext.getMDSLifecycleManager().getOrCreateParticipant(100L, '" + address + "', null, 'Driver', 'EN')\n'ok'");
	}

	/** The result of a portal call of a manager; fails on an error. */
	static JsonNode call(String manager, String method, Object... arguments) throws Exception {
		// A reply carries "error" or "result"; the result may be a JSON null, which tests check
		// with isNull().
		JsonNode reply = portalCall(manager, method, arguments);
		assertFalse(method + ": " + reply, reply.has("error"));
		return reply.get("result");
	}

	/** The error of a portal call that must fail. */
	static String error(String manager, String method, Object... arguments) throws Exception {
		JsonNode reply = portalCall(manager, method, arguments);
		assertTrue(method + " should fail: " + reply, reply.has("error"));
		return reply.get("error").asText();
	}

	/**
	 * Uploads a container of the given kind from the driver's device through POST /mds/event and answers what the event
	 * script reported ("ok", or "failed: ..." with the manager's exception).
	 */
	String upload(String kind, String key, Map<String, Object> data) throws Exception {
		// Passed as participantId, so the report is named movelet#run and only this upload's
		// result is read back.
		long run = COUNTER.incrementAndGet();
		ObjectNode request = JSON.createObjectNode().put("systemId", 100).put("trigger", "DATACONTAINER_RECEIVED").put("appSpace", "dsd")
				.put("moveletKey", movelet).put("moveletKeyExtension", kind).put("deviceAddress", device).put("participantId", run);
		ObjectNode container = request.putObject("uploadContainer").put("source", "CLIENT").putObject("container").put("key", key)
				.put("moveletKey", movelet);
		container.putObject("data").set("entryList", entries(data));
		// "executed" only says the event ran; a manager failure shows in the answered text.
		assertTrue(post("/mds/event", request).get("executed").asBoolean());
		return message(movelet + "#" + run);
	}

	/** Uploads a container that the manager must take. */
	void uploadOk(String kind, String key, Map<String, Object> data) throws Exception {
		assertEquals(kind + " " + key, "ok", upload(kind, key, data));
	}

	/** A data container as the v15 entry list: maps become entries with sub-entries, byte arrays base64 values. */
	@SuppressWarnings("unchecked")
	static ArrayNode entries(Map<String, Object> data) {
		// Maps recurse into sub-entries, and byte arrays go through Jackson as base64. Any other
		// value, null included, is sent as String.valueOf, so null arrives as the text "null".
		ArrayNode ret = JSON.createArrayNode();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			ObjectNode node = ret.addObject().put("name", entry.getKey());
			if (entry.getValue() instanceof Map) {
				node.set("entryList", entries((Map<String, Object>) entry.getValue()));
			} else if (entry.getValue() instanceof byte[]) {
				node.put("valb64", (byte[]) entry.getValue());
			} else {
				node.put("valstr", String.valueOf(entry.getValue()));
			}
		}
		return ret;
	}

	/**
	 * Runs a generic script through the MDS stand-in (APP. stands for the managers' package) and answers the text of its
	 * last expression.
	 */
	static String eval(String script) throws Exception {
		// A fresh tag per call, so message() finds this run's result and not an earlier one.
		String tag = "EVAL" + COUNTER.incrementAndGet();
		// Wrapped in a closure so its last expression is the result; a script ending in a
		// statement answers "null".
		String source = "def result = { ->\n" + script.replace("APP.", APP) + "\n}()\nmafContext.getNotificationManager().writeInfo('" + tag
				+ "', String.valueOf(result))";
		assertTrue(runGenericScript(tag, source).get("executed").asBoolean());
		return message(tag);
	}

	/** The data of the (last) MDS message of that name; fails with the latest monitoring message if there is none. */
	static String message(String name) throws Exception {
		// The last message of the name wins, so a repeated name answers the latest.
		JsonNode state = state();
		String ret = null;
		for (JsonNode message : state.get("messages")) {
			if (name.equals(message.path("message").asText())) {
				ret = message.path("data").asText();
			}
		}
		if (ret == null) {
			String error = null;
			for (JsonNode monitoring : state.get("monitoringMessages")) {
				// Keeps the last ERROR monitoring message; it stays null if there is none.
				error = "ERROR".equals(monitoring.path("severity").asText()) ? monitoring.path("message").asText() : error;
			}
			fail("No message " + name + "; last error: " + error);
		}
		return ret;
	}

	static JsonNode state() throws Exception {
		return get("/mds/state?systemId=100");
	}

	/** The master data entries of a pool, by key. */
	static Map<String, JsonNode> masterdata(String pool) throws Exception {
		Map<String, JsonNode> ret = new LinkedHashMap<String, JsonNode>();
		for (JsonNode masterdata : state().get("masterdata")) {
			if (pool.equals(masterdata.get("pool").asText())) {
				// A later entry of the same key replaces the earlier value but keeps its position.
				ret.put(masterdata.at("/entry/key").asText(), masterdata.get("entry"));
			}
		}
		return ret;
	}

	/** The containers sent for a movelet key extension (a tour, an adjustment ...), as key list. */
	static List<String> containers(String moveletKeyExtension) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (JsonNode container : state().get("containers")) {
			if (moveletKeyExtension.equals(container.path("moveletKeyExtension").asText())) {
				ret.add(container.get("key").asText());
			}
		}
		return ret;
	}

	/** The value of a named entry in an entry list of the v15 form, searched in depth. */
	static String value(JsonNode entryList, String name) {
		// Depth first. An entry of the name without valstr, such as one with sub-entries or
		// valb64, is passed over and its children are searched. A missing entryList iterates as
		// empty, and null is answered if nothing matches.
		for (JsonNode entry : entryList) {
			if (name.equals(entry.path("name").asText()) && entry.has("valstr")) {
				return entry.get("valstr").asText();
			}
			String ret = value(entry.path("entryList"), name);
			if (ret != null) {
				return ret;
			}
		}
		return null;
	}

	/** A map of names and values, in order. */
	static Map<String, Object> m(Object... namesAndValues) {
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		// Expects an even count with String names; an odd count throws
		// ArrayIndexOutOfBoundsException. Values may be null.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			ret.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return ret;
	}

	/** The day that many days from today, in the data container format (yyyy-MM-dd). */
	static String day(int offset) {
		// A new SimpleDateFormat per call because instances are not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd").format(millis(offset));
	}

	/** Midnight of the day that many days from today. */
	static long millis(int offset) {
		// In the default time zone. Fields are cleared before adding, so the offset counts
		// calendar days from today's midnight, whatever the length of those days.
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
		calendar.set(java.util.Calendar.MINUTE, 0);
		calendar.set(java.util.Calendar.SECOND, 0);
		calendar.set(java.util.Calendar.MILLISECOND, 0);
		calendar.add(java.util.Calendar.DAY_OF_MONTH, offset);
		return calendar.getTimeInMillis();
	}

	/** The tour of the fixture's driver on that day. */
	String tour(int offset) {
		// Follows the form driver_yyyyMMdd_REGION.
		return driver + "_" + day(offset).replace("-", "") + "_" + REGION;
	}
}
