/*
 * Abstract base giving subclasses a free-form attribute map keyed by name, with each subclass
 * defining its own toMap export.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

abstract class ItemBusinessObject {

    protected Map<String, Object> _attributesMap = new HashMap<>();

    public Map<String, Object> getAttributes() {

        return _attributesMap;
    }

    public void setAttributes(Map<String, Object> attributesMap) {

        // Stores the given map by reference; later setAttribute calls write into it.
        this._attributesMap = attributesMap;
    }

    public Object getAttribute(String attributeName) {

        return _attributesMap.get(attributeName);
    }

    public void setAttribute(String attributeName, Object attributeValue) {

        _attributesMap.put(attributeName, attributeValue);
    }

    public abstract Map<String, Object> toMap();

}
