/*
 * Stores event scripts for system 100 through the storeEventScript API, fires events as JSON at
 * /mds/event or runs generic scripts, then reads /mds/state. Scripts report through writeInfo with
 * the test's UUID as the message, so written() returns their values in order, and monitored()
 * collects monitoring lines by movelet key for failed runs. Each test uses a fresh app space, so a
 * script stored by one test never matches another test's events. The tests cover event data,
 * choice of script, online replies, generic scripts, refused classes, timeouts and recursion
 * depth.
 */
package com.zenlaro.maf.system;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.bean;
import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.post;
import static com.zenlaro.maf.MAFTestServer.runGenericScript;
import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;

/**
 * Event and generic scripts stored through the API and run by the MDS stand-in (POST /mds/event, /mds/generic); a
 * script tells what it saw through mafContext.getNotificationManager().writeInfo(name, value), read back from
 * /mds/state.
 */
public class MAFScriptExecutionTest {

	private static void store(String trigger, String appSpace, String moveletKey, String extension, String deviceAddress, String source)
			throws Exception {
		// Null arguments leave the script unbound to a movelet key, extension or device. The API
		// must report success, or the events that follow would have nothing to run.
		JsonNode reply = post("/maf/api/v2/storeEventScript", JSON.createObjectNode().put("systemId", 100).put("systemPassword", "maf100")
				.set("eventScript", JSON.createObjectNode().put("scriptTriggers", trigger).put("appSpace", appSpace).put("moveletKey", moveletKey)
						.put("moveletKeyExt", extension).put("deviceAddress", deviceAddress).put("scriptSrc", source)));
		assertTrue(reply.toString(), reply.get("success").asBoolean());
	}

	/** Sends an event to /mds/event, written with ' for ". */
	private static JsonNode event(String json) throws Exception {
		// Only single quotes are replaced, so no value in an event may contain an apostrophe.
		return post("/mds/event", json.replace('\'', '"'));
	}

	/** The script source that writes the value of the Groovy expression under the name. */
	private static String write(String name, String expression) {
		// Name and expression go into the script source unescaped, and the name sits in single
		// quotes.
		return "mafContext.getNotificationManager().writeInfo('" + name + "', " + expression + ")";
	}

	/** What scripts wrote under that name, in order. */
	private static List<String> written(String name) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (JsonNode message : get("/mds/state?systemId=100").get("messages")) {
			// path() lets records without a message field compare as empty text instead of
			// failing.
			if (name.equals(message.path("message").asText())) {
				ret.add(message.path("data").asText());
			}
		}
		return ret;
	}

	/** The monitoring messages about scripts run for that movelet key. */
	private static String monitored(String moveletKey) throws Exception {
		StringBuilder ret = new StringBuilder();
		for (JsonNode message : get("/mds/state?systemId=100").get("monitoringMessages")) {
			// Filters on the MoveletKey value of each record, so the events in the failure tests
			// pass their app space as the movelet key.
			if (moveletKey.equals(message.path("values").path("MoveletKey").asText())) {
				ret.append(message.path("severity").asText()).append(' ').append(message.path("message").asText()).append('\n');
			}
		}
		return ret.toString();
	}

	@Test
	public void eventScriptsSeeTheirEventData() throws Exception {
		String app = UUID.randomUUID().toString();
		store("REPLY_RECEIVED", app, null, null, null, "def q = mafContext.getReplySet().getQuestionReply('q1'); "
				+ write(app, "mafContext.getMoveletKey().getMoveletKey() + ' ' + q.getAnswerReply('a1').getValue() + ' ' + q.getQuestionCountAbsolute()"
						+ " + ' ' + q.getQuestionCountNormalized() + ' ' + mafContext.getDeviceAddress()"));
		store("DATACONTAINER_RECEIVED", app, null, null, null, "def c = mafContext.getUploadContainer(); " + write(app, "c.getKey() + ' '"
				+ " + c.getMoveletKey() + ' ' + com.zenlaro.maf.util.DataContainerSerializer.convertToCorrectObjectStructure(c.getData().getData())"));
		store("MASTERDATA_RECEIVED", app, null, null, null, "def k = mafContext.getMasterdataKey(); def e = mafContext.getMasterdataEntry(); "
				+ write(app, "k.getPoolName() + '/' + k.getGroup() + '/' + k.getKey() + ' ' + e.getData().getObject('color') + ' ' + e.getLanguages()"));
		store("MOVELET_CREATED", app, null, null, null, write(app, "mafContext.getMoveletKey().getMoveletKey() + '/' + mafContext.getMoveletKey()"
				+ ".getMoveletKeyExtension() + ' ' + mafContext.getTrigger()"));

		// Only this event's executed flag is checked, and the other three events are checked
		// through the values written.
		assertTrue(event("{'systemId':100,'trigger':'REPLY_RECEIVED','appSpace':'" + app + "','moveletKey':'M1','deviceAddress':'d1','replyMovelet':"
				+ "{'replyQuestionList':[{'questionKey':'q1','questionCountAbsolute':3,'questionCountNormalized':2,"
				+ "'replyAnswerList':[{'answerKey':'a1','value':'yes'}]}]}}").get("executed").asBoolean());
		event("{'systemId':100,'trigger':'DATACONTAINER_RECEIVED','appSpace':'" + app + "','moveletKey':'M2','uploadContainer':{'source':'CLIENT',"
				+ "'container':{'key':'c1','data':{'entryList':[{'name':'addr','entryList':[{'name':'city','valstr':'Bern'}]},"
				+ "{'name':'job','entryList':[{'name':'title','valstr':'cook'}]}]}}}}");
		event("{'systemId':100,'trigger':'MASTERDATA_RECEIVED','appSpace':'" + app + "','masterdataKey':{'pool':'" + app + "','group':'G','key':'K'},"
				+ "'masterdataUpdate':{'data':{'entryList':[{'name':'color','valstr':'red'}]},'languageList':[{'language':'de'}]}}");
		event("{'systemId':100,'trigger':'MOVELET_CREATED','appSpace':'" + app + "','movelet':{'moveletKey':'M3','moveletKeyExtension':'x'}}");

		// The container's nested entry lists come back as nested maps, and the masterdata
		// languages as a list.
		assertEquals(Arrays.asList("M1 yes 3 2 d1", "c1 M2 [addr:[city:Bern], job:[title:cook]]", app + "/G/K red [de]", "M3/x MOVELET_CREATED"),
				written(app));
	}

	@Test
	public void theMostSpecificScriptRuns() throws Exception {
		String app = UUID.randomUUID().toString();
		store("REPLY_RECEIVED", app, null, null, null, write(app, "'general'"));
		store("REPLY_RECEIVED", app, "M", null, null, write(app, "'movelet'"));
		store("REPLY_RECEIVED", app, "M", "x", null, write(app, "'extension'"));
		store("REPLY_RECEIVED", app, null, null, "d", write(app, "'device'"));
		// Four events with more keys each time: other matches only the general script, M the
		// movelet script, M with x the extension script, and adding device d the device script.
		// One value is written per event, so exactly one script runs each time.
		for (String keys : new String[] { "'moveletKey':'other'", "'moveletKey':'M'", "'moveletKey':'M','moveletKeyExtension':'x'",
				"'moveletKey':'M','moveletKeyExtension':'x','deviceAddress':'d'" }) {
			event("{'systemId':100,'trigger':'REPLY_RECEIVED','appSpace':'" + app + "'," + keys + ",'replyMovelet':{}}");
		}
		assertEquals(Arrays.asList("general", "movelet", "extension", "device"), written(app));

		// no script for the trigger, or an unknown script id: nothing runs
		assertFalse(event("{'systemId':100,'trigger':'MOVELET_DELETED','appSpace':'" + app + "'}").get("executed").asBoolean());
		// Called on the manager bean directly with a random script id, execute returns false.
		assertFalse(bean(MAFScriptExecutionManager.class).execute(UUID.randomUUID(), app, ScriptTrigger.REPLY_RECEIVED, null, null, 100, 100,
				(short) 0, null, null, 0));
	}

	@Test
	public void anOnlineRequestGetsTheScriptsReply() throws Exception {
		String app = UUID.randomUUID().toString();
		// The script reads the first online container and fills the reply container. Its key and
		// data come back in the replies of the event response.
		store("ONLINECONTAINER_RECEIVED", app, null, null, null, "def req = mafContext.getOnlineContainers()[0]; def r = mafContext.getOnlineReplyContainer();"
				+ " r.setKey('re-' + req.getKey()); r.setData(com.zenlaro.maf.util.DataContainerSerializer.processSyncContainer([answer: req.getObject('q') + '?']))");
		JsonNode replies = event("{'systemId':100,'trigger':'ONLINECONTAINER_RECEIVED','appSpace':'" + app + "','onlineRequest':{'onlineContainerList':"
				+ "[{'container':{'key':'k1','data':{'entryList':[{'name':'q','valstr':'why'}]}}}]}}").get("replies");
		assertEquals(1, replies.size());
		assertEquals("re-k1", replies.get(0).get("key").asText());
		assertEquals("answer", replies.get(0).at("/data/entryList/0/name").asText());
		assertEquals("why?", replies.get(0).at("/data/entryList/0/valstr").asText());
	}

	@Test
	public void aGenericScriptRuns() throws Exception {
		String name = "g" + UUID.randomUUID().toString().replace("-", "");
		assertTrue(runGenericScript(name, write(name, "mafContext.getSystemID() + ' ' + mafContext.getTrigger()")).get("executed").asBoolean());
		assertEquals(Arrays.asList("100 UNKNOWN"), written(name));
	}

	@Test
	public void forbiddenClassesAreRefused() throws Exception {
		// at store time by the syntax check, at run time by the sandbox, which reports to monitoring
		JsonNode refused = post("/maf/api/v2/storeEventScript", JSON.createObjectNode().put("systemId", 100).put("systemPassword", "maf100")
				.set("eventScript", JSON.createObjectNode().put("scriptTriggers", "REPLY_RECEIVED").put("scriptSrc", "System.exit(1)")));
		assertFalse(refused.get("success").asBoolean());
		assertTrue(refused.toString(), refused.get("errorMessage").asText().contains("not allowed"));

		String app = UUID.randomUUID().toString();
		// forName called through a Class instance is not refused when the script is stored, but is
		// stopped when the script runs, before writeInfo. So nothing is written, and monitoring
		// reports the error under the app space used as the movelet key.
		store("REPLY_RECEIVED", app, null, null, null, "def c = 'x'.getClass(); c.forName('java.lang.Runtime'); " + write(app, "'ran'"));
		event("{'systemId':100,'trigger':'REPLY_RECEIVED','appSpace':'" + app + "','moveletKey':'" + app + "','replyMovelet':{}}");
		assertTrue(written(app).isEmpty());
		assertTrue(monitored(app), monitored(app).contains("ERROR Could not execute Script") && monitored(app).contains("java.lang.Class.forName is forbidden"));
	}

	@Test
	public void scriptsReadFilesPageIndexesApplyBatchesAndUseTheAllowedClasses() throws Exception {
		// stored through the store-time check; java.net.URI is allowed only by the setting maf.allowedClasses
		Map<String, Object> result = scriptResult("""
				def dm = mafContext.getDataAccessManager(); def sys = mafContext.getSystemID()
				def p = new com.zenlaro.spring3utils.util.PartitionKey('test', UUID.randomUUID().toString())
				def file = dm.loadFile(sys, dm.saveFile(sys, new MAFFile('text/plain', 'note.txt', 'Grüße'.getBytes('UTF-8')), 0).getFileID())
				result.file = new String(file.getData().array(), 'UTF-8')
				def batch = new com.zenlaro.maf.bl.impl.MAFBatchImpl(); batch.setSystemID(sys)
				['a', 'b', 'c'].each { def d = new MAFDiscreteIndexEntryBO(); d.setSystemID(sys); d.setPartition(p); d.setKey(it); batch.addDiscreteIndex(d) }
				dm.batchUpdate(batch)
				def request = new com.zenlaro.maf.util.MAFRequest(); request.setLimit(2)
				def keys = { page -> (1..page.getFetchedResults()).collect { page.next().getKey() }.join() }
				def first = dm.loadDiscreteIndex(request, sys, p)
				result.pages = keys(first)
				request.setPagingState(first.getPagingState().toBytes())
				result.pages += '|' + keys(dm.loadDiscreteIndex(request, sys, p))
				result.host = new java.net.URI('http://host.example/').getHost()
				""");
		assertEquals("Grüße", result.get("file"));
		assertEquals("ab|c", result.get("pages"));
		assertEquals("host.example", result.get("host"));
	}

	@Test
	public void aScriptPastTheTimeoutIsStopped() throws Exception {
		String app = UUID.randomUUID().toString();
		// Sleeping 60 seconds outlasts the five-second limit. The event must return within 15
		// seconds, and the writeInfo after the sleep never runs.
		store("REPLY_RECEIVED", app, null, null, null, "Thread.sleep(60000); " + write(app, "'late'"));
		long start = System.currentTimeMillis();
		event("{'systemId':100,'trigger':'REPLY_RECEIVED','appSpace':'" + app + "','moveletKey':'" + app + "','replyMovelet':{}}");
		assertTrue(System.currentTimeMillis() - start < 15000);
		assertTrue(monitored(app), monitored(app).contains("timed out after 5 seconds"));
		assertTrue(written(app).isEmpty());
	}

	@Test
	public void recursionDeeperThanFiveIsRefused() throws Exception {
		// each created movelet triggers MOVELET_CREATED one level deeper, which creates the next movelet
		String app = UUID.randomUUID().toString();
		// Each run writes its movelet key, then creates a movelet whose numeric suffix is one
		// higher. The event starts at -0, runs -0 to -5 write their keys, and the run for -6 is
		// refused, with the depth message recorded under that key.
		store("MOVELET_CREATED", app, null, null, null, "def key = mafContext.getMoveletKey().getMoveletKey(); " + write(app, "key") + "; def m = new MAFMovelet();"
				+ " m.setMoveletKey('" + app + "-' + (Integer.parseInt(key.substring(key.lastIndexOf('-') + 1)) + 1)); m.setMafAppSpace('" + app + "');"
				+ " mafContext.getMDSLifecycleManager().createMovelet(mafContext.getSystemID(), m)");
		event("{'systemId':100,'trigger':'MOVELET_CREATED','appSpace':'" + app + "','movelet':{'moveletKey':'" + app + "-0'}}");
		assertEquals(Arrays.asList(app + "-0", app + "-1", app + "-2", app + "-3", app + "-4", app + "-5"), written(app));
		assertTrue(monitored(app + "-6"), monitored(app + "-6").contains("reached a recursion depth of more than 5"));
	}
}
