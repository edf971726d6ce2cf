/*
 * Declares the add, remove and list operations for the levels of an entry.
 */
package com.zenlaro.maf.util.form;

import java.util.List;

public interface HasFormDefinitionEntryLevel {
    public void addLevel(FormDefinitionEntryLevelDSP level);
    public void removeLevel(FormDefinitionEntryLevelDSP level);
    public List<FormDefinitionEntryLevelDSP> getLevels();
}
