package com.zenlaro.maf.bo.scripting;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class MAFChartResult {
	
	/**
	 * Data to be represented in line or bar charts.
	 */
	private Map<String, Map<String, BigDecimal>> _lineBarChartData;
	
	/**
	 * Limit data to be represented in line or bar charts.
	 */
	private Map<String, Map<String, BigDecimal>> _lineBarLimitData;
	
	/**
	 * Mapping of the chart titles.
	 */
	private Map<String, String> _chartsTitleMapper;
	
	/**
	 * Data to be represented in piechart.
	 */
	private Map<String, Long> _pieChartData;
	
	/**
	 * Data to show in a table.
	 */
	private List<Map<String, String>> _tableData;
	
	/**
	 * Headers to display.
	 */
	private List<String> _tableHeaders;
	
	/**
	 * The key to search in the Data.
	 */
	private String _tableKey;
	
	/**
	 * Data for sideview or list view.
	 */
	private Map<String, String> _detailListData;
	
	/**
	 * Ordered list of the sorting keys
	 * */
	private List<String> _sortingKeys;
	
	
	/**
	 * In order to know the final order of the groups
	 * a list with the groups is added ordered
	 * */
	private List<String> _sortingGroup;
	
	
	/**
	 * Array of color codes to be used for charts
	 * */
	private String[] _colorCodes;

	public Map<String, Map<String, BigDecimal>> getLineBarChartData() {
		return _lineBarChartData;
	}
	

	public void setLineBarChartData(Map<String, Map<String, BigDecimal>> lineBarChartData) {
		this._lineBarChartData = lineBarChartData;
	}
	
	public Map<String, Map<String, BigDecimal>> getLineBarLimitData() {
		return _lineBarLimitData;
	}
	

	public void setLineBarLimitData(Map<String, Map<String, BigDecimal>> lineBarLimitData) {
		this._lineBarLimitData = lineBarLimitData;
	}
	
	public Map<String, String> getChartsTitleMapper() {
		return _chartsTitleMapper;
	}


	public void setChartsTitleMapper(Map<String, String> chartsTitleMapper) {
		this._chartsTitleMapper = chartsTitleMapper;
	}

	public Map<String, Long> getPieChartData() {
		return _pieChartData;
	}

	public void setPieChartData(Map<String, Long> pieChartData) {
		_pieChartData = pieChartData;
	}
	
	public List<Map<String, String>> getTableData() {
		return _tableData;
	}

	public void setTableData(List<Map<String, String>> tableData) {
		this._tableData = tableData;
	}
	
	public List<String> getTableHeaders() {
		return _tableHeaders;
	}

	public void setTableHeaders(List<String> tableHeaders) {
		this._tableHeaders = tableHeaders;
	}

	public String getTableKey() {
		return _tableKey;
	}

	public void setTableKey(String tableKey) {
		this._tableKey = tableKey;
	}

	public Map<String, String> getDetailListData() {
		return _detailListData;
	}
	

	public void setDetailListData(Map<String, String> detailListData) {
		this._detailListData = detailListData;
	}

	public List<String> getSortingKeys() {
		return _sortingKeys;
	}

	public void setSortingKeys(List<String> sortingKeys) {
		this._sortingKeys = sortingKeys;
	}

	public List<String> getSortingGroup() {
		return _sortingGroup;
	}

	public void setSortingGroup(List<String> sortingGroup) {
		this._sortingGroup = sortingGroup;
	}

	public String[] getColorCodes() {
		return _colorCodes;
	}

	public void setColorCodes(String[] colorCodes) {
		this._colorCodes = colorCodes;
	}
	
}
