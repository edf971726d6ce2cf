/*
 * Request body that wraps a single GenericScript. The field is private, so Jackson takes the
 * property name from the accessors and reads and writes it as genericScript, not libraryScript.
 */
package com.zenlaro.maf.api.v2.gendata.store;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;
import com.zenlaro.maf.api.v2.gendata.GenericScript;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreGenericScriptsRequest extends ManagerRequest {

    private GenericScript libraryScript;

    public GenericScript getGenericScript() {
        return libraryScript;
    }

    public void setGenericScript(GenericScript libraryScript) {
        this.libraryScript = libraryScript;
    }
}
