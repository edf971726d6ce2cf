package com.zenlaro.maf.bo.scripting;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to represent a data list,
 * made of headers and items.
 * 
 */
public class MAFDataListBO {

	/**
	 * The header names
	 */
	private List<String> _headers;
	
	/**
	 * MAFDataListItemBO representing the rows
	 * of this data list
	 */
	private List<MAFDataListItemBO> _items;
	

	public MAFDataListBO() {
		_headers = new ArrayList<String>();
		_items = new ArrayList<MAFDataListItemBO>();
	}

	public void setHeaders(List<String> headers) {
		this._headers = headers;
	}
	
	public void addHeader(String name) {
		if (!this._headers.contains(name) && name != null) {
			this._headers.add(name);
		}
	}
	
	/**
	 * It will absorb a given list of headers
	 * @param headers to be added
	 */
	public void addAllHeaders(List<String> headers) {
		for(String name : headers) {
			addHeader(name);
		}
	}

	public List<String> getHeaders() {
		return _headers;
	}
	
	/**
	 * The number of header in this structure
	 * @return the number of headers in this structure
	 */
	public int getHeadersCount() {
		return _headers.size();
	}
	
	
	/**
	 * Will check if it contains some header
	 * @return true if there are elements in this structure
	 */
	public boolean hasHeaders() {
		return ! _headers.isEmpty();
	}

	public List<MAFDataListItemBO> getItems() {
		return _items;
	}

	public void setItems(List<MAFDataListItemBO> items) {
		this._items = items;
	}

	public void addItem(MAFDataListItemBO item) {
		this._items.add(item);
	}
	
	
}
