/*
 * Describes a master data form. It stores a pool, key, group, description, six filters, a validity
 * time and per-language descriptions, plus a MAFGenericDataContainer of named entries. Both
 * argument constructors fix the form type to MASTERDATA. isValidMasterdataEntry needs a pool and a
 * key to be set. updateDataEntry keeps at most one container entry per name by removing a
 * same-named entry before adding the new one. Callers fill the keys through the constructor or the
 * setters before checking validity, and change the container through updateDataEntry or getData.
 */
package com.zenlaro.maf.util.form;

import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterDataLanguageContainer;

import java.util.List;

/**
 * این کلاس master data فرم‌ها را مدیریت می‌کند و داده‌های آن در قالب data container نگهداری می‌شوند.
 */
public class FormMasterdataDefinitionDSP extends FormDefinitionDSP {

    private static final long serialVersionUID = -5593034259729875945L;

    // Asset keys //////////******start
    private String pool;
    private String description;
    private String filter1;
    private String filter2;
    private String filter3;

    /**
     * filter4 to filter6 are boxed Longs, so an unset filter is null rather than 0.
     */
    private Long filter4;

    private Long filter5;

    private Long filter6;
    private String masterdataAckKey;
    /**
     * Holds the master data key; the constructor's masterdataKey argument and setKey both write to
     * it.
     */
    private String key;
    private String group;
    /**
     * Null until setValidTill is called. The setter takes a primitive long, so it cannot set the
     * value back to null.
     */
    private Long validTill;
    private List<MAFMasterDataLanguageContainer> languagesDescrips;
    // Asset keys
    // //////////******end

    private MAFGenericDataContainer data = new MAFGenericDataContainer();

    public FormMasterdataDefinitionDSP() {

        super();
    }

    public FormMasterdataDefinitionDSP(long langSystemId, String formName, String formScenario) {
        // This constructor sets no pool or key, so isValidMasterdataEntry returns false until both
        // are set.
        super(langSystemId, formName, formScenario, FormType.MASTERDATA);
    }

    public FormMasterdataDefinitionDSP(long langSystemId, String formName, String formScenario, String pool, String masterdataKey,
            String group) {
        super(langSystemId, formName, formScenario, FormType.MASTERDATA);
        this.pool = pool;
        this.key = masterdataKey;
        this.group = group;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public String getFilter1() {
        return filter1;
    }

    public void setFilter1(String filter1) {
        this.filter1 = filter1;
    }

    public String getFilter2() {
        return filter2;
    }

    public void setFilter2(String filter2) {
        this.filter2 = filter2;
    }

    public String getFilter3() {
        return filter3;
    }

    public void setFilter3(String filter3) {
        this.filter3 = filter3;
    }

    public String getMasterdataAckKey() {
        return masterdataAckKey;
    }

    public void setMasterdataAckKey(String masterdataAckKey) {
        this.masterdataAckKey = masterdataAckKey;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Long getValidTill() {
        return validTill;
    }

    public void setValidTill(long validTill) {

        this.validTill = validTill;
    }

    public Long getFilter4() {
        return filter4;
    }

    public void setFilter4(Long filter4) {
        this.filter4 = filter4;
    }

    public Long getFilter5() {
        return filter5;
    }

    public void setFilter5(Long filter5) {
        this.filter5 = filter5;
    }

    public Long getFilter6() {
        return filter6;
    }

    public void setFilter6(Long filter6) {
        this.filter6 = filter6;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String masterdataKey) {
        this.key = masterdataKey;
    }

    public boolean isValidMasterdataEntry() {
        // Only null is rejected, unlike the attribute checks; an empty pool or key passes, and
        // systemId is not checked. For example, pool "" and key "k" give true.
        if (pool == null || key == null)
            return false;

        return true;
    }

    /**
     * در صورتی که entry ورودی قبلا در data container وجود داشته باشد، ورودی جدید  جایگزین آن می‌شود.
     * در غیر این صورت به data container افزوده می‌شود.
     */
    public void updateDataEntry(MAFGenericDataContainerEntry entry) {

        // Searches by name for an entry to replace, then adds the new entry through addEntry, so a
        // replaced entry goes wherever addEntry puts entries, not back into its old slot.
        MAFGenericDataContainerEntry existingEntry = null;
        // After setData(null), nothing happens and the entry is not stored.
        if (this.data != null) {
            if (this.data.getEntryList() != null) {
                for (MAFGenericDataContainerEntry e : this.data.getEntryList()) {
                    // Names are compared with equals, so case matters. The search stops at the
                    // first match, so only one earlier entry with that name is removed.
                    if (e.getName().equals(entry.getName())) {
                        existingEntry = e;
                        break;
                    }
                }

                // The removal happens after the loop rather than inside it, because removing
                // during the for-each would throw ConcurrentModificationException.
                if (existingEntry != null)
                    this.data.getEntryList().remove(existingEntry);
            }
            // Reached whether or not a match was found; when the entry list is null, no search is
            // done before adding.
            this.data.addEntry(entry);
        }
    }

    /**
     * Returns the live container, so changes made through it bypass updateDataEntry's
     * replace-by-name rule.
     */
    public MAFGenericDataContainer getData() {

        return data;
    }

    public void setData(MAFGenericDataContainer body) {
        this.data = body;
    }

    public List<MAFMasterDataLanguageContainer> getLanguagesDescrips() {
        return languagesDescrips;
    }

    public void setLanguagesDescrips(List<MAFMasterDataLanguageContainer> languagesDescrips) {
        this.languagesDescrips = languagesDescrips;
    }

}
