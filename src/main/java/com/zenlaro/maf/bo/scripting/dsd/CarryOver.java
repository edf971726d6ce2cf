/*
 * Holds a carry-over header (driver, region, route, ship date, tour id) plus a keyed set of
 * CarryOverItem objects, and converts the whole to a nested map and back. toMap puts the header
 * map under "HD" and the item maps under "ITM". fromMap reads both keys, rebuilds the header
 * through fromHeaderMap, adds each item via CarryOverItem.fromMap, and then stores the header map
 * as the attributes.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CarryOver
        extends BaseBusinessObject {
    public static String DRIVER = "DRIVER";
    public static String REGION = "REGION";
    public static String ROUTE = "ROUTE";
    public static String SHIPDATE = "SHIPDATE";
    public static String TOURID = "TOURNO";

    private String _driver;
    private String _region;
    private String _route;
    /**
     * Kept as a Long; fromHeaderMap turns a Date into its getTime milliseconds, so for example a
     * Date 1000 ms after the epoch becomes 1000L.
     */
    private Long _shipDate;
    private String _tourID;
    private Map<String, CarryOverItem> _carryOverItemMap = new HashMap<String, CarryOverItem>();

    public String getDriver() {
        return _driver;
    }

    public void setDriver(String driver) {
        _driver = driver;
    }

    public String getRegion() {
        return _region;
    }

    public void setRegion(String region) {
        _region = region;
    }

    public String getRoute() {
        return _route;
    }

    public void setRoute(String route) {
        _route = route;
    }

    public Long getShipDate() {
        return _shipDate;
    }

    public void setShipDate(Long shipDate) {
        _shipDate = shipDate;
    }

    public String getTourID() {
        return _tourID;
    }

    public void setTourID(String tourID) {
        _tourID = tourID;
    }

    public void addCarryOverItem(String key, CarryOverItem item) {
        // A second put with the same key replaces the earlier item.
        _carryOverItemMap.put(key, item);
    }

    public void removeCarryOverItem(String key) {
        _carryOverItemMap.remove(key);
    }

    public Map<String, CarryOverItem> getCarryOverItems() {
        // Returns the live map, so changes made through it change this carry-over and its
        // toItemMap output.
        return _carryOverItemMap;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> attributes = new HashMap<String, Object>(getAttributes());
        Map<String, Object> headerMap = this.toHeaderMap();
        attributes.put("HD", headerMap);
        attributes.put("ITM", this.toItemMap());
        return attributes;
    }

    public Map<String, Object> toHeaderMap() {
        // The header starts from the inherited attributes, so toMap carries those attributes both
        // at the top level and inside "HD".
        Map<String, Object> headerAttributes = new HashMap<String, Object>(getAttributes());
        headerAttributes.put("DSD_OBJECT_CARRYOVER_DRIVER", this.getDriver());
        headerAttributes.put("DSD_OBJECT_CARRYOVER_REGION", this.getRegion());
        headerAttributes.put("DSD_OBJECT_CARRYOVER_ROUTE", this.getRoute());
        headerAttributes.put("DSD_OBJECT_CARRYOVER_DATE", this.getShipDate());
        headerAttributes.put("DSD_OBJECT_CARRYOVER_TOURID", this.getTourID());
        return headerAttributes;
    }

    public Map<String, Object> toItemMap() {
        Map<String, Object> coItems = new HashMap<String, Object>();
        for (String coItemKey : _carryOverItemMap.keySet()) {
            CarryOverItem ciItem = _carryOverItemMap.get(coItemKey);
            // Each item keeps the key it was added under, which fromMap passes back to
            // CarryOverItem.fromMap.
            coItems.put(coItemKey, ciItem.toMap());
        }
        return coItems;
    }

    public static CarryOver fromMap(Map<String, Object> map) {
        // Both "HD" and "ITM" must be present: a missing header or item map makes the calls below
        // throw NullPointerException.
        Map<String, Object> headerMap = (Map<String, Object>) map.get("HD");
        CarryOver carryOver = fromHeaderMap(headerMap);
        Map<String, Object> itemMap = (Map<String, Object>) map.get("ITM");
        for (String key : itemMap.keySet()) {
            carryOver.addCarryOverItem(key, CarryOverItem.fromMap(key, (Map<String, Object>) itemMap.get(key)));
        }
        // Set last, so the attributes become the full header map, including the
        // DSD_OBJECT_CARRYOVER_* entries just read.
        carryOver.setAttributes(headerMap);
        return carryOver;
    }


    public static CarryOver fromHeaderMap(Map<String, Object> headerMap) {
        CarryOver carryOver = new CarryOver();
        carryOver.setDriver((String) headerMap.get("DSD_OBJECT_CARRYOVER_DRIVER"));
        carryOver.setRegion((String) headerMap.get("DSD_OBJECT_CARRYOVER_REGION"));
        carryOver.setRoute((String) headerMap.get("DSD_OBJECT_CARRYOVER_ROUTE"));
        carryOver.setTourID((String) headerMap.get("DSD_OBJECT_CARRYOVER_TOURID"));

        Object timeObj = headerMap.get("DSD_OBJECT_CARRYOVER_DATE");
        // The date may be a Date or a Long; null stays null, and any other type throws
        // ClassCastException.
        if(timeObj instanceof Date){
            carryOver.setShipDate(((Date)timeObj).getTime());
        } else {
            carryOver.setShipDate((Long) timeObj);
        }

        return carryOver;
    }
}
