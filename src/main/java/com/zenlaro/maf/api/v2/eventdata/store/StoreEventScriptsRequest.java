package com.zenlaro.maf.api.v2.eventdata.store;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;
import com.zenlaro.maf.api.v2.eventdata.EventScript;

/**
 * In addition to the fields of the super-class ManagerRequest, the manager request contains
 * the eventscript to save
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreEventScriptsRequest extends ManagerRequest {
    private EventScript eventScript;

    public EventScript getEventScript() {
        return eventScript;
    }

    public void setEventScript(EventScript eventScript) {
        this.eventScript = eventScript;
    }
}
