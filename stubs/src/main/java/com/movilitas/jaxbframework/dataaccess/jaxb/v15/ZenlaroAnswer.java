// Stands in for the host's v15 web-service class ZenlaroAnswer.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.List;

public class ZenlaroAnswer {
	private Byte attributeType;
	private Byte colIndex;
	private Byte colPriority;
	private Byte colWidth;
	private Byte groupId;
	private Byte icon;
	private String clientKey;
	private String hotkey;
	private String key;
	private String nextQuestionKey;
	private String predefinedValue;
	private String subText;
	private String text;
	private String valueHintText;
	private String valueInfoText;
	private Boolean colSearchable;
	private Boolean colSortable;
	private Boolean colSortDesc;
	private Boolean dummyAnswer;
	private Boolean sortAnswerItemsByClientKey;
	private Boolean timerBasedScreenValueChangeEvent;
	private Integer connectionTimeout;
	private Integer readTimeout;
	private byte[] data;
	private Short position;
	private List<ZenlaroAnswerItem> itemList = new ArrayList<ZenlaroAnswerItem>();

	public ZenlaroAnswer() {
	}

	public Byte getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(Byte attributeType) {
		this.attributeType = attributeType;
	}

	public Byte getColIndex() {
		return colIndex;
	}

	public void setColIndex(Byte colIndex) {
		this.colIndex = colIndex;
	}

	public Byte getColPriority() {
		return colPriority;
	}

	public void setColPriority(Byte colPriority) {
		this.colPriority = colPriority;
	}

	public Byte getColWidth() {
		return colWidth;
	}

	public void setColWidth(Byte colWidth) {
		this.colWidth = colWidth;
	}

	public Byte getGroupId() {
		return groupId;
	}

	public void setGroupId(Byte groupId) {
		this.groupId = groupId;
	}

	public Byte getIcon() {
		return icon;
	}

	public void setIcon(Byte icon) {
		this.icon = icon;
	}

	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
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

	public String getNextQuestionKey() {
		return nextQuestionKey;
	}

	public void setNextQuestionKey(String nextQuestionKey) {
		this.nextQuestionKey = nextQuestionKey;
	}

	public String getPredefinedValue() {
		return predefinedValue;
	}

	public void setPredefinedValue(String predefinedValue) {
		this.predefinedValue = predefinedValue;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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

	public Boolean getColSortDesc() {
		return colSortDesc;
	}

	public void setColSortDesc(Boolean colSortDesc) {
		this.colSortDesc = colSortDesc;
	}

	public Boolean getDummyAnswer() {
		return dummyAnswer;
	}

	public void setDummyAnswer(Boolean dummyAnswer) {
		this.dummyAnswer = dummyAnswer;
	}

	public Boolean getSortAnswerItemsByClientKey() {
		return sortAnswerItemsByClientKey;
	}

	public void setSortAnswerItemsByClientKey(Boolean sortAnswerItemsByClientKey) {
		this.sortAnswerItemsByClientKey = sortAnswerItemsByClientKey;
	}

	public Boolean getTimerBasedScreenValueChangeEvent() {
		return timerBasedScreenValueChangeEvent;
	}

	public void setTimerBasedScreenValueChangeEvent(Boolean timerBasedScreenValueChangeEvent) {
		this.timerBasedScreenValueChangeEvent = timerBasedScreenValueChangeEvent;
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

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Short getPosition() {
		return position;
	}

	public void setPosition(Short position) {
		this.position = position;
	}

	public List<ZenlaroAnswerItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<ZenlaroAnswerItem> itemList) {
		this.itemList = itemList;
	}

	public void addItem(ZenlaroAnswerItem item) {
		itemList.add(item);
	}
}
