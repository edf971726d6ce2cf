/*
 * Mutable settings bean with plain getters and setters for ID, system, TTL, bucket, index-counter,
 * script, master-data and origin fields, plus the short index codes that isIndexed looks up in the
 * configured set of used indexes. Only the index-counter setter validates its input; every other
 * setter stores the value as given, including null.
 */
package com.zenlaro.portal.scripting.bo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class TNTConfig {
	
	private UUID id;
	
	private long systemID = 0;
	private int liveTTL = 0;
	private int totalTTL = 0;
	/**
	 * Defaults to 43200 until setBucketSize replaces it; no setter checks the value.
	 */
	private long bucketSize = 43200;
	private long indexCount = 0;
	private String hierarchyDetailScriptName = null;
	private String responseScriptName = null;
	private String usedMasterdataPool = null;
	private Long usedMasterdataSystem = null;
	/**
	 * Starts as an empty list, so a fresh config yields no origins rather than null, though
	 * setOrigins can still store null here.
	 */
	private List<String> origins = new ArrayList<String>();
	/**
	 * Stays null until setUsedIndexes is called; isIndexed treats null as no index enabled.
	 */
	private Set<Short> usedIndexes;
	
	/**
	 * Codes are boxed Short so they can be passed straight to isIndexed and matched against the
	 * Set<Short> by equals; they fall into the ranges 0-1, 10-23, 100-103 and 200-207, and 15 is
	 * not used.
	 */
	public final static Short INDEX_COUNTERFEIT = 0;
	public final static Short INDEX_DOUBLE_CHECK = 1;
	
	public final static Short INDEX_OBJECT_BY_UID = 10;
	public final static Short INDEX_OBJECT_BY_UID_BY_EVENTTYPE = 11;
	public final static Short INDEX_OBJECT_BY_EVENTTIME = 12;
	public final static Short INDEX_OBJECT_BY_RECORDTIME = 13;
	public final static Short INDEX_OBJECT_BY_BIZSTEP = 14;
	public final static Short INDEX_OBJECT_BY_EVENTTYPE = 16;
	public final static Short INDEX_OBJECT_BY_ACTION = 17;
	public final static Short INDEX_OBJECT_BY_DISPOSITION = 18;
	public final static Short INDEX_OBJECT_BY_READPOINT = 19;
	public final static Short INDEX_OBJECT_BY_LOCATION = 20;
	public final static Short INDEX_OBJECT_BY_ORGANISATION = 21;
	public final static Short INDEX_OBJECT_BY_REFDOC = 22;
	public final static Short INDEX_OBJECT_BY_DOCTYPE = 23;
	
	public final static Short INDEX_SCAN_BY_LOCATION = 100;
	public final static Short INDEX_SCAN_BY_ORIGIN = 101;
	public final static Short INDEX_SCAN_BY_ORGANISATION = 102;
	public final static Short INDEX_SCAN_BY_GTIN = 103;
	
	public final static Short INDEX_OBJECT_BY_PARENTID = 200; 
	public final static Short INDEX_OBJECT_BY_TRANFORMATIONID = 201;
	public final static Short INDEX_OBJECT_BY_EPCCLASS = 202;
	public final static Short INDEX_OBJECT_BY_QUANTITY = 203;
	public final static Short INDEX_OBJECT_BY_SOURCETYPE = 204;
	public final static Short INDEX_OBJECT_BY_SOURCEID = 205;
	public final static Short INDEX_OBJECT_BY_DESTINATIONTYPE = 206;
	public final static Short INDEX_OBJECT_BY_DESTINATIONID = 207;
	
	
	public UUID getID() {
		return id;
	}
	
	public void setID(UUID id) {
		this.id = id;
	}
	
	public long getSystemID() {
		return systemID;
	}
	
	public void setSystemID(long systemID) {
		this.systemID = systemID;
	}
	
	public long getBucketSize() {
		return bucketSize;
	}
	
	public void setBucketSize(long bucketSize) {
		this.bucketSize = bucketSize;
	}
	
	public long getIndixCounter() {
		return indexCount;
	}
	
	public void setIndixCounter(long indexCount) {
		// Rejects negative counters with IllegalArgumentException before the field is touched, so
		// a failed call keeps the old count; zero is allowed.
		if(indexCount < 0) throw new IllegalArgumentException("no negative values allowed!");
		this.indexCount = indexCount;
	}
	
	public int getLiveTTL() {
		return liveTTL;
	}
	
	public void setLiveTTL(int liveTTL) {
		this.liveTTL = liveTTL;
	}

	public int getTotalTTL() {
		return totalTTL;
	}
	
	public void setTotalTTL(int totalTTL) {
		this.totalTTL = totalTTL;
	}
	
	public Set<Short> getUsedIndexes() {
		return usedIndexes;
	}

	public void setUsedIndexes(Set<Short> usedIndexes) {
		// Keeps the caller's set itself, so later changes to that set change what isIndexed
		// reports.
		this.usedIndexes = usedIndexes;
	}
	
	public boolean isIndexed(Short searchIndex){
		// A missing set means nothing is indexed, e.g. isIndexed(INDEX_SCAN_BY_GTIN) is false
		// until a set containing 103 is installed.
		if(this.usedIndexes == null) return false;
		return this.usedIndexes.contains(searchIndex);
	}
	
	public String getHierarchyDetailScriptName() {
		return hierarchyDetailScriptName;
	}

	public void setHierarchyDetailScriptName(String hierarchyDetailScriptName) {
		this.hierarchyDetailScriptName = hierarchyDetailScriptName;
	}

	public void setUsedMasterdataPool(String masterdataPool){
		this.usedMasterdataPool = masterdataPool;		
	}
	
	public String getUsedMasterdataPool(){
		return usedMasterdataPool;
	}

	public Long getUsedMasterdataSystem() {
		return usedMasterdataSystem;
	}

	public void setUsedMasterdataSystem(Long usedMasterdataSystem) {
		this.usedMasterdataSystem = usedMasterdataSystem;
	}
	

	public String getResponseScriptName() {
		return responseScriptName;
	}

	public void setResponseScriptName(String responseScriptName) {
		this.responseScriptName = responseScriptName;
	}

	public List<String> getOrigins() {
		return origins;
	}

	public void setOrigins(List<String> origins) {
		this.origins = origins;
	}

	@Override
	public String toString() {
		// Lists every field, with origins and usedIndexes rendered by their own toString.
		return "TNTConfig [id=" + id + ", systemID=" + systemID
				+ ", liveTTL=" + liveTTL + ", totalTTL=" + totalTTL
				+ ", bucketSize=" + bucketSize + ", indexCount=" + indexCount
				+ ", hierarchyDetailScriptName=" + hierarchyDetailScriptName
				+ ", responseScriptName=" + responseScriptName
				+ ", usedMasterdataPool=" + usedMasterdataPool
				+ ", usedMasterdataSystem=" + usedMasterdataSystem
				+ ", origins=" + origins + ", usedIndexes=" + usedIndexes + "]";
	}
	
}
