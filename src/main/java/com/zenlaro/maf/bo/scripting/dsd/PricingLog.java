/*
 * Records the pricing run for one delivery: a header with delivery ID and execution timestamp,
 * plus PricingLogItem entries keyed by item number. toMap nests the header map under "HD" and the
 * item maps under "ITM", and fromMap reads that exact layout back, so the key strings must stay in
 * step in both directions.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PricingLog extends BaseBusinessObject {

    public static final String DELIVERY = "DELNO";
    public static final String EXECUTION = "EXECUTIONDATE";

    private String _deliveryID;
    private Long _executionTimeStamp;
    private Map<String, PricingLogItem> _items = new TreeMap<String, PricingLogItem>();

    private PricingLog() {
    }

    public PricingLog(String deliveryID, Long executionTimeStamp) {
        _deliveryID = deliveryID;
        _executionTimeStamp = executionTimeStamp;
    }

    public String getDeliveryID() {
        return _deliveryID;
    }

    public Long getPricingExecution() {
        return _executionTimeStamp;
    }

    public PricingLogItem getPricingLogItem(String itemNo) {
        return _items.get(itemNo);
    }

    /**
     * Creates a fresh item and stores it under itemNo, replacing any item already there, so
     * pricing steps recorded earlier for that number are dropped.
     */
    public PricingLogItem addPricingLogItem(String itemNo) {
        PricingLogItem pli = new PricingLogItem(itemNo);
        _items.put(itemNo, pli);
        return pli;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("HD", toHeaderMap());
        ret.put("ITM", toItemMap());
        return ret;
    }

    @Override
    public Map<String, Object> toHeaderMap() {
        // Starts from the inherited attribute map, or from an empty map when there is none, and
        // adds the execution time and delivery ID under fixed keys.
        Map<String, Object> headerAttributes = getAttributes();
        if (headerAttributes == null) {
            headerAttributes = new HashMap<String, Object>();
        }
        headerAttributes.put("DSD_OBJECT_PRICINGLOG_EXECUTION", _executionTimeStamp);
        headerAttributes.put("DSD_OBJECT_PRICINGLOG_DELIVERY", _deliveryID);
        return headerAttributes;
    }


    @Override
    public Map<String, Object> toItemMap() {
        Map<String, Object> items = new HashMap<String, Object>();
        for (String itemKey : _items.keySet()) {
            PricingLogItem item = _items.get(itemKey);
            items.put(itemKey, item.toMap());
        }
        return items;
    }

    /**
     * Expects both "HD" and "ITM" to be present. The header attributes become the object's
     * attributes and also supply the delivery ID and timestamp. Each item entry is rebuilt through
     * PricingLogItem.fromMap under its original key.
     */
    public static PricingLog fromMap(Map<String, Object> map) {
        PricingLog ret = new PricingLog();
        Map<String, Object> headerAttributes = (Map<String, Object>) map.get("HD");
        ret.setAttributes(headerAttributes);
        ret._deliveryID = (String) headerAttributes.get("DSD_OBJECT_PRICINGLOG_DELIVERY");
        ret._executionTimeStamp = (Long) headerAttributes.get("DSD_OBJECT_PRICINGLOG_EXECUTION");
        Map<String, Object> items = (Map<String, Object>) map.get("ITM");
        for (String key : items.keySet()) {
            Map<String, Object> itemMap = (Map<String, Object>) items.get(key);
            ret._items.put(key, PricingLogItem.fromMap(itemMap));
        }
        return ret;
    }

}
