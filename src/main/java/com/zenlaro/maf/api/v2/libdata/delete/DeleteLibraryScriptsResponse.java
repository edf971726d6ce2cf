package com.zenlaro.maf.api.v2.libdata.delete;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;

/**
 * The manager response contains no data in addition to the fields of the super-class ManagerResponse
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteLibraryScriptsResponse extends ManagerResponse {

}
