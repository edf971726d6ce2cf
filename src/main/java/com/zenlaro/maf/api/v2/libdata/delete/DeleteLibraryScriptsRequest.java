package com.zenlaro.maf.api.v2.libdata.delete;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

/**
 * In addition to the fields of the super-class ManagerRequest, the manager request contains
 * one of the following properties to delete the library script :
 * name - the name of the library script
 * scriptSystemId - the numeric id of the library script
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteLibraryScriptsRequest  extends ManagerRequest {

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
