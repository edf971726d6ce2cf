/*
 * Carry-over item with a quantity, material number and inventory type, which toMap and fromMap
 * convert to and from a map under the same three fixed keys, so the fields survive a round trip.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class CarryOverItem extends ItemBusinessObject {
    public static String QTY = "QTY";
    public static String INVTYPE = "INVTYPE";
    private Double _qty;
    private String _invType;
    private String _materialNumber;

    public Double getQty() {
        return _qty;
    }

    public void setQty(Double qty) {
        _qty = qty;
    }

    public String getInventoryType() {
        return _invType;
    }

    public void setInventoryType(String type) {
        _invType = type;
    }

    public String getMaterialNumber() {
        return this._materialNumber;
    }

    public void setMaterialNumber(String materialNumber) {
        this._materialNumber = materialNumber;
    }

    /**
     * Writes only the three fields, not the inherited attribute map; null fields are stored as
     * null values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("DSD_OBJECT_CARRYOVERITEM_QTY", _qty);
        ret.put("DSD_OBJECT_CARRYOVERITEM_MATERIAL", _materialNumber);
        ret.put("DSD_OBJECT_CARRYOVERITEM_INVTYPE", _invType);
        return ret;
    }

    /**
     * A missing key leaves that field null, while a value of another type under a key, such as an
     * Integer quantity, throws ClassCastException at the cast.
     */
    public static CarryOverItem fromMap(String item, Map<String, Object> attributesMap) {
        CarryOverItem coItem = new CarryOverItem();
        coItem.setQty((Double) attributesMap.get("DSD_OBJECT_CARRYOVERITEM_QTY"));
        coItem.setMaterialNumber((String) attributesMap.get("DSD_OBJECT_CARRYOVERITEM_MATERIAL"));
        coItem.setInventoryType((String) attributesMap.get("DSD_OBJECT_CARRYOVERITEM_INVTYPE"));
        return coItem;
    }
}
