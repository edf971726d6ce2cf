package com.zenlaro.maf.connector;

import java.util.Map;

/** Loads and stores the configuration of a connector, identified by its access id. */
public interface MAFConnectorConfigurationManager {

	Map<String, String> getConnectorConfiguration(String accessId);

	void saveConnectorConfiguration(String accessId, Map<String, String> configuration);
}
