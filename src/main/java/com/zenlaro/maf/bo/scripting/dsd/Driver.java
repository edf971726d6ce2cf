/*
 * Holds a driver record as mutable fields set through plain setters, and flattens part of it for
 * the base business-object contract. toMap copies a fixed subset of fields into a new map under
 * the DSD_OBJECT_DRIVER_* keys, while toHeaderMap and toItemMap return null. A separate string map
 * holds free-form attributes that toMap does not export. No method checks or converts values, so
 * callers read back and see in the map exactly what they set.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class Driver extends BaseBusinessObject {

    /**
     * Short key names kept beside the longer DSD_OBJECT_DRIVER_* keys; nothing in this class reads
     * them, and toMap uses only the longer ones.
     */
    public static final String ID = "ID";
    public static final String DIFFERENCE_KEY = "DIFFERENCE";
    public static final String TRACKING_ENABLED = "TRACKING_ENABLED";
    public static final String NAME = "NAME";
    public static final String DEVICEADDRESS = "DEVICEADDRESS";
    public static final String PASSWORD = "PASSWORD";
    public static final String EMPLOYEENUM = "EMPLOYEENUM";
    public static final String USER = "USER";
    public static final String ROUTE = "ROUTE";
    /**
     * Unlike the constants around it this is a value, not a key; setRole does not apply it, so
     * _role stays null until a caller sets it.
     */
    public static final String ROLE_VALUE = "DRIVER";

    /**
     * Keys of the map that toMap builds, one per exported field; a reader of that map must use
     * these exact strings.
     */
    public static final String DSD_OBJECT_DRIVER_ID = "DSD_OBJECT_DRIVER_ID";
    public static final String DSD_OBJECT_DRIVER_NAME = "DSD_OBJECT_DRIVER_NAME";
    public static final String DSD_OBJECT_DRIVER_DEVICEADRESS = "DSD_OBJECT_DRIVER_DEVICEADRESS";
    public static final String DSD_OBJECT_DRIVER_GROUP = "DSD_OBJECT_DRIVER_GROUP";
    public static final String DSD_OBJECT_DRIVER_PASS = "DSD_OBJECT_DRIVER_PASS";
    public static final String DSD_OBJECT_DRIVER_EMPNUM = "DSD_OBJECT_DRIVER_EMPNUM";
    public static final String DSD_OBJECT_DRIVER_TRACKING_ENABLED = "DSD_OBJECT_DRIVER_TRACKING_ENABLED";
    public static final String DSD_OBJECT_DRIVER_DRIVERDIFFERENCE = "DSD_OBJECT_DRIVER_DRIVERDIFFERENCE";
    public static final String DSD_OBJECT_DRIVER_CONTROL_GROUP_CODE = "DSD_OBJECT_DRIVER_CONTROL_GROUP_CODE";
    public static final String DSD_OBJECT_DRIVER_REGION = "DSD_OBJECT_DRIVER_REGION";
    public static final String DSD_OBJECT_DRIVER_ROLE = "DSD_OBJECT_DRIVER_ROLE";
    public static final String DSD_OBJECT_DRIVER_ROUTE = "DSD_OBJECT_DRIVER_ROUTE";

    public static final String DSD_OBJECT_DRIVER_LOCATION_COUNTRY = "DSD_OBJECT_DRIVER_LOCATION_COUNTRY";
    public static final String DSD_OBJECT_DRIVER_LOCATION_POSTAL = "DSD_OBJECT_DRIVER_LOCATION_POSTAL";
    public static final String DSD_OBJECT_DRIVER_LOCATION_STATE = "DSD_OBJECT_DRIVER_LOCATION_STATE";

    public static final String DSD_OBJECT_DRIVER_LOCATION_LASTSYNCTIME = "DSD_OBJECT_DRIVER_LOCATION_LASTSYNCTIME";


    private String _id;
    private String _name;
    private String _deviceAdress;

    private String _group;
    private String _pass;
    private String _empNum;
    private String _locationCountry;
    private String _locationPostal;
    private String _locationState;

    private String _vehicleID;
    /**
     * Boxed, unlike the flags, so null means never set, and toMap then stores a null entry.
     */
    private Long _lastSyncTime;

    /**
     * Primitive, so it starts false and toMap stores it autoboxed as a Boolean.
     */
    private boolean _trackingEnabled;

    /**
     * Boxed like _lastSyncTime, so it may be null, and toMap passes that null through.
     */
    private Double _driverDifference;

    private RegionInfo _region;

    /**
     * Starts empty, so getAttributeData returns null for any unknown name until addAttribute or
     * setAttributesData supplies entries.
     */
    private Map<String, String> _attributesData = new HashMap<>();

    private String _controlGroupCode;

    private String _role;

    private String _route;

    /**
     * Both flags start false; neither they nor _region, _vehicleID or the attribute map go into
     * toMap.
     */
    private boolean _newPass;

    private boolean _newDriver = false;


    @Override
    public Map<String, Object> toMap() {

        // A fresh HashMap per call, so callers can change the result without affecting this
        // driver, and HashMap accepts the null values that unset fields carry.
        Map<String, Object> dsdBalanceMap = new HashMap<>();
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_ID, _id);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_NAME, _name);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_DEVICEADRESS, _deviceAdress);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_GROUP, _group);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_PASS, _pass);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_EMPNUM, _empNum);
        // Autoboxed, so a driver never enabled yields Boolean.FALSE here rather than a missing or
        // null entry.
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_TRACKING_ENABLED, _trackingEnabled);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_DRIVERDIFFERENCE, _driverDifference);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_CONTROL_GROUP_CODE, _controlGroupCode);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_ROLE, _role);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_ROUTE, _route);

        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_LOCATION_COUNTRY, _locationCountry);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_LOCATION_POSTAL, _locationPostal);
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_LOCATION_STATE, _locationState);

        // The only Long entry; with the Boolean and Double ones, readers must cast by key rather
        // than treat every value as a String.
        dsdBalanceMap.put(Driver.DSD_OBJECT_DRIVER_LOCATION_LASTSYNCTIME, _lastSyncTime);
        return dsdBalanceMap;
    }

    @Override
    public Map<String, Object> toHeaderMap() {
        // Returns null rather than an empty map, so callers must null-check before iterating.
        return null;
    }

    @Override
    public Map<String, Object> toItemMap() {
        // Same as toHeaderMap: null, not an empty map.
        return null;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getDeviceAdress() {
        return _deviceAdress;
    }

    public void setDeviceAdress(String deviceAdress) {
        this._deviceAdress = deviceAdress;
    }

    public RegionInfo getRegion() {
        return _region;
    }

    public void setRegion(RegionInfo region) {
        this._region = region;
    }

    public Double getDriverDifference() {
        return _driverDifference;
    }

    public void setDriverDifference(Double driverDifference) {
        this._driverDifference = driverDifference;
    }

    public String getGroup() {
        return _group;
    }

    public void setGroup(String group) {
        this._group = group;
    }

    public String getPass() {
        return _pass;
    }

    public void setPass(String pass) {
        this._pass = pass;
    }

    public String getEmpNum() {
        return _empNum;
    }

    public void setEmpNum(String empNum) {
        this._empNum = empNum;
    }

    /**
     * Returns null both for a name never added and for one added with a null value, so the two
     * cases look the same here.
     */
    public String getAttributeData(String attribute) {
        return _attributesData.get(attribute);
    }

    /**
     * Adding the same name again overwrites the earlier value.
     */
    public void addAttribute(String attribute, String value) {
        _attributesData.put(attribute, value);
    }

    /**
     * Hands out the live map, so changes made through it show up in getAttributeData and
     * addAttribute.
     */
    public Map<String, String> getAttributesMap() {
        return _attributesData;
    }

    /**
     * Replaces the map by reference; after a null argument, later getAttributeData and
     * addAttribute calls throw NullPointerException.
     */
    public void setAttributesData(Map<String, String> _attributesData) {
        this._attributesData = _attributesData;
    }

    public boolean isTrackingEnabled() {
        return _trackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this._trackingEnabled = trackingEnabled;
    }





    /**
     * Stored as given and exported by toMap under DSD_OBJECT_DRIVER_CONTROL_GROUP_CODE.
     */
    public void setControlGroupCode(String cgc) { _controlGroupCode = cgc; }

    public String getControlGroupCode() { return _controlGroupCode; }

    public String getRole() {
        return _role;
    }

    public void setRole(String _role) {
        this._role = _role;
    }

    public String getRoute() {
        return _route;
    }

    public void setRoute(String _route) {
        this._route = _route;
    }

    public String getLocationCountry() {
        return _locationCountry;
    }

    public void setLocationCountry(String _locationCountry) {
        this._locationCountry = _locationCountry;
    }

    public String getLocationPostal() {
        return _locationPostal;
    }

    public void setLocationPostal(String _locationPostal) {
        this._locationPostal = _locationPostal;
    }

    public String getLocationState() {
        return _locationState;
    }

    public void setLocationState(String _locationState) {
        this._locationState = _locationState;
    }

    public boolean isNewPass() {
        return _newPass;
    }

    public void setNewPass(boolean _newPass) {
        this._newPass = _newPass;
    }

    public String getVehicleID() {
        return _vehicleID;
    }

    public void setVehicleID(String _vehicleID) {
        this._vehicleID = _vehicleID;
    }

    /**
     * Null until set; toMap then exports a null entry under
     * DSD_OBJECT_DRIVER_LOCATION_LASTSYNCTIME.
     */
    public Long getLastSyncTime() {
        return _lastSyncTime;
    }

    public void setLastSyncTime(Long _lastSyncTime) {
        this._lastSyncTime = _lastSyncTime;
    }

    public boolean isNewDriver() {
        return _newDriver;
    }

    /**
     * The flag starts false from its initializer, and nothing in this class changes it, so only
     * this setter marks a driver as new.
     */
    public void setNewDriver(boolean _newDriver) {
        this._newDriver = _newDriver;
    }
}
