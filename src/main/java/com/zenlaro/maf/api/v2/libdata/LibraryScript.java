/*
 * Holds a library script's id, name, source, public flag, description and namespace for JSON
 * exchange. Jackson fills it through the no-argument constructor and the setters, and other code
 * can use the five-argument constructor instead. Unknown JSON properties are ignored.
 */
package com.zenlaro.maf.api.v2.libdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryScript {
    private Long scriptSystemId;
    private String name;
    private String scriptSrc;
    /**
     * This is a primitive, so it reads false when the JSON omits it. Jackson names the property
     * public, after isPublic and setPublic.
     */
    private boolean isPublic;
    private String description;
    /**
     * The five-argument constructor leaves this null, and only setNamespace fills it.
     */
    private String namespace;

    public LibraryScript() {
    }

    public LibraryScript(Long scriptSystemId, String name, String scriptSrc, boolean isPublic, String description) {
        this.scriptSystemId = scriptSystemId;
        this.name = name;
        this.scriptSrc = scriptSrc;
        this.isPublic = isPublic;
        this.description = description;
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

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
