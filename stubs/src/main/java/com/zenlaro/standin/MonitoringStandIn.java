package com.zenlaro.standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import com.zenlaro.monitoring.MonitoringMessage;
import com.zenlaro.monitoring.MonitoringMessagePersister;
import com.zenlaro.statistics.ReplicStatistic;
import com.zenlaro.statistics.ScriptingStatistic;
import com.zenlaro.statistics.StatisticsUpdater;

/**
 * Stand-in for the host's monitoring and statistics store: prints each monitoring message and statistic on one
 * line and keeps the most recent ones for the MDS stand-in's state answer.
 */
public class MonitoringStandIn implements MonitoringMessagePersister, StatisticsUpdater {

	private static final int KEPT = 500;

	private final LinkedList<MonitoringMessage> _messages = new LinkedList<MonitoringMessage>();
	private final LinkedList<Object> _statistics = new LinkedList<Object>();

	@Override
	public void persistMessage(MonitoringMessage message) {
		if (message.getCreationTime() == null) {
			message.setCreationTime(new Date());
		}
		System.out.println("MONITORING " + message);
		keep(_messages, message);
	}

	@Override
	public void persistMessages(List<MonitoringMessage> messages) {
		for (MonitoringMessage message : messages) {
			persistMessage(message);
		}
	}

	@Override
	public void persistStatistics(ScriptingStatistic statistic) {
		System.out.println("STATISTIC " + statistic);
		keep(_statistics, statistic);
	}

	@Override
	public void persistStatistics(ReplicStatistic statistic) {
		System.out.println("STATISTIC " + statistic);
		keep(_statistics, statistic);
	}

	private static <T> void keep(LinkedList<T> list, T item) {
		synchronized (list) {
			list.add(item);
			if (list.size() > KEPT) {
				list.removeFirst();
			}
		}
	}

	public List<MonitoringMessage> getMessages(long systemId) {
		List<MonitoringMessage> ret = new ArrayList<MonitoringMessage>();
		synchronized (_messages) {
			for (MonitoringMessage message : _messages) {
				if (message.getSystemID() == systemId) {
					ret.add(message);
				}
			}
		}
		return ret;
	}

	public List<Object> getStatistics(long systemId) {
		List<Object> ret = new ArrayList<Object>();
		synchronized (_statistics) {
			for (Object statistic : _statistics) {
				long id = statistic instanceof ScriptingStatistic ? ((ScriptingStatistic) statistic).getSystemId() : ((ReplicStatistic) statistic).getSystemId();
				if (id == systemId) {
					ret.add(statistic);
				}
			}
		}
		return ret;
	}
}
