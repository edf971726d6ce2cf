package com.zenlaro.maf.bo.attributes;

import com.zenlaro.maf.bo.MAFParticipantKey;

import java.util.List;

/**
 * Attributes belonging to a single participant.
 */
public class MAFParticipantAttributes {
  private MAFParticipantKey _key;
  private List<MAFAttributeHierarchy> _attributes;

  /**
   * Default constructor.
   */
  public MAFParticipantAttributes() {
  }

  /**
   * Constructor taking all attributes.
   * 
   * @param key
   * @param attributes
   */
  public MAFParticipantAttributes(MAFParticipantKey key, List<MAFAttributeHierarchy> attributes) {
    _key = key;
    _attributes = attributes;
  }

  /**
   * @return the key
   */
  public MAFParticipantKey getKey() {
    return _key;
  }

  /**
   * @param key the key to set
   */
  public void setKey(MAFParticipantKey key) {
    _key = key;
  }

  /**
   * @return the attributes
   */
  public List<MAFAttributeHierarchy> getAttributes() {
    return _attributes;
  }

  /**
   * @param attributes the attributes to set
   */
  public void setAttributes(List<MAFAttributeHierarchy> attributes) {
    _attributes = attributes;
  }
}
