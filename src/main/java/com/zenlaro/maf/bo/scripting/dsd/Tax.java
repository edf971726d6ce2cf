/*
 * Holds a tax record's number, classification and group code as plain strings read and written
 * through accessors with no checks, so null or empty values pass through unchanged; the two keys
 * equal their own constant names.
 */
package com.zenlaro.maf.bo.scripting.dsd;

public class Tax {

	//---		DATABASE FIELDS
	
	public static final String TAXCLASSIFICATION = "TAXCLASSIFICATION";
	public static final String TAXGROUPCODE = "TAXGROUPCODE";
	
	
	//---		INSTANCE ATTRIBUTES
	
	private String _number;
	private String _classification;
	private String _groupCode;

	public String getNumber() {
		return _number;
	}

	public void setNumber(String number) {
		this._number = number;
	}

	public String getClassification() {
		return _classification;
	}

	public void setClassification(String classification) {
		this._classification = classification;
	}

	public String getGroupCode() {
		return _groupCode;
	}

	public void setGroupCode(String groupCode) {
		this._groupCode = groupCode;
	}

}
