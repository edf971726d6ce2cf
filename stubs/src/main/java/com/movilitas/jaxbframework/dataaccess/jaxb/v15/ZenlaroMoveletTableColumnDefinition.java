// Stands in for the host's v15 web-service class ZenlaroMoveletTableColumnDefinition.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroMoveletTableColumnDefinition {
	private DateFormatStyle columnDateFormat;
	private String columnID;
	private Boolean columnSearchable;
	private Boolean columnSortable;
	private Boolean labelTextWrap;
	private Boolean valueTextWrap;
	private ColumnSorting columnSortDefaultOrder;
	private Byte columnType;
	private Byte columnWidth;
	private Alignment labelAlignment;
	private Alignment valueAlignment;

	public ZenlaroMoveletTableColumnDefinition() {
	}

	public DateFormatStyle getColumnDateFormat() {
		return columnDateFormat;
	}

	public void setColumnDateFormat(DateFormatStyle columnDateFormat) {
		this.columnDateFormat = columnDateFormat;
	}

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public Boolean getColumnSearchable() {
		return columnSearchable;
	}

	public void setColumnSearchable(Boolean columnSearchable) {
		this.columnSearchable = columnSearchable;
	}

	public Boolean getColumnSortable() {
		return columnSortable;
	}

	public void setColumnSortable(Boolean columnSortable) {
		this.columnSortable = columnSortable;
	}

	public Boolean getLabelTextWrap() {
		return labelTextWrap;
	}

	public void setLabelTextWrap(Boolean labelTextWrap) {
		this.labelTextWrap = labelTextWrap;
	}

	public Boolean getValueTextWrap() {
		return valueTextWrap;
	}

	public void setValueTextWrap(Boolean valueTextWrap) {
		this.valueTextWrap = valueTextWrap;
	}

	public ColumnSorting getColumnSortDefaultOrder() {
		return columnSortDefaultOrder;
	}

	public void setColumnSortDefaultOrder(ColumnSorting columnSortDefaultOrder) {
		this.columnSortDefaultOrder = columnSortDefaultOrder;
	}

	public Byte getColumnType() {
		return columnType;
	}

	public void setColumnType(Byte columnType) {
		this.columnType = columnType;
	}

	public Byte getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(Byte columnWidth) {
		this.columnWidth = columnWidth;
	}

	public Alignment getLabelAlignment() {
		return labelAlignment;
	}

	public void setLabelAlignment(Alignment labelAlignment) {
		this.labelAlignment = labelAlignment;
	}

	public Alignment getValueAlignment() {
		return valueAlignment;
	}

	public void setValueAlignment(Alignment valueAlignment) {
		this.valueAlignment = valueAlignment;
	}
}
