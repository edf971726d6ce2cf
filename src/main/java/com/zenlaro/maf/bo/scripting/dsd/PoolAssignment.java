package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents the possible assignment for a pool passed by the backend.
 * DEFAULT is true if the pool is assigned to the driver as default pool.
 * DRIVER must be true than the driver can change.
 * REGION contains the regions of the pool
 */
public class PoolAssignment implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT = "DEFAULT";
	private static final String DRIVER = "DRIVER";
	private static final String REGION = "REGION";
	private Boolean _default;
	private Boolean _driver;
	private Set<String> _region = new LinkedHashSet<String>();
	
	public PoolAssignment(){}
	public PoolAssignment(Boolean isDefault, Boolean driver, String... region){
		this._default=isDefault;
		this._driver=driver;
		if(region!=null){
			_region.addAll(Arrays.asList(region));
		}
	}
	public PoolAssignment(Map<String,Object> map) {
		Object o=map.get(REGION);
		if(o != null && o instanceof Set){
			_region.addAll((Set<String>)o);
		}
		Object o2=map.get(DRIVER);
		if(o2 != null && o2 instanceof Boolean){
			_driver=(Boolean)o2;
		}
		Object o3=map.get(DEFAULT);
		if(o3 != null && o3 instanceof Boolean){
			_default=(Boolean)o3;
		}
	}
	
	public Map<String, Object> toMap(){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put(REGION, _region);
		map.put(DRIVER, _driver);
		map.put(DEFAULT, _default);
		return map;
	}
	
	public Set<String> getRegion() {
		return _region;
	}
	public void setRegion(Set<String> region) {
		this._region = region;
	}
	public Boolean getDriver() {
		return _driver;
	}
	public void setDriver(Boolean driver) {
		this._driver = driver;
	}
	public Boolean isDefault() {
		return _default;
	}
	public void setDefault(Boolean isDefault) {
		this._default = isDefault;
	}
	@Override
	public String toString() {
		return "PoolAssignment [_region=" + _region + ", _driver=" + _driver
				+ ", _default=" + _default + "]";
	}

}
