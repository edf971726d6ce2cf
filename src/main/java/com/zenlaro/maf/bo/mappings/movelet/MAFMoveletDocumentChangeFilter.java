package com.zenlaro.maf.bo.mappings.movelet;

public class MAFMoveletDocumentChangeFilter {
    /**
     * The system id of the document we are interested in.
     */
    private Long systemId;
    /**
     * Optional information to which pool the document belongs. Attention: this is not the document type!
     */
    private String pool;

    /**
     * The system id of the document we are interested in.
     */
    public Long getSystemId() {
        return systemId;
    }

    /**
     * The system id of the document we are interested in.
     */
    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    /**
     * Optional information to which pool the document belongs. Attention: this is not the document type!
     */
    public String getPool() {
        return pool;
    }

    /**
     * Optional information to which pool the document belongs. Attention: this is not the document type!
     */
    public void setPool(String pool) {
        this.pool = pool;
    }
}
