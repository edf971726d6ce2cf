/*
 * Lists the column kinds a task table can show; each carries a customizable flag, a default value
 * and a filterable flag, with the shorter constructors filling in the rest.
 */
package com.zenlaro.maf.util.planning;

import java.io.Serializable;

public enum TaskColumnType implements Serializable, ColumnType {

    NAME(false, "NAME"),
    /**
     * DURATION and TRAVEL_TIME are the only constants that cannot be filtered; every other one
     * ends up filterable.
     */
    DURATION(false, "EXECUTION_TIME", false),
    TRAVEL_TIME(false, "TRAVEL_TIME", false),
    SKILL(false, "SKILLS"),
    TYPE(false, "TYPE"),
    STATUS(false, "STATUS"),
    ASSIGNEE(false, "ASSIGNEE"),
    STARTTIME(false, "TIME_START", true),
    SLA(false, "SLA_TIME"),
    /**
     * Like CUSTOM1 to CUSTOM10, WORKFLOW uses the no-argument constructor, so it is customizable
     * with an empty default.
     */
    WORKFLOW,
    PRIORITY(false, "PRIORITY"),
    ASSIGNEE_NAME(false, "ASSIGNEE"),
    CUSTOM1,
    CUSTOM2,
    CUSTOM3,
    CUSTOM4,
    CUSTOM5,
    CUSTOM6,
    CUSTOM7,
    CUSTOM8,
    CUSTOM9,
    CUSTOM10;

    private final boolean customizable;
    private final String defaultValue;
    private final boolean filterable;

    /**
     * Chains to the two-argument form, which chains to the full one with filterable true.
     */
    private TaskColumnType() {
        this(true, "");
    }

    private TaskColumnType(boolean isCustomizable, String defaultValue) {
        this(isCustomizable, defaultValue, true);
    }

    private TaskColumnType(boolean isCustomizable, String defaultValue, boolean filterable) {
        this.customizable = isCustomizable;
        this.defaultValue = defaultValue;
        this.filterable = filterable;
    }

    @Override
    public boolean isCustomizable() {
        return customizable;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isFilterable() {
        return filterable;
    }

    /**
     * Returns a new array of the ten custom constants on each call.
     */
    public static TaskColumnType[] getCustomTypes() {
        TaskColumnType[] array = {CUSTOM1, CUSTOM2, CUSTOM3, CUSTOM4, CUSTOM5, CUSTOM6, CUSTOM7, CUSTOM8, CUSTOM9, CUSTOM10};
        return array;
    }

    @Override
    public String getName() {
        return this.name();
    }
}
