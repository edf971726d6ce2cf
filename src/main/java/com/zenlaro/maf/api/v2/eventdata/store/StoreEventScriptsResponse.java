/*
 * Holds the result of storing an event script: the ManagerResponse fields plus one EventScript,
 * filled by Jackson through the bean accessors or by setScript, which converts a stored
 * MAFEventScriptBO through TransformUtil.
 */
package com.zenlaro.maf.api.v2.eventdata.store;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;
import com.zenlaro.maf.api.v2.eventdata.EventScript;
import com.zenlaro.maf.api.v2.util.TransformUtil;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreEventScriptsResponse extends ManagerResponse {
    private EventScript eventScript;

    public EventScript getEventScript() {
        return eventScript;
    }

    public void setEventScript(EventScript eventScript) {
        this.eventScript = eventScript;
    }

    /**
     * Ignored by Jackson; each call replaces eventScript.
     */
    @JsonIgnore
    public void setScript(MAFEventScriptBO storedScript) {
       eventScript = TransformUtil.toEventScript(storedScript);
    }
}
