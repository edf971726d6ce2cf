/*
 * Tour holds a tour's drivers, route, dates, status code, region and set of activity codes, and
 * converts them to and from a flat map keyed by DSD_OBJECT_TOUR_ strings. toMap writes each field
 * under its key, merges the inherited attributes, then rejects the map if a mandatory entry is
 * null. fromMap reads the same keys, removing each one it consumes so that only the leftover
 * entries become the inherited attributes. Times are held as epoch milliseconds in Long fields.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.beans.Transient;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Tour extends BaseBusinessObject {
	
	//---		TOUR STATE CONSTANTS

	public static final byte CREATED = 1;
	/**
	 * Status codes for _status. setStatus accepts any byte, so nothing in this class limits the
	 * value to these codes or orders the transitions.
	 */
	public static final byte AUTHENTICATED = 2;
	public static final byte CHECKEDOUT = 3;
	public static final byte ONROAD = 4;
	public static final byte CHECKEDIN = 5;
	public static final byte DIFFERENCES = 6;
	public static final byte SETTLED = 7;
	public static final byte SETTLED_WITH_TOLERANCE = 8;
	public static final byte SETTLED_WITH_DIFFERENCES = 9;
	public static final byte ERROR = 99;

    //---       TOUR ACTIVITY CONSTANTS

    public static final byte CUSTOMER_VISITED = 1;
    /**
     * Activity codes for _tourActivities. They reuse the values 1 to 6 of the status codes, so a
     * byte alone does not say which set it belongs to.
     */
    public static final byte MADE_ORDER = 2;
    public static final byte HAS_DAMAGED_ITEM = 3;
    public static final byte ONHANDS_COUNTED = 4;
    public static final byte CASH_COLLECTED = 5;
    public static final byte EXPENSES_ENTERED = 6;

	//---		ATTRIBUTES
	private String _key;
	private String _driver;
	private String _executingDriver;
	private String _route;
	private String _plannedDriver;
	private Long _tourDate;
	private Long _authenticationTime;
	/**
	 * A primitive byte that defaults to 0 when the one-argument constructor is used. toMap boxes
	 * it, so the status check in checkMandatoryFields never finds it null.
	 */
	private byte _status;
	private RegionInfo _region;

    /**
     * Stays null until addActivity or setTourActivities is called, and toMap then stores null
     * under the activities key.
     */
    private Set<Byte> _tourActivities;

	//---		CONSTRUCTORS
    public Tour(String key) {
        // Only the key is set, so toMap throws until the date, driver and region are also set.
        this._key = key;
    }

    /**
     * Route, planned driver, authentication time and activities are left unset here.
     */
    public Tour(String key, String driver, String executingDriver, Long tourDate, byte status, RegionInfo region) {
        this._key = key;
        this._driver = driver;
        this._executingDriver= executingDriver;
        this._tourDate = tourDate;
        this._status = status;
        this._region = region;
    }

	//---		GETTERS AND SETTERS
	public String getKey() {
		return _key;
	}
	
	public void setKey(String key) {
		this._key = key;
	}

	public String getDriver() {
		return _driver;
	}

	public void setDriver(String driver) {
		this._driver = driver;
	}

	public String getExecutingDriver() {
		return _executingDriver;
	}

	public void setExecutingDriver(String driver) {
		this._executingDriver = driver;
	}

    public String getRoute() {
        return _route;
    }
    
    public void setRoute(String route) {
        this._route = route;
    }

	public String getPlannedDriver() {
		return _plannedDriver;
	}
	
	public void setPlannedDriver(String plannedDriver) {
		this._plannedDriver = plannedDriver;
	}

    public Long getTourDate() {
		return _tourDate;
	}

	public void setTourDate(Long tourDate) {
		this._tourDate = tourDate;
	}

	public Long getAuthenticationTime() {
		return _authenticationTime;
	}

	public void setAuthenticationTime(Long authenticationTime) {
		this._authenticationTime = authenticationTime;
	}

	public byte getStatus() {
		return _status;
	}

	public void setStatus(byte status) {
		this._status = status;
	}

	public RegionInfo getRegion() {
		return _region;
	}

	public void setRegion(RegionInfo region) {
		this._region = region;
	}

	//---		MAPPING METHODS
	@Override
	public Map<String, Object> toHeaderMap() {
		return null;
	}

	@Override
	public Map<String, Object> toItemMap() {
		return null;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> tourMap = new HashMap();
		tourMap.put("DSD_OBJECT_TOUR_ID", this._key);
		tourMap.put("DSD_OBJECT_TOUR_DRIVER", this._driver);
		tourMap.put("DSD_OBJECT_TOUR_EXECUTINGDRIVER", this._executingDriver);
		tourMap.put("DSD_OBJECT_TOUR_ROUTE", this._route);
		tourMap.put("DSD_OBJECT_TOUR_DATE", this._tourDate);
		tourMap.put("DSD_OBJECT_TOUR_AUTH_DATE", this._authenticationTime);
		tourMap.put("DSD_OBJECT_TOUR_PLANNEDDRIVER", this._plannedDriver);
		tourMap.put("DSD_OBJECT_TOUR_STATUS", this._status);
		// The region is stored as its DC path string, which fromMap turns back into a RegionInfo.
		tourMap.put("DSD_OBJECT_TOUR_REGION", this._region != null ? this._region.toDCPath() : null);
        tourMap.put("DSD_OBJECT_TOUR_ACTIVITIES", this._tourActivities);
		// The attributes are merged after the fields, so an attribute under the same key replaces
		// the field's value.
		tourMap.putAll(getAttributes());

		// The check runs after the merge, so an attribute can supply a mandatory value that the
		// field lacks.
		checkMandatoryFields(tourMap);
		return tourMap;
	}

	@Transient
	public static Tour fromMap(Map<String, Object> tourMap) {
		// The ID is read with get, not remove, so it stays in the caller's map, which is changed
		// in place and ends up as the attributes.
		Tour tour = new Tour((String) tourMap.get("DSD_OBJECT_TOUR_ID"));

		// Both a Date and a Long are accepted, and a missing entry gives null. Any other type
		// throws ClassCastException.
		Object tourTime = tourMap.remove("DSD_OBJECT_TOUR_DATE");
		if (tourTime instanceof Date) {
			tour.setTourDate(((Date)tourTime).getTime());
		} else {
			tour.setTourDate((Long)tourTime);
		}

		Object authTime = tourMap.remove("DSD_OBJECT_TOUR_AUTH_DATE");
		if (authTime instanceof Date) {
			tour.setAuthenticationTime(((Date)authTime).getTime());
		} else {
			tour.setAuthenticationTime((Long)authTime);
		}

		// A missing status unboxes null and throws NullPointerException, and an Integer value
		// fails the cast.
		tour.setStatus((Byte) tourMap.remove("DSD_OBJECT_TOUR_STATUS"));

		// Only a String or a ByteBuffer sets the region. Any other value leaves it null.
		Object region = tourMap.remove("DSD_OBJECT_TOUR_REGION");
		if (region instanceof String) {
			tour.setRegion(RegionInfo.fromDCPath((String) region));
		}
		if (region instanceof ByteBuffer) {
			tour.setRegion(RegionInfo.fromByteBuffer((ByteBuffer) region));
		}

		tour.setPlannedDriver((String)tourMap.remove("DSD_OBJECT_TOUR_PLANNEDDRIVER"));
		tour.setDriver((String) tourMap.remove("DSD_OBJECT_TOUR_DRIVER"));
        tour.setExecutingDriver((String) tourMap.remove("DSD_OBJECT_TOUR_EXECUTINGDRIVER"));
        tour.setRoute((String)tourMap.remove("DSD_OBJECT_TOUR_ROUTE"));

        // The cast is unchecked, so the element types are not verified here.
        Object activitiesObj = tourMap.remove("DSD_OBJECT_TOUR_ACTIVITIES");
        if (activitiesObj != null) {
            tour.setTourActivities((Set<Byte>) activitiesObj);
        }
		
		tour.setAttributes(tourMap);

		return tour;
	}

	protected void checkMandatoryFields(Map<String, Object> map) {
		if (map.get("DSD_OBJECT_TOUR_ID") == null
				|| map.get("DSD_OBJECT_TOUR_DATE") == null
                || map.get("DSD_OBJECT_TOUR_DRIVER") == null
                || map.get("DSD_OBJECT_TOUR_STATUS") == null
				|| map.get("DSD_OBJECT_TOUR_REGION") == null) {
			throw new IllegalArgumentException("ID, date, driver, status and region must be set");
		}
	}

	public String generateInitialTourID() {
        // The result is the driver, then the tour date as yyyyMMdd in the default time zone, then
        // the region's short form, joined by underscores. A null region throws
        // NullPointerException, and a null driver appears as "null".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        StringBuilder sb = new StringBuilder();
        sb.append(_driver).append("_").append(dateFormat.format(this._tourDate)).append("_").
		    	append(this._region.toShortString());
        return sb.toString();
	}

    public Set<Byte> getTourActivities() {
        // Returns the live set, so changes the caller makes are seen by toMap.
        return _tourActivities;
    }

    public void setTourActivities(Set<Byte> _tourActivities) {
        this._tourActivities = _tourActivities;
    }

    public void addActivity(Byte activity) {
        // The set is created on first use, and adding a code that is already present has no
        // effect.
        if (this._tourActivities == null) {
            this._tourActivities = new HashSet<Byte>();
        }
        this._tourActivities.add(activity);
    }

}
