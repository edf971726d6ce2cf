package com.zenlaro.maf.bo.mappings;

import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;

/**
 * POJO BO class for an attribute update of a movelet or masterdata: name, value or data container, and whether the
 * attribute is indexed.
 */
public class MAFAttributeEntry {
    private String                  _name;
    private Boolean                 _useIndex;
    private String                  _value;
    private MAFGenericDataContainer _entry;

    public String getName() {
        return _name;
    }

    public void setName( String name) {
        this._name = name;
    }

    public Boolean getUseIndex() {
        return _useIndex;
    }

    public void setUseIndex( Boolean useIndex) {
        this._useIndex = useIndex;
    }

    public String getValue() {
        return _value;
    }

    public void setValue( String value) {
        this._value = value;
    }

    public MAFGenericDataContainer getEntry() {
        return _entry;
    }

    public void setEntry( MAFGenericDataContainer entry) {
        this._entry = entry;
    }
}
