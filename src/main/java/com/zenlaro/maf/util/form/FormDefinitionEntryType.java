/*
 * Lists the three ways a form entry can hold data: flat, hierarchy and sub-form. Each constant
 * carries an int key and a display name. getEnum maps a stored int key back to a constant through
 * ALL_KEYS, which the static block fills once the constants exist.
 */
package com.zenlaro.maf.util.form;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum describes possible different data entry types for flat, hierarchy,
 * and sub-form entries.
 *
 */
public enum FormDefinitionEntryType {

    FLAT(0, "flat"),
    HIERARCHY(1, "hierarchy"),
    SUBFORM(2, "subForm");

    private FormDefinitionEntryType(int key, String value) {
        _key = key;
        _value = value;
    }

    public int getIntValue() {
        return _key;
    }

    public String getName() {
        return _value;
    }

    // static functions
    public static FormDefinitionEntryType getEnum(int key) {
        // An unknown key, such as 3, is absent from the map and gives null rather than an
        // exception.
        return ALL_KEYS.get(key);
    }

    // private members
    private int _key;
    private String _value;

    // helper objects and data
    public static final Map<Integer, FormDefinitionEntryType> ALL_KEYS = new HashMap<Integer, FormDefinitionEntryType>();
    private static final Map<FormDefinitionEntryType, String> ALL_VALUES = new HashMap<FormDefinitionEntryType, String>();

    static {
        // This static block runs after all constants are built, so getIntValue and getName already
        // return their values here.
        ALL_KEYS.put(FormDefinitionEntryType.FLAT.getIntValue(), FormDefinitionEntryType.FLAT);
        ALL_KEYS.put(FormDefinitionEntryType.HIERARCHY.getIntValue(), FormDefinitionEntryType.HIERARCHY);
        ALL_KEYS.put(FormDefinitionEntryType.SUBFORM.getIntValue(), FormDefinitionEntryType.SUBFORM);

        ALL_VALUES.put(FormDefinitionEntryType.FLAT, FormDefinitionEntryType.FLAT.getName());
        ALL_VALUES.put(FormDefinitionEntryType.HIERARCHY, FormDefinitionEntryType.HIERARCHY.getName());
        ALL_VALUES.put(FormDefinitionEntryType.SUBFORM, FormDefinitionEntryType.SUBFORM.getName());
    }
}
