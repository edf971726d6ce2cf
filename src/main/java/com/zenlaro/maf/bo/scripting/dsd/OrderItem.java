/*
 * Holds one order line: material number, quantity, unit of measure and an optional permanent
 * quantity, plus promotion, event and type values. toMap and fromMap convert it to and from a flat
 * map for local storage, the form Order nests under each material number, while the header and
 * item map forms are refused.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class OrderItem extends BaseBusinessObject
{

	//Define the fields in map
	public static final String MATNO = "MATNO"; //material no
	public static final String QTY = "QTYORDER"; //quantity from driver
	public static final String QTY_FORECAST = "QTYFORECAST"; //quantity from forecast
	public static final String QTY_BACKEND = "QTYBACKEND"; //quantity from backend
	public static final String QTY_MOBILE = "QTYMOBILE"; //quantity input on mobile device
	public static final String QTY_PERM = "QTYPERM"; //quantity from order takeorder items
	public static final String UOM = "UOM";
	public static final String PROMOTION = "PROMOTION";// promotion flag
	public static final String EVENT = "EVENT";
	public static final String ORDER_BACKEND = "BACKEND";
	public static final String ORDER_FORECAST = "FORECAST";
	public static final String ORDER_MOBILE = "MOBILE";
	public static final String ORDER_TYPE = "ORDERTYPE";
	
	private String _materialNo;
	/**
	 * Quantities are boxed Integers, so null means no value was set, and a null is stored and
	 * restored as null.
	 */
	private Integer _quantity;
	private Integer _permQuantitiy; //permanent order items from order takeorder
	private String _uom;
	private String _promotion;
	private String _event;
	private String _type;


	public OrderItem()
	{

	}
	
	public String getMaterialNo() {
		return _materialNo;
	}
	public void setMaterialNo(String materialNo) {
		this._materialNo = materialNo;
	}
	public Integer getQuantity() {
		return _quantity;
	}
	public void setQuantity(Integer quantity) {
		this._quantity = quantity;
	}
	/**
	 * @return the promotion
	 */
	public String getPromotion() {
		return _promotion;
	}
	/**
	 * @param promotion the promotion to set
	 */
	public void setPromotion(String promotion) {
		this._promotion = promotion;
	}
	/**
	 * @return the event
	 */
	public String getEvent() {
		return _event;
	}
	/**
	 * @param event the event to set
	 */
	public void setEvent(String event) {
		this._event = event;
	}
	
	public String getUom() {
		return _uom;
	}

	public void setUom(String uom) {
		this._uom = uom;
	}
	
///////////// Helper functions for local storage /////////////////

	@Override
	public Map<String, Object> toMap() {

		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("DSD_OBJECT_ORDER_ITEM_MATNO", this._materialNo);
		ret.put("DSD_OBJECT_ORDER_ITEM_QTY", this._quantity);
		ret.put("DSD_OBJECT_ORDER_ITEM_UOM", this._uom);
		// The permanent quantity key is written only when set; fromMap reads the absent key as
		// null, so the round trip still gives null. Promotion, event and type are not written, so
		// they come back null after fromMap.
		if (_permQuantitiy !=null) ret.put("DSD_OBJECT_ORDER_ITEM_PERMQTY", this._permQuantitiy);
		
		return ret;
	}

	@Override
	public Map<String, Object> toHeaderMap() {
		// Always throws, so an OrderItem can be stored only through toMap.
		throw new IllegalArgumentException("OrderItems do not support header maps.");
	}

	@Override
	public Map<String, Object> toItemMap() {
		throw new IllegalArgumentException("OrderItems do not support item maps.");
	}

	public static OrderItem fromMap(Map<String, Object> attributes) {
		OrderItem ret = new OrderItem();
		ret.setMaterialNo((String) attributes.get("DSD_OBJECT_ORDER_ITEM_MATNO"));
		// The casts need the stored values to be exactly String and Integer; a value of any other
		// type throws ClassCastException.
		ret.setQuantity((Integer) attributes.get("DSD_OBJECT_ORDER_ITEM_QTY"));
		ret.setUom((String) attributes.get("DSD_OBJECT_ORDER_ITEM_UOM"));
		ret.setPermQuantitiy((Integer) attributes.get("DSD_OBJECT_ORDER_ITEM_PERMQTY"));
		return ret;
	}
	
	public Integer getPermQuantitiy() {
		return _permQuantitiy;
	}

	public void setPermQuantitiy(Integer _permQuantitiy) {
		this._permQuantitiy = _permQuantitiy;
	}


}
