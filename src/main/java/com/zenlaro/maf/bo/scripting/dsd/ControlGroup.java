/*
 * Holds one item's ordering rules within a control group: a validity date range, an availability
 * flag and a lead-day count for each weekday, and a handheld cutoff value. Values come in through
 * fromMap or the setters and go out through toMap, and both use the string constants at the top as
 * keys, so the two stay symmetric. isAvailableForDay and isAvailableInAdvance each take a weekday
 * number (1 = Sunday through 7 = Saturday) and read the matching flag or lead-day field. Instances
 * share no state, and the methods need no particular call order.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the control group of an order
 */
public class ControlGroup {
    /**
     * These are the map keys used by both fromMap and toMap, and each value equals its constant's
     * name. Changing a value changes the key read and the key written at once. The constants are
     * not final, so assigning one at runtime changes the keys for every instance.
     */
    public static String ITEMNO = "ITEMNO";
    public static String CONTROLGROUPCODE = "CONTROLGROUPCODE";
    public static String STARTDATE = "STARTDATE";
    public static String ENDDATE = "ENDDATE";
    public static String MONDAYAVAILABLE = "MONDAYAVAILABLE";
    public static String TUESDAYAVAILABLE = "TUESDAYAVAILABLE";
    public static String WEDNESDAYAVAILABLE = "WEDNESDAYAVAILABLE";
    public static String THURSDAYAVAILABLE = "THURSDAYAVAILABLE";
    public static String FRIDAYAVAILABLE = "FRIDAYAVAILABLE";
    public static String SATURDAYAVAILABLE = "SATURDAYAVAILABLE";
    public static String SUNDAYAVAILABLE = "SUNDAYAVAILABLE";
    public static String MONDAYLEADDAYS = "MONDAYLEADDAYS";
    public static String TUESDAYLEADDAYS = "TUESDAYLEADDAYS";
    public static String WEDNESDAYLEADDAYS = "WEDNESDAYLEADDAYS";
    public static String THURSDAYLEADDAYS = "THURSDAYLEADDAYS";
    public static String FRIDAYLEADDAYS = "FRIDAYLEADDAYS";
    public static String SATURDAYLEADDAYS = "SATURDAYLEADDAYS";
    public static String SUNDAYLEADDAYS = "SUNDAYLEADDAYS";
    public static String HANDHELDCUTOFFTIME = "HANDHELDCUTOFFTIME";

    private String _itemNo;
    private String _controlgroupCode;
    /**
     * The start and end of the group's validity are stored as given. Neither availability check
     * reads them, so callers must compare dates themselves.
     */
    private Date _startDate;
    private Date _endDate;
    /**
     * Per-weekday availability flags. Primitives default to false, so a weekday that was never set
     * reads as unavailable.
     */
    private boolean _mondayAvailable;
    private boolean _tuesdayAvailable;
    private boolean _wednesdayAvailable;
    private boolean _thursdayAvailable;
    private boolean _fridayAvailable;
    private boolean _saturdayAvailable;
    private boolean _sundayAvailable;
    /**
     * Per-weekday lead days, read by isAvailableInAdvance. Primitives default to 0, so any
     * positive numDaysAdvance passes for a day that was never set.
     */
    private int _mondayLeadDays;
    private int _tuesdayLeadDays;
    private int _wednesdayLeadDays;
    private int _thursdayLeadDays;
    private int _fridayLeadDays;
    private int _saturdayLeadDays;
    private int _sundayLeadDays;
    /**
     * Stored and returned as a plain int; no method here interprets it.
     */
    private int _handheldCutOffTime;

    public String getItemNo() {
        return _itemNo;
    }

    public void setItemNo(String _itemNo) {
        this._itemNo = _itemNo;
    }

    public String getControlgroupCode() {
        return _controlgroupCode;
    }

    public void setControlgroupCode(String _controlgroupCode) {
        this._controlgroupCode = _controlgroupCode;
    }

    public Date getStartDate() {
        return _startDate;
    }

    public void setStartDate(Date _startDate) {
        this._startDate = _startDate;
    }

    public Date getEndDate() {
        return _endDate;
    }

    public void setEndDate(Date _endDate) {
        this._endDate = _endDate;
    }

    public boolean isMondayAvailable() {
        return _mondayAvailable;
    }

    public void setMondayAvailable(boolean _mondayAvailable) {
        this._mondayAvailable = _mondayAvailable;
    }

    public boolean isTuesdayAvailable() {
        return _tuesdayAvailable;
    }

    public void setTuesdayAvailable(boolean _tuesdayAvailable) {
        this._tuesdayAvailable = _tuesdayAvailable;
    }

    public boolean isWednesdayAvailable() {
        return _wednesdayAvailable;
    }

    public void setWednesdayAvailable(boolean _wednesdayAvailable) {
        this._wednesdayAvailable = _wednesdayAvailable;
    }

    public boolean isThursdayAvailable() {
        return _thursdayAvailable;
    }

    public void setThursdayAvailable(boolean _thursdayAvailable) {
        this._thursdayAvailable = _thursdayAvailable;
    }

    public boolean isFridayAvailable() {
        return _fridayAvailable;
    }

    public void setFridayAvailable(boolean _fridayAvailable) {
        this._fridayAvailable = _fridayAvailable;
    }

    public boolean isSaturdayAvailable() {
        return _saturdayAvailable;
    }

    public void setSaturdayAvailable(boolean _saturdayAvailable) {
        this._saturdayAvailable = _saturdayAvailable;
    }

    public boolean isSundayAvailable() {
        return _sundayAvailable;
    }

    public void setSundayAvailable(boolean _sundayAvailable) {
        this._sundayAvailable = _sundayAvailable;
    }

    public int getMondayLeadDays() {
        return _mondayLeadDays;
    }

    public void setMondayLeadDays(int _mondayLeadDays) {
        this._mondayLeadDays = _mondayLeadDays;
    }

    public int getTuesdayLeadDays() {
        return _tuesdayLeadDays;
    }

    public void setTuesdayLeadDays(int _tuesdayLeadDays) {
        this._tuesdayLeadDays = _tuesdayLeadDays;
    }

    public int getWednesdayLeadDays() {
        return _wednesdayLeadDays;
    }

    public void setWednesdayLeadDays(int _wednesdayLeadDays) {
        this._wednesdayLeadDays = _wednesdayLeadDays;
    }

    public int getThursdayLeadDays() {
        return _thursdayLeadDays;
    }

    public void setThursdayLeadDays(int _thursdayLeadDays) {
        this._thursdayLeadDays = _thursdayLeadDays;
    }

    public int getFridayLeadDays() {
        return _fridayLeadDays;
    }

    public void setFridayLeadDays(int _fridayLeadDays) {
        this._fridayLeadDays = _fridayLeadDays;
    }

    public int getSaturdayLeadDays() {
        return _saturdayLeadDays;
    }

    public void setSaturdayLeadDays(int _saturdayLeadDays) {
        this._saturdayLeadDays = _saturdayLeadDays;
    }

    public int getSundayLeadDays() {
        return _sundayLeadDays;
    }

    public void setSundayLeadDays(int _sundayLeadDays) {
        this._sundayLeadDays = _sundayLeadDays;
    }

    public int getHandheldCutOffTime() {
        return _handheldCutOffTime;
    }

    public void setHandheldCutOffTime(int _handheldCutOffTime) {
        this._handheldCutOffTime = _handheldCutOffTime;
    }

    /**
     * Sees if the item is available on a specific day number in advance.
     *
     * @param numDaysAdvance NUmber of days in advance to check delivery
     * @param weekday        Week day to check
     * @return boolean indicating if item is available for numDaysAdvance on weekday
     */

    public boolean isAvailableInAdvance(int numDaysAdvance, int weekday) {

        // Monday is 2 through Saturday 7, and Sunday, numbered 1, is checked last. The test is
        // strict. With Monday lead days 2, numDaysAdvance 3 gives 2 < 3 and returns true, while
        // numDaysAdvance 2 returns false, so the request must exceed the lead time by at least one
        // day.
        if (weekday == 2) {
            if (this.getMondayLeadDays() < numDaysAdvance)
                return true;
        } else if (weekday == 3) {
            if (this.getTuesdayLeadDays() < numDaysAdvance)
                return true;
        } else if (weekday == 4) {
            if (this.getWednesdayLeadDays() < numDaysAdvance)
                return true;
        } else if (weekday == 5) {
            if (this.getThursdayLeadDays() < numDaysAdvance)
                return true;
        } else if (weekday == 6) {
            if (this.getFridayLeadDays() < numDaysAdvance)
                return true;
        } else if (weekday == 7) {
            if (this.getSaturdayLeadDays() < numDaysAdvance)
                return true;
        } else if (weekday == 1) {
            if (this.getSundayLeadDays() < numDaysAdvance)
                return true;
        }

        // This is reached when the day's lead time is not below numDaysAdvance, or when weekday
        // lies outside 1..7 (for example 0 or 8). Both cases answer false.
        return false;
    }

    /**
     * Whether the product is available to be delivered on a given day
     *
     * @param dayOfWeekOrder Day of week
     * @return Boolean indicating if the product is available for the day
     */

    public boolean isAvailableForDay(int dayOfWeekOrder) {

        // Uses the same numbering as isAvailableInAdvance, 1 = Sunday through 7 = Saturday. Only
        // the flag is read here; lead days play no part.
        if (dayOfWeekOrder == 2)
            return this.isMondayAvailable();
        if (dayOfWeekOrder == 3)
            return this.isTuesdayAvailable();
        if (dayOfWeekOrder == 4)
            return this.isWednesdayAvailable();
        if (dayOfWeekOrder == 5)
            return this.isThursdayAvailable();
        if (dayOfWeekOrder == 6)
            return this.isFridayAvailable();
        if (dayOfWeekOrder == 7)
            return this.isSaturdayAvailable();
        if (dayOfWeekOrder == 1)
            return this.isSundayAvailable();

        // Any number outside 1..7 counts as unavailable instead of raising an error.
        return false;
    }

    /**
     * Builds an instance from a map keyed by the constants above. Strings and dates may be absent
     * and then stay null. Every availability and lead-day value, though, is unboxed into a
     * primitive, so a missing key or null value there throws NullPointerException. A value of
     * another type there, such as a Long for a lead-day count, throws ClassCastException.
     */
    public static ControlGroup fromMap(Map<String, Object> map) {
        ControlGroup objectStructure = new ControlGroup();
        objectStructure.setControlgroupCode((String) map.get(CONTROLGROUPCODE));
        objectStructure.setStartDate((Date) map.get(STARTDATE));
        objectStructure.setEndDate((Date) map.get(ENDDATE));
        objectStructure.setItemNo((String) map.get(ITEMNO));
        objectStructure.setMondayAvailable((Boolean) map.get(MONDAYAVAILABLE));
        objectStructure.setTuesdayAvailable((Boolean) map.get(TUESDAYAVAILABLE));
        objectStructure.setWednesdayAvailable((Boolean) map.get(WEDNESDAYAVAILABLE));
        objectStructure.setThursdayAvailable((Boolean) map.get(THURSDAYAVAILABLE));
        objectStructure.setFridayAvailable((Boolean) map.get(FRIDAYAVAILABLE));
        objectStructure.setSaturdayAvailable((Boolean) map.get(SATURDAYAVAILABLE));
        objectStructure.setSundayAvailable((Boolean) map.get(SUNDAYAVAILABLE));
        objectStructure.setMondayLeadDays((Integer) map.get(MONDAYLEADDAYS));
        objectStructure.setTuesdayLeadDays((Integer) map.get(TUESDAYLEADDAYS));
        objectStructure.setWednesdayLeadDays((Integer) map.get(WEDNESDAYLEADDAYS));
        objectStructure.setThursdayLeadDays((Integer) map.get(THURSDAYLEADDAYS));
        objectStructure.setFridayLeadDays((Integer) map.get(FRIDAYLEADDAYS));
        objectStructure.setSaturdayLeadDays((Integer) map.get(SATURDAYLEADDAYS));
        objectStructure.setSundayLeadDays((Integer) map.get(SUNDAYLEADDAYS));
        objectStructure.setHandheldCutOffTime((Integer) map.get(HANDHELDCUTOFFTIME));
        return objectStructure;
    }

    /**
     * Writes every field under the same keys that fromMap reads, boxing the flags as Boolean and
     * the counts as Integer, so passing the result back to fromMap rebuilds the same values. Each
     * call returns a new HashMap that the caller may change without affecting this object.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> controlMap = new HashMap<>();
        controlMap.put(CONTROLGROUPCODE, _controlgroupCode);
        controlMap.put(STARTDATE, _startDate);
        controlMap.put(ENDDATE, _endDate);
        controlMap.put(ITEMNO, _itemNo);
        controlMap.put(MONDAYAVAILABLE, _mondayAvailable);
        controlMap.put(TUESDAYAVAILABLE, _tuesdayAvailable);
        controlMap.put(WEDNESDAYAVAILABLE, _wednesdayAvailable);
        controlMap.put(THURSDAYAVAILABLE, _thursdayAvailable);
        controlMap.put(FRIDAYAVAILABLE, _fridayAvailable);
        controlMap.put(SATURDAYAVAILABLE, _saturdayAvailable);
        controlMap.put(SUNDAYAVAILABLE, _sundayAvailable);
        controlMap.put(MONDAYLEADDAYS, _mondayLeadDays);
        controlMap.put(TUESDAYLEADDAYS, _tuesdayLeadDays);
        controlMap.put(WEDNESDAYLEADDAYS, _wednesdayLeadDays);
        controlMap.put(THURSDAYLEADDAYS, _thursdayLeadDays);
        controlMap.put(FRIDAYLEADDAYS, _fridayLeadDays);
        controlMap.put(SATURDAYLEADDAYS, _saturdayLeadDays);
        controlMap.put(SUNDAYLEADDAYS, _sundayLeadDays);
        controlMap.put(HANDHELDCUTOFFTIME, _handheldCutOffTime);
        return controlMap;
    }
}
