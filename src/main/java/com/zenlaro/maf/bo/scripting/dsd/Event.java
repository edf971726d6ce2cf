/*
 * Builds calendar-entry events from key-value maps and writes them back, refusing any map that
 * lacks the key, either validity date or the description. fromIndexMap fills only the header
 * fields, fromMap adds the full attribute map on top, and both toMap and fromMap end with the same
 * mandatory-field check.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.Date;
import java.util.Map;

public class Event extends CalendarEntry {
    public static final String DC_POSTCODE = "POSTCODE";


    /**
     * Marks the entry loaded even though only the key is set; fromIndexMap creates its events
     * through this constructor.
     */
    public Event(String key) {
        super();
        _key = key;
        setLoaded(true);
    }

    public Event( String key,
                        String description,
                        Date startDate,
                        Date endDate,
                        RegionInfo region) {
        super(key, description, startDate, endDate, region);
        _loaded = true;
    }

    public static Event fromIndexMap(Map<String,Object> map) {

        if(map == null) {
            return null;
        }

        Event event = new Event((String) map.get("DSD_OBJECT_CALENTRY_KEY"));
        fromHeaderMap(map, event);
        return event;

    }

    public static Event fromMap(Map<String,Object> map) {
        if(map == null) {
            return null;
        }

        Event event = fromIndexMap(map);
        event.setAttributes(map);
        event.setLoaded(true);
        event.validateMandatoryFields(map);
        return event;
    }

    public Map<String,Object> toMap() {
        Map<String,Object> map = super.toMap();

        validateMandatoryFields(map);

        return map;
    }

    protected void validateMandatoryFields(Map<String,Object> map) {

        // The checks are ORed together without short-circuiting, so all four keys are inspected,
        // and a single null value, such as a missing description, is enough to throw.
        boolean broken = false;
        broken |= map.get("DSD_OBJECT_CALENTRY_VALID_FROM") == null;
        broken |= map.get("DSD_OBJECT_CALENTRY_VALID_TILL") == null;
        broken |= map.get("DSD_OBJECT_CALENTRY_KEY") == null;
        broken |= map.get("DSD_OBJECT_CALENTRY_DESCRIPTION") == null;

        if(broken) {
            throw new IllegalArgumentException("Key, start date, end date, and description must be set");
        }
    }
}
