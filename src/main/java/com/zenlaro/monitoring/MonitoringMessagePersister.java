package com.zenlaro.monitoring;

import java.util.List;

/**
 * Stores monitoring messages in the monitoring store of the host.
 */
public interface MonitoringMessagePersister {

	void persistMessage(MonitoringMessage message);

	void persistMessages(List<MonitoringMessage> messages);

}
