package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.REGION;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.SETTLEMENT;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.TOOLS;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.TOURS;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.containers;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.day;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.eval;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.millis;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Settlement of finished tours through the portal's DSDSettlementManagerImpl: the checked-in tours of a settlement
 * queue are valued with the materials' base prices, get their status, the driver's difference and the weekly
 * statistics, and the MOD and EOD containers go to the device.
 */
public class GenericSettlementManagerTest {

	private static DSDFixture _fixture;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
	}

	/**
	 * A tour of the driver on that day and its own route: 10 of material 1 (2.0) checked out and delivered, a sample of
	 * material 2 (3.5) if wanted, 20.0 invoiced and expected in cash, the given cash checked in; settled.
	 *
	 * @return the tour's status after the settlement
	 */
	private static int settle(String driver, int day, boolean sample, double cash) throws Exception {
		// The tour number has the form driver_yyyymmdd_region. Every upload and query below uses
		// this number.
		String tour = driver + "_" + day(day).replace("-", "") + "_" + REGION;
		String delivery = "DEL" + driver + day;
		// 10 x 2.0 = 20.0 of sales. Item 20 adds a sample of 1 x 3.5, but only if wanted.
		Map<String, Object> items = m("10", m("MATNO", _fixture.m1, "QTYACT", 10, "PRICEQTY", 10, "TYPE", "SALES"));
		if (sample) {
			items.put("20", m("MATNO", _fixture.m2, "QTYACT", 1, "PRICEQTY", 1, "TYPE", "SAMPLE"));
		}
		_fixture.uploadOk("DELIVERY", delivery, m("HD", m("DELNO", delivery, "REFDATE", day(day), "DRIVER", driver, "REGION", REGION, "ROUTE",
				"R" + driver + day, "SHIPTO", _fixture.customer), "ITM", items));
		_fixture.uploadOk("CHECKOUT", "CO" + tour, m("HD", m("TOURNO", tour, "DATE", day(day), "DRIVER", driver, "REGION", REGION, "TIMESTAMP",
				millis(day) + 3600000), "ITM", m(day(day), m(_fixture.m1 + "_FRESH", m("MATNO", _fixture.m1, "QTYPLN", 10, "QTYACT", 10, "QTYPICK", 10)))));
		// Invoiced at 20.0 without tax, so the check-in plans 20.0 in cash.
		_fixture.uploadOk("MOBILEDELIVERY", delivery, m("HD", m("DELNO", delivery, "TOURNO", tour, "STATUS", "30", "PRICENET", "20.0", "PRICETAX", "0"),
				"ITM", items));
		_fixture.uploadOk("CHECKIN", "CI" + tour, m("HD", m("TOURNO", tour, "DATE", millis(day) + 7200000, "DRIVER", driver, "REGION", REGION),
				"PAY", m("CA", m("PLNAMT", "20.0", "ACTAMT", String.valueOf(cash)))));
		// Settlement runs on the tour's route queue, not on the tour itself.
		call(SETTLEMENT, "processFinishedTours", call(TOURS, "getRouteQueue", tour).asText());
		return call(TOURS, "getTour", tour).get("status").asInt();
	}

	@Test
	public void finishedTourIsSettled() throws Exception {
		String driver = "S" + _fixture.id;
		_fixture.driver(driver, "R" + driver);
		String tour = driver + "_" + day(0).replace("-", "") + "_" + REGION;
		// the sample of 3.5 is the driver's difference, within the tolerance of 5.0
		assertEquals(8, settle(driver, 0, true, 20.0));
		JsonNode settlement = call(SETTLEMENT, "getTourSettlement", tour);
		// The sample's 3.5 goes to the driver as -3.5; the company carries no difference.
		assertEquals(-3.5, settlement.get("driverDifference").asDouble(), 0);
		assertEquals(0.0, settlement.get("companyDifference").asDouble(), 0);
		assertEquals(20.0, settlement.get("materialDelivery").asDouble(), 0);
		assertEquals(3.5, settlement.get("materialDeliverSample").asDouble(), 0);
		// The driver is new, so the driver's running difference equals this tour's difference.
		assertEquals(-3.5, call(TOOLS, "loadDriver", driver).get("driverDifference").asDouble(), 0);
		// Settlement adds the MOD and EOD containers after the checkout's BOD.
		assertEquals("[BOD, MOD, EOD]", containers(tour).toString());
		assertEquals(driver, masterdata("DELIVERYHISTORY").get("DEL" + driver + "0").get("group").asText());
		// the weekly statistics count the sample as sample and the cash as deposit
		JsonNode statistics = masterdata("STATISTICS").get(driver).at("/data/entryList");
		assertEquals("3.5", value(statistics, "SAMPLES"));
		assertEquals("20.0", value(statistics, "DEPOSIT"));
		// The week number follows the US calendar, the same one the other test uses for its week
		// check.
		assertEquals(String.valueOf(GregorianCalendar.getInstance(Locale.US).get(Calendar.WEEK_OF_YEAR)), value(statistics, "WEEK"));
	}

	@Test
	public void statusFollowsTheDifferenceAndTheWeek() throws Exception {
		String driver = "T" + _fixture.id;
		_fixture.driver(driver, "R" + driver);
		// no difference at all
		assertEquals(7, settle(driver, 0, false, 20.0));
		// 10.0 too much cash is beyond the tolerance as well, the review accepts it
		assertEquals(6, settle(driver, -1, false, 30.0));
		// The manual settlement moves the reviewed tour from status 6 to 9.
		call(SETTLEMENT, "triggerManualTourSettlement", driver + "_" + day(-1).replace("-", "") + "_" + REGION);
		assertEquals(9, call(TOURS, "getTour", driver + "_" + day(-1).replace("-", "") + "_" + REGION).get("status").asInt());

		// a tour of a past week is settled, the statistics of this week stay as they are
		Calendar calendar = GregorianCalendar.getInstance(Locale.US);
		int week = calendar.get(Calendar.WEEK_OF_YEAR);
		calendar.setTimeInMillis(millis(-14));
		// Around the turn of the year, 14 days back can fall in week 52 or 53. In that case the
		// rest of the test is skipped rather than failed.
		assumeTrue(calendar.get(Calendar.WEEK_OF_YEAR) < week);
		String other = "U" + _fixture.id;
		_fixture.driver(other, "R" + other);
		// The other driver's statistics for this week are preset with a deposit of 99.0.
		eval("mafContext.getMDSLifecycleManager().sendMasterdata(100L, 'STATISTICS', '" + other + "', '" + other + "', '', '', '', '', (Long) null, "
				+ "(Long) null, (Long) null, new Date(System.currentTimeMillis() + 864000000L), [WEEK: '" + week + "', DEPOSIT: '99.0'] as Hashtable)\n'ok'");
		assertEquals(8, settle(other, -14, true, 20.0));
		// The tour of two weeks back leaves this week's deposit at 99.0, though its settlement is
		// still stored.
		assertEquals("99.0", value(masterdata("STATISTICS").get(other).at("/data/entryList"), "DEPOSIT"));
		assertTrue(call(SETTLEMENT, "getTourSettlement", other + "_" + day(-14).replace("-", "") + "_" + REGION).has("driverDifference"));
	}
}
