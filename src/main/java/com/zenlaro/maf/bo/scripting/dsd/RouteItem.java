/*
 * Carries one stop of a route: a visit id, a customer number and a map of further attributes.
 * toMap writes the two ids into that same attribute map under DSD_OBJECT_ROUTE_ITEM_ keys and
 * returns it. fromMap reads them back and adopts the whole map, so those keys also remain among
 * the additional attributes.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RouteItem implements Serializable {

	private static final long serialVersionUID = 5419406247388513172L;
	
	public static String VISITID = "VISITID";
	public static String SHIPTO = "SHIPTO";
	public static String STOPNO = "STOPNO";
	
	private String _visitId;
	private String _custumerNo;
	
	/**
	 * All other attributes of the route item are kept here as well
	 */
	
	private Map<String, Object> _itemAttributes;
	
	/**
	 * Leaves the attribute map unset; the single-attribute accessors throw until fromMap or toMap
	 * has created it.
	 */
	public RouteItem(){
		
	}
	
	public RouteItem(String visitId, String custNo){
		_visitId = visitId;
		_custumerNo = custNo;
	}
	
	public String getVisitId(){
		return _visitId;
	}
	
	public void setVisitId(String visitId){
		_visitId = visitId;
	}
	
	public String getCustomerNo(){
		return _custumerNo;
	}
	
	public void setCustomerNo(String number){
		_custumerNo = number;
	}
	
	public Map<String, Object> getAdditionalAttributes() {
        return _itemAttributes;
    }

	/**
	 * Adopts the given map itself rather than a copy; null gives an empty sorted map instead.
	 */
	protected void setAdditionalAttributes(Map<String, Object> attributes) {
        if (attributes != null) {
            _itemAttributes = attributes;
        } else {
            _itemAttributes = new TreeMap<String, Object>();
        }
    }

    public Object getAdditionalAttribute(String key) {
        if (_itemAttributes == null) {
            throw new IllegalStateException("Object has to be loaded first");
        } else {
            return _itemAttributes.get(key);
        }
    }

	public void setAdditionalAttributes(String key, Object value) {
		if (_itemAttributes == null) {
            throw new IllegalStateException("Object has to be loaded first");
        } else {
            _itemAttributes.put(key, value);
        }
	}
	
	/**
	 * Creates the map on first use and returns the live map, so edits by the caller change this
	 * item's attributes.
	 */
	public Map<String,Object> toMap(){
		if(_itemAttributes == null){
			_itemAttributes = new HashMap<String,Object>();
		}
		
		_itemAttributes.put("DSD_OBJECT_ROUTE_ITEM_VISITID", _visitId);
		_itemAttributes.put("DSD_OBJECT_ROUTE_ITEM_CUSTOMERNO", _custumerNo);
		
		return _itemAttributes;
	}
	
	public static RouteItem fromMap(Map<String,Object> attributes){
		RouteItem item = new RouteItem();
		item.setVisitId((String) attributes.get("DSD_OBJECT_ROUTE_ITEM_VISITID"));
		item.setCustomerNo((String) attributes.get("DSD_OBJECT_ROUTE_ITEM_CUSTOMERNO"));
		item.setAdditionalAttributes(attributes);
		
		return item;
	}
}
