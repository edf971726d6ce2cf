/*
 * Chooses a validator by serial type: both UUID types get a UUIDSerialConfigValidator, every other
 * type a GenericSerialConfigValidator, created new on each call.
 */
package com.zenlaro.portal.scripting.se.validator;

import com.zenlaro.portal.scripting.se.generator.SerialConfig;

public class SerialConfigValidatorFactory {

	public SerialConfigValidator getValidator(SerialConfig config) {

		SerialConfigValidator validator = null;

		switch (config.getSerialType()) {
		case UUID_TYPE1:
		case UUID_TYPE4:
			validator = new UUIDSerialConfigValidator(config);
			break;
		default:
			validator = new GenericSerialConfigValidator(config);
			break;
		}

		return validator;
	}

}
