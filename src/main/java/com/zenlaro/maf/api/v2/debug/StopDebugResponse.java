/*
 * Reply to closeDebug with no fields beyond those ManagerResponse defines.
 */
package com.zenlaro.maf.api.v2.debug;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StopDebugResponse extends ManagerResponse {
	// Just empty class
}
