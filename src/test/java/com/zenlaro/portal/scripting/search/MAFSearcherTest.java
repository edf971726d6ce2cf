/*
 * Checks the query syntax of `MAFSearcher` against two masterdata entries built in memory. It
 * covers plain terms, OR, AND and NOT, name:value restrictions, KEY:, and the date functions.
 * `search` builds one searcher for the query, scans each entry in list order into one result list,
 * and answers the matching keys joined by spaces, or an empty string.
 */
package com.zenlaro.portal.scripting.search;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;

/**
 * The search syntax of {@link MAFSearcher} on masterdata entries.
 */
public class MAFSearcherTest {

	private static final List<MAFMasterdataEntry> ENTRIES = Arrays.asList(
			entry("C1", "Name", "Miller Bakery", "City", "Berlin", "Created", "01.02.2020"),
			entry("C2", "Name", "Smith Dairy", "City", "Hamburg", "Created", "15.06.2021"));

	/**
	 * Takes alternating names and values and stores each value as the string value of a named
	 * entry.
	 */
	private static MAFMasterdataEntry entry(String key, String... namesAndValues) {
		MAFGenericDataContainer data = new MAFGenericDataContainer();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			MAFGenericDataContainerEntry entry = new MAFGenericDataContainerEntry();
			entry.setName(namesAndValues[i]);
			entry.setValstr(namesAndValues[i + 1]);
			data.addEntry(entry);
		}
		MAFMasterdataEntry entry = new MAFMasterdataEntry();
		entry.setKey(key);
		entry.setData(data);
		return entry;
	}

	/**
	 * Results follow the order of `ENTRIES` because the entries are scanned in that order.
	 */
	private static String search(String query) throws Exception {
		MAFSearcher searcher = new MAFSearcher(query);
		List<MAFMasterdataEntry> found = new ArrayList<MAFMasterdataEntry>();
		for (MAFMasterdataEntry entry : ENTRIES) {
			searcher.scanMAFMasterdataEntry(entry, found);
		}
		StringBuilder keys = new StringBuilder();
		for (MAFMasterdataEntry entry : found) {
			keys.append(entry.getKey()).append(' ');
		}
		return keys.toString().trim();
	}

	@Test
	public void termsAndOperators() throws Exception {
		// The lowercase term matches "Miller Bakery".
		assertEquals("C1", search("bakery"));
		assertEquals("C1 C2", search("Berlin OR Hamburg"));
		assertEquals("C1", search("Miller AND Berlin"));
		assertEquals("", search("Miller AND Hamburg"));
		assertEquals("C2", search("Hamburg NOT Miller"));
		// Written in lowercase, `not` still leaves no match here.
		assertEquals("", search("Berlin not Miller"));
	}

	@Test
	public void keysAndDates() throws Exception {
		assertEquals("C1", search("City:Berlin"));
		// A restriction to City ignores matches in other fields.
		assertEquals("", search("City:Miller"));
		assertEquals("C2", search("KEY:C2"));
		// Dates are given as dd.MM.yyyy here and as yyyy-MM-dd below, and both forms are read.
		assertEquals("C1", search("Created:date(01.02.2020)"));
		assertEquals("C1", search("Created:dateBefore(01.01.2021)"));
		assertEquals("C2", search("Created:dateAfter(2021-01-01)"));
	}

	@Test(expected = ZenlaroManagerException.class)
	public void unreadableDateIsRefused() throws Exception {
		// The constructor already reads the date, so the refusal comes before any entry is
		// scanned.
		new MAFSearcher("Created:date(someday)");
	}
}
