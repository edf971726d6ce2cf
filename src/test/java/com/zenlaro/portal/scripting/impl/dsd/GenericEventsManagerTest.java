package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.EVENTS;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.day;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.millis;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Events, promotions and investments: uploaded as containers (event script calling DSDEventsManagerImpl), queried and
 * deleted by the portal; promotions and investments are mirrored to their master data pools.
 */
public class GenericEventsManagerTest {

	private static DSDFixture _fixture;
	/** a stretch of days of this run only, near enough that its end plus the three years of TTL stay before Cassandra's last expiry date in 2038 */
	private static int _day;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
		_day = 100 + new Random().nextInt(2000);
	}

	/** The entries of the key among the given ones. */
	private static int count(JsonNode entries, String key) {
		int ret = 0;
		for (JsonNode entry : entries) {
			ret += key.equals(entry.get("key").asText()) ? 1 : 0;
		}
		return ret;
	}

	@Test
	public void eventsPromotionsAndInvestmentsAreSavedQueriedAndDeleted() throws Exception {
		String event = "EV" + _fixture.id;
		String promotion = "PR" + _fixture.id;
		String investment = "IN" + _fixture.id;
		_fixture.uploadOk("EVENT", event, m("VALIDFROM", day(_day), "VALIDTILL", day(_day + 2), "DESCRIPTION", "Fair", "REGION", "RG1"));
		// a promotion needs its type, which the generic container upload leaves to a subclass: saved as the portal builds it
		assertEquals(promotion, DSDFixture.eval("def region = new com.zenlaro.maf.bo.scripting.dsd.RegionInfo(); region.addLevel('REGION', 'RG1')\n"
				+ "def p = new com.zenlaro.maf.bo.scripting.dsd.Promotion('" + promotion + "', 'Two for one', new Date(" + millis(_day + 1) + "L), new Date("
				+ millis(_day + 1) + "L), region)\np.setMaterial('" + _fixture.m1 + "'); p.setType('2FOR1'); p.setAmount('50')\n"
				+ "new APP.DSDEventsManagerImpl(mafContext).savePromotion(p).getKey()"));
		_fixture.uploadOk("INVESTMENT", investment, m("VALIDFROM", day(_day), "VALIDTILL", day(_day + 1), "DESCRIPTION", "Cooler", "REGION", "RG1",
				"MATERIAL", _fixture.m2, "TYPE", "FRIDGE"));

		// one index entry a day, found by date
		assertEquals(3, count(call(EVENTS, "getEvents", millis(_day), millis(_day + 3), null), event));
		assertEquals(1, count(call(EVENTS, "getEvents", millis(_day + 2), millis(_day + 3), null), event));
		// by region: every day of the range, the last one too, and no other region's
		_fixture.uploadOk("EVENT", event + "B", m("VALIDFROM", day(_day), "VALIDTILL", day(_day + 2), "DESCRIPTION", "Market", "REGION", "RG2"));
		assertEquals("3 0", DSDFixture.eval("def region = new com.zenlaro.maf.bo.scripting.dsd.RegionInfo(); region.addLevel('REGION', 'RG1')\n"
				+ "def events = new APP.DSDEventsManagerImpl(mafContext).getEvents(new Date(" + millis(_day) + "L), new Date(" + millis(_day + 2) + "L), region)\n"
				+ "events.count { it.key == '" + event + "' } + ' ' + events.count { it.key == '" + event + "B' }"));
		assertEquals("Fair", call(EVENTS, "loadEvent", event).get("description").asText());
		assertEquals(1, count(call(EVENTS, "getPromotions", millis(_day), millis(_day + 3), null), promotion));
		assertEquals(1, count(call(EVENTS, "getPromotions", millis(_day + 1), _fixture.m1), promotion));
		assertEquals(0, count(call(EVENTS, "getPromotions", millis(_day), _fixture.m1), promotion));
		assertEquals(2, count(call(EVENTS, "getInvestments", millis(_day), millis(_day + 3), null), investment));
		assertEquals(1, count(call(EVENTS, "getInvestments", millis(_day), _fixture.m2), investment));
		assertEquals("FRIDGE", call(EVENTS, "loadInvestment", investment).get("type").asText());

		JsonNode promotionData = masterdata("PROMOTIONS").get(promotion);
		assertEquals("RG1", promotionData.get("group").asText());
		assertEquals("2FOR1", value(promotionData.at("/data/entryList"), "PROMOTIONTYPE"));
		assertEquals(day(_day + 1), value(promotionData.at("/data/entryList"), "VALIDFROM"));
		assertEquals("FRIDGE", value(masterdata("INVESTMENT").get(investment).at("/data/entryList"), "TYPE"));

		call(EVENTS, "deleteEvent", event);
		call(EVENTS, "deletePromotion", promotion);
		call(EVENTS, "deleteInvestment", investment);
		assertTrue(call(EVENTS, "loadEvent", event).isNull());
		assertTrue(call(EVENTS, "loadPromotion", promotion).isNull());
		assertEquals(0, count(call(EVENTS, "getEvents", millis(_day), millis(_day + 3), null), event));
		assertEquals(0, count(call(EVENTS, "getPromotions", millis(_day), millis(_day + 3), null), promotion));
		assertEquals(0, count(call(EVENTS, "getInvestments", millis(_day), millis(_day + 3), null), investment));
	}

	@Test
	public void uploadsWithoutTypeOrDatesAreRefused() throws Exception {
		assertTrue(_fixture.upload("PROMOTION", "PX" + _fixture.id, m("VALIDFROM", day(_day), "VALIDTILL", day(_day), "DESCRIPTION", "No type",
				"REGION", "RG1", "MATERIAL", _fixture.m1)).startsWith("failed"));
		assertTrue(call(EVENTS, "loadPromotion", "PX" + _fixture.id).isNull());
		assertTrue(_fixture.upload("EVENT", "EX" + _fixture.id, m("DESCRIPTION", "No dates")).startsWith("failed"));
		assertTrue(call(EVENTS, "loadEvent", "EX" + _fixture.id).isNull());
	}
}
