/*
 * Immutable record of one validation error: an integer error code plus the movelet key and
 * participant key it refers to, all set once by the constructor (nulls are accepted unchecked) and
 * only read afterwards.
 */
package com.zenlaro.portal.scripting.bo;

import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;

public class PlanningBoardValidationError {
    private final int _errorCode;
    private final MAFMoveletKey _movKey;
    private final MAFParticipantKey _partKey;

    public PlanningBoardValidationError(int errorCode, MAFMoveletKey movKey, MAFParticipantKey partKey) {
        this._partKey = partKey;
        this._movKey = movKey;
        this._errorCode = errorCode;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public MAFMoveletKey getMovKey() {
        return _movKey;
    }

    public MAFParticipantKey getPartKey() {
        return _partKey;
    }

}
