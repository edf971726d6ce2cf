/*
 * Stores exam bookkeeping as discrete index entries and data entries, all through the context's
 * data gateway. Every gateway lookup and delete passes the context's system ID, and every new
 * entry carries it. One part tracks the exam list, the device addresses registered for each exam,
 * per-question results and per-category maximum points. Results are data entries referenced from
 * an index partitioned by exam, category and device. The other part manages participant groups: a
 * group has an "ExamGroups" listing and a data entry under its UUID bytes, and each member has an
 * "ExamGroup" entry keyed by email that references a participant data entry holding its
 * categories. When an exam is given, a member also has an "ExamParticipant" entry that carries the
 * same reference and the password.
 */
package com.zenlaro.portal.scripting.impl;

import com.movilitas.auth.util.PasswordGenerator;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.scripting.ExamGroupBO;
import com.zenlaro.maf.bo.scripting.MAFExamQuestionResult;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.portal.scripting.PortalExamManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Holds no state beyond the gateway and context; each call rebuilds its partition keys, so an
 * instance keeps nothing between calls.
 */
public abstract class AbstractExamManagerImpl implements PortalExamManager {

	/**
	 * Gateway taken from the context; every index and data-entry read, write and delete below goes
	 * through it.
	 */
	private MAFDataGateway _dataManager;
	/**
	 * Supplies the system ID for every gateway call and the attribute manager for movelet
	 * attributes.
	 */
	private MAFContext _context;

	/**
	 * Leaves the gateway and context null; only the context constructor fills them.
	 */
	public AbstractExamManagerImpl() {

	}

	public AbstractExamManagerImpl(MAFContext mafCtx) {
		_dataManager = mafCtx.getDataAccessManager();
		_context = mafCtx;
	}

	/**
	 * Adds the exam to the exam list, then registers the device under the exam; a device already
	 * registered throws IllegalArgumentException.
	 */
	public void registerExamParticipant(String examID, String deviceAddress) throws Exception {
		PartitionKey indexPartition = new PartitionKey("ZENLARO_EXAM");

		MAFDiscreteIndexEntryBO indexScript = new MAFDiscreteIndexEntryBO();
		indexScript.setKey(examID);
		indexScript.setPartition(indexPartition);
		indexScript.setSystemID(_context.getSystemID());
		// The exam list entry is written before the duplicate check below, so a repeated
		// registration still writes it before the exception is thrown.
		_dataManager.addDiscreteIndex(indexScript, 0);

		PartitionKey indexPartitionParticipant = new PartitionKey();
		indexPartitionParticipant.addPart("ZENLARO_EXAM");
		indexPartitionParticipant.addPart(examID);

		MAFIndexIterator<MAFDiscreteIndexEntryBO> participantIndex = _dataManager.loadDiscreteIndex(
				_context.getSystemID(), indexPartitionParticipant);
		// Scans the exam's whole participant partition, since only a matching key stops it by
		// throwing; n registered devices cost n reads.
		while (participantIndex.hasNext()) {
			MAFDiscreteIndexEntryBO partEntry = participantIndex.next();
			if (partEntry.getKey().equals(deviceAddress)) {
				// Already there!
				throw new IllegalArgumentException("Participant " + deviceAddress + " is already registered for Exam "
						+ examID);
			}
		}

		MAFDiscreteIndexEntryBO indexParticipant = new MAFDiscreteIndexEntryBO();
		indexParticipant.setKey(deviceAddress);
		indexParticipant.setPartition(indexPartitionParticipant);
		indexParticipant.setSystemID(_context.getSystemID());
		// No value or reference is set; the key alone marks the device as registered, and
		// storeExamResult and getAllParticipantsForExams read these keys.
		_dataManager.addDiscreteIndex(indexParticipant, 0);
	}

	@Override
	public int getParticipantExamMaxPoints(String examID, String category, String deviceAddress) throws Exception {

		PartitionKey indexPartitionQuestion = new PartitionKey("ZENLARO_EXAM");
		indexPartitionQuestion.addPart("ZENLARO_EXAM_SUB");
		indexPartitionQuestion.addPart(examID);
		indexPartitionQuestion.addPart(category);
		indexPartitionQuestion.addPart(deviceAddress);

		// The entry key is the exam ID again; category and device are carried in the partition.
		MAFDiscreteIndexEntryBO entry = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(),
				indexPartitionQuestion, examID);
		if (entry != null && entry.getValue() != null) {
			// The value is the Integer boxed from the int passed to storeParticipantExamMaxPoints;
			// e.g. stored 12 gives 12, while an exam never stored, or a null value, gives 0.
			return (Integer) entry.getValue();
		} else {
			return 0;
		}

	}

	@Override
	public void storeParticipantExamMaxPoints(String examID, String category, String deviceAddress, int max)
			throws Exception {

		// save this to an index
		PartitionKey indexPartitionQuestion = new PartitionKey("ZENLARO_EXAM");
		// The "ZENLARO_EXAM_SUB" part gives max points a partition whose second part differs from
		// the result partition of storeExamResult, where the exam ID comes second.
		indexPartitionQuestion.addPart("ZENLARO_EXAM_SUB");
		indexPartitionQuestion.addPart(examID);
		indexPartitionQuestion.addPart(category);
		indexPartitionQuestion.addPart(deviceAddress);

		MAFDiscreteIndexEntryBO indexQuestion = new MAFDiscreteIndexEntryBO();
		indexQuestion.setKey(examID);
		indexQuestion.setPartition(indexPartitionQuestion);
		indexQuestion.setSystemID(_context.getSystemID());
		// The int max is autoboxed to Integer, which getParticipantExamMaxPoints casts back.
		indexQuestion.setValue(max);
		_dataManager.addDiscreteIndex(indexQuestion, 0);

	}

	/**
	 * Refuses devices not registered for the exam, then saves one data entry with points, max
	 * points, movelet key and extension, data container reference, timestamp, question key and
	 * category, and indexes it by question ID.
	 */
	public void storeExamResult(String examID, String categoryID, String deviceAddress, String questionID,
			int points, int maxpoints, String moveletKey, String moveletKeyExtension, String datacontainerReference,
			long timestamp) throws Exception {

		PartitionKey indexPartitionParticipant = new PartitionKey("ZENLARO_EXAM");
		indexPartitionParticipant.addPart(examID);

		MAFIndexIterator<MAFDiscreteIndexEntryBO> participantIndex = _dataManager.loadDiscreteIndex(
				_context.getSystemID(), indexPartitionParticipant);
		boolean registered = false;
		// Keeps scanning after a match; registered only records whether any key equals the device
		// address.
		while (participantIndex.hasNext()) {
			MAFDiscreteIndexEntryBO partEntry = participantIndex.next();
			if (partEntry.getKey().equals(deviceAddress)) {
				// good!
				registered = true;
			}
		}
		if (!registered) {
			throw new IllegalArgumentException("Participant " + deviceAddress + " is not registered for Exam "
					+ examID);
		}

		MAFDataEntryBO dataObject = new MAFDataEntryBO();

		// TreeMap keeps the attribute names sorted; null arguments such as a null extension are
		// stored as null values.
		Map<String, Object> questionAttributes = new TreeMap<String, Object>();
		questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_POINTS", points);
		questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_MAXPOINTS", maxpoints);
		questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_MOVELETKEY", moveletKey);
		questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_MOVELETKEYEXTENSION", moveletKeyExtension);
		questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_DATACONTAINER", datacontainerReference);
		questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_TIMESTAMP", timestamp);

		// fill in at least the question key and category as this might be not
		// given in the data!
		questionAttributes.put("ZENLARO_EXAM_QUESTION_KEY", questionID);
		questionAttributes.put("ZENLARO_EXAM_QUESTION_CATEGORY", categoryID);

		dataObject.setAttributes(questionAttributes);
		dataObject.setSystemID(_context.getSystemID());
		// Saved before the index entry because the reference below reads the entry's ID after the
		// save; no ID is set on the entry here.
		_dataManager.saveDataEntry(dataObject, 0);

		// save this to an index
		PartitionKey indexPartitionQuestion = new PartitionKey("ZENLARO_EXAM");
		indexPartitionQuestion.addPart(examID);
		indexPartitionQuestion.addPart(categoryID);
		indexPartitionQuestion.addPart(deviceAddress);

		MAFDiscreteIndexEntryBO indexQuestion = new MAFDiscreteIndexEntryBO();
		// Keyed by question ID within exam, category and device; getResultsForParticipants follows
		// this reference back to the data entry.
		indexQuestion.setKey(questionID);
		indexQuestion.setPartition(indexPartitionQuestion);
		indexQuestion.setSystemID(_context.getSystemID());
		indexQuestion.setRef(dataObject.getID());
		_dataManager.addDiscreteIndex(indexQuestion, 0);
	}

	@Override
	public List<String> getAllParticipantsForExams(String examID) throws Exception {

		// the parent key
		PartitionKey ipk = new PartitionKey("ZENLARO_EXAM", examID);

		List<String> ret = new ArrayList<String>();
		MAFIndexIterator<MAFDiscreteIndexEntryBO> res = _dataManager.loadDiscreteIndex(_context.getSystemID(), ipk);
		while (res.hasNext()) {

			MAFDiscreteIndexEntryBO ie = res.next();
			ret.add(ie.getKey());

		}
		return ret;

	}

	@Override
	public List<MAFExamQuestionResult> getResultsForParticipants(String examID, String category, String deviceAddress)
			throws Exception {

		PartitionKey indexPartitionQuestion = new PartitionKey("ZENLARO_EXAM");
		indexPartitionQuestion.addPart(examID);
		indexPartitionQuestion.addPart(category);
		indexPartitionQuestion.addPart(deviceAddress);

		// Load the Entry List
		MAFIndexIterator<MAFDiscreteIndexEntryBO> resultList = _dataManager.loadDiscreteIndex(_context.getSystemID(),
				indexPartitionQuestion);

		List<MAFExamQuestionResult> examResults = new ArrayList<MAFExamQuestionResult>();

		Map<String, Object> resultArray;
		MAFDataEntryBO entryBO;

		while (resultList.hasNext()) {

			MAFDiscreteIndexEntryBO indexEntry = resultList.next();

			// Entries without a reference are skipped, so the result list can be shorter than the
			// index.
			if (indexEntry != null && indexEntry.getRef() != null) {

				// Load the Exam Data Entry
				entryBO = _dataManager.loadEntry(_context.getSystemID(), indexEntry.getRef());
				resultArray = entryBO.getAttributes();

				// Fills question key and category from the index key and the category argument
				// when the data lacks them; data written by storeExamResult already holds both.
				if (!resultArray.containsKey("ZENLARO_EXAM_QUESTION_KEY")) {
					resultArray.put("ZENLARO_EXAM_QUESTION_KEY", indexEntry.getKey());
				}
				if (!resultArray.containsKey("ZENLARO_EXAM_QUESTION_CATEGORY")) {
					resultArray.put("ZENLARO_EXAM_QUESTION_CATEGORY", category);
				}
				examResults.add(new MAFExamQuestionResult(resultArray));

			}

		}

		return examResults;

	}

	/**
	 * Follows the exam-participant entry's reference to the participant data entry, whose
	 * categories list updateParticipantCategories writes; expects the email to have an entry in
	 * that index.
	 */
	public List<String> getCategoriesForParticipant(String examId, String email) throws Exception {
		// Participant index of the exam, keyed by the participant's email
		PartitionKey ipk = new PartitionKey("ExamParticipant", examId);

		MAFDiscreteIndexEntryBO participant = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), ipk, email);
		MAFDataEntryBO data = _dataManager.loadEntry(_context.getSystemID(), participant.getRef());

		return (List<String>) data.getAttribute("categories");
	}

	/**
	 * Compares the stored value with equals, so the match is exact and case-sensitive; an unknown
	 * email gives false. Any gateway failure is rethrown as ZenlaroManagerException keeping its
	 * message.
	 */
	public boolean checkParticipantPassword(String email, String password, String examId)
			throws ZenlaroManagerException {

		PartitionKey ipk = new PartitionKey("ExamParticipant", examId);

		try {

			MAFDiscreteIndexEntryBO participant = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), ipk,
					email);

			return participant != null && participant.getValue().equals(password);
		} catch (Exception e) {
			throw new ZenlaroManagerException(e.getMessage(), e);
		}

	}

	@Override
	public List<String> getAllExams() throws Exception {

		PartitionKey indexPartition = new PartitionKey("ZENLARO_EXAM");

		MAFIndexIterator<MAFDiscreteIndexEntryBO> res = _dataManager.loadDiscreteIndex(_context.getSystemID(),
				indexPartition);
		List<String> allExamIds = new ArrayList<String>();
		while (res.hasNext()) {
			MAFDiscreteIndexEntryBO examId = res.next();
			allExamIds.add(examId.getKey());
		}

		return allExamIds;
	}

	@Override
	public UUID updateGroupMembers(UUID groupID, String name, String owner, String examId, List<String> updatedEmails)
			throws Exception {
		UUID newID;
		// A null group ID creates a group: a fresh random UUID is listed in "ExamGroups" with an
		// empty value, the index getParticipantGroups walks.
		if (groupID == null) {
			newID = UUID.randomUUID();
			MAFDiscreteIndexEntryBO entryGlobalIndex = new MAFDiscreteIndexEntryBO();
			entryGlobalIndex.setSystemID(_context.getSystemID());
			entryGlobalIndex.setPartition(new PartitionKey("ExamGroups"));
			entryGlobalIndex.setKey(newID.toString());
			entryGlobalIndex.setValue("");
			_dataManager.addDiscreteIndex(entryGlobalIndex, 0);
		} else {
			newID = groupID;
		}

		// The group's attributes are replaced with this map, so after the save only name, owner
		// and, when given, exam_id remain.
		Map<String, Object> attributes = new TreeMap<String, Object>();
		attributes.put("name", name);
		attributes.put("owner", owner);
		if (examId != null)
			attributes.put("exam_id", examId);

		// Group data entries are addressed by the bytes of the group UUID, the same ID
		// deleteParticipantGroup removes.
		MAFDataEntryBO existingGroupDataEntry = _dataManager.loadEntry(_context.getSystemID(),
				ByteConverter.toBytes(newID));
		if (existingGroupDataEntry != null) {
			existingGroupDataEntry.setAttributes(attributes);
			_dataManager.saveDataEntry(existingGroupDataEntry, 0);
		} else {
			MAFDataEntryBO entry = new MAFDataEntryBO();
			entry.setSystemID(_context.getSystemID());
			entry.setID(ByteConverter.toBytes(newID));
			entry.setAttributes(attributes);
			_dataManager.saveDataEntry(entry, 0);

		}
		// Member diff: e.g. old {a, b} and updated [b, c] deletes a, leaves b untouched and
		// creates c.
		MAFIndexIterator<MAFDiscreteIndexEntryBO> oldValues = _dataManager.loadDiscreteIndex(_context.getSystemID(),
				new PartitionKey("ExamGroup", newID.toString()));
		List<String> oldWorkingEmails = new ArrayList<String>();
		MAFDiscreteIndexEntryBO part;
		while (oldValues.hasNext()) {
			part = oldValues.next();
			if (!updatedEmails.contains(part.getKey())) {
				deleteParticipant(newID, part.getKey(), part.getRef(), examId);
			} else
				oldWorkingEmails.add(part.getKey());

		}
		UUID parId;
		for (String email : updatedEmails)
			if (!oldWorkingEmails.contains(email)) {
				// New members get no password and an empty category list; retained members keep
				// their categories and password.
				parId = createParticipant(newID, email, examId, false);
				updateParticipantCategories(parId, new ArrayList<String>());
			}
		return newID;
	}

	@Override
	public HashMap<String, String> updateParticipantGroup(UUID groupID, String name, String owner, String examId,
			Map<String, List<String>> categories, boolean needPass) throws Exception {
		UUID newID;
		if (groupID == null) {
			newID = UUID.randomUUID();
			MAFDiscreteIndexEntryBO entryGlobalIndex = new MAFDiscreteIndexEntryBO();
			entryGlobalIndex.setSystemID(_context.getSystemID());
			entryGlobalIndex.setPartition(new PartitionKey("ExamGroups"));
			entryGlobalIndex.setKey(newID.toString());
			entryGlobalIndex.setValue("");
			_dataManager.addDiscreteIndex(entryGlobalIndex, 0);
		} else {
			newID = groupID;
		}

		Map<String, Object> attributes = new TreeMap<String, Object>();
		attributes.put("name", name);
		attributes.put("owner", owner);
		if (examId != null)
			attributes.put("exam_id", examId);

		MAFDataEntryBO existingGroupDataEntry = _dataManager.loadEntry(_context.getSystemID(),
				ByteConverter.toBytes(newID));
		if (existingGroupDataEntry != null) {
			existingGroupDataEntry.setAttributes(attributes);
			_dataManager.saveDataEntry(existingGroupDataEntry, 0);
		} else {
			MAFDataEntryBO entry = new MAFDataEntryBO();
			entry.setSystemID(_context.getSystemID());
			entry.setID(ByteConverter.toBytes(newID));
			entry.setAttributes(attributes);
			_dataManager.saveDataEntry(entry, 0);

		}
		MAFIndexIterator<MAFDiscreteIndexEntryBO> oldValues = _dataManager.loadDiscreteIndex(_context.getSystemID(),
				new PartitionKey("ExamGroup", newID.toString()));
		Map<String, UUID> oldEmails = new TreeMap<String, UUID>();
		MAFDiscreteIndexEntryBO part;
		while (oldValues.hasNext()) {
			part = oldValues.next();
			// A member counts as retained only when its email maps to a non-null list; an email
			// mapped to null is deleted here and, being absent from oldEmails, created afresh
			// below.
			if (categories.get(part.getKey()) == null) {
				deleteParticipant(newID, part.getKey(), part.getRef(), examId);
			} else {
				// The index reference holds the serialized participant UUID, decoded back for
				// updateParticipant.
				oldEmails.put(part.getKey(), (UUID) ByteConverter.toObject(part.getRef()));
			}
		}
		UUID partID;
		HashMap<String, String> emailPasswords = new HashMap<>();
		for (String email : categories.keySet()) {
			if (oldEmails.get(email) == null) {
				partID = createParticipant(newID, email, examId, needPass);

			} else {
				partID = oldEmails.get(email);
				updateParticipant(newID, partID, email, examId, needPass);
			}

			// Writes the given list, replacing earlier categories; a null list is stored as a null
			// categories value.
			updateParticipantCategories(partID, categories.get(email));
			// Passwords are returned only for members with an exam and at least one category, and
			// only when the group entry's value is a non-empty string; members stored with "" or
			// no value are left out.
			if (examId != null && categories.get(email) != null && !categories.get(email).isEmpty()) {
				PartitionKey partition = new PartitionKey("ExamGroup", newID.toString());

				MAFDiscreteIndexEntryBO indexEntry = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(),
						partition, email);
				if (indexEntry != null && indexEntry.getValue() != null && !((String) indexEntry.getValue()).isEmpty()) {
					emailPasswords.put(email, (String) indexEntry.getValue());

				}
			}
		}
		return emailPasswords;

	}

	/**
	 * Replaces the participant data entry's attributes with a single categories attribute,
	 * creating the entry under the UUID bytes when it does not exist; failures are rethrown as
	 * ZenlaroManagerException.
	 */
	private void updateParticipantCategories(UUID participantID, List<String> categories)
			throws ZenlaroManagerException {
		try {
			Map<String, Object> attributes = new TreeMap<String, Object>();
			attributes.put("categories", categories);

			MAFDataEntryBO existingParticipantDataEntry = _dataManager.loadEntry(_context.getSystemID(),
					ByteConverter.toBytes(participantID));
			if (existingParticipantDataEntry != null) {
				existingParticipantDataEntry.setAttributes(attributes);
				_dataManager.saveDataEntry(existingParticipantDataEntry, 0);
			} else {
				MAFDataEntryBO entry = new MAFDataEntryBO();
				entry.setSystemID(_context.getSystemID());
				entry.setID(ByteConverter.toBytes(participantID));
				entry.setAttributes(attributes);
				_dataManager.saveDataEntry(entry, 0);

			}
		} catch (Exception e) {
			throw new ZenlaroManagerException(e.getMessage(), e);

		}
	}

	/**
	 * Refreshes an existing member's group entry and, when an exam is given, its exam-participant
	 * entry; a missing group entry is rebuilt pointing at partID.
	 */
	private void updateParticipant(UUID groupID, UUID partID, String email, String examId, boolean needPass)
			throws ZenlaroManagerException {
		try {
			String password = "";

			MAFDiscreteIndexEntryBO entryGroupIndex = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(),
					new PartitionKey("ExamGroup", groupID.toString()), email);
			if (entryGroupIndex == null) {
				entryGroupIndex = new MAFDiscreteIndexEntryBO();
				entryGroupIndex.setSystemID(_context.getSystemID());
				entryGroupIndex.setPartition(new PartitionKey("ExamGroup", groupID.toString()));
				entryGroupIndex.setKey(email);
				entryGroupIndex.setRef(ByteConverter.toBytes(partID));
			}
			if (needPass && examId != null) {
				// Reuses a non-empty stored password; otherwise generates one and stores it on the
				// group entry.
				if (entryGroupIndex.getValue() != null
						&& ((entryGroupIndex.getValue() == null || !((String) entryGroupIndex.getValue()).isEmpty()))) {
					password = (String) entryGroupIndex.getValue();
				} else {
					password = PasswordGenerator.generatePassword((byte) 1, 6);
					entryGroupIndex.setValue(password);
				}
			} else if (!needPass) {
				entryGroupIndex.setValue("");
			}
			_dataManager.addDiscreteIndex(entryGroupIndex, 0);

			if (examId != null) {
				MAFDiscreteIndexEntryBO entryParticipantIndex = _dataManager.loadDiscreteIndexEntry(
						_context.getSystemID(), new PartitionKey("ExamParticipant", examId), email);
				if (entryParticipantIndex == null) {
					entryParticipantIndex = new MAFDiscreteIndexEntryBO();
					entryParticipantIndex.setSystemID(_context.getSystemID());
					entryParticipantIndex.setPartition(new PartitionKey("ExamParticipant", examId));
					entryParticipantIndex.setKey(email);
				}

				// This entry gets the same password ("" when none is needed) and the group entry's
				// reference, so both indexes lead to the same participant data entry.
				entryParticipantIndex.setValue(password);
				entryParticipantIndex.setRef(entryGroupIndex.getRef());
				_dataManager.addDiscreteIndex(entryParticipantIndex, 0);
			}
		} catch (Exception e) {
			throw new ZenlaroManagerException(e.getMessage(), e);

		}
	}

	/**
	 * Returns the participant UUID decoded from the group entry's reference: a new random one when
	 * the email is not yet in the group, otherwise the existing one.
	 */
	private UUID createParticipant(UUID groupID, String email, String examId, boolean needPass)
			throws ZenlaroManagerException {

		try {
			PartitionKey ipk = new PartitionKey("ExamGroup", groupID.toString());
			UUID id = null;
			MAFDiscreteIndexEntryBO entryGroupParticipantIndex = _dataManager.loadDiscreteIndexEntry(
					_context.getSystemID(), ipk, email);
			if (entryGroupParticipantIndex == null) {
				id = UUID.randomUUID();
				entryGroupParticipantIndex = new MAFDiscreteIndexEntryBO();
				entryGroupParticipantIndex.setSystemID(_context.getSystemID());
				entryGroupParticipantIndex.setPartition(ipk);
				entryGroupParticipantIndex.setKey(email);
				entryGroupParticipantIndex.setRef(ByteConverter.toBytes(id));
			}
			String password = "";
			// Unlike updateParticipant, an existing value is left as it is when no password is
			// needed.
			if (needPass && examId != null) {
				if (entryGroupParticipantIndex.getValue() == null
						|| ((String) entryGroupParticipantIndex.getValue()).isEmpty()) {
					password = PasswordGenerator.generatePassword((byte) 1, 6);
					entryGroupParticipantIndex.setValue(password);
				} else {
					password = (String) entryGroupParticipantIndex.getValue();
				}
			}

			// The exam-participant entry is written before the group entry; both carry the same
			// reference.
			if (examId != null) {
				MAFDiscreteIndexEntryBO entryParticipantExamIndex = _dataManager.loadDiscreteIndexEntry(
						_context.getSystemID(), new PartitionKey("ExamParticipant", examId), email);
				if (entryParticipantExamIndex == null) {
					entryParticipantExamIndex = new MAFDiscreteIndexEntryBO();
					entryParticipantExamIndex.setSystemID(_context.getSystemID());
					entryParticipantExamIndex.setPartition(new PartitionKey("ExamParticipant", examId));
					entryParticipantExamIndex.setKey(email);
				}
				entryParticipantExamIndex.setValue(password);
				entryParticipantExamIndex.setRef(entryGroupParticipantIndex.getRef());
				_dataManager.addDiscreteIndex(entryParticipantExamIndex, 0);
			}
			_dataManager.addDiscreteIndex(entryGroupParticipantIndex, 0);

			// id stays null for an existing member, so the result is read from the reference in
			// both cases.
			return (UUID) ByteConverter.toObject(entryGroupParticipantIndex.getRef());

		} catch (Exception e) {
			throw new ZenlaroManagerException(e.getMessage(), e);

		}
	}

	@Override
	public void deleteParticipantGroup(String uuid, String email, String examId) throws Exception {
		PartitionKey ipk = new PartitionKey();
		ipk.addPart("ExamGroup");
		ipk.addPart(uuid);

		UUID groupID = UUID.fromString(uuid);

		MAFIndexIterator<MAFDiscreteIndexEntryBO> existingParticipantCategoryEntries = _dataManager.loadDiscreteIndex(
				_context.getSystemID(), ipk);
		MAFDiscreteIndexEntryBO part;
		while (existingParticipantCategoryEntries.hasNext()) {
			part = existingParticipantCategoryEntries.next();
			deleteParticipant(groupID, part.getKey(), part.getRef(), examId);
		}

		_dataManager.deleteDataEntry(_context.getSystemID(), ByteConverter.toBytes(groupID));
		_dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), new PartitionKey("ExamGroups"), uuid);

	}

	/**
	 * Removes the exam-participant entry when an exam is given, then the participant data entry
	 * addressed by the raw reference bytes, then the group entry; with a null exam ID any
	 * exam-participant entry stays.
	 */
	private void deleteParticipant(UUID groupID, String email, byte[] participantID, String examId)
			throws ZenlaroManagerException {
		try {
			if (examId != null) {
				PartitionKey ipk = new PartitionKey();
				ipk.addPart("ExamParticipant");
				ipk.addPart(examId);
				_dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), ipk, email);
			}
			_dataManager.deleteDataEntry(_context.getSystemID(), participantID);
			PartitionKey groupIpk = new PartitionKey();
			groupIpk.addPart("ExamGroup");
			groupIpk.addPart(groupID.toString());
			_dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), groupIpk, email);
		} catch (Exception e) {
			throw new ZenlaroManagerException(e.getMessage(), e);

		}
	}

	@Override
	public List<ExamGroupBO> getParticipantGroups() throws Exception {
		List<ExamGroupBO> grouBoList = new ArrayList<ExamGroupBO>();
		MAFIndexIterator<MAFDiscreteIndexEntryBO> allGroupIDs = _dataManager.loadDiscreteIndex(_context.getSystemID(),
				new PartitionKey("ExamGroups"));
		while (allGroupIDs.hasNext()) {
			MAFDiscreteIndexEntryBO index = allGroupIDs.next();
			ExamGroupBO groupBo = new ExamGroupBO();
			groupBo.setGroupId(index.getKey());
			groupBo.setSystemId(index.getSystemID());
			MAFDataEntryBO groupDataEntry = _dataManager.loadEntry(_context.getSystemID(),
					ByteConverter.toBytes(UUID.fromString(index.getKey())));
			// A group without a data entry is still returned, with name, owner and exam ID unset.
			if (groupDataEntry != null) {
				groupBo.setGroupName((String) groupDataEntry.getAttribute("name"));
				groupBo.setOwnerEmail((String) groupDataEntry.getAttribute("owner"));
				groupBo.setExamId((String) groupDataEntry.getAttribute("exam_id"));

			}

			PartitionKey ipk = new PartitionKey();
			ipk.addPart("ExamGroup");
			ipk.addPart(index.getKey());
			HashMap<String, List<String>> memberCategories = new HashMap<String, List<String>>();
			MAFIndexIterator<MAFDiscreteIndexEntryBO> allMemberCategories = _dataManager.loadDiscreteIndex(
					_context.getSystemID(), ipk);
			String memberEail;
			while (allMemberCategories.hasNext()) {
				MAFDiscreteIndexEntryBO memberBo = allMemberCategories.next();
				memberEail = memberBo.getKey();
				// needPass is only ever set to false here, when some member's value is the empty
				// string; otherwise the flag keeps ExamGroupBO's own value.
				if (memberBo != null && memberBo.getValue() != null && memberBo.getValue().equals(""))
					groupBo.setNeedPass(false);
				MAFDataEntryBO memberDataEntry = _dataManager.loadEntry(_context.getSystemID(), memberBo.getRef());
				// Members whose data entry is missing are left out of the category map.
				if (memberDataEntry != null) {
					List<String> categories = (List<String>) memberDataEntry
							.getAttribute("categories");
					memberCategories.put(memberEail, categories);
				}
			}
			groupBo.setGroupMemberCategories(memberCategories);
			grouBoList.add(groupBo);

		}
		return grouBoList;
	}

	@Override
	public String getParticipantPassword(String email, String examId) throws Exception {
		PartitionKey ipk = new PartitionKey();
		ipk.addPart("ExamParticipant");
		ipk.addPart(examId);
		MAFDiscreteIndexEntryBO participant = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), ipk, email);

		return (String) participant.getValue();
	}

	@Override
	public void deleteExamID(String examID) throws Exception {
		PartitionKey indexPartition = new PartitionKey("ZENLARO_EXAM");

		_dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), indexPartition, examID);
	}

	/**
	 * Removes the participant's registration for the exam and the stored max
	 * points of all categories of the exam.
	 */
	@Override
	public void deleteResultsForParticipants(String examID, String deviceAddress) throws Exception {
		// Scans the exam's registration partition and deletes the entry whose key is the device
		// address.
		PartitionKey indexPartitionQuestion = new PartitionKey("ZENLARO_EXAM");
		indexPartitionQuestion.addPart(examID);

		MAFIndexIterator<MAFDiscreteIndexEntryBO> resultList = _dataManager.loadDiscreteIndex(_context.getSystemID(),
				indexPartitionQuestion);

		MAFDiscreteIndexEntryBO indexEntry;

		while (resultList.hasNext()) {
			indexEntry = resultList.next();

			if (indexEntry != null && indexEntry.getKey() != null && indexEntry.getKey().equals(deviceAddress)) {
				_dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), indexPartitionQuestion, deviceAddress);
			}
		}

		// null when the exam has no data entry or no category names, e.g. after
		// saveCategoriesOfExam with an empty list; then only the registration is removed.
		List<String> allCategories = getAllCategoryNames(examID);
		if (allCategories == null)
			return;
		for (String cat : allCategories) {
			PartitionKey indexPartition = new PartitionKey("ZENLARO_EXAM");
			indexPartition.addPart("ZENLARO_EXAM_SUB");
			indexPartition.addPart(examID);
			indexPartition.addPart(cat);
			indexPartition.addPart(deviceAddress);

			// Max-points entries are keyed by the exam ID inside each category's partition,
			// matching storeParticipantExamMaxPoints.
			_dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), indexPartition, examID);
		}
	}

	@Override
	public List<MAFAttributeHierarchy> getAllAttributesForMovelet(MAFMoveletKey moveletKey) throws Exception {
		return _context.getAttributeManager().getAttributes(moveletKey);
	}

	@Override
	public void saveCategoriesOfExam(String examID, List<String> categories) throws Exception {
		// The exam data entry is addressed by the bytes of the exam ID string, not a UUID.
		MAFDataEntryBO examDataEntry = _dataManager.loadEntry(_context.getSystemID(), ByteConverter.toBytes(examID));
		Map<String, Object> attributes = new TreeMap<String, Object>();

		if (examDataEntry == null) {
			examDataEntry = new MAFDataEntryBO();
			examDataEntry.setSystemID(_context.getSystemID());
			examDataEntry.setID(ByteConverter.toBytes(examID));
		}

		// An empty or null list stores no categoryNames attribute, so getAllCategoryNames then
		// returns null rather than an empty list; other attributes are replaced either way.
		if (categories != null && !categories.isEmpty())
			attributes.put("categoryNames", categories);

		examDataEntry.setAttributes(attributes);
		_dataManager.saveDataEntry(examDataEntry, 0);

	}

	@Override
	public List<String> getAllCategoryNames(String examID) throws Exception {
		MAFDataEntryBO examDataEntry = _dataManager.loadEntry(_context.getSystemID(), ByteConverter.toBytes(examID));
		List<String> categories = null;
		if (examDataEntry != null)
			categories = (List<String>) examDataEntry.getAttribute("categoryNames");

		return categories;

	}

}
