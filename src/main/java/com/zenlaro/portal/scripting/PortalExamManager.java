package com.zenlaro.portal.scripting;

import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.scripting.ExamGroupBO;
import com.zenlaro.maf.bo.scripting.MAFExamQuestionResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The methods of this interface will be available in the MAF portal plugins and can be invoked remotely via the MAF script interpreter.
 */
public interface PortalExamManager {

	/**
	 * Returns ids of all available exams received from server.
	 * @return The exam ids as string list each separated by an "xxx.yyy"  pattern
	 * @throws Exception
	 */
	List<String> getAllExams() throws Exception;

	/**
	 * Returns keys of all registered participants for a given exam.
	 * @param movelet The key of the movelet, which is needed to get the exams movelet instance
	 * @return List if  keys or empty list if no participants have yet registered for this exam
	 * @throws Exception
	 */
	List<String> getAllParticipantsForExams(String movelet) throws Exception;

	/**
	 * Returns existing results for an exam related to a participant and a group.
	 * @param moveletKey Key of movelet to compare results against
	 * @param participantKey Key of participant
	 * @param groupName Name to group the result to several other results
	 * @return List of results or an empty List if no results exists
	 * @throws Exception
	 */
	List<MAFExamQuestionResult> getResultsForParticipants(String moveletKey,
			String participantKey, String groupName) throws Exception;

	/**
	 * Returns the password of a given participant for the exam
	 * 
	 * @param instanceId
	 *            Key of movelet where question catalog is stored
	 * @param particpantKey Key of participant to  get password for
	 * @return The participants password which was protected against changes or an empty String if none exits or no password is needed.
	 * @throws Exception
	 */
	String getParticipantPassword(String instanceId, String particpantKey)
			throws Exception;
	
	/**
	 * Returns info which participants belongs to what group.
	 * @return ExamGroupBO - Business object containing needed information to create a overview of participant groups.
	 * @throws Exception
	 */
	List<ExamGroupBO> getParticipantGroups()
			throws Exception;
	
	/**
	 * Deletes a group for an examSystemKey if no results for this group yet exists, it's name is registered in participants
	 * and this group also loses a result if it has one. 
	 * @param groupName Name of group to delete.
	 * @param examSystemKey Key system
	 * @param instanceId movelet key of exam.
	 * @throws Exception
	 */
	void deleteParticipantGroup(String groupName, String examSystemKey, String instanceId)
			throws Exception;
	
	/**
	 * Changes members and title of a group for a given instance id.
	 * @param groupId to identify the group to changes
	 * @param changeTitle title to change to (regex only chars and numbers uppercase and lowercase)
	 * @param exampleSystemKey
	 * @param moveletKey (instance id of exam)
	 * @param changeParticipants the participants of the group
	 * @throws Exception
	 */
	UUID updateGroupMembers(UUID groupId, String changeTitle,String exampleSystemKey , String moveletKey,	List<String> changeParticipants)
			throws Exception;
	
	/**
     * Updates a group for a given data set
     * @param groupId UUID of the group
     * @param groupName New name of the group
     * @param exampleSystemKey
     * @param moveletKey
     * @param participants Map with participants assigning them with new group name.
     				Providing null for the value will remove the participant.
     * @throws Exception
     */
	HashMap<String, String> updateParticipantGroup(UUID groupId, String groupName, String exampleSystemKey , String moveletKey, Map<String, List<String>> participants, boolean autocreate)
			throws Exception; 
	
	

	/**
	 * Returns all attributes for a movelet that are relevant for assignments to participants.
	 * @param moveletKey
	 * @return List of relevant attributes or an empty map.
	 * @throws Exception
	 */
	List<MAFAttributeHierarchy> getAllAttributesForMovelet(MAFMoveletKey moveletKey) throws Exception;
	
	/**
	 * Removes all results refered a participant for an instance of an exam.
	 * @param instanceId the instanceId of the exam
	 * @param participantKey
	 * @throws Exception
	 */
	void deleteResultsForParticipants(String instanceId, String participantKey) throws Exception;
	
	/**
	 * Removes the exam with the given instance id.
	 * @param instanceId the instanceId of the exam
	 * @throws Exception
	 */
	void deleteExamID(String instanceId) throws Exception;

	/**
	 * Save categories available in an exam, to get later the normalized weight
	 * @param instanceId the instanceId of the exam
	 * @param categories available in exam
	 * @throws Exception
	 */
	void saveCategoriesOfExam(String instanceId, List<String> categories)
			throws Exception;

	/**
	 * Return in a list all category names included in this exam
	 * @param instanceId the instanceId of the exam
	 * @return List with the categories or an empty list
	 * @throws Exception
	 */
	List<String> getAllCategoryNames(String instanceId) throws Exception;

	/**
	 * Retrieve the max.-value of category the user has reached so far
	 * @param instanceId
	 * @param participantKey
	 * @param category
	 * @throws Exception
	 */
	int getParticipantExamMaxPoints(String instanceId, String participantKey,
			String category) throws Exception;

	/**
	 * Store a max points value for a category to a given participant
	 * @param instanceId the instanceId of the exam
	 * @param participantKey
	 * @param category
	 * @param newValue to replace the old one
	 * @throws Exception
	 */
	void storeParticipantExamMaxPoints(String instanceId,
			String participantKey, String category, int newValue)
			throws Exception;

}
