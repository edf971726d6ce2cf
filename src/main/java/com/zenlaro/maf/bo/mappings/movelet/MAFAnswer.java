/*
 * Describes one answer together with its answer items. Its fields cover display texts, a
 * predefined value, raw data bytes, keys that link to the next question, column layout values, a
 * sync action with timeouts, value-change settings and an optional MAFAnswerStyle. The Byte
 * constants form three code groups in disjoint ranges: actions 0 to 6, column size types 10 to 13
 * and value-change triggers 20 to 22. The setters accept any Byte, so nothing here checks a value
 * against these groups. The item list stays null until it is set or an item is added, and the add
 * methods create a LinkedList on demand.
 */
package com.zenlaro.maf.bo.mappings.movelet;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MAFAnswer {

  /**
   * Action codes for the action field. Getters return a Byte that may be null, so compare with
   * ACTION_X.equals(getAction()) rather than unboxing.
   */
  public static final Byte ACTION_NONE = (byte) 0;
  public static final Byte ACTION_FULLSYNC = (byte) 1;
  public static final Byte ACTION_FULLSYNCSILENT = (byte) 2;
  public static final Byte ACTION_UPLOADONLY = (byte) 3;
  public static final Byte ACTION_DOWNLOADONLY = (byte) 4;
  public static final Byte ACTION_UPLOADONLYSILENT = (byte) 5;
  public static final Byte ACTION_DOWNLOADONLYSILENT = (byte) 6;

  /**
   * Column size codes for columnSizeType, numbered from 10 so that none of them equals an action
   * code.
   */
  public static final Byte COLUMN_SIZE_TYPE_EQUAL = (byte) 10;
  public static final Byte COLUMN_SIZE_TYPE_ROWS = (byte) 11;
  public static final Byte COLUMN_SIZE_TYPE_LEFT = (byte) 12;
  public static final Byte COLUMN_SIZE_TYPE_RIGHT = (byte) 13;

  /**
   * Trigger codes for onScreenValueChangeEventTrigger, numbered from 20, apart from the other two
   * groups.
   */
  public static final Byte VALUE_CHANGE_EVENT_TRIGGER_NONE = (byte) 20;
  public static final Byte VALUE_CHANGE_EVENT_TRIGGER_SYNCHRONOUS = (byte) 21;
  public static final Byte VALUE_CHANGE_EVENT_TRIGGER_ASYNCHRONOUS = (byte) 22;


  /**
   * Null until setItemList, addItem or a non-empty addAllItem, so getItemList can return null.
   */
  private List<MAFAnswerItem> itemList;
  private String text;
  private String subText;
  private String predefinedValue;
  private String valueHintText;
  private String valueInfoText;
  /**
   * getData and setData pass the same array through, so changing it outside also changes this
   * answer.
   */
  private byte[] data;
  private Byte attributeType;
  private Byte columnSizeType;
  private String hotkey;
  private String key;
  private String clientKey;
  private String nextQuestionKey;
  /**
   * Position and the column fields are boxed, so null means unset, unlike a primitive default of
   * 0.
   */
  private Short position;
  private Byte groupId;
  private Byte colIndex;
  private Byte colWidth;
  private Boolean colSortDesc;
  private Boolean colSearchable;
  private Boolean colSortable;
  private Byte colPriority;
  private Byte action;
  private Integer connectionTimeout;
  private Integer readTimeout;
  private Byte onScreenValueChangeEventTrigger;
  private Boolean timerBasedScreenValueChangeEvent;
  private Boolean dummyAnswer;
  private Byte icon;
  private Boolean sortAnswerItemsByClientKey;
  private Byte actionMenuType;
  private MAFAnswerStyle style;


  public List<MAFAnswerItem> getItemList() {
    return itemList;
  }

  /**
   * Stores the caller's list, so later addItem, addAllItem and clearItemList calls change that
   * list too.
   */
  public void setItemList(List<MAFAnswerItem> list) {
    this.itemList = list;
  }

  /**
   * Creates a LinkedList on first use, so callers need not set a list before adding.
   */
  public void addItem(MAFAnswerItem item) {
    if (this.itemList == null) {
      this.itemList = new LinkedList<>();
    }
    this.itemList.add(item);
  }

  /**
   * Ignores a null or empty collection without creating a list, so addAllItem(emptyList) on a
   * fresh answer leaves getItemList returning null.
   */
  public void addAllItem(Collection<? extends MAFAnswerItem> items) {
    if (items != null && !items.isEmpty()) {
      if (this.itemList == null) {
        this.itemList = new LinkedList<>();
      }
      this.itemList.addAll(items);
    }
  }

  /**
   * Empties the list but keeps it. After clearing, getItemList returns an empty list if one
   * existed, and still null if none did.
   */
  public void clearItemList() {
    if (this.itemList != null) {
      this.itemList.clear();
    }
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getSubText() {
    return subText;
  }

  public void setSubText(String subText) {
    this.subText = subText;
  }

  public String getPredefinedValue() {
    return predefinedValue;
  }

  public void setPredefinedValue(String predefinedValue) {
    this.predefinedValue = predefinedValue;
  }

  public String getValueHintText() {
    return valueHintText;
  }

  public void setValueHintText(String valueHintText) {
    this.valueHintText = valueHintText;
  }

  public String getValueInfoText() {
    return valueInfoText;
  }

  public void setValueInfoText(String valueInfoText) {
    this.valueInfoText = valueInfoText;
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public Byte getAttributeType() {
    return attributeType;
  }

  public void setAttributeType(Byte attributeType) {
    this.attributeType = attributeType;
  }

  public Byte getColumnSizeType() {
    return columnSizeType;
  }

  public void setColumnSizeType(Byte columnSizeType) {
    this.columnSizeType = columnSizeType;
  }

  public String getHotkey() {
    return hotkey;
  }

  public void setHotkey(String hotkey) {
    this.hotkey = hotkey;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getClientKey() {
    return clientKey;
  }

  public void setClientKey(String clientKey) {
    this.clientKey = clientKey;
  }

  public String getNextQuestionKey() {
    return nextQuestionKey;
  }

  public void setNextQuestionKey(String nextQuestionKey) {
    this.nextQuestionKey = nextQuestionKey;
  }

  public Short getPosition() {
    return position;
  }

  public void setPosition(Short position) {
    this.position = position;
  }

  public Byte getGroupId() {
    return groupId;
  }

  public void setGroupId(Byte groupId) {
    this.groupId = groupId;
  }

  public Byte getColIndex() {
    return colIndex;
  }

  public void setColIndex(Byte colIndex) {
    this.colIndex = colIndex;
  }

  public Byte getColWidth() {
    return colWidth;
  }

  public void setColWidth(Byte colWidth) {
    this.colWidth = colWidth;
  }

  public Boolean getColSortDesc() {
    return colSortDesc;
  }

  public void setColSortDesc(Boolean colSortDesc) {
    this.colSortDesc = colSortDesc;
  }

  public Boolean getColSearchable() {
    return colSearchable;
  }

  public void setColSearchable(Boolean colSearchable) {
    this.colSearchable = colSearchable;
  }

  public Boolean getColSortable() {
    return colSortable;
  }

  public void setColSortable(Boolean colSortable) {
    this.colSortable = colSortable;
  }

  public Byte getColPriority() {
    return colPriority;
  }

  public void setColPriority(Byte colPriority) {
    this.colPriority = colPriority;
  }

  public Byte getAction() {
    return action;
  }

  /**
   * Meant for an ACTION_* code, but any Byte, including null, is stored as given.
   */
  public void setAction(Byte action) {
    this.action = action;
  }

  public Integer getConnectionTimeout() {
    return connectionTimeout;
  }

  public void setConnectionTimeout(Integer connectionTimeout) {
    this.connectionTimeout = connectionTimeout;
  }

  public Integer getReadTimeout() {
    return readTimeout;
  }

  public void setReadTimeout(Integer readTimeout) {
    this.readTimeout = readTimeout;
  }

  public Byte getOnScreenValueChangeEventTrigger() {
    return onScreenValueChangeEventTrigger;
  }

  /**
   * Meant for a VALUE_CHANGE_EVENT_TRIGGER_* code, with no range check.
   */
  public void setOnScreenValueChangeEventTrigger(Byte onScreenValueChangeEventTrigger) {
    this.onScreenValueChangeEventTrigger = onScreenValueChangeEventTrigger;
  }

  public Boolean getTimerBasedScreenValueChangeEvent() {
    return timerBasedScreenValueChangeEvent;
  }

  public void setTimerBasedScreenValueChangeEvent(Boolean timerBasedScreenValueChangeEvent) {
    this.timerBasedScreenValueChangeEvent = timerBasedScreenValueChangeEvent;
  }

  public Boolean getDummyAnswer() {
    return dummyAnswer;
  }

  public void setDummyAnswer(Boolean dummyAnswer) {
    this.dummyAnswer = dummyAnswer;
  }

  public Byte getIcon() {
    return icon;
  }

  public void setIcon(Byte icon) {
    this.icon = icon;
  }

  public Boolean getSortAnswerItemsByClientKey() {
    return sortAnswerItemsByClientKey;
  }

  public void setSortAnswerItemsByClientKey(Boolean sortAnswerItemsByClientKey) {
    this.sortAnswerItemsByClientKey = sortAnswerItemsByClientKey;
  }

  public Byte getActionMenuType() {
    return actionMenuType;
  }

  public void setActionMenuType(Byte actionMenuType) {
    this.actionMenuType = actionMenuType;
  }

  public MAFAnswerStyle getStyle() {
    return style;
  }

  public void setStyle(MAFAnswerStyle style) {
    this.style = style;
  }
}
