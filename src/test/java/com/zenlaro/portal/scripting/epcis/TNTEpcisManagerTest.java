/*
 * Stores four tagged events once through a capture script, then runs one Groovy script that reads
 * them back in a time window. That script turns them into event objects, maps, single XML strings,
 * an event list and an EPCIS document, and parses the document again. The assertions then check
 * each form in Java. Test cases rely on TAG and TIME, which isolate the events of this run.
 */
package com.zenlaro.portal.scripting.epcis;

import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.CAPTURE;
import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.captureScript;
import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenlaro.portal.scripting.tnt.TNTTestScripts;

/**
 * Events stored by a capture script converted back by the EPCIS manager (an object, aggregation, transaction and
 * transformation event): to events, maps, XML, an event list and an EPCIS document that reads back in.
 */
public class TNTEpcisManagerTest {

	private static final String TAG = UUID.randomUUID().toString();
	/**
	 * Integer division followed by multiplication rounds the random offset down to a whole minute,
	 * so a draw of 125 seconds becomes 120. The instant lies after epoch second 2300000000, and a
	 * different one is likely on each run.
	 */
	private static final Instant TIME = Instant.ofEpochSecond(2300000000L + new Random().nextInt(1000000000) / 60 * 60);

	@BeforeClass
	public static void capture() throws Exception {
		TNTTestScripts.setUp();
		// Runs once before any test, so every test reads the same four stored entries.
		scriptResult(captureScript(TAG, TIME));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void capturedEventsConvertBackToEpcis() throws Exception {
		// Each placeholder is replaced before the script runs. CAPTURE becomes the capture class,
		// and FROM and TILL become epoch milliseconds, so "FROML" reads as a Groovy long literal.
		// The window spans TIME to TIME plus 1200 seconds (20 minutes). The last line re-parses
		// the generated document and keeps the EPC list of each index holder.
		Map<String, Object> result = scriptResult("""
				import com.zenlaro.portal.scripting.epcis.utils.XMLUtils
				import com.zenlaro.portal.scripting.epcis.models.capture.EPCISDocumentType
				def capture = new CAPTURE(mafContext)
				def epcis = new com.zenlaro.portal.scripting.tnt.AbstractTNTEpcisManager(mafContext)
				def entries = capture.getInsertedObjects(new Date(FROML), new Date(TILLL), true).collect { capture.loadLinkedDataEntry(it) }
				def events = entries.collect { epcis.mafDataEntryToEvent(it) }
				result.types = events.collect { it.getClass().simpleName }
				result.maps = events.collect { epcis.eventToMap(it).eventType }
				result.xml = entries.collect { epcis.mafDataEntryToEventAsString(it) }
				result.list = epcis.mafDataEntriesToEventListAsString(entries)
				result.doc = epcis.mafDataEntriesToEpcisDocAsString(entries)
				result.again = epcis.epcisDocumentToIndexHolderWrapper(XMLUtils.xmlStringToObject(result.doc, EPCISDocumentType)).collect { it.epcList }
				""".replace("CAPTURE", CAPTURE).replace("FROM", "" + TIME.toEpochMilli()).replace("TILL", "" + TIME.plusSeconds(1200).toEpochMilli()));
		// The entries are expected in capture order: object, aggregation, transaction,
		// transformation. Every later index into xml and again depends on this order.
		assertEquals(Arrays.asList("ObjectEventType", "AggregationEventType", "TransactionEventType", "TransformationEventType"), result.get("types"));
		assertEquals(Arrays.asList("OBJECT", "AGGREGATION", "TRANSACTION", "TRANSFORMATION"), result.get("maps"));

		List<String> xml = (List<String>) result.get("xml");
		for (String part : new String[] { "<ObjectEvent ", "<epc>epc2-" + TAG, "<action>ADD</action>", "<bizTransaction type=\"po-" + TAG + "\">doc-" + TAG,
				"<quantity>10.0</quantity>", "<uom>KGM</uom>", "<source type=\"st-" + TAG + "\">src-" + TAG, "<destination type=\"dt-" + TAG + "\">dst-" + TAG,
				"<ilmd>", ">L-" + TAG + "</lot>", ">note-" + TAG + "</note>", "<readPoint>", "<id>loc-" + TAG }) {
			assertTrue(part + " in " + xml.get(0), xml.get(0).contains(part));
		}
		assertTrue(xml.get(1), xml.get(1).contains("<parentID>sscc-" + TAG + "</parentID>") && xml.get(1).contains("<childEPCs>"));
		assertTrue(xml.get(2), xml.get(2).contains("<action>DELETE</action>") && xml.get(2).contains("<epcClass>lot-" + TAG)
				&& xml.get(2).contains("<bizTransaction type=\"desadv-" + TAG + "\">asn-" + TAG));
		assertTrue(xml.get(3), xml.get(3).contains("<inputQuantityList>") && xml.get(3).contains("<transformationID>tf-" + TAG)
				&& xml.get(3).contains("<outputEPCList>"));

		String list = (String) result.get("list"), doc = (String) result.get("doc");
		// The event list must place the transformation event inside an extension element. This
		// check matches the exact newline and eight-space indentation, so any change to the
		// formatting breaks it.
		assertTrue(list, list.startsWith("<?xml") && list.contains("<EventList") && list.contains("<extension>\n        <TransformationEvent>"));
		assertTrue(doc, doc.contains("<epcis:EPCISDocument schemaVersion=\"1.1\"") && doc.contains("<EPCISBody>"));
		// One EPC list per re-read event, in the same order. The aggregation event yields the same
		// two EPCs as the object event.
		assertEquals(Arrays.asList(Arrays.asList("epc1-" + TAG, "epc2-" + TAG), Arrays.asList("epc1-" + TAG, "epc2-" + TAG),
				Arrays.asList("epc3-" + TAG), Arrays.asList("epc4-" + TAG, "epc5-" + TAG)), result.get("again"));
	}
}
