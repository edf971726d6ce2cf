package com.zenlaro.maf.bo.attributes;

import com.zenlaro.maf.bo.MAFMasterdataKey;

import java.util.List;

/**
 * Attributes belonging to a single master data object.
 */
public class MAFMasterdataAttributes {
  private MAFMasterdataKey _key;
  private List<MAFAttributeHierarchy> _attributes;

  /**
   * Default constructor.
   */
  public MAFMasterdataAttributes() {
  }

  /**
   * Constructor taking all attributes.
   * 
   * @param key
   * @param attributes
   */
  public MAFMasterdataAttributes(MAFMasterdataKey key, List<MAFAttributeHierarchy> attributes) {
    _key = key;
    _attributes = attributes;
  }

  /**
   * @return the key
   */
  public MAFMasterdataKey getKey() {
    return _key;
  }

  /**
   * @param key the key to set
   */
  public void setKey(MAFMasterdataKey key) {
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
