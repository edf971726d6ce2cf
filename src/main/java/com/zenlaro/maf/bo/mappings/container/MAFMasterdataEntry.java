/*
 * Holds one masterdata entry: a key, a description, a generic data container, a list of language
 * strings, a list of language containers, plus pool, group and six filter values. Every accessor
 * stores or returns the field itself, so callers share the lists they pass in or read out. Only
 * addLanguageContainer has logic: it creates an ArrayList on first use, so it works without a
 * prior setLanguageContainers call.
 */
package com.zenlaro.maf.bo.mappings.container;

import java.util.ArrayList;
import java.util.List;

public class MAFMasterdataEntry {
  private MAFGenericDataContainer _data;
  private String _description;
  private String _key;

  /**
   * Read and written through getLanguages/setLanguages; nothing here keeps it in step with
   * _languageContainers.
   */
  private List<String> _languageList;
  private List<MAFMasterDataLanguageContainer> _languageContainers;

  private String _pool;
  private String _group;
  /**
   * Filters 1 to 3 hold strings and filters 4 to 6 hold boxed Longs, so each filter is null until
   * its setter is called.
   */
  private String _filter1;
  private String _filter2;
  private String _filter3;
  private Long _filter4;
  private Long _filter5;
  private Long _filter6;

  public MAFGenericDataContainer getData() {
    return _data;
  }

  public void setData(MAFGenericDataContainer data) {
    _data = data;
  }

  public String getKey() {
    return _key;
  }

  public void setKey(String key) {
    this._key = key;
  }

  public String getDescription() {
    return _description;
  }

  public void setDescription(String description) {
    this._description = description;
  }

  /**
   * Returns the stored list, not a copy, so changes made by the caller show up in this entry; it
   * is null if never set.
   */
  public List<String> getLanguages() {
    return _languageList;
  }

  public void setLanguages(List<String> languages) {
    this._languageList = languages;
  }

  public String getPool() {
    return _pool;
  }

  public void setPool(String pool) {
    this._pool = pool;
  }

  public String getGroup() {
    return _group;
  }

  public void setGroup(String group) {
    this._group = group;
  }

  public String getFilter1() {
    return _filter1;
  }

  public void setFilter1(String filter) {
    this._filter1 = filter;
  }

  public String getFilter2() {
    return _filter2;
  }

  public void setFilter2(String filter) {
    this._filter2 = filter;
  }

  public String getFilter3() {
    return _filter3;
  }

  public void setFilter3(String filter) {
    this._filter3 = filter;
  }
  
  public Long getFilter4() {
    return _filter4;
  }

  public void setFilter4(Long filter4) {
    this._filter4 = filter4;
  }

  public Long getFilter5() {
    return _filter5;
  }

  public void setFilter5(Long filter) {
    this._filter5 = filter;
  }

  public Long getFilter6() {
    return _filter6;
  }

  public void setFilter6(Long filter) {
    this._filter6 = filter;
  }

  public List<MAFMasterDataLanguageContainer> getLanguageContainers() {
    return _languageContainers;
  }

  /**
   * Later addLanguageContainer calls append to this same list, so passing a list that rejects add
   * makes them throw.
   */
  public void setLanguageContainers(List<MAFMasterDataLanguageContainer> languageContainers) {
    this._languageContainers = languageContainers;
  }

  /**
   * On a fresh entry the first call creates the list, so one add gives a list of size 1 instead of
   * failing on null.
   */
  public void addLanguageContainer(MAFMasterDataLanguageContainer langContainer) {
    if (_languageContainers == null) {
      _languageContainers = new ArrayList<>();
    }
    this._languageContainers.add(langContainer);
  }
}
