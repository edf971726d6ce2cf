/*
 * Declares the one call that ends debugging; it may throw any exception.
 */
package com.zenlaro.maf.debug;

public interface MAFDebugServiceManagement {
	void shutdownDebugging() throws Exception;

}
