// Stands in for the host's v15 web-service class ZenlaroQuestion.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.List;

public class ZenlaroQuestion {
	private Boolean backNavigationAllowed;
	private Boolean sortAnswersByClientKey;
	private Boolean tableOptionsEnabled;
	private Boolean tableRowDetailsEnabled;
	private String encryptionIV;
	private String intermoveletMoveletKey;
	private String intermoveletMoveletKeyExtension;
	private String key;
	private String onEnterAssignment;
	private String onExternalEvent;
	private String onLeaveBackAssignment;
	private String onLeaveOkPersistAssignment;
	private String onLeaveOkPrepareAssignment;
	private String onScreenValueChangeEvent;
	private String text;
	private String title;
	private Byte groupColumnIndex;
	private Byte icon;
	private Byte intermoveletType;
	private Byte sortColumnIndex;
	private Long intermoveletSystemId;
	private Short timeout;
	private byte type;
	private List<ZenlaroAnswer> answerList = new ArrayList<ZenlaroAnswer>();

	public ZenlaroQuestion() {
	}

	public Boolean getBackNavigationAllowed() {
		return backNavigationAllowed;
	}

	public void setBackNavigationAllowed(Boolean backNavigationAllowed) {
		this.backNavigationAllowed = backNavigationAllowed;
	}

	public Boolean getSortAnswersByClientKey() {
		return sortAnswersByClientKey;
	}

	public void setSortAnswersByClientKey(Boolean sortAnswersByClientKey) {
		this.sortAnswersByClientKey = sortAnswersByClientKey;
	}

	public Boolean getTableOptionsEnabled() {
		return tableOptionsEnabled;
	}

	public void setTableOptionsEnabled(Boolean tableOptionsEnabled) {
		this.tableOptionsEnabled = tableOptionsEnabled;
	}

	public Boolean getTableRowDetailsEnabled() {
		return tableRowDetailsEnabled;
	}

	public void setTableRowDetailsEnabled(Boolean tableRowDetailsEnabled) {
		this.tableRowDetailsEnabled = tableRowDetailsEnabled;
	}

	public String getEncryptionIV() {
		return encryptionIV;
	}

	public void setEncryptionIV(String encryptionIV) {
		this.encryptionIV = encryptionIV;
	}

	public String getIntermoveletMoveletKey() {
		return intermoveletMoveletKey;
	}

	public void setIntermoveletMoveletKey(String intermoveletMoveletKey) {
		this.intermoveletMoveletKey = intermoveletMoveletKey;
	}

	public String getIntermoveletMoveletKeyExtension() {
		return intermoveletMoveletKeyExtension;
	}

	public void setIntermoveletMoveletKeyExtension(String intermoveletMoveletKeyExtension) {
		this.intermoveletMoveletKeyExtension = intermoveletMoveletKeyExtension;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOnEnterAssignment() {
		return onEnterAssignment;
	}

	public void setOnEnterAssignment(String onEnterAssignment) {
		this.onEnterAssignment = onEnterAssignment;
	}

	public String getOnExternalEvent() {
		return onExternalEvent;
	}

	public void setOnExternalEvent(String onExternalEvent) {
		this.onExternalEvent = onExternalEvent;
	}

	public String getOnLeaveBackAssignment() {
		return onLeaveBackAssignment;
	}

	public void setOnLeaveBackAssignment(String onLeaveBackAssignment) {
		this.onLeaveBackAssignment = onLeaveBackAssignment;
	}

	public String getOnLeaveOkPersistAssignment() {
		return onLeaveOkPersistAssignment;
	}

	public void setOnLeaveOkPersistAssignment(String onLeaveOkPersistAssignment) {
		this.onLeaveOkPersistAssignment = onLeaveOkPersistAssignment;
	}

	public String getOnLeaveOkPrepareAssignment() {
		return onLeaveOkPrepareAssignment;
	}

	public void setOnLeaveOkPrepareAssignment(String onLeaveOkPrepareAssignment) {
		this.onLeaveOkPrepareAssignment = onLeaveOkPrepareAssignment;
	}

	public String getOnScreenValueChangeEvent() {
		return onScreenValueChangeEvent;
	}

	public void setOnScreenValueChangeEvent(String onScreenValueChangeEvent) {
		this.onScreenValueChangeEvent = onScreenValueChangeEvent;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Byte getGroupColumnIndex() {
		return groupColumnIndex;
	}

	public void setGroupColumnIndex(Byte groupColumnIndex) {
		this.groupColumnIndex = groupColumnIndex;
	}

	public Byte getIcon() {
		return icon;
	}

	public void setIcon(Byte icon) {
		this.icon = icon;
	}

	public Byte getIntermoveletType() {
		return intermoveletType;
	}

	public void setIntermoveletType(Byte intermoveletType) {
		this.intermoveletType = intermoveletType;
	}

	public Byte getSortColumnIndex() {
		return sortColumnIndex;
	}

	public void setSortColumnIndex(Byte sortColumnIndex) {
		this.sortColumnIndex = sortColumnIndex;
	}

	public Long getIntermoveletSystemId() {
		return intermoveletSystemId;
	}

	public void setIntermoveletSystemId(Long intermoveletSystemId) {
		this.intermoveletSystemId = intermoveletSystemId;
	}

	public Short getTimeout() {
		return timeout;
	}

	public void setTimeout(Short timeout) {
		this.timeout = timeout;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public List<ZenlaroAnswer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<ZenlaroAnswer> answerList) {
		this.answerList = answerList;
	}

	public void addAnswer(ZenlaroAnswer item) {
		answerList.add(item);
	}
}
