/*
 * Mutable bean for one table cell: the column ID it belongs to, a literal value and a value
 * expression.
 */
package com.zenlaro.maf.bo.mappings.movelet;

public class MAFMoveletTableCell {
	private String columnID;
	private String value;
	/**
	 * Stored apart from value; this class never derives one from the other.
	 */
	private String valueExpression;

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueExpression() {
		return valueExpression;
	}

	public void setValueExpression(String valueExpression) {
		this.valueExpression = valueExpression;
	}
}
