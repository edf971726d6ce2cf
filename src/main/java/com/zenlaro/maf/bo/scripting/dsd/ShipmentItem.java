/*
 * Holds one shipment line: material, unit, reason, inventory type, four quantities and a map of
 * extra attributes. toMap writes the fields into that attribute map under
 * DSD_OBJECT_SHIPMENT_ITEM_* keys and returns the map itself, and fromMap reads the fields back
 * and keeps the whole input map as the attribute map. fromItemContainer builds an item from a data
 * container that holds strings under short keys, parsing the quantities and deriving the
 * carry-over quantity.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ShipmentItem {

    /**
     * Keys that fromItemContainer queries; some names differ from their values, e.g. PLNQTY holds
     * "QTYPLN", and the value is what gets looked up.
     */
    public static String MATNO = "MATNO";
    public static String PLNQTY = "QTYPLN";
    public static String OFFQTY = "QTYOFF";
    public static String ACTQTY = "QTYACT";
	public static String UOM = "UOM";
	public static String REASON = "REASON";
	public static String TYPE ="TYPE";

	private String _materialNumber;
	private String _unitOfMeasure;
	private String _reason;
	private String _invType;

	private Double _plannedQty;
	private Double _actualQty;
	private Double _carryOverQty;
	private Double _offQty;
	
    /**
     * Null until setAdditionalAttributes, toMap or fromMap assigns it; the keyed accessors below
     * throw while it is null.
     */
    private Map<String, Object> _itemAttributes;
    
    public String getMaterialNumber() {
		return _materialNumber;
	}
	public void setMaterialNumber(String materialNumber) {
		_materialNumber = materialNumber;
	}
	public Double getPlannedQty() {
		return _plannedQty;
	}
	public void setPlannedQty(Double plannedQty) {
		_plannedQty = plannedQty;
	}
	public Double getActualQty() {
		return _actualQty;
	}
	public void setActualQty(Double actualQty) {
		_actualQty = actualQty;
	}
	public Double getCarryOverQty() {
		return _carryOverQty;
	}
	public void setCarryOverQty(Double carryOverQty) {
		_carryOverQty = carryOverQty;
	}
	public String getUnitOfMeasure() {
		return _unitOfMeasure;
	}
	public void setUnitOfMeasure(String uom) {
		_unitOfMeasure = uom;
	}

	public String getReason(){
    	return _reason;
	}

	public void setReason(String reason){
		_reason = reason;
	}

	public String getInventoryType() {
		return _invType;
	}
	public void setInventoryType(String invType) {
		_invType = invType;
	}
	public Double getOffQty() {
		return _offQty;
	}
	public void setOffQty(Double _offQty) {
		this._offQty = _offQty;
	}
	
	public Map<String, Object> getAdditionalAttributes() {
        return _itemAttributes;
    }

    public void setAdditionalAttributes(Map<String, Object> attributes) {
        // A null argument becomes an empty TreeMap, so after this call the map is never null;
        // otherwise the given map is kept by reference.
        if (attributes != null) {
            _itemAttributes = attributes;
        } else {
            _itemAttributes = new TreeMap<String, Object>();
        }
    }

    /**
     * The checked IllegalAccessException signals that no attribute map has been assigned yet.
     */
    public Object getAdditionalAttribute(String key) throws IllegalAccessException {
        if (_itemAttributes == null) {
            throw new IllegalAccessException("Object has to be loaded first");
        } else {
            return _itemAttributes.get(key);
        }
    }

    /**
     * Puts a single entry into the existing map.
     */
    public void setAdditionalAttributes(String key, Object value) throws IllegalAccessException {
        if (_itemAttributes == null) {
            throw new IllegalAccessException("Object has to be loaded first");
        } else {
            _itemAttributes.put(key, value);
        }
    }
	
	/**
	 * Creates the map lazily, overwrites any same-named entries with the current fields and
	 * returns the live map, so a caller editing the result edits this item.
	 */
	Map<String,Object> toMap(){
		if(_itemAttributes == null){
			_itemAttributes = new HashMap<String,Object>();
		}
		
		_itemAttributes.put("DSD_OBJECT_SHIPMENT_ITEM_MATNO", _materialNumber);
		_itemAttributes.put("DSD_OBJECT_SHIPMENT_ITEM_PLANNEDQTY", _plannedQty);
		_itemAttributes.put("DSD_OBJECT_SHIPMENT_ITEM_ACTUALQTY", _actualQty);
		_itemAttributes.put("DSD_OBJECT_SHIPMENT_ITEM_UNITOFMEAS", _unitOfMeasure);
		_itemAttributes.put("DSD_OBJECT_SHIPMENT_ITEM_INVENTORYTYPE", _invType);
		_itemAttributes.put("DSD_OBJECT_SHIPMENT_ITEM_OFFQTY", _offQty);
		_itemAttributes.put("DSD_OBJECT_SHIPMENT_ITEM_REASON", _reason);
		_itemAttributes.put("DSD_OBJECT_SHIPMENT_ITEM_CARRYOVERQTY", _carryOverQty);
		
		return _itemAttributes;
	}
	
	/**
	 * Field values must already have the cast types; a quantity stored as an Integer throws
	 * ClassCastException. The input map becomes the attribute map by reference, so a later toMap
	 * writes into the caller's map.
	 */
	public static ShipmentItem fromMap(Map<String,Object> attributesMap){
		
		ShipmentItem shipItem = new ShipmentItem();
		shipItem.setMaterialNumber((String) attributesMap.get("DSD_OBJECT_SHIPMENT_ITEM_MATNO"));
		shipItem.setPlannedQty((Double) attributesMap.get("DSD_OBJECT_SHIPMENT_ITEM_PLANNEDQTY"));
		shipItem.setActualQty((Double) attributesMap.get("DSD_OBJECT_SHIPMENT_ITEM_ACTUALQTY"));
		shipItem.setUnitOfMeasure((String) attributesMap.get("DSD_OBJECT_SHIPMENT_ITEM_UNITOFMEAS"));
		shipItem.setInventoryType((String) attributesMap.get("DSD_OBJECT_SHIPMENT_ITEM_INVENTORYTYPE"));
		shipItem.setOffQty((Double) attributesMap.get("DSD_OBJECT_SHIPMENT_ITEM_OFFQTY"));
		shipItem.setReason((String) attributesMap.get("DSD_OBJECT_SHIPMENT_ITEM_REASON"));
		shipItem.setCarryOverQty((Double) attributesMap.get("DSD_OBJECT_SHIPMENT_ITEM_CARRYOVERQTY"));
		shipItem.setAdditionalAttributes(attributesMap);
		
		return shipItem;
	}

	static ShipmentItem fromItemContainer(MAFGenericDataContainer itemContainer) {

		String matNo = (String) itemContainer.getObject(MATNO);

		String plnQtyString = (String) itemContainer.getObject(PLNQTY);
		// A missing or unparsable value gives 0, e.g. "12.5" gives 12.5 and "abc" gives 0.0.
		Double plnQty = new Double(0);
		try {
			if(plnQtyString != null){
				plnQty = Double.valueOf(plnQtyString);
			}
		}
		catch (NumberFormatException nfEx){
			plnQty = new Double(0);
		}

        String actQtyString = (String) itemContainer.getObject(ACTQTY);
        // Parsed the same way as the planned quantity.
        Double actQty = new Double(0);
		try {
			if(actQtyString != null){
				actQty = Double.valueOf(actQtyString);
			}
		}
		catch (NumberFormatException nfEx){
			actQty = new Double(0);
		}

        String offQtyString = (String) itemContainer.getObject(OFFQTY);
        // Parsed the same way as the planned quantity.
        Double offQty = new Double(0);
		try {
			if(offQtyString != null){
				offQty = Double.valueOf(offQtyString);
			}
		}
		catch (NumberFormatException nfEx){
			offQty = new Double(0);
		}

		String uom = (String) itemContainer.getObject(UOM);
		String reason = (String) itemContainer.getObject(REASON);
		String type = (String) itemContainer.getObject(TYPE);

		// The attribute map stays null here, so getAdditionalAttribute throws until toMap or
		// setAdditionalAttributes runs.
		ShipmentItem shipmentItem = new ShipmentItem();
		shipmentItem.setMaterialNumber(matNo);
		shipmentItem.setPlannedQty(plnQty);
		shipmentItem.setActualQty(actQty);
		shipmentItem.setUnitOfMeasure(uom);
		shipmentItem.setReason(reason);
		shipmentItem.setInventoryType(type);
		shipmentItem.setOffQty(offQty);
		// Carry-over is actual minus off, e.g. actual "10" and off "3" give 7.0; both are non-null
		// after parsing, so unboxing cannot fail.
		shipmentItem.setCarryOverQty(actQty - offQty);

		return shipmentItem;
	}
}
