package com.zenlaro.portal.scripting.se.validator;

/**
 * Contract for checking whether a serial configuration is acceptable.
 */
public interface SerialConfigValidator {
	public boolean isValid();
}
