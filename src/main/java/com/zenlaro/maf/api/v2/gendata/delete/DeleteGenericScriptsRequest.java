package com.zenlaro.maf.api.v2.gendata.delete;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

/**
 * In addition to the fields of the super-class ManagerRequest, the manager request contains
 * one of the following properties to delete the generic script :
 * name - the name of the generic script
 * scriptSystemId - the numeric id of the generic script
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteGenericScriptsRequest extends ManagerRequest {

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
