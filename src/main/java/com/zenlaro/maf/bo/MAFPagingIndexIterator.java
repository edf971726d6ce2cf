package com.zenlaro.maf.bo;

import com.datastax.driver.core.PagingState;

public class MAFPagingIndexIterator<E> extends MAFIndexIterator<E> {

	private PagingState pagingState;
	private int fetchedResults = 0;
	private long totalResults = 0;

	public MAFPagingIndexIterator(MAFIndexDataProvider<E> dataProvider) {
		super(dataProvider);
	}

	/**
	 * @return the pagingState
	 */
	public PagingState getPagingState() {
		return pagingState;
	}

	/**
	 * @param pagingState
	 *            the pagingState to set
	 */
	public void setPagingState(PagingState pagingState) {
		this.pagingState = pagingState;
	}

	/**
	 * @return the fetchedResults
	 */
	public int getFetchedResults() {
		return fetchedResults;
	}

	/**
	 * @param fetchedResults
	 *            the fetchedResults to set
	 */
	public void setFetchedResults(int fetchedResults) {
		this.fetchedResults = fetchedResults;
	}

	/**
	 * @return the totalResults
	 */
	public long getTotalResults() {
		return totalResults;
	}

	/**
	 * @param totalResults
	 *            the totalResults to set
	 */
	public void setTotalResults(long totalResults) {
		this.totalResults = totalResults;
	}

}
