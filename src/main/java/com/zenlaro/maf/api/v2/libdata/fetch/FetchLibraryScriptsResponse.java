package com.zenlaro.maf.api.v2.libdata.fetch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;
import com.zenlaro.maf.api.v2.libdata.LibraryScript;
import com.zenlaro.maf.api.v2.util.TransformUtil;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager response contains a list of library-scripts which can be empty.
 * In addition the fields from the super-class ManagerResponse are set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FetchLibraryScriptsResponse extends ManagerResponse {

    List<LibraryScript> scripts = new ArrayList<>();

    public void addLibraryScript(MAFLibraryScriptBO script) {
        scripts.add(TransformUtil.toLibraryScript(script));
    }

    public List<LibraryScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<LibraryScript> scripts) {
        this.scripts = scripts;
    }
}
