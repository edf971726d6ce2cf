/*
 * Covers deliveries, orders and raw sales through SALES calls and Groovy evals. A backend delivery
 * for tour(4) is queried by tour, by customer and day, and by date range. The device's
 * MOBILEDELIVERY then updates its status, tour, quantities and types, and a resend by the backend
 * with the next day moves it to that day. The second test merges a device order and a forecast for
 * day 6 into one order, then checks raw sales by material and by date.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.REGION;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.SALES;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.TOURS;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.day;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.eval;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Deliveries, orders and raw sales through DSDSalesDocumentManagerImpl (GenericSalesDocumentManager): uploaded by the
 * backend and the devices, queried by the portal.
 */
public class GenericSalesDocumentManagerTest {

	private static DSDFixture _fixture;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
	}

	@Test
	public void deliveriesAreReplicatedAndUpdatedByTheDevice() throws Exception {
		String delivery = "DEL" + _fixture.id;
		String tour = _fixture.tour(4);
		_fixture.uploadOk("DELIVERY", delivery, m("HD", m("DELNO", delivery, "REFDATE", day(4), "DRIVER", _fixture.driver, "REGION", REGION,
				"ROUTE", _fixture.route, "SHIPTO", _fixture.customer), "ITM", m("10", m("MATNO", _fixture.m1, "QTYPLAN", 5, "QTYACT", 5, "TYPE", "SALES"))));
		// The tour built from driver, day 4 and route lists the delivery.
		assertEquals(delivery, call(SALES, "getDeliveriesForTour", tour).at("/0/number").asText());
		// The planned quantity from QTYPLAN reads back as 5.0; appending '' makes it a string.
		assertEquals("5.0", eval("new APP.DSDSalesDocumentManagerImpl(mafContext).loadFullDelivery('" + delivery + "').getDeliveryItems()['10'].getPlannedQty() + ''"));
		assertEquals(delivery, call(SALES, "getDeliveries", _fixture.customer, millis(4)).at("/0/number").asText());
		// A 1000 limit over the single day 4.
		assertTrue(call(SALES, "getDeliveries", m("limit", 1000), millis(4), millis(4)).toString().contains(delivery));
		// Before the device upload the tour reads status 1.
		assertEquals(1, call(TOURS, "getTour", tour).get("status").asInt());

		_fixture.uploadOk("MOBILEDELIVERY", delivery, m("HD", m("DELNO", delivery, "TOURNO", tour, "STATUS", "30", "PRICENET", "12.0"),
				"ITM", m("10", m("MATNO", _fixture.m1, "PRICEQTY", 6, "TYPE", "SALES"), "20", m("MATNO", _fixture.m2, "PRICEQTY", 1, "TYPE", "SAMPLE"))));
		// PRICEQTY becomes the actual quantity, 6.0 and 1.0, and the types SALES and SAMPLE read
		// back as 3 and 2.
		assertEquals("30 " + tour + " [10:6.0:3, 20:1.0:2]", eval("def d = new APP.DSDSalesDocumentManagerImpl(mafContext).loadFullDelivery('" + delivery
				+ "')\nd.getStatus() + ' ' + d.getTour() + ' ' + d.getDeliveryItems().collect { k, v -> k + ':' + v.getActualQty() + ':' + v.getType() }.sort()"));
		assertEquals("[1]", call(TOURS, "getTour", tour).get("tourActivities").toString());

		// the backend sends it again for the next day: it is listed on that day only
		_fixture.uploadOk("DELIVERY", delivery, m("HD", m("DELNO", delivery, "REFDATE", day(5), "DRIVER", _fixture.driver, "REGION", REGION,
				"ROUTE", _fixture.route, "SHIPTO", _fixture.customer), "ITM", m("10", m("MATNO", _fixture.m1, "QTYPLAN", 5, "QTYACT", 5, "TYPE", "SALES"))));
		// Resent with REFDATE day 5, the delivery is no longer listed on day 4 but is listed on
		// day 5.
		assertEquals(0, call(SALES, "getDeliveries", _fixture.customer, millis(4)).size());
		assertEquals(delivery, call(SALES, "getDeliveries", _fixture.customer, millis(5)).at("/0/number").asText());
	}

	@Test
	public void ordersAreMergedFromDeviceBackendAndForecast() throws Exception {
		String date = day(6);
		_fixture.uploadOk("ORDER", "O" + _fixture.id, m("HD", m("SHIPTO", _fixture.customer, "REFERENCEDATE", date, "DRIVER", _fixture.driver),
				"ITM", m("1", m("MATNO", _fixture.m1, "QTYORDER", 7, "UOM", "EA"))));
		// The forecast adds 3 of m2 for the same customer and day as the device order of 7 of m1;
		// its orderId is "<customer>_<date>".
		JsonNode forecast = call(SALES, "processForecastOrder", m("shipToId", _fixture.customer, "orderDate", date, "orderItemsFromForecast",
				Arrays.asList(m("materialNo", _fixture.m2, "quantity", 3))), _fixture.driver);
		assertEquals(_fixture.customer + "_" + date, forecast.get("orderId").asText());
		// One order holds both lists, device items and forecast items, and the day 5 to day 7
		// range finds just that one order.
		JsonNode order = call(SALES, "getOrder", millis(6), _fixture.customer);
		assertEquals(7, order.at("/orderItemsFromDriver/0/quantity").asInt());
		assertEquals(3, order.at("/orderItemsFromForecast/0/quantity").asInt());
		assertEquals(1, call(SALES, "getOrdersOfCustomer", _fixture.customer, millis(5), millis(7)).size());
		// The order's master data entry uses the same key, and its group is the driver.
		assertEquals(_fixture.driver, masterdata("ORDER").get(_fixture.customer + "_" + date).get("group").asText());

		// raw sales of a day, summed up per week
		_fixture.uploadOk("RAWSALES", "R" + _fixture.id, m("HD", m("SHIPTO", _fixture.customer, "REFERENCEDATE", day(-1)), "ITM",
				m(_fixture.m1, m("QTY", 4), _fixture.m2, "2")));
		// m1's raw sale is a map with QTY 4, while m2's is the bare string "2"; both are accepted.
		assertEquals(4, call(SALES, "loadSales", _fixture.customer, _fixture.m1).at("/0/qty").asInt());
		// Querying by the date without dashes returns one entry per material, two here.
		assertEquals(2, call(SALES, "loadSales", _fixture.customer, day(-1).replace("-", "")).size());
	}
}
