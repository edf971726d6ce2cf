/*
 * Holds a pool setting (system ID, pool name, hierarchy level and an optional PoolAssignment) and
 * converts it to and from a flat string-keyed map. toMap writes the fields under fixed keys and
 * nests the assignment as its own map. fromMap reads that same layout back, so the key constants
 * are the contract between the two and must change together.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PoolConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Map keys shared by toMap and fromMap; the pool name is stored under VALUE, not under a key
     * named after the pool.
     */
    private static final String SYSTEM_ID = "SYSTEM_ID";
    private static final String VALUE = "VALUE";
    private static final String ASSIGNMENT = "ASSIGNMENT";
    private static final String HIERARCHY_LEVEL = "HIERARCHY_LEVEL";
    private Long _systemID;
    private String _poolName;
    private String _hierarchyLevel;
    private PoolAssignment _assignment;

    public PoolConfiguration() {
    }

    public PoolConfiguration(Long systemID, String value, String hierarchyLevel, PoolAssignment assignment) {
        _systemID = systemID;
        _poolName = value;
        _hierarchyLevel = hierarchyLevel;
        _assignment = assignment;
    }

    /**
     * The three scalar keys are written even when their fields are null, so the map always holds
     * SYSTEM_ID, VALUE and HIERARCHY_LEVEL, while ASSIGNMENT appears only when an assignment is
     * set.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(SYSTEM_ID, _systemID);
        map.put(VALUE, _poolName);
        map.put(HIERARCHY_LEVEL, _hierarchyLevel);
        if (_assignment != null) {
            map.put(ASSIGNMENT, _assignment.toMap());
        }
        return map;
    }

    /**
     * Returns null for a null map; otherwise a field is taken only when its key maps to a value of
     * the expected type, and any other value leaves the field null. For example, a SYSTEM_ID
     * stored as Integer 7 fails the Long check, so the result has a null system ID.
     */
    public static PoolConfiguration fromMap(Map<?, ?> map) {
        if (map == null) {
            return null;
        }
        PoolConfiguration ret = new PoolConfiguration();
        if (map.containsKey(SYSTEM_ID)) {
            Object ob = map.get(SYSTEM_ID);
            if (ob != null && ob instanceof Long) {
                ret._systemID = (Long) ob;
            }
        }
        if (map.containsKey(VALUE)) {
            Object ob = map.get(VALUE);
            if (ob != null && ob instanceof String) {
                ret._poolName = (String) ob;
            }
        }
        if (map.containsKey(HIERARCHY_LEVEL)) {
            Object ob = map.get(HIERARCHY_LEVEL);
            if (ob != null && ob instanceof String) {
                ret._hierarchyLevel = (String) ob;
            }
        }
        if (map.containsKey(ASSIGNMENT)) {
            Object ob = map.get(ASSIGNMENT);
            if (ob != null && ob instanceof Map<?, ?>) {
                ret._assignment = new PoolAssignment((Map) ob);
            }
        }
        return ret;
    }

    public Long getSystemID() {
        return _systemID;
    }

    public void setSystemID(Long systemID) {
        this._systemID = systemID;
    }

    public String getPoolName() {
        return _poolName;
    }

    public void setPoolName(String value) {
        this._poolName = value;
    }

    public String getHierarchyLevel() {
        return _hierarchyLevel;
    }

    public void setHierarchyLevel(String hierarchyLevel) {
        this._hierarchyLevel = hierarchyLevel;
    }

    public PoolAssignment getAssignment() {
        return _assignment;
    }

    public void setAssignment(PoolAssignment assignment) {
        this._assignment = assignment;
    }

    @Override
    public String toString() {
        return "PoolConfiguration [_systemID=" + _systemID + ", _poolName="
                + _poolName + ", _hierarchyLevel=" + _hierarchyLevel
                + ", _assignment=" + _assignment + "]";
    }
}
