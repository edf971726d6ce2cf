/*
 * Holds one inventory adjustment (a header of tour, number, time, type, drivers, direction, part
 * of day and optional signature, plus keyed items) and converts it to and from nested maps of
 * plain values. toMap builds a map with the inherited attributes at top level, the header under
 * "HD" and the items under "ITM", then checks the required header fields. fromMap reverses this
 * through fromHeaderMap and fromItemMap. The two string parsers turn text codes into the byte
 * codes kept in the type and direction fields, falling back to UNKNOWN.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class InventoryAdjustment extends BaseBusinessObject {


    public static final String TOURNO = "TOURNO";
    public static final String NO = "NO";
    public static final String TYPE = "TYPE";
    public static final String DATE = "DATE";
    public static final String DRIVER = "DRIVER";
    public static final String OTHERDRIVER = "OTHERDRIVER";
    public static final String DIRECTION = "DIRECTION";
    public static final String SIGNATURE = "SIGNATURE";



    /**
     * Type codes stored in the type field; getTypeForString accepts any value from 0 to 98, not
     * only these.
     */
    public static byte MANUALADJUSTMENT = 1;
    public static byte DRIVER2DRIVER = 2;
    public static byte DAMAGEADJUSTMENT = 3;
    public static byte PLANTADJUSTMENT = 4;
    public static byte OFFTRUCKADJUSTMENT = 5;
    public static byte CARRYOVERADJUSTMENT = 7;
    public static byte RETURNADJUSTMENT = 8;
    public static byte OVERSELLADJUSTMENT = 9;
    public static byte UNKNOWN = 99;


    /**
     * Direction codes; getDirectionForString also lets 0 through and maps anything else outside 0
     * to 2 to UNKNOWN.
     */
    public static byte DIRECTIONIN = 1;
    public static byte DIRECTIONOUT = 2;


    private String _tourNo;
    private String _adjustmentNo;
    private Long _timestamp;
    private byte _type;
    private String _driver;
    private String _otherdriver;
    private String _partOfDay;
    private byte _direction;
    private Signature _signature;

    /**
     * Items keyed by the caller's key; the same keys become the keys under "ITM" in toMap.
     */
    private final Map<String, InventoryAdjustmentItem> _inventoryAdjustmentItemMap =
            new HashMap<String, InventoryAdjustmentItem>();

    public InventoryAdjustment() {
    }


    public String getAdjustmentNo() {
        return _adjustmentNo;
    }

    public void setAdjustmentNo(String adjustmentNo) {
        this._adjustmentNo = adjustmentNo;
    }

    public String getTourNo() {
        return _tourNo;
    }

    public void setTourNo(String tourNo) {
        this._tourNo = tourNo;
    }

    /**
     * Requires a timestamp to have been set, because the stored Long is unboxed to a primitive
     * long here.
     */
    public long getTimestamp() {
        return _timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this._timestamp = timestamp;
    }


    public byte getType() {
        return _type;
    }

    public void setType(byte type) {
        this._type = type;
    }

    public String getDriver() {
        return _driver;
    }

    public void setDriver(String driver) {
        this._driver = driver;
    }

    public String getOtherDriver() {
        return _otherdriver;
    }

    public void setOtherdriver(String otherdriver) {
        this._otherdriver = otherdriver;
    }

    public byte getDirection() {
        return _direction;
    }

    public void setDirection(byte direction) {
        this._direction = direction;
    }

    /**
     * An item added under an existing key replaces the earlier one.
     */
    public void addAdjustmentItem(String key, InventoryAdjustmentItem item) {
        _inventoryAdjustmentItemMap.put(key, item);
    }

    public void removeAdjustmentItem(String key) {
        _inventoryAdjustmentItemMap.remove(key);
    }

    /**
     * Returns the live map, so changes made through it change this adjustment's items.
     */
    public Map<String, InventoryAdjustmentItem> getAdjustmentItems() {
        return _inventoryAdjustmentItemMap;
    }


    public Map<String,Object> toHeaderMap()
    {
        // Starts from a copy of the inherited attributes, so an attribute with the same name as a
        // header key below is overwritten by the field value.
        Map<String,Object> adjMap = new HashMap<String, Object>(getAttributes());


        adjMap.put("DSD_OBJECT_ADJUSTMENT_TOURNO", _tourNo);
        adjMap.put("DSD_OBJECT_ADJUSTMENT_TIMESTAMP", _timestamp);
        adjMap.put("DSD_OBJECT_ADJUSTMENT_ADJNO", _adjustmentNo);
        adjMap.put("DSD_OBJECT_ADJUSTMENT_TYPE", _type);
        adjMap.put("DSD_OBJECT_ADJUSTMENT_DRIVER", _driver);
        adjMap.put("DSD_OBJECT_ADJUSTMENT_OTHERDRIVER", _otherdriver);
        adjMap.put("DSD_OBJECT_ADJUSTMENT_DIRECTION", _direction);
        adjMap.put("DSD_OBJECT_ADJUSTMENT_PARTOFDAY", _partOfDay);

        // Only the signature's image UUID goes into the map; fromHeaderMap rebuilds a Signature
        // holding just that UUID.
        if (_signature != null) {
            adjMap.put("DSD_OBJECT_ADJUSTMENT_ITEM_SIGNATURE_IMAGE_UUID", _signature.getSignatureImageUUID());
        }

        return adjMap;

    }


    /**
     * A smaller view with four header values, without attributes and without the mandatory-field
     * check.
     */
    public Map<String,Object> toIndexMap() {
        Map<String,Object> adjMap = new HashMap<String, Object>();
        adjMap.put("DSD_OBJECT_ADJUSTMENT_ADJNO", getAdjustmentNo());
        adjMap.put("DSD_OBJECT_ADJUSTMENT_DRIVER", getDriver());
        adjMap.put("DSD_OBJECT_ADJUSTMENT_TIMESTAMP", _timestamp);
        adjMap.put("DSD_OBJECT_ADJUSTMENT_DIRECTION", getDirection());


        return adjMap;
    }


    public Map<String,Object> toMap() {
        Map<String,Object> adjMap = new HashMap<String, Object>(getAttributes());
        Map<String,Object> header = toHeaderMap();
        adjMap.put("HD", header);

        Map<String,Object> items = toItemMap();
        adjMap.put("ITM", items);

        // Runs after the map is built, so a missing field throws only once the conversion has been
        // done, and nothing is returned.
        validateMandatoryFields(header);

        return adjMap;
    }

    public Map<String,Object> toItemMap()
    {
        Map<String,Object> adjItems = new HashMap<String,Object>();
        for (String adjItemKey : _inventoryAdjustmentItemMap.keySet()) {
            InventoryAdjustmentItem coItem = _inventoryAdjustmentItemMap.get(adjItemKey);
            adjItems.put(adjItemKey, coItem.toMap());
        }
        return adjItems;
    }

    /**
     * Takes values out of the passed map with remove, so the caller's map is changed and whatever
     * keys remain become this adjustment's attributes. The type and direction entries must be Byte
     * values that are present, since their setters take primitive bytes.
     */
    public static InventoryAdjustment fromHeaderMap(Map<String,Object> headerMap) {
        InventoryAdjustment adjustment = new InventoryAdjustment();

         adjustment.setAdjustmentNo((String)headerMap.remove("DSD_OBJECT_ADJUSTMENT_ADJNO"));
         adjustment.setTourNo((String)headerMap.remove("DSD_OBJECT_ADJUSTMENT_TOURNO"));
         adjustment.setTimestamp((Long)headerMap.remove("DSD_OBJECT_ADJUSTMENT_TIMESTAMP"));
         adjustment.setType((Byte)headerMap.remove("DSD_OBJECT_ADJUSTMENT_TYPE"));
         adjustment.setDriver((String)headerMap.remove("DSD_OBJECT_ADJUSTMENT_DRIVER"));
         adjustment.setOtherdriver((String)headerMap.remove("DSD_OBJECT_ADJUSTMENT_OTHERDRIVER"));
         adjustment.setDirection((Byte)headerMap.remove("DSD_OBJECT_ADJUSTMENT_DIRECTION"));
        adjustment.setPartOfDay((String) headerMap.remove("DSD_OBJECT_ADJUSTMENT_PARTOFDAY"));

        String sigUUID =(String)headerMap.remove("DSD_OBJECT_ADJUSTMENT_ITEM_SIGNATURE_IMAGE_UUID");

        if(sigUUID !=null) {
            Signature sig = new Signature();
            sig.setSignatureImageUUID(sigUUID);
            adjustment.setSignature(sig);
        }

        // At this point only the keys not consumed above are left in headerMap.
        adjustment.setAttributes(headerMap);

        return adjustment;
    }


    /**
     * Both "HD" and "ITM" must be present: a missing header fails inside fromHeaderMap, and a
     * missing item map fails when fromItemMap iterates it.
     */
    public static InventoryAdjustment fromMap(Map<String,Object> map)
    {
        Map<String,Object> headerMap = (Map<String,Object>)map.get("HD");
        InventoryAdjustment adjustment = fromHeaderMap(headerMap);

        Map<String,Object> itemMap = (Map<String,Object>)map.get("ITM");
        fromItemMap(itemMap, adjustment);

        return adjustment;
    }


    public static void fromItemMap(Map<String,Object> itemMap, InventoryAdjustment adjustment)
    {
         // Each entry's key is given both to the item's own fromMap and to the adjustment's item
         // map.
         for (String key : itemMap.keySet()) {
            adjustment.addAdjustmentItem(key, InventoryAdjustmentItem.fromMap(key,(Map<String,Object>)itemMap.get(key)));
        }
    }

    /**
     * Example: "8" gives 8; "120" parses but is above 98 and gives 99; "-3" is below 0 and gives
     * 99; "200" is too large for a byte, fails to parse and gives 99; "abc" also gives 99.
     */
    public static byte getTypeForString(String type) {
        Byte typeByte;
        try {
            typeByte = Byte.parseByte(type);
        }
        catch (NumberFormatException nfEx) {
            typeByte = UNKNOWN;//default is unknown
        }

        if(typeByte>=0 && typeByte<=98) {
            return typeByte;
        }else{
            return UNKNOWN;
        }
    }

    /**
     * Example: "1" gives 1 and "0" gives 0, while "3" or "x" gives UNKNOWN (99).
     */
    public static byte getDirectionForString(String direction) {
        Byte directionByte;
        try {
            directionByte = Byte.parseByte(direction);
        }
        catch (NumberFormatException nfEx) {
            directionByte = UNKNOWN;
        }
        if(directionByte>=0 && directionByte<=2) {
            return directionByte;
        }else{
            return UNKNOWN;
        }
    }


    /**
     * Type and direction are stored as primitive bytes and are boxed when put into the header map,
     * so they are never null there; in practice only a missing adjustment number or tour number
     * triggers the exception.
     */
    protected void validateMandatoryFields(Map<String,Object> map) {

        boolean broken = false;
        broken |= map.get("DSD_OBJECT_ADJUSTMENT_ADJNO") == null;
        broken |= map.get("DSD_OBJECT_ADJUSTMENT_TYPE") == null;
        broken |= map.get("DSD_OBJECT_ADJUSTMENT_TOURNO") == null;
        broken |= map.get("DSD_OBJECT_ADJUSTMENT_DIRECTION") == null;


        if(broken) {
            throw new IllegalArgumentException("Driver, tourno and date must be set");
        }
    }

    public String getPartOfDay() {
        return _partOfDay;
    }

    public void setPartOfDay(String _partOfDay) {
        this._partOfDay = _partOfDay;
    }

    public void setSignature(Signature _signature) {
        this._signature = _signature;
    }

    public Signature getSignature() {
        return _signature;
    }
}
