// Stands in for the host's v15 web-service class ZenlaroMoveletHeadUpdate.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZenlaroMoveletHeadUpdate {
	private Short autoExecuteTimeout;
	private String clientStartAssignment;
	private String hotkey;
	private String iconExpression;
	private String moveletStartAssignment;
	private String name;
	private String nameExpression;
	private String priorityExpression;
	private String quickLaunchLabel;
	private String subText;
	private String subTextExpression;
	private String syncDeleteAssignment;
	private String syncDownloadAssignment;
	private String visibleExpression;
	private Byte icon;
	private Byte quickLaunchIcon;
	private Long priority;
	private QuickLaunchPositionType quickLaunchPosition;
	private Date validFromDate;
	private Boolean visible;
	private List<ZenlaroMoveletCategory> categoryList = new ArrayList<ZenlaroMoveletCategory>();

	public ZenlaroMoveletHeadUpdate() {
	}

	public Short getAutoExecuteTimeout() {
		return autoExecuteTimeout;
	}

	public void setAutoExecuteTimeout(Short autoExecuteTimeout) {
		this.autoExecuteTimeout = autoExecuteTimeout;
	}

	public String getClientStartAssignment() {
		return clientStartAssignment;
	}

	public void setClientStartAssignment(String clientStartAssignment) {
		this.clientStartAssignment = clientStartAssignment;
	}

	public String getHotkey() {
		return hotkey;
	}

	public void setHotkey(String hotkey) {
		this.hotkey = hotkey;
	}

	public String getIconExpression() {
		return iconExpression;
	}

	public void setIconExpression(String iconExpression) {
		this.iconExpression = iconExpression;
	}

	public String getMoveletStartAssignment() {
		return moveletStartAssignment;
	}

	public void setMoveletStartAssignment(String moveletStartAssignment) {
		this.moveletStartAssignment = moveletStartAssignment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameExpression() {
		return nameExpression;
	}

	public void setNameExpression(String nameExpression) {
		this.nameExpression = nameExpression;
	}

	public String getPriorityExpression() {
		return priorityExpression;
	}

	public void setPriorityExpression(String priorityExpression) {
		this.priorityExpression = priorityExpression;
	}

	public String getQuickLaunchLabel() {
		return quickLaunchLabel;
	}

	public void setQuickLaunchLabel(String quickLaunchLabel) {
		this.quickLaunchLabel = quickLaunchLabel;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public String getSubTextExpression() {
		return subTextExpression;
	}

	public void setSubTextExpression(String subTextExpression) {
		this.subTextExpression = subTextExpression;
	}

	public String getSyncDeleteAssignment() {
		return syncDeleteAssignment;
	}

	public void setSyncDeleteAssignment(String syncDeleteAssignment) {
		this.syncDeleteAssignment = syncDeleteAssignment;
	}

	public String getSyncDownloadAssignment() {
		return syncDownloadAssignment;
	}

	public void setSyncDownloadAssignment(String syncDownloadAssignment) {
		this.syncDownloadAssignment = syncDownloadAssignment;
	}

	public String getVisibleExpression() {
		return visibleExpression;
	}

	public void setVisibleExpression(String visibleExpression) {
		this.visibleExpression = visibleExpression;
	}

	public Byte getIcon() {
		return icon;
	}

	public void setIcon(Byte icon) {
		this.icon = icon;
	}

	public Byte getQuickLaunchIcon() {
		return quickLaunchIcon;
	}

	public void setQuickLaunchIcon(Byte quickLaunchIcon) {
		this.quickLaunchIcon = quickLaunchIcon;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public QuickLaunchPositionType getQuickLaunchPosition() {
		return quickLaunchPosition;
	}

	public void setQuickLaunchPosition(QuickLaunchPositionType quickLaunchPosition) {
		this.quickLaunchPosition = quickLaunchPosition;
	}

	public Date getValidFromDate() {
		return validFromDate;
	}

	public void setValidFromDate(Date validFromDate) {
		this.validFromDate = validFromDate;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public List<ZenlaroMoveletCategory> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<ZenlaroMoveletCategory> categoryList) {
		this.categoryList = categoryList;
	}
}
