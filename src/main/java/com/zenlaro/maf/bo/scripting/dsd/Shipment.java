/*
 * Holds a shipment's header fields, a map of extra header attributes and a map of keyed items, and
 * converts them to and from nested maps. toHeaderMap merges the extra attributes with fixed
 * DSD_OBJECT_SHIPMENT_* keys, and toMap wraps that header under "HD" and each item's map under
 * "ITM". toMap first checks the loaded flag and then the mandatory header fields. fromMap reverses
 * this through fromHeaderMap and fromItemMap and then sets the loaded flag. Of the shown code,
 * only fromMap and the copy constructor set that flag, so a shipment built with the no-argument
 * constructor or fromHeaderMap is refused by toMap.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Shipment extends BaseBusinessObject {

    /**
     * Short field names; the map conversions below use the longer DSD_OBJECT_SHIPMENT_* keys
     * instead.
     */
    public static String DRIVER = "DRIVER";
    public static String REGION = "REGION";
    public static String ROUTE = "ROUTE";
    public static String DATE = "DATE";
	public static String TOURNO = "TOURNO";
	public static String SHIPNO = "SHIPNO";
	public static String CO_DATE = "CO_DATE";

    private String _driver;
    private RegionInfo _region;
    private String _route;
    /**
     * Milliseconds since the epoch when read by fromHeaderMap from a java.util.Date.
     */
    private Long _date;
	private String _tourNo;
	private String _shipmentNo;
	private String _checkoutDate;
    /**
     * Checked by toMap; set to true only by the copy constructor and fromMap.
     */
    private boolean _loaded;

    /**
     * Header entries outside the fixed keys; toHeaderMap copies them first, so a fixed key
     * overrides an extra entry of the same name.
     */
    private Map<String, Object> _attributes = new HashMap<String, Object>();
    /**
     * Items under caller-chosen keys; adding under an existing key replaces that item.
     */
    private Map<String, ShipmentItem> _shipmentItemMap = new HashMap<String, ShipmentItem>();

    public Shipment() {

    }
	
	/**
	 * Copies driver, region, date, route and shipment number, sharing the region reference, and
	 * marks the copy as loaded so toMap accepts it.
	 */
	public Shipment(Shipment otherShipment){
		_driver = otherShipment.getDriver();
		_region = otherShipment.getRegion();
		_date = otherShipment.getDate();
		_route = otherShipment.getRoute();
		_shipmentNo = otherShipment.getShipmentNo();
		_loaded = true;
	}
	
	public String getDriver(){
		return _driver;
	}
	
	public void setDriver(String driver){
		_driver = driver;
	}
	
	public RegionInfo getRegion(){
		return _region;
	}
	
	public void setRegion(RegionInfo region){
		_region = region;
	}
	
	public String getRoute(){
		return _route;
	}
	
	public void setRoute(String route){
		_route = route;
	}
	
	public Long getDate(){
		return _date;
	}
	
	public void setDate(Long date){
		_date = date;
	}
	
	public String getTourNo(){
		return _tourNo;
	}
	
	public void setTourNo(String tourNo){
		_tourNo = tourNo;
	}

    private void setLoaded(boolean loaded) {
        this._loaded = loaded;
    }

    public Map<String, Object> getAdditionalAttributes() {
        return _attributes;
    }

    /**
     * Stores the given map by reference, so later changes through either side are shared.
     */
    protected void setAdditionalAttributes(Map<String, Object> attributes) {
        _attributes = attributes;
    }

    public Object getAdditionalAttribute(String key) {
        return _attributes.get(key);
    }

    @Override
    public void setAttribute(String attributeKey, Object attributeValue){
    	_attributes.put(attributeKey, attributeValue);
    }

    public void addShipmentItem(String key, ShipmentItem item){
    	_shipmentItemMap.put(key, item);
    }

    public void removeShipmentItem(String key) {
		_shipmentItemMap.remove(key);
    }

	public Map<String, ShipmentItem> getShipmentItems(){
		return _shipmentItemMap;
	}

	@Override
	public Map<String, Object> toHeaderMap() {
		Map<String,Object> headerAttributes = new HashMap<String, Object>(getAdditionalAttributes());
		headerAttributes.put("DSD_OBJECT_SHIPMENT_DATE", _date);
		headerAttributes.put("DSD_OBJECT_SHIPMENT_DRIVER", _driver);
		// The region is written as its path string and read back by fromHeaderMap through
		// fromDCPath.
		headerAttributes.put("DSD_OBJECT_SHIPMENT_REGION", _region == null ? null : _region.toDCPath());
		headerAttributes.put("DSD_OBJECT_SHIPMENT_ROUTE", _route);
		headerAttributes.put("DSD_OBJECT_SHIPMENT_TOURNO", _tourNo);
		headerAttributes.put("DSD_OBJECT_SHIPMENT_ID", _shipmentNo);
		headerAttributes.put("DSD_OBJECT_SHIPMENT_CO_DATE", _checkoutDate);
		
		return headerAttributes;
	}
	
	public Map<String, Object> toIndexMap() {
		return toHeaderMap();
	}
	
	@Override
	public Map<String, Object> toMap() {

		// Checked before any map is built, so an unloaded shipment fails even if its fields are
		// set.
		if(!_loaded) throw new IllegalArgumentException("Shipment was not fully loaded!");
		
		Map<String,Object> attributes = new HashMap<String, Object>();

		Map<String,Object> headerAttributes = toHeaderMap();

		// Validation runs on the built header map, so a same-named extra attribute cannot hide a
		// null fixed field.
		validateMandatoryFields(headerAttributes);

		attributes.put("HD", headerAttributes);
		attributes.put("ITM", toItemMap());
		
		return attributes;
	}
	
	@Override
	public Map<String, Object> toItemMap(){

		Map<String,Object> shipmentItems = new HashMap<String, Object>();
		
		for(String coItemKey : _shipmentItemMap.keySet()){
			ShipmentItem delItem = _shipmentItemMap.get(coItemKey);
			// Each item's toMap returns that item's own attribute map, so the ITM entries are live
			// references into the items.
			shipmentItems.put(coItemKey, delItem.toMap());
		}

		return shipmentItems;
	}
	
	/**
	 * Accepts the region as a path string or a ByteBuffer; any other type, or none, leaves the
	 * region null. The loaded flag stays false.
	 */
	public static Shipment fromHeaderMap(Map<String,Object> headerMap) {
		
		Shipment shipment = new Shipment();
		
		shipment.setDriver((String) headerMap.get("DSD_OBJECT_SHIPMENT_DRIVER"));

		Object region = headerMap.get("DSD_OBJECT_SHIPMENT_REGION");
		if(region instanceof String){
			shipment.setRegion(RegionInfo.fromDCPath((String) region));
		}
		if(region instanceof ByteBuffer){
			shipment.setRegion(RegionInfo.fromByteBuffer((ByteBuffer) region));
		}

		shipment.setRoute((String) headerMap.get("DSD_OBJECT_SHIPMENT_ROUTE"));

		Object timeObj = headerMap.get("DSD_OBJECT_SHIPMENT_DATE");
		// A Date becomes its millisecond value; anything other than a Date or null must be a Long,
		// or the cast throws ClassCastException.
		if (timeObj instanceof Date) {
			shipment.setDate(((Date) timeObj).getTime());
		}
		else{
			shipment.setDate((Long) timeObj);
		}

		shipment.setTourNo((String) headerMap.get("DSD_OBJECT_SHIPMENT_TOURNO"));
		shipment.setShipmentNo((String) headerMap.get("DSD_OBJECT_SHIPMENT_ID"));
		shipment.setCheckoutDate((String) headerMap.get("DSD_OBJECT_SHIPMENT_CO_DATE"));

		// Everything outside the fixed keys is kept, e.g. a map with the driver key and "X" leaves
		// only "X" as an extra attribute.
		Map<String, Object> additionalAttributes = new HashMap<String, Object>(headerMap);
		additionalAttributes.remove("DSD_OBJECT_SHIPMENT_DATE");
		additionalAttributes.remove("DSD_OBJECT_SHIPMENT_DRIVER");
		additionalAttributes.remove("DSD_OBJECT_SHIPMENT_REGION");
		additionalAttributes.remove("DSD_OBJECT_SHIPMENT_ROUTE");
		additionalAttributes.remove("DSD_OBJECT_SHIPMENT_TOURNO");
		additionalAttributes.remove("DSD_OBJECT_SHIPMENT_ID");
		additionalAttributes.remove("DSD_OBJECT_SHIPMENT_CO_DATE");
		shipment.setAdditionalAttributes(additionalAttributes);

		return shipment;
	}

	public static Shipment fromMap(Map<String,Object> map) {
		// Both "HD" and "ITM" must be present maps; a missing one gives null, and reading from it
		// throws NullPointerException.
		Map<String, Object> headerMap = (Map<String, Object>) map.get("HD");

		Shipment shipment = Shipment.fromHeaderMap(headerMap);

		Map<String, Object> itemMap = (Map<String, Object>) map.get("ITM");
		fromItemMap(itemMap, shipment);
		// Set only after header and items are read, so toMap then accepts this shipment.
		shipment.setLoaded(true);
		
		return shipment;
	}
    
    @SuppressWarnings("unchecked")
	private static void fromItemMap(Map<String, Object> itemMap, Shipment shipment) {

    	for(String key : itemMap.keySet()){
			shipment.addShipmentItem(key, (ShipmentItem.fromMap((Map<String, Object>) itemMap.get(key))));
		}
	}

	/**
	 * Throws if any of date, driver or tour number is null: driver "D1", date 1000L and no tour
	 * number makes the flag true and throws. Region, route, id and checkout date are not required.
	 */
	protected void validateMandatoryFields(Map<String, Object> map){
		boolean set = map.get("DSD_OBJECT_SHIPMENT_DATE") == null;
		set |= map.get("DSD_OBJECT_SHIPMENT_DRIVER") == null;
		set |= map.get("DSD_OBJECT_SHIPMENT_TOURNO") == null;

		if (set) {
			throw new IllegalArgumentException("Driver, tourno and date must be set");
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Shipment [driver=");
		builder.append(_driver);
		builder.append(", region=");
		builder.append(_region);
		builder.append(", route=");
		builder.append(_route);
		builder.append(", date=");
		builder.append(_date);
		builder.append(", tourNo=");
		builder.append(_tourNo);
		builder.append("]");
		return builder.toString();
	}
	
	public String getShipmentNo(){
		return _shipmentNo;
	}
	
	public void setShipmentNo(String shipmentNo){
		_shipmentNo = shipmentNo;
	}
	
	public String getCheckoutDate(){
		return _checkoutDate;
	}
	
	public void setCheckoutDate(String checkoutDate){
		_checkoutDate = checkoutDate;
	}
}
