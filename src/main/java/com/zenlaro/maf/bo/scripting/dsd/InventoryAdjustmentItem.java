/*
 * One line of an inventory adjustment: typed quantity, unit, reason and image fields alongside a
 * free-form attribute map. The constructor is private, so instances come only from the two static
 * factories. fromMap reads the DSD_OBJECT_ADJUSTMENT_ITEM_ keys and adopts the given map as the
 * attribute store. fromItemContainer parses entries of a data container that are named by the
 * short constants. toMap writes the typed fields into the attribute store itself and returns that
 * store.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class InventoryAdjustmentItem {

    public static String ITEMNO = "ITEMNO";
    public static String OLDQTY = "QTYOLD";
    public static String NEWQTY = "QTYNEW";
    public static String UOM = "UOM";
    public static String REASON = "REASON";
    public static String MATNO = "MATNO";
    public static String IMAGE = "IMAGE";

    private String _itemNumber;
    private Double _oldQty;
    private Double _newQty;
    private String _unitOfMeasure;
    private String _reasonCode;
    private String _materialNumber;
    private String _damagedItemImageUUID;
    private byte[] _damagedItemImage;



    // the container
    private Map<String,Object> _itemAttributes=new HashMap<String,Object>( );






    private InventoryAdjustmentItem() {}

    public String getItemNumber() {
        return _itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this._itemNumber = itemNumber;
    }

    public String getMaterialNumber() {
        return _materialNumber;
    }

    public void setMaterialNumber(String materialNumber) {
        this._materialNumber = materialNumber;
    }

    public Double getOldQty() {
        return _oldQty;
    }

    public void setOldQty(Double oldQty) {
        this._oldQty = oldQty;
    }


    public Double getNewQty() {
        return _newQty;
    }

    public void setNewQty(Double newQty) {
        this._newQty = newQty;
    }

    public String getUnitOfMeasure() {
        return _unitOfMeasure;
    }

    public void setUnitOfMeasure(String uom) {
        this._unitOfMeasure = uom;
    }

    public String getReasonCode() {
        return _reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this._reasonCode = reasonCode;
    }





    public  Map<String,Object> getAdditionalAttributes() {
        return _itemAttributes;
    }

    /**
     * A null map is replaced by an empty TreeMap, so later get and put calls on the store always
     * have a map to work on.
     */
    private void setAdditionalAttributes(Map<String,Object> attributes) {
        if (attributes!=null) {
            _itemAttributes = attributes;
        } else {
            _itemAttributes = new TreeMap<String,Object>();
        }
    }

    public Object getAdditionalAttribute(String key) throws IllegalAccessException {
        return _itemAttributes.get(key);
    }

    public void setAdditionalAttributes(String key, Object value)
            throws  IllegalAccessException {
         _itemAttributes.put(key, value);
    }


    /**
     * Writes into the live attribute store rather than a copy, so the returned map is the same
     * object that getAdditionalAttributes exposes, and repeated calls overwrite the same seven
     * keys. Only the image UUID is written, not the raw image bytes.
     */
    Map<String,Object> toMap() {

        _itemAttributes.put("DSD_OBJECT_ADJUSTMENT_ITEM_ITMNO", _itemNumber);
        _itemAttributes.put("DSD_OBJECT_ADJUSTMENT_ITEM_MATNO", _materialNumber);
        _itemAttributes.put("DSD_OBJECT_ADJUSTMENT_ITEM_OLDQTY", _oldQty);
        _itemAttributes.put("DSD_OBJECT_ADJUSTMENT_ITEM_NEWQTY", _newQty);
        _itemAttributes.put("DSD_OBJECT_ADJUSTMENT_ITEM_UOM", _unitOfMeasure);
        _itemAttributes.put("DSD_OBJECT_ADJUSTMENT_ITEM_REASON", _reasonCode);
        _itemAttributes.put("DSD_OBJECT_ADJUSTMENT_ITEM_DAMAGE_IMAGE_UUID",_damagedItemImageUUID);

        return _itemAttributes;
    }


    /**
     * The given map itself becomes the attribute store, so a later toMap writes the typed fields
     * back into the caller's map.
     */
    public static InventoryAdjustmentItem fromMap(String itemNo,Map<String, Object> attributesMap) {

        InventoryAdjustmentItem adjItem = new InventoryAdjustmentItem();

        adjItem.setItemNumber((String)attributesMap.get("DSD_OBJECT_ADJUSTMENT_ITEM_ITMNO"));
        adjItem.setMaterialNumber((String)attributesMap.get("DSD_OBJECT_ADJUSTMENT_ITEM_MATNO"));

        adjItem.setNewQty((Double) attributesMap.get("DSD_OBJECT_ADJUSTMENT_ITEM_NEWQTY"));
        adjItem.setOldQty((Double) attributesMap.get("DSD_OBJECT_ADJUSTMENT_ITEM_OLDQTY"));

        adjItem.setReasonCode((String) attributesMap.get("DSD_OBJECT_ADJUSTMENT_ITEM_REASON"));
        adjItem.setUnitOfMeasure((String)attributesMap.get("DSD_OBJECT_ADJUSTMENT_ITEM_UOM"));
        adjItem.setDamagedItemImageUUID((String)attributesMap.get("DSD_OBJECT_ADJUSTMENT_ITEM_DAMAGE_IMAGE_UUID"));


        adjItem.setAdditionalAttributes(attributesMap);

        return adjItem;
    }

    /**
     * Uses the passed item number directly. The image bytes are taken from the container but no
     * image UUID is set, and the additional attributes stay an empty map.
     */
    static InventoryAdjustmentItem fromItemContainer(String item, MAFGenericDataContainer itemContainer) {

        String itemNo = item;

        String oldQtyString = null;
        Object oldQtyContainer = (itemContainer.getObject(OLDQTY));

        // The old quantity may be a plain String or a nested container keyed by item number; for
        // item "10" the nested lookup reads getObject("10"). Any other type leaves the string
        // null.
        if (oldQtyContainer instanceof String) {
            oldQtyString = (String) itemContainer.getObject(OLDQTY);
        }
        if(oldQtyContainer instanceof MAFGenericDataContainer) {
            oldQtyString = (String)((MAFGenericDataContainer)oldQtyContainer).getObject(itemNo);
        }

        Double oldQty = null;
        // Any parse failure falls back to 0. For example, "2.5" gives 2.5, while "abc"
        // (NumberFormatException) or a null string (NullPointerException from parseDouble) gives
        // 0.0.
        try {
            oldQty = Double.parseDouble(oldQtyString);
        }
        catch (Exception nfEx) {
            oldQty = new Double(0);//default is 0
        }


        // The new quantity is read only as a direct String entry, with the same zero fallback
        // below.
        String newQtyString = (String) itemContainer.getObject(NEWQTY);

        Double newQty = null;
        try {
            newQty = Double.parseDouble(newQtyString);
        }
        catch (Exception nfEx) {
            newQty = new Double(0);//default is 0
        }


        String materialNo = (String) itemContainer.getObject(MATNO);
        String uom = (String) itemContainer.getObject(UOM);
        String reason = (String) itemContainer.getObject(REASON);

        // The image must be stored as a byte array; any other type fails this cast with
        // ClassCastException.
        byte[] image = (byte[]) itemContainer.getObject(IMAGE);


        InventoryAdjustmentItem adjustmentItem = new InventoryAdjustmentItem();
        adjustmentItem.setItemNumber(itemNo);
        adjustmentItem.setMaterialNumber(materialNo);
        adjustmentItem.setNewQty(newQty);
        adjustmentItem.setOldQty(oldQty);
        adjustmentItem.setReasonCode(reason);
        adjustmentItem.setUnitOfMeasure(uom);
        adjustmentItem.setDamagedItemImage(image);

        return adjustmentItem;
    }

    public String getDamagedItemImageUUID() {
        return _damagedItemImageUUID;
    }

    public void setDamagedItemImageUUID(String _damagedItemImageUUID) {
        this._damagedItemImageUUID = _damagedItemImageUUID;
    }

    public byte[] getDamagedItemImage() {
        return _damagedItemImage;
    }

    public void setDamagedItemImage(byte[] _damagedItemImage) {
        this._damagedItemImage = _damagedItemImage;
    }
}
