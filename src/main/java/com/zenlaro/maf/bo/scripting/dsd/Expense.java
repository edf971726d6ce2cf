/*
 * Expense record that converts to and from a flat map under fixed DSD_OBJECT_EXPENSE_ keys. toMap
 * starts from a copy of the inherited attributes and overlays the eight expense fields, and
 * fromMap reads those same eight keys back into a new object.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class Expense extends BaseBusinessObject {
    public static String DRIVER = "DRIVER";
    public static String REGION = "REGION";
    public static String TOURNO = "TOURNO";
    public static String IMAGEID = "IMAGEID";
    public static String AMT = "AMT";
    public static String TYPE = "TYPE";
    public static String PHOTO = "PHOTO";
    public static String DESCRIPTION = "DESCRIPTION";

    private String _tourID;
    private String _driver;
    private String _type;
    private String _imageUID;
    private String _expenseID;
    private String _description;

    private Double _amount;

    private Long _timestamp;



    public String getDriver() {
        return _driver;
    }

    public void setDriver(String driver) {
        this._driver = driver;
    }

    public String getTourID() {
        return _tourID;
    }

    public void setTourID(String tourId) {
        this._tourID = tourId;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public String getImageUID() {
        return _imageUID;
    }

    public void setImageUID(String uuid) {
        this._imageUID = uuid;
    }

    public Double getAmount() {
        return _amount;
    }

    public void setAmount(Double amount) {
        this._amount = amount;
    }

    public String getExpenseID() {
        return _expenseID;
    }

    public void setExpenseID(String expenseID) {
        this._expenseID = expenseID;
    }

    @Override
    public Map<String, Object> toMap() {

        // A new HashMap is filled from the attributes, so the puts below never alter the map that
        // getAttributes returned. An attribute stored under one of the expense keys is overwritten
        // by the field value.
        Map<String, Object> map = new HashMap<String, Object>(getAttributes());

        // Fields are written even when null, so the returned map contains all eight expense keys.
        map.put("DSD_OBJECT_EXPENSE_ID", _expenseID);
        map.put("DSD_OBJECT_EXPENSE_DRIVER", _driver);
        map.put("DSD_OBJECT_EXPENSE_TOURID", _tourID);
        map.put("DSD_OBJECT_EXPENSE_IMAGEID", _imageUID);
        map.put("DSD_OBJECT_EXPENSE_AMOUNT", _amount);
        map.put("DSD_OBJECT_EXPENSE_TYPE", _type);
        map.put("DSD_OBJECT_EXPENSE_DESCRIPTION", _description);
        map.put("DSD_OBJECT_EXPENSE_TIMESTAMP", _timestamp);

        return map;
    }

    @Override
    public Map<String, Object> toHeaderMap() {
        return null;
    }

    @Override
    public Map<String, Object> toItemMap() {
        return null;
    }

    /**
     * A missing key leaves its field null. A value of the wrong type fails its cast with
     * ClassCastException, for example an amount stored as an Integer or a timestamp stored as an
     * Integer. Extra attributes in the map are not copied back, so a toMap and fromMap round trip
     * keeps only the eight expense fields.
     */
    public static Expense fromMap(Map<String, Object> map) {

        Expense exp = new Expense();

        exp.setExpenseID((String)map.get("DSD_OBJECT_EXPENSE_ID"));
        exp.setDriver((String) map.get("DSD_OBJECT_EXPENSE_DRIVER"));
        exp.setTourID((String)map.get("DSD_OBJECT_EXPENSE_TOURID"));
        exp.setImageUID((String)map.get("DSD_OBJECT_EXPENSE_IMAGEID"));
        exp.setAmount((Double)map.get("DSD_OBJECT_EXPENSE_AMOUNT"));
        exp.setType((String) map.get("DSD_OBJECT_EXPENSE_TYPE"));
        exp.setDescription((String) map.get("DSD_OBJECT_EXPENSE_DESCRIPTION"));
        exp.setTimestamp((Long) map.get("DSD_OBJECT_EXPENSE_TIMESTAMP"));

        return exp;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String _description) {
        this._description = _description;
    }

    public Long getTimestamp() {
        return _timestamp;
    }

    public void setTimestamp(Long _timestamp) {
        this._timestamp = _timestamp;
    }
}
