/*
 * Checks the tour service of a DSD fixture that is built once per class, calling it through the
 * fixture's generic `call` helper. In the first test, a SHIPMENT upload with items for days 2 and
 * 3 creates two tours. They are queried by day, time range, route and status, then authenticated
 * by an AUTH upload, reset, and one is deleted together with its shipment. In the second test, a
 * ROUTE upload yields a delivery schedule that is read back and deleted, and a DOCNO upload is
 * merged into stored document-numbering masterdata. Both tests share the fixture's driver, route
 * and id, and tour keys are filtered by the driver prefix so that tours of other runs drop out.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.INVENTORY;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.REGION;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.TOOLS;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.TOURS;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.day;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.millis;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Tours through the portal's DSDTourManagerImpl (GenericTourManager): created by the backend's shipments, queried,
 * authenticated and reset; route itineraries and document numbers uploaded by the devices.
 */
public class GenericTourManagerTest {

	/**
	 * Set once in `setUp` before any test runs and shared by both tests.
	 */
	private static DSDFixture _fixture;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
	}

	/** The fixture's tours among the given ones. */
	private static List<String> tours(JsonNode tours) {
		// Keeps the service's order of the matching keys, because callers compare the result with
		// ordered lists.
		List<String> ret = new ArrayList<String>();
		for (JsonNode tour : tours) {
			if (tour.get("key").asText().startsWith(_fixture.driver)) {
				ret.add(tour.get("key").asText());
			}
		}
		return ret;
	}

	@Test
	public void toursAreCreatedQueriedAuthenticatedAndDeleted() throws Exception {
		// The keys the fixture derives for the tours of day 2 and day 3, which the SHIPMENT below
		// must create.
		String first = _fixture.tour(2);
		String second = _fixture.tour(3);
		// The same item map, keyed by the material plus "_FRESH", is given to both days, so each
		// day gets one tour.
		Map<String, Object> item = m(_fixture.m1 + "_FRESH", m("MATNO", _fixture.m1, "QTYPLN", 1, "QTYACT", 1));
		_fixture.uploadOk("SHIPMENT", "S" + _fixture.id, m("HD", m("DRIVER", _fixture.driver, "ROUTE", _fixture.route, "REGION", REGION),
				"ITM", m(day(2), item, day(3), item)));
		// Only the day-2 tour is found for day 2, while the range from `millis(2)` to `millis(3)`
		// and the wide route range find both, in that order.
		assertEquals(Arrays.asList(first), tours(call(TOURS, "getAllToursForDay", day(2), null)));
		assertEquals(Arrays.asList(first, second), tours(call(TOURS, "getAllTours", millis(2), millis(3), null)));
		assertEquals(Arrays.asList(first, second), tours(call(TOURS, "getAllToursForRoute", millis(0), millis(9), _fixture.route)));
		// This method takes the day with its dashes removed.
		assertEquals(second, call(TOURS, "getTourForRouteAndDay", _fixture.route, day(3).replace("-", "")).get("key").asText());
		// With limit 1, status 1 and the fixture id as filter, exactly one tour comes back.
		assertEquals(1, call(TOURS, "getAllToursForStatus", m("limit", 1), millis(2), millis(3), null, 1, _fixture.id).size());
		assertTrue(call(TOURS, "getDriversForDay", millis(2), null).toString().contains(_fixture.driver));

		// the driver signs in on his device
		_fixture.uploadOk("AUTH", "A" + _fixture.id, m("HD", m("TOURNO", first, "DRIVER", "X" + _fixture.id, "TIMESTAMP", millis(2) + 60000)));
		// After the AUTH upload the tour has status 2, the signing-in driver as executing driver,
		// and the uploaded timestamp, one minute after `millis(2)`, as authentication time.
		JsonNode tour = call(TOURS, "getTour", first);
		assertEquals(2, tour.get("status").asInt());
		assertEquals("X" + _fixture.id, tour.get("executingDriver").asText());
		assertEquals(millis(2) + 60000, tour.get("authenticationTime").asLong());
		// `upload`, unlike `uploadOk`, answers the response text, which names an unknown tour
		// number as not existing.
		assertTrue(_fixture.upload("AUTH", "A" + _fixture.id, m("HD", m("TOURNO", "NONE" + _fixture.id))).contains("does not exist"));
		// Only the day-2 tour was authenticated, so a status-2 query filtered by the day-3 key
		// part finds nothing.
		assertEquals(0, call(TOURS, "getAllToursForStatus", m("limit", 5), millis(2), millis(3), null, 2, _fixture.id + "_" + day(3).replace("-", "")).size());

		// Resetting returns the tour to status 1 and clears the executing driver.
		call(TOURS, "resetTourForId", first);
		tour = call(TOURS, "getTour", first);
		assertEquals(1, tour.get("status").asInt());
		assertTrue(tour.get("executingDriver").isNull());

		// Deleting a tour also removes its shipment, and afterwards the route query finds only the
		// first tour.
		call(TOURS, "deleteTourForId", second);
		assertTrue(call(TOURS, "getTour", second).isNull());
		assertTrue(call(INVENTORY, "getShipmentForTour", second).isNull());
		assertEquals(Arrays.asList(first), tours(call(TOURS, "getAllToursForRoute", millis(0), millis(9), _fixture.route)));
	}

	@Test
	public void routeItinerariesAndDocumentNumbersComeFromTheDevice() throws Exception {
		// The itinerary is keyed by the driver; stops S1 and S2 name the customer and the bill-to
		// party with stop numbers 1 and 2.
		_fixture.uploadOk("ROUTE", _fixture.driver, m("DATE", day(2), "S1", m("SHIPTO", _fixture.customer, "STOPNO", "1"), "S2",
				m("SHIPTO", _fixture.billTo, "STOPNO", "2")));
		JsonNode itinerary = call(TOURS, "retrieveDeliveryScheduleByDatestring", _fixture.driver, day(2));
		// The pointer `/routeItems/2` leads to the bill-to party, which was uploaded as stop
		// number 2.
		assertEquals(_fixture.billTo, itinerary.at("/routeItems/2/customerNo").asText());
		// The schedule for day 2 falls into the range from `millis(1)` to `millis(3)`, and
		// deleting by driver and day empties that range.
		assertEquals(1, call(TOURS, "retrieveDeliveryScheduleByTimestamp", _fixture.driver, millis(1), millis(3)).size());
		call(TOURS, "deleteDeliverySchedules", _fixture.driver, day(2));
		assertEquals(0, call(TOURS, "retrieveDeliveryScheduleByTimestamp", _fixture.driver, millis(1), millis(3)).size());

		// the device reports the numbers it has used; the higher count is kept
		call(TOOLS, "saveDocumentNumberingMasterdata", "T", m(_fixture.driver, Arrays.asList(m("documentType", "INVOICE", "reportPrefix", "8001",
				"devicePrefix", _fixture.driver, "documentCount", "001"), m("documentType", "PAYMENT", "documentCount", "010"))));
		// INVOICE arrives as a map holding DOCUMENTCOUNT and PAYMENT as a plain string, so both
		// item shapes are read.
		_fixture.uploadOk("DOCNO", "N" + _fixture.id, m("HD", m("DRIVER", _fixture.driver), "ITM", m("INVOICE", m("DOCUMENTCOUNT", "017"),
				"PAYMENT", "005")));
		JsonNode numbers = masterdata("DOCUMENTNUMBERING").get(_fixture.driver).at("/data/entryList");
		for (JsonNode type : numbers) {
			// INVOICE rises from 001 to 017, and PAYMENT stays 010 because the reported 005 is
			// lower; the type name is the failure message.
			assertEquals(type.get("name").asText(), type.get("name").asText().equals("INVOICE") ? "017" : "010", value(type.get("entryList"), "DOCUMENTCOUNT"));
		}
		// Merging adds no document type, so exactly the two saved ones remain.
		assertEquals(2, numbers.size());
	}
}
