/*
 * Calendar entry for an investment that also carries a material and a required investment type.
 * Building a map layers the stored attributes, then the superclass calendar-entry map, then the
 * two investment fields, in that order. The result is rejected unless the key, both dates, the
 * description and the type are present. fromMap reads the same keys back and applies the same
 * check.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Investment extends CalendarEntry {
    public static final String DC_MATERIAL = "MATERIAL";
    public static final String DC_INVESTMENT_TYPE = "TYPE";

    public static final String SPLITTER = "¤";

    private String _material;
    private String _type;
    private String _invest;

    public Investment(String key) {
        super();
        _key = key;
        setLoaded(true);
    }

    public Investment(String key,
                      String description,
                      Date startDate,
                      Date endDate,
                      RegionInfo region) {
        super(key, description, startDate, endDate, region);
        _loaded = true;
    }

    public String getMaterial() {
        return _material;
    }

    public void setMaterial(String material) {
        this._material = material;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public static Investment fromIndexMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Investment investment = new Investment((String) map.get("DSD_OBJECT_CALENTRY_KEY"));
        fromHeaderMap(map, investment);
        return investment;
    }

    public Map<String, Object> toMap() {
        // Later puts win: the superclass map replaces any attribute with the same name, and
        // material and type replace both, so an old attribute value under one of these keys does
        // not survive.
        Map<String, Object> map = new HashMap<String, Object>(getAttributes());

        map.putAll(super.toMap());

        map.put("DSD_OBJECT_INVESTMENT_MATERIAL", _material);
        map.put("DSD_OBJECT_INVESTMENT_TYPE", _type);

        validateMandatoryFields(map);

        return map;
    }

    public static Investment fromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        Investment investment = fromIndexMap(map);
        // Type is set on the object before validation, but the check reads the map, so a map
        // without DSD_OBJECT_INVESTMENT_TYPE throws IllegalArgumentException after the object is
        // already filled.
        investment.setMaterial((String) map.get("DSD_OBJECT_INVESTMENT_MATERIAL"));
        investment.setType((String) map.get("DSD_OBJECT_INVESTMENT_TYPE"));
        investment.setAttributes(map);
        investment.validateMandatoryFields(map);
        investment.setLoaded(true);
        return investment;
    }

    protected void validateMandatoryFields(Map<String, Object> map) {
        boolean broken = false;
        // All five checks are evaluated, and a single null value, for instance a missing
        // investment type, is enough to throw.
        broken |= map.get("DSD_OBJECT_CALENTRY_VALID_FROM") == null;
        broken |= map.get("DSD_OBJECT_CALENTRY_VALID_TILL") == null;
        broken |= map.get("DSD_OBJECT_CALENTRY_KEY") == null;
        broken |= map.get("DSD_OBJECT_CALENTRY_DESCRIPTION") == null;
        broken |= map.get("DSD_OBJECT_INVESTMENT_TYPE") == null;

        if(broken) {
            throw new IllegalArgumentException("Key, start date, end date, investment type, and description must be set");
        }
    }

    public String getInvest() {
        return _invest;
    }

    public void setInvest(String _invest) {
        this._invest = _invest;
    }
}
