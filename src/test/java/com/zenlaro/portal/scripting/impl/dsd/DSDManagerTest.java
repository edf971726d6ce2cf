/*
 * Checks that the DSD manager serves its configuration and onboards drivers. A fixture set up once
 * per class supplies the driver, device and run id, and the tests reach the manager either through
 * call or through a Groovy script run by eval. Results are read back from the JSON of state() and
 * masterdata(). The configuration test reads values and then has a script try to save them. The
 * onboarding test updates a known driver and then an unknown one.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.DSD;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.eval;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.state;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The DSD configuration and the onboarding of drivers, through the portal's DSDManagerImpl (a library script extending
 * AbstractDSDManager).
 */
public class DSDManagerTest {

	/**
	 * Shared by every test of the class and set once by setUp before any of them runs.
	 */
	private static DSDFixture _fixture;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
	}

	@Test
	public void configurationIsSavedByThePortalOnly() throws Exception {
		JsonNode configuration = call(DSD, "loadDSDConfiguration");
		// The hierarchy is compared as JSON text, so its order from PROFITCENTER down to
		// ROUTEGROUP matters as well as its members.
		assertEquals("[\"PROFITCENTER\",\"FACILITY\",\"LOCATION\",\"ROUTEGROUP\"]", configuration.get("hierarchy").toString());
		assertEquals(100, configuration.at("/poolsConfiguration/CUSTOMER/systemID").asInt());
		assertEquals("[\"ROUTEGROUP\"]", configuration.at("/poolsConfiguration/CUSTOMER/assignment/region").toString());
		assertEquals("[\"MATERIAL\"]", configuration.get("defaultAssignmentPools").toString());
		// A delta of 0 makes this an exact comparison.
		assertEquals(5.0, configuration.get("settlementMaxMoneyDiff").asDouble(), 0);
		// a script reads the configuration but may not change it
		assertEquals("It is not allowed to change config from within an event script!", eval("def m = new APP.DSDManagerImpl(mafContext)\n"
				+ "try { m.saveDSDConfiguration(m.loadDSDConfiguration()); 'saved' } catch (Exception e) { e.getMessage() }"));
	}

	@Test
	public void driverIsOnboardedWithAssignmentsAndDocumentNumbers() throws Exception {
		call(DSD, "updateDriverAssignments", _fixture.driver, false);
		// A TreeSet sorts the pairs and drops duplicates, so the expected string is independent of
		// the order in state: DEFAULT, REGION and USER sort alphabetically.
		Set<String> assigned = new TreeSet<String>();
		for (JsonNode assignment : state().get("assignments")) {
			// Only assignments to the fixture's device are counted; those of other devices in the
			// shared state are ignored.
			if (_fixture.device.equals(assignment.get("deviceAddress").asText())) {
				// Each assignment becomes "key/extension", so an empty extension gives
				// "DUMMYMOVELETDEFAULT/".
				assigned.add(assignment.get("moveletKey").asText() + "/" + assignment.get("moveletKeyExtension").asText());
			}
		}
		assertEquals("[DUMMYMOVELETDEFAULT/, DUMMYMOVELETREGION/" + DSDFixture.REGION + ", DUMMYMOVELETUSER/" + _fixture.driver + "]",
				assigned.toString());
		JsonNode numbering = masterdata("DOCUMENTNUMBERING").get(_fixture.driver);
		// The driver's document numbering uses the driver id itself as DEVICEPREFIX.
		assertEquals(_fixture.driver, value(numbering.at("/data/entryList"), "DEVICEPREFIX"));

		// a driver without master data is left alone
		String unknown = "X" + _fixture.id;
		call(DSD, "updateDriverAssignments", unknown, false);
		// No numbering entry under this name shows that nothing was created for the unknown
		// driver.
		assertTrue(!masterdata("DOCUMENTNUMBERING").containsKey(unknown));
	}
}
