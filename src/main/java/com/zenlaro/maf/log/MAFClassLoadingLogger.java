/*
 * Writes class-loading messages to java.util.logging, but only when the MAF_CL_DEBUG environment
 * variable parses as true. The flag is read once, when the class loads, and both log methods check
 * it.
 */
package com.zenlaro.maf.log;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * FOR DEBUGGING PURPOSES ONLY !! Logs only when MAF_CL_DEBUG is set to true.
 * 
 *
 */
public class MAFClassLoadingLogger {

	private static boolean DEBUG_GROOVY_CLASSLOADING = false;
	private static final Logger _log;

	static {
		try {
			String mafClassloadDebugEnvEntry = System.getenv("MAF_CL_DEBUG");
			// Boolean.parseBoolean returns false for null and for any text other than "true" (case
			// ignored), so an unset variable leaves logging off.
			DEBUG_GROOVY_CLASSLOADING = Boolean.parseBoolean(mafClassloadDebugEnvEntry);
			if (DEBUG_GROOVY_CLASSLOADING) {
				System.err.println(" =========== WE ARE LOGGING MAF CLASSLOADING !!!");
			}
		} catch (Throwable th) {
			DEBUG_GROOVY_CLASSLOADING = false;
		}
		_log = Logger.getLogger(MAFClassLoadingLogger.class.getName());
	}

	public static void logCLi(String... msg) {
		if (DEBUG_GROOVY_CLASSLOADING) {
			// The parts are joined with no separator, so callers must supply their own spacing.
			_log.info(StringUtils.join(msg, ""));
		}
	}

	public static void logCLw(String... msg) {
		if (DEBUG_GROOVY_CLASSLOADING) {
			_log.warning(StringUtils.join(msg, ""));
		}
	}

}
