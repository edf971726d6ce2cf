/*
 * Holds one level of a form entry: flags, a value type, a name and id, per-language display and
 * value data keyed by language code, and at most one child level. The empty-string key stands for
 * the default language; the default setters create that entry on demand, while the default getters
 * return null when it is absent. The level methods from HasFormDefinitionEntryLevel treat the
 * single sub level as a list of zero or one.
 */
package com.zenlaro.maf.util.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DSP class to handle a level of a form entry with its language dependent data.
 *
 */
public class FormDefinitionEntryLevelDSP implements Serializable, HasFormDefinitionEntryLevel {

    private static final long serialVersionUID = 7112775027508472509L;

    private boolean needIndex = false;
    private boolean required = false;
    private FormEntryValueType valueType = FormEntryValueType.String;
    private String name;
    // <language,entry>
    private Map<String, FormDataEntryDSP> data = new HashMap<String, FormDataEntryDSP>();
    private boolean hasParent = false;

    private String id;

    private FormDefinitionEntryLevelDSP subLevel;

    public FormDefinitionEntryLevelDSP() {
    }

    public FormDefinitionEntryLevelDSP(String name) {
        super();
        this.name = name;
    }

    public FormDefinitionEntryLevelDSP(String name, String display) {
        super();
        this.name = name;
        // The display is stored under the empty-string key, so getDefaultDisplay returns it right
        // away and geDefaulttValue returns whatever the two-argument entry holds as its value.
        FormDataEntryDSP d = new FormDataEntryDSP("", display);
        data.put("", d);
    }

    public Map<String, FormDataEntryDSP> getData() {
        return data;
    }

    public FormDataEntryDSP getDefaultLanguageData() {
        return data.get("");
    }

    public void setDefaultDisplay(String display) {
        defaultData().setDisplayName(display);

    }

    public void setDefaultValue(String value) {

        defaultData().setValue(value);
    }

    /**
     * Both default setters call this, so the first set creates and stores an empty default entry
     * instead of failing on null; the getters do not call it, so reading never adds an entry.
     */
    private FormDataEntryDSP defaultData() {
        FormDataEntryDSP d = getDefaultLanguageData();
        if (d == null) {
            d = new FormDataEntryDSP("", null);
            data.put("", d);
        }
        return d;
    }

    public void AddLanguageEntry(String language, String display, String value) {

        // A second call with the same language replaces the earlier entry, and a call with ""
        // replaces the default-language data.
        FormDataEntryDSP d = new FormDataEntryDSP(language, display, value);
        this.data.put(language, d);

    }

    public boolean isNeedIndex() {
        return needIndex;
    }

    public void setNeedIndex(boolean needIndex) {
        this.needIndex = needIndex;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultDisplay() {
        FormDataEntryDSP d = getDefaultLanguageData();
        return d == null ? null : d.getDisplayName();
    }

    public String geDefaulttValue() {
        FormDataEntryDSP d = getDefaultLanguageData();
        return d == null ? null : d.getValue();
    }

    public boolean isHasParent() {
        return hasParent;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public FormDefinitionEntryLevelDSP getSubLevel() {
        return subLevel;
    }

    @Override
    public void addLevel(FormDefinitionEntryLevelDSP subLevel) {
        // Only one sub level is kept, so adding replaces any earlier one.
        this.subLevel = subLevel;
    }

    public boolean hasSubLevel() {
        return subLevel != null;
    }

    @Override
    public void removeLevel(FormDefinitionEntryLevelDSP level) {
        // Any non-null argument clears the sub level; the argument is not compared with the stored
        // level.
        if (level != null && subLevel != null)
            this.subLevel = null;

    }

    @Override
    public List<FormDefinitionEntryLevelDSP> getLevels() {
        // A new one-element list is built on each call; with no sub level the result is null, not
        // an empty list.
        if (subLevel != null) {
            List<FormDefinitionEntryLevelDSP> sublevels = new ArrayList<FormDefinitionEntryLevelDSP>();
            sublevels.add(subLevel);
            return sublevels;
        }

        return null;
    }

    public FormEntryValueType getValueType() {
        return valueType;
    }

    public void setValueType(FormEntryValueType valueType) {
        this.valueType = valueType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
