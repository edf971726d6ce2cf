/*
 * Checks the planning board through `/portal/call` against a library script that subclasses
 * `AbstractPlanningBoardManager`. `setUp` stores that script, saves a default configuration that
 * gives the user the region ID, and runs a Groovy script. That script creates one movelet as the
 * task and tags one participant as the resource, both located in that region. The tests then cover
 * configuration kept per workspace, loading, assigning, storing and unassigning that one task, and
 * saving, loading and deleting absence times. A random ID per run keeps region, task, device and
 * user apart from other runs; the assignment test ends with the task unassigned again.
 */
package com.zenlaro.portal.scripting.pb;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static com.zenlaro.maf.MAFTestServer.runGenericScript;
import static com.zenlaro.maf.MAFTestServer.storeLibraryScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.debug.MAFDebugConstants;

/**
 * The planning board as the portal calls it: a library script extending {@link AbstractPlanningBoardManager}, called
 * through /portal/call, on tasks (movelets) and resources (participants) of a region of its own.
 */
public class AbstractPlanningBoardManagerTest {

	/**
	 * The class name under which the script is stored; every portal call goes to it.
	 */
	private static final String PB = MAFDebugConstants.PLANNINGBOARD_CLASS;
	private static final String ID = UUID.randomUUID().toString();
	/**
	 * The prefixes keep the three keys different while all carry the run's ID.
	 */
	private static final String TASK = "T" + ID, DEVICE = "D" + ID, USER = "U" + ID;
	/**
	 * One hour in milliseconds; it is the expected execution time, the assignment length and the
	 * SLA threshold.
	 */
	private static final long HOUR = 3600000L;

	static JsonNode json(String text) throws Exception {
		// Lets JSON be written with single quotes inside Java strings; every single quote becomes
		// a double quote, so values must not contain an apostrophe.
		return JSON.readTree(text.replace('\'', '"'));
	}


	@BeforeClass
	public static void setUp() throws Exception {
		// The stored class needs a no-argument constructor and one that passes the portal context
		// to `super`; storing must answer success.
		assertTrue(storeLibraryScript(PB, "package com.zenlaro.portalaccess; class PlanningboardManagerImpl extends "
				+ "com.zenlaro.portal.scripting.pb.AbstractPlanningBoardManager { PlanningboardManagerImpl() {}; "
				+ "PlanningboardManagerImpl(com.zenlaro.portal.scripting.MAFContextPortal c) { super(c) } }").get("success").asBoolean());
		// the default workspace shows the user the tasks and resources of the region ID
		portalResult(portalCall(PB, "saveConfiguration", json("{'systemId':100,'resourceTable':{'NAME':'NAME'},'orgStructure':['REGION'],"
				+ "'userConfig':{'" + USER + "':['" + ID + "']}}")));
		// The closure `ref` builds an indexed attribute reference with one level. The task and the
		// device both get location REGION = ID, which puts them into the user's workspace. The
		// device's group NAME, Alice, becomes its shown name, and `storeTask` gives the task name
		// Repair, execution time 30 and status NEW.
		String script = "def m = new MAFMovelet(); m.setMoveletKey('" + TASK + "'); m.setMoveletKeyExtension('x')\n"
				+ "mafContext.getMDSLifecycleManager().createMovelet(100L, m)\n"
				+ "def ref = { group, name, value -> def r = new MAFAttributeReference(100L, group); r.addLevel(name, value); r.setIndexed(true); r }\n"
				+ "def task = new MAFMoveletKey(100L, '" + TASK + "', 'x'); def device = new MAFParticipantKey(100L, '" + DEVICE + "')\n"
				+ "mafContext.getAttributeManager().updateAttribute(task, ref('ZENLARO_PLANNINGBOARD_LOCATION', 'REGION', '" + ID + "'))\n"
				+ "mafContext.getAttributeManager().updateAttribute(device, ref('ZENLARO_PLANNINGBOARD_LOCATION', 'REGION', '" + ID + "'))\n"
				+ "mafContext.getAttributeManager().updateAttribute(device, ref('ZENLARO_PLANNINGBOARD_GROUP', 'NAME', 'Alice'))\n"
				+ "com.zenlaro.portal.scripting.pb.AbstractPlanningBoardManager.storeTask(mafContext, 100L, task, [NAME:'Repair', EXECUTION_TIME:'30', STATUS:'NEW'])";
		// The script name carries the ID; if the script does not run, setup fails before any test.
		assertTrue(runGenericScript("pb-" + ID, script).get("executed").asBoolean());
	}

	@Test
	public void configurationIsKeptPerWorkspace() throws Exception {
		// A new workspace per run, so a loaded configuration can only come from this save.
		String workspace = "W" + UUID.randomUUID();
		portalResult(portalCall(PB, "saveConfiguration", workspace, json("{'systemId':100,'assignmentLookAhead':3,'absenceColor':'red',"
				+ "'slaMatrix':{'P1':{'priority':'P1','timeThreshold':{'CRITICAL':3600000}}}}")));
		JsonNode loaded = portalResult(portalCall(PB, "loadConfiguration", workspace));
		assertEquals(3, loaded.get("assignmentLookAhead").asInt());
		assertEquals("red", loaded.get("absenceColor").asText());
		// The nested SLA matrix survives the round trip, with 3600000 read back as one hour.
		assertEquals(HOUR, loaded.at("/slaMatrix/P1/timeThreshold/CRITICAL").asLong());
		assertEquals("P1", loaded.at("/slaMatrix/P1/priority").asText());
		// An unknown workspace loads as null, whereas `getTask` on one answers an error instead of
		// a result.
		assertTrue(portalResult(portalCall(PB, "loadConfiguration", "W" + UUID.randomUUID())).isNull());
		assertTrue(portalCall(PB, "getTask", "W" + UUID.randomUUID(), TASK, "x").get("error").asText().contains("No Planning Board configuration was found"));
	}

	@Test
	public void tasksAreLoadedAssignedStoredAndUnassigned() throws Exception {
		// The next whole second an hour from now, for example 1700000000123 ms → 1700000000 s +
		// 3600 → 1700003600000 ms.
		long start = (System.currentTimeMillis() / 1000 + 3600) * 1000;
		// Tasks are keyed by the string form of their movelet key and resources by participant
		// key; before assigning, the device has no tasks.
		JsonNode board = portalResult(portalCall(PB, "getPlanningBoardDataPreloaded", USER));
		assertEquals("Repair", board.get("taskMap").get(new MAFMoveletKey(100, TASK, "x").toString()).get("name").asText());
		assertEquals("Alice", board.at("/resourceMap/" + DEVICE + "/name").asText());
		assertEquals(0, board.at("/resourceMap/" + DEVICE + "/assignedTasks").size());

		// Assigns the task to the device with one start time and an empty second list.
		portalResult(portalCall(PB, "assignTaskToResource", TASK, "x", DEVICE, Arrays.asList(start), Collections.emptyList()));
		// One array element per assignment: it starts at `start` and ends one hour later, and the
		// one-hour execution time matches `HOUR`.
		JsonNode info = json("{'ASSIGNEE':['" + DEVICE + "'],'STATUS':['PLANNED'],'TIME_START':[" + start + "],'TIME_END':[" + (start + HOUR)
				+ "],'EXECUTION_TIME':3600000,'TRAVEL_TIME':0,'ASSIGNED_EXECUTION_TIME':[3600000],'ASSIGNED_TRAVEL_TIME':[0]}");
		portalResult(portalCall(PB, "storeTaskInformation", TASK, "x", info));
		// The stored information shows up on the device's first assigned task as start time,
		// planned execution time, and a one-element status array.
		JsonNode task = portalResult(portalCall(PB, "getPlanningBoardDataPreloaded", USER)).at("/resourceMap/" + DEVICE + "/assignedTasks/0");
		assertEquals(start, task.at("/startTimes/0").asLong());
		assertEquals(HOUR, task.get("plannedExecutionTime").asLong());
		assertEquals("[\"PLANNED\"]", task.get("status").toString());
		// The assignment also reaches the MDS state of system 100 under the task's movelet key.
		assertTrue(get("/mds/state?systemId=100").get("assignments").toString().contains("\"moveletKey\":\"" + TASK + "\""));

		// Unassigning with the same start time empties the device's task list and removes the task
		// from the MDS assignments.
		portalResult(portalCall(PB, "unassignTaskFromResource", TASK, "x", DEVICE, Arrays.asList(start)));
		assertEquals(0, portalResult(portalCall(PB, "getPlanningBoardDataPreloaded", USER)).at("/resourceMap/" + DEVICE + "/assignedTasks").size());
		assertFalse(get("/mds/state?systemId=100").get("assignments").toString().contains(TASK));
		// information on a task that has no entry is only warned about
		portalResult(portalCall(PB, "storeTaskInformation", "none" + ID, "x", info));
	}

	@Test
	public void absenceTimesAreSavedLoadedAndDeleted() throws Exception {
		// A random device, so absences of other runs are not counted.
		String device = "A" + UUID.randomUUID();
		// A fixed start in the past; the duration below, 172800000 ms, is 48 hours.
		long start = 1700000000000L;
		JsonNode saved = portalResult(portalCall(PB, "saveAbsenceTime", device, json("{'description':'holiday','start':" + start + ",'duration':172800000}")));
		// The answer reports the stored start as `startServer`.
		assertEquals(start, saved.get("startServer").asLong());
		// The window runs from a day before the start to three days after, so it covers the whole
		// two-day absence.
		JsonNode loaded = portalResult(portalCall(PB, "getAbsenceTimes", device, start - 24 * HOUR, start + 72 * HOUR));
		assertEquals(1, loaded.size());
		assertEquals("holiday", loaded.at("/0/description").asText());
		assertEquals(48 * HOUR, loaded.at("/0/duration").asLong());
		// Absences are deleted by device and start; the same window is then empty.
		portalResult(portalCall(PB, "deleteAbsenceTime", device, start));
		assertEquals(0, portalResult(portalCall(PB, "getAbsenceTimes", device, start - 24 * HOUR, start + 72 * HOUR)).size());
	}
}
