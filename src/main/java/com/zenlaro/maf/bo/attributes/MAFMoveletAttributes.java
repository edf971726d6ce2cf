package com.zenlaro.maf.bo.attributes;

import com.zenlaro.maf.bo.MAFMoveletKey;

import java.util.List;

/**
 * Attributes belonging to a single movelet.
 */
public class MAFMoveletAttributes {
  private MAFMoveletKey _key;
  private List<MAFAttributeHierarchy> _attributes;

  /**
   * Default constructor.
   */
  public MAFMoveletAttributes() {
  }

  /**
   * Constructor taking all attributes.
   * 
   * @param key
   * @param attributes
   */
  public MAFMoveletAttributes(MAFMoveletKey key, List<MAFAttributeHierarchy> attributes) {
    _key = key;
    _attributes = attributes;
  }

  /**
   * @return the key
   */
  public MAFMoveletKey getKey() {
    return _key;
  }

  /**
   * @param key the key to set
   */
  public void setKey(MAFMoveletKey key) {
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
