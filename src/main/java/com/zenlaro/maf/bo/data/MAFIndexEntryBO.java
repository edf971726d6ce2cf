package com.zenlaro.maf.bo.data;

import com.zenlaro.spring3utils.util.PartitionKey;

public abstract class MAFIndexEntryBO {
  private long _systemID;
  private PartitionKey _partition;
  private byte[] _ref;
  private Object _value;
  private String _additionalMessage;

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
   * @return Reference
   */
  public byte[] getRef() {
    return _ref;
  }
  /**
   * @param ref Reference
   */
  public void setRef(byte[] ref) {
    _ref = ref;
  }
  /**
   * @return Value
   */
  public Object getValue() {
    return _value;
  }
  /**
   * @param value Value
   */
  public void setValue(Object value) {
    _value = value;
  }
  /**
   * @return Message
   */
  public String getAdditionalMessage() {
    return _additionalMessage;
  }
  /**
   * @param message Message
   */
  public void setAdditionalMessage(String message) {
    _additionalMessage = message;
  }
}
