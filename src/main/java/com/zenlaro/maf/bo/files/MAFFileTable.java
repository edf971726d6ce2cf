package com.zenlaro.maf.bo.files;

import com.zenlaro.maf.bo.Closure;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.files.MAFFileParagraph.TextStyle;
import com.zenlaro.maf.bo.files.pdfbox.TableColors;
import com.zenlaro.maf.bo.files.pdfbox.TextPdfElement.TextAlignment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Defines a table to be included in the PDF document.
 */
public class MAFFileTable implements MAFFileData {
	
	private List<?> _objects;
	private MAFIndexIterator<?> _objectIterator;
	private String[] _headers;
	private Closure<?>[] _closures;

	private boolean _borders = true;
	
	private TableColors _tableColors = new TableColors();

	private TextAlignment[] _columnAlignments;

	private Map<Integer, TextStyle> _rowStyles = new HashMap<>();
	private Map<Integer, TableColumnType> _columnTypes = new HashMap<>();

	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * 
	 * @param objects list of objects to iterate through and to use to build the table.
	 * @param headers headers for the table columns.
	 * @param closures closures for the objects list, used to iterate over objects.
	 */
	public MAFFileTable(List<?> objects, String[] headers, Closure<?>[] closures) {
		this(objects, headers, closures, new TableColors());
		_objectIterator = null;
	}
	
	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * 
	 * @param objects list of objects to iterate through and to use to build the table.
	 * @param headers headers for the table columns.
	 * @param closures closures for the objects list, used to iterate over objects.
	 */
	public MAFFileTable(List<?> objects, String[] headers, Closure<?>[] closures, TableColors tableColor) {
		_objects = objects;
		_objectIterator = null;
		_headers = headers;
		_closures = closures;
		_tableColors = tableColor;
	}

	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * @param objects list of objects to iterate through and to use to build the table.
	 * @param headers headers for the table columns.
	 * @param closures closures for the objects list, used to iterate over objects.
	 * @param columnAlignments aligns columns in the table to left, right or center.
	 */
	public MAFFileTable(List<?> objects, String[] headers, Closure<?>[] closures, TextAlignment[] columnAlignments) {
		_objects = objects;
		_objectIterator = null;
		_headers = headers;
		_closures = closures;
		_columnAlignments = columnAlignments;
	}

	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * @param objects list of objects to iterate through and to use to build the table.
	 * @param headers headers for the table columns.
	 * @param closures closures for the objects list, used to iterate over objects.
	 * @param columnAlignments aligns columns in the table to left, right or center.
	 * @param borders whether the table is drawn with borders.
	 */
	public MAFFileTable(List<?> objects, String[] headers, Closure<?>[] closures, TextAlignment[] columnAlignments, boolean borders) {
		_objects = objects;
		_objectIterator = null;
		_headers = headers;
		_closures = closures;
		_columnAlignments = columnAlignments;
		_borders = borders;
	}

	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * @param objects list of objects to iterate through and to use to build the table.
	 * @param headers headers for the table columns.
	 * @param closures closures for the objects list, used to iterate over objects.
	 * @param columnAlignments aligns columns in the table to left, right or center.
	 * @param rowStyles styles for the rows of the table.
	 */
	public MAFFileTable(List<?> objects, String[] headers, Closure<?>[] closures, TextAlignment[] columnAlignments, Map<Integer, TextStyle> rowStyles) {
		_objects = objects;
		_objectIterator = null;
		_headers = headers;
		_closures = closures;
		_columnAlignments = columnAlignments;
		_rowStyles = rowStyles;
	}

	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * @param objects list of objects to iterate through and to use to build the table.
	 * @param headers headers for the table columns.
	 * @param closures closures for the objects list, used to iterate over objects.
	 * @param columnAlignments aligns columns in the table to left, right or center.
	 * @param rowStyles styles for the rows of the table.
	 * @param borders whether the table is drawn with borders.
	 */
	public MAFFileTable(List<?> objects, String[] headers, Closure<?>[] closures, TextAlignment[] columnAlignments,
			Map<Integer, TextStyle> rowStyles, boolean borders) {
		_objects = objects;
		_objectIterator = null;
		_headers = headers;
		_closures = closures;
		_columnAlignments = columnAlignments;
		_rowStyles = rowStyles;
		_borders = borders;
	}
	
	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * @param data map of data to draw a table.
	 */
	public MAFFileTable(Map<String, Object> data) {
		List<GridNameValuePair> list = new ArrayList<GridNameValuePair>();
		for (Entry<String, Object> entry : data.entrySet()) {
			list.add(new GridNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}

		@SuppressWarnings("unchecked")
		Closure<GridNameValuePair>[] closures = new Closure[] { 
			new Closure<GridNameValuePair>() {
				public String get(GridNameValuePair obj) {
					return obj.getKey();
				};
			},
			new Closure<GridNameValuePair>() {
				public String get(GridNameValuePair obj) {
					return obj.getValue();
				};
			}

		};
		
		_objects = list;
		_objectIterator = null;
		_headers = null;
		_closures = closures;
		
	}
	
	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * @param objectIterator an object iterator that allows for paged execution.
	 * @param headers headers for the table columns.
	 * @param closures closures for the objects list, used to iterate over objects.
	 * @param tableColor is a set of colors to choose some special colour modes of the table
	 */
	public MAFFileTable(MAFIndexIterator<?> objectIterator, String[] headers, Closure<?>[] closures, TableColors tableColor) {
		_objects = null;
		_objectIterator = objectIterator;
		_headers = headers;
		_closures = closures;
		_tableColors = tableColor;
	}
	
	/**
	 * Creates a new item of type table to be included in the PDF document.
	 * @param objectIterator an object iterator that allows for paged execution.
	 * @param headers headers for the table columns.
	 * @param closures closures for the objects list, used to iterate over objects.
	 */
	public MAFFileTable(MAFIndexIterator<?> objectIterator, String[] headers, Closure<?>[] closures) {
		this(objectIterator, headers, closures, new TableColors());
		_objects = null;
	}
	
	/**
	 * This constructor has been established to make easier for the developer
	 * the way to build a table with a slam list of objects where the body
	 * elements keys match well with the header elements.
	 *
	 * @param objects list of objects represented as maps.
	 * @param headers headers for the table columns, also used as map keys.
	 */
	public MAFFileTable(List<Map<String, String>> objects, final String[] headers) {

		// Filling closures with index to match the object key item
		_closures = new Closure[headers.length];
		for (int i = 0; i < headers.length; i++) {
			final int j = i;
			_closures[i] = new Closure<Map<String, String>>() {
				@Override
				public String get(Map<String, String> obj) {
					return obj.get(headers[j]);
				}
			};
		}
		_objects = objects;
		_objectIterator = null;
		_headers = headers;
		
	}

	/**
	 * This constructor has been established to make easier for the developer
	 * the way to build a table with a slam list of objects where the body
	 * elements keys match well with the header elements.
	 *
	 * @param objects list of objects represented as maps.
	 * @param headers headers for the table columns, also used as map keys.
	 * @param columnTypes to set up a format per column type.
	 */
	public MAFFileTable(List<Map<String, String>> objects, String[] headers, TableColumnType[] columnTypes) {

		this(objects, headers);
		for (int i = 0; i < columnTypes.length; i++) {
			_columnTypes.put(i, columnTypes[i]);
		}

	}

	/**
	 * This constructor has been established to make easier for the developer
	 * the way to build a table with a slam list of objects where the body
	 * elements keys match well with the header elements.
	 *
	 * @param objects list of objects represented as maps.
	 * @param headers headers for the table columns, also used as map keys.
	 * @param columnTypes to set up a format per column type.
	 * @param rowStyles styles for the rows of the table.
	 */
	public MAFFileTable(List<Map<String, String>> objects, String[] headers, TableColumnType[] columnTypes,
			Map<Integer, TextStyle> rowStyles) {

		this(objects, headers, columnTypes);
		_rowStyles = rowStyles;

	}

	/**
	 * This constructor has been established to make easier for the developer
	 * the way to build a table with a slam list of objects where the body
	 * elements keys match well with the header elements.
	 *
	 * @param objects list of objects represented as maps.
	 * @param headers headers for the table columns, also used as map keys.
	 * @param columnAlignments aligns columns in the table to left, right or center.
	 */
	public MAFFileTable(List<Map<String, String>> objects, String[] headers, TextAlignment[] columnAlignments) {

		this(objects, headers);
		_columnAlignments = columnAlignments;

	}

	/**
	 * This constructor has been established to make easier for the developer
	 * the way to build a table with a slam list of objects where the body
	 * elements keys match well with the header elements.
	 *
	 * @param objects list of objects represented as maps.
	 * @param headers headers for the table columns, also used as map keys.
	 * @param columnAlignments aligns columns in the table to left, right or center.
	 * @param rowStyles styles for the rows of the table.
	 */
	public MAFFileTable(List<Map<String, String>> objects, String[] headers, TextAlignment[] columnAlignments,
			Map<Integer, TextStyle> rowStyles) {

		this(objects, headers, columnAlignments);
		_rowStyles = rowStyles;

	}

	/**
	 * This constructor has been established to make easier for the developer
	 * the way to build a table with a slam list of objects where the body
	 * elements keys match well with the header elements.
	 *
	 * @param objects list of objects represented as maps.
	 * @param headers headers for the table columns, also used as map keys.
	 * @param columnAlignments aligns columns in the table to left, right or center.
	 * @param borders whether the table is drawn with borders.
	 */
	public MAFFileTable(List<Map<String, String>> objects, String[] headers, TextAlignment[] columnAlignments, boolean borders) {

		this(objects, headers, columnAlignments);
		_borders = borders;

	}

	/**
	 * This constructor has been established to make easier for the developer
	 * the way to build a table with a slam list of objects where the body
	 * elements keys match well with the header elements.
	 *
	 * @param objects list of objects represented as maps.
	 * @param headers headers for the table columns, also used as map keys.
	 * @param columnAlignments aligns columns in the table to left, right or center.
	 * @param rowStyles styles for the rows of the table.
	 * @param borders whether the table is drawn with borders.
	 */
	public MAFFileTable(List<Map<String, String>> objects, String[] headers, TextAlignment[] columnAlignments,
			Map<Integer, TextStyle> rowStyles, boolean borders) {

		this(objects, headers, columnAlignments, rowStyles);
		_borders = borders;

	}
	
	/**
	 * Fetches table objects list for this table as set in constructor
	 * 
	 * @return table objects list
	 */
	public List<?> getTableObjects() {
		return _objects;
	}

	/**
	 * Fetches table objects iterator for this table as set in constructor
	 * 
	 * @return table object iterator 
	 */
	public MAFIndexIterator<?> getTableObjectIterator() {
		return _objectIterator;
	}


	/**
	 * Fetches table headers as set in constructor
	 * 
	 * @return headers in a String[] format
	 */
	public String[] getHeaders() {
		return _headers;
	}

	/**
	 * Fetches an array of closures for this table as set in constructor 
	 * 
	 * @return used closures array
	 */
	public Closure<?>[] getClosures() {
		return _closures;
	}

	/**
	 * Showing the table with or without inner borders
	 * 
	 * @return true if they are, false if not.
	 */
	public boolean haveBorders() {
		return _borders;
	}
	
	/**
	 * Getting the colors of the table
	 * 
	 * @return TableColors
	 */
	public TableColors getTableColors(){
		return _tableColors;
	}
	
	/**
	 * Defines the different colours for headers, fields, and table lines (borders).
	 * @param tableColors the table colors
	 */
	public void setTableColors(TableColors tableColors) {
		this._tableColors = tableColors;
	}

	/**
	 * Returns the text alignment of contents to be displayed in columns.
	 * @return the column alignments
	 */
	public TextAlignment[] getColumnAlignments() {
	  return _columnAlignments;
	}

	/**
	 * Sets the text alignment of values to display in columns.
	 * @param columnAlignments the column alignments
	 */
	public void setColumnAlignments(TextAlignment[] columnAlignments) {
	  this._columnAlignments = columnAlignments;
	}

	/**
	 * Returns the styles for table rows.
	 * @return the row styles by row index
	 */
	public Map<Integer, TextStyle> getRowStyles() {
	  return _rowStyles;
	}

	/**
	 * Sets the styles for table rows.
	 * @param rowStyles the row styles by row index
	 */
	public void setRowStyles(Map<Integer, TextStyle> rowStyles) {
	  this._rowStyles = rowStyles;
	}

	/**
	 * Returns the column types.
	 * @return the column types by column index
	 */
	public Map<Integer, TableColumnType> getColumnTypes() {

		return _columnTypes;

	}

	/**
	 * Sets the column types.
	 * @param columnTypes the column types by column index
	 */
	public void setColumnTypes(Map<Integer, TableColumnType> columnTypes) {

		this._columnTypes = columnTypes;

	}

	/**
	 * Helper class that represents an object with pair of {name, value} items. It is used for
	 * transforming Map data structures to the list format.
	 */
	
	public class GridNameValuePair {

		private final String _key;
		private final String _value;
		
		public GridNameValuePair(String key, String value) {
			_key = key;
			_value = value;
		}
		
		public String getKey() {
			return _key;
		}
		
		public String getValue() {
			return _value;
		}
		
		@Override
		public String toString() {
			return "GridNameValuePair [_key=" + _key + ", _value=" + _value + "]"; 
		}
	}
	
	@Override
	public String toString() {
		return "MAFFileTable [_objects=" + _objects + ", _headers=" + Arrays.toString(_headers) 
			+ ", _closures=" + Arrays.toString(_closures)
			+ ", _borders=" + _borders 
			+ ", _tableColors=" + _tableColors + "]"; 
	}
	
}
