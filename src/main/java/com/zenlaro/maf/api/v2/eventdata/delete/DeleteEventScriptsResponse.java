/*
 * Reply to deleteEventScript that adds nothing to the fields ManagerResponse defines.
 */
package com.zenlaro.maf.api.v2.eventdata.delete;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DeleteEventScriptsResponse extends ManagerResponse {
	// Just empty class
}
