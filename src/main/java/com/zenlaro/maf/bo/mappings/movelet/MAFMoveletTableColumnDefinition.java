package com.zenlaro.maf.bo.mappings.movelet;

public class MAFMoveletTableColumnDefinition {
    /**
     * a unique and plain writable string key (ID) to identify a column among other column definitions
     */
    private String columnID;
    /**
     * defines the relative length of the column
     */
    private Byte columnWidth;
    /**
     * the data output format has a bearing on the visualization, sensitivity
     */
    private Byte columnType;
    /**
     * defines whether this column is part of the text based searchfield
     */
    private Boolean columnSearchable;
    /**
     * defines whether the column is sortable or not
     */
    private Boolean columnSortable;
    /**
     * defines the sort order
     */
    private Byte columnSortDefaultOrder;
    /**
     * The label alignment defines in which direction the column label is aligned
     */
    private Byte labelAlignment;
    /**
     * defines if long text lables are truncated or displayed over multiple lines
     */
    private Boolean labelTextWrap;
    /**
     * The value alignment defines how the content in a specific column is aligned
     */
    private Byte valueAlignment;
    /**
     * if set to TRUE long text values are displayed over multiple rows
     */
    private Boolean valueTextWrap;
    /**
     * Format the date column
     */
    private Byte columnDateFormat;

    /**
     * a unique and plain writable string key (ID) to identify a column among other column definitions
     */
    public String getColumnID() {
        return columnID;
    }

    /**
     * a unique and plain writable string key (ID) to identify a column among other column definitions
     */
    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    /**
     * defines the relative length of the column
     */
    public Byte getColumnWidth() {
        return columnWidth;
    }

    /**
     * defines the relative length of the column
     */
    public void setColumnWidth(Byte columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * the data output format has a bearing on the visualization, sensitivity
     */
    public Byte getColumnType() {
        return columnType;
    }

    /**
     * the data output format has a bearing on the visualization, sensitivity
     */
    public void setColumnType(Byte columnType) {
        this.columnType = columnType;
    }

    /**
     * defines whether this column is part of the text based searchfield
     */
    public Boolean getColumnSearchable() {
        return columnSearchable;
    }

    /**
     * defines whether this column is part of the text based searchfield
     */
    public void setColumnSearchable(Boolean columnSearchable) {
        this.columnSearchable = columnSearchable;
    }

    /**
     * defines whether the column is sortable or not
     */
    public Boolean getColumnSortable() {
        return columnSortable;
    }

    /**
     * defines whether the column is sortable or not
     */
    public void setColumnSortable(Boolean columnSortable) {
        this.columnSortable = columnSortable;
    }

    /**
     * defines the sort order
     */
    public Byte getColumnSortDefaultOrder() {
        return columnSortDefaultOrder;
    }

    /**
     * defines the sort order
     */
    public void setColumnSortDefaultOrder(Byte columnSortDefaultOrder) {
        this.columnSortDefaultOrder = columnSortDefaultOrder;
    }

    /**
     * The label alignment defines in which direction the column label is aligned
     */
    public Byte getLabelAlignment() {
        return labelAlignment;
    }

    /**
     * The label alignment defines in which direction the column label is aligned
     */
    public void setLabelAlignment(Byte labelAlignment) {
        this.labelAlignment = labelAlignment;
    }

    /**
     * defines if long text lables are truncated or displayed over multiple lines
     */
    public Boolean getLabelTextWrap() {
        return labelTextWrap;
    }

    /**
     * defines if long text lables are truncated or displayed over multiple lines
     */
    public void setLabelTextWrap(Boolean labelTextWrap) {
        this.labelTextWrap = labelTextWrap;
    }

    /**
     * The value alignment defines how the content in a specific column is aligned
     */
    public Byte getValueAlignment() {
        return valueAlignment;
    }

    /**
     * The value alignment defines how the content in a specific column is aligned
     */
    public void setValueAlignment(Byte valueAlignment) {
        this.valueAlignment = valueAlignment;
    }

    /**
     * if set to TRUE long text values are displayed over multiple rows
     */
    public Boolean getValueTextWrap() {
        return valueTextWrap;
    }

    /**
     * if set to TRUE long text values are displayed over multiple rows
     */
    public void setValueTextWrap(Boolean valueTextWrap) {
        this.valueTextWrap = valueTextWrap;
    }

    /**
     * Format the date column
     */
    public Byte getColumnDateFormat() {
        return columnDateFormat;
    }

    /**
     * Format the date column
     */
    public void setColumnDateFormat(Byte columnDateFormat) {
        this.columnDateFormat = columnDateFormat;
    }
}
