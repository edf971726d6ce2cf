package com.zenlaro.maf.bo.mappings.movelet;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An object of this type represents a question, as part of a questionnaire that is assigned to
 * a movelet.<p>
 *
 * A question consists of a text and an associated list of answers (choices). The answers are
 * mandatory, if the question is of a 'choice' (single or multiple) type.<p>
 * 
 * The order of the answers in the list determines their order in the user interface. 
 */
public class MAFQuestion {

  private List<MAFAnswer> answerList;

  private String text;

  private List<String> useParameterList;

  private MAFParameterDescriptor defineParameter;

  private List<MAFQuestionRestriction> restrictionList;

  private List<MAFQuestionValidation> validationList;

  private String onEnterAssignment;

  private String onLeaveOkPrepareAssignment;

  private String onLeaveOkPersistAssignment;

  private String onLeaveBackAssignment;

  private String onScreenValueChangeEvent;

  private String onExternalEvent;

  private String encryptionIV;

  private MAFQuestionSearch search;

  private MAFQuestionComplexDescriptor complex;

  private String key;

  private String title;

  private byte type;

  private Short timeout;

  private Boolean backNavigationAllowed;

  private Boolean sortAnswersByClientKey;

  private Byte sortColumnIndex;

  private Byte groupColumnIndex;

  private Boolean tableRowDetailsEnabled;

  private Boolean tableOptionsEnabled;

  private Long intermoveletSystemId;

  private String intermoveletMoveletKey;

  private String intermoveletMoveletKeyExtension;

  private Byte intermoveletType;

  private Byte icon;

  private MAFQuestionStyle style;

  /**
   * Returns the list of possible answer options.
   * @return A list of {@link MAFAnswer} objects, or null.
   */
  public List<MAFAnswer> getAnswerList() {
    return this.answerList;
  }

  /**
   * Sets the list of possible answer options.
   * @param answerList A list of {@link MAFAnswer} objects, or null.
   */
  public void setAnswerList(List<MAFAnswer> answerList) {
    this.answerList = answerList;
  }

  /**
   * Adds an {@link MAFAnswer} object to the list of possible answer options.
   * @param answer An object of class {@link MAFAnswer}.
   */
  public void addAnswer(MAFAnswer answer) {
    if (this.answerList == null) {
      this.answerList = new LinkedList<>();
    }
    this.answerList.add(answer);
  }

  /**
   * Returns an answer at a given (zero-based) position in the list of possible answer options.
   * @param index A zero-based position in the list.
   * @return An {@link MAFAnswer} object.
   */
  public MAFAnswer getAnswer(int index) {
    return this.answerList.get(index);
  }

  /**
   * Returns first answer with given client key.
   * @param answerKey Client key to query for.
   * @return An {@link MAFAnswer} object, or null (e.g. no answers defined, no answer with given key, answerKey is null)
   */
  public MAFAnswer getAnswer(String answerKey) {
    if(answerKey == null || answerList == null) {
      return null;
    }
    Iterator<MAFAnswer> answerIter = answerList.iterator();
    while(answerIter.hasNext()) {
      MAFAnswer answerMAF = answerIter.next();
      if(answerMAF.getKey().equals(answerKey)) {
        return answerMAF;
      }
    }
    return null;
  }

  /**
   * Clears the list of possible answer options.
   */
  public void clearAnswerList() {
    if (this.answerList != null) {
      this.answerList.clear();
    }
  }

  /**
   * Returns the text of the question.
   * @return A 'String' object, or null.
   */
  public String getText() {
    return this.text;
  }

  /**
   * Sets the text of the question.
   * @param text A 'String' object, or null.
   */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * Returns the list of parameters that are used as input within the question.<br>
   * These parameter must be defined in the parent {@link Movelet} object.
   * @return A list of 'String' objects, or null.
   */
  public List<String> getUseParameterList() {
    return this.useParameterList;
  }

  /**
   * Sets the list of parameters that are used as input within the question.<br>
   * These parameter must be defined in the parent {@link Movelet} object.
   * @param useParameterList A list of 'String' objects, or null.
   */
  public void setUseParameterList(List<String> useParameterList) {
    this.useParameterList = useParameterList;
  }

  /**
   * Returns the size of parameters that are used as input within the question.
   * @return Number or used parameters within question
   */
  public int sizeUseParameterList() {
    return (useParameterList == null) ? 0 : useParameterList.size();
  }

  /**
   * Adds a parameter to the list of parameters that are used as input within the question.<br>
   * This parameter must be defined in the parent {@link Movelet} object.
   * @param useParameter A 'String' object, which is the client key of the parameter.
   */
  public void addUseParameter(String useParameter) {
    if (this.useParameterList == null) {
      this.useParameterList = new LinkedList<>();
    }
    this.useParameterList.add(useParameter);
  }

  /**
   * Adds a list of parameters to the list of parameters that are used as input within the question.<br>
   * These parameters must be defined in the parent {@link Movelet} object.
   * @param useParameter A list of 'String' objects (items list here), which are the client keys of the parameters.
   */
  public void addAllUseParameter(Collection<? extends String> useParameter) {
    if (useParameter != null && !useParameter.isEmpty()) {
      if (this.useParameterList == null) {
        this.useParameterList = new LinkedList<>();
      }
      this.useParameterList.addAll(useParameter);
    }
  }

  /**
   * Returns a parameter at a given (zero-based) position in the list of possible values.
   * @param index A zero-based position in the list.
   * @return A 'String' object.
   */
  public String getUseParameter(int index) {
    return this.useParameterList.get(index);
  }

  /**
   * Clears the list of possible values.
   */
  public void clearUseParameterList() {
    if (this.useParameterList != null) {
      this.useParameterList.clear();
    }
  }

  /**
   * Returns the client key of a parameter that determines the position in the movelet
   * dialog, where the answer of the user shall be stored after he has completed the question.
   *
   * @return The parameter descriptor (key may only contain uppercase letters and
   * digits), or null.
   */
  public MAFParameterDescriptor getDefineParameter() {
    return this.defineParameter;
  }

  /**
   * Sets the client key of a parameter defining the position in the movelet dialog, where
   * the answer of the user shall be stored after he has completed the question.
   *
   * @param defineParameter The parameter descriptor (key may only contain uppercase letters and
   *   digits), or null.
   */
  public void setDefineParameter(MAFParameterDescriptor defineParameter) {
    this.defineParameter = defineParameter;
  }

  /**
   * Returns the list of restrictions for the question.
   * Question restrictions define which questions become the next one, depending on the user's answer to
   * the current question.
   *
   * @return A list of {@link MAFQuestionRestriction} objects; or null.
   */
  public List<MAFQuestionRestriction> getRestrictionList() {
    return this.restrictionList;
  }

  /**
   * Sets the list of restrictions for the question.<br>
   * Question restrictions define which questions become the next one, depending on the user's answer to
   * the current question.
   *
   * @param restrictionList A list of {@link MAFQuestionRestriction} objects; or null.
   */
  public void setRestrictionList(List<MAFQuestionRestriction> restrictionList) {
    this.restrictionList = restrictionList;
  }

  /**
   * Returns size of restrictions restricting the question.
   * Question restrictions define which questions become the next one, depending on the user's answer to
   * the current question.
   *
   * @return Number of restrictions for the question
   */
  public int sizeRestrictionList() {
    return (restrictionList == null) ? 0 : restrictionList.size();
  }

  /**
   * Adds a restriction for the question.
   * Question restrictions define which questions become the next one, depending on the user's answer to
   * the current question.
   *
   * @param restriction A {@link MAFQuestionRestriction} object.
   */
  public void addRestriction(MAFQuestionRestriction restriction) {
    if (this.restrictionList == null) {
      this.restrictionList = new LinkedList<>();
    }
    this.restrictionList.add(restriction);
  }

  /**
   * Adds a list of restrictions for the question.<br>
   * Question restrictions define which questions become the next one, depending on the user's answer to
   * the current question.
   *
   * @param restriction A list of {@link MAFQuestionRestriction} objects.
   */
  public void addAllRestriction(Collection<? extends MAFQuestionRestriction> restriction) {
    if (restriction != null && !restriction.isEmpty()) {
      if (this.restrictionList == null) {
        this.restrictionList = new LinkedList<>();
      }
      this.restrictionList.addAll(restriction);
    }
  }

  /**
   * Returns a restriction, at a given (zero-based) position in the list of possible values.
   * @param index A zero-based position in the list.
   * @return A {@link MAFQuestionRestriction} object.
   */
  public MAFQuestionRestriction getRestriction(int index) {
    return this.restrictionList.get(index);
  }

  /**
   * Clears the restrictions for the question.
   * Question restrictions define which questions become the next one, depending on the user's answer to
   * the current question.
   */
  public void clearRestrictionList() {
    if (this.restrictionList != null) {
      this.restrictionList.clear();
    }
  }

  /**
   * Returns the list of automated tests and validations for an answer to the question.
   *
   * @return A list of {@link MAFQuestionValidation} objects; or null.
   */
  public List<MAFQuestionValidation> getValidationList() {
    return this.validationList;
  }

  /**
   * Sets the list of automated tests and validations for an answer to the question.
   *
   * @param validationList A list of {@link MAFQuestionValidation} objects; or null.
   */
  public void setValidationList(List<MAFQuestionValidation> validationList) {
    this.validationList = validationList;
  }

  /**
   * Returns size of automated tests and validations for an answer to the question.
   *
   * @return Number of tests for question answer
   */
  public int sizeValidationList() {
    return (validationList == null) ? 0 : validationList.size();
  }

  /**
   * Adds a validation for the question.
   *
   * @param validation A {@link MAFQuestionValidation} object.
   */
  public void addValidation(MAFQuestionValidation validation) {
    if (this.validationList == null) {
      this.validationList = new LinkedList<>();
    }
    this.validationList.add(validation);
  }

  /**
   * Adds a list of validations for the question.
   *
   * @param validation A list of {@link MAFQuestionValidation} objects.
   */
  public void addAllValidation(Collection<? extends MAFQuestionValidation> validation) {
    if (validation != null && !validation.isEmpty()) {
      if (this.validationList == null) {
        this.validationList = new LinkedList<>();
      }
      this.validationList.addAll(validation);
    }
  }

  /**
   * Returns a validation, at a given (zero-based) position in the list of possible values.
   * @param index A zero-based position in the list.
   * @return A {@link MAFQuestionValidation} object.
   */
  public MAFQuestionValidation getValidation(int index) {
    return this.validationList.get(index);
  }

  /**
   * Clears the automated tests and validations for an answer to the question.
   */
  public void clearValidationList() {
    if (this.validationList != null) {
      this.validationList.clear();
    }
  }

  /**
   * Returns the MessMo script to be executed when this question is entered.
   *
   * @return A 'String' object; or null.
   */
  public String getOnEnterAssignment() {
    return this.onEnterAssignment;
  }

  /**
   * Sets the MessMo script to be executed when this question is entered.
   *
   * @param onEnterAssignment A 'String' object; or null.
   */
  public void setOnEnterAssignment(String onEnterAssignment) {
    this.onEnterAssignment = onEnterAssignment;
  }

  /**
   * Returns the MessMo script to be executed when leaving this question with OK before answer is persisted.
   *
   * @return A 'String' object; or null.
   */
  public String getOnLeaveOkPrepareAssignment() {
    return this.onLeaveOkPrepareAssignment;
  }

  /**
   * Sets the MessMo script to be executed when leaving this question with OK before answer is persisted.
   *
   * @param onLeaveOkPrepareAssignment A 'String' object; or null.
   */
  public void setOnLeaveOkPrepareAssignment(String onLeaveOkPrepareAssignment) {
    this.onLeaveOkPrepareAssignment = onLeaveOkPrepareAssignment;
  }

  /**
   * Returns the MessMo script to be executed when leaving this question with OK after answer is persisted.
   *
   * @return A 'String' object; or null.
   */
  public String getOnLeaveOkPersistAssignment() {
    return this.onLeaveOkPersistAssignment;
  }

  /**
   * Sets the MessMo script to be executed when leaving this questions with OK after answer is persisted.
   *
   * @param onLeaveOkPersistAssignment A 'String' object; or null.
   */
  public void setOnLeaveOkPersistAssignment(String onLeaveOkPersistAssignment) {
    this.onLeaveOkPersistAssignment = onLeaveOkPersistAssignment;
  }

  /**
   * Returns the MessMo script to be executed when leaving this question with BACK (aka cancel) before answer is persisted.
   *
   * @return A 'String' object; or null.
   */
  public String getOnLeaveBackAssignment() {
    return this.onLeaveBackAssignment;
  }

  /**
   * Sets the MessMo script to be executed when leaving this question with BACK (aka cancel) before answer is persisted.
   *
   * @param onLeaveBackAssignment A 'String' object; or null.
   */
  public void setOnLeaveBackAssignment(String onLeaveBackAssignment) {
    this.onLeaveBackAssignment = onLeaveBackAssignment;
  }


  /**
   * Returns the MessMo script to be executed when the content of the screen changes. 
   *
   * @return A 'String' object; or null.
   */
  public String getOnScreenValueChangeEvent() {
    return this.onScreenValueChangeEvent;
  }

  /**
   * Sets the MessMo script to be executed when the content of the screen changes. 
   *
   * @param onScreenValueChangeEvent A 'String' object; or null.
   */
  public void setOnScreenValueChangeEvent(String onScreenValueChangeEvent) {
    this.onScreenValueChangeEvent = onScreenValueChangeEvent;
  }

  /**
   * Returns the MessMo script that defines a reaction to an external event. 
   *
   * @return A 'String' object; or null.
   */
  public String getOnExternalEvent() {
    return this.onExternalEvent;
  }

  /**
   * Sets the MessMo script that defines a reaction to an external event. 
   *
   * @param onExternalEvent A 'String' object; or null.
   */
  public void setOnExternalEvent(String onExternalEvent) {
    this.onExternalEvent = onExternalEvent;
  }

  /**
   * Returns the initialization vector used for the encryption of the answer. 
   *
   * @return A 'String' object; or null.
   */
  public String getEncryptionIV() {
    return this.encryptionIV;
  }

  /**
   * Sets the initialization vector used for the encryption of the answer. 
   *
   * @param encryptionIV A 'String' object; or null.
   */
  public void setEncryptionIV(String encryptionIV) {
    this.encryptionIV = encryptionIV;
  }

  /**
   * Returns the descriptor of the search settings offered to users. 
   *
   * @return A {@link MAFQuestionSearch} object; or null.
   */
  public MAFQuestionSearch getSearch() {
    return this.search;
  }

  /**
   * Sets the descriptor of the search settings offered to users. 
   *
   * @param search A {@link MAFQuestionSearch} object; or null.
   */
  public void setSearch(MAFQuestionSearch search) {
    this.search = search;
  }

  /**
   * Returns the descriptor for a complex question. 
   *
   * @return A {@link MAFQuestionComplexDescriptor} object; or null.
   */
  public MAFQuestionComplexDescriptor getComplex() {
    return this.complex;
  }

  /**
   * Sets the descriptor for a complex question. 
   *
   * @param complex A {@link MAFQuestionComplexDescriptor} object; or null.
   */
  public void setComplex(MAFQuestionComplexDescriptor complex) {
    this.complex = complex;
  }

  /**
   * Returns the client key of the question.<br>
   * The key is unique in the scope of a movelet.<br>
   * The key may only contain uppercase letters and digits.
   *
   * @return A 'String' object.
   */
  public String getKey() {
    return this.key;
  }

  /**
   * Sets the client key of the question.<br>
   * The key is unique in the scope of a movelet.<br>
   * The key may only contain uppercase letters and digits.
   *
   * @param key A 'String' object. 
   */
  public void setKey(String key) {
    this.key = key;
  }

  /**
   * Returns the title of the question.
   *
   * @return A 'String' object, or null.
   */
  public String getTitle() {
    return this.title;
  }

  /**
   * Sets the title of the question.
   *
   * @param title A 'String' object, or null.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Returns the type of the question.
   * Choice question types require a reference to possible answers. User will be offered to pick from
   * the list of possible choices, instead of entering a free text.<br>
   * 
   * <table border="1"> 
   *   <tr>
   *     <th align="left">Type</th>
   *     <th> </th>
   *     <th align="left" width=100%">Description</th>
   *   </tr>
   *   <tr> 
   *     <td> 1 </td>
   *     <td> typeText </td>
   *     <td> The user enters a free text. </td>
   *   </tr>
   *   <tr> 
   *     <td> 2 </td>
   *     <td> typeNumber </td>
   *     <td> The user enters a number. </td>
   *   </tr>
   *   <tr style="color:red"> 
   *     <td> 3 </td>
   *     <td> 
   *       typeChoiceSingle <br>
   *       (screen orientation controlled by user) 
   *     </td>
   *     <td> The user chooses one entry from the list of possible choices. </td>
   *   </tr>
   *   <tr> 
   *     <td> 4 </td>
   *     <td> typeChoiceMultiple </td>
   *     <td> The user selects one or multiple entries from the list of possible choices. </td>
   *   </tr>
   *   <tr> 
   *     <td> 5 </td>
   *     <td> typeDateTime </td>
   *     <td> The user picks a date and a time from the calendar. </td>
   *   </tr>
   *   <tr> 
   *     <td> 6 </td>
   *     <td> typePhoto </td>
   *     <td> The user selects a photo from the gallery, or takes a new photo. </td>
   *   </tr>
   *   <tr> 
   *     <td> 7 </td>
   *     <td> typeTable </td>
   *     <td> The user sees a list of entries "as a table" (requires access to parent table movelet). </td>
   *   </tr>
   *   <tr> 
   *     <td> 8 </td>
   *     <td> typeChoiceSingleVertical</td>
   *     <td> The user chooses one entry from the list of possible choices. </td>
   *   </tr>
   *   <tr> 
   *     <td> 9 </td>
   *     <td> typeChoiceSingleHorizontal</td>
   *     <td> The user chooses one entry from the list of possible choices. </td>
   *   </tr>
   *   <tr> 
   *     <td> 10 </td>
   *     <td> typeSignature </td>
   *     <td> The user enters a signature.</td>
   *   </tr>
   *   <tr> 
   *     <td> 11 </td>
   *     <td>typeMoveletPointer </td>
   *     <td>The user is forwarded to other M4 Movelet</td>
   *   </tr>
   * </table> 
   *
   * @return Question type, as byte
   */
  public byte getType() {
    return this.type;
  }

  /**
   * Sets the type of the question.
   * Choice question types require a reference to possible answers. User will be offered to pick from
   * the list of possible choices, instead of entering a free text.<br>
   *
   * <table border="1"> 
   *   <tr>
   *     <th align="left">Type</th>
   *     <th> </th>
   *     <th align="left" width=100%">Description</th>
   *   </tr>
   *   <tr> 
   *     <td> 1 </td>
   *     <td> typeText </td>
   *     <td> The user enters a free text. </td>
   *   </tr>
   *   <tr> 
   *     <td> 2 </td>
   *     <td> typeNumber </td>
   *     <td> The user enters a number. </td>
   *   </tr>
   *   <tr style="color:red"> 
   *     <td> 3 </td>
   *     <td> 
   *       typeChoiceSingle <br>
   *       (screen orientation controlled by user) 
   *     </td>
   *     <td> The user chooses one entry from the list of possible choices. </td>
   *   </tr>
   *   <tr> 
   *     <td> 4 </td>
   *     <td> typeChoiceMultiple </td>
   *     <td> The user selects one or multiple entries from the list of possible choices. </td>
   *   </tr>
   *   <tr> 
   *     <td> 5 </td>
   *     <td> typeDateTime </td>
   *     <td> The user picks a date and a time from the calendar. </td>
   *   </tr>
   *   <tr> 
   *     <td> 6 </td>
   *     <td> typePhoto </td>
   *     <td> The user selects a photo from the gallery, or takes a new photo. </td>
   *   </tr>
   *   <tr> 
   *     <td> 7 </td>
   *     <td> typeTable </td>
   *     <td> The user sees a list of entries "as a table" (requires access to parent table movelet). </td>
   *   </tr>
   *   <tr> 
   *     <td> 8 </td>
   *     <td> typeChoiceSingleVertical</td>
   *     <td> The user chooses one entry from the list of possible choices. </td>
   *   </tr>
   *   <tr> 
   *     <td> 9 </td>
   *     <td> typeChoiceSingleHorizontal</td>
   *     <td> The user chooses one entry from the list of possible choices. </td>
   *   </tr>
   *   <tr> 
   *     <td> 10 </td>
   *     <td> typeSignature </td>
   *     <td> The user enters a signature.</td>
   *   </tr>
   *   <tr> 
   *     <td> 11 </td>
   *     <td>typeMoveletPointer </td>
   *     <td>The user is forwarded to other M4 Movelet</td>
   *   </tr>
   * </table> 
   *
   * @param type A 'byte' value.
   */
  public void setType(byte type) {
    this.type = type;
  }

  /**
   * Returns the timeout for the question.
   * Upon expiry of the specified timeout at the client side, an 'ok' event is sent to the server.
   *
   * @return A 'short' timeout value (in seconds), or null. 
   */
  public Short getTimeout() {
    return this.timeout;
  }

  /**
   * Sets the timeout for the question.
   * Upon expiry of the specified timeout at the client, an 'ok' event is sent to the server.
   *
   * @param timeout A 'short' timeout value (in seconds), or null. 
   */
  public void setTimeout(Short timeout) {
    this.timeout = timeout;
  }

  /**
   * Returns true, if the back navigation is allowed within the question; otherwise, false.
   *
   * @return 'boolean' value, or null.
   */
  public Boolean getBackNavigationAllowed() {
    return this.backNavigationAllowed;
  }

  /**
   * Sets the back navigation allowed property of the question.
   *
   * @param backNavigationAllowed A 'boolean' value (use null in case you wish to ignore the property).
   */
  public void setBackNavigationAllowed(Boolean backNavigationAllowed) {
    this.backNavigationAllowed = backNavigationAllowed;
  }

  /**
   * Returns true, if the possible answer options shall by sorted in the ascending
   * order of client key for the client device. The sort option applies to both planning and replying.
   * Otherwise, answer list (refer to getAnswerList) provided by the server determines the order in which answers
   * are displayed.
   *
   * @return 'boolean' Value, or null.
   */
  public Boolean getSortAnswersByClientKey() {
    return this.sortAnswersByClientKey;
  }

  /**
   * Defines, whether the possible answer options shall by sorted in the ascending
   * order of client key for the client device. The sort option applies to both planning and replying.<br>
   * Otherwise, answer list (refer to getAnswerList) provided by the server determines the order in which answers
   * are displayed.
   *
   * @param sortAnswersByClientKey A 'boolean' value (use null in case you wish to ignore the property).
   */
  public void setSortAnswersByClientKey(Boolean sortAnswersByClientKey) {
    this.sortAnswersByClientKey = sortAnswersByClientKey;
  }

  /**
   * Returns the index of a column in the table movelet, which is associated with
   * this question, that determines the sort order of the associated answer list on client side.
   * When the user selects question of a table type, he sees a list of entries "as a table".
   * The answer list entries must be sorted, in order to sequentially display choice items to the user.<br>
   * The parameter specifies, which column in the table provides data for the sort order.
   * <p>A table column may only be used for sorting, if it is displayed. Otherwise, sorting results are
   * not predictable, as the client application ignores the information regarding the column display settings,
   * which are stored on server side.
   * <p>If the SortColumnIndex parameter is specified, the SortAnswersByClientKey parameter must not be used.
   *
   * @return A 'byte' value, or null.
   */
  public Byte getSortColumnIndex() {
    return this.sortColumnIndex;
  }

  /**
   * Defines the index of a column in the table movelet, which is associated with
   * this question, that determines the sort order of the associated answer list on client side. <br>
   * When the user selects question of a table type, he sees a list of entries "as a table".
   * The answer list entries must be sorted, in order to sequentially display choice items to the user.<br>
   * The parameter specifies, which column in the table provides data for the sort order.
   *
   * <p>A table column may only be used for sorting, if it is displayed. Otherwise, sorting results are
   * not predictable, as the client application ignores the information regarding the column display settings,
   * which are stored on server side. 
   * <p>If the SortColumnIndex parameter is specified, the SortAnswersByClientKey parameter must not be used.
   *
   * @param sortColumnIndex A 'byte' value (use null in case you wish to ignore the property).
   */
  public void setSortColumnIndex(Byte sortColumnIndex) {
    this.sortColumnIndex = sortColumnIndex;
  }

  /**
   * Returns the index of a column in the table movelet, which is associated with
   * this question, that determines the group sort order of the associated answer list on client side.
   * When the user selects question of a table type, he sees a list of entries "as a table".
   * The answer list entries can be grouped, in order to have sequential subtitles and the possibility to collapse the content to user.
   * The parameter specifies, which column in the table provides data for the group order.<br>
   *
   * <p>A table column may only be used for grouping, if it is displayed.<br>
   * <p>If the GroupColumnIndex parameter is specified, the SortColumnIndex parameter must also be used. Otherwise, result is not predictable.
   *
   * @return A 'byte' value, or null.
   */
  public Byte getGroupColumnIndex() {
    return this.groupColumnIndex;
  }

  /**
   * Defines the index of a column in the table movelet, which is associated with
   * this question, that determines the groups sort order of the associated answer list on client side. <br>
   * When the user selects question of a table type, he sees a list of entries "as a table".
   * The answer list entries can be grouped, in order to have sequential subtitles and the possibility to collapse the content for the user.
   * The parameter specifies, which column in the table provides data for the group sort order.<br>
   *
   * <p>A table column may only be used for grouping, if it is displayed.<br>
   * <p>If the GroupColumnIndex parameter is specified, the SortColumnIndex parameter must also be used. Otherwise, result is not predictable.
   *
   * @param groupColumnIndex A 'byte' value (use null in case you wish to ignore the property).
   */
  public void setGroupColumnIndex(Byte groupColumnIndex) {
    this.groupColumnIndex = groupColumnIndex;
  }

  /**
   * Returns true, if the possible answer options for table questions shall be replaced
   * by an icon that provides more information details for the selected row.
   * Click on this icon will open a popup with the details of the row.<br>
   *
   * @return 'boolean' value, or null.
   */
  public Boolean getTableRowDetailsEnabled() {
    return this.tableRowDetailsEnabled;
  }

  /**
   * Defines whether the possible answer options for table questions shall be replaced
   * by an icon that provides more information details for the selected row.
   * Click on this icon will open a popup with the details of the row.<br>
   *
   * @param tableRowDetailsEnabled A 'boolean' value (use null in case you wish to ignore the property).
   */
  public void setTableRowDetailsEnabled(Boolean tableRowDetailsEnabled) {
    this.tableRowDetailsEnabled = tableRowDetailsEnabled;
  }

  /**
   * Returns true, if the possible answer options for table questions shall be replaced
   * by an icon that provides possible actions on the selected row.
   * Click on this icon will open a popup with the possible actions for the row.<br>
   *
   * @return 'boolean' value, or null.
   */
  public Boolean getTableOptionsEnabled() {
    return this.tableOptionsEnabled;
  }

  /**
   * Defines whether the possible answer options for table questions shall be replaced
   * by an icon that provides possible actions on the selected row.
   * Click on this icon will open a popup with the options for the row.<br>
   *
   * @param tableOptionsEnabled A 'boolean' value (use null in case you wish to ignore the property).
   */
  public void setTableOptionsEnabled(Boolean tableOptionsEnabled) {
    this.tableOptionsEnabled = tableOptionsEnabled;
  }

  /**
   * Returns the systemId of the movelet to which this question points to (in case of an intermovelet connection).
   *
   * @return 'long' value, or null.
   */
  public Long getIntermoveletSystemId() {
    return this.intermoveletSystemId;
  }

  /**
   * Sets the systemId of the movelet to which this question shall point (creating an intermovelet connection on settings).
   *
   * @param intermoveletSystemId A 'long' value (use null in case you wish to ignore the property).
   */
  public void setIntermoveletSystemId(Long intermoveletSystemId) {
    this.intermoveletSystemId = intermoveletSystemId;
  }
  
  /**
   * Returns the key of the movelet to which this question shall point to in case an intermovelet connection is done with the movelet itself.
   *
   * @return 'String' value, or null.
   */
  public String getIntermoveletMoveletKey() {
    return this.intermoveletMoveletKey;
  }

  /**
   * Sets the key of the movelet to which this question shall point to in case an intermovelet connection is done with the movelet itself.
   *
   * @param intermoveletMoveletKey A 'String' value (use null in case you wish to ignore the property).
   */
  public void setIntermoveletMoveletKey(String intermoveletMoveletKey) {
    this.intermoveletMoveletKey = intermoveletMoveletKey;
  }

  /**
   * Returns the key of the movelet extension to which this question shall point to in case an intermovelet connection is done with the movelet extension.
   * <p>In case of UID operation, the extension key has always to start with '{@value com.zenlaro.maf.bo.MoveletExtension#UID_EXTENSION_INTERMOVPTR_PREFIX_KEY}'
   *
   * @return 'String' value, or null.
   */
  public String getIntermoveletMoveletKeyExtension() {
    return this.intermoveletMoveletKeyExtension;
  }

  /**
   * Sets the key of the movelet extension to which this question shall point to in case an intermovelet connection is done with the movelet extension.
   * <p>In case of UID operation, the extension key has always to start with '{@value com.zenlaro.maf.bo.MoveletExtension#UID_EXTENSION_INTERMOVPTR_PREFIX_KEY}'
   *
   * @param intermoveletMoveletKeyExtension The key value (use null in case you wish to ignore the property).
   */
  public void setIntermoveletMoveletKeyExtension(String intermoveletMoveletKeyExtension) {
    this.intermoveletMoveletKeyExtension = intermoveletMoveletKeyExtension;
  }

  /**
   * Returns the movelet type to which this question shall point to on settings.<br>
   *
   * @return 'Byte' value, or null.
   */
  public Byte getIntermoveletType() {
    return this.intermoveletType;
  }

  /**
   * Sets the MoveletType to which this question shall point to on settings.
   *
   * @param intermoveletType A 'Byte' value (use null in case you wish to ignore the property).
   */
  public void setIntermoveletType(Byte intermoveletType) {
    this.intermoveletType = intermoveletType;
  }

  /**
   * Returns the icon to be used from the defined ones in the style.icon
   *
   * @return 'Byte' value, or null.
   */
  public Byte getIcon() {
    return this.icon;
  }

  /**
   * Sets the icon to be used. The icon codes are the ones defined in the style.icon
   *
   * @param icon A 'Byte' value (use null in case you wish to ignore the property).
   */
  public void setIcon(Byte icon) {
    this.icon = icon;
  }
  
  /**
   * Returns the MoveletQuestionStyle properties defined for the question.
   *
   * @return A {@link MAFQuestionStyle} object, or null.
   */
  public MAFQuestionStyle getStyle() {
    return this.style;
  }

  /**
   * Sets the style to the question.
   *
   * @param style A {@link MAFQuestionStyle} object (use null in case you wish to ignore the property).
   */
  public void setStyle(MAFQuestionStyle style) {
    this.style = style;
  }
  
}
