/*
 * Chart script that computes a MAFChartResult from string parameters.
 */
package com.zenlaro.portal.scripting.charts;

import com.zenlaro.maf.bo.scripting.MAFChartResult;

import java.util.Map;

public interface MAFChartScript extends ChartScript {
	public MAFChartResult calculateData(Map<String, String> parameters);
}
