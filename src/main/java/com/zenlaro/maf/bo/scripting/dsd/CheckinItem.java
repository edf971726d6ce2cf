/*
 * Holds one check-in item's fields and converts them to and from a flat attribute map keyed by
 * DSD_OBJECT_CHECKIN_ITEM_ names. fromMap builds an instance from such a map plus a separately
 * passed item number. toMap writes the fields back under the same keys, so a map it produces can
 * be read again by fromMap. Image bytes set through setTransientImage stay on the object only and
 * take no part in either conversion.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents an item on the data container side and at runtime when using the
 * MAF DSD extension.
 */
public class CheckinItem extends ItemBusinessObject {

    /**
     * Short field codes kept as public constants; toMap and fromMap do not use them and rely on
     * the longer DSD_OBJECT_CHECKIN_ITEM_ keys instead.
     */
    public static String ITMNO = "ITMNO";
    public static String MATNO = "MATNO";
    public static String ITEMNO = "ITEMNO";
    public static String PLNQTY = "QTYPLN";
    public static String ACTQTY = "QTYACT";
    public static String UOM = "UOM";
    public static String REASONCODE = "REASONCODE";
    public static String IMGDATA = "IMGDATA";
    public static String TYPE_RETURN = "RETURN";

    /**
     * Two named direction values; setDirection accepts any string and does not check it against
     * them.
     */
    public static String DIRECTION_TRUCK = "TRUCK";
    public static String DIRECTION_DEPOT = "UNLOAD";

    private String _itemNumber;
    private String _matNumber;
    private Double _plannedQty;
    private Double _actualQty;
    private String _unitOfMeasure;
    private String _reasonCode;
    private String _imageUid;

    private String _direction;
    private String _inventoryType;

    /**
     * Raw image bytes held only in memory; toMap and fromMap skip this field, so unlike the image
     * id it does not survive a round trip through the attribute map.
     */
    private byte[] _imageArray;

    /**
     * Package-private, so code outside this package obtains instances through fromMap.
     */
    CheckinItem() {
    }

    public String getItemNumber() {
        return _itemNumber;
    }

    public void setItemNumber(final String itemNumber) {
        this._itemNumber = itemNumber;
    }

    public String getDirection() {
        return _direction;
    }

    public void setDirection(final String direction) {
        this._direction = direction;
    }

    public String getInventoryType() {
        return _inventoryType;
    }

    public void setInventoryType(final String inventoryType) {
        this._inventoryType = inventoryType;
    }

    public String getMaterialNumber() {
        return _matNumber;
    }

    public void setMaterialNumber(final String materialNumber) {
        this._matNumber = materialNumber;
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

    public String getUnitOfMeasure() {
        return _unitOfMeasure;
    }

    public void setUnitOfMeasure(final String uom) {
        this._unitOfMeasure = uom;
    }

    public String getReasonCode() {
        return _reasonCode;
    }

    public void setReasonCode(final String reasonCode) {
        this._reasonCode = reasonCode;
    }

    public String getImageUid() {
        return _imageUid;
    }

    public void setImageUid(String imageUid) {
        this._imageUid = imageUid;
    }

    /**
     * Stores the given array reference itself with no copy, so later changes to that array show
     * through getTransientImage.
     */
    public void setTransientImage(byte[] array) {
        _imageArray = array;
    }

    public byte[] getTransientImage() {
        return _imageArray;
    }

    @Override
    public Map<String,Object> toMap() {
        // A new map is built on every call, and null fields are stored as null values rather than
        // left out, so all nine keys are always present.
        final Map<String,Object> ret = new HashMap<String,Object>();
        ret.put("DSD_OBJECT_CHECKIN_ITEM_ACTUALQTY", _actualQty);
        ret.put("DSD_OBJECT_CHECKIN_ITEM_ITEMNO", _itemNumber);
        ret.put("DSD_OBJECT_CHECKIN_ITEM_MATNO", _matNumber);
        ret.put("DSD_OBJECT_CHECKIN_ITEM_PLANNEDQTY", _plannedQty);
        ret.put("DSD_OBJECT_CHECKIN_ITEM_REASONCODE", _reasonCode);
        ret.put("DSD_OBJECT_CHECKIN_ITEM_UNITOFMEAS", _unitOfMeasure);
        ret.put("DSD_OBJECT_CHECKIN_ITEM_IMAGEUID", _imageUid);
        ret.put("DSD_OBJECT_CHECKIN_ITEM_DIRECTION", _direction);
        ret.put("DSD_OBJECT_CHECKIN_ITEM_INVENTORYTYPE", _inventoryType);
        return ret;
    }

    /**
     * Converts a data container with Checkin ITM type to an Object
     *
     * @param item the item number
     * @param attributesMap the item attributes
     * @return the check-in item
     */
    public static CheckinItem fromMap(final String item, final Map<String, Object> attributesMap) {
        // Each value is cast to the type its setter expects: a missing key yields null, while a
        // value of another type, such as an Integer quantity, throws ClassCastException. The map's
        // ITEMNO entry is never read, because the item number comes only from the item argument.
        final CheckinItem ciItem = new CheckinItem();
        ciItem.setItemNumber(item);
        ciItem.setActualQty((Double) attributesMap.get("DSD_OBJECT_CHECKIN_ITEM_ACTUALQTY"));
        ciItem.setMaterialNumber((String) attributesMap.get("DSD_OBJECT_CHECKIN_ITEM_MATNO"));
        ciItem.setPlannedQty((Double) attributesMap.get("DSD_OBJECT_CHECKIN_ITEM_PLANNEDQTY"));
        ciItem.setReasonCode((String) attributesMap.get("DSD_OBJECT_CHECKIN_ITEM_REASONCODE"));
        ciItem.setUnitOfMeasure((String) attributesMap.get("DSD_OBJECT_CHECKIN_ITEM_UNITOFMEAS"));
        ciItem.setImageUid((String) attributesMap.get("DSD_OBJECT_CHECKIN_ITEM_IMAGEUID"));
        ciItem.setInventoryType((String) attributesMap.get("DSD_OBJECT_CHECKIN_ITEM_INVENTORYTYPE"));
        ciItem.setDirection((String) attributesMap.get("DSD_OBJECT_CHECKIN_ITEM_DIRECTION"));
        return ciItem;
    }


}
