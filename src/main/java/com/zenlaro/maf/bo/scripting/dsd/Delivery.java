/*
 * Holds one delivery's header fields and its items keyed by string, and converts the whole
 * delivery to and from a nested map with an "HD" header map and an "ITM" map of item maps. toMap
 * builds that structure from toHeaderMap and toItemMap. fromMap reverses it, rebuilds each item
 * through DeliveryItem.fromMap and links it back through addDeliveryItem. While loading, fromMap
 * also derives the direction type from the item types: either the single type all items share, or
 * MIXED. Status and type strings become byte codes through the static helpers, and the total
 * discount is summed from the items once and then cached.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Delivery extends BaseBusinessObject {

    // STATUS CATEGORY CODES, DIRECT VALUES
    public final static byte CREATED = 1;
    public final static byte UNPROCESSED = 10;
    public final static byte INPROCESS = 20;
    public final static byte LOCKED = 25;
    public final static byte COMPLETED = 30;
    public final static byte CANCELED = 40;
    public final static byte REJECTED = 50;

    /**
     * Status codes accepted by getStatusForString; UNKNOWN is not in the list, so it is only ever
     * produced as the fallback value.
     */
    private final static List<Byte> _statusList =
            new ArrayList(Arrays.asList(CREATED, UNPROCESSED, INPROCESS, LOCKED,
                    COMPLETED, CANCELED, REJECTED));
    public final static byte UNKNOWN = 99;

    public static final byte TYPE_NORMAL = 0;
    public static final byte TYPE_MEMO = 1;
    /**
     * getTypeForString returns TYPE_MEMO only on an exact match with this string; the field is not
     * final, so reassigning it changes what matches.
     */
    public static String DESCRIPTION_MEMO = "MEMO";

    public final static String DELTYPE_MIXED = "MIXED";
    public final static String DELIVERY_REJECTED = "DELIVERY_REJECTED";

    /**
     * Attribute key names; of these, only ROUTE is used in this class, as the attribute key that
     * fromMap writes and toHeaderMap reads first.
     */
    public static String TOURNO = "TOURNO";
    public static String REFDATE = "REFDATE";
    public static String EXECUTIONDATE = "EXECUTIONDATE";
    public static String DRIVER = "DRIVER";
    public static String REGION  = "REGION";
    public static String ROUTE = "ROUTE";
    public static String DELNO = "DELNO";
    public static String SHIPTO = "SHIPTO";
    public static String STATUS = "STATUS";
    public static String HHTCREATED = "HHTCREATED";
    public static String TYPE = "TYPE";
    public static String REFNO = "REFNO";
    public static String SOLDTO = "SOLDTO";
    public static String BILLTO = "BILLTO";
    public static String OUTPUTTYPE = "OUTPUTTYPE";
    public static String PRICENET = "PRICENET";
    public static String PRICETAX = "PRICETAX";
    public static String PAYTERMS = "PAYTERMS";
    public static String KALSM = "KALSM";
    public static String SHIPCOND = "SHIPCOND";
    public static String ORDERTYPE = "ORDERTYPE";
    public static String RESERVED = "RESERVED";
    public static String PLANT = "PLANT";
    public static String INVOICENO = "INVOICENO";


    private String _number;
    private String _referenceNumber;
    private String _invoiceNo;
    /**
     * Backs getDeliveryDate and setDeliveryDate and takes the constructor's deliveryDate argument;
     * as a Long it can stay null, and it is written under DSD_OBJECT_DELIVERY_DATE.
     */
    private Long _referenceDate;
    /**
     * Primitive, so it stays 0 when the header map has no Long under the execution timestamp key.
     */
    private long _executionTimestamp;
    private String _shipTo;
    private byte _status;
    private byte _type;
    private String _directionType;
    private String _tour;
    private String _driver;
    private RegionInfo _region;
    /**
     * Cache for getTotalDiscount; null means the sum has not been computed yet.
     */
    private Double _totalDiscount;

    /**
     * Items under caller-chosen keys; toItemMap reuses the same keys in the ITM map.
     */
    private final Map<String, DeliveryItem> _deliveryItemMap = new HashMap<>();

    public Delivery() {
    }

    /**
     * The date argument is stored as the reference date, which getDeliveryDate returns.
     */
    public Delivery(String deliveryNumber, String referenceNumber, Long deliveryDate, String shipTo) {
        _number = deliveryNumber;
        _referenceNumber = referenceNumber;
        _referenceDate = deliveryDate;
        _shipTo = shipTo;
    }

    public String getNumber() {
        return _number;
    }

    public void setNumber(String deliveryNumber) {
        this._number = deliveryNumber;
    }

    public String getInvoiceNo() {
        return _invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this._invoiceNo = invoiceNo;
    }

    public String getReferenceNumber() {
        return _referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this._referenceNumber = referenceNumber;
    }

    public Long getDeliveryDate() {
        return _referenceDate;
    }

    public void setDeliveryDate(Long deliveryDate) {
        this._referenceDate = deliveryDate;
    }

    public long getExecutionTimestamp() {
        return _executionTimestamp;
    }

    public void setExecutionTimestamp(long execTimestamp) {
        this._executionTimestamp = execTimestamp;
    }

    public void setShipTo(String shipTo) {
        this._shipTo = shipTo;
    }

    public String getShipTo() {
        return _shipTo;
    }

    public byte getStatus() {
        return _status;
    }

    public void setStatus(byte status) {
        this._status = status;
    }

    /**
     * Unparsable or unlisted status strings become UNKNOWN (99) through getStatusForString.
     */
    public void setStatus(String status) {
        this._status = getStatusForString(status);
    }

    public String getDirectiontype() {
        return _directionType;
    }

    public void setDirectiontype(String type) {
        this._directionType = type;
    }


    public byte getType() {
        return _type;
    }

    public void setType(byte type) {
        this._type = type;
    }

    /**
     * Any string other than the memo description, null included, becomes TYPE_NORMAL.
     */
    public void setType(String type) {
        this._type = getTypeForString(type);
    }

    public String getDriver() {
        return _driver;
    }

    public void setDriver(String driver) {
        this._driver = driver;
    }

    public String getTour() {
        return _tour;
    }

    public void setTour(String tour) {
        this._tour = tour;
    }

    public RegionInfo getRegion() {
        return _region;
    }

    public void setRegion(RegionInfo region) {
        this._region = region;
    }

    /**
     * Also points the item back at this delivery; an item already stored under the same key is
     * replaced in the map, but its own back-reference is left unchanged.
     */
    public void addDeliveryItem(String key, DeliveryItem item) {
        _deliveryItemMap.put(key, item);
        item.setDelivery(this);
    }

    /**
     * Only drops the map entry; the removed item still refers to this delivery.
     */
    public void removeDeliveryItem(String key) {
        _deliveryItemMap.remove(key);
    }

    /**
     * Returns the internal map itself, so entries put into it directly skip the back-reference
     * that addDeliveryItem sets, yet toItemMap and getTotalDiscount still see them.
     */
    public Map<String, DeliveryItem> getDeliveryItems() {
        return _deliveryItemMap;
    }

    @Override
    public Map<String, Object> toHeaderMap() {
        // Header values are put into the map returned by getAttributes, or into a new map when
        // that is null, so the typed fields override attributes under the same keys.
        Map<String, Object> headerAttributes = this.getAttributes();
        if (headerAttributes == null) {
            headerAttributes = new HashMap<>();
        }

        headerAttributes.put("DSD_OBJECT_DELIVERY_DELIVERYNO", this._number);
        headerAttributes.put("DSD_OBJECT_DELIVERY_REFERENCENO", this._referenceNumber);
        headerAttributes.put("DSD_OBJECT_DELIVERY_INVOICENO", this._invoiceNo);
        headerAttributes.put("DSD_OBJECT_DELIVERY_DATE", this._referenceDate);
        // The primitive timestamp is boxed to Long here, and Long is the type fromMap checks for
        // when it reads the value back.
        headerAttributes.put("DSD_OBJECT_DELIVERY_EXECUTIONTIMESTAMP", this._executionTimestamp);
        headerAttributes.put("DSD_OBJECT_DELIVERY_SHIPTO", this._shipTo);
        headerAttributes.put("DSD_OBJECT_DELIVERY_STATUS", this._status);
        headerAttributes.put("DSD_OBJECT_DELIVERY_TYPE", this._type);
        headerAttributes.put("DSD_OBJECT_DELIVERY_DRIVER", this._driver);
        headerAttributes.put("DSD_OBJECT_DELIVERY_TOUR", this._tour);
        // The region is written as its DC path string; fromMap also accepts a ByteBuffer form.
        headerAttributes.put("DSD_OBJECT_DELIVERY_REGION", this._region != null ? this._region.toDCPath() : null);

        // The route has no field of its own: the plain ROUTE attribute that fromMap sets is
        // preferred, and the prefixed header key is the fallback.
        Object route = getAttribute(ROUTE);
        if (route == null) {
            route = getAttribute("DSD_OBJECT_DELIVERY_ROUTE");
        }
        headerAttributes.put("DSD_OBJECT_DELIVERY_ROUTE", route);

        return headerAttributes;
    }

    @Override
    public Map<String, Object> toItemMap() {
        Map<String, Object> deliveryItems = new HashMap<>();

        // Each item is written with DeliveryItem.toMap under its own map key; with no items the
        // result is an empty map.
        for (String delItemKey : this._deliveryItemMap.keySet()) {
            DeliveryItem delItem = this._deliveryItemMap.get(delItemKey);
            deliveryItems.put(delItemKey, delItem.toMap());
        }

        return deliveryItems;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> ret = new HashMap<>();

        // HD and ITM are the two keys that fromMap reads back.
        ret.put("HD", this.toHeaderMap());
        ret.put("ITM", this.toItemMap());

        return ret;
    }

    public static Delivery fromMap(Map<String, Object> map) {
        // A null map gives null rather than an empty delivery.
        if (map == null) {
            return null;
        }
        Delivery ret = new Delivery();

        Object entry = map.get("HD");

        // A missing or non-map HD entry leaves every header field at its default, but the items
        // are still loaded.
        if (entry != null && entry instanceof Map) {
            Map<String, Object> header = (Map<String, Object>) entry;
            Object timeObj = header.get("DSD_OBJECT_DELIVERY_DATE");

            // The delivery date may be stored either as a Date object or as a long value
            if (timeObj instanceof Date) {
                ret.setDeliveryDate(((Date) timeObj).getTime());
            } else {
                // A value of any other non-null type fails the Long cast with ClassCastException;
                // null leaves the date null.
                ret.setDeliveryDate((Long) timeObj);
            }

            Object executionTimestamp = header.get("DSD_OBJECT_DELIVERY_EXECUTIONTIMESTAMP");
            // Values that are not Long are ignored, leaving the timestamp at 0.
            if (executionTimestamp != null && executionTimestamp instanceof Long) {
                ret.setExecutionTimestamp((Long) header.get("DSD_OBJECT_DELIVERY_EXECUTIONTIMESTAMP"));
            }

            ret.setDriver((String) header.get("DSD_OBJECT_DELIVERY_DRIVER"));
            ret.setNumber((String) header.get("DSD_OBJECT_DELIVERY_DELIVERYNO"));
            ret.setReferenceNumber((String) header.get("DSD_OBJECT_DELIVERY_REFERENCENO"));
            ret.setInvoiceNo((String) header.get("DSD_OBJECT_DELIVERY_INVOICENO"));

            Object region = header.get("DSD_OBJECT_DELIVERY_REGION");
            // A region of any other type, or none at all, leaves the region null.
            if (region instanceof String)
                ret.setRegion(RegionInfo.fromDCPath((String) region));
            if (region instanceof ByteBuffer)
                ret.setRegion(RegionInfo.fromByteBuffer((ByteBuffer) region));

            ret.setTour((String) header.get("DSD_OBJECT_DELIVERY_TOUR"));
            ret.setShipTo((String) header.get("DSD_OBJECT_DELIVERY_SHIPTO"));
            // Status and type are unboxed from Byte for the byte setters, so a missing entry
            // throws NullPointerException here.
            ret.setStatus((Byte) header.get("DSD_OBJECT_DELIVERY_STATUS"));
            ret.setType((Byte) header.get("DSD_OBJECT_DELIVERY_TYPE"));
            ret.setAttribute(ROUTE, (String) header.get("DSD_OBJECT_DELIVERY_ROUTE"));
        }

        if(entry != null && entry instanceof Map)
        {
            ret.setAttributes((Map<String, Object>) entry);
        }

        // Tracks the shared item type: -1 until the first item is read, then that item's type, and
        // -2 once any later item has a different type.
        byte itemType = -1;
        Object itemEntry = map.get("ITM");
        if (itemEntry != null && itemEntry instanceof Map) {
            Map<String, Object> items = (Map<String, Object>) itemEntry;

            for (String key : items.keySet()) {
                DeliveryItem delItem = DeliveryItem.fromMap((Map<String, Object>) items.get(key));

                byte type = delItem.getType();
                // Example: types 3, 3 keep itemType at 3; types 3, 1 set it to -2 at the second
                // item, and it stays -2 for every item after that.
                if (itemType == -1) {
                    itemType = type;
                }

                if (itemType != type) {
                    itemType = -2;
                }

                ret.addDeliveryItem(key, delItem);
            }
        }

        // Only a positive shared type is named through DeliveryItem.getType, so all SALES items
        // give "SALES". No items (-1), differing types (-2) or all items of type 0 give MIXED. A
        // shared type with no name, such as 4 or 99, gives an empty string.
        if (itemType > 0) {
            ret.setDirectiontype(DeliveryItem.getType(itemType));
        } else {
            ret.setDirectiontype(DELTYPE_MIXED);
        }

        return ret;
    }

    public static byte getStatusForString(String state) {
        Byte stateByte;
        try {
            // Null, and text that is not a number in byte range such as "abc" or "300", throw
            // NumberFormatException and map to 99.
            stateByte = Byte.parseByte(state);
        } catch (NumberFormatException nfEx) {
            stateByte = 99;
        }
        // Example: "30" is in the list and returns COMPLETED; "31" parses but is not listed, so
        // the method returns 99.
        if (_statusList.contains(stateByte)) {
            return stateByte;
        }
        return 99;
    }

    public static byte getTypeForString(String type) {
        if (type == null) {
            return 0;
        }

        if (type.equals(DESCRIPTION_MEMO)) {
            return 1;
        }

        return 0;
    }

    public double getTotalDiscount() {
        // The sum is computed once and cached; items added, removed or changed later do not change
        // the value returned.
        if (_totalDiscount != null) {
            return _totalDiscount;
        }
        _totalDiscount = 0d;

        // Items with a null discount are skipped; with no items the total is 0.
        for (DeliveryItem item : _deliveryItemMap.values()) {
            Double itemDiscount = item.getTotalDiscount();

            if (itemDiscount != null) {
                _totalDiscount += itemDiscount;
            }
        }

        return _totalDiscount;
    }
}
