/*
 * Holds one entry string together with a map from string keys to StatueSummaryItem objects, both
 * stored by reference.
 */
package com.zenlaro.maf.util.gps;

import java.util.Map;

public class ActivitySummaryReportItem
{
	private Map<String, StatueSummaryItem> statues;
	private String entryString;

	/**
	 * The statues map stays null with this constructor until setStatues is called, so getStatues
	 * can return null.
	 */
	public ActivitySummaryReportItem(String entryString)
	{

		this.entryString = entryString;
	}

	public ActivitySummaryReportItem(String entryString, Map<String, StatueSummaryItem> statuesList)
	{
		this.entryString = entryString;
		this.statues = statuesList;
	}

	public Map<String, StatueSummaryItem> getStatues()
	{
		return statues;
	}

	public void setStatues(Map<String, StatueSummaryItem> statues)
	{
		this.statues = statues;
	}

	public String getEntryString()
	{
		return entryString;
	}

	public void setEntryString(String entryString)
	{
		this.entryString = entryString;
	}
}
