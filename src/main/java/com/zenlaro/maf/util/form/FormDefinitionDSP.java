/*
 * Holds a form definition: its systemId, scenario, FormType, name and an ordered list of
 * FormDefinitionEntryDSP entries. Entries are appended with addEntry and dropped together with
 * removeAllEntries. Both work on the same list that getEntryList hands out. Subclasses add
 * attribute or master data keys on top of these fields.
 */
package com.zenlaro.maf.util.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A DSP class to handle forms with entry data.
 *
 */
public class FormDefinitionDSP implements Serializable {

    private static final long serialVersionUID = -8832335802328072711L;
    /**
     * systemId is boxed, so it stays null after the no-arg or scenario-only constructor; the
     * subclass validity checks rely on that null.
     */
    private Long systemId;
    private String scenario;
    private FormType formType;
    private String formName;
    /**
     * The list is created here, so addEntry works after any constructor. After setEntryList(null),
     * addEntry and removeAllEntries throw NullPointerException.
     */
    private List<FormDefinitionEntryDSP> entryList = new ArrayList<FormDefinitionEntryDSP>();

    public FormDefinitionDSP() {

    }

    public FormDefinitionDSP(String scenario) {
        super();
        this.scenario = scenario;
    }

    public FormDefinitionDSP(long systemId, String formName, String scenario, FormType formType) {
        super();
        this.systemId = systemId;
        this.formName = formName;
        this.scenario = scenario;
        this.formType = formType;
    }

    public void addEntry(FormDefinitionEntryDSP entry) {
        entryList.add(entry);

    }

    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public FormType getFormType() {
        return formType;
    }

    public void setFormType(FormType formType) {
        this.formType = formType;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this form's entries.
     */
    public List<FormDefinitionEntryDSP> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<FormDefinitionEntryDSP> entryList) {
        this.entryList = entryList;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void removeAllEntries() {
        entryList.clear();
    }
}
