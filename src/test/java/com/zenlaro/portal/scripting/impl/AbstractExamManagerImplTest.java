/*
 * Stores an exam manager library script once, then drives it only through /portal/call. The first
 * test covers the life of a participant: registration, a stored result, categories, maximum points
 * and deletion. The second test covers groups, which hand out passwords and categories per member.
 * Each test works on a fresh random exam id, so results from other tests do not disturb the
 * assertions.
 */
package com.zenlaro.portal.scripting.impl;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static com.zenlaro.maf.MAFTestServer.storeLibraryScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.debug.MAFDebugConstants;

/**
 * The exam manager as the portal calls it: a library script extending {@link AbstractExamManagerImpl}, called through
 * /portal/call.
 */
public class AbstractExamManagerImplTest {

	private static final String EXAMS = MAFDebugConstants.EXAM_MANAGER_CLASS;


	@BeforeClass
	public static void setUp() throws Exception {
		// The same subclass pattern as the other manager tests; later calls fail unless this store
		// succeeded.
		assertTrue(storeLibraryScript(EXAMS, "package com.zenlaro.appScripts; class ExamManager extends "
				+ "com.zenlaro.portal.scripting.impl.AbstractExamManagerImpl { ExamManager() {}; "
				+ "ExamManager(com.zenlaro.portal.scripting.MAFContextPortal c) { super(c) } }").get("success").asBoolean());
	}

	@Test
	public void participantsResultsAndMaxPointsAreStoredAndDeleted() throws Exception {
		String exam = "E" + UUID.randomUUID();
		portalResult(portalCall(EXAMS, "registerExamParticipant", exam, "dev1"));
		// A second registration of the same participant must come back as an error reply, not as a
		// result.
		assertTrue(portalCall(EXAMS, "registerExamParticipant", exam, "dev1").get("error").asText().contains("already registered"));
		assertEquals("[\"dev1\"]", portalResult(portalCall(EXAMS, "getAllParticipantsForExams", exam)).toString());
		assertTrue(portalResult(portalCall(EXAMS, "getAllExams")).toString().contains(exam));

		portalResult(portalCall(EXAMS, "storeExamResult", exam, "cat1", "dev1", "q1", 3, 5, "M1", "x", "dc1", 1700000000000L));
		// dev2 was never registered for this exam, so its result is rejected.
		assertTrue(portalCall(EXAMS, "storeExamResult", exam, "cat1", "dev2", "q1", 3, 5, "M1", "x", "dc1", 1L).get("error").asText()
				.contains("not registered"));
		JsonNode results = portalResult(portalCall(EXAMS, "getResultsForParticipants", exam, "cat1", "dev1"));
		assertEquals(1, results.size());
		// Each result object exposes its stored values under the attribute keys in its results
		// map.
		assertEquals(3, results.at("/0/results/ZENLARO_EXAM_ATTRIBUTE_POINTS").asInt());
		assertEquals("q1", results.at("/0/results/ZENLARO_EXAM_QUESTION_KEY").asText());

		portalResult(portalCall(EXAMS, "saveCategoriesOfExam", exam, Arrays.asList("cat1", "cat2")));
		assertEquals("[\"cat1\",\"cat2\"]", portalResult(portalCall(EXAMS, "getAllCategoryNames", exam)).toString());
		portalResult(portalCall(EXAMS, "storeParticipantExamMaxPoints", exam, "cat1", "dev1", 42));
		assertEquals(42, portalResult(portalCall(EXAMS, "getParticipantExamMaxPoints", exam, "cat1", "dev1")).asInt());

		// Deleting a participant's results also removes the registration. The maximum points
		// stored for dev1 then read back as 0.
		portalResult(portalCall(EXAMS, "deleteResultsForParticipants", exam, "dev1"));
		assertEquals(0, portalResult(portalCall(EXAMS, "getAllParticipantsForExams", exam)).size());
		assertEquals(0, portalResult(portalCall(EXAMS, "getParticipantExamMaxPoints", exam, "cat1", "dev1")).asInt());
		// After deleteExamID the exam no longer appears in getAllExams.
		portalResult(portalCall(EXAMS, "deleteExamID", exam));
		assertFalse(portalResult(portalCall(EXAMS, "getAllExams")).toString().contains(exam));
	}

	@Test
	public void groupsGiveParticipantsPasswordsAndCategories() throws Exception {
		String exam = "E" + UUID.randomUUID();
		JsonNode members = JSON.readTree("{\"a@x\":[\"cat1\"],\"b@x\":[\"cat1\",\"cat2\"]}");
		// A null group id creates a new group, and the member map goes from participant to
		// category list. The reply maps each member to a generated password, expected to be six
		// characters.
		JsonNode passwords = portalResult(portalCall(EXAMS, "updateParticipantGroup", null, "Group", "owner@x", exam, members, true));
		assertEquals(6, passwords.get("a@x").asText().length());
		assertTrue(portalResult(portalCall(EXAMS, "checkParticipantPassword", "a@x", passwords.get("a@x").asText(), exam)).asBoolean());
		assertFalse(portalResult(portalCall(EXAMS, "checkParticipantPassword", "a@x", "wrong", exam)).asBoolean());
		assertEquals(passwords.get("b@x").asText(), portalResult(portalCall(EXAMS, "getParticipantPassword", "b@x", exam)).asText());
		assertEquals("[\"cat1\",\"cat2\"]", portalResult(portalCall(EXAMS, "getCategoriesForParticipant", exam, "b@x")).toString());
		JsonNode group = group(exam);
		assertEquals("Group", group.get("groupName").asText());
		assertEquals(members, group.get("groupMemberCategories"));

		// the members kept keep their password, the others are removed
		String id = group.get("groupId").asText();
		// updateGroupMembers answers the id of the group it updated, here the existing one.
		assertEquals(id, portalResult(portalCall(EXAMS, "updateGroupMembers", id, "Renamed", "owner@x", exam, Arrays.asList("a@x"))).asText());
		assertEquals("Renamed", group(exam).get("groupName").asText());
		assertEquals(JSON.readTree("{\"a@x\":[\"cat1\"]}"), group(exam).get("groupMemberCategories"));
		assertEquals(passwords.get("a@x").asText(), portalResult(portalCall(EXAMS, "getParticipantPassword", "a@x", exam)).asText());

		portalResult(portalCall(EXAMS, "deleteParticipantGroup", id, "owner@x", exam));
		// After deletion no group lists this exam, so the helper finds nothing.
		assertTrue(group(exam) == null);
	}

	/**
	 * Scans all groups and returns the first whose examId matches, or null when none matches.
	 */
	private static JsonNode group(String exam) throws Exception {
		for (JsonNode group : portalResult(portalCall(EXAMS, "getParticipantGroups"))) {
			if (exam.equals(group.get("examId").asText())) {
				return group;
			}
		}
		return null;
	}
}
