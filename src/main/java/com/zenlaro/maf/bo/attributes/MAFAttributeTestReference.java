/*
 * Extends an attribute reference with three optional keys, one each for a movelet, a participant
 * and masterdata, each stored in its own field with a plain getter and setter.
 */
package com.zenlaro.maf.bo.attributes;

import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;

public class MAFAttributeTestReference extends MAFAttributeReference {
  private MAFMoveletKey _movelet;
  private MAFParticipantKey _participant;
  private MAFMasterdataKey _masterdata;

  /**
   * Hands the given reference to the parent constructor only; the movelet, participant and
   * masterdata keys are not taken from it and stay null until their setters are called.
   */
  public MAFAttributeTestReference(MAFAttributeReference copy) {
    super(copy);
  }

  public MAFMoveletKey getMoveletRef() {
    return _movelet;
  }

  public void setMoveletRef(MAFMoveletKey movelet) {
    _movelet = movelet;
  }

  public MAFParticipantKey getParticipantRef() {
    return _participant;
  }

  public void setParticipantRef(MAFParticipantKey participant) {
    _participant = participant;
  }

  public MAFMasterdataKey getMasterdataRef() {
    return _masterdata;
  }

  public void setMasterdataRef(MAFMasterdataKey masterdata) {
    _masterdata = masterdata;
  }

}
