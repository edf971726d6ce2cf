/*
 * Lists the column kinds a resource table can show, each with a customizable flag and a default
 * value exposed through ColumnType.
 */
package com.zenlaro.maf.util.planning;

import java.io.Serializable;

public enum ResourceColumnType implements Serializable, ColumnType {

    NAME(true, "NAME"),
    NAME_DEVICE(true, "NAME"),
    SKILL(false, "SKILLS"),
    CUSTOM1,
    CUSTOM2,
    CUSTOM3,
    CUSTOM4,
    CUSTOM5;

    private final boolean customizable;
    private final String defaultValue;

    /**
     * Used by CUSTOM1 to CUSTOM5, making them customizable with an empty default.
     */
    private ResourceColumnType() {
        this.customizable = true;
        this.defaultValue = "";
    }

    private ResourceColumnType(boolean isCustomizable, String defaultValue) {
        this.customizable = isCustomizable;
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean isCustomizable() {
        return customizable;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getName() {
        return this.name();
    }

    /**
     * Builds a new array on every call, so callers may modify it freely.
     */
    public static ResourceColumnType[] getCustomTypes() {
        ResourceColumnType[] array = {CUSTOM1, CUSTOM2, CUSTOM3, CUSTOM4, CUSTOM5};
        return array;
    }
}
