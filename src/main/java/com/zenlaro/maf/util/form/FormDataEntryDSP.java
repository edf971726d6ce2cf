/*
 * Holds the display name and an optional value of a form entry level for one language; the
 * language is stored but has no getter or setter here.
 */
package com.zenlaro.maf.util.form;

import java.io.Serializable;

/**
 * A DSP class holding the language dependent display name and value of a form entry level.
 *
 */
public class FormDataEntryDSP implements Serializable {

    /**
     * Fixed serialization ID, kept constant while the fields stay the same.
     */
    private static final long serialVersionUID = -2318027581370712144L;

    private String language;
    private String displayName;
    private String value;

    /**
     * Leaves the value null; the three-argument constructor delegates here and then sets it.
     */
    public FormDataEntryDSP(String language, String displayName) {
        this.language = language;
        this.displayName = displayName;
    }

    public FormDataEntryDSP(String language, String displayName, String value) {
        this(language, displayName);
        this.value = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
