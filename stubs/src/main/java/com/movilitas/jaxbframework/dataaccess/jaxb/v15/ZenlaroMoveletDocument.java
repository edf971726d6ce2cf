// Stands in for the host's v15 web-service class ZenlaroMoveletDocument.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroMoveletDocument {
	private Long lazyLoad;
	private Integer orphanTTL;
	private String pool;
	private Long systemId;

	public ZenlaroMoveletDocument() {
	}

	public Long getLazyLoad() {
		return lazyLoad;
	}

	public void setLazyLoad(Long lazyLoad) {
		this.lazyLoad = lazyLoad;
	}

	public Integer getOrphanTTL() {
		return orphanTTL;
	}

	public void setOrphanTTL(Integer orphanTTL) {
		this.orphanTTL = orphanTTL;
	}

	public String getPool() {
		return pool;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	public Long getSystemId() {
		return systemId;
	}

	public void setSystemId(Long systemId) {
		this.systemId = systemId;
	}
}
