/*
 * Sends device calls over HTTP and reads the stored business objects back through the data
 * manager. Partition keys are built from the expected prefixes and a random area id, so runs do
 * not share data. The first test covers GPS points, counters and measurements; the second covers
 * exam registration, results and the two error replies.
 */
package com.zenlaro.maf.callback;

import static com.zenlaro.maf.MAFTestServer.bean;
import static com.zenlaro.maf.MAFTestServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.spring3utils.util.PartitionKey;

/**
 * Device business objects sent by the MDS stand-in (POST /mds/device/&lt;method&gt;) and read back from the data store.
 */
public class BusinessObjectManagerTest {

	/** Calls the device method with the arguments, written as a JSON array with ' for ". */
	private static JsonNode device(String method, String arguments) throws Exception {
		// Swapping ' for " lets arguments be written without escapes, e.g. "[100,'x']" becomes
		// [100,"x"]. Any ' inside a value is turned into " as well.
		return post("/mds/device/" + method, arguments.replace('\'', '"'));
	}

	@Test
	public void deviceBusinessObjectsAreStored() throws Exception {
		String area = UUID.randomUUID().toString();
		MAFDataManager data = bean(MAFDataManager.class);
		// The timestamp 1700000000000 ms is reused below as both ends of the time series query.
		device("storeGPSPoint", "[100,'" + area + "',1700000000000,'8.5','47.3',{'speed':'12'},3600]");
		device("storeCounterMeasurementPoint", "[100,'" + area + "','count',42]");
		device("storeMeasurementPoint", "[100,'" + area + "','temperature','21.5',3600]");

		// Queries from and to the same millisecond, so the first result is the point just stored.
		// Its value joins the two coordinates with ';', and its ref leads to a data entry holding
		// the extra attributes.
		MAFTimeseriesIndexEntryBO point = data.loadTimeseriesIndex(100, new PartitionKey("ZENLARO_GENERIC_MEASUREMENT_GPS", area), 43200L, 1700000000000L,
				1700000000000L).next();
		assertEquals("8.5;47.3", point.getValue());
		assertEquals("12", data.loadEntry(100, point.getRef()).getAttribute("speed"));
		// The counter and the plain measurement both sit under the COUNTER partition key: the
		// counter is read by the name count, the measurement as a discrete index entry named
		// temperature.
		PartitionKey measurements = new PartitionKey("ZENLARO_GENERIC_MEASUREMENT_COUNTER", area);
		assertEquals(42L, data.loadCounter(100, measurements, "count").getValue().longValue());
		assertEquals("21.5", data.loadDiscreteIndexEntry(100, measurements, "temperature").getValue());
	}

	@Test
	public void examParticipantsRegisterOnceAndGetResults() throws Exception {
		String area = UUID.randomUUID().toString();
		MAFDataManager data = bean(MAFDataManager.class);
		// Each new participant gets a result field; registering a again answers an error field
		// with the message instead.
		assertTrue(device("registerExamParticipant", "[100,'" + area + "','exam','a']").has("result"));
		assertTrue(device("registerExamParticipant", "[100,'" + area + "','exam','b']").has("result"));
		assertEquals("Participant a is already registered for Exam exam", device("registerExamParticipant", "[100,'" + area + "','exam','a']")
				.get("error").asText());
		// The exam itself is recorded as a discrete index entry under ZENLARO_EXAM and the area.
		assertNotNull(data.loadDiscreteIndexEntry(100, new PartitionKey("ZENLARO_EXAM", area), "exam"));

		device("storeExamResult", "[100,'" + area + "','exam','a','q1',3,5,'M','','c1',1700000000000]");
		// Results are indexed one level deeper, under area, exam and participant, with the
		// question id as entry name. The entry's ref leads to a data entry holding the points (3)
		// and the movelet key (M).
		byte[] result = data.loadDiscreteIndexEntry(100, new PartitionKey("ZENLARO_EXAM", area, "exam", "a"), "q1").getRef();
		assertEquals(3, data.loadEntry(100, result).getAttribute("ZENLARO_EXAM_ATTRIBUTE_POINTS"));
		assertEquals("M", data.loadEntry(100, result).getAttribute("ZENLARO_EXAM_ATTRIBUTE_MOVELETKEY"));
		// c is not registered for the exam, although others are
		assertEquals("Participant c is not registered for Exam exam",
				device("storeExamResult", "[100,'" + area + "','exam','c','q1',3,5,'M','','c1',1700000000000]").get("error").asText());
		// The refused result leaves no index entry for c.
		assertNull(data.loadDiscreteIndexEntry(100, new PartitionKey("ZENLARO_EXAM", area, "exam", "c"), "q1"));
	}
}
