/*
 * Holds one document assignment of a movelet: a pool name, a system id, an orphan TTL and a
 * lazy-load value, each a nullable wrapper that stays null until set. MAFMovelet keeps these in
 * its document list.
 */
package com.zenlaro.maf.bo.mappings.movelet;

public class MAFMoveletDocument {
	private String pool;
	private Long systemId;
	private Integer orphanTTL;
	private Long lazyLoad;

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

	public Integer getOrphanTTL() {
		return orphanTTL;
	}

	public void setOrphanTTL(Integer orphanTTL) {
		this.orphanTTL = orphanTTL;
	}

	public Long getLazyLoad() {
		return lazyLoad;
	}

	public void setLazyLoad(Long lazyLoad) {
		this.lazyLoad = lazyLoad;
	}
}
