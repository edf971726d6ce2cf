/*
 * Lists the two form kinds, attribute and master data, each with an int key and a display name.
 * getEnum maps a key back to a constant through ALL_KEYS, which the static block fills after the
 * constants are built.
 */
package com.zenlaro.maf.util.form;

import java.util.HashMap;
import java.util.Map;

/**
 * Form type possible definitions.
 *
 */
public enum FormType  {

    ATTRIBUTE(0, "Attribute"),
    MASTERDATA(1, "Master data");

    private FormType(int key, String value) {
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
    public static FormType getEnum(int key) {
        // Keys other than 0 and 1, such as 2, give null.
        return ALL_KEYS.get(key);
    }

    // private members
    private int _key;
    private String _value;

    // helper objects and data
    public static final Map<Integer, FormType> ALL_KEYS = new HashMap<Integer, FormType>();
    private static final Map<FormType, String> ALL_VALUES = new HashMap<FormType, String>();

    static {
        // Runs after both constants exist, so their keys and names are already set.
        ALL_KEYS.put(FormType.ATTRIBUTE.getIntValue(), FormType.ATTRIBUTE);
        ALL_KEYS.put(FormType.MASTERDATA.getIntValue(), FormType.MASTERDATA);

        ALL_VALUES.put(FormType.ATTRIBUTE, FormType.ATTRIBUTE.getName());
        ALL_VALUES.put(FormType.MASTERDATA, FormType.MASTERDATA.getName());
    }
}
