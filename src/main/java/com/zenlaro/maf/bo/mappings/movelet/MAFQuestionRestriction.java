package com.zenlaro.maf.bo.mappings.movelet;

/**
 * An object of this type represents a restriction for a question, defining which questions are the next one,
 * depending on the user's answer to the current question.<p>
 * 
 * If the user cancels the question, the assigned question restrictions are ignored.
 * Otherwise, the next question is determined on basis of the assigned restriction list.<br>
 * Restrictions are stored in a list, the order of the list being the order, in which they are applied.  
 * 
 * If none of the restrictions evaluates to true, the next question is determined as follows:<br>
 * If a default value has been specified in the value field of 'defineParameter' part of parent question,
 * it is assigned to the parameter, and the next question is the default (NextQuestionKey), too.
 * Otherwise, if the list of questions is exhausted, the 'defineOutputValueParameter' is left unassigned,
 * and the next question is null.
 * Otherwise, the next question is the one, which follows this question in the overall list of questions. 
 */
public class MAFQuestionRestriction {

  private String condition;

  private String matchingAssignment;

  private Short position;

  private String nextQuestionKey;

  /**
   * Returns the MessMo condition of this question restriction which determines the next question depending on the user's answer. 
   *
   * @return A 'String' object; or null.
   */
  public String getCondition() {
    return this.condition;
  }

  /**
   * Sets the MessMo condition of this question restriction which determines the next question depending on the user's answer. 
   *
   * @param condition A 'String' object; or null.
   */
  public void setCondition(String condition) {
    this.condition = condition;
  }

  /**
   * Returns the assignment to execute right before leaving the question, if 'condition' evaluates to true. 
   *
   * @return A 'String' object; or null.
   */
  public String getMatchingAssignment() {
    return this.matchingAssignment;
  }

  /**
   * Sets the assignment to execute right before leaving the question, if 'condition' evaluates to true. 
   *
   * @param matchingAssignment A 'String' object; or null.
   */
  public void setMatchingAssignment(String matchingAssignment) {
    this.matchingAssignment = matchingAssignment;
  }

  /**
   * Returns the position in the restrictions list, at which the current restriction is processed. 
   *
   * @return A 'Short' object; or null.
   */
  public Short getPosition() {
    return this.position;
  }

  /**
   * Sets the position in the restrictions list, at which the current restriction is processed. 
   *
   * @param position Use this parameter to modify the position of the current restriction.
   */
  public void setPosition(Short position) {
    this.position = position;
  }

  /**
   * Returns the client key of the question which presents the next step when this restriction is used 
   *
   * @return A 'String' object; or null.
   */
  public String getNextQuestionKey() {
    return this.nextQuestionKey;
  }

  /**
   * Sets the client key of the question used as the next question by this restriction.
   *
   * @param nextQuestionKey A 'String' object; or null.
   */
  public void setNextQuestionKey(String nextQuestionKey) {
    this.nextQuestionKey = nextQuestionKey;
  }
}
