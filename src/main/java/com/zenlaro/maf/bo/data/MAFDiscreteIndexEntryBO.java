/*
 * Adds a string key to the fields of MAFIndexEntryBO. toString prints system ID, partition, key,
 * ref and value in that order, reading all except the key through the inherited getters.
 */
package com.zenlaro.maf.bo.data;

/**
 * MAF DBS MAFDiscreteIndexEntry business object.
 * 
 */
public class MAFDiscreteIndexEntryBO extends MAFIndexEntryBO {
  private String _key;

  /**
   * @return Key
   */
  public String getKey() {
    return _key;
  }
  /**
   * @param key Key
   */
  public void setKey(String key) {
    _key = key;
  }
  /**
   * @return String representation
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("MAFDiscreteIndexEntryBO [systemID=");
    builder.append(getSystemID());
    builder.append(", partition=");
    builder.append(getPartition());
    builder.append(", key=");
    builder.append(_key);
    builder.append(", ref=");
    builder.append(getRef());
    builder.append(", value=");
    builder.append(getValue());
    builder.append("]");
    return builder.toString();
  }

}
