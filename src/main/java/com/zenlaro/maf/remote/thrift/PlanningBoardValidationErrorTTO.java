/*
 * Reports one planning board validation error as a numeric code plus the movelet and participant
 * keys it refers to, all fixed by the constructor.
 */
package com.zenlaro.maf.remote.thrift;

/**
 * Transfer object of a planning board validation error.
 */
public class PlanningBoardValidationErrorTTO {

	private int errorCode;

	private MAFMoveletKeyTTO movKey;

	private MAFParticipantKeyTTO partKey;

	public PlanningBoardValidationErrorTTO(int errorCode, MAFMoveletKeyTTO movKey, MAFParticipantKeyTTO partKey) {
		this.errorCode = errorCode;
		this.movKey = movKey;
		this.partKey = partKey;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public MAFMoveletKeyTTO getMovKey() {
		return movKey;
	}

	public MAFParticipantKeyTTO getPartKey() {
		return partKey;
	}
}
