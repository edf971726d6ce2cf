package com.zenlaro.maf.bo.files;

/**
 * Places paragraphs and images side by side in a number of columns with a spacing (in points) between them.
 */
public class ColumnLayout {

	private final int _numColumns;
	private final int _spacing;

	public ColumnLayout(int numColumns, int spacing) {
		_numColumns = numColumns;
		_spacing = spacing;
	}

	public int getNumColumns() {
		return _numColumns;
	}

	public int getSpacing() {
		return _spacing;
	}

	@Override
	public String toString() {
		return "ColumnLayout [_numColumns=" + _numColumns + ", _spacing=" + _spacing + "]";
	}
}
