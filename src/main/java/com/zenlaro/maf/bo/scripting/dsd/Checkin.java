/*
 * Holds a check-in record: a header (tour number, timestamp, checker, differences flag, driver,
 * region, signature UIDs, deposit description, odometer), a keyed set of CheckinItem objects and a
 * deprecated per-type table of planned and actual payment amounts. toMap nests these under "HD",
 * "ITM" and "PAY" and rejects the result when a required header field is missing. fromMap reverses
 * it through fromHeaderMap, fromItemMap and fromPaymentMap in that order. The two signature byte
 * arrays accompany the signature UIDs but are not written to any map.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Checkin
        extends BaseBusinessObject {
    public static String TOURNO = "TOURNO";
    public static String DATE = "DATE";
    public static String CHECKER = "CHECKER";

    public static String DRIVER = "DRIVER";
    public static String REGION = "REGION";
    public static String PLNAMT = "PLNAMT";
    public static String ACTAMT = "ACTAMT";
    public static String DAMAGESIGNATURE = "SIGNATURE";
    public static String DEPOSITDESCRIPTION = "DEPOSITDESCRIPTION";
    public static String DEPOSITSIGNATURE = "DEPOSITSIGNATURE";

    public static String ODOMETER = "ODOMETER";


    private String _tourNo;
    /**
     * A primitive, so an unset timestamp reads as 0 and getTimestamp never returns null.
     */
    private long _timestamp;
    private String _checker;
    private boolean _differences;
    private String _driver;
    private RegionInfo _region;
    private String _damageSignatureUID;
    private String _depositSlipDescription;
    private String _depositSignatureUID;
    private String _odometer;

    private byte[] _damageSignatureArray;
    private byte[] _depositSignatureArray;

    private Map<String, CheckinItem> _checkinItemMap = new HashMap<String, CheckinItem>();
    /**
     * Each value is a two-element array: index 0 is the planned amount and index 1 the actual
     * amount for that payment type.
     */
    private Map<Byte, Double[]> _paymentMap = new HashMap<Byte, Double[]>();

    /**
     * Package-private, so outside the package instances come from fromHeaderMap or fromMap.
     */
    Checkin() {
        super();
    }

    public void setTourNo(String tourNo) {
        _tourNo = tourNo;
    }

    public String getTourNo() {
        return _tourNo;
    }

    public void setDepositSlipDescription(String depositSlip) {
        _depositSlipDescription = depositSlip;
    }

    public String getDepositSlipDescription() {
        return _depositSlipDescription;
    }

    public void setChecker(String checker) {
        _checker = checker;
    }

    public String getChecker() {
        return _checker;
    }

    public void setTimestamp(long timestamp) {
        _timestamp = timestamp;
    }

    public Long getTimestamp() {
        return _timestamp;
    }

    public void setDifferences(boolean differences) {
        _differences = differences;
    }

    public boolean getDifferences() {
        return _differences;
    }

    public void setDriver(String driver) {
        _driver = driver;
    }

    public String getDriver() {
        return _driver;
    }

    public void setRegion(RegionInfo region) {
        _region = region;
    }

    public RegionInfo getRegion() {
        return _region;
    }

    public void setDamageSignatureUID(String uid) {
        _damageSignatureUID = uid;
    }

    public String getDamageSignatureUID() {
        return _damageSignatureUID;
    }

    public void setDepositSignatureUID(String uid) {
        _depositSignatureUID = uid;
    }

    public String getDepositSignatureUID() {
        return _depositSignatureUID;
    }

    public void addCheckinItem(String key, CheckinItem item) {
        _checkinItemMap.put(key, item);
    }

    public void removeCheckinItem(String key) {
        _checkinItemMap.remove(key);
    }

    public Map<String, CheckinItem> getCheckinItems() {
        return _checkinItemMap;
    }

    @Deprecated
    public void addPayment(Byte paymentType, Double[] amounts) {
        // Repeated types accumulate: with {10.0, 8.0} already stored for a type, adding {5.0, 5.0}
        // stores a new array {15.0, 13.0}. Both arrays need at least two non-null elements, or the
        // indexing and unboxing throw.
        if (_paymentMap.containsKey(paymentType)) {
            Double[] existingVals = _paymentMap.get(paymentType);

            Double newPlanned = existingVals[0] + amounts[0];
            Double actualPlanned = existingVals[1] + amounts[1];

            _paymentMap.put(paymentType, new Double[]{newPlanned, actualPlanned});
        } else {
            // The first array for a type is kept as passed, not copied, so a caller that changes
            // it later changes the stored amounts.
            _paymentMap.put(paymentType, amounts);
        }
    }

    @Deprecated
    public Map<Byte, Double[]> getPaymentMap() {
        return _paymentMap;
    }

    public void setTransientDamageSignature(byte[] array) {
        this._damageSignatureArray = array;
    }

    public byte[] getTransientDamageSignature() {
        return _damageSignatureArray;
    }

    public void setTransientDepositSignature(byte[] array) {
        this._depositSignatureArray = array;
    }

    public byte[] getTransientDepositSignature() {
        return _depositSignatureArray;
    }

    public Map<String, Object> toHeaderMap() {
        // Starts from the inherited attributes, so any attribute whose name matches a
        // DSD_OBJECT_CHECKIN_* key is overwritten by the field value.
        Map<String, Object> headerAttributes = new HashMap<String, Object>(getAttributes());
        headerAttributes.put("DSD_OBJECT_CHECKIN_TOURNO", this.getTourNo());
        headerAttributes.put("DSD_OBJECT_CHECKIN_DATE", this.getTimestamp());
        headerAttributes.put("DSD_OBJECT_CHECKIN_CHECKER", this.getChecker());
        headerAttributes.put("DSD_OBJECT_CHECKIN_DIFFERENCE", this.getDifferences());
        headerAttributes.put("DSD_OBJECT_CHECKIN_DRIVER", this.getDriver());
        headerAttributes.put("DSD_OBJECT_CHECKIN_SIGNATUREDAMAGEUID", this.getDamageSignatureUID());
        headerAttributes.put("DSD_OBJECT_CHECKIN_DEPOSITDESCRIPTION", this.getDepositSlipDescription());
        headerAttributes.put("DSD_OBJECT_CHECKIN_SIGNATUREDEPOSITUID", this.getDepositSignatureUID());
        // The region is written as its DC path string, or null when unset; fromHeaderMap also
        // accepts a ByteBuffer here.
        headerAttributes.put("DSD_OBJECT_CHECKIN_REGION", this.getRegion() != null ? this.getRegion().toDCPath() : null);
        headerAttributes.put("DSD_OBJECT_CHECKIN_ODOMETER", _odometer);
        return headerAttributes;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> attributes = new HashMap<String, Object>(getAttributes());
        Map<String, Object> headerMap = this.toHeaderMap();
        attributes.put("HD", headerMap);

        // Items are written under the same keys they were added with, each converted by
        // CheckinItem.toMap.
        Map<String, Object> ciItems = new HashMap<String, Object>();
        for (String coItemKey : _checkinItemMap.keySet()) {
            CheckinItem ciItem = _checkinItemMap.get(coItemKey);
            ciItems.put(coItemKey, ciItem.toMap());
        }
        attributes.put("ITM", ciItems);

        Map<String, Object> paymentItems = new HashMap<String, Object>();
        for (Byte payKey : _paymentMap.keySet()) {
            Map<String, Object> paymentTypeMap = new HashMap<String, Object>();
            paymentTypeMap.put("DSD_OBJECT_CHECKIN_PAYMENTTYPE", payKey);
            paymentTypeMap.put("DSD_OBJECT_CHECKIN_AMOUNT_PLANNED", _paymentMap.get(payKey)[0]);
            paymentTypeMap.put("DSD_OBJECT_CHECKIN_AMOUNT_ACTUAL", _paymentMap.get(payKey)[1]);
            // Payment entries are keyed by the decimal text of the type byte, for example type 3
            // under "3"; fromPaymentMap ignores that key and reads the type from the inner map.
            paymentItems.put("" + payKey, paymentTypeMap);
        }
        attributes.put("PAY", paymentItems);

        // Checked only after the whole map is built, so a missing field throws
        // IllegalArgumentException and nothing is returned.
        validateMandatoryFields(headerMap);
        return attributes;
    }

    /**
     * The date and differences values must be present as Long and Boolean, since they are unboxed
     * into primitive setters and null throws NullPointerException; the string fields and odometer
     * may be null.
     */
    public static Checkin fromHeaderMap(Map<String, Object> headerMap) {
        Checkin checkin = new Checkin();
        checkin.setTourNo((String) headerMap.get("DSD_OBJECT_CHECKIN_TOURNO"));
        checkin.setChecker((String) headerMap.get("DSD_OBJECT_CHECKIN_CHECKER"));
        checkin.setTimestamp((Long) headerMap.get("DSD_OBJECT_CHECKIN_DATE"));
        checkin.setDifferences((Boolean) headerMap.get("DSD_OBJECT_CHECKIN_DIFFERENCE"));
        checkin.setDamageSignatureUID((String) headerMap.get("DSD_OBJECT_CHECKIN_SIGNATUREDAMAGEUID"));
        checkin.setDepositSignatureUID((String) headerMap.get("DSD_OBJECT_CHECKIN_SIGNATUREDEPOSITUID"));
        checkin.setDepositSlipDescription((String) headerMap.get("DSD_OBJECT_CHECKIN_DEPOSITDESCRIPTION"));
        checkin.setDriver((String) headerMap.get("DSD_OBJECT_CHECKIN_DRIVER"));
        Object region = headerMap.get("DSD_OBJECT_CHECKIN_REGION");
        // A String region is parsed as a DC path, a ByteBuffer through RegionInfo.fromByteBuffer;
        // any other value leaves the region null.
        if (region instanceof String) {
            checkin.setRegion(RegionInfo.fromDCPath((String) region));
        }
        if (region instanceof ByteBuffer) {
            checkin.setRegion(RegionInfo.fromByteBuffer((ByteBuffer) region));
        }
        checkin.setOdometer((String) headerMap.get("DSD_OBJECT_CHECKIN_ODOMETER"));
        return checkin;
    }

    public static Checkin fromMap(Map<String, Object> map) {
        // The "HD", "ITM" and "PAY" maps must all be present; a missing one throws
        // NullPointerException in the matching from* call.
        Map<String, Object> headerMap = (Map<String, Object>) map.get("HD");
        Checkin checkin = fromHeaderMap(headerMap);
        Map<String, Object> itemMap = (Map<String, Object>) map.get("ITM");
        fromItemMap(itemMap, checkin);
        Map<String, Object> paymentMap = (Map<String, Object>) map.get("PAY");
        fromPaymentMap(paymentMap, checkin);
        // Set last, so the attributes become the whole header map, DSD_OBJECT_CHECKIN_* entries
        // included.
        checkin.setAttributes(headerMap);
        return checkin;
    }

    public static void fromPaymentMap(Map<String, Object> paymentMap, Checkin checkin) {
        // Goes through addPayment, so two entries carrying the same type byte are summed rather
        // than one replacing the other.
        for (String key : paymentMap.keySet()) {
            Map<String, Object> paymentTypeMap = (Map<String, Object>) paymentMap.get(key);
            Byte paymentType = (Byte) paymentTypeMap.get("DSD_OBJECT_CHECKIN_PAYMENTTYPE");
            Double amountPlanned = (Double) paymentTypeMap.get("DSD_OBJECT_CHECKIN_AMOUNT_PLANNED");
            Double amountActual = (Double) paymentTypeMap.get("DSD_OBJECT_CHECKIN_AMOUNT_ACTUAL");
            checkin.addPayment(paymentType, new Double[]{amountPlanned, amountActual});
        }
    }

    public static void fromItemMap(Map<String, Object> itemMap, Checkin checkin) {
        for (String key : itemMap.keySet()) {
            checkin.addCheckinItem(key, CheckinItem.fromMap(key, (Map<String, Object>) itemMap.get(key)));
        }
    }

    protected void validateMandatoryFields(Map<String, Object> map) {
        // Any one null among the date, driver and tour number entries fails the check; the flags
        // are combined with |= so all three are evaluated.
        boolean set = map.get("DSD_OBJECT_CHECKIN_DATE") == null;
        set |= map.get("DSD_OBJECT_CHECKIN_DRIVER") == null;
        set |= map.get("DSD_OBJECT_CHECKIN_TOURNO") == null;
        if (set) {
            throw new IllegalArgumentException("Date, tourno and date Driver be set");
        }
    }

    public Map<String, Object> toItemMap() {
        return null;
    }

    public String getOdometer() {
        return _odometer;
    }

    public void setOdometer(String _odometer) {
        this._odometer = _odometer;
    }
}
