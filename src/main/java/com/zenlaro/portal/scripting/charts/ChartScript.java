/*
 * Base contract for chart scripts: each one reports the ChartType it produces.
 */
package com.zenlaro.portal.scripting.charts;

public interface ChartScript {

	public ChartType getChartType();
}
