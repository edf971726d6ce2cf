package com.zenlaro.maf.api.v2.libdata.fetch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

/**
 * In addition to the fields of the super-class ManagerRequest, the manager request contains
 * the following optional properties to select the library scripts :
 * scriptSystemId - the system the library scripts belong to (0 for the general, public library scripts)
 * name - the name of the library script; without it all library scripts of the system are fetched
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FetchLibraryScriptsRequest extends ManagerRequest {

    private Long scriptSystemId;
    private String name;

    public Long getScriptSystemId() {
        return scriptSystemId;
    }

    public void setScriptSystemId(Long scriptSystemId) {
        this.scriptSystemId = scriptSystemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
