/*
 * Stores the pricing steps applied to one log item; each step is a PricingStep identified by its
 * position and holding string values under condition field keys. Steps live in a map sorted by
 * position, so toMap emits the item attributes plus an "ITM" list of step maps in ascending
 * position order, and fromMap rebuilds the steps from that list. PricingStep is an inner class, so
 * each step is tied to the item that created it.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PricingLogItem extends ItemBusinessObject {

    private String _itemNo;
    /**
     * Keyed by step position, and a TreeMap keeps iteration in ascending order; for example, steps
     * added at 30, 10 and 20 are emitted as 10, 20, 30.
     */
    private final Map<Integer, PricingStep> _values = new TreeMap<Integer, PricingStep>();

    private PricingLogItem() {
    }

    public PricingLogItem(String itemNo) {
        _itemNo = itemNo;
    }

    public String getItemNo() {
        return _itemNo;
    }

    public PricingStep getPricingStep(int position) {
        return _values.get(position);
    }

    /**
     * Replaces any existing step at the same position with an empty one.
     */
    public PricingStep addPricingStep(int position) {
        PricingStep pricingStep = new PricingStep(position);
        _values.put(position, pricingStep);
        return pricingStep;
    }

    public Map<Integer, PricingStep> getValues() {
        return _values;
    }


    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> ret = getAttributes();
        ret.put("DSD_OBJECT_PRICINGLOG_ITEMNO", _itemNo);
        List<Object> items = new ArrayList<Object>();
        for (PricingStep pls : _values.values()) {
            items.add(pls.toMap());
        }
        ret.put("ITM", items);
        return ret;
    }

    /**
     * Each list entry must carry its position under DSD_OBJECT_PRICINGLOG_STEPNO as an Integer.
     * Every entry, including that position, is copied into the step as a string via toString, so a
     * step number 10 is also readable as the value "10".
     */
    public static PricingLogItem fromMap(Map<String, Object> map) {
        PricingLogItem ret = new PricingLogItem();
        ret.setAttributes(map);
        ret._itemNo = (String) map.get("DSD_OBJECT_PRICINGLOG_ITEMNO");
        List<Object> values = (List<Object>) map.get("ITM");
        for (Object o : values) {
            Map<String, Object> atttributes = (Map<String, Object>) o;
            Integer step = (Integer) atttributes.get("DSD_OBJECT_PRICINGLOG_STEPNO");
            PricingStep pStep = ret.addPricingStep(step);
            for (String key : atttributes.keySet()){
            	pStep.setValue(key, atttributes.get(key).toString());
            }
        }
        return ret;
    }

    public class PricingStep extends ItemBusinessObject {

        private Integer _number;

        public static final String PRINT_INDICATOR = "DRUKZ";
        public static final String GROUP_KEY = "GKEY";
        public static final String BASE_VALUE = "KAWRT";
        public static final String AMOUNT = "KBETR";
        public static final String UOM = "KMEIN";
        public static final String CONDITION_RECORD = "KNUMH";
        public static final String MANDATORY = "KOBLI";
        public static final String SCALE_UOM = "KONMS";
        public static final String PER = "KPEIN";
        public static final String CALCULATION_TYPE = "KRECH";
        public static final String CONDITION_TYPE = "KSCHL";
        public static final String SCALE_BASE_QTY = "KSTBM";
        public static final String CONDITION_VALUE = "KWERT";
        public static final String SCALE_BASE_TYPE = "KZBZG";
        public static final String VARIABLE_KEY = "VAKEY";

        public static final int CALCULATION_TYPE_PERCENTAGE = 10;
        public static final int CALCULATION_TYPE_FIXED_AMOUNT = 11;
        public static final int CALCULATION_TYPE_QUANTITY = 12;
        public static final int CALCULATION_TYPE_FORMULA = 16;
        public static final int CALCULATION_TYPE_PERCENTAGE_INCLUDED = 17;

        public static final int SCALE_BASE_TYPE_VALUE = 11;
        public static final int SCALE_BASE_TYPE_QUANTITY = 12;
        public static final int SCALE_BASE_TYPE_VOLUME = 15;

        private PricingStep() {
        }

        public PricingStep(int number) {
            _number = number;
        }

        public int getNumber() {
            return _number;
        }

        /**
         * Reads from the inherited attribute map, where setValue stores strings; the key constants
         * declared above are the names used here.
         */
        public String getValue(String key) {
            return (String) _attributesMap.get(key);
        }

        public void setValue(String key, String value) {
            _attributesMap.put(key, value);
        }

        /**
         * Returns a sorted copy of the step's attributes with the position added as an Integer,
         * which is the type PricingLogItem.fromMap casts it back to.
         */
        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> ret = new TreeMap<String, Object>(getAttributes());
            ret.put("DSD_OBJECT_PRICINGLOG_STEPNO", _number);
            return ret;
        }

        public PricingStep fromMap(Map<String, Object> map) {
            PricingStep ret = new PricingStep();
            ret.setAttributes(map);
            ret._number = (Integer) map.get("DSD_OBJECT_PRICINGLOG_STEPNO");
            return ret;
        }


    }


}
