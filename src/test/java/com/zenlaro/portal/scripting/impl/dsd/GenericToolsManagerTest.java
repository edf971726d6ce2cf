/*
 * Checks the DSD tools calls for master data, PINs and document types. The first test reads a
 * customer, a material's base price and price groups, then creates a driver, reads its attributes,
 * and saves a few fields without losing the rest. The second test generates a PIN, stores it in
 * the history and filters that history by status, then stores a document type and finds it in the
 * list.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.REGION;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.TOOLS;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Drivers, customers, materials, prices, PINs and document types through the portal's DSDToolsManagerImpl
 * (GenericToolsManager).
 */
public class GenericToolsManagerTest {

	private static DSDFixture _fixture;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
	}

	@Test
	public void masterdataOfDriversCustomersMaterialsAndPrices() throws Exception {
		JsonNode customer = call(TOOLS, "loadCustomer", _fixture.customer);
		assertEquals(_fixture.billTo, customer.get("billTo").asText());
		assertEquals("Town", customer.at("/address/city").asText());
		assertEquals(2.0, call(TOOLS, "loadMaterial", _fixture.m1).get("basePrice").asDouble(), 0);
		// a customer's own price group, else the one given
		assertEquals(2.5, call(TOOLS, "loadPriceGroupForCustomer", _fixture.customer, "none").at("/priceGroupItemMap/" + _fixture.m1 + "/price").asDouble(), 0);
		// billTo has no own price group, so the given PG<id> is used and yields m2's price of 4.0.
		assertEquals(4.0, call(TOOLS, "loadPriceGroupForCustomer", _fixture.billTo, "PG" + _fixture.id).at("/priceGroupItemMap/" + _fixture.m2 + "/price")
				.asDouble(), 0);
		// An unknown price group comes back as JSON null rather than an error.
		assertTrue(call(TOOLS, "loadPriceGroup", "none" + _fixture.id).isNull());

		String driver = "N" + _fixture.id;
		// The driver id is new, so nothing is found before the save.
		assertTrue(call(TOOLS, "loadDriver", driver).isNull());
		// First and last name are joined to "Nina Lane", the group reads back as REGION, and the
		// attribute list holds one indexed SKILL level.
		call(TOOLS, "saveDriverMasterdata", driver, "Nina", "Lane", "555", "n@example.com", "X9", "NL", true, m("PROFITCENTER", "PC1",
				"FACILITY", "FA1", "LOCATION", "LO1", "ROUTEGROUP", "RG1", "ROLE", "DRIVER", "ROUTE", "R9"),
				Arrays.asList(m("name", "SKILL", "value", "forklift", "useIndex", true)));
		JsonNode saved = call(TOOLS, "loadDriver", driver);
		assertEquals("Nina Lane", saved.get("name").asText());
		assertEquals(REGION, saved.get("group").asText());
		assertEquals("R9", saved.get("route").asText());
		assertEquals("forklift", call(TOOLS, "loadDriverAttributes", driver).at("/0/levels/0/value").asText());
		// Only id, driverDifference and deviceAdress are sent, yet name is kept, so this save
		// merges into the stored driver.
		call(TOOLS, "saveDriver", m("id", driver, "driverDifference", 12.5, "deviceAdress", "n@example.com"));
		saved = call(TOOLS, "loadDriver", driver);
		assertEquals(12.5, saved.get("driverDifference").asDouble(), 0);
		assertEquals("Nina Lane", saved.get("name").asText());
		assertEquals("n@example.com", saved.get("deviceAdress").asText());
	}

	@Test
	public void pinsAndDocumentTypesAreKept() throws Exception {
		String pin = call(TOOLS, "getPIN", 9).asText();
		// The argument sets the length: 9 yields nine digits.
		assertTrue(pin, pin.matches("\\d{9}"));
		// A saved PIN starts as NOTUSED, so the NOTUSED filter finds it and USED does not.
		assertEquals("NOTUSED", call(TOOLS, "saveDSDPINGeneratorHistory", m("pin", pin, "driver", _fixture.driver)).get("status").asText());
		assertTrue(call(TOOLS, "loadDSDPINGenerationHistory", null, null, "NOTUSED").toString().contains(pin));
		assertFalse(call(TOOLS, "loadDSDPINGenerationHistory", null, null, "USED").toString().contains(pin));
		// With 1000L as the second argument, even ALL leaves the new PIN out.
		assertFalse(call(TOOLS, "loadDSDPINGenerationHistory", null, 1000L, "ALL").toString().contains(pin));
		assertEquals(0, call(TOOLS, "getPINEmails").size());

		call(TOOLS, "saveDSDDocumentType", m("key", "T" + _fixture.id, "description", "Tour report"));
		assertTrue(call(TOOLS, "loadDSDDocumentTypes").toString().contains("\"key\":\"T" + _fixture.id + "\""));
	}
}
