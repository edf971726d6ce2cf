package com.zenlaro.maf.bo.mappings.movelet;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Datenobjekt mit Metainformationen &uuml;ber ein Movelet.
 */
public class MAFMetaMovelet {
	
	
	private List<MAFMetaAnswer> answerList;
	private String descriptionText;
	private String failedMessage;
	private String encryptionIV;
	private String encryptionIVDescription;
	private String encryptionIVMetaAnswers;
	private String encryptionHMACMetaMovelet;
	
	private List<MAFMoveletCategory> categoryList;
	private String name;
	private String nameExpression;
	private String subText;
	private String subTextExpression;
	private String iconExpression;
	private String visibleExpression;
	private String priorityExpression;
	private String syncDeleteAssignment;
	private String syncDownloadAssignment;
	private String moveletStartAssignment;
	private String clientStartAssignment;
	private String descriptionOnEnterAssignment;
	private String descriptionOnLeaveOkPrepareAssignment;
	private String descriptionOnLeaveOkPersistAssignment;
	private String descriptionOnLeaveBackAssignment;
	private String metaAnswerOnEnterAssignment;
	private String metaAnswerOnLeaveOkPrepareAssignment;
	private String metaAnswerOnLeaveOkPersistAssignment;
	private String metaAnswerOnLeaveBackAssignment;
	private Byte icon;
	private String hotkey;
	private Date validTillDate;
	private String descriptionTitle;
	private String metaAnswerTitle;
	private String metaAnswerText;
	private Long priority;
	private String filterValue;
	private Short autoExecuteTimeout;
	private Byte titleAlignment;
	private Byte titleFontSize;
	private Byte titleFontStyle;
	private Byte questionTextAlignment;
	private Byte questionTextFontSize;
	private Byte questionTextFontStyle;
	private Byte backTextFontSize;
	private Byte backTextFontStyle;
	private Byte okTextFontSize;
	private Byte okTextFontStyle;

	/**
	 * Gibt die Liste der Metaantworten dieses Movelets zurueck.
	 * 
	 * @return
	 */
	public List<MAFMetaAnswer> getAnswerList() {
		return answerList;
	}

	/**
	 * Setzt die Liste von Metaanworten als Workflowinhalt dieses Metamovelets.
	 * 
	 * @param answerList
	 */
	public void setAnswerList(List<MAFMetaAnswer> answerList) {
		this.answerList = answerList;
	}
	
	/**
	 * F&uuml;gt eine weitere Meta-Antwort in die Liste des Workflows, der durch dieses Movelet
	 * abgebildet wird.
	 * 
	 * @param metaAnswer
	 */
	public void addAnswer(MAFMetaAnswer metaAnswer) {
		if (answerList == null) {
			answerList = new LinkedList<MAFMetaAnswer>();
		}
		
		answerList.add(metaAnswer);
	}
	
	/**
	 * F&uuml;gt eine Sammlung von weiteren Meta-Antworten in die Liste des Workflows, der durch dieses Movelet
	 * abgebildet wird. Eine leere oder fehlende Sammlung wird ignoriert.
	 * 
	 * @param answers
	 */
	public void addAllAnswer(Collection<? extends MAFMetaAnswer> answers) {
		if (answers != null && !answers.isEmpty()) {
			if (answerList == null) {
				answerList = new LinkedList<MAFMetaAnswer>();
			}
			
			answerList.addAll(answers);
		}
	}
	
	/**
	 * Bietet die M&ouml;glichkeit, alle bisher gesetzten Metaantworten zu l&ouml;schen.
	 */
	public void clearAnswerList() {
		if (answerList != null) {
			answerList.clear();
		}
	}

	/**
	 * Gibt den Inhalt des Movelet-Beschreibungsfeldes zurueck.
	 * 
	 * @return
	 */
	public String getDescriptionText() {
		return descriptionText;
	}

	/**
	 * Setzt den Beschreibungstext-Inhalt.
	 * 
	 * @param descriptionText
	 */
	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
	}
	
	/**
	 * Gibt die im Metamovelet hinterlegte Fehlermitteilung zurueck.
	 * 
	 * @return
	 */
	public String getFailedMessage() {
		return this.failedMessage;
	}
	
	/**
	 * Setzt die im Metamovelet hinterlegte Fehlermitteilung.
	 * 
	 * @param message
	 */
	public void setFailedMessage(String message){
		this.failedMessage = message;
	}
	
	/**
	 * Gibt den im Metamovelet hinterlegten Initialisierungsvektor (IV) der Verschluesselung zurueck.
	 * 
	 * @return
	 */
	public String getEncryptionIV() {
		return encryptionIV;
	}

	/**
	 * Setzt den im Metamovelet hinterlegten Initialisierungsvektor (IV) der Verschluesselung.
	 * 
	 * @param encryptionIV
	 */
	public void setEncryptionIV(String encryptionIV) {
		this.encryptionIV = encryptionIV;
	}

	/**
	 * Gibt den Initialisierungsvektor (IV) fuer das Beschreibungsfeld zurueck.
	 * 
	 * @return
	 */
	public String getEncryptionIVDescription() {
		return encryptionIVDescription;
	}

	/**
	 * Setzt den Initialisierungsvektor (IV) fuer das Beschreibungsfeld.
	 * 
	 * @param encryptionIVDescription
	 */
	public void setEncryptionIVDescription(String encryptionIVDescription) {
		this.encryptionIVDescription = encryptionIVDescription;
	}
	
	/**
	 * Gibt den Initialisierungsvektor (IV) fuer die Metaantworten zurueck.
	 * 
	 * @return
	 */
	public String getEncryptionIVMetaAnswers() {
		return encryptionIVMetaAnswers;
	}

	/**
	 * Setzt den Initialisierungsvektor (IV) fuer die Metaantworten.
	 * 
	 * @param encryptionIVMetaAnswers
	 */
	public void setEncryptionIVMetaAnswers(String encryptionIVMetaAnswers) {
		this.encryptionIVMetaAnswers = encryptionIVMetaAnswers;
	}
	
	/**
	 * Gibt die HMAC-Signatur des Metamovelets zurueck.
	 * 
	 * @return
	 */
	public String getEncryptionHMACMetaMovelet() {
		return encryptionHMACMetaMovelet;
	}

	/**
	 * Setzt die HMAC-Signatur des Metamovelets.
	 * 
	 * @param encryptionHMACMetaMovelet
	 */
	public void setEncryptionHMACMetaMovelet(String encryptionHMACMetaMovelet) {
		this.encryptionHMACMetaMovelet = encryptionHMACMetaMovelet;
	}


	/**
	 * Gibt die Liste der bisher zu diesem Movelet zugewiesenen Kategorien zurueck.
	 * 
	 * @return
	 */
	public List<MAFMoveletCategory> getCategoryList() {
		return categoryList;
	}

	/**
	 * Setzt die Liste der Kategorien dieses Movelets.
	 * 
	 * @param categoryList
	 */
	public void setCategoryList(List<MAFMoveletCategory> categoryList) {
		this.categoryList = categoryList;
	}
	
	/**
	 * F&uuml;gt eine weitere Kategorie in die Kategorienliste dieses Movelets ein.
	 * 
	 * @param category
	 */
	public void addCategory(MAFMoveletCategory category) {
		if (categoryList == null) {
			categoryList = new LinkedList<MAFMoveletCategory>();
		}
		
		categoryList.add(category);
	}
	
	/**
	 * F&uuml;gt eine Sammlung von weiteren Kategorien in die Kategorienliste dieses Movelets ein.
	 * Eine leere oder fehlende Sammlung wird ignoriert.
	 * 
	 * @param categories
	 */
	public void addAllCategory(Collection<? extends MAFMoveletCategory> categories) {
		if (categories != null && !categories.isEmpty()) {
			if (categoryList == null) {
				categoryList = new LinkedList<MAFMoveletCategory>();
			}
			
			categoryList.addAll(categories);
		}
	}
	
	/**
	 * Bietet die M&ouml;glichkeit, alle bisher gesetzten Kategorien zu l&ouml;schen.
	 */
	public void clearCategoryList() {
		if (categoryList != null) {
			categoryList.clear();
		}
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Setzt den Movelet-Namen.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNameExpression() {
		return this.nameExpression;
	}
	
	/**
	 * Setzt den Movelet-Namen als Expression.
	 * 
	 * @param name
	 */
	public void setNameExpression(String name) {
		this.nameExpression = name;
	}
	
	public String getSubText() {
		return this.subText;
	}
	
	/**
	 * Setzt den Movelet-Subtext.
	 * 
	 * @param subText
	 */
	public void setSubText(String subText) {
		this.subText = subText;
	}
	
	public String getSubTextExpression() {
		return this.subTextExpression;
	}
	
	/**
	 * Setzt den Movelet-Subtext als Expression.
	 * 
	 * @param subTextExpression
	 */
	public void setSubTextExpression(String subTextExpression) {
		this.subTextExpression = subTextExpression;
	}
	
	public String getIconExpression() {
		return this.iconExpression;
	}
	
	/**
	 * Setzt das Movelet-Icon als Expression.
	 * 
	 * @param iconExpression
	 */
	public void setIconExpression(String iconExpression) {
		this.iconExpression = iconExpression;
	}	

	public String getVisibleExpression() {
		return this.visibleExpression;
	}
	
	/**
	 * Setzt die Expression zur Sichtbarkeit dieses Movelets.
	 * 
	 * @param visibleExpression
	 */
	public void setVisibleExpression(String visibleExpression) {
		this.visibleExpression = visibleExpression;
	}
	
	public String getPriorityExpression() {
		return this.priorityExpression;
	}
	
	/**
	 * Setzt die Priorit&auml;ts-Expression des Movelets.
	 * 
	 * @param priorityExpression
	 */
	public void setPriorityExpression(String priorityExpression) {
		this.priorityExpression = priorityExpression;
	}
	
	public String getSyncDeleteAssignment() {
		return this.syncDeleteAssignment;
	}
	
	/**
	 * Setzt die Assignment-Expression fuer das Loeschen bei der Synchronisation.
	 * 
	 * @param assignment
	 */
	public void setSyncDeleteAssignment(String assignment) {
		this.syncDeleteAssignment = assignment;
	}
	
	public String getSyncDownloadAssignment() {
		return this.syncDownloadAssignment;
	}
	
	/**
	 * Setzt die Assignment-Expression fuer den Download bei der Synchronisation.
	 * 
	 * @param assignment
	 */
	public void setSyncDownloadAssignment(String assignment) {
		this.syncDownloadAssignment = assignment;
	}

	public String getMoveletStartAssignment() {
		return moveletStartAssignment;
	}
	
	/**
	 * Setzt die Assignment-Expression fuer den Start des Movelets.
	 * 
	 * @param assignment
	 */
	public void setMoveletStartAssignment(String assignment) {
		this.moveletStartAssignment = assignment;
	}

	public String getClientStartAssignment() {
		return clientStartAssignment;
	}
	
	/**
	 * Setzt die Assignment-Expression fuer den Start des Clients.
	 * 
	 * @param assignment
	 */
	public void setClientStartAssignment(String assignment) {
		this.clientStartAssignment = assignment;
	}

	/**
	 * Gibt die Assignment-Expression zurueck, die beim Eintritt in den Beschreibungstext 
	 * ausgewertet werden soll.
	 * 
	 * @return
	 */
	public String getDescriptionOnEnterAssignment() {
		return descriptionOnEnterAssignment;
	}

	/**
	 * Setzt die Assignment-Expression, die beim Eintritt in den Beschreibungstext 
	 * ausgewertet werden soll.
	 * 
	 * @param descriptionOnEnterAssignment
	 */
	public void setDescriptionOnEnterAssignment(String descriptionOnEnterAssignment) {
		this.descriptionOnEnterAssignment = descriptionOnEnterAssignment;
	}

	/**
	 * Gibt die Prepare-Assignment-Expression zurueck, die beim Verlassen des Beschreibungsfelds 
	 * mit OK ausgewertet werden soll.
	 * 
	 * @return
	 */
	public String getDescriptionOnLeaveOkPrepareAssignment() {
		return descriptionOnLeaveOkPrepareAssignment;
	}
	
	/**
	 * Setzt die Prepare-Assignment-Expression, die beim Verlassen des Beschreibungsfelds 
	 * mit OK ausgewertet werden soll.
	 * 
	 * @param descriptionOnLeaveOkPrepareAssignment
	 */
	public void setDescriptionOnLeaveOkPrepareAssignment(String descriptionOnLeaveOkPrepareAssignment) {
		this.descriptionOnLeaveOkPrepareAssignment = descriptionOnLeaveOkPrepareAssignment;
	}
	
	/**
	 * Gibt die Persist-Assignment-Expression zurueck, die beim Verlassen des Beschreibungsfelds 
	 * mit OK ausgewertet werden soll.
	 * 
	 * @return
	 */
	public String getDescriptionOnLeaveOkPersistAssignment() {
		return descriptionOnLeaveOkPersistAssignment;
	}
	
	/**
	 * Setzt die Persist-Assignment-Expression, die beim Verlassen des Beschreibungsfelds 
	 * mit OK ausgewertet werden soll.
	 * 
	 * @param descriptionOnLeaveOkPersistAssignment
	 */
	public void setDescriptionOnLeaveOkPersistAssignment(String descriptionOnLeaveOkPersistAssignment) {
		this.descriptionOnLeaveOkPersistAssignment = descriptionOnLeaveOkPersistAssignment;
	}
	
	
	/**
	 * Gibt die Assignment-Expression zurueck, die beim Verlassen des Beschreibungsfelds 
	 * mit Back ausgewertet werden soll.
	 * 
	 * @return
	 */
	public String getDescriptionOnLeaveBackAssignment() {
		return descriptionOnLeaveBackAssignment;
	}
	
	/**
	 * Setzt die Assignment-Expression, die beim Verlassen des Beschreibungsfelds 
	 * mit Back ausgewertet werden soll.
	 * 
	 * @param descriptionOnLeaveBackAssignment
	 */
	public void setDescriptionOnLeaveBackAssignment(String descriptionOnLeaveBackAssignment) {
		this.descriptionOnLeaveBackAssignment = descriptionOnLeaveBackAssignment;
	}
	
	/**
	 * Gibt die Assignment-Expression zurueck, die beim Eintritt in den Block der Metaantworten 
	 * ausgewertet werden soll.
	 * 
	 * @return
	 */
	public String getMetaAnswerOnEnterAssignment() {
		return metaAnswerOnEnterAssignment;
	}
	
	/**
	 * Setzt die Assignment-Expression, die beim Eintritt in den Block der Metaantworten 
	 * ausgewertet werden soll.
	 * 
	 * @param metaAnswerOnEnterAssignment
	 */
	public void setMetaAnswerOnEnterAssignment(String metaAnswerOnEnterAssignment) {
		this.metaAnswerOnEnterAssignment = metaAnswerOnEnterAssignment;
	}
	
	/**
	 * Gibt die Prepare-Assignment-Expression zurueck, die beim Verlassen des Blocks der Metaantworten 
	 * mit OK ausgewertet werden soll.
	 * 
	 * @return
	 */
	public String getMetaAnswerOnLeaveOkPrepareAssignment() {
		return metaAnswerOnLeaveOkPrepareAssignment;
	}
	
	
	/**
	 * Setzt die Prepare-Assignment-Expression, die beim Verlassen des Blocks der Metaantworten 
	 * mit OK ausgewertet werden soll.
	 * 
	 * @param metaAnswerOnLeaveOkPrepareAssignment
	 */
	public void setMetaAnswerOnLeaveOkPrepareAssignment(String metaAnswerOnLeaveOkPrepareAssignment) {
		this.metaAnswerOnLeaveOkPrepareAssignment = metaAnswerOnLeaveOkPrepareAssignment;
	}
	
	/**
	 * Gibt die Persist-Assignment-Expression zurueck, die beim Verlassen des Blocks der Metaantworten 
	 * mit OK ausgewertet werden soll.
	 * 
	 * @return
	 */
	public String getMetaAnswerOnLeaveOkPersistAssignment() {
		return metaAnswerOnLeaveOkPersistAssignment;
	}
	
	
	
	/**
	 * Setzt die Persist-Assignment-Expression, die beim Verlassen des Blocks der Metaantworten 
	 * mit OK ausgewertet werden soll.
	 * 
	 * @param metaAnswerOnLeaveOkPersistAssignment
	 */
	public void setMetaAnswerOnLeaveOkPersistAssignment(String metaAnswerOnLeaveOkPersistAssignment) {
		this.metaAnswerOnLeaveOkPersistAssignment = metaAnswerOnLeaveOkPersistAssignment;
	}
	
	
	/**
	 * Gibt die Assignment-Expression zurueck, die beim Verlassen des Blocks der Metaantworten 
	 * mit Back ausgewertet werden soll.
	 * 
	 * @return
	 */
	public String getMetaAnswerOnLeaveBackAssignment() {
		return metaAnswerOnLeaveBackAssignment;
	}
	
	
	/**
	 * Setzt die Assignment-Expression, die beim Verlassen des Blocks der Metaantworten 
	 * mit Back ausgewertet werden soll.
	 * 
	 * @param metaAnswerOnLeaveBackAssignment
	 */
	public void setMetaAnswerOnLeaveBackAssignment(String metaAnswerOnLeaveBackAssignment) {
		this.metaAnswerOnLeaveBackAssignment = metaAnswerOnLeaveBackAssignment;
	}
	
	public Byte getIcon() {
		return this.icon;
	}

	/**
	 * Setzt das Icon des Movelets als Zahl.
	 * 
	 * @param icon
	 */
	public void setIcon(Byte icon) {
		this.icon = icon;
	}

	public String getHotkey() {
		return this.hotkey;
	}
	
	/**
	 * Setzt den Hotkey des Movelets.
	 * 
	 * @param hotkey
	 */
	public void setHotkey(String hotkey) {
		this.hotkey = hotkey;
	}
	
	public Date getValidTillDate() {
		return this.validTillDate;
	}
	
	/**
	 * Legt fest, bis wann dieses Movelet gueltig ist.
	 * 
	 * @param validTillDate
	 */
	public void setValidTillDate(Date validTillDate) {
		this.validTillDate = validTillDate;
	}
	
	
	public String getDescriptionTitle() {
		return this.descriptionTitle;
	}
	
	/**
	 * Setzt den Wert der Ueberschrift des Beschreibungstexts.
	 * 
	 * @param descriptionTitle
	 */
	public void setDescriptionTitle(String descriptionTitle) {
		this.descriptionTitle = descriptionTitle;
	}
	
	
	public String getMetaAnswerTitle() {
		return this.metaAnswerTitle;
	}
	
	
	/**
	 * Setzt den Wert der Ueberschrift, die zusammen mit den Metaantworten angezeigt wird.
	 * 
	 * @param metaAnswerTitle
	 */
	public void setMetaAnswerTitle(String metaAnswerTitle) {
		this.metaAnswerTitle = metaAnswerTitle;
	}
	
	public String getMetaAnswerText() {
		return this.metaAnswerText;
	}
	
	
	/**
	 * Setzt den Text zu den Metaantworten.
	 * 
	 * @param metaAnswerText
	 */
	public void setMetaAnswerText(String metaAnswerText) {
		this.metaAnswerText = metaAnswerText;
	}
	
	
	public Long getPriority() {
		return this.priority;
	}
	
	
	/**
	 * Setzt die Prioritaet des Movelets.
	 * 
	 * @param priority
	 */
	public void setPriority(Long priority) {
		this.priority = priority;
	}
	
	
	/**
	 * Gibt den Filterwert des Movelets zurueck.
	 * 
	 * @return
	 */
	public String getFilterValue() {
		return filterValue;
	}

	/**
	 * Setzt den Filterwert des Movelets.
	 *
	 * @param filterValue
	 */
	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}
	
	public Short getAutoExecuteTimeout() {
		return this.autoExecuteTimeout;
	}
	
	
	/**
	 * Setzt den Timeout fuer die automatische Ausfuehrung.
	 * 
	 * @param autoExecuteTimeout
	 */
	public void setAutoExecuteTimeout(Short autoExecuteTimeout) {
		this.autoExecuteTimeout = autoExecuteTimeout;
	}
	
	
	
	public Byte getTitleAlignment() {
		return this.titleAlignment;
	}
	
	
	/**
	 * Setzt die Ausrichtung des Titels.
	 * 
	 * @param titleAlignment
	 */
	public void setTitleAlignment(Byte titleAlignment) {
		this.titleAlignment = titleAlignment;
	}
	
	
	public Byte getTitleFontSize() {
		return this.titleFontSize;
	}
	
	/**
	 * Setzt die Schriftgroesse des Titels.
	 * 
	 * @param titleFontSize
	 */
	public void setTitleFontSize(Byte titleFontSize) {
		this.titleFontSize = titleFontSize;
	}
	
	
	public Byte getTitleFontStyle() {
		return this.titleFontStyle;
	}
	
	
	/**
	 * Setzt den Schriftstil des Titels.
	 * 
	 * @param titleFontStyle
	 */
	public void setTitleFontStyle(Byte titleFontStyle) {
		this.titleFontStyle = titleFontStyle;
	}
	
	
	public Byte getQuestionTextAlignment() {
		return this.questionTextAlignment;
	}
	
	
	/**
	 * Setzt die Ausrichtung des Fragetexts.
	 * 
	 * @param questionTextAlignment
	 */
	public void setQuestionTextAlignment(Byte questionTextAlignment) {
		this.questionTextAlignment = questionTextAlignment;
	}
	
	
	public Byte getQuestionTextFontSize() {
		return this.questionTextFontSize;
	}
	
	/**
	 * Setzt die Schriftgroesse des Fragetexts.
	 * 
	 * @param questionTextFontSize
	 */
	public void setQuestionTextFontSize(Byte questionTextFontSize) {
		this.questionTextFontSize = questionTextFontSize;
	}
	
	
	public Byte getQuestionTextFontStyle() {
		return this.questionTextFontStyle;
	}
	
	
	/**
	 * Setzt den Schriftstil des Fragetexts.
	 * 
	 * @param questionTextFontStyle
	 */
	public void setQuestionTextFontStyle(Byte questionTextFontStyle) {
		this.questionTextFontStyle = questionTextFontStyle;
	}
	
	
	public Byte getBackTextFontSize() {
		return this.backTextFontSize;
	}
	
	/**
	 * Setzt die Schriftgroesse des Zuruecktexts.
	 * 
	 * @param backTextFontSize
	 */
	public void setBackTextFontSize(Byte backTextFontSize) {
		this.backTextFontSize = backTextFontSize;
	}
	
	
	public Byte getBackTextFontStyle() {
		return this.backTextFontStyle;
	}
	
	/**
	 * Setzt den Schriftstil des Zuruecktexts.
	 * 
	 * @param backTextFontStyle
	 */
	public void setBackTextFontStyle(Byte backTextFontStyle) {
		this.backTextFontStyle = backTextFontStyle;
	}
	
	
	public Byte getOkTextFontSize() {
		return this.okTextFontSize;
	}
	
	/**
	 * Setzt die Schriftgroesse des OK-Texts.
	 * 
	 * @param okTextFontSize
	 */
	public void setOkTextFontSize(Byte okTextFontSize) {
		this.okTextFontSize = okTextFontSize;
	}	
	
	
	public Byte getOkTextFontStyle() {
		return this.okTextFontStyle;
	}
	
	
	/**
	 * Setzt den Schriftstil des OK-Texts.
	 * 
	 * @param okTextFontStyle
	 */
	public void setOkTextFontStyle(Byte okTextFontStyle) {
		this.okTextFontStyle = okTextFontStyle;
	}	
}
