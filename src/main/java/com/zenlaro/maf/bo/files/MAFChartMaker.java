/*
 * Builds JFreeChart bar, line or pie charts from maps held in a ChartMakerData. The line/bar
 * constructors take group → (series → value) data, and the pie constructors take section → value.
 * The overloads that take colours check up front for one well-formed hex code per series or
 * section. Setters can change the type, titles, data, limit overlay and sort orders before
 * createLineBarChart or createPieChart is called. Each create method throws IllegalStateException
 * when the stored type does not match it. Series and sections are painted from _colorCodes by
 * position, or from ChartColors when none are set.
 */
package com.zenlaro.maf.bo.files;

import com.movilitas.util.StringUtils;
import com.zenlaro.portal.scripting.charts.ChartColors;
import com.zenlaro.portal.scripting.charts.ChartMakerData;
import com.zenlaro.portal.scripting.charts.ChartType;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleEdge;

public class MAFChartMaker {
	
	private String _xAxisTitle;
	private String _yAxisTitle;
	/**
	 * Indexed by series or section position; when non-null it must hold a valid code for every
	 * position drawn.
	 */
	private String[] _colorCodes;
	/**
	 * Accepts # followed by six or three hex digits, e.g. "#1A2B3C" or "#abc".
	 */
	private static final String HEX_PATTERN = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
	/**
	 * Compiled only inside validateColorCodes, which validateHex relies on.
	 */
	private Pattern _pattern;
	private Matcher _matcher;
	private ChartMakerData _chartData;
	
	/**
	 * Leaves the limit overlay and _colorCodes null, so the chart uses the ChartColors palette.
	 */
	public MAFChartMaker(ChartType chartType, String chartTitle, String xAxisTitle, String yAxisTitle,	Map<String, Map<String, Double>> dataLineBarCharts) {	
		_xAxisTitle = xAxisTitle;
		_yAxisTitle = yAxisTitle;
		_chartData = new ChartMakerData();
		_chartData.setBarLineData(dataLineBarCharts);
		_chartData.setLimitData(null);				
		_chartData.setChartType(chartType);
		_chartData.setChartTitle(chartTitle);
	}

	/**
	 * Validation runs before the codes are stored, so a count mismatch or a malformed code throws
	 * and no colours are kept.
	 */
	public MAFChartMaker(ChartType chartType, String chartTitle, String xAxisTitle, String yAxisTitle,
			Map<String, Map<String, Double>> dataLineBarCharts, String[] colorCodes) throws Exception {
		this(chartType, chartTitle, xAxisTitle, yAxisTitle, dataLineBarCharts);
		validateColorCodes(dataLineBarCharts, null, colorCodes);
		_colorCodes = colorCodes;
	}
	
	/**
	 * Axis titles stay null; pie charts do not use them.
	 */
	public MAFChartMaker(String pieChartTitle, Map<String, Double> dataPieCharts) {
		_chartData = new ChartMakerData();
		_chartData.setPieData(dataPieCharts);
		_chartData.setLimitData(null);
		_chartData.setChartType(ChartType.PIE);
		_chartData.setChartTitle(pieChartTitle);
	}

	public MAFChartMaker(String pieChartTitle, Map<String, Double> dataPieCharts, String[] colorCodes) throws Exception {
		this(pieChartTitle, dataPieCharts);
		validateColorCodes(null, dataPieCharts, colorCodes);
		_colorCodes = colorCodes;
	}

	public ChartType getChartType() {
		return _chartData.getChartType();
	}

	public void setChartType(ChartType chartType) {
		_chartData.setChartType(chartType);
	}

	public String getChartTitle() {
		return _chartData.getChartTitle();
	}

	public void setChartTitle(String chartTitle) {
		_chartData.setChartTitle(chartTitle);
	}

	public String getXAxisTitle() {
		return _xAxisTitle;
	}

	public void setXAxisTitle(String xAxisTitle) {
		this._xAxisTitle = xAxisTitle;
	}

	public String getYAxisTitle() {
		return _yAxisTitle;
	}

	public void setYAxisTitle(String yAxisTitle) {
		this._yAxisTitle = yAxisTitle;
	}

	public Map<String, Map<String, Double>> getDataLineBarCharts() {
		return _chartData.getBarLineData();
	}

	public void setDataLineBarCharts(Map<String, Map<String, Double>> dataLineBarCharts) {
		_chartData.setBarLineData(dataLineBarCharts);
	}

	public Map<String, Double> getDataPieCharts() {
		return _chartData.getPieData();
	}

	public void setDataPieCharts(Map<String, Double> dataPieCharts) {
		_chartData.setPieData(dataPieCharts);
	}

	public Map<String, Map<String, Double>> getLimitData() {
		return _chartData.getLimitData();
	}

	public void setLimitData(Map<String, Map<String, Double>> limitData) {
		_chartData.setLimitData(limitData);
	}

	/**
	 * Builds a category dataset whose columns are the outer map keys (groups) and whose rows are
	 * the inner keys (series), then styles the plot. For example, {Q1:{a:1,b:2}, Q2:{a:3,b:4}}
	 * gives columns Q1 and Q2 and series a and b.
	 */
	public JFreeChart createLineBarChart() {
		if ((_chartData.getChartType() != ChartType.LINE) && (_chartData.getChartType() != ChartType.BAR))
		    throw new IllegalStateException("Cannot create line/bar chart for the provided chart type: " + _chartData.getChartType());

		JFreeChart chart = null;
	
		DefaultCategoryDataset categoryDS = new DefaultCategoryDataset();
		int fieldsSeries = 0;
		int fieldsCategories = 0;
		// One slot per group; the groups are then ordered by ChartMakerData.sorting with the group
		// sort order.
		String[] categories = new String[_chartData.getBarLineData().keySet().size()];
		
		List<String> sortedGroups = _chartData.getGroupSortOrder();
		List<String> origGroups = new ArrayList<String>(_chartData.getBarLineData().keySet());
		List<String> groupKeys = ChartMakerData.sorting(origGroups, sortedGroups);
		
		// Series names come only from the first group's inner map, and an empty outer map makes
		// next() throw NoSuchElementException.
		Map.Entry<String, Map<String, Double>> firstEntry = _chartData.getBarLineData().entrySet().iterator().next();
		Map<String, Double>  valueMap = firstEntry.getValue();
		String[] series = new String[valueMap.size()];
		
		List<String> keys = new ArrayList<String>(valueMap.keySet());
		
		List<String> keyOrders = _chartData.getKeySortOrder();
		
		List<String> sortedKeys = ChartMakerData.sorting(keys, keyOrders);
		
		// A series' position in this array is also its renderer index, and so its colour index.
		for (int i = 0; i < sortedKeys.size(); i++)
					 {
			String key = sortedKeys.get(i);
			series[fieldsSeries] = key;
			fieldsSeries++;
		}
	
		for (String group : groupKeys) {
			categories[fieldsCategories] = group;			
			Map<String, Double> entryValueMap = _chartData.getBarLineData().get(group);
			fieldsSeries = 0;
			for (String key : sortedKeys) {
				// A group that lacks a series key passes the null from get as that cell's value.
				categoryDS.addValue(entryValueMap.get(key), series[fieldsSeries], categories[fieldsCategories]);
				fieldsSeries++;
			}
			fieldsCategories++;
		}
	
		// Collect limit line
		DefaultCategoryDataset categoryLimitDataDS = new DefaultCategoryDataset();
		// The limit overlay is built the same way into a separate dataset, using the same key and
		// group orders so its points line up with the main categories.
		if ((_chartData.getLimitData() != null) && (_chartData.getLimitData().size() > 0)) {
			int fieldsSeriesLimitData = 0;
			int fieldsCategoriesLimitData = 0;
			String[] categoriesLimitData = new String[_chartData.getLimitData().keySet().size()];
	
			Map.Entry<String, Map<String, Double>> firstEntryLimitData = _chartData.getLimitData().entrySet().iterator().next();
			Map<String, Double> valueMapLimitData = firstEntryLimitData.getValue();
			String[] seriesLimitData = new String[valueMapLimitData.size()];
	
			List<String> limitKeys = new ArrayList<String>(valueMapLimitData.keySet());
			List<String> sortedLimitKeys = ChartMakerData.sorting(limitKeys, keyOrders);
					
			for (int i = 0; i < sortedLimitKeys.size(); i++)
			{
				String key = sortedLimitKeys.get(i);	
				seriesLimitData[fieldsSeriesLimitData] = key;
				fieldsSeriesLimitData++;
			}
			
			List<String> origLimitGroups = new ArrayList<String>(_chartData.getLimitData().keySet());
			List<String> limitGroupKeys = ChartMakerData.sorting(origLimitGroups, sortedGroups);
			
			for (String group : limitGroupKeys) {
				categoriesLimitData[fieldsCategoriesLimitData] = group;
				Map<String, Double> entryValueMap = _chartData.getLimitData().get(group);
				fieldsSeriesLimitData = 0;
				for (String key : sortedLimitKeys) {					
					categoryLimitDataDS.addValue(entryValueMap.get(key), seriesLimitData[fieldsSeriesLimitData], categoriesLimitData[fieldsCategoriesLimitData]);
					fieldsSeriesLimitData++;
				}
				
				fieldsCategoriesLimitData++;
			}
		}
	
		// The bar chart is vertical with legend and tooltips and no URLs; the line chart uses the
		// factory's default options.
		if (_chartData.getChartType() == ChartType.BAR)
		    chart = ChartFactory.createBarChart(_chartData.getChartTitle(), _xAxisTitle, _yAxisTitle, categoryDS, PlotOrientation.VERTICAL, true, true, false);
		else
		    chart = ChartFactory.createLineChart(_chartData.getChartTitle(), _xAxisTitle, _yAxisTitle, categoryDS);
	
		// Extracting the Chart and Category Plot
		chart.setBackgroundPaint(Color.white);
	
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.gray);
		plot.setRangeGridlinePaint(Color.gray);
	
		// Modifying the range axis
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep the value-axis labels whole numbers.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
	
		// Modifying the renderer
		if (_chartData.getChartType() == ChartType.BAR) {
			// The cast holds because createBarChart installs a BarRenderer.
			BarRenderer renderer = (BarRenderer) plot.getRenderer();
			renderer.setDrawBarOutline(false);
	
			// Only as many colours as series are used, so extra codes are ignored and too few
			// would overrun the array.
			for (int i = 0; i < series.length; i++) {
				if (_colorCodes != null)
				    renderer.setSeriesPaint(i, Color.decode(_colorCodes[i]));
				else
				    renderer.setSeriesPaint(i, Color.decode(ChartColors.getColor(i)));
			}
	
			// The overlay is attached only for bar charts, as dataset 1 with a line renderer;
			// FORWARD drawing order paints dataset 0 first, so the limit line sits over the bars.
			if ((getLimitData() != null) && (getLimitData().size() > 0)) {
				CategoryItemRenderer rendererLimitData = new LineAndShapeRenderer();
				plot.setDataset(1, categoryLimitDataDS);
				plot.setRenderer(1, rendererLimitData);
				plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
			}
		} else {
			LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
			renderer.setDrawOutlines(false);
	
			for (int i = 0; i < series.length; i++) {
				if (_colorCodes != null)
				     renderer.setSeriesPaint(i, Color.decode(_colorCodes[i]));
				else
				     renderer.setSeriesPaint(i, Color.decode(ChartColors.getColor(i)));
			}
		}
	
		// Setting up the Domain Axis
		CategoryAxis domainAxis = plot.getDomainAxis();
		// Rotates category labels upward by π/6, i.e. 30 degrees, so long group names fit.
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6));
			
		return chart;
	}

	public JFreeChart createPieChart() {
		if (getChartType() != ChartType.PIE)
		    throw new IllegalStateException("Cannot create pie chart for the provided chart type: " + getChartType());
		        		
		DefaultPieDataset pieDS = new DefaultPieDataset();

		// Only setValue is the loop body; the chart is created once after all sections are added,
		// in map iteration order.
		for (Map.Entry<String, Double> entry : _chartData.getPieData().entrySet())
		    pieDS.setValue(entry.getKey(), entry.getValue());
		    // initializing pie chart object
		    JFreeChart chart = ChartFactory.createPieChart(getChartTitle(), pieDS, true, true, false);
		    
		// initializing pie plot
		PiePlot plot = (PiePlot) chart.getPlot();
		
		// setting label template for section
		PieSectionLabelGenerator gen = new StandardPieSectionLabelGenerator("{0}: {1} ({2})");
		
		// setting label generator
		plot.setLabelGenerator(null);
		
		// outline color
		plot.setBaseSectionOutlinePaint(new Color(0, 0, 0, 0));
		// Section labels are switched off on the plot, while the "{0}: {1} ({2})" template (key,
		// value, percentage) goes to the legend, so figures show only there; the outline is fully
		// transparent and hidden.
		plot.setOutlinePaint(null);
		plot.setOutlineVisible(false);
			
		// background color
		plot.setBackgroundPaint(new Color(255, 255, 255, 0));
		// A zero-alpha white paint plus zero image alpha makes the plot background transparent.
		plot.setBackgroundImageAlpha(0.0f);
		
		// shadow
		plot.setShadowXOffset(0);
	  	plot.setShadowYOffset(0);
		
		// setting legend item shape
	  	plot.setLegendItemShape(Plot.DEFAULT_LEGEND_ITEM_BOX);	
	
		// setting legend label
	  	plot.setLegendLabelGenerator(gen);
	  	
	  	// get and configure legend	  	
	  	LegendTitle legend = chart.getLegend();	  	
	  	legend.setBorder(0, 0, 0, 0);
	  	legend.setPosition(RectangleEdge.RIGHT);
	  	legend.setItemFont(new Font("Helvetica", Font.PLAIN, 11));
			    
	  	// getting series key				
	  	List<Comparable> keys = pieDS.getKeys();
	  		
	  	// setting color for each section
	  	for (int i = 0; i < keys.size(); i++) {	  		  		
	  		// The key order of pieDS matches the insertion order, so code i colours the i-th added
	  		// section.
	  		if (_colorCodes != null)
	  		    plot.setSectionPaint(keys.get(i), Color.decode(_colorCodes[i]));		    		
	  		else
	  		    plot.setSectionPaint(keys.get(i), Color.decode(ChartColors.getColor(i)));	    		
	  	}
	  		
	  	return chart;		
	}

	/**
	 * Throws when the number of codes differs from the series count (taken from the first group's
	 * inner map) or from the pie section count, or when any code fails the hex pattern. For
	 * example, three series with {"#fff", "#00FF00"} fail the count, and a code "red" fails the
	 * pattern but still reports "cannot be empty".
	 */
	private void validateColorCodes(Map<String, Map<String, Double>> dataLineBarCharts, Map<String, Double> dataPieCharts, String[] colorCodes) throws Exception {
		if (dataLineBarCharts != null) {
		    Map.Entry<String, Map<String, Double>> firstEntry = dataLineBarCharts.entrySet().iterator().next();
		    Map<String, Double> valueMap = firstEntry.getValue();
		    if (colorCodes.length != valueMap.size())
		    	throw new Exception("All series color codes are not provided");
		} else if ((dataPieCharts != null) && (colorCodes.length != _chartData.getPieData().size()))
		    throw new Exception("All series color codes are not provided");
	
		_pattern = Pattern.compile(HEX_PATTERN);
	
		for (String hex : colorCodes)
			if (!validateHex(hex))
				throw new Exception("Color codes cannot be empty");
	}

	/**
	 * Empty input returns false before the pattern is used; the matcher is kept in a field and
	 * replaced on each call.
	 */
	private boolean validateHex(String hex) {
		if (StringUtils.isEmptyString(hex)) {
		    return false;
		} else {
		    _matcher = _pattern.matcher(hex);
		    return _matcher.matches();
		}
	}

	/**
	 * Applied through ChartMakerData.sorting to series keys, including those of the limit overlay,
	 * when a line or bar chart is built.
	 */
	public void setKeySortOrder(List<String> sortKeys) {
		_chartData.setKeySortOrder(sortKeys);
	}

	/**
	 * Orders the groups (categories) of both the main and limit datasets when a line or bar chart
	 * is built.
	 */
	public void setGroupSortOrder(List<String> sortGroups) {
		_chartData.setGroupSortOrder(sortGroups);
	}
	
	/**
	 * Stores the codes without the count and hex checks the constructors run.
	 */
	public void setColorCodes(String[] colorCodes) {
		_colorCodes = colorCodes;
	}
}
