/*
 * Checks the forecast manager end to end. Two deliveries and the customer's on-hands are uploaded
 * through the fixture, then a Groovy script wires the sales and settlement managers and calls
 * generateNextOrder. Sales, orders, forwarded containers and delivery history are read back
 * through portal calls. A second part points the customer master data at system 300 and expects
 * the forecast to fail with a load error, restoring the configuration afterwards. The other test
 * writes a control-group index entry and finds it again by material and code.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.CONFIGURATION;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.DSD;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.FORECAST;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.REGION;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.SALES;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.day;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.eval;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.millis;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The forecast of the next orders of a customer from his last delivery and on-hands, through DSDForecastManagerImpl as
 * a script calls it, and its control groups.
 */
public class GenericForecastManagerTest {

	/**
	 * Shared fixture whose id keeps this run's delivery and control-group keys unique.
	 */
	private static DSDFixture _fixture;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
	}

	@Test
	public void nextOrdersAreForecastFromDeliveryAndOnhands() throws Exception {
		String delivery = "DEL" + _fixture.id;
		// The older delivery, 14 days back, with 6 units of m1, which is the basis for the sales
		// rate.
		_fixture.uploadOk("DELIVERY", "P" + delivery, m("HD", m("DELNO", "P" + delivery, "REFDATE", day(-14), "DRIVER", _fixture.driver, "REGION",
				REGION, "ROUTE", _fixture.route, "SHIPTO", _fixture.customer), "ITM", m("10", m("MATNO", _fixture.m1, "QTYACT", 6, "TYPE", "SALES"))));
		// Today's delivery, the one the forecast starts from.
		_fixture.uploadOk("DELIVERY", delivery, m("HD", m("DELNO", delivery, "REFDATE", day(0), "DRIVER", _fixture.driver, "REGION", REGION,
				"ROUTE", _fixture.route, "SHIPTO", _fixture.customer), "ITM", m("10", m("MATNO", _fixture.m1, "QTYACT", 20, "TYPE", "SALES"))));
		// On-hands counted one hour into day 0, with 4 units of m1 left on the shelf.
		_fixture.uploadOk("ONHANDS", "O" + _fixture.id, m("HD", m("DRIVER", _fixture.driver, "CUSTNO", _fixture.customer, "TIMESTAMP", millis(0) + 3600000,
				"TOURNO", _fixture.tour(0)), "ITM", m("1", m("MATNO", _fixture.m1, "QTY", 4))));
		// The script gives the sales manager its settlement manager, loads the customer's on-hands
		// as of day 0, and passes both managers to generateNextOrder together with today's full
		// delivery.
		assertEquals("ok", eval("def sales = new APP.DSDSalesDocumentManagerImpl(mafContext)\n"
				+ "def settlement = new APP.DSDSettlementManagerImpl(mafContext)\nsales.setSettlementManager(settlement)\n"
				+ "def onhands = new APP.DSDInventoryManagerImpl(mafContext).getOnhandsForCustomer('" + _fixture.customer + "', new Date(" + millis(0) + "L))\n"
				+ "new APP.DSDForecastManagerImpl(mafContext).generateNextOrder(sales.loadFullDelivery('" + delivery + "'), onhands, sales, settlement)\n'ok'"));

		// 6 delivered 14 days before, 4 left on the shelf: 2 sold since, 1 a day (rounded up) each weekday; today's 20 are not sold yet
		assertEquals(14, call(SALES, "loadSales", _fixture.customer, _fixture.m1).size());
		// The sales of a single day, keyed by the date without dashes, one week back show the
		// daily quantity of 1.
		assertEquals(1, call(SALES, "loadSales", _fixture.customer, day(-7).replace("-", "")).at("/0/qty").asInt());
		// Orders for days 1 to 14, one per day, each taking its items from the forecast.
		JsonNode orders = call(SALES, "getOrdersOfCustomer", _fixture.customer, millis(1), millis(14));
		assertEquals(14, orders.size());
		assertEquals(_fixture.m1, orders.at("/0/orderItemsFromForecast/0/materialNo").asText());
		// The last day of the range still forecasts 1 unit.
		assertEquals(1, orders.at("/13/orderItemsFromForecast/0/quantity").asInt());
		int forwarded = 0;
		for (JsonNode container : state().get("containers")) {
			// Only the container for tomorrow's order of this customer is forwarded, even though
			// 14 orders were created.
			forwarded += container.get("key").asText().startsWith("FORECAST_ORDER" + day(1) + "_" + _fixture.customer) ? 1 : 0;
		}
		assertEquals(1, forwarded);
		// The delivery history entry is keyed by the delivery number plus "H" and grouped by
		// driver.
		assertEquals(_fixture.driver, masterdata("DELIVERYHISTORY").get(delivery + "H").get("group").asText());

		// customers kept in a system the scripts may not read: the forecast fails with that cause
		call(DSD, "saveDSDConfiguration", JSON.readTree(CONFIGURATION.replace("\"CUSTOMER\":{\"systemID\":100", "\"CUSTOMER\":{\"systemID\":300")));
		// The configuration is restored in finally so later tests read customers from system 100
		// again.
		try {
			assertTrue(eval("def d = new com.zenlaro.maf.bo.scripting.dsd.Delivery(); d.setShipTo('" + _fixture.customer + "')\ntry { new APP.DSDForecastManagerImpl(mafContext)"
					+ ".generateNextOrder(d, [], new APP.DSDSalesDocumentManagerImpl(mafContext), null); 'ok' } catch (e) { e.message }").startsWith("Could not load MD for customer"));
		} finally {
			call(DSD, "saveDSDConfiguration", JSON.readTree(CONFIGURATION));
		}
	}

	@Test
	public void controlGroupsAreFoundByMaterialAndCode() throws Exception {
		String code = "CG" + _fixture.id;
		// The closure e builds entries by name and value; the index is written for m1 under the
		// code, with dates covering days 0 to 9 and lead days for Monday and Friday.
		assertEquals("ok", eval("def e = { n, v -> def x = new MAFGenericDataContainerEntry(); x.setName(n); x.setValstr(v); x }\n"
				+ "new APP.DSDForecastManagerImpl(mafContext).writeControlGroupIndex('" + _fixture.m1 + "', '" + code + "', new MAFGenericDataContainer('"
				+ code + "', [e('CONTROLGROUPCODE', '" + code + "'), e('ITEMNO', '" + _fixture.m1 + "'), e('STARTDATE', '" + day(0)
				+ "'), e('ENDDATE', '" + day(9) + "'), e('MONDAYAVAILABLE', 'X'), e('MONDAYLEADDAYS', '1'), e('FRIDAYLEADDAYS', '3')]))\n'ok'"));
		JsonNode group = call(FORECAST, "getControlGroup", _fixture.m1, code);
		assertEquals(code, group.get("controlgroupCode").asText());
		assertTrue(group.get("mondayAvailable").asBoolean());
		assertEquals(3, group.get("fridayLeadDays").asInt());
		// The same code under the other material finds nothing, so the lookup needs both to match.
		assertTrue(call(FORECAST, "getControlGroup", _fixture.m2, code).isNull());
	}
}
