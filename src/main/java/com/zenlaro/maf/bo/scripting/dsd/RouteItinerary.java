/*
 * Models a route with a number, a driver and a timestamp, holding its stops under caller-chosen
 * keys. toMap nests a header map under "HD" and a map of each stop's toMap under "ITM". fromMap
 * rebuilds an itinerary from exactly that shape, turning each entry of "ITM" back into a RouteItem
 * under the same key.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class RouteItinerary extends BaseBusinessObject {
	
	public static String DATE = "DATE";
	
	private long _timestamp;
	private String _number;
	private String _driver;
	
	private Map<String, RouteItem> _routeMap = new HashMap< String, RouteItem>();
	
	public RouteItinerary() {
	
	}
	
	public RouteItinerary(long timestamp, String number, String driver){
		_timestamp = timestamp;
		_number = number;
		_driver = driver;
	}

	public void setNumber(String number) {
		_number = number;
	}
	
	public String getNumber(){
		return _number;
	}
	
	public void setDriver(String driver) {
		_driver = driver;
	}
	
	public String getDriver(){
		return _driver;
	}
	
	public void setTimestamp(long timestamp) {
		_timestamp = timestamp;
	}
	
	public long getTimestamp(){
		return _timestamp;
	}
	
	public void addRoute(String key, RouteItem route){
		_routeMap.put(key, route);
	}
	
	/**
	 * Removes the stop stored under the key; an absent key leaves the map unchanged.
	 */
	public void removeCheckoutItem(String key){
		_routeMap.remove(key);
	}
	
	/**
	 * Returns the live map, so changes made through it change this itinerary.
	 */
	public Map<String, RouteItem> getRouteItems(){
		return _routeMap;
	}
	
	@Override
	public Map<String, Object> toMap() {
		
		Map<String,Object> routeItineraryMap = new HashMap< String, Object>();
		
		routeItineraryMap.put("HD", toHeaderMap());
		routeItineraryMap.put("ITM", toItemMap());
		
		return routeItineraryMap;
	}
	
	@Override
	public Map<String, Object> toItemMap() {
		
		Map<String,Object> itemMap = new HashMap<String,Object>();
		
		if(_routeMap != null){
			for(String routeItemKey : _routeMap.keySet()){
				RouteItem routeItem = _routeMap.get(routeItemKey);
				// RouteItem.toMap also writes the visit id and customer number into the item's own
				// attribute map.
				itemMap.put(routeItemKey, routeItem.toMap());
			}
		}
		
		return itemMap;
	}

	@Override
	public Map<String, Object> toHeaderMap() {
		Map<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("DSD_OBJECT_ROUTE_NO", _number);
		headerMap.put("DSD_OBJECT_ROUTE_DRIVER", _driver);
		headerMap.put("DSD_OBJECT_ROUTE_TIMESTAMP", _timestamp);
		
		return headerMap;
	}
	
	public static RouteItinerary fromMap(Map<String,Object> attributes){
		
		// Both "HD" and "ITM" must hold maps; if either is missing, the first call on it throws a
		// NullPointerException.
		Map<String,Object> headerAttributes = (Map<String, Object>) attributes.get("HD");
		Map<String,Object> itemAttributes = (Map<String, Object>) attributes.get("ITM");
		
		RouteItinerary itenerary = new RouteItinerary();
		itenerary.setNumber((String) headerAttributes.get("DSD_OBJECT_ROUTE_NO"));
		itenerary.setDriver((String) headerAttributes.get("DSD_OBJECT_ROUTE_DRIVER"));
		Object timestampObject = headerAttributes.get("DSD_OBJECT_ROUTE_TIMESTAMP");
		
		// Only a Long is accepted; any other type or a missing value leaves the timestamp at 0.
		if((timestampObject != null) && (timestampObject instanceof Long)){
			itenerary.setTimestamp((Long) timestampObject);
		}
		
		for(String itemNo : itemAttributes.keySet()){
			itenerary.addRoute(itemNo, (RouteItem.fromMap((Map<String, Object>) itemAttributes.get(itemNo))));
		}
		
		return itenerary;
	}

}
