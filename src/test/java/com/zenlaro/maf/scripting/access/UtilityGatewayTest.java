/*
 * Stores a library script class under a random name and has a script build three GPS points with
 * it. The test then checks the utility manager's distance with and without matching, and parses
 * JSON and writes it back through mafContext.
 */
package com.zenlaro.maf.scripting.access;

import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static com.zenlaro.maf.MAFTestServer.storeLibraryScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.junit.Test;

/**
 * The utility gateway and the JSON helpers of mafContext, with a library script class building the track.
 */
public class UtilityGatewayTest {

	@Test
	public void scriptMeasuresATrackOfALibraryClassAndConvertsJson() throws Exception {
		// Dashes are removed so that the UUID text forms a valid Groovy class name.
		String track = "Track" + UUID.randomUUID().toString().replace("-", "");
		// add takes latitude before longitude, hands them to MAFGPSPoint as longitude then
		// latitude, and returns this so that calls can be chained.
		assertTrue(storeLibraryScript(track, "class " + track + " {\n List points = []\n " + track + " add(long time, String lat, String lon) {\n"
				+ "  points << new com.zenlaro.maf.bo.scripting.MAFGPSPoint('device', time, lon, lat, null); this }\n}").get("success").asBoolean());
		// replaceAll strips whitespace that toJSON may add. The backslashes are doubled once for
		// the Java text block and once for the Groovy string.
		Map<String, Object> result = scriptResult("def track = new " + track + "().add(0L, '50.0', '7.0').add(60000L, '50.0', '7.01').add(61000L, '51.0', '7.01')\n"
				+ """
				result.plain = mafContext.getUtilityManager().getMatchedDistance(track.points, false)
				result.matched = mafContext.getUtilityManager().getMatchedDistance(track.points, true)
				def json = mafContext.parseJSON('{"stops": [{"id": "A", "n": 5}], "done": true}')
				result.stop = json.asMap().get('stops').asList().get(0).asMap().get('id').asString() + json.asMap().get('stops').asList().get(0).asMap().get('n').asLong()
				result.again = mafContext.toJSON(json).replaceAll('\\\\s', '')
				result.written = mafContext.toJSON([id: 'B', tags: ['x', null]])
				""");
		// 0.01 degrees of longitude at 50 degrees north, then a jump of one degree north within a second
		assertEquals(714.75 + 111195.08, (Double) result.get("plain"), 1);
		assertEquals(714.75, (Double) result.get("matched"), 1);
		// The id and the number read from the first stop, with n read as a long.
		assertEquals("A5", result.get("stop"));
		assertEquals("{\"stops\":[{\"id\":\"A\",\"n\":5}],\"done\":true}", result.get("again"));
		assertEquals("{\"id\":\"B\",\"tags\":[\"x\",null]}", result.get("written"));
	}
}
