/*
 * Runs Groovy scripts through scriptResult and checks the values they put into the result map,
 * using the attribute manager that scripts reach through mafContext. Each script adds a random
 * UUID to its movelet keys, device address, pool and attribute group, so attributes from earlier
 * runs cannot match its searches. The script then removes that UUID from the keys it returns. The
 * TTL test also reads the movelet back through the MAFAttributesManager bean after the script has
 * finished, so its last check depends on expiry on the server.
 */
package com.zenlaro.maf.scripting.access;

import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static com.zenlaro.maf.MAFTestServer.bean;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.junit.Test;

import com.zenlaro.maf.bl.MAFAttributesManager;
import com.zenlaro.maf.bo.MAFMoveletKey;

/**
 * The attribute gateway as scripts use it: mafContext.getAttributeManager().
 */
public class MAFAttributeGatewayTest {

	@Test
	public void scriptUpdatesSearchesReadsAndDeletesAttributes() throws Exception {
		// The closures turn lists of [name, value] pairs into levels of an indexed reference or a
		// search. Red gets color=red and size=L, and blue gets only color=blue, both in the group
		// named by u. Subtracting u from a key string removes the suffix, so 'red' + u becomes
		// 'red'. A search with no levels makes getNextLevels list the distinct first-level values,
		// here blue and red. The masterdata entry must exist in its pool before the shop can take
		// attributes, which is why sendMasterdata runs first.
		Map<String, Object> result = scriptResult("""
				def am = mafContext.getAttributeManager(); def sys = mafContext.getSystemID(); def u = UUID.randomUUID().toString()
				def attribute = { String group, List levels -> def a = new MAFAttributeReference(sys, group); levels.each { a.addLevel(it[0], it[1]) }; a.setIndexed(true); a }
				def search = { String group, List levels -> def s = new MAFAttributeSearch(sys, group); levels.each { s.addLevel(it[0], it[1]) }; s }
				def red = new MAFMoveletKey(sys, 'red' + u, ''); def blue = new MAFMoveletKey(sys, 'blue' + u, '')
				am.updateAttribute(red, attribute(u, [['color', 'red'], ['size', 'L']]))
				am.updateAttribute(blue, [attribute(u, [['color', 'blue']])])
				result.movelets = am.getMoveletKeys(search(u, [['color', 'red']]), true).collect { it.getMoveletKey() - u }
				result.nextLevels = am.getMoveletsForAttribute(search(u, [])).getNextLevels().collect { it.getValue() }
				result.size = am.getAttributes(red)[0].getValueLast(['color', 'size'])
				result.group = am.getAttributeGroupForMovelets(sys, u).size()
				am.deleteAttribute(red, search(u, [['color', 'red']]))
				result.afterDelete = am.getAttributes(red).size() + '/' + am.getAttributesForMovelet(blue, search(u, [['color', 'blue']])).size()

				def driver = new MAFParticipantKey(sys, 'device' + u)
				am.updateAttribute(driver, attribute(u, [['role', 'driver']]))
				result.participants = am.getParticipantKeys(search(u, [['role', 'driver']])).collect { it.getDeviceAddress() - u }
				result.role = am.getAttributes(driver)[0].getValueLast(['role'])
				am.deleteAttribute(driver, search(u, [['role', 'driver']]))
				result.participantAfterDelete = am.getAttributes(driver).size()

				mafContext.getMDSLifecycleManager().sendMasterdata(sys, 'pool' + u, 'G', 'K1', 'shop', null, null, null, null, null, null, new Date() + 1, new Hashtable())
				def shop = new MAFMasterdataKey(sys, 'pool' + u, 'K1', 'G')
				am.updateAttribute(shop, attribute('address', [['city', 'Bonn']]), 0)
				def entry = new MAFAttributeEntry(); entry.setName('opening'); entry.setUseIndex(false); entry.setValue('8-18')
				am.updateAttribute(shop, [entry], 0)
				result.masterdata = am.getMasterdataKeys('pool' + u, search('address', [['city', 'Bonn']])).collect { it.getKey() }
				result.masterdataGroups = am.getAttributes(shop).collect { it.getGroup() }.sort()
				result.cities = am.getMasterdataForAttribute('pool' + u, search('address', [])).getNextLevels().collect { it.getValue() }
				""");
		assertEquals(asList("red"), result.get("movelets"));
		assertEquals(asList("blue", "red"), result.get("nextLevels"));
		assertEquals("L", result.get("size"));
		// Both movelets still hold attributes in the u group here, because the delete runs after
		// this read.
		assertEquals(2, result.get("group"));
		// Deleting red's color=red attributes leaves red with none and blue with its single
		// color=blue entry.
		assertEquals("0/1", result.get("afterDelete"));
		assertEquals(asList("device"), result.get("participants"));
		assertEquals("driver", result.get("role"));
		assertEquals(0, result.get("participantAfterDelete"));
		assertEquals(asList("K1"), result.get("masterdata"));
		// The unindexed entry is listed as a group under its own name next to address, and the
		// script sorts the groups so the order is fixed.
		assertEquals(asList("address", "opening"), result.get("masterdataGroups"));
		assertEquals(asList("Bonn"), result.get("cities"));
	}

	@Test
	public void ttlFromZenlaroMetaIsAnExpiryTimeInMilliseconds() throws Exception {
		// The key text is built in Java as well, so that the bean can find the same movelet after
		// the script has ended.
		String movelet = "ttl" + UUID.randomUUID();
		// A TTL level under ZENLARO_META holds an absolute expiry time in epoch milliseconds, not
		// a duration. A time one minute in the past makes the update throw. A time two seconds
		// ahead is stored together with the normal attribute, so the movelet holds 2 references.
		Map<String, Object> result = scriptResult("def am = mafContext.getAttributeManager(); def key = new MAFMoveletKey(100L, '" + movelet + "', '')\n"
				+ """
				def attribute = new MAFAttributeReference(100L, 'g'); attribute.addLevel('k', 'v')
				def ttl = { long at -> def meta = new MAFAttributeReference(100L, 'ZENLARO_META'); meta.addLevel('TTL', String.valueOf(at)); meta }
				try { am.updateAttribute(key, [attribute, ttl(System.currentTimeMillis() - 60000L)]); result.past = 'stored' } catch (e) { result.past = e.getMessage() }
				am.updateAttribute(key, [attribute, ttl(System.currentTimeMillis() + 2000L)])
				result.stored = am.getAttributes(key).size()
				""");
		assertTrue((String) result.get("past"), ((String) result.get("past")).startsWith("Could not update movelet attributes"));
		assertEquals(2, result.get("stored"));
		// Three seconds passes the two-second expiry, and the result is read through the bean
		// because the script's own count was taken before that point.
		Thread.sleep(3000);
		assertEquals(0, bean(MAFAttributesManager.class).getAllAttributesForMovelet(new MAFMoveletKey(100L, movelet, "")).size());
	}
}
