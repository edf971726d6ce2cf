/*
 * Holds one counter record: a numeric system id, a partition key, a string key and a Long value.
 * Its plain getters and setters impose no checks, and toString prints all four fields.
 */
package com.zenlaro.maf.bo.data;

import com.zenlaro.spring3utils.util.PartitionKey;

public class MAFCounterBO {
  private long _systemID;
  private PartitionKey _partition;
  private String _key;
  /**
   * Boxed Long, so the value can be null, and toString then prints null; the system id is a
   * primitive long and starts at 0.
   */
  private Long _value;

  /**
   * @return System id
   */
  public long getSystemID() {
    return _systemID;
  }
  /**
   * @param systemID System id
   */
  public void setSystemID(long systemID) {
    _systemID = systemID;
  }
  /**
   * @return Partition
   */
  public PartitionKey getPartition() {
    return _partition;
  }
  /**
   * @param partition Partition
   */
  public void setPartition(PartitionKey partition) {
    _partition = partition;
  }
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
   * @return Value
   */
  public Long getValue() {
    return _value;
  }
  /**
   * @param value Value
   */
  public void setValue(Long value) {
    _value = value;
  }
  /**
   * @return String representation
   */
  @Override
  public String toString() {
    // Builds text such as MAFCounterBO [systemID=1, partition=P, key=k, value=5], where the
    // partition appears through its own toString.
    StringBuilder builder = new StringBuilder();
    builder.append("MAFCounterBO [systemID=");
    builder.append(_systemID);
    builder.append(", partition=");
    builder.append(_partition);
    builder.append(", key=");
    builder.append(_key);
    builder.append(", value=");
    builder.append(_value);
    builder.append("]");
    return builder.toString();
  }


}
