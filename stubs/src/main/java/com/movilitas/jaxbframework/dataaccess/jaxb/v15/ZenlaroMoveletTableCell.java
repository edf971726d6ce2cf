// Stands in for the host's v15 web-service class ZenlaroMoveletTableCell.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroMoveletTableCell {
	private String columnID;
	private String value;
	private String valueExpression;

	public ZenlaroMoveletTableCell() {
	}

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
