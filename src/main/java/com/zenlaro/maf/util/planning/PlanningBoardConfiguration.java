/*
 * Holds the settings of a planning board and converts them to and from a loosely typed Map<String,
 * Object>. The map constructor starts from the defaults of the no-argument constructor. It then
 * copies in, key by key, only the values whose runtime type matches, and builds WorkingTime,
 * WorkflowStatus and SlaConfiguration objects from nested maps and column enums from their names.
 * configurationToMap writes the fields back out under the same key constants, turning nested
 * objects into maps through convertToMap and enum keys into strings. Getters return the live
 * collections, so a caller that changes one changes this configuration.
 */
package com.zenlaro.maf.util.planning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Configuration parser for configuration objects.
 *
 *
 */

public class PlanningBoardConfiguration implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the class stays compatible.
     */
    private static final long serialVersionUID = 1573648751783669713L;

    /**
     * The string values of these constants are the keys of the external configuration map, shared
     * by the map constructor and configurationToMap, so changing a value changes the format in
     * both directions. Several values differ from their constant names: PRE_ASSIGNE_TIME is stored
     * as "PRE_ASSIGN_TIME", USE_LEAVE_WORKFLOW as "USE_LEAVE" and USE_TRAVEL_TIME_ADJUMENT as
     * "USE_TRAVEL_TIME".
     */
    private static final String SYSTEMID = "SYSTEMID";
    private static final String PRE_ASSIGNE_TIME = "PRE_ASSIGN_TIME";
    private static final String ABSENCECOLOR = "ABSENCE_COLOR";
    private static final String USE_LEAVE_WORKFLOW = "USE_LEAVE";
    private static final String USE_RESOURCE_DELETE = "USE_RESOURCE_DELETE";
    private static final String USE_TRAVEL_TIME_ADJUMENT = "USE_TRAVEL_TIME";
    private static final String DRAGGABLE_UNTIL_STATUS = "DRAGGABLE_UNTIL_STATUS";
    private static final String WORKING_TIME = "WORKING_TIME";

    /**
     * Task column keys. The CONFIG value maps column names to text, SIZE maps column names to
     * Integer widths, ORDER is a list of column names, and FIX_SIZE is a Boolean that decides
     * whether SIZE is read and written at all.
     */
    private static final String TASK_COLUMN_ORDER = "TASK_COLUMN_ORDER";
    private static final String TASK_COLUMN_CONFIG = "TASK_COLUMN_CONFIG";
    private static final String TASK_COLUMN_SIZE = "TASK_COLUMN_SIZE";
    private static final String TASK_COLUMN_FIX_SIZE = "TASK_COLUMN_FIX_SIZE";

    private static final String RESOURCE_COLUMN_ORDER = "RESOURCE_COLUMN_ORDER";
    private static final String RESOURCE_COLUMN_CONFIG = "RESOURCE_COLUMN_CONFIG";
    private static final String RESOURCE_COLUMN_SIZE = "RESOURCE_COLUMN_SIZE";

    private static final String LABEL_MAPPING = "LABEL_MAPPING";
    /**
     * Read and written under "WORKFLOW_MAPPING", and stored in the taskstatus field.
     */
    private static final String STATUS_MAPPING = "WORKFLOW_MAPPING";
    private static final String USER_MAPPING = "USER_MAPPING";
    private static final String ORG_STRUCTURE = "ORG_STRUCTURE";
    private static final String TYPE_ICON_MAPPING = "TYPE_ICON_MAPPING";
    private static final String TYPE_ICON_MAPPING_URL = "TYPE_ICON_MAPPING_URL";
    private static final String SLA_MATRIX = "SLA_MATRIX";
    /**
     * Stored under "USE_SHOW_ATTRIBUTES", with a trailing S that the constant name lacks.
     */
    private static final String USE_SHOW_ATTRIBUTE = "USE_SHOW_ATTRIBUTES";
    private static final String USE_SKILLS = "USE_SKILLS";

    private static final String SCRIPT_NAME_TASK_TITLE = "SCRIPT_NAME_TASK_TITLE";
    private static final String SCRIPT_NAME_TASK_DETAIL = "SCRIPT_NAME_TASK_DETAIL";
    private static final String SCRIPT_NAME_TASK_MAP_INFO = "SCRIPT_NAME_TASK_MAP_INFO";
    private static final String SCRIPT_NAME_RESOURCE_MAP_INFO = "SCRIPT_NAME_RESOURCE_MAP_INFO";
    private static final String SCRIPT_NAME_RESOURCE_DETAIL = "SCRIPT_NAME_RESOURCE_DETAIL";
    private static final String USE_OVERTIME_PLANNING = "USE_OVERTIME_PLANNING";
    private static final String ASSIGNMENT_LOOK_AHEAD = "ASSIGNMENT_LOOK_AHEAD";

    /**
     * Stays null unless configured; getAbsenceColor then supplies a fallback, while
     * configurationToMap writes the raw null.
     */
    private String absenceColor = null;
    private Long systemId;
    /**
     * Boxed flags; isUseLeave and isResourceDelete turn a null into false.
     */
    private Boolean useLeave = false;
    private Boolean useResourceDelete = false;
    /**
     * Empty string until configured, so the map output never holds null here unless a setter
     * passes one.
     */
    private String draggableUntilStatus = "";
    private boolean showAttributes = false;
    private boolean usingSkills = false;
    /**
     * Null when not configured, and written to the map as null.
     */
    private Long preAssignTime = null;

    /**
     * Starts as a copy of the default labels; configured labels are merged over it.
     */
    private Map<String, String> labelMapping = null;
    private Map<String, String> typeIconMapping = null;
    private Map<String, String> typeIconMappingURL = null;
    private Map<String, WorkingTime> workingTime = null;
    private Map<String, WorkflowStatus> taskstatus = null;
    /**
     * Column text per task column type. Only columns named in the configuration have entries.
     */
    private Map<TaskColumnType, String> taskTable = null;
    /**
     * Filled only when the fix-size flag is true while parsing.
     */
    private Map<TaskColumnType, Integer> taskTableSize = null;
    /**
     * Column order exactly as configured, with any duplicates kept.
     */
    private List<TaskColumnType> taskColumnOrder = null;
    private boolean taskColumnFixSize = false;

    private Map<ResourceColumnType, String> resourceTable = null;
    private Map<ResourceColumnType, Integer> resourceTableSize = null;
    private List<ResourceColumnType> resourceColumnOrder = null;

    private List<String> orgStructure = null;
    private Map<String, List<String>> userConfig = null;
    private Map<String, SlaConfiguration> slaMatrix = null;
    /**
     * Primitive flags default to false when their keys are absent.
     */
    private boolean usingTravelTime;
    private boolean usingOverTimePlanning;
    /**
     * Defaults to 1. Only setAssignmentLookAhead clamps values below 1.
     */
    private Integer assignmentLookAhead = 1;
    private String scriptNameTaskDetail = "";
    private String scriptNameResourceDetail = "";
    private String scriptNameTaskTitle = "";
    private String scriptNameTaskMapInfo = "";
    private String scriptNameResourceMapInfo = "";

    /**
     * Creates every collection field as an empty, non-null container and gives labelMapping a
     * fresh default map, so the getters return usable objects and the map constructor can add to
     * them.
     */
    public PlanningBoardConfiguration() {
        labelMapping = getDefaultMappingMap();
        typeIconMapping = new HashMap<String, String>();
        typeIconMappingURL = new HashMap<String, String>();
        workingTime = new HashMap<String, WorkingTime>();
        taskstatus = new HashMap<String, WorkflowStatus>();
        taskTable = new HashMap<TaskColumnType, String>();
        taskTableSize = new HashMap<TaskColumnType, Integer>();
        taskColumnOrder = new ArrayList<TaskColumnType>();
        resourceColumnOrder = new ArrayList<ResourceColumnType>();
        resourceTableSize = new HashMap<ResourceColumnType, Integer>();
        resourceTable = new HashMap<ResourceColumnType, String>();
        orgStructure = new ArrayList<String>();
        userConfig = new HashMap<String, List<String>>();
        slaMatrix = new HashMap<String, SlaConfiguration>();
    }

    /**
     * Calls this() first so each key that is absent, null or of the wrong type leaves its default
     * in place. Each recognised key is then handled in its own block, in a fixed order.
     */
    public PlanningBoardConfiguration(Map<String, Object> configurationMap) {
        this();

        // A null map yields a configuration equal to the no-argument one.
        if (configurationMap == null) {
            return;
        }

        if (configurationMap.containsKey(SYSTEMID)) {
            Object incomingSystemId = configurationMap.get(SYSTEMID);
            // The type check is exact. An Integer 42 under SYSTEMID fails instanceof Long, so it
            // is ignored and systemId stays null.
            if (incomingSystemId != null && incomingSystemId instanceof Long) {
                systemId = (Long) incomingSystemId;
            }
        }

        if (configurationMap.containsKey(ASSIGNMENT_LOOK_AHEAD)) {
            Object value = configurationMap.get(ASSIGNMENT_LOOK_AHEAD);
            // Any Integer is taken as given, including 0 or negatives; a Long value here would be
            // ignored.
            if (value != null && value instanceof Integer) {
                this.assignmentLookAhead = (Integer)value;
            }
        }

        if (configurationMap.containsKey(PRE_ASSIGNE_TIME)) {
            Object value = configurationMap.get(PRE_ASSIGNE_TIME);
            if (value != null && value instanceof Long) {
                preAssignTime = (Long) value;
            }
        }

        if (configurationMap.containsKey(ABSENCECOLOR)) {
            Object value = configurationMap.get(ABSENCECOLOR);
            if (value != null && value instanceof String) {
                absenceColor = (String) value;
            }
        }

        // String settings work the same way: a non-String value leaves the empty default in place.
        if (configurationMap.containsKey(DRAGGABLE_UNTIL_STATUS)) {
            Object value = configurationMap.get(DRAGGABLE_UNTIL_STATUS);
            if (value != null && value instanceof String) {
                draggableUntilStatus= (String) value;
            }
        }

        if (configurationMap.containsKey(SCRIPT_NAME_TASK_DETAIL)) {
            Object value = configurationMap.get(SCRIPT_NAME_TASK_DETAIL);
            if (value != null && value instanceof String) {
                scriptNameTaskDetail= (String) value;
            }
        }

        if (configurationMap.containsKey(SCRIPT_NAME_RESOURCE_DETAIL)) {
            Object value = configurationMap.get(SCRIPT_NAME_RESOURCE_DETAIL);
            if (value != null && value instanceof String) {
                scriptNameResourceDetail= (String) value;
            }
        }

        if (configurationMap.containsKey(SCRIPT_NAME_TASK_TITLE)) {
            Object value = configurationMap.get(SCRIPT_NAME_TASK_TITLE);
            if (value != null && value instanceof String) {
                scriptNameTaskTitle= (String) value;
            }
        }

        if (configurationMap.containsKey(SCRIPT_NAME_TASK_MAP_INFO)) {
            Object value = configurationMap.get(SCRIPT_NAME_TASK_MAP_INFO);
            if (value != null && value instanceof String) {
                scriptNameTaskMapInfo = (String) value;
            }
        }

        if (configurationMap.containsKey(SCRIPT_NAME_RESOURCE_MAP_INFO)) {
            Object value = configurationMap.get(SCRIPT_NAME_RESOURCE_MAP_INFO);
            if (value != null && value instanceof String) {
                scriptNameResourceMapInfo = (String) value;
            }
        }

        // Boolean flags need a real Boolean. The string "true" fails the instanceof check and the
        // flag keeps its default of false.
        if (configurationMap.containsKey(USE_LEAVE_WORKFLOW)) {
            Object value = configurationMap.get(USE_LEAVE_WORKFLOW);
            if (value != null && value instanceof Boolean) {
                useLeave = (Boolean) value;
            }
        }

        if (configurationMap.containsKey(USE_RESOURCE_DELETE)) {
            Object value = configurationMap.get(USE_RESOURCE_DELETE);
            if (value != null && value instanceof Boolean) {
                useResourceDelete = (Boolean) value;
            }
        }

        if (configurationMap.containsKey(USE_SHOW_ATTRIBUTE)) {
            Object value = configurationMap.get(USE_SHOW_ATTRIBUTE);
            if (value != null && value instanceof Boolean) {
                showAttributes = (Boolean) value;
            }
        }

        if (configurationMap.containsKey(USE_SKILLS)) {
            Object value = configurationMap.get(USE_SKILLS);
            if (value != null && value instanceof Boolean) {
                usingSkills = (Boolean) value;
            }
        }

        if (configurationMap.containsKey(USE_TRAVEL_TIME_ADJUMENT)) {
            Object value = configurationMap.get(USE_TRAVEL_TIME_ADJUMENT);
            if (value != null && value instanceof Boolean) {
                usingTravelTime = (Boolean) value;
            }
        }

        if (configurationMap.containsKey(USE_OVERTIME_PLANNING)) {
            Object value = configurationMap.get(USE_OVERTIME_PLANNING);
            if (value != null && value instanceof Boolean) {
                usingOverTimePlanning = (Boolean) value;
            }
        }

        // The value must be a map of names to nested maps. Entries whose value is not a map are
        // skipped. A key that is not a String throws ClassCastException at the cast.
        if (configurationMap.containsKey(WORKING_TIME)) {
            Object value = configurationMap.get(WORKING_TIME);
            if (value != null && value instanceof Map<?, ?>) {
                for (Object key : ((Map<?, ?>) value).keySet()) {
                    Object entryValue = ((Map<?, ?>) value).get(key);
                    if (entryValue != null && entryValue instanceof Map<?, ?>) {
                        workingTime.put((String) key, new WorkingTime((Map) entryValue));
                    }
                }
            }
        }

        if (configurationMap.containsKey(ORG_STRUCTURE)) {
            Object value = configurationMap.get(ORG_STRUCTURE);
            if (value != null && value instanceof List<?>) {
                // Appends to the initially empty list. Because of erasure the cast checks only
                // that this is a List, not that its elements are Strings.
                orgStructure.addAll((List<? extends String>) value);
            }
        }

        if (configurationMap.containsKey(USER_MAPPING)) {
            Object value = configurationMap.get(USER_MAPPING);
            if (value != null && value instanceof Map<?, ?>) {
                // Each value is stored under an unchecked cast. A value that is not a List is not
                // caught here, only when a caller reads it as one.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    userConfig.put((String) entry.getKey(), (List<String>) entry.getValue());
                }
            }
        }

        // Merges over the eleven defaults instead of replacing them. For example, {"NAME":"Full
        // name"} changes only the NAME label and keeps the other ten defaults.
        if (configurationMap.containsKey(LABEL_MAPPING)) {
            Object value = configurationMap.get(LABEL_MAPPING);
            if (value != null && value instanceof Map<?, ?>) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    labelMapping.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }

        // Accepts two entry forms per status key: a nested map, passed whole to WorkflowStatus, or
        // a plain string. Entries of any other type are skipped.
        if (configurationMap.containsKey(STATUS_MAPPING)) {
            Object value = configurationMap.get(STATUS_MAPPING);
            if (value != null && value instanceof Map<?, ?>) {
                for (Object key : ((Map<?, ?>) value).keySet()) {
                    Object entryValue = ((Map<?, ?>) value).get(key);
                    if (entryValue != null && entryValue instanceof Map<?, ?>) {
                        taskstatus.put((String) key, new WorkflowStatus((Map) entryValue));
                        // Skips the string check below, since a map entry is already stored.
                        continue;
                    }
                    // a plain string value is taken as the status label for this key
                    if (entryValue != null && entryValue instanceof String) {
                        taskstatus.put((String) key, new WorkflowStatus((String)key, (String)entryValue));
                    }
                }
            }
        }

        // Both icon maps are copied entry by entry into the maps created by the no-argument
        // constructor, so the caller's map is not kept.
        if (configurationMap.containsKey(TYPE_ICON_MAPPING_URL)) {
            Object value = configurationMap.get(TYPE_ICON_MAPPING_URL);
            if (value != null && value instanceof Map<?, ?>) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    typeIconMappingURL.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }

        if (configurationMap.containsKey(TYPE_ICON_MAPPING)) {
            Object value = configurationMap.get(TYPE_ICON_MAPPING);
            if (value != null && value instanceof Map<?, ?>) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    typeIconMapping.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }

        // valueOf runs before the value check, so an unknown column name throws
        // IllegalArgumentException and aborts construction even when its value would have been
        // skipped. Values that are not Strings are skipped.
        if (configurationMap.containsKey(TASK_COLUMN_CONFIG)) {
            Object value = configurationMap.get(TASK_COLUMN_CONFIG);
            if (value != null && value instanceof Map<?, ?>) {
                for (Object entry : ((Map<?, ?>) value).keySet()) {
                    TaskColumnType type = TaskColumnType.valueOf((String)entry);
                    if (((Map<?, ?>) value).get(entry) instanceof String) {
                        String text = (String) ((Map<?, ?>) value).get(entry);
                        taskTable.put(type, text);
                    }
                }
            }
        }

        // Column sizes are read only when this flag is exactly Boolean true. For example, FIX_SIZE
        // false together with a SIZE map of {"NAME":120} leaves taskTableSize empty.
        if (configurationMap.containsKey(TASK_COLUMN_FIX_SIZE)) {
            Object fixSizeFlag = configurationMap.get(TASK_COLUMN_FIX_SIZE);
            if (fixSizeFlag != null && fixSizeFlag instanceof Boolean) {
                taskColumnFixSize = (Boolean)fixSizeFlag;
                if (taskColumnFixSize && configurationMap.containsKey(TASK_COLUMN_SIZE)) {
                    Object value = configurationMap.get(TASK_COLUMN_SIZE);
                    if (value != null && value instanceof Map<?, ?>) {
                        for (Object entry : ((Map<?, ?>) value).keySet()) {
                            TaskColumnType type = TaskColumnType.valueOf((String)entry);
                            if (((Map<?, ?>) value).get(entry) instanceof Integer) {
                                int size = (Integer) ((Map<?, ?>) value).get(entry);
                                taskTableSize.put(type, size);
                            }
                        }
                    }
                }
            }
        }

        // List order is kept. Each element goes through valueOf, so an unknown name throws
        // IllegalArgumentException and a null element throws NullPointerException.
        if (configurationMap.containsKey(TASK_COLUMN_ORDER)) {
            Object value = configurationMap.get(TASK_COLUMN_ORDER);
            if (value != null && value instanceof List<?>) {
                for (Object entry : ((List<?>) value)) {
                    TaskColumnType type = TaskColumnType.valueOf((String)entry);
                    taskColumnOrder.add(type);
                }
            }
        }

        if (configurationMap.containsKey(RESOURCE_COLUMN_CONFIG)) {
            Object value = configurationMap.get(RESOURCE_COLUMN_CONFIG);
            if (value != null && value instanceof Map<?, ?>) {
                for (Object entry : ((Map<?, ?>) value).keySet()) {
                    ResourceColumnType type = ResourceColumnType.valueOf((String)entry);
                    if (((Map<?, ?>) value).get(entry) instanceof String) {
                        String text = (String) ((Map<?, ?>) value).get(entry);
                        resourceTable.put(type, text);
                    }
                }
            }
        }

        // Unlike the task sizes, resource column sizes are read unconditionally, with no fix-size
        // flag.
        if (configurationMap.containsKey(RESOURCE_COLUMN_SIZE)) {
            Object value = configurationMap.get(RESOURCE_COLUMN_SIZE);
            if (value != null && value instanceof Map<?, ?>) {
                for (Object entry : ((Map<?, ?>) value).keySet()) {
                    ResourceColumnType type = ResourceColumnType.valueOf((String)entry);
                    if (((Map<?, ?>) value).get(entry) instanceof Integer) {
                        int size = (Integer) ((Map<?, ?>) value).get(entry);
                        resourceTableSize.put(type, size);
                    }
                }
            }
        }

        if (configurationMap.containsKey(RESOURCE_COLUMN_ORDER)) {
            Object value = configurationMap.get(RESOURCE_COLUMN_ORDER);
            if (value != null && value instanceof List<?>) {
                for (Object entry : ((List<?>) value)) {
                    ResourceColumnType type = ResourceColumnType.valueOf((String)entry);
                    resourceColumnOrder.add(type);
                }
            }
        }

        // Works like WORKING_TIME: only entries with nested map values become SlaConfiguration
        // objects.
        if (configurationMap.containsKey(SLA_MATRIX)) {
            Object value = configurationMap.get(SLA_MATRIX);
            if (value != null && value instanceof Map<?, ?>) {
                for (Object key : ((Map<?, ?>) value).keySet()) {
                    Object entryValue = ((Map<?, ?>) value).get(key);
                    if (entryValue != null && entryValue instanceof Map<?, ?>) {
                        slaMatrix.put((String)key, new SlaConfiguration((Map) entryValue));
                    }
                }
            }
        }
    }


    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public Long getPreAssignTime() {
        return preAssignTime;
    }

    public void setPreAssignTime(Long preAssignTime) {
        this.preAssignTime = preAssignTime;
    }

    public String getDraggableUntilStatus() {
        return draggableUntilStatus;
    }

    public void setDraggableUntilStatus(String draggableUntilStatus) {
        this.draggableUntilStatus = draggableUntilStatus;
    }

    /**
     * Replaces the whole map, including any entries parsed by the constructor.
     */
    public void setWorkingTime(HashMap<String, WorkingTime> workingTime) {
        this.workingTime = workingTime;
    }

    /**
     * Replaces the task column text map wholesale.
     */
    public void setTaskTable(HashMap<TaskColumnType, String> unassignTable) {
        this.taskTable = unassignTable;
    }

    public Map<String, String> getLabelMapping() {
        return labelMapping;
    }

    public Map<String, WorkingTime> getWorkingTime() {
        return workingTime;
    }

    public Map<TaskColumnType, String> getTaskTable() {
        return taskTable;
    }

    public Map<TaskColumnType, Integer> getTaskTableSize() {
        return taskTableSize;
    }

    /**
     * Returns the live order list that configurationToMap writes under TASK_COLUMN_ORDER.
     */
    public List<TaskColumnType> getTaskListOrder() {return taskColumnOrder;}

    public Map<ResourceColumnType, String> getResourceTable() {
        return resourceTable;
    }

    public Map<ResourceColumnType, Integer> getResourceTableSize() {
        return resourceTableSize;
    }

    public void setResourceTable(Map<ResourceColumnType, String> resourceTable) {
        this.resourceTable = resourceTable;
    }

    public List<ResourceColumnType> getResourceColumnOrder() {
        return resourceColumnOrder;
    }

    public void setResourceColumnOrder(List<ResourceColumnType> resourceColumnOrder) {
        this.resourceColumnOrder = resourceColumnOrder;
    }


    /**
     * Builds a fresh map under the same keys that the map constructor reads. Nested objects become
     * maps through convertToMap, and enum keys and list items become strings through toString.
     * Some values are the field objects themselves: the labels, both icon maps, the org structure
     * and the user mapping.
     */
    public Map<String, Object> configurationToMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(SYSTEMID, systemId);
        map.put(ASSIGNMENT_LOOK_AHEAD, assignmentLookAhead);
        map.put(PRE_ASSIGNE_TIME, preAssignTime);
        map.put(ABSENCECOLOR, absenceColor);
        map.put(DRAGGABLE_UNTIL_STATUS, draggableUntilStatus);
        map.put(SCRIPT_NAME_TASK_DETAIL, scriptNameTaskDetail);
        map.put(SCRIPT_NAME_RESOURCE_DETAIL, scriptNameResourceDetail);
        map.put(SCRIPT_NAME_TASK_TITLE, scriptNameTaskTitle);
        map.put(SCRIPT_NAME_TASK_MAP_INFO, scriptNameTaskMapInfo);
        map.put(SCRIPT_NAME_RESOURCE_MAP_INFO, scriptNameResourceMapInfo);
        map.put(USE_LEAVE_WORKFLOW, useLeave);
        map.put(USE_RESOURCE_DELETE, useResourceDelete);
        map.put(USE_TRAVEL_TIME_ADJUMENT, usingTravelTime);
        map.put(USE_OVERTIME_PLANNING, usingOverTimePlanning);
        // The field object itself goes into the map, so editing this entry of the result edits the
        // configuration.
        map.put(LABEL_MAPPING, labelMapping);
        map.put(USE_SKILLS, usingSkills);
        map.put(USE_SHOW_ATTRIBUTE, showAttributes);

        // Put into the result first and filled afterwards; this works because the result holds a
        // reference to the same map.
        Map<String, Object> workflow = new HashMap<String, Object>();
        map.put(STATUS_MAPPING, workflow);
        Set<Map.Entry<String, WorkflowStatus>> workflowEntrySet = taskstatus.entrySet();
        for (Map.Entry<String, WorkflowStatus> entry : workflowEntrySet) {
            workflow.put(entry.getKey(), entry.getValue().convertToMap());
        }

        map.put(TYPE_ICON_MAPPING, typeIconMapping);
        map.put(TYPE_ICON_MAPPING_URL, typeIconMappingURL);

        // Enum keys are written through toString, which the constructor reads back through
        // valueOf.
        Map<String, String> transferTaskMap = new HashMap<String, String>();
        map.put(TASK_COLUMN_CONFIG, transferTaskMap);
        for (Map.Entry<TaskColumnType, String> entry : taskTable.entrySet()) {
            transferTaskMap.put(entry.getKey().toString(), entry.getValue());
        }
        // The flag is always written, but sizes appear only when it is true, matching the
        // constructor's read rule, so a round trip with the flag off keeps no sizes.
        map.put(TASK_COLUMN_FIX_SIZE, taskColumnFixSize);
        if (taskColumnFixSize) {
            Map<String, Integer> intTaskMap = new HashMap<String, Integer>();
            map.put(TASK_COLUMN_SIZE, intTaskMap);
            for (Map.Entry<TaskColumnType, Integer> entry : taskTableSize.entrySet()) {
                intTaskMap.put(entry.getKey().toString(), entry.getValue());
            }
        }
        // A list keeps the configured column order, which a HashMap would not.
        List<String> transferList = new ArrayList<String>();
        map.put(TASK_COLUMN_ORDER,transferList);
        for (TaskColumnType t : taskColumnOrder ) {
            transferList.add(t.toString());
        }

        Map<String, String> transferMAp = new HashMap<String, String>();
        map.put(RESOURCE_COLUMN_CONFIG, transferMAp);
        for (Map.Entry<ResourceColumnType, String> entry : resourceTable.entrySet()) {
            transferMAp.put(entry.getKey().toString(), entry.getValue());
        }

        // Written even when empty, since resource sizes are not gated by a flag.
        Map<String, Integer> intMap = new HashMap<String, Integer>();
        map.put(RESOURCE_COLUMN_SIZE, intMap);
        for (Map.Entry<ResourceColumnType, Integer> entry : resourceTableSize.entrySet()) {
            intMap.put(entry.getKey().toString(), entry.getValue());
        }

        // Points the variable at a new list; the task order list already stored under
        // TASK_COLUMN_ORDER is left untouched.
        transferList = new ArrayList<String>();
        map.put(RESOURCE_COLUMN_ORDER,transferList);
        for (ResourceColumnType t : resourceColumnOrder ) {
            transferList.add(t.toString());
        }

        // Both are put by reference, not copied.
        map.put(ORG_STRUCTURE, orgStructure);
        map.put(USER_MAPPING, userConfig);

        Map<String, Object> worktime = new HashMap<String, Object>();
        map.put(WORKING_TIME, worktime);
        Set<Map.Entry<String, WorkingTime>> worktimeEntrySet = workingTime.entrySet();
        for (Map.Entry<String, WorkingTime> entry : worktimeEntrySet) {
            worktime.put(entry.getKey(), entry.getValue().convertToMap());
        }

        // This local slaMatrix shadows the field, so the field has to be reached as this.slaMatrix
        // two lines below.
        Map<String, Object> slaMatrix = new HashMap<String, Object>();
        map.put(SLA_MATRIX, slaMatrix);
        Set<Map.Entry<String, SlaConfiguration>> slaMatrixEntrySet = this.slaMatrix.entrySet();
        for (Map.Entry<String, SlaConfiguration> entry : slaMatrixEntrySet) {
            slaMatrix.put(entry.getKey(), entry.getValue().convertToMap());
        }

        return map;
    }

    /**
     * Returns a new mutable map of eleven label keys on each call, so one configuration merging
     * its labels never changes another's defaults.
     */
    public static Map<String, String> getDefaultMappingMap() {
        Map<String, String> defaultMap = new HashMap<String, String>();
        defaultMap.put("EXECUTION_TIME", "Execution time");
        defaultMap.put("NAME", "Name");
        defaultMap.put("PRIORITY", "Priority");
        defaultMap.put("SKILLS", "Skills");
        defaultMap.put("SLA_TIME", "SLA");
        defaultMap.put("TYPE", "Type");
        defaultMap.put("ASSIGNEE", "Assignment");
        defaultMap.put("STATUS", "Status");
        defaultMap.put("TIME_START", "Scheduled start");
        defaultMap.put("TIME_RANGE_END", "Timeslot end");
        defaultMap.put("TIME_RANGE_START", "Timeslot start");
        return defaultMap;
    }

    public List<String> getOrgStructure() {
        return this.orgStructure;
    }

    public Map<String, List<String>> getUserConfig() {
        return this.userConfig;
    }

    public Map<String, String> getTypeIconMapping() {
        return this.typeIconMapping;
    }

    public Map<String, String> getTypeIconMappingURL() {
        return this.typeIconMappingURL;
    }

    /**
     * Returns the status map built from the "WORKFLOW_MAPPING" entry, keyed by status key.
     */
    public Map<String, WorkflowStatus> getWorkflowStatus() {
        return this.taskstatus;
    }

    public Map<String, SlaConfiguration> getSlaMatrix() {
        return this.slaMatrix;
    }

    /**
     * Treats a null flag as false, so callers that unbox the result never meet a null.
     */
    public Boolean isUseLeave() {
        if (useLeave == null) {
            return false;
        }
        return useLeave;
    }

    public Boolean isResourceDelete() {
        if (useResourceDelete == null) {
            return false;
        }
        return useResourceDelete;
    }

    public void setUseLeave(boolean useLeave) {
        this.useLeave = useLeave;
    }

    /**
     * Backs the "USE_TRAVEL_TIME" key; the method name is kept as it stands.
     */
    public boolean isUsingTravelTimeAdjsutment(){
        return usingTravelTime;
    }

    public void setUsingTravelTimeAdjustment(boolean use) {
        this.usingTravelTime = use;
    }

    public boolean isUsingOverTimePlanning() {
        return this.usingOverTimePlanning;
    }

    public void setUsingOverTimePlanning(boolean usingOverTimePlanning) {
        this.usingOverTimePlanning = usingOverTimePlanning;
    }

    /**
     * Falls back to "status-blue" only on read. The field stays null, so configurationToMap does
     * not persist the fallback.
     */
    public String getAbsenceColor() {
        if (absenceColor != null) {
            return absenceColor;
        }
        return "status-blue";
    }

    public void setAbsenceColor(String color) {
        absenceColor = color;
    }

    public boolean isUsingSkills() { return usingSkills; }

    /**
     * Backs the "USE_SHOW_ATTRIBUTES" key.
     */
    public boolean showAttributes() { return showAttributes; }

    public void setUsingSkills(boolean usingSkills) { this.usingSkills = usingSkills; }

    public void setUseResourceDelete(boolean usingResourceDelete) {
        useResourceDelete = usingResourceDelete;
    }

    public void setShowAttributes(boolean show) {
        this.showAttributes = show;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isTaskColumnFixSize() {
        return taskColumnFixSize;
    }

    public void setTaskColumnFixSize(boolean taskColumnFixSize) {
        this.taskColumnFixSize = taskColumnFixSize;
    }

    public String getScriptNameTaskDetail() {
        return scriptNameTaskDetail;
    }

    public void setScriptNameTaskDetail(String scriptNameTaskDetail) {
        this.scriptNameTaskDetail = scriptNameTaskDetail;
    }

    public String getScriptNameTaskTitle() {
        return scriptNameTaskTitle;
    }

    public void setScriptNameTaskTitle(String scriptNameTaskTitle) {
        this.scriptNameTaskTitle = scriptNameTaskTitle;
    }

    public String getScriptNameTaskMapInfo() {
        return scriptNameTaskMapInfo;
    }

    public void setScriptNameTaskMapInfo(String scriptNameTaskMapInfo) {
        this.scriptNameTaskMapInfo = scriptNameTaskMapInfo;
    }

    public String getScriptNameResourceMapInfo() {
        return scriptNameResourceMapInfo;
    }

    public void setScriptNameResourceMapInfo(String scriptNameResourceMapInfo) {
        this.scriptNameResourceMapInfo = scriptNameResourceMapInfo;
    }

    public String getScriptNameResourceDetail() {
        return scriptNameResourceDetail;
    }

    public void setScriptNameResourceDetail(String scriptNameResourceDetail) {
        this.scriptNameResourceDetail = scriptNameResourceDetail;
    }

    public Integer getAssignmentLookAhead() {
        return this.assignmentLookAhead;
    }

    /**
     * Clamps to at least 1: null becomes 1, 0 becomes 1, and 3 stays 3.
     */
    public void setAssignmentLookAhead(Integer usedAssignmentLookAhead) {
        if (usedAssignmentLookAhead != null && usedAssignmentLookAhead > 1) {
            this.assignmentLookAhead = usedAssignmentLookAhead;
        } else {
            this.assignmentLookAhead = 1;
        }
    }
}
