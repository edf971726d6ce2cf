/*
 * Runs one Groovy script through the test server that drives the scripts' MDS lifecycle manager
 * across locks, movelets, participants, master data, data containers and documents, and copies
 * each observed value into the script's result map. The Java side then checks those values and
 * cross-checks what the MDS recorded through its /mds/state listing. A fresh UUID is part of every
 * key the script creates, so the substring filter in state finds only this run's records. The
 * second test holds a lock from the host side and checks that a script's tryAcquireLock fails both
 * at once and after waiting out its timeout.
 */
package com.zenlaro.maf.scripting.access;

import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static com.zenlaro.maf.MAFTestServer.bean;
import static com.zenlaro.maf.MAFTestServer.get;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.callback.MDSCallbackManager;

/**
 * The lifecycle gateway as scripts use it: mafContext.getMDSLifecycleManager(), forwarding to the MDS.
 */
public class MAFLifecycleGatewayTest {

	/** The records of /mds/state's list that carry the text in the field. */
	private static List<JsonNode> state(String list, String field, String text) throws Exception {
		// Fetches the whole state of system 100 on every call and keeps the records of the named
		// list whose field contains the text, in the order the listing returns them; a record
		// without the field yields empty text and so never matches the UUID-bearing texts the
		// tests pass.
		List<JsonNode> ret = new ArrayList<JsonNode>();
		for (JsonNode record : get("/mds/state?systemId=100").get(list)) {
			if (record.path(field).asText().contains(text)) {
				ret.add(record);
			}
		}
		return ret;
	}

	@Test
	public void scriptHandlesLocksMoveletsParticipantsMasterdataContainersAndDocuments() throws Exception {
		// The script's steps depend on their order: the lock is checked between acquire and
		// release, and the movelet is created before it is assigned and renamed. Entries and
		// groups are listed before K2 is deleted, while keys are listed after it, which is why the
		// two listings differ.
		Map<String, Object> result = scriptResult("""
				def lm = mafContext.getMDSLifecycleManager(); def sys = mafContext.getSystemID(); def u = UUID.randomUUID().toString(); result.u = u
				lm.acquireLock('lock' + u)
				def locked = lm.isAcquiredInThisProcess('lock' + u)
				lm.releaseLock('lock' + u)
				result.locked = [locked, lm.isAcquiredInThisProcess('lock' + u)].join('/')

				def movelet = new MAFMovelet(); movelet.setMoveletKey('M' + u); movelet.setMoveletKeyExtension('x'); movelet.setName('Tour'); movelet.setMafAppSpace('app')
				lm.createMovelet(sys, movelet)
				lm.assignMovelet(sys, 'M' + u, 'x', 'dev' + u, 'pk', 'Driver', 'queue')
				def head = new MAFMoveletHeadUpdate(); head.setName('Tour 2'); lm.updateMoveletHead(sys, 'M' + u, 'x', head)
				def key = lm.getLatestMoveletByKey(sys, 'M' + u, null)
				result.movelet = lm.loadMovelet(key).getName()
				result.assigned = lm.getAssignedParticipants(key, false).collect { it.getDeviceAddress() - u } + lm.getAssignedMovelets(sys, 'dev' + u, true).size()
				lm.unassignMovelet(sys, 'M' + u, 'x', 'dev' + u, false)
				result.unassigned = lm.getAssignedMovelets(sys, 'dev' + u, true).size() + '/' + lm.getAssignedMovelets(sys, 'dev' + u, false).size()

				lm.getOrCreateParticipant(sys, 'p' + u, null, 'Anna', 'de')
				def config = new MAFParticipantConfiguration(); config.setDeviceAddress('p' + u); config.setName('Berta'); lm.participantConfiguration(sys, config)
				result.participant = lm.getParticipantInfo('p' + u).getName() + '/' + lm.authenticateParticipant('p' + u, 'secret')

				lm.sendMasterdata(sys, 'P' + u, 'G', 'K1', 'first', 'f1', null, null, 4L, null, null, new Date() + 1, new Hashtable([a: '1']))
				lm.sendMasterdata(sys, 'P' + u, 'G', 'K2', 'second', null, null, null, null, null, null, new Date() + 1, new Hashtable([a: '2']))
				def first = lm.loadMasterdata(new MAFMasterdataKey(sys, 'P' + u, 'K1', 'G'))
				result.masterdata = [first.getDescription(), first.getFilter1(), first.getFilter4(), first.getData().getObject('a')].join('/')
				def language = new MAFMasterDataLanguageContainer(); language.setLanguage('DE'); language.setData(new MAFGenericDataContainer('D', [new MAFGenericDataContainerEntry(name: 'a', valstr: 'eins')]))
				first.addLanguageContainer(language); first.setLanguages(['DE', 'FR'])
				result.update = MAFObjectMapper.convert(first).getLanguageList().collect { it.getLanguage() }
				lm.sendMasterDataLanguage(sys, 'P' + u, 'G', 'K1', '', first)
				def translated = lm.loadMasterdata(new MAFMasterdataKey(sys, 'P' + u, 'K1', 'G'))
				lm.sendMasterDataLanguage(sys, 'P' + u, 'G', 'K1', '', translated)
				result.languages = translated.getLanguages().sort()
				result.entries = lm.listMasterdataEntries(sys, 'P' + u, 'G').collect { it.getKey() + '=' + it.getData().getObject('a') }
				result.groups = lm.listMasterdataGroups(sys, 'P' + u) as List
				lm.createMasterdataReference(sys, 'P' + u, 'G', 'K1', 'ack' + u, null)
				lm.deleteMasterdata(sys, 'P' + u, 'G', 'K2')
				result.keys = lm.listMasterdataKeys(sys, 'P' + u).collect { it.getKey() }

				lm.createDatacontainer(sys, 'C' + u, 'M' + u, 'x', 1L, 'pk', 'dev' + u, new Hashtable([v: '1']))
				lm.updateDocument(sys, 'docs', 'D' + u, 'en', 'pdf', 'abc'.getBytes())
				lm.deleteDocument('docs', 'D' + u)
				""");
		// The UUID generated inside the script, needed here to filter the state listings down to
		// this run.
		String u = (String) result.get("u");
		assertEquals("true/false", result.get("locked"));
		assertEquals("Tour 2", result.get("movelet"));
		// Groovy's string minus strips the UUID from each device address ('dev' + u - u gives
		// 'dev'), and the list then gets the count of assigned movelets for the true flag, which
		// is 1.
		assertEquals(asList("dev", 1), result.get("assigned"));
		// After unassigning, the call with true returns nothing while the call with false still
		// returns the one assignment, giving "0/1".
		assertEquals("0/1", result.get("unassigned"));
		assertEquals("Berta/true", result.get("participant"));
		// Description, filter1, filter4 (sent as 4L) and data field 'a' of K1, in that order.
		assertEquals("first/f1/4/1", result.get("masterdata"));
		// each language once in the update, a language without data too
		assertEquals(asList("FR", "DE"), result.get("update"));
		assertEquals(asList("DE", "FR"), result.get("languages"));
		// Listed before K2 was deleted, so both entries appear here, while the keys below show
		// only K1.
		assertEquals(asList("K1=1", "K2=2"), result.get("entries"));
		assertEquals(asList("G"), result.get("groups"));
		assertEquals(asList("K1"), result.get("keys"));

		// The head update's new name reached the MDS record too, not only the loaded movelet.
		assertEquals("Tour 2", state("movelets", "moveletKey", u).get(0).get("name").asText());
		JsonNode assignment = state("assignments", "moveletKey", u).get(0);
		// Unassigning leaves the assignment record in the state, marked canceled and still
		// carrying its queue.
		assertTrue(assignment.get("canceled").asBoolean());
		assertEquals("queue", assignment.get("queue").asText());
		assertEquals("K1", state("references", "target", "ack" + u).get(0).get("keys").get(0).asText());
		JsonNode container = state("containers", "key", u).get(0);
		assertEquals("1", container.get("data").get("entryList").get(0).get("valstr").asText());
		List<JsonNode> documents = state("documents", "key", u);
		// The update and the delete of the document appear as two records, in the order they were
		// made.
		assertEquals(asList("updated", "deleted"), asList(documents.get(0).get("action").asText(), documents.get(1).get("action").asText()));
	}

	@Test
	public void tryAcquireLockWaitsUpToItsTimeoutForALockHeldElsewhere() throws Exception {
		String lock = "lock" + UUID.randomUUID();
		MDSCallbackManager host = bean(MDSCallbackManager.class);
		// The host acquires the lock under system 100 outside the script, so the script's process
		// never owns it.
		host.acquireLock(100, lock, null, null, null);
		try {
			Map<String, Object> result = scriptResult("def lm = mafContext.getMDSLifecycleManager()\nresult.now = lm.tryAcquireLock('" + lock + "')\n"
					+ "long start = System.currentTimeMillis(); result.later = lm.tryAcquireLock('" + lock + "', 1000L)\n"
					+ "result.waited = System.currentTimeMillis() - start; result.mine = lm.isAcquiredInThisProcess('" + lock + "')");
			assertEquals(false, result.get("now"));
			assertEquals(false, result.get("later"));
			// The threshold allows 100 ms of slack below the requested 1000 ms timeout.
			assertTrue(result.get("waited").toString(), (Long) result.get("waited") >= 900);
			assertEquals(false, result.get("mine"));
		} finally {
			// Released in finally so a failed assertion does not leave the lock held for later
			// tests.
			host.releaseLock(100, lock);
		}
	}
}
