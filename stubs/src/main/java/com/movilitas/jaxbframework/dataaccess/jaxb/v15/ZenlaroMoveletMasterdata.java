// Stands in for the host's v15 web-service class ZenlaroMoveletMasterdata.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroMoveletMasterdata {
	private String group;
	private String pool;
	private Integer orphanTTL;
	private Long systemId;

	public ZenlaroMoveletMasterdata() {
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getPool() {
		return pool;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	public Integer getOrphanTTL() {
		return orphanTTL;
	}

	public void setOrphanTTL(Integer orphanTTL) {
		this.orphanTTL = orphanTTL;
	}

	public Long getSystemId() {
		return systemId;
	}

	public void setSystemId(Long systemId) {
		this.systemId = systemId;
	}
}
