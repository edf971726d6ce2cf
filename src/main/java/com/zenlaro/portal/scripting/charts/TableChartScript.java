package com.zenlaro.portal.scripting.charts;

import java.util.List;
import java.util.Map;

/**
  * Generate a table.
  *
  */
public interface TableChartScript extends ChartScript {

	/**
	 * Generate the table data
	 * @param 	parameters to create table data
	 * @return 	the generated table data
	 */
	List<Map<String, String>> calculateChartData(Map<String, String> parameters);
	
}
