/*
 * Holds a table column's index, name and width, all of which can be changed after construction.
 */
package com.zenlaro.maf.bo.files.pdfbox;

import com.google.common.base.Objects;

public class Column {
	private int _index;
	private String _name;
	private float _width;

	public Column(int index, String name, float width) {
		_index = index;
		_name = name;
		_width = width;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public float getWidth() {
		return _width;
	}

	public void setWidth(float width) {
		this._width = width;
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		this._index = index;
	}

	/**
	 * Equality and hashing use only the name, so columns sharing a name but differing in index or
	 * width are equal, and renaming a column already in a hash set leaves it filed under its old
	 * hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(_name);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Column) {
			Column that = (Column)object;
			return Objects.equal(this._name, that._name);
		}
		return false;
	}
}
