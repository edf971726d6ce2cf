/*
 * Stores a GPS manager library script once, saves a configuration that points at a fresh storage
 * area, and records seven points of one device ten minutes apart. The tests then read points,
 * counters, measurements and the configuration back, and check the Excel reports against durations
 * worked out from the fixed point states. The rows helper turns each report into pipe-separated
 * strings, and count checks how many rows contain a given text.
 */
package com.zenlaro.portal.scripting.impl;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static com.zenlaro.maf.MAFTestServer.storeLibraryScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.debug.MAFDebugConstants;

/**
 * The GPS manager as the portal calls it: a library script extending {@link AbstractGPSManagerImpl}, called through
 * /portal/call, on a storage area of its own with one device driving and stopping every ten minutes.
 */
public class AbstractGPSManagerImplTest {

	private static final String GPS = MAFDebugConstants.GPS_MANAGER_CLASS;
	/**
	 * A random area name keeps this class's points apart from those of earlier runs.
	 */
	private static final String AREA = "G" + UUID.randomUUID(), DEVICE = "car";
	/**
	 * STEP is 600000 ms, or ten minutes. END is START plus 120 minutes, well past the last point
	 * at 60 minutes.
	 */
	private static final long START = 1700000000000L, STEP = 600000L, END = START + 12 * STEP;
	private static final List<String> DEVICES = Collections.singletonList(DEVICE);


	@BeforeClass
	public static void setUp() throws Exception {
		assertTrue(storeLibraryScript(GPS, "package com.zenlaro.portalaccess; class GPSMAFManagerImpl extends "
				+ "com.zenlaro.portal.scripting.impl.AbstractGPSManagerImpl { GPSMAFManagerImpl() {}; "
				+ "GPSMAFManagerImpl(com.zenlaro.portal.scripting.MAFContextPortal c) { super(c) } }").get("success").asBoolean());
		// The JSON is written with single quotes for readability and converted to double quotes
		// before parsing. The two mappings give a description and an action to each STATE value.
		portalResult(portalCall(GPS, "saveGPSMAFConfiguration", JSON.readTree(("{'curSystemId':'100','trackingSystemId':'100','storageArea':'" + AREA
				+ "','eventStatue':'STATE','iconMapConfig':{'mapPointsAttributeMappings':[{'entryKey':'STATE','entryValue':'DRIVE',"
				+ "'action':'go','descripValue':'Driving'},{'entryKey':'STATE','entryValue':'STOP','action':'halt','descripValue':'Stopped'}]}}")
						.replace('\'', '"'))));
		// Points 0 and 1 are DRIVE, 2 and 3 are STOP, 4 is DRIVE and 5 is STOP. This gives runs of
		// 20, 20 and 10 minutes, then an open STOP from minute 50.
		String[] states = { "DRIVE", "DRIVE", "STOP", "STOP", "DRIVE", "STOP" };
		for (int i = 0; i < states.length; i++) {
			portalResult(portalCall(GPS, "storeGPSPoint", AREA, DEVICE, START + i * STEP, "8." + i, "47." + i,
					Collections.singletonMap("STATE", states[i]), 0));
		}
		// The seventh point, at minute 60, is stored without a value map.
		portalResult(portalCall(GPS, "storeGPSPoint", AREA, DEVICE, START + 6 * STEP, "8.6", "47.6", 0));
	}

	@Test
	public void pointsCountersAndMeasurementsAreStoredAndRead() throws Exception {
		JsonNode points = portalResult(portalCall(GPS, "getGPSPoints", AREA, DEVICE, START, END));
		assertEquals(7, points.size());
		assertEquals("47.2", points.at("/2/latitude").asText());
		assertEquals("8.2", points.at("/2/longitude").asText());
		assertEquals("STOP", points.at("/2/additionalValue/STATE").asText());
		// The point stored without values reads back with a null additionalValue.
		assertTrue(points.at("/6/additionalValue").isNull());
		// Querying from the seventh point's own timestamp includes that point.
		assertEquals(1, portalResult(portalCall(GPS, "getGPSPoints", AREA, DEVICE, START + 6 * STEP, END)).size());

		List<String> area = Arrays.asList(AREA, "counter");
		portalResult(portalCall(GPS, "storeCounter", area, "km", 5));
		portalResult(portalCall(GPS, "storeCounter", area, "km", 7));
		// Each storeCounter call adds to the counter: 5 plus 7 gives 12.
		assertEquals(12, portalResult(portalCall(GPS, "getCounter", area, "km")).get("value").asLong());
		portalResult(portalCall(GPS, "storeMeasurementPoint", AREA, "temperature", "21.5", 0));
		assertEquals("21.5", portalResult(portalCall(GPS, "getMeasurementPoint", AREA, "temperature")).get("value").asText());
		// A measurement that was never stored reads back as null.
		assertTrue(portalResult(portalCall(GPS, "getMeasurementPoint", AREA, "pressure")).isNull());
	}

	@Test
	public void configurationIsSavedAndLoaded() throws Exception {
		JsonNode config = portalResult(portalCall(GPS, "getMAFConfiguration", 100));
		assertEquals("100", config.get("curSystemId").asText());
		assertEquals(AREA, config.get("storageArea").asText());
		assertEquals("STATE", config.get("eventStatue").asText());
		assertEquals(2, config.at("/iconMapConfig/mapPointsAttributeMappings").size());
	}

	@Test
	public void reportsAreExcelFiles() throws Exception {
		// runs: DRIVE 20 min, STOP 20 min, DRIVE 10 min, then STOP still open
		List<String> event = rows(portalCall(GPS, "generateEventReport", 100, DEVICES, START, END, "en"));
		assertTrue(event.toString(), event.contains("Start|End|Status before|Status after|Duration|"));
		List<String> chronology = rows(portalCall(GPS, "generateEventChronologyReport", 100, DEVICES, START, END, "en"));
		for (String[] run : new String[][] { { "DRIVE", "STOP", "0:20:00" }, { "STOP", "DRIVE", "0:20:00" }, { "DRIVE", "STOP", "0:10:00" } }) {
			assertEquals(event.toString(), 1, count(event, "|" + run[0] + "|" + run[1] + "|" + run[2] + "|"));
			assertEquals(chronology.toString(), 1, count(chronology, "|" + run[0] + "|" + run[2] + "|"));
		}
		List<String> other = rows(portalCall(GPS, "generateOtherReport", 100, DEVICES, START, END, "STATE", "en"));
		// The data has three points of each state but only two runs of each, and two rows are
		// expected per state.
		assertEquals(2, count(other, "|Driving|go|"));
		assertEquals(2, count(other, "|Stopped|halt|"));
		List<String> stops = rows(portalCall(GPS, "generateEventStatueReport", 100, DEVICES, START, END, "STOP", "en"));
		// One row is expected for the single closed STOP run. It runs from point 2 (47.2;8.2) to
		// point 4 (47.4;8.4), where DRIVE resumes, and lasts 20 minutes.
		assertEquals(stops.toString(), 1, count(stops, "|47.2;8.2|47.4;8.4|0:20:00|2|"));
		// a status that recurs is counted from its new start
		for (String method : new String[] { "generateEventSummaryReport", "generateEventTotalReport" }) {
			List<String> summary = rows(portalCall(GPS, method, 100, DEVICES, START, END, "en"));
			// The device row is located by its first cell, and the header row by its "Date" cell.
			String row = summary.stream().filter(r -> r.startsWith(DEVICE + "|")).findFirst().get();
			String[] header = summary.stream().filter(r -> r.startsWith("Date|")).findFirst().get().split("\\|");
			String[] cells = row.split("\\|");
			// Columns are found by header name. DRIVE totals 20 plus 10 minutes, and STOP totals
			// the 20-minute run from minute 20 to minute 40.
			assertEquals(row, "0:30:00", cells[Arrays.asList(header).indexOf("DRIVE")]);
			assertEquals(row, "0:20:00", cells[Arrays.asList(header).indexOf("STOP")]);
		}
	}

	/** The rows of the XLS file answered, each as its formatted cells followed by '|'. */
	private static List<String> rows(JsonNode reply) throws Exception {
		JsonNode file = portalResult(reply);
		// The reply carries a file name and base64 data, which binaryValue decodes.
		assertTrue(file.get("filename").asText().endsWith(".xls"));
		List<String> rows = new ArrayList<String>();
		DataFormatter formatter = new DataFormatter();
		try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(file.get("data").binaryValue()))) {
			// Only the first sheet is read, and each row becomes its cells' displayed text.
			for (Row row : workbook.getSheetAt(0)) {
				StringBuilder text = new StringBuilder();
				for (Cell cell : row) {
					text.append(formatter.formatCellValue(cell)).append('|');
				}
				rows.add(text.toString());
			}
		}
		return rows;
	}

	private static int count(List<String> rows, String part) {
		// Counts the rows that contain the part anywhere, so a part must be specific enough to
		// match only the intended rows.
		return (int) rows.stream().filter(r -> r.contains(part)).count();
	}
}
