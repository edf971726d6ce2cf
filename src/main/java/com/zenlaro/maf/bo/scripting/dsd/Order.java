/*
 * Holds one order for a ship-to and driver, with three item lists by source (forecast, driver,
 * backend), each paired with a map from material number to item for lookup. The add methods and
 * fromMap keep each list and its map in step. toMap nests toHeaderMap under "HD" and toItemMap
 * under "ITM", and fromMap reads back exactly that shape, so the two must change together.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Order extends BaseBusinessObject{

	
	//Define the attributes for header and item	
	//Header-attributes descirpe the fields in map
	public static final String SHIPTO = "SHIPTO";
	public static final String DRIVER = "DRIVER";
	public static final String DATE = "REFERENCEDATE";
	
	//Item-attributes descirpe the fields in map
	public static final String ITEMDATE = "DATE";
	
	public static final byte BACKENDORDER = 1;
	public static final byte FORECASTORDER = 2;
	public static final byte MOBILEORDER = 3;
	
	private String _orderId;
	private String _orderDate, _shipToId;
	private String _driver;
	
	/**
	 * Each list keeps insertion order and may hold several items with one material number, while
	 * the matching mapping keeps only the last item added for that number.
	 */
	private List<OrderItem> _itemsDriver = new ArrayList<OrderItem>(); //driver order
	private List<OrderItem> _itemsForecast = new ArrayList<OrderItem>(); //forecast order
	private List<OrderItem> _itemsBackend = new ArrayList<OrderItem>(); //order from backend

	private Map<String, OrderItem> _driverOrderMapping = new HashMap<String, OrderItem>();
	private Map<String, OrderItem> _backendOrderMapping = new HashMap<String, OrderItem>();
	
	
	public Order()
	{
	}

	
	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return _orderId;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this._orderId = orderId;
	}
	/**
	 * @return the driver
	 */
	public String getDriver() {
		return _driver;
	}
	/**
	 * @param driver the driver to set
	 */
	public void setDriver(String driver) {
		this._driver = driver;
	}
	/**
	 * @return the date
	 */
	public String getOrderDate() {
		return _orderDate;
	}
	/**
	 * @param date the date to set
	 */
	public void setOrderDate(String date) {
		this._orderDate = date;
	}
	
	
	/**
	 * @return the shipToId
	 */
	public String getShipToId() {
		return _shipToId;
	}
	/**
	 * @param shipToId the shipToId to set
	 */
	public void setShipToId(String shipToId) {
		this._shipToId = shipToId;
	}
	
	public List<OrderItem> getOrderItemsFromForecast()
	{
		return _itemsForecast;
	}
	
	/**
	 * Null leaves the forecast items untouched; otherwise each item is appended through
	 * addOrderItemsToForecast, so items already present stay and the lookup map is updated as
	 * well.
	 */
	public void setOrderItemsFromForecast(List<OrderItem> orderItems)
	{
		if(orderItems == null)
		{
			return;
		}
		for(OrderItem ord : orderItems)
		{
			this.addOrderItemsToForecast(ord);
		}
	}
	
	/**
	 * Material number to forecast item; a later item with the same number replaces the earlier one
	 * here, but both remain in _itemsForecast.
	 */
	private Map<String, OrderItem> _itemsForecastMapping = new HashMap<String, OrderItem>();
	
	public void addOrderItemsToForecast(OrderItem orderItem)
	{
		// A null item throws NullPointerException on getMaterialNo before either collection is
		// changed.
		_itemsForecastMapping.put(orderItem.getMaterialNo(), orderItem);
		_itemsForecast.add(orderItem);
	}
	
	public OrderItem getForecastItemByMatno(String matNo)
	{
		return _itemsForecastMapping.get(matNo);
	}
	
	public void addOrderItemsToDriver(OrderItem orderItem)
	{
		_itemsDriver.add(orderItem); 
		_driverOrderMapping.put(orderItem.getMaterialNo(), orderItem);
	}
	
	public void addOrderItemsToBackend(OrderItem orderItem)
	{
		_itemsBackend.add(orderItem);
		_backendOrderMapping.put(orderItem.getMaterialNo(), orderItem);
	}

	public List<OrderItem> getOrderItemsFromDriver()
	{
		return _itemsDriver;
	}
	
	public OrderItem getDriverOrderItem(String matno)
	{
		return _driverOrderMapping.get(matno);
	}
	
	public OrderItem getBackendOrderItem(String matno)
	{
		return _backendOrderMapping.get(matno);
	}

	public List<OrderItem> getOrderItemsFromBackend()
	{
		return _itemsBackend;
	}
	

///////////// Helper functions for local storage /////////////////
	@Override
	public Map<String, Object> toMap() {
		//this is one objects (including the item-list in one attribute)		
		Map<String, Object> ret = new HashMap<String, Object>();
		
		Map<String, Object> map = toHeaderMap();
		ret.put("HD", map);		
		Map<String, Object> itemMap = toItemMap();
		ret.put("ITM", itemMap);

		return ret;
	}

	@Override
	public Map<String, Object> toHeaderMap() {
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("DSD_OBJECT_ORDER_ID", _orderId);
		ret.put("DSD_OBJECT_ORDER_DATE", _orderDate);
		ret.put("DSD_OBJECT_ORDER_CUSTOMER", _shipToId);
		ret.put("DSD_OBJECT_ORDER_DRIVER", _driver);
		return ret;
	}
	
	@Override
	public Map<String, Object> toItemMap() {
		Map<String, Object> ret = new HashMap<String, Object>();
		
		//we put order-items from forecast into his own map, they are identified by material
		Map<String, Object> fcastMap = new HashMap<String, Object>();
		// Each source becomes a map from material number to the item's own toMap, so two driver
		// items both for material "A" leave only the later one stored, and list order is not kept.
		ret.put("DSD_OBJECT_ORDER_SOURCE_FORECASTED", fcastMap);
		for(OrderItem it: _itemsForecast)
		{
			fcastMap.put(it.getMaterialNo(), it.toMap());
		}
		
		//we put order-items for driver into his own map, they are identified by material
		Map<String, Object> driverMap = new HashMap<String, Object>();
		ret.put("DSD_OBJECT_ORDER_SOURCE_DRIVER", driverMap);
		for(OrderItem it: _itemsDriver)
		{
			driverMap.put(it.getMaterialNo(), it.toMap());
		}
		
		//we put order-items from backend into his own map, they are identified by material
		Map<String, Object> backendMap = new HashMap<String, Object>();
		ret.put("DSD_OBJECT_ORDER_SOURCE_BACKEND", backendMap);
		for(OrderItem it: _itemsBackend)
		{
			backendMap.put(it.getMaterialNo(), it.toMap());
		}
		return ret;
	}
	
	public static Order fromMap(Map<String, Object> attributes)
	{
		Order ret = new Order();
		
		// Expects "HD", "ITM" and all three source maps to be present, as toMap always writes
		// them; a missing one yields null and the following get or values call throws
		// NullPointerException.
		Map<String, Object> header = (Map<String, Object>)attributes.get("HD");
		Map<String, Object> items = (Map<String, Object>)attributes.get("ITM");
		ret.setOrderId((String)header.get("DSD_OBJECT_ORDER_ID"));
		ret.setOrderDate((String)header.get("DSD_OBJECT_ORDER_DATE"));
		ret.setShipToId((String)header.get("DSD_OBJECT_ORDER_CUSTOMER"));
		ret.setDriver((String)header.get("DSD_OBJECT_ORDER_DRIVER"));
		
		Map<String, Object> fcasts = (Map<String, Object>)items.get("DSD_OBJECT_ORDER_SOURCE_FORECASTED");
		// Items come back in the HashMap's iteration order, not the order in which they were added
		// before saving.
		for(Object val : fcasts.values())
		{
			OrderItem item = OrderItem.fromMap((Map<String, Object>)val);
			ret.addOrderItemsToForecast(item);
		}
		
		Map<String, Object> driver = (Map<String, Object>)items.get("DSD_OBJECT_ORDER_SOURCE_DRIVER");
		for(Object val : driver.values())
		{
			OrderItem item = OrderItem.fromMap((Map<String, Object>)val);
			// Fills the driver list and its mapping together, the same pair that
			// addOrderItemsToDriver keeps.
			ret._itemsDriver.add(item);
			ret._driverOrderMapping.put(item.getMaterialNo(), item);
		}
	
		Map<String, Object> backend = (Map<String, Object>)items.get("DSD_OBJECT_ORDER_SOURCE_BACKEND");
		for(Object val : backend.values())
		{
			OrderItem item = OrderItem.fromMap((Map<String, Object>)val);
			ret._itemsBackend.add(item);
			ret._backendOrderMapping.put(item.getMaterialNo(), item);
		}
		
		return ret;
	}
	
	public static Order fromHeaderMap(Map<String, Object> attributes)
	{
		Order ret = new Order();
		
		// Reads only id, date and customer; the driver stays null and all item lists stay empty,
		// unlike fromMap.
		ret.setOrderId((String)attributes.get("DSD_OBJECT_ORDER_ID"));
		ret.setOrderDate((String)attributes.get("DSD_OBJECT_ORDER_DATE"));
		ret.setShipToId((String)attributes.get("DSD_OBJECT_ORDER_CUSTOMER"));
		
		return ret;
	}

	/**
	 * Removes the first list element equal to the given item, then drops the mapping entry for its
	 * material number, whatever item that entry currently holds.
	 */
	public void deleteOrderItemsFromDriver(OrderItem insertOrderItem) {
		if(_itemsDriver!=null){
			_itemsDriver.remove(insertOrderItem);
		}
		if(_driverOrderMapping!=null){
			_driverOrderMapping.remove(insertOrderItem.getMaterialNo());
		}
		
	}

}
