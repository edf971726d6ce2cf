package com.zenlaro.maf.util;

import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * Paging request of the portal: where a page starts (offset, or the Cassandra paging state of the previous page) and
 * how many results it holds, optionally narrowed by an attribute search, a search query or a masterdata group. Named
 * paging states continue further result sets of the same request (e.g. "GLOBAL_MESSAGES").
 */
public class MAFRequest {

	private long offset;
	private int limit;
	private MAFAttributeSearch search;
	private String searchQuery;
	private String group;
	private byte[] pagingState;
	private Map<String, byte[]> pagingStates = new HashMap<String, byte[]>();

	public MAFRequest() {
		// Empty parameterless constructor required for JSON data binding
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public MAFAttributeSearch getSearch() {
		return search;
	}

	public void setSearch(MAFAttributeSearch search) {
		this.search = search;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * @return the paging state of the previous page of the main result set, <code>null</code> for the first page
	 */
	public byte[] getPagingState() {
		return pagingState;
	}

	public void setPagingState(byte[] pagingState) {
		this.pagingState = pagingState;
	}

	/**
	 * @param name name of a further result set
	 * @return the paging state of the previous page of that result set, <code>null</code> for the first page
	 */
	public byte[] getPagingState(String name) {
		return pagingStates.get(name);
	}

	public Map<String, byte[]> getPagingStates() {
		return pagingStates;
	}

	public void setPagingStates(Map<String, byte[]> pagingStates) {
		this.pagingStates = pagingStates == null ? new HashMap<String, byte[]>() : pagingStates;
	}
}
