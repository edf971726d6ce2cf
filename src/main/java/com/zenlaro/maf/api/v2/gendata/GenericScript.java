/*
 * Holds one script's key, system id, name, source text and description as a JSON-mapped value.
 * Jackson builds it through the no-argument constructor and the setters, while other code can fill
 * it in one call with the five-argument constructor. JSON properties with no matching setter are
 * skipped rather than failing the read.
 */
package com.zenlaro.maf.api.v2.gendata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericScript {

    private String scriptKey;
    private Long scriptSystemId;
    private String name;
    private String scriptSrc;
    private String description;


    public GenericScript() {
    }

    /**
     * The arguments run key, id, name, source, description. Four of them are String, so swapped
     * positions still compile.
     */
    public GenericScript(String scriptKey, Long scriptSystemId, String name, String scriptSrc, String description) {
        this.scriptSystemId = scriptSystemId;
        this.name = name;
        this.scriptSrc = scriptSrc;
        this.description = description;
        this.scriptKey = scriptKey;
    }

    public String getScriptKey() {
        return scriptKey;
    }

    public void setScriptKey(String scriptKey) {
        this.scriptKey = scriptKey;
    }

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

    public String getScriptSrc() {
        return scriptSrc;
    }

    public void setScriptSrc(String scriptSrc) {
        this.scriptSrc = scriptSrc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
