// Replaces com.movilitas.serverutils.util.collections.PagingList of the maker's serverutils library: one page of a
// longer result, with the page's offset and limit, the number of all results and named paging states for fetching
// the next page.
package com.movilitas.serverutils.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PagingList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private long _offset;
	private int _limit;
	private long _totalResults;
	private final Map<String, byte[]> _pagingStates = new HashMap<String, byte[]>();

	public PagingList() {
		super();
	}

	public PagingList(Collection<? extends T> elements) {
		super(elements);
	}

	public long getOffset() {
		return _offset;
	}

	public void setOffset(long offset) {
		_offset = offset;
	}

	public int getLimit() {
		return _limit;
	}

	public void setLimit(int limit) {
		_limit = limit;
	}

	public long getTotalResults() {
		return _totalResults;
	}

	public void setTotalResults(long totalResults) {
		_totalResults = totalResults;
	}

	/**
	 * @param name name of the paged source
	 * @param pagingState the driver's paging state bytes, replacing an earlier one of the same name
	 */
	public void addPagingState(String name, byte[] pagingState) {
		_pagingStates.put(name, pagingState);
	}

	/**
	 * @return the paging state of the named source, <code>null</code> if there is none
	 */
	public byte[] getPagingState(String name) {
		return _pagingStates.get(name);
	}
}
