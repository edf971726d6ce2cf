/*
 * Chart script that computes nested maps of BigDecimal values from string parameters.
 */
package com.zenlaro.portal.scripting.charts;

import java.math.BigDecimal;
import java.util.Map;

public interface LineBarChartScript extends ChartScript {
	
	public Map<String, Map<String, BigDecimal>> calculateChartData(Map<String, String> parameters);
}
