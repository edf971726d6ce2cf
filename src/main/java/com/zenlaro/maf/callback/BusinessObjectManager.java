package com.zenlaro.maf.callback;

/**
 * Access to read/store business objects from inside a trigger or script.
 */
public interface BusinessObjectManager
{

	/**
	 * Stores a GPS point for later analysis.
	 * 
	 * @param systemID
	 *            unique id of the system configured in the admin
	 * @param appSpace
	 *            the app space of the point
	 * @param trackingId_
	 *            the tracking object id
	 * @param moveletKey_
	 *            the movelet key
	 * @param participantID_
	 *            the participant's unique id
	 * @param gpsPoint_
	 *            the GPS point
	 * @param accuracy_
	 *            the accuracy
	 */
	public void storeGPSPoint(long systemID, String appSpace, Long trackingId_, String moveletKey_,
			String participantID_, Object gpsPoint_, int accuracy_) throws Exception;

	/**
	 * Stores a counter measurement point for later analysis.
	 * 
	 * @param systemID
	 *            unique id of the system configured in the admin
	 * @param appSpace
	 *            the app space of the measurement
	 * @param moveletKey_
	 *            the movelet key
	 * @param counterValue
	 *            the counter value
	 */
	public void storeCounterMeasurementPoint(long systemID, String appSpace, String moveletKey_, Long counterValue)
			throws Exception;

	/**
	 * Stores a measurement point for later analysis.
	 * 
	 * @param systemID
	 *            unique id of the system configured in the admin
	 * @param appSpace_
	 *            the app space of the measurement
	 * @param strTestCaseID_
	 *            the unique textual id of the measurement
	 * @param strValue_
	 *            the string value of the measurement
	 * @param intValue_
	 *            the integer value of the measurement
	 */
	public void storeMeasurementPoint(long systemID, String appSpace_, String strTestCaseID_, String strValue_,
			int intValue_) throws Exception;

	/**
	 * Registers a new exam participant.
	 * 
	 * @param systemID
	 *            unique id of the system configured in the admin
	 * @param appSpace_
	 *            the app space to which the exam belongs to
	 * @param examKey_
	 *            the exam's unique id
	 * @param participantID_
	 *            the participant's unique id
	 */
	public void registerExamParticipant(long systemID, String appSpace_, String examKey_, String participantID_)
			throws Exception;

	/**
	 * Stores an exam result for a participant.
	 * 
	 * @param systemID
	 *            unique id of the system configured in the admin
	 * @param appSpace_
	 *            the app space to which the exam belongs to
	 * @param examKey_
	 *            the exam's unique id
	 * @param participantID_
	 *            the participant's unique id
	 * @param moveletKey_
	 *            the movelet key
	 * @param intScore_
	 *            the exam score integer value
	 * @param intMaxScore_
	 *            the exam maximum score integer value
	 * @param strGrade_
	 *            the exam grade text value
	 * @param strFeedbackBeforeExam_
	 *            the feedback before the exam
	 * @param strFeedbackAfterExam_
	 *            the feedback after the exam
	 * @param millisecondsNeeded_
	 *            the time needed in milliseconds
	 */
	public void storeExamResult(long systemID, String appSpace_, String examKey_, String participantID_,
			String moveletKey_, int intScore_, int intMaxScore_, String strGrade_, String strFeedbackBeforeExam_,
			String strFeedbackAfterExam_, long millisecondsNeeded_) throws Exception;

}
