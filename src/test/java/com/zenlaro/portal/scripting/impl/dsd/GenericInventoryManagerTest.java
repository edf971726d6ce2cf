/*
 * Drives one tour's inventory through the device uploads in order and reads each result back
 * through the INVENTORY and TOURS calls, the master data and the sent containers. The uploads
 * build on one another: the shipment comes first, then the checkout, which moves the next day's
 * items into the next tour's shipment, then the carry-over, which raises that shipment, and
 * finally the check-in, which ends the tour. The second test uploads an item-less checkout, which
 * is refused, and then a second checkout of the same tour, after which the first checkout's
 * odometer is still the one stored. Both tests share one fixture built once per class and work on
 * different tour days (0 and 1, and 5).
 */
package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.INVENTORY;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.REGION;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.TOURS;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.containers;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.day;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The inventory of a tour as the devices upload it (event script on the upload container calling
 * DSDInventoryManagerImpl) and as the portal queries it.
 */
public class GenericInventoryManagerTest {

	/**
	 * Set once in setUp and read by both tests, so driver, route, customer, materials and id are
	 * the same across the class.
	 */
	private static DSDFixture _fixture;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
	}

	/**
	 * Planned and actual quantities are kept apart so a checkout can differ, e.g. item(m2, 5, 4)
	 * makes the checkout report differences.
	 */
	private static Map<String, Object> item(String matNo, int planned, int actual) {
		return m("MATNO", matNo, "QTYPLN", planned, "QTYACT", actual, "UOM", "EA");
	}

	/**
	 * The header timestamp is one hour into the day, the value later read back as the tour's BOD
	 * time; with null items only the header is sent, which the refusal test relies on.
	 */
	private static Map<String, Object> checkout(String tour, int day, String odometer, Map<String, Object> items) {
		Map<String, Object> header = m("TOURNO", tour, "DATE", day(day), "DRIVER", _fixture.driver, "REGION", REGION, "ROUTE", _fixture.route,
				"TIMESTAMP", millis(day) + 3600000, "CHECKER", "CH1", "ODOMETER", odometer);
		return items == null ? m("HD", header) : m("HD", header, "ITM", items);
	}

	@Test
	public void uploadsOfATourAreKeptAndQueried() throws Exception {
		String tour = _fixture.tour(0);
		String next = _fixture.tour(1);
		// Two hours into day 0; adjustment, expense, payment and on-hands all use it, and the
		// check-in comes one hour later.
		long time = millis(0) + 7200000;
		String m1 = _fixture.m1;
		String m2 = _fixture.m2;
		// The shipment items are keyed "<matno>_FRESH" and are read back under shipmentItems with
		// the same key.
		_fixture.uploadOk("SHIPMENT", "S" + _fixture.id, m("HD", m("DRIVER", _fixture.driver, "ROUTE", _fixture.route, "REGION", REGION, "SHIPNO", "1"),
				"ITM", m(day(0), m(m1 + "_FRESH", item(m1, 10, 10), m2 + "_FRESH", item(m2, 5, 5)))));
		assertTrue(call(INVENTORY, "getShipmentsForDriver", _fixture.driver).toString().contains("\"tourNo\":\"" + tour + "\""));
		assertEquals(5.0, call(INVENTORY, "getShipmentForTour", tour).at("/shipmentItems/" + m2 + "_FRESH/actualQty").asDouble(), 0);

		// checkout: today's items are loaded, tomorrow's become the next shipment
		_fixture.uploadOk("CHECKOUT", "CO" + _fixture.id, checkout(tour, 0, "1000", m(day(0), m(m1 + "_FRESH", item(m1, 10, 10), m2 + "_FRESH",
				item(m2, 5, 4)), day(1), m(m1 + "_FRESH", item(m1, 3, 3)))));
		// Checkout items are read back under "<day>_<matno>_FRESH"; m2 was planned 5 and loaded 4,
		// so differences is true and actualQty is 4.
		JsonNode checkout = call(INVENTORY, "getCheckoutForTour", tour);
		assertTrue(checkout.get("differences").asBoolean());
		assertEquals(4.0, checkout.at("/checkoutItems/" + day(0) + "_" + m2 + "_FRESH/actualQty").asDouble(), 0);
		// After checkout the tour reads status 3 and the tour's only sent container is BOD.
		assertEquals(3, call(TOURS, "getTour", tour).get("status").asInt());
		assertEquals("[BOD]", containers(tour).toString());
		// Day 1's 3 of m1 from the checkout become the next tour's shipment.
		assertEquals(3.0, call(INVENTORY, "getShipmentForTour", next).at("/shipmentItems/" + m1 + "_FRESH/actualQty").asDouble(), 0);
		// The checkout also leaves a SHIPMENT master data entry keyed "<driver>_MAF".
		assertTrue(masterdata("SHIPMENT").containsKey(_fixture.driver + "_MAF"));

		// during the day
		_fixture.uploadOk("ADJUSTMENT", "A" + _fixture.id, m("HD", m("NO", "ADJ" + _fixture.id, "TOURNO", tour, "DATE", time, "TYPE", 3, "DRIVER",
				_fixture.driver, "DIRECTION", 2), "ITM", m("1", m("MATNO", m1, "QTYOLD", 10, "QTYNEW", 9, "UOM", "EA", "REASON", "DMG"))));
		// The adjustment of m1 from 10 to 9 is read back with partOfDay MOD, and its container is
		// sent under the adjustment number, not the tour.
		assertEquals("MOD", call(INVENTORY, "getInventoryAdjustmentForTour", tour).at("/0/partOfDay").asText());
		assertEquals("[INVENTORYADJUSTMENTS]", containers("ADJ" + _fixture.id).toString());
		_fixture.uploadOk("CARRYOVER", "CA" + _fixture.id, m("HD", m("DRIVER", _fixture.driver, "REGION", REGION, "ROUTE", _fixture.route, "TOURNO", tour,
				"SHIPDATE", day(0)), "ITM", m(m1, m("FRESH", m("QTY", 2)))));
		assertEquals(2.0, call(INVENTORY, "getCarryOverTour", tour).at("/carryOverItems/" + m1 + "_FRESH/qty").asDouble(), 0);
		// The carry-over adds its 2 to the 3 already shipped for the next tour: 3 + 2 = 5.
		assertEquals(5.0, call(INVENTORY, "getShipmentForTour", next).at("/shipmentItems/" + m1 + "_FRESH/actualQty").asDouble(), 0);
		_fixture.uploadOk("EXPENSE", "E" + _fixture.id, m("HD", m("TOURNO", tour, "DRIVER", _fixture.driver), "ITM", m(String.valueOf(time),
				m("TYPE", "FUEL", "DESCRIPTION", "Diesel", "AMT", "42.5"))));
		// The expense amount goes up as the string "42.5" and comes back as a number.
		assertEquals(42.5, call(INVENTORY, "getExpensesForTour", tour).at("/0/amount").asDouble(), 0);
		String payment = "PAY" + _fixture.id;
		// Unlike the other uploads, the payment is a flat map without HD and ITM.
		_fixture.uploadOk("PAYMENT", payment, m("TOURNO", tour, "NO", payment, "TYPE", "CA", "TIMESTAMP", time, "DRIVER", _fixture.driver,
				"CUSTOMER", _fixture.customer, "AMOUNT", "25.0", "CURRENCY", "EUR"));
		assertEquals(payment, call(INVENTORY, "getPaymentsForTour", tour).at("/0/paymentNo").asText());
		// The type uploaded as "CA" reads back as 1.
		assertEquals(1, call(INVENTORY, "getPaymentsForID", payment).get("type").asInt());
		// Day 0 to day 1 contains the payment's time, so the customer sees one payment, while the
		// driver's window of day 1 to day 2 holds none.
		assertEquals(1, call(INVENTORY, "getPaymentsForCustomer", _fixture.customer, millis(0), millis(1)).size());
		assertEquals(0, call(INVENTORY, "getPaymentsForDriver", _fixture.driver, millis(1), millis(2)).size());
		_fixture.uploadOk("ONHANDS", "O" + _fixture.id, m("HD", m("DRIVER", _fixture.driver, "CUSTNO", _fixture.customer, "TIMESTAMP", time, "TOURNO", tour),
				"ITM", m("1", m("MATNO", m1, "QTY", 4, "UOM", "EA", "LOCATION", 1), "2", m("MATNO", m2, "QTY", 2, "UOM", "EA", "LOCATION", 2))));
		assertEquals(2, call(INVENTORY, "getOnhandsForTour", tour, _fixture.customer).size());
		assertEquals(2, call(INVENTORY, "getOnhandsForCustomer", _fixture.customer, time).size());
		// On-hands are found by time, customer and material, giving m1's 4.
		assertEquals(4.0, call(INVENTORY, "getOnhandsForID", time, _fixture.customer, m1).get("qty").asDouble(), 0);

		// checkin ends the tour
		_fixture.uploadOk("CHECKIN", "CI" + _fixture.id, m("HD", m("TOURNO", tour, "DATE", time + 3600000, "DRIVER", _fixture.driver, "REGION", REGION),
				"ITM", m("FRESH", m("TRUCK", m(m1, m("1", m("ITEMNO", "1", "MATNO", m1, "QTYPLN", 3, "QTYACT", 3, "UOM", "EA"))))),
				"PAY", m("CA", m("PLNAMT", "25.0", "ACTAMT", "25.0"))));
		// Check-in items are nested by group, place, material and item number, and read back under
		// the concatenated key "FRESHTRUCK<matno>".
		assertEquals(3.0, call(INVENTORY, "getCheckinForTour", tour).at("/checkinItems/FRESHTRUCK" + m1 + "/actualQty").asDouble(), 0);
		JsonNode finished = call(TOURS, "getTour", tour);
		assertEquals(5, finished.get("status").asInt());
		assertEquals("[3,4,5,6]", finished.get("tourActivities").toString());
		// The BOD time equals the checkout header's timestamp, millis(0) + 3600000.
		assertEquals(millis(0) + 3600000, finished.at("/attributes/DSD_OBJECT_TOUR_BODTIME").asLong());
		// All containers in the fixture state are scanned, and the OR keeps the flag true once any
		// ONHANDS container carries this customer.
		boolean onhandsSent = false;
		for (JsonNode container : DSDFixture.state().get("containers")) {
			onhandsSent |= "ONHANDS".equals(container.get("key").asText())
					&& _fixture.customer.equals(DSDFixture.value(container.at("/data/entryList"), "DSD_OBJECT_ONHANDS_CUSTOMER"));
		}
		assertTrue(onhandsSent);
	}

	@Test
	public void repeatedAndEmptyCheckoutsAreRefused() throws Exception {
		// Day 5 keeps this tour apart from the other test's tours of days 0 and 1.
		String tour = _fixture.tour(5);
		// A checkout with a header but no items fails with this message instead of being stored.
		assertTrue(_fixture.upload("CHECKOUT", "X" + _fixture.id, checkout(tour, 5, "1", null)).contains("No items where in the checkout"));
		Map<String, Object> items = m(day(5), m(_fixture.m1 + "_FRESH", item(_fixture.m1, 1, 1)));
		_fixture.uploadOk("SHIPMENT", "S" + _fixture.id, m("HD", m("DRIVER", _fixture.driver, "ROUTE", _fixture.route, "REGION", REGION), "ITM", items));
		// Both checkouts send the same items and differ only in the odometer, 100 and then 200.
		_fixture.uploadOk("CHECKOUT", "Y" + _fixture.id, checkout(tour, 5, "100", items));
		_fixture.uploadOk("CHECKOUT", "Z" + _fixture.id, checkout(tour, 5, "200", items));
		// The second checkout is accepted as an upload, yet the stored checkout keeps the first
		// odometer, and the tour stays at status 3.
		assertEquals("100", call(INVENTORY, "getCheckoutForTour", tour).get("odometer").asText());
		assertEquals(3, call(TOURS, "getTour", tour).get("status").asInt());
	}
}
