/*
 * Holds what is needed to draw one table: header labels, a grid of cell strings, a border flag,
 * colors, and optional maps for per-column alignment, per-column type and per-row text style.
 * Constructors chain so that the forms without a borders or colors argument get borders on and a
 * fresh TableColors. Getters return the stored arrays and maps themselves, so changes made through
 * them show up in this object.
 */
package com.zenlaro.maf.bo.files;

import com.zenlaro.maf.bo.files.pdfbox.TableColors;
import com.zenlaro.maf.bo.files.pdfbox.TextPdfElement;

import java.util.HashMap;
import java.util.Map;

public class MAFTableData {
	
	private String[]               _headers;
	private String[][]             _tableData;
	private boolean                _borders = true;	   // If true, enforces table borders to be displayed.
	private TableColors            _tableColors;
	/**
	 * Keyed by header text rather than position, so two columns with the same header share one
	 * alignment, and the later column's value wins.
	 */
	private Map<String, TextPdfElement.TextAlignment> _columnAlignments = new HashMap<String, TextPdfElement.TextAlignment>();
	/**
	 * Keyed by column index; a caller-supplied map replaces this one outright, and that map may be
	 * null.
	 */
	private Map<Integer, TableColumnType> _columnTypes = new HashMap<Integer, TableColumnType>();

	// Text styles per row. 
    private Map<Integer, MAFFileParagraph.TextStyle> _rowStyles = new HashMap<Integer, MAFFileParagraph.TextStyle>();
	
	/**
	 * Gives borders on and default colors, and leaves the column type and row style maps empty.
	 */
	public MAFTableData(String[] headers, String[][] tableData) {
		this(headers, tableData, true, new TableColors());
	}
	
	public MAFTableData(String[] headers, String[][] tableData, Map<Integer, TableColumnType> columnTypes) {
		this(headers, tableData, true, new TableColors());
		this.setColumnTypes(columnTypes);		
	}

	/**
	 * Goes through the column-types constructor, so borders are on; a null rowStyles leaves the
	 * map null, and getRowStyle then returns null for every row.
	 */
	public MAFTableData(String[] headers, String[][] tableData, Map<Integer, TableColumnType> columnTypes, Map<Integer, MAFFileParagraph.TextStyle> rowStyles) {
		this(headers, tableData, columnTypes);
		_rowStyles = rowStyles;
	}
	
	public MAFTableData(String[] headers, String[][] tableData, boolean borders) {
		this(headers, tableData, borders, new TableColors());
	}
	
	public MAFTableData(String[] headers, String[][] tableData, boolean borders, TableColors tableColors) {
		_headers              = headers;
		_tableData            = tableData;
		_borders              = borders;
		_tableColors          = tableColors;
	}
	
	public MAFTableData(String[] headers, String[][] tableData, boolean haveBorders, 
			TableColors tableColors, TextPdfElement.TextAlignment []columnAlignments) {
		_headers              = headers;
		_tableData            = tableData;
		_borders              = haveBorders;
		_tableColors          = tableColors;
		if (columnAlignments != null) {
			// The loop runs over the headers, so columnAlignments must be at least as long: three
			// headers with two alignments throw ArrayIndexOutOfBoundsException at i = 2.
			for (int i = 0; i < _headers.length; i++) {
				_columnAlignments.put(headers[i], columnAlignments[i]);
			}
		}
	}

	public MAFTableData(String[] headers, String[][] tableData, boolean haveBorders, 
			TableColors tableColors, TextPdfElement.TextAlignment []columnAlignments, Map<Integer, MAFFileParagraph.TextStyle> rowStyles) {
		this(headers, tableData, haveBorders, tableColors, columnAlignments);
		_rowStyles = rowStyles;
	}
	
	public String [] getHeaders() {
		return _headers;
	}
	
	public void setHeaders(String [] headers) {
		_headers = headers;
	}
	
	public String [][] getTableData() {
		return _tableData;
	}
	
	public void setTableData(String [][]tableData) {
		_tableData = tableData;
	}
	
	public boolean haveBorders() {
		return _borders;
	}
	
	public void setBorders(boolean borders) {
		_borders = borders;
	}
	
	public TableColors getTableColors() {
		return _tableColors;
	}
	
	public void setTableColors(TableColors tableColors) {
		_tableColors = tableColors;
	}
	
	public Map<String, TextPdfElement.TextAlignment> getColumnAlignments() {
		return _columnAlignments;
	}

	public void setColumnAlignments(Map<String, TextPdfElement.TextAlignment> alignments) {
		_columnAlignments = alignments;
	}
	
	public Map<Integer, MAFFileParagraph.TextStyle> getRowStyles() {
		return _rowStyles;
	}
	
	public void setRowStyles(Map<Integer, MAFFileParagraph.TextStyle> rowStyles) {
		_rowStyles = rowStyles;
	}
	
	/**
	 * Returns null both when no row style map is set and when the row has no entry in it.
	 */
	public MAFFileParagraph.TextStyle getRowStyle(int row) {
		return (_rowStyles == null)? null: _rowStyles.get(row);
	}
	
	public void setColumnTypes(Map<Integer, TableColumnType> columnTypes) {
		_columnTypes = columnTypes;
	}
	
	public Map<Integer, TableColumnType> getColumnTypes() {
		return _columnTypes;
	}
	
	/**
	 * Returns null when no column type map is set or when the column has no entry, the same way
	 * getRowStyle does.
	 */
	public TableColumnType getColumnType(int column) {
		return (_columnTypes == null)? null: _columnTypes.get(column);
	}
}
