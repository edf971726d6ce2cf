// Stands in for the host's v15 web-service class ZenlaroMoveletMasterdataChangeFilter.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroMoveletMasterdataChangeFilter {
	private String group;
	private String pool;
	private Long systemId;

	public ZenlaroMoveletMasterdataChangeFilter() {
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

	public Long getSystemId() {
		return systemId;
	}

	public void setSystemId(Long systemId) {
		this.systemId = systemId;
	}
}
