/*
 * Holds one service-level configuration: a priority string and a time threshold per SlaStatus. It
 * converts to and from a flat map keyed by PRIORITY_KEY and "STATUS_" plus the status text, so
 * convertToMap output fed to the map constructor restores the same priority and thresholds.
 * Equality, hashing and ordering look only at the priority, so thresholds never affect set
 * membership or sorting.
 */
package com.zenlaro.maf.util.planning;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SlaConfiguration implements Serializable, Comparable<SlaConfiguration> {

  private static final long serialVersionUID = 1L;

  // Statics for map
  private static final String PRIORITY_KEY = "PRIORITY_KEY";
  private static final String PRIORITY_NAME = "PRIORITY_NAME";
  private static final String STATUS_PREFIX = "STATUS_";

  public SlaConfiguration() {
    super();
  }
  
  /**
   * Raw map; entries of the wrong type are skipped without an error. Field initializers run before
   * this body even though they are declared below it, so timeThreshold is already an empty map
   * here. A null map returns early, leaving an empty priority and no thresholds.
   */
  public SlaConfiguration(Map aMap) {
    if (aMap == null) {
      return;
    }
    
    if (aMap.containsKey(PRIORITY_KEY)) {
      Object value = aMap.get(PRIORITY_KEY);
      if (value != null && value instanceof String) {
        this.priority = (String)value;
      }
    }
    // Checked after PRIORITY_KEY, so when both are present the PRIORITY_NAME value wins.
    if (aMap.containsKey(PRIORITY_NAME)) {
      Object value = aMap.get(PRIORITY_NAME);
      if (value != null && value instanceof String) {
        this.priority = (String)value;
      }
    }
    if (aMap.containsKey(STATUS_PREFIX+SlaStatus.CRITICAL)) {
      Object value = aMap.get(STATUS_PREFIX+SlaStatus.CRITICAL);
      // Only Long values count; an Integer threshold such as 5 is ignored.
      if (value != null && value instanceof Long) {
        this.timeThreshold.put(SlaStatus.CRITICAL, (Long)value);
      }
    }
    
    if (aMap.containsKey(STATUS_PREFIX+SlaStatus.RELEVANT)) {
      Object value = aMap.get(STATUS_PREFIX+SlaStatus.RELEVANT);
      if (value != null && value instanceof Long) {
        this.timeThreshold.put(SlaStatus.RELEVANT, (Long)value);
      }
    }
    
    if (aMap.containsKey(STATUS_PREFIX+SlaStatus.NONE)) {
      Object value = aMap.get(STATUS_PREFIX+SlaStatus.NONE);
      if (value != null && value instanceof Long) {
        this.timeThreshold.put(SlaStatus.NONE, (Long)value);
      }
    }
    
    if (aMap.containsKey(STATUS_PREFIX+SlaStatus.WARNING)) {
      Object value = aMap.get(STATUS_PREFIX+SlaStatus.WARNING);
      if (value != null && value instanceof Long) {
        this.timeThreshold.put(SlaStatus.WARNING, (Long)value);
      }
    }
  }
  
  // threshold per status
  private Map<SlaStatus, Long> timeThreshold = new HashMap<SlaStatus, Long>();

  //Priority
  private String priority = new String();

  /**
   * Writes the priority under PRIORITY_KEY only, never PRIORITY_NAME; statuses without a threshold
   * get no entry.
   */
  public Map<String, Object> convertToMap() {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put(PRIORITY_KEY, priority);
    
    for (Map.Entry<SlaStatus, Long> entry : timeThreshold.entrySet()) {
      map.put(STATUS_PREFIX+entry.getKey().toString(), entry.getValue());
    }
    
    return map;
  }
  

  public String getPriority() {
    return priority;
  }
  
  public Map<SlaStatus, Long> getTimeThreshold() {
    return timeThreshold;
  }
  
  public void setPriority(String aPriority) {
    this.priority = aPriority;
  }


  public void setTimeThreshold(Map<SlaStatus, Long> aTimeThreshold) {
    this.timeThreshold = aTimeThreshold;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // With a null priority this yields 31; otherwise 31 plus the string hash.
    result = prime * result + ((priority == null) ? 0 : priority.hashCode());
    return result;
  }


  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    SlaConfiguration other = (SlaConfiguration) obj;
    if (priority == null) {
      if (other.priority != null) {
        return false;
      }
    } else if (!priority.equals(other.priority)) {
      return false;
    }
    return true;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(SlaConfiguration aObj) {
    // A null argument is treated like one with a null priority, and a null priority sorts before
    // any non-null one; two non-null priorities compare as strings, so "10" sorts before "9".
    String otherPriority =  aObj == null ? null : aObj.priority;
    if (otherPriority == null && priority != null) {
      return 1;
    }
    
    if (otherPriority != null && priority == null) {
      return -1;
    }
    
    if (priority != null) {
      return priority.compareTo(otherPriority);
    }
    
    return 0;
  }
  
  @Override
  public String toString() {
    return "SlaConfigurationDSP [priority="
        + priority + ", timeThreshold=" + timeThreshold + "]";
  }
}
