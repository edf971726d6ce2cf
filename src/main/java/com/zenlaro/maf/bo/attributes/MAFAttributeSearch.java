package com.zenlaro.maf.bo.attributes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

/**
 * Specification of a set of attribute values - where type and context are given via
 * one ore more MAFAttributeLevels - but none or any particular value (using NULL).
 * This allows to specify "values for the path ['user']['ui']" as well as "value for ['user']['ui']
 * where 'username' is missing" - or "unknown" in more abstract terms..
 */
public class MAFAttributeSearch {
  private String _group;
  private Long _systemID;
  private final List<MAFAttributeLevel> _levels = new ArrayList<>();

  /**
   * Default constructor
   */
  public MAFAttributeSearch() {
  }

  /**
   * Constructor
   * 
   * @param group attribute group identifier
   * @param systemID system id
   */
  public MAFAttributeSearch(Long systemID, String group) {
    _group = group;
    _systemID = systemID;
  }

  /**
   * Copy constructor
   * 
   * @param copy source search spec
   */
  public MAFAttributeSearch(MAFAttributeSearch copy) {
    if (copy != null) {
      _group = copy._group;
      _systemID = copy._systemID;
      _levels.addAll(copy.getLevels());
    }
  }

  /**
   * Adds a search level
   * 
   * @param levelName name of the attribute on that level
   * @param levelValue value of the attribute on that level. Can be null - then "any value"
   */
  public void addLevel(String levelName, String levelValue) {
    if (StringUtils.isBlank(levelName)) {
      throw new IllegalArgumentException("Attribute level name may not be empty");
    }
    if (_group == null) {
      _group = levelName;
    }
    _levels.add(new MAFAttributeLevel(levelName, StringUtils.defaultString(levelValue)));
  }

  public void addLevel(MAFAttributeLevel level) {
    _levels.add(level);
  }

  /**
   * Get all search levels
   * 
   * @return list of search levels
   */
  public List<MAFAttributeLevel> getLevels() {
    return _levels;
  }
  /**
   * get level
   */
  public MAFAttributeLevel getLevel(int pos){
    return _levels.get(pos);
  }

  /**
   * Remove the first search level using a certain name
   * 
   * @param name
   */
  public void removeLevel(String name) {
    Iterator<MAFAttributeLevel> iter = _levels.iterator();
    while (iter.hasNext()) {
      MAFAttributeLevel level = iter.next();
      if (level.getName().equals(name)) {
        iter.remove();
        return;
      }
    }
  }

  /**
   * Removes the n-th level
   * @param pos position of the level
   */
  public void removeLevel(int pos){
    if(pos < 0 || pos >= _levels.size()) return;
    _levels.remove(pos);
    return;
  }

  /**
   * @return attribute group identifier
   */
  public String getGroup() {
    return _group;
  }

  public void setGroup(String group) {
    _group = group;
  }

  /**
   * @return system id
   */
  public Long getSystemID() {
    return _systemID;
  }

  public void setSystemID(Long systemID) {
    _systemID = systemID;
  }

  /**
   * @return number of levels
   */
  public int getLevelCount() {
    return _levels.size();
  }

  /**
   * reset search, then empty state
   */
  public void clear() {
    _group = null;
    _levels.clear();
  }

  /**
   * @return true if no levels are set or any level is blank
   */
  public boolean isEmpty() {
    if (_levels.isEmpty()) {
      return true;
    }
    boolean empty = false;
    for (MAFAttributeLevel level : _levels) {
      empty |= level.isBlank();
    }
    return empty;
  }

  /**
   * Checks if all list keys are identical to keys in a different spec
   * 
   * @param other the different spec
   * @return true if identical
   */
  public boolean matchesKeysOf(MAFAttributeSearch other) {
    if (!_group.equals(other._group)) {
      return false;
    }

    if (_levels.size() != other._levels.size()) {
      return false;
    }

    for (int i = 0; i < _levels.size(); i++) {
      MAFAttributeLevel thisLevel = _levels.get(i);
      MAFAttributeLevel otherLevel = other._levels.get(i);
      if (!thisLevel.getName().equals(otherLevel.getName())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Checks if all list keys are identical to keys in a different spec or one list is a prefix of the other
   * 
   * @param other the different spec
   * @return true if identical and true if this spec is empty
   */
  public boolean hasMatchingKeys(MAFAttributeSearch other) {
    if (!_group.equals(other._group)) {
      return false;
    }

    int maxLevel = _levels.size() > other._levels.size() ? other._levels.size() : _levels.size();
    for (int i = 0; i < maxLevel; i++) {
      MAFAttributeLevel thisLevel = _levels.get(i);
      MAFAttributeLevel otherLevel = other._levels.get(i);
      if (!thisLevel.getName().equals(otherLevel.getName())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Checks if this MAFAttributeSearch is the parent of <code>other</code>
   * 
   * @param other the "child" candidate
   * @return true if other is a child or same as this
   */
  public boolean parentOf(MAFAttributeSearch other) {
    if (!_group.equals(other._group)) {
      return false;
    }

    if (_levels.isEmpty()) {
      return true;
    }

    if (_levels.size() > other._levels.size()) {
      return false;
    }

    for (int i = 0; i < _levels.size() - 1; i++) {
      MAFAttributeLevel thisLevel = _levels.get(i);
      MAFAttributeLevel otherLevel = other._levels.get(i);
      // Not equal! or not "partial equal"
      if (!thisLevel.getName().equals(otherLevel.getName()) || !thisLevel.getValue().equals(otherLevel.getValue())) {
        return false;
      }
    }

    MAFAttributeLevel thisLevel = _levels.get(_levels.size() - 1);
    MAFAttributeLevel otherLevel = other._levels.get(_levels.size() - 1);

    if (!thisLevel.getName().equals(otherLevel.getName())) {
      return false;
    }

    return true;
  }

  /**
   * Checks if all list keys and values are identical to keys in a different spec
   * 
   * @param other the different spec
   * @return true if identical
   */
  public boolean matchesValuesOf(MAFAttributeSearch other) {
    if (!_group.equals(other._group)) {
      return false;
    }

    if (_levels.size() != other._levels.size()) {
      return false;
    }

    for (int i = 0; i < _levels.size(); i++) {
      MAFAttributeLevel thisLevel = _levels.get(i);
      MAFAttributeLevel otherLevel = other._levels.get(i);
      if (!thisLevel.getName().equals(otherLevel.getName()) || !thisLevel.getValue().equals(otherLevel.getValue())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Serialize all levels up to a certain limit - using ':' to separate levels
   * 
   * @param levelCounter maximum level that shall be serialized
   * @return string representing the objects levels
   */
  public String serialiseLevels(int levelCounter) {
    StrBuilder str = new StrBuilder();
    boolean first = true;
    int counter = 0;
    for (MAFAttributeLevel s : getLevels()) {
      if (s == null) {
        continue;
      }
      // break if limit is reached
      if (counter > levelCounter) {
        break;
      }
      if (first) {
        first = false;
      } else {
        str.append(":");
      }
      str.append(s.serialise());
      counter++;
    }
    return str.toString();
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("System=" + _systemID + ";");
    sb.append("Group=" + _group + ";");
    for (MAFAttributeLevel attrPair : _levels) {
      sb.append("    Level=" + attrPair.getName() + ":" + attrPair.getValue() + ":");
    }
    return sb.toString();
  }

}
