/*
 * Converts a checkout business object to and from the nested map layout of a data container, and
 * holds its header fields, its checkout items and its dependent shipments. toMap builds an "HD"
 * header map from the fields merged with the inherited attributes, an "ITM" map of item maps and,
 * only when shipments exist, an "SHP" map of shipment maps. fromMap reverses this by taking out
 * "HD", "ITM" and "SHP" and passing them to fromHeaderMap, fromItemMap and fromShipmentMap. Item
 * and shipment keys from the caller are reused unchanged as the keys of the nested maps.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the BO CHECKOUT on the data container side and at runtime when using the
 * MAF DSD extension.
 */
public class Checkout extends BaseBusinessObject {

    public static String TOURNO = "TOURNO";
    public static String DATE = "DATE";
    public static String TIMESTAMP = "TIMESTAMP";
    public static String CHECKER = "CHECKER";
    public static String DRIVER = "DRIVER";
    public static String REGION = "REGION";
    public static String ROUTE = "ROUTE";
    public static String ODOMETER = "ODOMETER";

    private String _tourNo;
    /**
     * Epoch milliseconds, or null when unset; toMap refuses to build a header while this stays
     * null, unless an attribute supplies the same header key.
     */
    private Long _date;
    private String _checker;
    /**
     * Primitive flag, so it defaults to false and fromHeaderMap unboxes the stored Boolean into
     * it.
     */
    private boolean _differences;
    private String _driver;
    /**
     * Written to the header as the string from toDCPath, and read back from either that string or
     * a ByteBuffer.
     */
    private RegionInfo _region;
    private String _route;
    private String _odometer;
    /**
     * Primitive long that defaults to 0 and is written to the header on every call to toHeaderMap,
     * even when never set.
     */
    private long _timestamp;

    private Signature _signature;

    /**
     * Items keyed by the caller's key; the same key becomes the entry key under "ITM" in
     * toItemMap.
     */
    private final Map<String, CheckoutItem> _checkoutItemMap = new HashMap<String, CheckoutItem>();


    /**
     * Map key of the shipments section; toMap writes it only when at least one shipment is held.
     */
    protected static final String SHP = "SHP";


    private final Map<String, Shipment> _dependentShipment = new HashMap<>();

    public static final String SIGNATURE = "SIGNATURE";

    /**
     * Default constructor
     */
    public Checkout() {
    }

    /**
     * Sets the tour number
     *
     * @param tourNo the tour number
     */
    public void setTourNo(final String tourNo) {
        _tourNo = tourNo;
    }

    /**
     * Returns the value of the tourno
     *
     * @return the tour number
     */
    public String getTourNo() {
        return _tourNo;
    }

    public void setChecker(final String checker) {
        _checker = checker;
    }

    public String getChecker() {
        return _checker;
    }

    public void setDate(final Long date) {
        _date = date;
    }

    public Long getDate() {
        return _date;
    }


    public void setDifferences(final boolean differences) {
        _differences = differences;
    }

    public boolean getDifferences() {
        return _differences;
    }

    public void setDriver(final String driver) {
        _driver = driver;
    }

    public String getDriver() {
        return _driver;
    }

    public void setRegion(final RegionInfo region) {
        _region = region;
    }

    public RegionInfo getRegion() {
        return _region;
    }

    public void setRoute(final String route) {
        _route = route;
    }

    public String getRoute() {
        return _route;
    }

    public void addCheckoutItem(final String key, final CheckoutItem item) {
        // A put on an existing key replaces the earlier item.
        _checkoutItemMap.put(key, item);
    }

    public void removeCheckoutItem(final String key) {
        _checkoutItemMap.remove(key);
    }

    public Map<String, CheckoutItem> getCheckoutItems() {
        // Returns the live map, so changes made through it show up in later calls to toMap.
        return _checkoutItemMap;
    }

    public void addShipment(final String key, final Shipment shipment) {
        _dependentShipment.put(key, shipment);
    }

    public void removeShipment(final String key) {
        _dependentShipment.remove(key);
    }

    public Map<String, Shipment> getShipments() {
        return _dependentShipment;
    }


    @Override
    public Map<String, Object> toHeaderMap() {
        // Region becomes null when unset, and the signature UUID key is added only when a
        // signature exists.
        final Map<String, Object> headerAttributes = new HashMap<String, Object>();
        headerAttributes.put("DSD_OBJECT_CHECKOUT_TOURNO", _tourNo);
        headerAttributes.put("DSD_OBJECT_CHECKOUT_DATE", _date);
        headerAttributes.put("DSD_OBJECT_CHECKOUT_CHECKER", _checker);
        headerAttributes.put("DSD_OBJECT_CHECKOUT_DIFFERENCE", _differences);
        headerAttributes.put("DSD_OBJECT_CHECKOUT_DRIVER", _driver);
        headerAttributes.put("DSD_OBJECT_CHECKOUT_REGION", _region != null ? _region.toDCPath() : null);
        headerAttributes.put("DSD_OBJECT_CHECKOUT_ROUTE", _route);
        headerAttributes.put("DSD_OBJECT_CHECKOUT_TIMESTAMP", _timestamp);
        headerAttributes.put("DSD_OBJECT_CHECKOUT_ODOMETER", _odometer);
        if (_signature != null) {
            headerAttributes.put("DSD_OBJECT_CHECKOUT_SIGNATURE_UUID", _signature.getSignatureImageUUID());
        }
        return headerAttributes;
    }

    @Override
    public Map<String, Object> toMap() {
        final Map<String, Object> ret = new HashMap<String, Object>();


        final Map<String, Object> headerMap = toHeaderMap();
        // Attributes are copied after the fields, so an attribute with the same key as a header
        // field wins; for example, an attribute DSD_OBJECT_CHECKOUT_DRIVER = "X" also fills a null
        // _driver.
        headerMap.putAll(getAttributes());
        // Drops any "ITM" or "HD" entries brought in by the attributes, so nested sections do not
        // end up inside the header.
        headerMap.remove("ITM");
        headerMap.remove("HD");
        // Runs after the merge, so the check sees attribute values as well as field values.
        validateMandatoryFields(headerMap);
        ret.put("HD", headerMap);

        ret.put("ITM", toItemMap());

        Map<String, Object> shipmentItems = new HashMap<>();
        for (String shipmentKey : _dependentShipment.keySet()) {
            final Shipment shipment = _dependentShipment.get(shipmentKey);
            shipmentItems.put(shipmentKey, shipment.toMap());
        }
        // A checkout without shipments yields only "HD" and "ITM" keys.
        if (shipmentItems != null && shipmentItems.size() > 0) {
            ret.put(SHP, shipmentItems);
        }


        return ret;
    }

    @Override
    public Map<String, Object> toItemMap() {
        final Map<String, Object> ret = new HashMap<String, Object>();
        for (String coItemKey : _checkoutItemMap.keySet()) {
            final CheckoutItem coItem = _checkoutItemMap.get(coItemKey);
            ret.put(coItemKey, coItem.toMap());
        }
        return ret;
    }


    /**
     * Converts a data container with CHECKOUT HD type to an Object
     *
     * @param headerMap the header attributes
     * @return the checkout
     */
    public static Checkout fromHeaderMap(final Map<String, Object> headerMap) {
        // Builds the object purely from the DSD_OBJECT_CHECKOUT_ header keys; the inherited
        // attributes are left for fromMap to set.
        final Checkout checkout = new Checkout();
        checkout.setTourNo((String) headerMap.get("DSD_OBJECT_CHECKOUT_TOURNO"));
        checkout.setChecker((String) headerMap.get("DSD_OBJECT_CHECKOUT_CHECKER"));

        Object timeObj = headerMap.get("DSD_OBJECT_CHECKOUT_DATE");
        // The date may arrive as a Date or as a Long; a Date is reduced to its epoch milliseconds
        // with getTime.
        if (timeObj instanceof Date) {
            checkout.setDate(((Date) timeObj).getTime());
        } else {
            checkout.setDate((Long) timeObj);
        }

        // The Boolean is unboxed into the primitive flag.
        checkout.setDifferences((Boolean) headerMap.get("DSD_OBJECT_CHECKOUT_DIFFERENCE"));
        checkout.setDriver((String) headerMap.get("DSD_OBJECT_CHECKOUT_DRIVER"));
        String signatureUUID = (String) headerMap.get("DSD_OBJECT_CHECKOUT_SIGNATURE_UUID");
        // A Signature is created only when a UUID is present; otherwise the signature stays null.
        if (signatureUUID != null) {
            final Signature sig = new Signature();
            sig.setSignatureImageUUID(signatureUUID);
            checkout.setSignature(sig);
        }

        Object region = headerMap.get("DSD_OBJECT_CHECKOUT_REGION");
        // A region of any other type, or a missing region, leaves the region null.
        if (region instanceof String) {
            checkout.setRegion(RegionInfo.fromDCPath((String) region));
        }
        if (region instanceof ByteBuffer) {
            checkout.setRegion(RegionInfo.fromByteBuffer((ByteBuffer) region));
        }
        checkout.setRoute((String) headerMap.get("DSD_OBJECT_CHECKOUT_ROUTE"));
        checkout.setOdometer((String) headerMap.get("DSD_OBJECT_CHECKOUT_ODOMETER"));
        Object timestampObj = headerMap.get("DSD_OBJECT_CHECKOUT_TIMESTAMP");
        // A Long is used as is; anything else is cast to String and parsed, so "1700" gives 1700L.
        if(timestampObj instanceof Long){
            checkout.setTimestamp((Long)timestampObj);
        }else{
            checkout.setTimestamp(Long.parseLong((String)timestampObj));
        }
        return checkout;
    }

    /**
     * Converts a data container with CHECKOUT HD,ITM type to an Object
     *
     * @param map the data container map
     * @return the checkout
     */
    public static Checkout fromMap(final Map<String, Object> map) {

        // Changes the caller's map by removing "HD" and "ITM" here and "SHP" below; the header is
        // removed before it is parsed, so it never becomes an attribute.
        final Map<String, Object> headerMap = (Map<String, Object>) map.remove("HD");
        final Checkout checkout = Checkout.fromHeaderMap(headerMap);
        final Map<String, Object> itemMap = (Map<String, Object>) map.remove("ITM");

        // Receives the map after "HD" and "ITM" are gone but before "SHP" is removed.
        checkout.setAttributes(map);

        Checkout.fromItemMap(itemMap, checkout);

        final Map<String, Object> shipmentMap = (Map<String, Object>) map.remove(Checkout.SHP);

        // Shipments are built only for a non-empty "SHP" map.
        if (shipmentMap != null && shipmentMap.size() > 0) {
            Checkout.fromShipmentMap(shipmentMap, checkout);
        }


        return checkout;
    }

    public static void fromItemMap(final Map<String, Object> itemMap, final Checkout checkout) {

        for (String key : itemMap.keySet()) {
            // Passes the key along with each entry's map, so every CheckoutItem knows the key it
            // is stored under.
            checkout.addCheckoutItem(key, CheckoutItem.fromMap(key, (Map<String, Object>) itemMap.get(key)));
        }


    }

    public static void fromShipmentMap(final Map<String, Object> itemMap, final Checkout checkout) {

        for (String key : itemMap.keySet()) {
            // Unlike items, each shipment is built from its map alone; the key is used only for
            // storage here.
            checkout.addShipment(key, Shipment.fromMap((Map<String, Object>) itemMap.get(key)));
        }


    }

    protected void validateMandatoryFields(final Map<String, Object> map) {
        // Each missing field sets the flag; for example, a date and tour number with a null driver
        // still throw an IllegalArgumentException.
        boolean set = (map.get("DSD_OBJECT_CHECKOUT_DATE") == null);
        set |= (map.get("DSD_OBJECT_CHECKOUT_DRIVER") == null);
        set |= (map.get("DSD_OBJECT_CHECKOUT_TOURNO") == null);
        if (set) {
            throw new IllegalArgumentException("Date, tourno and date Driver be set");
        }

    }

    public String getOdometer() {
        return _odometer;
    }

    public void setOdometer(String odometer) {
        this._odometer = odometer;
    }

    public long getTimestamp() {
        return _timestamp;
    }

    public void setTimestamp(long _timestamp) {
        this._timestamp = _timestamp;
    }

    public Signature getSignature() {
        return _signature;
    }

    public void setSignature(Signature _signature) {
        this._signature = _signature;
    }
}
