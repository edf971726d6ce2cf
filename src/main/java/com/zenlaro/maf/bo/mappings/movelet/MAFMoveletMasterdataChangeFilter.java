package com.zenlaro.maf.bo.mappings.movelet;

public class MAFMoveletMasterdataChangeFilter {
    /**
     * The system id of the master data object we are interested in.
     */
    private Long systemId;
    /**
     * The pool of the master data object we are interested in. Allowed values see MAF documentation.
     */
    private String pool;
    /**
     * Optional. The group of the master data object we are interested in. German "Menuegruppe".
     */
    private String group;

    /**
     * The system id of the master data object we are interested in.
     */
    public Long getSystemId() {
        return systemId;
    }

    /**
     * The system id of the master data object we are interested in.
     */
    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    /**
     * The pool of the master data object we are interested in. Allowed values see MAF documentation.
     */
    public String getPool() {
        return pool;
    }

    /**
     * The pool of the master data object we are interested in. Allowed values see MAF documentation.
     */
    public void setPool(String pool) {
        this.pool = pool;
    }

    /**
     * Optional. The group of the master data object we are interested in. German "Menuegruppe".
     */
    public String getGroup() {
        return group;
    }

    /**
     * Optional. The group of the master data object we are interested in. German "Menuegruppe".
     */
    public void setGroup(String group) {
        this.group = group;
    }
}
