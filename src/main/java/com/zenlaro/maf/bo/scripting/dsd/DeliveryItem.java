/*
 * Represents one line of a delivery, with its quantities, material number, unit, reason, type code
 * and pricing values, and converts it to and from a flat map of prefixed keys on top of the
 * inherited attribute map. toMap starts from a copy of the attributes and overlays the typed
 * fields; fromMap reads the typed fields back and then passes the whole map to setAttributes. Type
 * codes map between bytes and the DELTYPE strings through setType(String) and getType(byte).
 * Equality, hashing and ordering are keyed on item number and material number, and each item can
 * hold a back-reference to its Delivery, which Delivery.addDeliveryItem sets.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;

import java.util.HashMap;
import java.util.Map;

public class DeliveryItem extends ItemBusinessObject implements Comparable<DeliveryItem> {
    /**
     * Attribute key names; none of them is read in this class, because toMap and fromMap use the
     * prefixed DSD_OBJECT_DELIVERY_ITEM keys instead.
     */
    public final static String MATNO = "MATNO";
    public final static String PLANQTY = "QTYPLAN";
    public final static String ORDERQTY = "QTYORDER";
    public final static String DELIVEREDQTY = "QTYDEL";
    public final static String ACTQTY = "QTYACT";
    public final static String PRCQTY = "PRICEQTY";
    public final static String UOM = "UOM";
    public final static String PARENT = "PARENT";
    public final static String NETPRICE = "PRICENET";
    public final static String TAX = "PRICETAX";
    public final static String REASON = "REASON";
    public final static String BATCH = "BATCH";
    public final static String RESERVEDQTY = "QTYRESERVED";
    public final static String LOCKED = "LOCKED";

    public final static String TYPE = "TYPE";
    public final static String TOTALDISCOUNT = "TOTALDISCOUNT";
    public final static String BASEVALUE = "BASEVALUE";

    /**
     * Type codes: Delivery.fromMap names a shared positive code through getType(byte), and
     * setType(String) uses UNKNOWN for null or unmatched strings.
     */
    public final static byte RETURN = 1;
    public final static byte SAMPLE = 2;
    public final static byte SALES = 3;
    public final static byte BUYBACK = 4;
    public final static byte RETURN_SALES = 5;
    public final static byte UNKNOWN = 99;

    /**
     * Names for the type codes, matched exactly and case-sensitively by setType(String); neither
     * setType(String) nor getType(byte) handles DELTYPE_BUYBACK.
     */
    public final static String DELTYPE_SALES = "SALES";
    public final static String DELTYPE_SAMPLE = "SAMPLE";
    public final static String DELTYPE_RETURN = "RETURN";
    public final static String DELTYPE_BUYBACK = "BUYBACK";
    public final static String DELTYPE_RETURN_SALES = "RETURNSALES";

    private String _itemNumber;
    private Double _plannedQty;
    private Double _actualQty;
    private Double _orderQty;
    private String _unitOfMeasure;
    private String _reasonCode;
    private String _matNo;
    private Double _totalDiscount;
    private byte _type;

    private Double _deliveredQuantity;
    private Double _baseValue;
    private Double _priceTax;
    private Double _netPrice;



    /**
     * Back-reference set by Delivery.addDeliveryItem; toMap does not write it, so an item built by
     * fromMap has no delivery until it is added to one.
     */
    private Delivery _delivery;

    public DeliveryItem() {
    }

    public DeliveryItem(String itemNumber, Double plannedQty, Double actualQty, Double orderQty,
                        String matNo, String unitOfMeasure, String reasonCode) {
        _itemNumber = itemNumber;
        _plannedQty = plannedQty;
        _actualQty = actualQty;
        _orderQty = orderQty;
        _matNo = matNo;
        _unitOfMeasure = unitOfMeasure;
        _reasonCode = reasonCode;
    }

    public String getItemNumber() {
        return _itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        _itemNumber = itemNumber;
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

    public Double getOrderQty() {
        return _orderQty;
    }

    public void setOrderQty(Double orderQty) {
        _orderQty = orderQty;
    }

    public String getMatNo() {
        return _matNo;
    }

    public void setMatNo(String matNo) {
        _matNo = matNo;
    }

    public String getUnitOfMeasure() {
        return _unitOfMeasure;
    }

    public void setUnitOfMeasure(String uom) {
        _unitOfMeasure = uom;
    }

    public String getReasonCode() {
        return _reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        _reasonCode = reasonCode;
    }

    public byte getType() {
        return _type;
    }

    public void setType(byte type) {
        _type = type;
    }

    /**
     * Example: "RETURN" gives 1 and "SALES" gives 3, while "BUYBACK", "sales" or null give UNKNOWN
     * (99).
     */
    public void setType(String type) {
        if (type == null) {
            _type = UNKNOWN;
        } else if (type.equals(DeliveryItem.DELTYPE_SAMPLE)) {
            _type = SAMPLE;
        } else if (type.equals(DeliveryItem.DELTYPE_RETURN)) {
            _type = RETURN;
        } else if (type.equals(DeliveryItem.DELTYPE_SALES)) {
            _type = SALES;
        } else if (type.equals(DeliveryItem.DELTYPE_RETURN_SALES)) {
            _type = RETURN_SALES;
        } else {
            _type = UNKNOWN;
        }
    }

    /**
     * Codes below 0 or above RETURN_SALES (5) give an empty string, so UNKNOWN (99) does too. 0
     * and BUYBACK (4) pass the range check but match no branch, so they also give an empty string.
     */
    public static String getType(byte type) {
        if (type < 0 || type > RETURN_SALES) {
            return "";
        }

        if (type == SAMPLE) {
            return DELTYPE_SAMPLE;
        }

        if (type == RETURN) {
            return DELTYPE_RETURN;
        }

        if (type == SALES) {
            return DELTYPE_SALES;
        }

        if (type == RETURN_SALES) {
            return DELTYPE_RETURN_SALES;
        }

        return "";
    }


    public Delivery getDelivery() {
        return _delivery;
    }

    public void setDelivery(Delivery delivery) {
        _delivery = delivery;
    }

    @Override
    public Map<String, Object> toMap() {
        // Starts from a copy of the inherited attributes so that unrelated keys survive a round
        // trip; the typed fields put afterwards override attribute entries under the same keys,
        // even when the field is null.
        Map<String, Object> itemAttributes = new HashMap<>(_attributesMap);

        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_ACTUALQTY", _actualQty);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_ITEMNO", _itemNumber);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_MATNO", _matNo);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_PLANNEDQTY", _plannedQty);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_ORDERQTY", _orderQty);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_DELIVERYQTY", _deliveredQuantity);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_REASONCODE", _reasonCode);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_UNITOFMEAS", _unitOfMeasure);
        // Stored as a Byte, the type that fromMap casts back to.
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_TYPE", _type);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_TOTALDISCOUNT", _totalDiscount);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_BASEVALUE", _baseValue);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_TAX", _priceTax);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_TOTALDISCOUNT", _totalDiscount);
        itemAttributes.put("DSD_OBJECT_DELIVERY_ITEM_NETPRICE", _netPrice);

        return itemAttributes;
    }

    public static DeliveryItem fromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        DeliveryItem ret = new DeliveryItem();

        // Each value is cast to the type toMap writes, so a value of the wrong type throws
        // ClassCastException, and a missing type entry throws NullPointerException when the Byte
        // is unboxed for setType(byte).
        ret.setActualQty((Double) map.get("DSD_OBJECT_DELIVERY_ITEM_ACTUALQTY"));
        ret.setItemNumber((String) map.get("DSD_OBJECT_DELIVERY_ITEM_ITEMNO"));
        ret.setMatNo((String) map.get("DSD_OBJECT_DELIVERY_ITEM_MATNO"));
        ret.setPlannedQty((Double) map.get("DSD_OBJECT_DELIVERY_ITEM_PLANNEDQTY"));
        ret.setOrderQty((Double) map.get("DSD_OBJECT_DELIVERY_ITEM_ORDERQTY"));
        ret.setReasonCode((String) map.get("DSD_OBJECT_DELIVERY_ITEM_REASONCODE"));
        ret.setUnitOfMeasure((String) map.get("DSD_OBJECT_DELIVERY_ITEM_UNITOFMEAS"));
        ret.setType((Byte) map.get("DSD_OBJECT_DELIVERY_ITEM_TYPE"));
        ret.setTotalDiscount((Double) map.get("DSD_OBJECT_DELIVERY_ITEM_TOTALDISCOUNT"));
        ret.setBaseValue((Double) map.get("DSD_OBJECT_DELIVERY_ITEM_BASEVALUE"));
        ret.setPriceTax((Double) map.get("DSD_OBJECT_DELIVERY_ITEM_TAX"));
        ret.setDeliveredQuantity((Double) map.get("DSD_OBJECT_DELIVERY_ITEM_DELIVERYQTY"));
        ret.setNetPrice((Double) map.get("DSD_OBJECT_DELIVERY_ITEM_NETPRICE"));

        // The whole input map, typed keys included, is also passed to setAttributes.
        ret.setAttributes(map);

        return ret;
    }

    @Override
    public int hashCode() {
        // Combines the superclass hash with item number and material number, the same fields that
        // equals checks alongside super.equals.
        return Objects.hashCode(super.hashCode(), _itemNumber, _matNo);
    }

    @Override
    public boolean equals(Object object) {
        // Null and objects that are not a DeliveryItem fail the instanceof check and give false;
        // otherwise the superclass must report equality before item number and material number are
        // compared null-safely.
        if (object instanceof DeliveryItem) {
            if (!super.equals(object)) {
                return false;
            }
            DeliveryItem that = (DeliveryItem) object;
            return Objects.equal(this._itemNumber, that._itemNumber) && Objects.equal(this._matNo, that._matNo);
        }
        return false;
    }

    @Override
    public int compareTo(DeliveryItem that) {

        // Orders by item number and then by material number in natural string order, so neither
        // field may be null here.
        return ComparisonChain.start()
                .compare(this._itemNumber, that._itemNumber)
                .compare(this._matNo, that._matNo)
                .result();
    }


    /**
     * Read by Delivery.getTotalDiscount, which skips items that return null.
     */
    public Double getTotalDiscount() {
        return _totalDiscount;
    }

    public void setTotalDiscount(Double _totalDiscount) {
        this._totalDiscount = _totalDiscount;
    }

    public Double getDeliveredQuantity() {
        return _deliveredQuantity;
    }

    public void setDeliveredQuantity(Double _deliveredQuantity) {
        this._deliveredQuantity = _deliveredQuantity;
    }

    public Double getBaseValue() {
        return _baseValue;
    }

    public void setBaseValue(Double _baseValue) {
        this._baseValue = _baseValue;
    }

    public Double getPriceTax() {
        return _priceTax;
    }

    public void setPriceTax(Double _priceTax) {
        this._priceTax = _priceTax;
    }

    public Double getNetPrice() {
        return _netPrice;
    }

    public void setNetPrice(Double _netPrice) {
        this._netPrice = _netPrice;
    }
}
