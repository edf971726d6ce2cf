/*
 * Carries one validation rule attached to a question as a mutable bean: a condition string, its
 * text, a matching assignment, a position, a ValidationType and a backward-navigation flag. Each
 * property is read and written through plain accessors that do no checking, so any of them may be
 * null until set.
 */
package com.zenlaro.maf.bo.mappings.movelet;

import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ValidationType;

public class MAFQuestionValidation {
	private String condition;
	private String text;
	private String matchingAssignment;
	private Short position;
	private ValidationType type;
	/**
	 * Boxed Boolean, so it has three states: null when never set, besides true and false.
	 */
	private Boolean backwardNavigation;
	
	public MAFQuestionValidation() {
		// do nothing
	}
	
	public String getCondition() {
		return condition;
	}
	
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMatchingAssignment() {
		return matchingAssignment;
	}
	
	public void setMatchingAssignment(String matchingAssignment) {
		this.matchingAssignment = matchingAssignment;
	}
	
	public Short getPosition() {
		return position;
	}
	
	public void setPosition(Short position) {
		this.position = position;
	}
	
	public ValidationType getType() {
		return type;
	}
	
	public void setType(ValidationType type) {
		this.type = type;
	}
	
	public Boolean getBackwardNavigation() {
		return backwardNavigation;
	}

	public void setBackwardNavigation(Boolean backwardNavigation) {
		this.backwardNavigation = backwardNavigation;
	}
}
