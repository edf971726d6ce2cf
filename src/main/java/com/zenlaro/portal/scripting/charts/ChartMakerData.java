/*
 * Serializable holder for one chart's settings and data: nested insertion-ordered value maps for
 * bar/line series and limits, a flat map for pie data, display flags, a chart type defaulting to
 * BAR, and optional group and key orders. The static sorting helper orders a key list by such an
 * order list.
 */
package com.zenlaro.portal.scripting.charts;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChartMakerData implements Serializable {
	private static final long serialVersionUID = 4816135453416571010L;
	/**
	 * LinkedHashMap keeps outer keys in insertion order, which is the order callers see when
	 * iterating unless they reorder keys with sorting.
	 */
	private Map<String, Map<String,Double>> data = new LinkedHashMap<>();
	/**
	 * Has no default, so getPieData returns null until setPieData is called, unlike the two nested
	 * maps.
	 */
	private Map<String,Double> _dataPieCharts;

	private String chartTitle;
	private boolean showLegend = true;
	private int yAxisUnit = 0;
	private ChartType chartType = ChartType.BAR;
	private boolean logScaleable = false;
	private boolean scrollable = false;
	private Map<String, Map<String,Double>> limitData = new LinkedHashMap<>();
	private List<String> groupSortOrder;
	private List<String> keySortOrder;
	
	public Map<String, Map<String,Double>> getBarLineData() {
		return data;
	}
	public void setBarLineData(Map<String, Map<String, Double>> data) {
		this.data = data;
	}
	public Map<String, Map<String, Double>> getLimitData() {
		return limitData;
	}
	public void setLimitData(Map<String, Map<String, Double>> limitData) {
		this.limitData = limitData;
	}
	public String getChartTitle() {
		return chartTitle;
	}
	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}
	public int getyAxisUnit() {
		return yAxisUnit;
	}
	public void setyAxisUnit(int yAxisUnit) {
		this.yAxisUnit = yAxisUnit;
	}
	public boolean isShowLegend() {
		return showLegend;
	}
	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}
	public ChartType getChartType() {
		return chartType;
	}
	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}	
	public boolean islogScaleable() {
		return logScaleable;
	}
	public void setlogScaleable(boolean logScaleable) {
		this.logScaleable = logScaleable;
	}
	public boolean isScrollable() {
		return scrollable;
	}
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
	public List<String> getGroupSortOrder() {
		return groupSortOrder;
	}
	public void setGroupSortOrder(List<String> groupSortOrder) {
		this.groupSortOrder = groupSortOrder;
	}
	
	public List<String> getKeySortOrder() {
		return keySortOrder;
	}
	public void setKeySortOrder(List<String> keySortOrder) {
		this.keySortOrder = keySortOrder;
	}
	
	public Map<String,Double> getPieData() {
		return _dataPieCharts;
	}
	
	public void setPieData(Map<String,Double> _dataPieCharts) {
		this._dataPieCharts = _dataPieCharts;
	}
	
	/**
	 * Sorts keys in place and returns the same list; a null keyOrders leaves it untouched. Listed
	 * keys come first by their listed position and unlisted ones follow alphabetically: keys [c,
	 * a, d, b] with order [b, a] become [b, a, c, d].
	 */
	public static List<String> sorting(List<String> keys, final List<String> keyOrders){
		if(keyOrders != null){
			Collections.sort(keys, new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					// indexOf gives the first position, so a key repeated in keyOrders ranks by
					// its earliest occurrence.
					int value1 = keyOrders.indexOf(o1);
					int value2 = keyOrders.indexOf(o2);

					if(value1 == -1 && value2 == -1){
						return o1.compareTo(o2);
					} else if (value1 == -1){
						return 1;
					} else if (value2 == -1){
						return -1;
					}
					
					// Both positions are non-negative list indexes here, so the subtraction cannot
					// overflow.
					return value1 - value2;
				}

			});			
		}
		return keys;
	}
	
}
