package com.zenlaro.maf.api.v2.gendata.fetch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;
import com.zenlaro.maf.api.v2.gendata.GenericScript;
import com.zenlaro.maf.api.v2.util.TransformUtil;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager response contains a list of generic-scripts which can be empty.
 * In addition the fields from the super-class ManagerResponse are set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FetchGenericScriptsResponse extends ManagerResponse {

    List<GenericScript> scripts = new ArrayList<>();

    public void addGenericScript(MAFGenericScriptBO script) {
        scripts.add(TransformUtil.toGenericScript(script));
    }

    public List<GenericScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<GenericScript> scripts) {
        this.scripts = scripts;
    }
}
