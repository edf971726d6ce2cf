package com.zenlaro.portal.scripting.tnt;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static com.zenlaro.maf.MAFTestServer.storeLibraryScript;
import static org.junit.Assert.assertTrue;

import java.time.Instant;

import com.zenlaro.maf.debug.MAFDebugConstants;

/**
 * Fixtures of the track-and-trace and serialisation engine tests: the portal's manager classes as one-line library
 * scripts of system 100, its TNT configuration and an EPCIS document with one event of each kind.
 */
public final class TNTTestScripts {

	public static final String CONFIG = MAFDebugConstants.TNT_CONFIG_MANAGER_CLASS;
	public static final String CAPTURE = MAFDebugConstants.TNT_CAPTURE_MANAGER_CLASS;
	public static final String HIERARCHY = MAFDebugConstants.TNT_HIERARCHY_MANAGER_CLASS;
	public static final String UPLOAD = MAFDebugConstants.TNT_FILE_UPLOAD_MANAGER_CLASS;
	public static final String SE = MAFDebugConstants.SERIALISATION_MANAGER_CLASS;

	/**
	 * Read and written only inside the synchronized setUp. It holds once per JVM for all test
	 * classes.
	 */
	private static boolean _stored;

	private TNTTestScripts() {
	}

	/** Stores the manager classes and a TNT configuration using every index, spread over two partition splits. */
	public static synchronized void setUp() throws Exception {
		// Every test class calls this in @BeforeClass; only the first call stores anything.
		if (_stored) {
			return;
		}
		// Each pair is a script class name and its abstract base class under
		// com.zenlaro.portal.scripting.
		String[][] managers = { { CONFIG, "tnt.AbstractTNTConfigManager" }, { CAPTURE, "tnt.AbstractTNTCaptureManager" },
				{ HIERARCHY, "tnt.AbstractTNTHierarchyManager" }, { UPLOAD, "tnt.AbstractTNTFileUploadManager" },
				{ SE, "se.AbstractSerialisationEngineManager" } };
		for (String[] manager : managers) {
			// The simple name follows the last dot, e.g. "a.b.Foo" gives "Foo".
			String name = manager[0].substring(manager[0].lastIndexOf('.') + 1);
			// Both constructors are declared: the tests construct the managers with mafContext,
			// which is passed on to super.
			assertTrue(storeLibraryScript(manager[0], "package com.zenlaro.appScripts; class " + name + " extends com.zenlaro.portal.scripting."
					+ manager[1] + " { " + name + "() {}; " + name + "(com.zenlaro.maf.scripting.MAFContext c) { super(c) } }").get("success").asBoolean());
		}
		portalResult(portalCall(CONFIG, "storeTNTConfig", JSON.readTree("{\"bucketSize\":43200,\"indixCounter\":2,\"origins\":[\"DE\"],"
				+ "\"usedIndexes\":[0,1,10,11,12,13,14,16,17,18,19,20,21,22,23,100,101,102,103,200,201,202,203,204,205,206,207]}")));
		// Set only after every store succeeded, so a failed setUp is tried again by the next test
		// class.
		_stored = true;
	}

	/**
	 * Script lines capturing the EPCIS document of {@link #epcisDocument(String, Instant)} as a capture script would:
	 * parsed with the project's XML utilities, turned into index holders, completed with the indexes the event
	 * processors leave to the script (organisation, EPC class, quantity, source and destination), and inserted.
	 */
	public static String captureScript(String tag, Instant time) {
		// The document sits in a Groovy ''' string, so it must not contain ''' itself. Only OBJECT
		// events get the extra indexes; every event's units are inserted under the queue ID of the
		// tag.
		return "def doc = com.zenlaro.portal.scripting.epcis.utils.XMLUtils.xmlStringToObject('''" + epcisDocument(tag, time)
				+ "''', com.zenlaro.portal.scripting.epcis.models.capture.EPCISDocumentType)\n"
				+ "def capture = new " + CAPTURE + "(mafContext)\n"
				+ "for (w in new com.zenlaro.portal.scripting.tnt.AbstractTNTEpcisManager(mafContext).epcisDocumentToIndexHolderWrapper(doc)) {\n"
				+ "  if (w.tntIndexHolder.eventType == 'OBJECT') { def h = w.tntIndexHolder; h.organisation = 'org-" + tag + "'\n"
				+ "    h.epcClasses = ['lot-" + tag + "']; h.quantities = ['q-" + tag + "']; h.sourceTypes = ['st-" + tag + "']\n"
				+ "    h.sourceIDs = ['src-" + tag + "']; h.destinationTypes = ['dt-" + tag + "']; h.destinationIDs = ['dst-" + tag + "'] }\n"
				+ "  capture.insertUnits(w.epcList, w.eventTime, w.tntIndexHolder, w.attributes, 'queue-" + tag + "')\n}\n";
	}

	/**
	 * An EPCIS 1.1 document: an object event (with extension, ILMD and a user extension element), an aggregation, a
	 * transaction and a transformation event, 5 minutes apart from the given time; every ID ends with the tag.
	 */
	public static String epcisDocument(String tag, Instant time) {
		// TAG is replaced first, then the times. @0 is both the creation date and the first event
		// time, and each later event is 300 s after the one before. The TransformationEvent sits
		// in the EventList extension, as EPCIS 1.1 requires.
		return """
				<epcis:EPCISDocument xmlns:epcis="urn:epcglobal:epcis:xsd:1" xmlns:ex="urn:example" schemaVersion="1.1" creationDate="@0">
				 <EPCISBody><EventList>
				  <ObjectEvent><eventTime>@0</eventTime><eventTimeZoneOffset>+01:00</eventTimeZoneOffset>
				   <epcList><epc>epc1-TAG</epc><epc>epc2-TAG</epc></epcList><action>ADD</action>
				   <bizStep>commissioning-TAG</bizStep><disposition>active-TAG</disposition>
				   <readPoint><id>rp-TAG</id></readPoint><bizLocation><id>loc-TAG</id></bizLocation>
				   <bizTransactionList><bizTransaction type="po-TAG">doc-TAG</bizTransaction></bizTransactionList>
				   <extension><quantityList><quantityElement><epcClass>lot-TAG</epcClass><quantity>10</quantity><uom>KGM</uom></quantityElement></quantityList>
				    <sourceList><source type="st-TAG">src-TAG</source></sourceList><destinationList><destination type="dt-TAG">dst-TAG</destination></destinationList>
				    <ilmd><ex:lot>L-TAG</ex:lot></ilmd></extension>
				   <ex:note>note-TAG</ex:note></ObjectEvent>
				  <AggregationEvent><eventTime>@1</eventTime><eventTimeZoneOffset>+01:00</eventTimeZoneOffset>
				   <parentID>sscc-TAG</parentID><childEPCs><epc>epc1-TAG</epc><epc>epc2-TAG</epc></childEPCs><action>ADD</action>
				   <bizStep>packing-TAG</bizStep></AggregationEvent>
				  <TransactionEvent><eventTime>@2</eventTime><eventTimeZoneOffset>+01:00</eventTimeZoneOffset>
				   <bizTransactionList><bizTransaction type="desadv-TAG">asn-TAG</bizTransaction></bizTransactionList>
				   <epcList><epc>epc3-TAG</epc></epcList><action>DELETE</action><bizStep>shipping-TAG</bizStep>
				   <extension><quantityList><quantityElement><epcClass>lot-TAG</epcClass><quantity>5</quantity></quantityElement></quantityList></extension>
				  </TransactionEvent>
				  <extension><TransformationEvent><eventTime>@3</eventTime><eventTimeZoneOffset>+01:00</eventTimeZoneOffset>
				   <inputEPCList><epc>epc4-TAG</epc></inputEPCList>
				   <inputQuantityList><quantityElement><epcClass>in-TAG</epcClass><quantity>3</quantity></quantityElement></inputQuantityList>
				   <outputEPCList><epc>epc5-TAG</epc></outputEPCList><transformationID>tf-TAG</transformationID>
				   <bizStep>transforming-TAG</bizStep></TransformationEvent></extension>
				 </EventList></EPCISBody>
				</epcis:EPCISDocument>""".replace("TAG", tag).replace("@0", time.toString()).replace("@1", time.plusSeconds(300).toString())
				.replace("@2", time.plusSeconds(600).toString()).replace("@3", time.plusSeconds(900).toString());
	}
}
