/*
 * Abstract base giving each object a mutable attribute map plus three map conversions that
 * subclasses must supply.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBusinessObject {
    public static final String HD = "HD";
    public static final String ITM = "ITM";
    private Map<String, Object> _attributesMap = new HashMap<String, Object>();

    public Map<String, Object> getAttributes() {
        return _attributesMap;
    }

    /**
     * Keeps the caller's map by reference, so later changes on either side are shared; passing
     * null makes getAttribute and setAttribute throw.
     */
    public void setAttributes(Map<String, Object> map) {
        _attributesMap = map;
    }

    public Object getAttribute(String key) {
        return _attributesMap.get(key);
    }

    public void setAttribute(String key, Object value) {
        _attributesMap.put(key, value);
    }

    public abstract Map<String, Object> toMap();

    public abstract Map<String, Object> toHeaderMap();

    public abstract Map<String, Object> toItemMap();
}
