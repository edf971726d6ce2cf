package com.zenlaro.maf.bo.data;

import com.movilitas.util.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class MAFDataEntryBO {
  private byte[] _id;
  private long _systemID;
  private Map<String, Object> _attributes = new TreeMap<>();

  /**
   * @return ID
   */
  public byte[] getID() {
    return _id;
  }
  /**
   * @param id ID
   */
  public void setID(byte[] id) {
    _id = id;
  }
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
  /** @return Map of all attributes. */
  public Map<String, Object> getAttributes() {
    return _attributes;
  }
  /**
   * @param attributes Map of all attributes
   */
  public void setAttributes(Map<String, Object> attributes) {
    _attributes = attributes;
  }
  /**
   * Get raw object value.
   * 
   * @param key Attribute key
   * @return Raw object value or <code>null</code> if it does not exist
   */
  public Object getAttribute(String key) {
    return _attributes.get(key);
  }
  /**
   * Set raw object value.
   * 
   * @param key Attribute key
   * @param value Raw object value
   */
  public void setAttribute(String key, Object value) {
    _attributes.put(key, value);
  }
  /**
   * Get Boolean value.
   * 
   * @param key Attribute key
   * @return Boolean value or <code>null</code> if it does not exist
   */
  public Boolean getBoolean(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof Boolean)) {
      return (Boolean) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type Boolean.");
  }
  /**
   * Get Short value.
   * 
   * @param key Attribute key
   * @return Short value or <code>null</code> if it does not exist
   */
  public Short getShort(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof Short)) {
      return (Short) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type Short.");
  }
  /**
   * Get Integer value.
   * 
   * @param key Attribute key
   * @return Integer value or <code>null</code> if it does not exist
   */
  public Integer getInteger(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof Integer)) {
      return (Integer) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type Integer.");
  }
  /**
   * Get Long value.
   * 
   * @param key Attribute key
   * @return Long value or <code>null</code> if it does not exist
   */
  public Long getLong(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof Long)) {
      return (Long) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type Long.");
  }
  /**
   * Get Float value.
   * 
   * @param key Attribute key
   * @return Float value or <code>null</code> if it does not exist
   */
  public Float getFloat(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof Float)) {
      return (Float) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type Float.");
  }
  /**
   * Get String value.
   * 
   * @param key Attribute key
   * @return String value or <code>null</code> if it does not exist
   */
  public String getString(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof String)) {
      return (String) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type String.");
  }
  /**
   * Get byte[] value.
   * 
   * @param key Attribute key
   * @return byte[] value or <code>null</code> if it does not exist
   */
  public byte[] getBytes(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof byte[])) {
      return (byte[]) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type byte[].");
  }
  /**
   * Get List value.
   * 
   * @param key Attribute key
   * @return List value or <code>null</code> if it does not exist
   */
  public List<?> getList(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof List)) {
      return (List<?>) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type List.");
  }
  /**
   * Get Set value.
   * 
   * @param key Attribute key
   * @return Set value or <code>null</code> if it does not exist
   */
  public Set<?> getSet(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof Set)) {
      return (Set<?>) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type Set.");
  }
  /**
   * Get Map value.
   * 
   * @param key Attribute key
   * @return Map value or <code>null</code> if it does not exist
   */
  public Map<?, ?> getMap(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof Map)) {
      return (Map<?, ?>) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type Map.");
  }
  /**
   * Get Date value.
   * 
   * @param key Attribute key
   * @return Date value or <code>null</code> if it does not exist
   */
  public Date getDate(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof Date)) {
      return (Date) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type Date.");
  }
  /**
   * Get UUID value.
   * 
   * @param key Attribute key
   * @return UUID value or <code>null</code> if it does not exist
   */
  public UUID getUUID(String key) {
    Object obj = _attributes.get(key);
    if (obj == null) {
      return null;
    }

    if ((obj instanceof UUID)) {
      return (UUID) obj;
    }
    throw new IllegalStateException("Attribute " + key + " not of type UUID.");
  }

  /**
   * @return String representation
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("MAFDataEntryBO [id=");
    builder.append(StringUtils.bytearrayToHex(_id));
    builder.append(", systemID=");
    builder.append(_systemID);
    builder.append(", attributes=");
    builder.append(_attributes);
    builder.append("]");
    return builder.toString();
  }
}
