/*
 * Reuses the generic validator's checks but reports Integer.MAX_VALUE as the number of available
 * serials.
 */
package com.zenlaro.portal.scripting.se.validator;

import com.zenlaro.portal.scripting.se.generator.SerialConfig;

public class UUIDSerialConfigValidator extends GenericSerialConfigValidator {

	protected UUIDSerialConfigValidator(SerialConfig config) {
		super(config);
	}

	@Override
	protected int getNumOfAvailableSerials() {
		return Integer.MAX_VALUE;
	}

}
