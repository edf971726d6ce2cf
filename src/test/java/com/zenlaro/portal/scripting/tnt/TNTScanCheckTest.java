/*
 * Drives the capture manager through portalCall. Three scan checks are stored under a random tag
 * in a random month of the next century, then found by time, region, origin, GTIN and
 * organisation, and a report is added to one of them. Counters are read before and after the scans
 * are stored and compared only by difference, so scans left in the same periods by other runs do
 * not affect the counts. The second test runs a Groovy script that checks a unit before and after
 * inserting it.
 */
package com.zenlaro.portal.scripting.tnt;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.bean;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.CAPTURE;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.bl.MAFDataManager;

/**
 * Consumer scan checks as the portal stores and reads them through the capture manager: successful, double and
 * counterfeit scans, their indexes over months and their daily and monthly counters.
 */
public class TNTScanCheckTest {

	/**
	 * Part of every identifier stored here, so queries match only this run's scans.
	 */
	private static final String TAG = UUID.randomUUID().toString();
	// the 10th of a random month of the next century, and the month after it
	private static final LocalDateTime MONTH = LocalDateTime.of(2100 + new Random().nextInt(99), 1 + new Random().nextInt(11), 10, 12, 0);

	@BeforeClass
	public static void setUp() throws Exception {
		TNTTestScripts.setUp();
	}

	/**
	 * Reads the local time as UTC and formats it as an ISO-8601 instant, for example
	 * 2100-01-10T12:00:00Z.
	 */
	private static String at(LocalDateTime time) {
		return time.toInstant(ZoneOffset.UTC).toString();
	}

	/**
	 * Returns the counter array for the range, one element per day or month in the calls below.
	 */
	private static JsonNode counters(int scanType, int unit, LocalDateTime from, LocalDateTime till) throws Exception {
		return portalResult(portalCall(CAPTURE, "getScanCounters", at(from), at(till), scanType, unit));
	}

	/**
	 * The change in one period's counter between two readings of the same range.
	 */
	private static int diff(JsonNode before, JsonNode after, int index) {
		return after.get(index).asInt() - before.get(index).asInt();
	}

	@Test
	public void scansAreStoredFoundAndCounted() throws Exception {
		// The 28th exists in every month, so nextMonthEnd always falls in the month after MONTH,
		// and the range spans both months.
		LocalDateTime monthStart = MONTH.withDayOfMonth(1), nextMonthEnd = MONTH.plusMonths(1).withDayOfMonth(28);
		// The daily range covers the day before, the day of and the day after MONTH, giving three
		// buckets with MONTH's day at index 1.
		JsonNode daysBefore = counters(1, 1, MONTH.minusDays(1), MONTH.plusDays(1)), monthsBefore = counters(3, 2, monthStart, nextMonthEnd);
		Map<String, String> gtin = Collections.singletonMap("GTIN", "gtin-" + TAG);

		// The second-to-last argument is the type the queries below filter on: 1 here, 2 for the
		// repeat of the same uid an hour later, 3 for the other uid in the next month.
		String success = portalResult(portalCall(CAPTURE, "storeCheck", "uid-" + TAG, "user-" + TAG, at(MONTH), "rgn-" + TAG, "orig-" + TAG, "org-" + TAG, gtin, 1, 1)).asText();
		portalResult(portalCall(CAPTURE, "storeCheck", "uid-" + TAG, "user-" + TAG, at(MONTH.plusHours(1)), "rgn-" + TAG, "orig-" + TAG, "org-" + TAG, gtin, 2, 2));
		String fake = portalResult(portalCall(CAPTURE, "storeCheck", "fake-" + TAG, "user-" + TAG, at(MONTH.plusMonths(1)), "rgn-" + TAG, "orig-" + TAG, "org-" + TAG, gtin, 3, 1)).asText();

		String from = at(monthStart), till = at(nextMonthEnd);
		// The success scan's key appears among the type-1 scans of the two-month range.
		assertTrue(portalResult(portalCall(CAPTURE, "getScannedObjects", from, till, 1, true)).toString().contains("\"key\":\"" + success + "\""));
		JsonNode byRegion = portalResult(portalCall(CAPTURE, "getScannedObjectsForRegion", "rgn-" + TAG, from, till, 1, true));
		assertEquals(1, byRegion.size());
		assertEquals(1, portalResult(portalCall(CAPTURE, "getScannedObjectsForOrigin", "orig-" + TAG, from, till, 2, true)).size());
		assertEquals(1, portalResult(portalCall(CAPTURE, "getScannedObjectsForGTIN", Arrays.asList("gtin-" + TAG, "other-" + TAG), from, till, 2, true)).size());
		// a range over two months finds the counterfeit scan of the second month
		JsonNode fakes = portalResult(portalCall(CAPTURE, "getScannedObjectsForOrganisation", "org-" + TAG, from, till, 3, true));
		assertEquals(1, fakes.size());
		assertEquals(fake, fakes.get(0).get("key").asText());
		// For the uid stored twice the check returns the value 2.
		assertEquals("2", portalResult(portalCall(CAPTURE, "checkDoubleScan", "uid-" + TAG)).get("value").asText());

		// a report is added to the stored scan
		portalResult(portalCall(CAPTURE, "storeReport", success, JSON.createObjectNode().put("REPORT", "seen-" + TAG)));
		// The ref is Base64-encoded; the decoded bytes are the key the data manager loads in
		// system 100.
		Map<String, Object> scan = bean(MAFDataManager.class).loadEntry(100, Base64.getDecoder().decode(byRegion.get(0).get("ref").asText())).getAttributes();
		assertEquals("seen-" + TAG, scan.get("REPORT"));
		assertEquals("user-" + TAG, scan.get("CAPTURE_USER"));
		assertEquals(1, scan.get("TYPE"));

		JsonNode daysAfter = counters(1, 1, MONTH.minusDays(1), MONTH.plusDays(1)), monthsAfter = counters(3, 2, monthStart, nextMonthEnd);
		// Only MONTH's own day gains one type-1 scan; the repeat scan an hour later is type 2 and
		// does not count here.
		assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(diff(daysBefore, daysAfter, 0), diff(daysBefore, daysAfter, 1), diff(daysBefore, daysAfter, 2)));
		// The first month gains no type-3 scan and the second gains the counterfeit one.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(diff(monthsBefore, monthsAfter, 0), diff(monthsBefore, monthsAfter, 1)));
		// a range ending earlier in its last day, or month, than it starts counts that day, or month, too
		assertEquals(3, counters(1, 1, MONTH.minusDays(1), MONTH.plusDays(1).minusHours(6)).size());
		// From the 10th to the 5th of the next month still counts both months.
		assertEquals(2, counters(3, 2, MONTH, MONTH.plusMonths(1).withDayOfMonth(5)).size());
		// A scan type outside the ones used above is rejected with an error naming it.
		assertTrue(portalCall(CAPTURE, "getScanCounters", from, till, 4, 1).get("error").asText().contains("Invalid scan type: 4"));
	}

	@Test
	public void aSuccessScanChecksTheCapturedUnit() throws Exception {
		// The script text has CAPTURE replaced by the capture script's name and TAG by this run's
		// tag, so the unit is new to this run.
		Map<String, Object> result = scriptResult("""
				def capture = new CAPTURE(mafContext)
				result.before = capture.checkSuccessScan('unit-TAG').collect { it.key }
				capture.insertUnit('unit-TAG', new Date(12345L), new com.zenlaro.portal.scripting.bo.TrackAndTraceIndexHolder(eventType: 'OBJECT'), [:], 'scan-TAG')
				result.after = capture.checkSuccessScan('unit-TAG').collect { it.key }
				""".replace("CAPTURE", CAPTURE).replace("TAG", TAG));
		assertEquals(Collections.emptyList(), result.get("before"));
		// After insertion the unit's success scan is found under the key 12345, the millisecond
		// value of the date passed to insertUnit.
		assertEquals(Collections.singletonList("12345"), result.get("after"));
	}
}
