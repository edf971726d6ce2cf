package com.zenlaro.maf.connector;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;

/** A connector to an external system, created from a stored connector configuration. */
public interface ZenlaroConnector {

	/** Connects to the external system and returns a readable description of the result. */
	String testConnection() throws ZenlaroManagerException;
}
