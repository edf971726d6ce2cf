/*
 * Chart script that computes one flat map of Long values from string parameters.
 */
package com.zenlaro.portal.scripting.charts;

import java.util.Map;

public interface PieChartScript extends ChartScript {
	
	public Map<String, Long> calculateChartData(Map<String, String> parameters);
}
