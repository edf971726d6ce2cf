package com.zenlaro.maf.api.v2.gendata.fetch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

/**
 * In addition to the fields of the super-class ManagerRequest, the manager request contains
 * the following optional properties to select the generic scripts :
 * scriptSystemId - the system the generic scripts belong to
 * name - the name of the generic script
 * scriptKey - the UUID of the generic script
 * Without name and scriptKey all generic scripts of the system are fetched.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FetchGenericScriptsRequest extends ManagerRequest {

    private Long scriptSystemId;
    private String name;
    private String scriptKey;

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

    public String getScriptKey() {
        return scriptKey;
    }

    public void setScriptKey(String scriptKey) {
        this.scriptKey = scriptKey;
    }
}
