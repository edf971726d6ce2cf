/*
 * Adds asset or device identification to a form definition so that one attribute form can describe
 * either an asset or a device. The asset constructor fills pool, group and masterdataKey and takes
 * the form type from the caller. The device constructor fills deviceAddress and always uses the
 * ATTRIBUTE type. The two validity checks combine these keys with the systemId inherited from
 * FormDefinitionDSP.
 */
package com.zenlaro.maf.util.form;

/**
 * این کلاس اتربیوت فرم‌هایی از نوع  asset و یا device می‌باشد.
 */
public class FormAttributeDefinitionDSP extends FormDefinitionDSP {

    private static final long serialVersionUID = 7226821842024426308L;
    // device keys //////////******start
    private String deviceAddress;

    //device keys //////////******end

    // Asset keys //////////******start
    private String pool;
    private String group;
    private String masterdataKey;

    // Asset keys  //////////******end

    public FormAttributeDefinitionDSP() {
        super();
    }

    public FormAttributeDefinitionDSP(long langSystemId, String formName, String formScenario, FormType formType) {
        super(langSystemId, formName, formScenario, formType);
    }

    // asset constructor
    public FormAttributeDefinitionDSP(long langSystemId, String formName, String formScenario, String pool, String group, String masterdataKey,
                                      FormType formType) {
        super(langSystemId, formName, formScenario, formType);
        this.pool = pool;
        this.group = group;
        this.masterdataKey = masterdataKey;
        this.deviceAddress = null;
    }

    // device constructor
    public FormAttributeDefinitionDSP(long langSystemId, String formName, String formScenario,
                                      String deviceAddress) {
        // The device form type is fixed here, so a device definition built through this
        // constructor is always ATTRIBUTE, whatever type a caller intends.
        super(langSystemId, formName, formScenario, FormType.ATTRIBUTE);
        this.deviceAddress = deviceAddress;
        // Only pool and group are cleared here; masterdataKey keeps its default null.
        this.pool = null;
        this.group = null;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMasterdataKey() {
        return masterdataKey;
    }

    public void setMasterdataKey(String masterdataKey) {
        this.masterdataKey = masterdataKey;
    }

    public boolean isValidDeviceEntity() {
        // A device entity needs a systemId and a non-empty deviceAddress; for example, address ""
        // gives false. systemId is only null after the no-arg constructor or setSystemId(null),
        // because the other constructors take a primitive long.
        if (getSystemId() == null || deviceAddress == null || deviceAddress.isEmpty())
            return false;

        return true;
    }

    public boolean isValidAssetEntity() {
        // An asset entity needs a systemId plus a non-null, non-empty pool and masterdataKey;
        // group is not checked, so a null group still passes.
        if (getSystemId() == null || pool == null || pool.isEmpty() || masterdataKey == null || masterdataKey.isEmpty())
            return false;

        return true;
    }

}
