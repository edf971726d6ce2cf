/*
 * Mutable holder of what PDFTableGenerator needs for one table: geometry, row and cell sizes,
 * columns, text matrix, font, colours, per-column alignments and per-row styles. No setter
 * validates its input. getColumn, getNumberOfColumns, getWidth and getColumnsNamesAsArray need
 * setColumns to have received a non-null list, or they throw NullPointerException. Colours start
 * as a new TableColors, so getColors is non-null unless setColors passes null.
 */
package com.zenlaro.maf.bo.files.pdfbox;

import com.zenlaro.maf.bo.files.MAFFileParagraph.TextStyle;
import com.zenlaro.maf.bo.files.pdfbox.TextPdfElement.TextAlignment;

import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * Layout and content of a table drawn by the {@link PDFTableGenerator}.
 */
public class Table {

	private float _margin;
	private float _height;
	private boolean _landscape;
	private float _rowHeight;
	private float _cellMargin;
	/**
	 * Boxed, so it reads as null until setNumberOfRows is called, although that setter only takes
	 * an int.
	 */
	private Integer _numberOfRows;
	private List<Column> _columns;
	private String[][] _content;
	private PDFont _textFont;
	private float _fontSize;
	private TableColors _colors = new TableColors();
	/**
	 * Keyed by column name rather than index, so columns with equal names share one alignment and
	 * renaming a column loses its entry.
	 */
	private Map<String, TextAlignment> _columnAlignments;
	private Map<Integer, TextStyle> _rowStyles;

	public float getMargin() {
		return _margin;
	}

	public void setMargin(float margin) {
		_margin = margin;
	}

	public float getHeight() {
		return _height;
	}

	public void setHeight(float height) {
		_height = height;
	}

	public boolean isLandscape() {
		return _landscape;
	}

	public void setLandscape(boolean landscape) {
		_landscape = landscape;
	}

	public float getRowHeight() {
		return _rowHeight;
	}

	public void setRowHeight(float rowHeight) {
		_rowHeight = rowHeight;
	}

	public float getCellMargin() {
		return _cellMargin;
	}

	public void setCellMargin(float cellMargin) {
		_cellMargin = cellMargin;
	}

	public Integer getNumberOfRows() {
		return _numberOfRows;
	}

	public void setNumberOfRows(int numberOfRows) {
		_numberOfRows = numberOfRows;
	}

	public List<Column> getColumns() {
		return _columns;
	}

	public void setColumns(List<Column> columns) {
		_columns = columns;
	}

	public Column getColumn(int index) {
		return _columns.get(index);
	}

	public int getNumberOfColumns() {
		return _columns.size();
	}

	public String[] getColumnsNamesAsArray() {
		// The array follows the column order, so names[i] belongs to getColumn(i).
		String[] names = new String[_columns.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = _columns.get(i).getName();
		}
		return names;
	}

	/**
	 * @return the sum of the column widths
	 */
	public float getWidth() {
		// Columns of 100, 150 and 50 points give 300; neither the margin nor the cell margin is
		// added.
		float width = 0;
		for (Column column : _columns) {
			width += column.getWidth();
		}
		return width;
	}

	public String[][] getContent() {
		return _content;
	}

	public void setContent(String[][] content) {
		_content = content;
	}

	public PDFont getTextFont() {
		return _textFont;
	}

	public void setTextFont(PDFont textFont) {
		_textFont = textFont;
	}

	public float getFontSize() {
		return _fontSize;
	}

	public void setFontSize(float fontSize) {
		_fontSize = fontSize;
	}

	public TableColors getColors() {
		return _colors;
	}

	public void setColors(TableColors colors) {
		_colors = colors;
	}

	public void setColumnAlignments(Map<String, TextAlignment> columnAlignments) {
		_columnAlignments = columnAlignments;
	}

	/**
	 * @param index column index
	 * @return the alignment set for the name of the column, or null
	 */
	public TextAlignment getColumnAlignment(int index) {
		// Looks up the name of the column at that index, so an out-of-range index throws instead
		// of returning null.
		return (_columnAlignments == null) ? null : _columnAlignments.get(getColumn(index).getName());
	}

	public void setRowStyles(Map<Integer, TextStyle> rowStyles) {
		_rowStyles = rowStyles;
	}

	/**
	 * @param row row index in the table content
	 * @return the style of that row, or null
	 */
	public TextStyle getRowStyle(int row) {
		// The int is boxed to an Integer key, so the map must be keyed by Integer row indexes of
		// the content.
		return (_rowStyles == null) ? null : _rowStyles.get(row);
	}
}
