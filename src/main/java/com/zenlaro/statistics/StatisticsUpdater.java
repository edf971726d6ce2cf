package com.zenlaro.statistics;

/**
 * Adds statistics to the statistics store of the host.
 */
public interface StatisticsUpdater {

	void persistStatistics(ScriptingStatistic statistic);

	void persistStatistics(ReplicStatistic statistic);

}
