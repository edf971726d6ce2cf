// Stands in for the host's v15 web-service class ZenlaroMovelet.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZenlaroMovelet {
	private Integer additionalTTL;
	private Integer appGroup;
	private Short autoExecuteTimeout;
	private Short moveletDownloadPriority;
	private Short replyUploadPriority;
	private String clientStartAssignment;
	private String encryptionAlgorithm;
	private String encryptionHMAC;
	private String encryptionIV;
	private String filterValue;
	private String hotkey;
	private String iconExpression;
	private String initialQuestionKey;
	private String mafAppSpace;
	private String moveletKey;
	private String moveletKeyExtension;
	private String moveletStartAssignment;
	private String name;
	private String nameExpression;
	private String namespace;
	private String onlineSyncCallbackEndpoint;
	private String onlineSyncCallbackPassword;
	private String priorityExpression;
	private String quickLaunchLabel;
	private String responseQueue;
	private String subText;
	private String subTextExpression;
	private String syncDeleteAssignment;
	private String syncDownloadAssignment;
	private String visibleExpression;
	private Byte icon;
	private Byte quickLaunchIcon;
	private Long moveletVersion;
	private Long priority;
	private Boolean notificationCenter;
	private Boolean privateNamespace;
	private Boolean transactional;
	private Boolean visible;
	private Date validFromDate;
	private Date validTillDate;
	private MetaMoveletType metaMoveletType;
	private MoveletType moveletType;
	private QuickLaunchPositionType quickLaunchPosition;
	private SyncPriority syncPriority;
	private ZenlaroMoveletTableColumnDefinition tableColumnDefinition;
	private ZenlaroMoveletTableRow tableRow;
	private List<String> attributeDeleteList = new ArrayList<String>();
	private List<ZenlaroAttributeEntry> attributeUpdateList = new ArrayList<ZenlaroAttributeEntry>();
	private List<ZenlaroMoveletCategory> categoryList = new ArrayList<ZenlaroMoveletCategory>();
	private List<ZenlaroMoveletDocument> documentList = new ArrayList<ZenlaroMoveletDocument>();
	private List<ZenlaroMoveletMasterdata> masterdataList = new ArrayList<ZenlaroMoveletMasterdata>();
	private List<ZenlaroQuestion> questionList = new ArrayList<ZenlaroQuestion>();

	public ZenlaroMovelet() {
	}

	public Integer getAdditionalTTL() {
		return additionalTTL;
	}

	public void setAdditionalTTL(Integer additionalTTL) {
		this.additionalTTL = additionalTTL;
	}

	public Integer getAppGroup() {
		return appGroup;
	}

	public void setAppGroup(Integer appGroup) {
		this.appGroup = appGroup;
	}

	public Short getAutoExecuteTimeout() {
		return autoExecuteTimeout;
	}

	public void setAutoExecuteTimeout(Short autoExecuteTimeout) {
		this.autoExecuteTimeout = autoExecuteTimeout;
	}

	public Short getMoveletDownloadPriority() {
		return moveletDownloadPriority;
	}

	public void setMoveletDownloadPriority(Short moveletDownloadPriority) {
		this.moveletDownloadPriority = moveletDownloadPriority;
	}

	public Short getReplyUploadPriority() {
		return replyUploadPriority;
	}

	public void setReplyUploadPriority(Short replyUploadPriority) {
		this.replyUploadPriority = replyUploadPriority;
	}

	public String getClientStartAssignment() {
		return clientStartAssignment;
	}

	public void setClientStartAssignment(String clientStartAssignment) {
		this.clientStartAssignment = clientStartAssignment;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public String getEncryptionHMAC() {
		return encryptionHMAC;
	}

	public void setEncryptionHMAC(String encryptionHMAC) {
		this.encryptionHMAC = encryptionHMAC;
	}

	public String getEncryptionIV() {
		return encryptionIV;
	}

	public void setEncryptionIV(String encryptionIV) {
		this.encryptionIV = encryptionIV;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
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

	public String getInitialQuestionKey() {
		return initialQuestionKey;
	}

	public void setInitialQuestionKey(String initialQuestionKey) {
		this.initialQuestionKey = initialQuestionKey;
	}

	public String getMafAppSpace() {
		return mafAppSpace;
	}

	public void setMafAppSpace(String mafAppSpace) {
		this.mafAppSpace = mafAppSpace;
	}

	public String getMoveletKey() {
		return moveletKey;
	}

	public void setMoveletKey(String moveletKey) {
		this.moveletKey = moveletKey;
	}

	public String getMoveletKeyExtension() {
		return moveletKeyExtension;
	}

	public void setMoveletKeyExtension(String moveletKeyExtension) {
		this.moveletKeyExtension = moveletKeyExtension;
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

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getOnlineSyncCallbackEndpoint() {
		return onlineSyncCallbackEndpoint;
	}

	public void setOnlineSyncCallbackEndpoint(String onlineSyncCallbackEndpoint) {
		this.onlineSyncCallbackEndpoint = onlineSyncCallbackEndpoint;
	}

	public String getOnlineSyncCallbackPassword() {
		return onlineSyncCallbackPassword;
	}

	public void setOnlineSyncCallbackPassword(String onlineSyncCallbackPassword) {
		this.onlineSyncCallbackPassword = onlineSyncCallbackPassword;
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

	public String getResponseQueue() {
		return responseQueue;
	}

	public void setResponseQueue(String responseQueue) {
		this.responseQueue = responseQueue;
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

	public Long getMoveletVersion() {
		return moveletVersion;
	}

	public void setMoveletVersion(Long moveletVersion) {
		this.moveletVersion = moveletVersion;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public Boolean getNotificationCenter() {
		return notificationCenter;
	}

	public void setNotificationCenter(Boolean notificationCenter) {
		this.notificationCenter = notificationCenter;
	}

	public Boolean getPrivateNamespace() {
		return privateNamespace;
	}

	public void setPrivateNamespace(Boolean privateNamespace) {
		this.privateNamespace = privateNamespace;
	}

	public Boolean getTransactional() {
		return transactional;
	}

	public void setTransactional(Boolean transactional) {
		this.transactional = transactional;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Date getValidFromDate() {
		return validFromDate;
	}

	public void setValidFromDate(Date validFromDate) {
		this.validFromDate = validFromDate;
	}

	public Date getValidTillDate() {
		return validTillDate;
	}

	public void setValidTillDate(Date validTillDate) {
		this.validTillDate = validTillDate;
	}

	public MetaMoveletType getMetaMoveletType() {
		return metaMoveletType;
	}

	public void setMetaMoveletType(MetaMoveletType metaMoveletType) {
		this.metaMoveletType = metaMoveletType;
	}

	public MoveletType getMoveletType() {
		return moveletType;
	}

	public void setMoveletType(MoveletType moveletType) {
		this.moveletType = moveletType;
	}

	public QuickLaunchPositionType getQuickLaunchPosition() {
		return quickLaunchPosition;
	}

	public void setQuickLaunchPosition(QuickLaunchPositionType quickLaunchPosition) {
		this.quickLaunchPosition = quickLaunchPosition;
	}

	public SyncPriority getSyncPriority() {
		return syncPriority;
	}

	public void setSyncPriority(SyncPriority syncPriority) {
		this.syncPriority = syncPriority;
	}

	public ZenlaroMoveletTableColumnDefinition getTableColumnDefinition() {
		return tableColumnDefinition;
	}

	public void setTableColumnDefinition(ZenlaroMoveletTableColumnDefinition tableColumnDefinition) {
		this.tableColumnDefinition = tableColumnDefinition;
	}

	public ZenlaroMoveletTableRow getTableRow() {
		return tableRow;
	}

	public void setTableRow(ZenlaroMoveletTableRow tableRow) {
		this.tableRow = tableRow;
	}

	public List<String> getAttributeDeleteList() {
		return attributeDeleteList;
	}

	public void setAttributeDeleteList(List<String> attributeDeleteList) {
		this.attributeDeleteList = attributeDeleteList;
	}

	public List<ZenlaroAttributeEntry> getAttributeUpdateList() {
		return attributeUpdateList;
	}

	public void setAttributeUpdateList(List<ZenlaroAttributeEntry> attributeUpdateList) {
		this.attributeUpdateList = attributeUpdateList;
	}

	public List<ZenlaroMoveletCategory> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<ZenlaroMoveletCategory> categoryList) {
		this.categoryList = categoryList;
	}

	public List<ZenlaroMoveletDocument> getDocumentList() {
		return documentList;
	}

	public void setDocumentList(List<ZenlaroMoveletDocument> documentList) {
		this.documentList = documentList;
	}

	public List<ZenlaroMoveletMasterdata> getMasterdataList() {
		return masterdataList;
	}

	public void setMasterdataList(List<ZenlaroMoveletMasterdata> masterdataList) {
		this.masterdataList = masterdataList;
	}

	public void addMasterdata(ZenlaroMoveletMasterdata item) {
		masterdataList.add(item);
	}

	public List<ZenlaroQuestion> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<ZenlaroQuestion> questionList) {
		this.questionList = questionList;
	}

	public void addQuestion(ZenlaroQuestion item) {
		questionList.add(item);
	}
}
