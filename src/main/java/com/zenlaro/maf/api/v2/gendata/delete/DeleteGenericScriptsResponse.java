package com.zenlaro.maf.api.v2.gendata.delete;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;

/**
 * The manager response contains no data in addition to the fields of the super-class ManagerResponse
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteGenericScriptsResponse extends ManagerResponse {

}
