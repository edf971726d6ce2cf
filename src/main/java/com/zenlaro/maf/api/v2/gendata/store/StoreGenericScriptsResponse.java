package com.zenlaro.maf.api.v2.gendata.store;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;
import com.zenlaro.maf.api.v2.gendata.GenericScript;
import com.zenlaro.maf.api.v2.util.TransformUtil;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;

/**
 * The manager response contains the stored generic-script.
 * In addition the fields from the super-class ManagerResponse are set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreGenericScriptsResponse extends ManagerResponse {

    private GenericScript genericScript;

    public GenericScript getGenericScript() {
        return genericScript;
    }

    public void setGenericScript(GenericScript genericScript) {
        this.genericScript = genericScript;
    }

    public void setScript(MAFGenericScriptBO storedScript) {
        genericScript = TransformUtil.toGenericScript(storedScript);
    }
}
