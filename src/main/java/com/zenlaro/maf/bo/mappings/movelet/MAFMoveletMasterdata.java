package com.zenlaro.maf.bo.mappings.movelet;

public class MAFMoveletMasterdata {
    /**
     * Pool-Property of accepted Master Data objects
     */
    private String pool;
    /**
     * Group-Property of accepted Master Data objects
     */
    private String group;
    /**
     * Optional list of system IDs to accept.
     */
    private Long systemId;
    /**
     * If the activity linked to this element is done, all master data is removed from the device. But there might be
     * additional refernce data that can live for some more time on the device even the master data is removed after
     * 'done'. These refernace data live no longer than the configured 'TTL in hours' value.
     */
    private Integer orphanTTL;

    /**
     * Pool-Property of accepted Master Data objects
     */
    public String getPool() {
        return pool;
    }

    /**
     * Pool-Property of accepted Master Data objects
     */
    public void setPool(String pool) {
        this.pool = pool;
    }

    /**
     * Group-Property of accepted Master Data objects
     */
    public String getGroup() {
        return group;
    }

    /**
     * Group-Property of accepted Master Data objects
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Optional list of system IDs to accept.
     */
    public Long getSystemId() {
        return systemId;
    }

    /**
     * Optional list of system IDs to accept.
     */
    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    /**
     * If the activity linked to this element is done, all master data is removed from the device. But there might be
     * additional refernce data that can live for some more time on the device even the master data is removed after
     * 'done'. These refernace data live no longer than the configured 'TTL in hours' value.
     */
    public Integer getOrphanTTL() {
        return orphanTTL;
    }

    /**
     * If the activity linked to this element is done, all master data is removed from the device. But there might be
     * additional refernce data that can live for some more time on the device even the master data is removed after
     * 'done'. These refernace data live no longer than the configured 'TTL in hours' value.
     */
    public void setOrphanTTL(Integer orphanTTL) {
        this.orphanTTL = orphanTTL;
    }
}
