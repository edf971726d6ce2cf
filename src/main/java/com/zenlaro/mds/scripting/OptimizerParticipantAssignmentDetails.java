/*
 * Holds three strings for an optimizer participant assignment: the participant's name, its key and
 * the queue for its responses. All three are set through the constructor and can be replaced
 * through setters. No value is checked, so any of them may be null.
 */
package com.zenlaro.mds.scripting;

public class OptimizerParticipantAssignmentDetails {

	private String participantName;
	
	private String participantKey;
	
	/**
	 * Only stored and returned; nothing in this class reads it for any other purpose.
	 */
	private String responseQueue;

	public OptimizerParticipantAssignmentDetails(String participantName, String participantKey,
			String responseQueue) {
		super();
		this.participantName = participantName;
		this.participantKey = participantKey;
		this.responseQueue = responseQueue;
	}

	public String getParticipantName() {
		return participantName;
	}

	public void setParticipantName(String participantName) {
		this.participantName = participantName;
	}

	public String getParticipantKey() {
		return participantKey;
	}

	public void setParticipantKey(String participantKey) {
		this.participantKey = participantKey;
	}

	public String getResponseQueue() {
		return responseQueue;
	}

	public void setResponseQueue(String responseQueue) {
		this.responseQueue = responseQueue;
	}

	@Override
	public String toString() {
		return "OptimizerParticipantAssignmentDetails [participantName=" + participantName + ", participantKey="
				+ participantKey + ", responseQueue=" + responseQueue + "]";
	}

	
}
