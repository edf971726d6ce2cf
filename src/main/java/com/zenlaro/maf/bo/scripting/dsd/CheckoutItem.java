/*
 * Holds one checkout item's quantities, unit, reason, type, return flag and delivery date,
 * together with a map of extra attributes. fromMap reads the DSD_OBJECT_CHECKOUT_ITEM_ keys into a
 * new instance but leaves the extra-attribute map unset. Until setAdditionalAttributes(Map) or
 * toMap attaches a map, getAdditionalAttribute and the key/value setter throw
 * IllegalAccessException. toMap writes the fields into that same map and returns it, so the extra
 * attributes and the field values share one map instance.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CheckoutItem {

    /**
     * Short field codes kept as constants; the map conversion below uses the
     * DSD_OBJECT_CHECKOUT_ITEM_ keys instead.
     */
    public static String ITMNO = "ITMNO";
    public static String MATNO = "MATNO";
    public static String PLNQTY = "QTYPLN";
    public static String ACTQTY = "QTYACT";
    public static String PICKQTY = "QTYPICK";
    public static String OFFQTY = "QTYOFF";
    public static String CARRYQTY = "QTYCARRY";
    public static String UOM = "UOM";
    public static String TYPE = "TYPE";
    public static String REASON = "REASON";
    public static String RETURN = "RETURN";
    public static String DELIVDATE = "DELIVDATE";

    private String _itemNumber;
    private String _matNumber;
    private Double _plannedQty;
    private Double _actualQty;
    private Double _pickedQty;
    private Double _offQty;
    private Double _carryOverQty;
    private String _unitOfMeasure;
    private String _reasonCode;
    private String _type;
    /**
     * Primitive, so it reads 0 until set; neither toMap nor fromMap carries it.
     */
    private long _deliveryDate;
    /**
     * Primitive flag that is false by default; fromMap also turns a missing or null return entry
     * into false.
     */
    private boolean _return;
    /**
     * Stays null until setAdditionalAttributes(Map) or toMap runs, and the single-key accessors
     * require it to be non-null.
     */
    private Map<String, Object> _itemAttributes;


    CheckoutItem() {
    }

    public String getItemNumber() {
        return _itemNumber;
    }

    public void setItemNumber(final String itemNumber) {
        this._itemNumber = itemNumber;

    }

    public String getMaterialNumber() {
        return _matNumber;
    }

    public void setMaterialNumber(final String matno) {
        this._matNumber = matno;
    }

    public Double getPlannedQty() {
        return _plannedQty;
    }

    public void setPlannedQty(final Double plannedQty) {
        this._plannedQty = plannedQty;
    }

    public Double getActualQty() {
        return _actualQty;
    }

    public void setActualQty(final Double actualQty) {
        this._actualQty = actualQty;
    }

    public Double getPickedQty() {
        return _pickedQty;
    }

    public void setPickedQty(final Double pickedQty) {
        this._pickedQty = pickedQty;
    }

    public String getUnitOfMeasure() {
        return _unitOfMeasure;
    }

    public void setUnitOfMeasure(final String uom) {
        this._unitOfMeasure = uom;
    }

    public String getReasonCode() {
        return _reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this._reasonCode = reasonCode;
    }

    public boolean isReturn() {
        return _return;
    }

    public void setIsReturn(boolean returnFlag) {
        this._return = returnFlag;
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

    /**
     * Keeps the caller's map by reference, so the caller and this item share it. A null argument
     * is replaced with an empty TreeMap, which still makes the key-based accessors usable.
     */
    public void setAdditionalAttributes(final Map<String, Object> attributes) {
        if (attributes != null) {
            _itemAttributes = attributes;
        } else {
            _itemAttributes = new TreeMap<String, Object>();
        }

    }

    /**
     * Throws instead of returning null when no map is attached, so an item with no map can be told
     * apart from one that simply lacks the key.
     */
    public Object getAdditionalAttribute(final String key) throws IllegalAccessException {
        if (_itemAttributes == null) {
            throw new IllegalAccessException("Object has to be loaded first");
        }
        return _itemAttributes.get(key);
    }

    public void setAdditionalAttributes(final String key, final Object value) throws IllegalAccessException {
        if (_itemAttributes == null) {
            throw new IllegalAccessException("Object has to be loaded first");
        } else {
            _itemAttributes.put(key, value);
        }
    }

    /**
     * Reuses any existing attribute map, so extra attributes already in it sit next to the field
     * entries and repeated calls overwrite the same keys. It returns the item's own map, so the
     * caller's changes to it show up in later getAdditionalAttribute calls. The item number and
     * delivery date are not written.
     */
    Map<String, Object> toMap() {
        if (_itemAttributes == null) {
            _itemAttributes = new HashMap<String, Object>();
        }
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_MATNO", _matNumber);
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_PLANNEDQTY", _plannedQty);
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_ACTUALQTY", _actualQty);
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_PICKQTY", _pickedQty);
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_OFFQTY", _offQty);
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_CARRYQTY", _carryOverQty);
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_UNITOFMEAS", _unitOfMeasure);
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_REASONCODE", _reasonCode);
        // The primitive flag is autoboxed to a Boolean, which is the type fromMap casts it back
        // to.
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_RETURN", _return);
        _itemAttributes.put("DSD_OBJECT_CHECKOUT_ITEM_TYPE", _type);
        return _itemAttributes;
    }

    /**
     * Converts a data container with ITM type to an Object
     *
     * @param itemNo the item number
     * @param attributesMap the item attributes
     * @return the checkout item
     */
    public static CheckoutItem fromMap(final String itemNo, final Map<String, Object> attributesMap) {
        // A missing key gives null for each field, while a value of the wrong type throws
        // ClassCastException; the item number comes from itemNo, and the delivery date stays 0.
        final CheckoutItem coItem = new CheckoutItem();
        coItem.setItemNumber(itemNo);
        coItem.setMaterialNumber((String) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_MATNO"));
        coItem.setPlannedQty((Double) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_PLANNEDQTY"));
        coItem.setActualQty((Double) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_ACTUALQTY"));
        coItem.setPickedQty((Double) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_PICKQTY"));
        coItem.setOffQty((Double) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_OFFQTY"));
        coItem.setCarryOverQty((Double) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_CARRYQTY"));
        coItem.setUnitOfMeasure((String) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_UNITOFMEAS"));
        coItem.setReasonCode((String) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_REASONCODE"));
        coItem.setType((String) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_TYPE"));
        Boolean returnFlag = (Boolean) attributesMap.get("DSD_OBJECT_CHECKOUT_ITEM_RETURN");
        // Unboxing a null Boolean would throw NullPointerException, so an absent entry becomes
        // false; for example, a map holding only a MATNO entry yields isReturn() == false.
        coItem.setIsReturn(returnFlag == null ? false : returnFlag.booleanValue());
        return coItem;
    }

    public String getType() {
        return _type;
    }

    public void setType(String _type) {
        this._type = _type;
    }

    public Double getCarryOverQty() {
        return _carryOverQty;
    }

    public void setCarryOverQty(Double _carryOverQty) {
        this._carryOverQty = _carryOverQty;
    }

    public long getDeliveryDate() {
        return _deliveryDate;
    }

    public void setDeliveryDate(long _deliveryDate) {
        this._deliveryDate = _deliveryDate;
    }
}
