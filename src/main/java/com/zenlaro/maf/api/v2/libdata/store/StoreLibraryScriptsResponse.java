/*
 * Holds the result of storing a library script: the ManagerResponse fields plus one LibraryScript.
 * Jackson reads and writes it through getLibraryScript and setLibraryScript, while setScript fills
 * it from a stored business object.
 */
package com.zenlaro.maf.api.v2.libdata.store;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;
import com.zenlaro.maf.api.v2.libdata.LibraryScript;
import com.zenlaro.maf.api.v2.util.TransformUtil;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;

/**
 * The manager response contains the stored library-script.
 * In addition the fields from the super-class ManagerResponse are set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreLibraryScriptsResponse extends ManagerResponse {

    private LibraryScript libraryScript;

    public LibraryScript getLibraryScript() {
        return libraryScript;
    }

    public void setLibraryScript(LibraryScript libraryScript) {
        this.libraryScript = libraryScript;
    }

    @JsonIgnore
    public void setScript(MAFLibraryScriptBO storedScript) {
        libraryScript = TransformUtil.toLibraryScript(storedScript);
    }
}
