/*
 * Holds the full definition of one movelet as a plain mutable bean: scalar settings, attribute
 * update and delete lists, categories, masterdata and document assignments, table data and the
 * questions of the movelet. Callers fill it through setters and add methods and read it back
 * through getters; no method validates a value or links one field to another. Lists are handed out
 * and taken in by reference, so changes made through a returned list show up in the object. Some
 * collections start empty and others stay null until the first add or set, and questions are kept
 * in a map keyed by each question's key.
 */
package com.zenlaro.maf.bo.mappings.movelet;

import com.zenlaro.maf.bo.mappings.MAFAttributeEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MAFMovelet {
	private MAFMetaMovelet metaMovelet;
	/**
	 * Stays null until addAttributeDelete, addAllAttributeDelete with a non-empty collection, or
	 * the setter is called, so getAttributeDeleteList can return null; the four collections
	 * declared with an initializer below start as empty lists or an empty map instead.
	 */
	private List<String> attributeDeleteList;
	/**
	 * Starts empty, but setAttributeUpdateList can replace it with null; addAttributeUpdate and
	 * addAllAttributeUpdate then create a fresh list, while the getter returns null until they do.
	 */
	private List<MAFAttributeEntry> _attributeUpdateList = new LinkedList<MAFAttributeEntry>();
	/**
	 * One entry per question key: putting a second question with the same key replaces the first,
	 * so the map never holds two questions for one key.
	 */
	private Map<String, MAFQuestion> _questionMap = new HashMap<String, MAFQuestion>();
	private String syncDeleteAssignment;
	private String syncDownloadAssignment;
	private String moveletStartAssignment;
	private String clientStartAssignment;
	private String name;
	/**
	 * Each display value here has a matching Expression string; the class keeps both side by side
	 * and never evaluates an expression or derives one field from the other.
	 */
	private String nameExpression;
	private String subText;
	private String subTextExpression;
	private String iconExpression;
	private String visibleExpression;
	private String priorityExpression;
	/**
	 * Null until addCategory or setCategoryList runs; getCategory throws NullPointerException
	 * before that.
	 */
	private List<MAFMoveletCategory> categoryList;
	private MAFMoveletTableColumnDefinition tableColumnDefinition;
	private List<MAFMoveletTableCell> tableRow;
	/**
	 * Returned by both getMasterdataAssignments and getMasterdataList, and _documentList likewise
	 * by getDocumentAssignments and getDocumentList, so the two names give the same live list.
	 */
	private List<MAFMoveletMasterdata> _masterdataList = new LinkedList<MAFMoveletMasterdata>();
	private List<MAFMoveletDocument> _documentList = new LinkedList<MAFMoveletDocument>();
	private MAFMoveletMasterdataChange onMasterdataChange;
	private MAFMoveletDocumentChange onDocumentChange;
	private String encryptionIV;
	private String encryptionHMAC;
	private String moveletKey;
	private String moveletKeyExtension;
	private String responseQueue;
	private String namespace;
	private String mafAppSpace;
	/**
	 * The Boolean, Byte, Short, Integer and Long fields are wrappers that stay null until set, so
	 * unboxing an unset one into a primitive throws NullPointerException.
	 */
	private Boolean privateNamespace;
	private Byte icon;
	private String hotkey;
	/**
	 * Both type fields accept any Byte; nothing here checks them against the movelet type
	 * constants.
	 */
	private Byte moveletType;
	private Byte metaMoveletType;
	private String initialQuestionKey;
	private Boolean transactional;
	/**
	 * Both dates are kept by reference with no copy, so changing a Date object after passing it to
	 * the setter changes what this movelet returns.
	 */
	private Date validFromDate;
	private Date validTillDate;
	private Integer additionalTTL;
	private String encryptionAlgorithm;
	private Long priority;
	private Short moveletDownloadPriority;
	private Short replyUploadPriority;
	private Byte syncPriority;
	private Integer appGroup;

	private Boolean
			visible;
	private String filterValue;
	private Long moveletVersion;
	private Short autoExecuteTimeout;
	private String onlineSyncCallbackPassword;
	private String onlineSyncCallbackEndpoint;
	private Boolean notificationCenter;
	private Byte quickLaunchPosition;
	private Byte quickLaunchIcon;
	private String quickLaunchLabel;

	public Byte getSyncPriority() {
		return syncPriority;
	}

	/**
	 * Stores whatever Byte it is given, null included; no range check is made against any
	 * constant.
	 */
	public void setSyncPriority(Byte syncPriority) {
		this.syncPriority = syncPriority;
	}

	/**
	 * Hands out the live list itself: adding or removing through it changes this movelet, and it
	 * returns null after setMasterdataList(null).
	 */
	public List<MAFMoveletMasterdata> getMasterdataAssignments() {
		return _masterdataList;
	}

	public List<MAFMoveletDocument> getDocumentAssignments() {
		return _documentList;
	}

	public MAFMetaMovelet getMetaMovelet() {
		return metaMovelet;
	}

	/**
	 * Returns the stored list itself, or null if nothing has been added or set yet.
	 */
	public List<String> getAttributeDeleteList() {
		return attributeDeleteList;
	}

	public void setAttributeDeleteList(List<String> attributeDeleteList) {
		this.attributeDeleteList = attributeDeleteList;
	}

	/**
	 * Creates the list on first use; a null item is accepted and stored like any other.
	 */
	public void addAttributeDelete (String item) {
		if (attributeDeleteList == null)
			attributeDeleteList = new LinkedList<String> ();
		attributeDeleteList.add(item);
	}

	/**
	 * Returns before creating the list when items is null or empty, so a movelet that was never
	 * given a delete keeps a null list instead of an empty one.
	 */
	public void addAllAttributeDelete (Collection<? extends String> items) {
		if ((items == null) || items.isEmpty())
			return;

		if (attributeDeleteList == null)
			attributeDeleteList = new LinkedList<String> ();
		attributeDeleteList.addAll(items);
	}

	/**
	 * Empties the list but keeps the same instance, so the getter then returns an empty list; when
	 * the list is still null this does nothing and the getter keeps returning null.
	 */
	public void clearAttributeDeleteList () {
		if (attributeDeleteList != null)
			attributeDeleteList.clear();
	}

	public List<MAFAttributeEntry> getAttributeUpdateList() {
		return _attributeUpdateList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and accepts null; later add calls then go into
	 * the caller's list, which the caller can still change.
	 */
	public void setAttributeUpdateList(List<MAFAttributeEntry> attributeUpdateList) {
		this._attributeUpdateList = attributeUpdateList;
	}

	public void addAttributeUpdate (MAFAttributeEntry item) {
		if (_attributeUpdateList == null)
			_attributeUpdateList = new LinkedList<MAFAttributeEntry> ();
		_attributeUpdateList.add(item);
	}

	public void addAllAttributeUpdate (Collection<? extends MAFAttributeEntry> items) {
		if ((items == null) || items.isEmpty())
			return;

		if (_attributeUpdateList == null)
			_attributeUpdateList = new LinkedList<MAFAttributeEntry> ();
		_attributeUpdateList.addAll(items);
	}

	public void clearAttributeUpdateList () {
		if (_attributeUpdateList != null)
			_attributeUpdateList.clear();
	}

	public void setMetaMovelet(MAFMetaMovelet metaMovelet) {
		this.metaMovelet = metaMovelet;
	}

	/**
	 * Looks up by question key in the map; returns null when no question has that key.
	 */
	public MAFQuestion getQuestion (String key) {
		return _questionMap.get(key);
	}

	/**
	 * Builds a new ArrayList on each call, so changing the returned list leaves the map alone,
	 * though the question objects are shared; order follows HashMap iteration, not the order
	 * questions were added.
	 */
	public List<MAFQuestion> getQuestionList() {
		return new ArrayList<MAFQuestion> (_questionMap.values());
	}

	/**
	 * Null empties the map, but a non-null list is merged into what is already there: with
	 * questions A and B stored, passing B2 and C (B2 keyed like B) leaves A, B2 and C. A null
	 * element throws NullPointerException from getKey after the elements before it were already
	 * put.
	 */
	public void setQuestionList(List<MAFQuestion> questionList) {
		if (questionList == null)
			_questionMap.clear();
		else {
			for (MAFQuestion question : questionList)
				_questionMap.put(question.getKey(), question);
		}
	}

	/**
	 * A null item is ignored; one whose key is already present replaces the stored question.
	 */
	public void addQuestion (MAFQuestion item) {
		if (item == null)
			return;

		if (_questionMap == null)
			_questionMap = new HashMap<String,MAFQuestion> ();
		_questionMap.put(item.getKey(), item);
	}

	/**
	 * Within items, a later question with the same key overwrites an earlier one; a null element
	 * throws NullPointerException and leaves the earlier ones stored.
	 */
	public void addAllQuestions (Collection<? extends MAFQuestion> items) {
		if ((items == null) || items.isEmpty())
			return;

		if (_questionMap == null)
			_questionMap = new HashMap<String,MAFQuestion> ();

		for (MAFQuestion question : items)
			_questionMap.put(question.getKey(), question);
	}

	public void clearQuestionList () {
		if (_questionMap != null)
			_questionMap.clear();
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

	public String getMoveletStartAssignment() {
		return moveletStartAssignment;
	}

	public void setMoveletStartAssignment(String moveletStartAssignment) {
		this.moveletStartAssignment = moveletStartAssignment;
	}

	public String getClientStartAssignment() {
		return clientStartAssignment;
	}

	public void setClientStartAssignment(String clientStartAssignment) {
		this.clientStartAssignment = clientStartAssignment;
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

	public String getIconExpression() {
		return iconExpression;
	}

	public void setIconExpression(String iconExpression) {
		this.iconExpression = iconExpression;
	}

	public String getVisibleExpression() {
		return visibleExpression;
	}

	public void setVisibleExpression(String visibleExpression) {
		this.visibleExpression = visibleExpression;
	}

	public String getPriorityExpression() {
		return priorityExpression;
	}

	public void setPriorityExpression(String priorityExpression) {
		this.priorityExpression = priorityExpression;
	}

	public List<MAFMoveletCategory> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<MAFMoveletCategory> categoryList) {
		this.categoryList = categoryList;
	}

	public void addCategory (MAFMoveletCategory item) {
		if (categoryList == null)
			categoryList = new LinkedList<MAFMoveletCategory> ();
		categoryList.add(item);
	}

	/**
	 * Indexes by position in the list, which is the order of addCategory calls or of the list
	 * passed in, not by MAFMoveletCategory.getIndex; an index outside 0 to size minus 1 throws
	 * IndexOutOfBoundsException, and on a LinkedList each call walks the list.
	 */
	public MAFMoveletCategory getCategory (int index) {
		return categoryList.get(index);
	}

	public void clearCategoryList () {
		if (categoryList != null)
			categoryList.clear();
	}

	public MAFMoveletTableColumnDefinition getTableColumnDefinition() {
		return tableColumnDefinition;
	}

	public void setTableColumnDefinition(MAFMoveletTableColumnDefinition tableColumnDefinition) {
		this.tableColumnDefinition = tableColumnDefinition;
	}

	/**
	 * Null until setTableRow is called; unlike the other lists it has no add or clear method in
	 * this class.
	 */
	public List<MAFMoveletTableCell> getTableRow() {
		return tableRow;
	}

	public void setTableRow(List<MAFMoveletTableCell> tableRow) {
		this.tableRow = tableRow;
	}

	public List<MAFMoveletMasterdata> getMasterdataList() {
		return _masterdataList;
	}

	/**
	 * Replaces the list shared with getMasterdataAssignments too; passing null makes both getters
	 * return null until addMasterdata creates a new list.
	 */
	public void setMasterdataList(List<MAFMoveletMasterdata> masterdataList) {
		this._masterdataList = masterdataList;
	}

	public void addMasterdata (MAFMoveletMasterdata item) {
		if (_masterdataList == null)
			_masterdataList = new LinkedList<MAFMoveletMasterdata> ();
		_masterdataList.add(item);
	}

	/**
	 * Same position rules as getCategory: throws NullPointerException if the list was set to null
	 * and IndexOutOfBoundsException for a bad index.
	 */
	public MAFMoveletMasterdata getMasterdata (int index) {
		return _masterdataList.get(index);
	}

	public void clearMasterdataList () {
		if (_masterdataList != null)
			_masterdataList.clear();
	}

	public List<MAFMoveletDocument> getDocumentList() {
		return _documentList;
	}

	/**
	 * Replaces the list behind getDocumentAssignments as well, by reference; null makes both
	 * getters return null until addDocument runs.
	 */
	public void setDocumentList(List<MAFMoveletDocument> documentList) {
		this._documentList = documentList;
	}

	public void addDocument (MAFMoveletDocument item) {
		if (_documentList == null)
			_documentList = new LinkedList<MAFMoveletDocument> ();
		_documentList.add(item);
	}

	/**
	 * Positional lookup with the same rules as getMasterdata.
	 */
	public MAFMoveletDocument getDocument (int index) {
		return _documentList.get(index);
	}

	public void clearDocumentList () {
		if (_documentList != null)
			_documentList.clear();
	}

	public MAFMoveletMasterdataChange getOnMasterdataChange() {
		return onMasterdataChange;
	}

	public void setOnMasterdataChange(MAFMoveletMasterdataChange onMasterdataChange) {
		this.onMasterdataChange = onMasterdataChange;
	}

	public MAFMoveletDocumentChange getOnDocumentChange() {
		return onDocumentChange;
	}

	public void setOnDocumentChange(MAFMoveletDocumentChange onDocumentChange) {
		this.onDocumentChange = onDocumentChange;
	}

	public String getEncryptionIV() {
		return encryptionIV;
	}

	public void setEncryptionIV(String encryptionIV) {
		this.encryptionIV = encryptionIV;
	}

	public String getEncryptionHMAC() {
		return encryptionHMAC;
	}

	public void setEncryptionHMAC(String encryptionHMAC) {
		this.encryptionHMAC = encryptionHMAC;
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

	public String getResponseQueue() {
		return responseQueue;
	}

	public void setResponseQueue(String responseQueue) {
		this.responseQueue = responseQueue;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getMafAppSpace() {
		return mafAppSpace;
	}

	public void setMafAppSpace(String mafAppSpace) {
		this.mafAppSpace = mafAppSpace;
	}

	public Boolean getPrivateNamespace() {
		return privateNamespace;
	}

	public void setPrivateNamespace(Boolean privateNamespace) {
		this.privateNamespace = privateNamespace;
	}

	public Byte getIcon() {
		return icon;
	}

	public void setIcon(Byte icon) {
		this.icon = icon;
	}

	public String getHotkey() {
		return hotkey;
	}

	public void setHotkey(String hotkey) {
		this.hotkey = hotkey;
	}

	public Byte getMoveletType() {
		return moveletType;
	}

	public void setMoveletType(Byte moveletType) {
		this.moveletType = moveletType;
	}

	public Byte getMetaMoveletType() {
		return metaMoveletType;
	}

	public void setMetaMoveletType(Byte metaMoveletType) {
		this.metaMoveletType = metaMoveletType;
	}

	public String getInitialQuestionKey() {
		return initialQuestionKey;
	}

	public void setInitialQuestionKey(String initialQuestionKey) {
		this.initialQuestionKey = initialQuestionKey;
	}

	public Boolean getTransactional() {
		return transactional;
	}

	public void setTransactional(Boolean transactional) {
		this.transactional = transactional;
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

	public Integer getAdditionalTTL() {
		return additionalTTL;
	}

	public void setAdditionalTTL(Integer additionalTTL) {
		this.additionalTTL = additionalTTL;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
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

	public Integer getAppGroup() {
		return appGroup;
	}

	public void setAppGroup(Integer appGroup) {
		this.appGroup = appGroup;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public Long getMoveletVersion() {
		return moveletVersion;
	}

	public void setMoveletVersion(Long moveletVersion) {
		this.moveletVersion = moveletVersion;
	}

	public Short getAutoExecuteTimeout() {
		return autoExecuteTimeout;
	}

	public void setAutoExecuteTimeout(Short autoExecuteTimeout) {
		this.autoExecuteTimeout = autoExecuteTimeout;
	}

	public String getOnlineSyncCallbackPassword() {
		return onlineSyncCallbackPassword;
	}

	public void setOnlineSyncCallbackPassword(String onlineSyncCallbackPassword) {
		this.onlineSyncCallbackPassword = onlineSyncCallbackPassword;
	}

	public String getOnlineSyncCallbackEndpoint() {
		return onlineSyncCallbackEndpoint;
	}

	public void setOnlineSyncCallbackEndpoint(String onlineSyncCallbackEndpoint) {
		this.onlineSyncCallbackEndpoint = onlineSyncCallbackEndpoint;
	}

	public Boolean getNotificationCenter() {
		return notificationCenter;
	}

	public void setNotificationCenter(Boolean notificationCenter) {
		this.notificationCenter = notificationCenter;
	}

	public Byte getQuickLaunchPosition() {
		return quickLaunchPosition;
	}

	public void setQuickLaunchPosition(Byte quickLaunchPosition) {
		this.quickLaunchPosition = quickLaunchPosition;
	}

	public Byte getQuickLaunchIcon() {
		return quickLaunchIcon;
	}

	public void setQuickLaunchIcon(Byte quickLaunchIcon) {
		this.quickLaunchIcon = quickLaunchIcon;
	}

	public String getQuickLaunchLabel() {
		return quickLaunchLabel;
	}

	public void setQuickLaunchLabel(String quickLaunchLabel) {
		this.quickLaunchLabel = quickLaunchLabel;
	}
}
