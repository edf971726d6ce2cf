/*
 * Holds a calendar entry (key, description, validity start and end dates, region) and converts it
 * to and from flat maps keyed by DSD_OBJECT_CALENTRY_* names. toMap and toHeaderMap write the same
 * five entries, but toMap first copies the inherited attributes from getAttributes while
 * toHeaderMap starts empty. fromHeaderMap fills an existing entry in place. The loaded flag is
 * separate state that only subclasses or package code can change.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarEntry
        extends BaseBusinessObject {
    public static final String DC_CAL_ENTRY_KEY = "KEY";
    public static final String DC_CAL_ENTRY_DESCRIPTION = "DESCRIPTION";
    public static final String DC_CAL_ENTRY_VALID_FROM = "VALIDFROM";
    public static final String DC_CAL_ENTRY_VALID_TILL = "VALIDTILL";
    public static final String DC_CAL_ENTRY_REGION = "REGION";

    protected String _key;
    private String _description;
    private RegionInfo _region;
    private Date _entryDate;
    private Date _dateStart;
    private Date _dateEnd;

    /**
     * Starts false and changes only through setLoaded; none of the map conversions here read or
     * write it.
     */
    boolean _loaded = false;

    protected CalendarEntry() {
    }

    /**
     * Key and description stay null with this constructor; no constructor sets the entry date.
     */
    public CalendarEntry(Date dateStart, Date dateEnd, RegionInfo region) {
        _dateStart = dateStart;
        _dateEnd = dateEnd;
        _region = region;
    }

    public CalendarEntry(String key, String description, Date dateStart, Date dateEnd, RegionInfo region) {
        this(dateStart, dateEnd, region);
        _key = key;
        _description = description;
    }

    public String getKey() {
        return _key;
    }

    protected void setKey(String key) {
        _key = key;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public Date getEntryDate() {
        return _entryDate;
    }

    public void setEntryDate(Date entryDate) {
        _entryDate = entryDate;
    }


    public Date getDateStart() {
        return _dateStart;
    }

    public void setDateStart(Date dateStart) {
        _dateStart = dateStart;
    }

    public Date getDateEnd() {
        return _dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        _dateEnd = dateEnd;
    }

    public RegionInfo getRegion() {
        return _region;
    }

    public void setRegion(RegionInfo region) {
        _region = region;
    }

    protected void setLoaded(boolean loaded) {
        _loaded = loaded;
    }

    public boolean isLoaded() {
        return _loaded;
    }

    public Map<String, Object> toMap() {
        // Copying into a new HashMap keeps the puts below from altering the map getAttributes
        // returned; the five DSD keys overwrite any attribute of the same name.
        Map<String, Object> attributes = new HashMap<String, Object>(getAttributes());
        attributes.put("DSD_OBJECT_CALENTRY_KEY", this.getKey());
        // The region is stored as its DC path string, or null when no region is set, so the map
        // never holds a RegionInfo object.
        attributes.put("DSD_OBJECT_CALENTRY_REGION", this.getRegion() != null ? this.getRegion().toDCPath() : null);
        attributes.put("DSD_OBJECT_CALENTRY_VALID_FROM", this.getDateStart());
        attributes.put("DSD_OBJECT_CALENTRY_VALID_TILL", this.getDateEnd());
        attributes.put("DSD_OBJECT_CALENTRY_DESCRIPTION", this.getDescription());
        return attributes;
    }

    /**
     * Fills the region, both dates and the description of an entry the caller already created; the
     * key and loaded flag are left as they are. Dates must be Date instances or null, and the
     * description a String or null, or the casts throw ClassCastException.
     */
    protected static void fromHeaderMap(Map<String, Object> map, CalendarEntry calEntry) {
        Object region = map.get("DSD_OBJECT_CALENTRY_REGION");
        // A region may arrive as the path string toHeaderMap writes or as a ByteBuffer; any other
        // type, including null, leaves the current region unchanged.
        if (region instanceof String) {
            calEntry.setRegion(RegionInfo.fromDCPath((String) region));
        }
        if (region instanceof ByteBuffer) {
            calEntry.setRegion(RegionInfo.fromByteBuffer((ByteBuffer) region));
        }
        calEntry.setDateStart((Date) map.get("DSD_OBJECT_CALENTRY_VALID_FROM"));
        calEntry.setDateEnd((Date) map.get("DSD_OBJECT_CALENTRY_VALID_TILL"));
        calEntry.setDescription((String) map.get("DSD_OBJECT_CALENTRY_DESCRIPTION"));
    }

    public Map<String, Object> toHeaderMap() {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("DSD_OBJECT_CALENTRY_KEY", this.getKey());
        attributes.put("DSD_OBJECT_CALENTRY_REGION", this.getRegion() != null ? this.getRegion().toDCPath() : null);
        attributes.put("DSD_OBJECT_CALENTRY_VALID_FROM", this.getDateStart());
        attributes.put("DSD_OBJECT_CALENTRY_VALID_TILL", this.getDateEnd());
        attributes.put("DSD_OBJECT_CALENTRY_DESCRIPTION", this.getDescription());
        return attributes;
    }

    public Map<String, Object> toItemMap() {
        return null;
    }

    protected void validateMandatoryFields(Map<String, Object> map) {

    }
}
