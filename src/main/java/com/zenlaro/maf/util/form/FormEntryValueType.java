/*
 * Names three value kinds, String, Integer and List, each with an int key and a text value.
 * getEnum maps a key back to a constant through ALL_KEYS, which the static block fills.
 */
package com.zenlaro.maf.util.form;

import java.util.HashMap;
import java.util.Map;

public enum FormEntryValueType {

    String(0, "String"),
    Integer(1, "Integer"),
    List(2, "List");

    private int _key;
    private String _value;

    public static final Map<Integer, FormEntryValueType> ALL_KEYS = new HashMap<Integer, FormEntryValueType>();
    public static final Map<FormEntryValueType, String> ALL_VALUES = new HashMap<FormEntryValueType, String>();

    FormEntryValueType(int key, String value) {
        setKey(key);
        setValue(value);
    }

    public int getKey() {
        return _key;
    }

    public void setKey(int key) {
        this._key = key;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        this._value = value;
    }

    // static functions.
    public static FormEntryValueType getEnum(int key) {
        // Returns null for any key other than 0, 1 or 2.
        return ALL_KEYS.get(key);
    }

    static {
        // Inside this enum, the expressions String, Integer and List denote the constants; only
        // the type positions still mean the java.lang and java.util types.
        ALL_KEYS.put(String.getKey(), String);
        ALL_KEYS.put(Integer.getKey(), Integer);
        ALL_KEYS.put(List.getKey(), List);

        ALL_VALUES.put(String, String.getValue());
        ALL_VALUES.put(Integer, Integer.getValue());
        ALL_VALUES.put(List, List.getValue());
    }
}
