/*
 * Represents a promotional calendar entry for a material, adding material, amount and promotion
 * type to the base calendar entry. fromMap builds the entry from its key and header fields, then
 * adds the full attribute map and the promotion fields. Both fromMap and toMap end by checking
 * that the mandatory fields are present and throw IllegalArgumentException if any is missing. The
 * discount field is held only in memory; neither map conversion reads or writes it.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.Date;
import java.util.Map;

public class Promotion extends CalendarEntry {

    public static final String DC_MATERIAL = "MATERIAL";
    public static final String DC_PROMOTION_TYPE = "PROMOTIONTYPE";
    public static final String DC_DISCOUNT_TYPE = "TYPE";
    public static final String DC_DISCOUNT_AMOUNT = "DISCOUNT";

    public static final String SPLITTER = "¤";


    private String _material;
    private String _type;
    private String _amount;
    private String _discount;


    /**
     * Both constructors mark the promotion as loaded.
     */
    public Promotion(String key) {
        this._key = key;
        setLoaded(true);
    }

    public Promotion(String key, String description, Date dateStart, Date dateEnd, RegionInfo region) {
        super(key, description, dateStart, dateEnd, region);
        this._loaded = true;
    }

    public String getMaterial() {
        return _material;
    }

    public void setMaterial(String material) {
        this._material = material;
    }

    public String getAmount() {
        return _amount;
    }

    public void setAmount(String amount) {
        this._amount = amount;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    /**
     * Builds only the key and the header fields filled by fromHeaderMap, without the promotion
     * fields or the attribute map.
     */
    public static Promotion fromIndexMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Promotion promotion = new Promotion((String) map.get("DSD_OBJECT_CALENTRY_KEY"));
        fromHeaderMap(map, promotion);
        return promotion;
    }

    public static Promotion fromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Promotion promotion = fromIndexMap(map);
        promotion.setAttributes(map);
        promotion.setMaterial((String) map.get("DSD_OBJECT_PROMOTION_MATERIAL"));
        promotion.setAmount((String) map.get("DSD_OBJECT_PROMOTION_AMOUNT"));
        promotion.setType((String) map.get("DSD_OBJECT_PROMOTION_TYPE"));
        promotion.setLoaded(true);
        promotion.validateMandatoryFields(map);
        return promotion;
    }

    @Override
    public Map<String, Object> toMap() {
        // Extends the calendar entry map with the promotion fields and then validates it, so a
        // promotion with a null type cannot be turned into a map.
        Map<String, Object> attributes = super.toMap();
        attributes.put("DSD_OBJECT_PROMOTION_MATERIAL", _material);
        attributes.put("DSD_OBJECT_PROMOTION_AMOUNT", _amount);
        attributes.put("DSD_OBJECT_PROMOTION_TYPE", _type);
        validateMandatoryFields(attributes);
        return attributes;
    }

    /**
     * Throws when any of the five keys is absent or maps to null; for example, a map with all
     * calendar fields but no DSD_OBJECT_PROMOTION_TYPE fails.
     */
    @Override
    protected void validateMandatoryFields(Map<String, Object> map) {
        boolean set = map.get("DSD_OBJECT_CALENTRY_VALID_FROM") == null;
        set |= map.get("DSD_OBJECT_CALENTRY_VALID_TILL") == null;
        set |= map.get("DSD_OBJECT_CALENTRY_KEY") == null;
        set |= map.get("DSD_OBJECT_CALENTRY_DESCRIPTION") == null;
        set |= map.get("DSD_OBJECT_PROMOTION_TYPE") == null;
        if (set) {
            throw new IllegalArgumentException("Key, start date, end date, promotion type, and description must be set");
        }
    }

    public String getDiscount() {
        return _discount;
    }

    public void setDiscount(String _discount) {
        this._discount = _discount;
    }

}
