/*
 * Holds a form's GPS tracking settings and converts them to and from a flat attribute map of
 * string keys, nested maps, lists and sets. The map constructor reads each known key and checks
 * its runtime type. When a value is missing or has the wrong shape, it falls back to a default or
 * an empty list. storeToGPSMAFMap writes the same keys back, so its result can be passed to the
 * map constructor again. The constructor's steps depend on each other: movelet mode is set before
 * the history columns, the history columns may set the event status key, and that key is the
 * fallback status key for each report. The column getters sort their lists in place before
 * returning them.
 */
package com.zenlaro.maf.util.gps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Encapsulates GPS-Tracking Configurations in the Zenlaro Application of a form
 * 
 */

public class GPSMAFConfiguration implements Serializable{

	private static final long serialVersionUID = -428474091660030552L;

	/**
	 * Storage Area to store the GPS Data
	 */
	public static final String DEFAULT_GPS_STORAGE_AREA = "ZENLARO_GENERIC_MEASUREMENT_GPS";
	/**
	 * Key under which the storage area name is kept; the constructor uses DEFAULT_GPS_STORAGE_AREA
	 * when this value is absent or not a String.
	 */
	public static final String GPS_TRACKING_STORAGE_AREA = "GPS_TRACKING_STORAGE_AREA";
	
	/**
	 * Key of a map of filter entries; each inner map uses COLUMN_LABEL, COLUMN_ENTRY_GROUP and
	 * COLUMN_ENTRY_NAME, and storeToGPSMAFMap keys each entry by group and name joined with a
	 * semicolon.
	 */
	public static final String FILTERING_SELECTOR = "GPS_FILTERING_SELECTOR";
	
	/**
	 * Key holding the entry name of the history column flagged as an event; when stored history
	 * columns exist, the flagged column sets the value instead.
	 */
	public static final String GPS_EVENT_STATUE = "GPS_EVENT_STATUE";
	/**
	 * Key of the overview column map, keyed by group and name joined with a semicolon, whose inner
	 * maps use the COLUMN_ property keys below.
	 */
	public static final String OVERVIEW_COLUMNS = "GPS_OVERVIEW_COLUMNS";
	/**
	 * Key of the history column map, keyed by entry name alone, so two history columns with the
	 * same name keep only the last one written.
	 */
	public static final String HISTORY_COLUMNS = "GPS_HISTORY_COLUMNS";
	
	/**
	 * Entry name and label of the single history column added in movelet mode when no history
	 * columns are stored; it is placed at position 1.
	 */
	public static final String DEFAULT_LOCATION_ENTRY = "LOCATION";

	/**
	 * Property keys of each column's inner map. Every value is stored as a String: numbers and
	 * booleans are written by String.valueOf and read back by Integer.valueOf and Boolean.valueOf.
	 * Any text other than "true" (ignoring case) therefore reads as false.
	 */
	public static final String COLUMN_IS_EVENT = "COLUMN_IS_EVENT";
	public static final String COLUMN_IN_PAR_LIST = "COLUMN_IN_PAR_LIST";
	public static final String COLUMN_IN_HISTORY_VIEW = "COLUMN_IN_HISTORY_VIEW";
	public static final String COLUMN_IN_GROUP_VIEW = "COLUMN_IN_GROUP_VIEW";
	public static final String COLUMN_TIMESTAMP = "COLUMN_TIMESTAMP";
	public static final String COLUMN_POSITION = "COLUMN_POSITION";
	public static final String COLUMN_ENTRY_NAME = "COLUMN_ENTRY_NAME";
	public static final String COLUMN_ENTRY_GROUP = "COLUMN_ENTRY_GROUP";
	public static final String COLUMN_ICON = "COLUMN_ICON";
	public static final String COLUMN_LABEL = "COLUMN_LABEL";
	
	/**
	 * GPS Related redifined Constants in the Plugin
	 */
	// false for no participant movelets
	public static final String ZENLARO_GPS_MOVELET_MOD = "ZENLARO_GPS_MOVELET_MOD";
	
	// Basic structure of displayed tracking entity
	public static final String BASIC_STRUCTURE = "GPS_BASIC_STRUCTURE";
	
	/**
	 * Icon Mapping properties keys
	 */
	public static final String MAPPING_VALUE_ACTION = "MAPPING_ACTION";
	public static final String MAPPING_VALUE_DESCRIPTION = "MAPPING_DESCRIPTION";
	public static final String MAPPING_VALUE_ICON = "MAPPING_ICON";
	/**
	 * Pin icons are written only for GPS point mappings; participant dynamic mappings are stored
	 * without this key, so they read back with no pin icon.
	 */
	public static final String MAPPING_VALUE_PIN_ICON = "MAPPING_PIN_ICON";
	
	
	// Static tracking tassets for the system and the entity
	public static final String GPS_TRACKING_ADDITIONAL = "GPS_TRACKING_ADDITIONAL";
	/**
	 * Tracking entity value; any value other than DEFAULT_TRACKING_ENTITY makes the constructor
	 * take the pool from GPS_TRACKING_ADDITIONAL.
	 */
	public static final String GPS_TACKING_ENTITY = "GPS_TACKING_ENTITY";
	public static final String GPS_TRACKING_SYSTEM = "GPS_TRACKING_SYSTEM";
	/**
	 * Owner system id. When GPS_TRACKING_SYSTEM holds no String, the tracked system id falls back
	 * to the text form of this value, and movelet mode needs the two to match.
	 */
	public static final String GPS_OWNER_SYSTEM = "GPS_OWNER_SYSTEM";
	
	/**
	 * Key of a list of report maps, one per ReportConfiguration, using the GPS_AUTO_REPORT_ keys
	 * below. Start and end are stored as decimal strings of longs; resolution, type and error are
	 * stored as strings of ints.
	 */
	public static final String GPS_AUTO_REPORT = "GPS_AUTO_REPORT";
	public static final String GPS_AUTO_REPORT_TYPE = "GPS_AUTO_REPORT_TYPE";
	public static final String GPS_AUTO_REPORT_EMAIL = "GPS_AUTO_REPORT_EMAIL";
	public static final String GPS_AUTO_REPORT_STATUE = "GPS_AUTO_REPORT_STATUE";
	public static final String GPS_AUTO_REPORT_STATUE_VALUE = "GPS_AUTO_REPORT_STATUE_VALUE";
	public static final String GPS_AUTO_REPORT_START = "GPS_AUTO_REPORT_START";
	public static final String GPS_AUTO_REPORT_END = "GPS_AUTO_REPORT_END";
	public static final String GPS_AUTO_REPORT_GENERAL_SCRIPT = "GPS_AUTO_REPORT_GENERAL_SCRIPT";
	public static final String GPS_AUTO_REPORT_SCHEDULE_SCRIPT = "GPS_AUTO_REPORT_SCHEDULE_SCRIPT";
	public static final String GPS_AUTO_REPORT_ERROR = "GPS_AUTO_REPORT_ERROR";
	public static final String GPS_AUTO_REPORT_RESOLUTION = "GPS_AUTO_REPORT_RESOLUTION";
	public static final String GPS_AUTO_REPORT_FILE_ID = "GPS_AUTO_REPORT_FILE_ID";
	/**
	 * Report entities are stored as a Set object, not as a string, and are read back only when the
	 * stored value is a Set.
	 */
	public static final String GPS_AUTO_REPORT_ENTITIES = "GPS_AUTO_REPORT_ENTITIES";
	
	// Icons mapping parameters
	public static final String ICON_MAPPING_GPS_POINT = "GPS_ICONS_POINT_ATTR_MAPPING";
	/**
	 * Both icon keys hold three nested maps: entry key, then entry value, then the MAPPING_
	 * property map of one icon entry.
	 */
	public static final String ICON_MAPPING_DYNAMIC_PARTICIPANT_LIST = "GPS_ICONS_PARTICIPANT_DYNAMIC_ATTR_MAPPING";
	
	
	/**
	 * Id of the system whose participants are tracked, read from GPS_TRACKING_SYSTEM.
	 */
	private String _systemId;
	/**
	 * Id of the system owning this configuration, read from GPS_OWNER_SYSTEM; null when that value
	 * is missing or not a String.
	 */
	private String _curSystemId;
	
	private List<ColumnMapping> _overviewColumnConfig;
	private List<ColumnMapping> _historyColumnConfig;
	private List<String> _attributeStructureConfig;
	/**
	 * Entry name of the history column that marks an event; reports without their own status key
	 * inherit it.
	 */
	private String _eventStatue;
	
	private List<FilterSelector> _filterConfig;
	
	/**
	 * The map constructor sets this true only when the stored flag reads as true and the owner and
	 * tracked system ids match.
	 */
	private boolean _moveletMode = false;
	
	/**
	 * locations system or participant based
	 */
	private String _pool;
	
	
	private IconMappingConfig _iconMapConfig;

	
	public IconMappingConfig getIconMapConfig() {
		return _iconMapConfig;
	}

	public void setIconMapConfig(IconMappingConfig iconMapConfig) {
		_iconMapConfig = iconMapConfig;
	}

	public List<String> getAttributeStructureConfig() {
		return _attributeStructureConfig;
	}

	public void setAttributeStructureConfig(List<String> attributeStructureConfig) {
		_attributeStructureConfig = attributeStructureConfig;
	}


	/**
	 * The constructor only checks whether the tracking entity equals this value; any other value,
	 * such as TRACKING_ENTITY_ASSETS, makes it read the pool.
	 */
	public static final String DEFAULT_TRACKING_ENTITY = "0";
	public static final String TRACKING_ENTITY_ASSETS = "1";
	private String _trackingEntity = DEFAULT_TRACKING_ENTITY;
	private String _area = DEFAULT_GPS_STORAGE_AREA;
	private List<ReportConfiguration> _reportConfigs;
	
	/**
	 * Builds an empty configuration with non-null lists and icon config, unlike the map
	 * constructor given null, which leaves those fields null.
	 */
	public GPSMAFConfiguration(){
		_attributeStructureConfig = new ArrayList<>();
		_overviewColumnConfig = new ArrayList<>();
		_historyColumnConfig = new ArrayList<>();
		_filterConfig = new ArrayList<>();
		_iconMapConfig = new IconMappingConfig();
		setReportConfigs(new ArrayList<ReportConfiguration>());
	}
	
	// Init configurations form the given zenlaro file attributes
	public GPSMAFConfiguration(Map<String, Object> map){
		// A null map leaves the fields at their declaration defaults: the lists and icon config
		// stay null, the tracking entity is "0", the storage area is the default and movelet mode
		// is off.
		if(map != null){
			Object trackingSystem = map.get(GPSMAFConfiguration.GPS_TRACKING_SYSTEM); 
			Object eventStatue = map.get(GPSMAFConfiguration.GPS_EVENT_STATUE);
			Object curSys = map.get(GPSMAFConfiguration.GPS_OWNER_SYSTEM); 
			Object moveletMod = map.get(ZENLARO_GPS_MOVELET_MOD);
			Object trackingEntity = map.get(GPSMAFConfiguration.GPS_TACKING_ENTITY);
			Object additional = map.get(GPSMAFConfiguration.GPS_TRACKING_ADDITIONAL); 
			Object storedOverviewColumns = map.get(GPSMAFConfiguration.OVERVIEW_COLUMNS);
			Object storedHistoryColumns = map.get(GPSMAFConfiguration.HISTORY_COLUMNS);
			Object mapIconMap = map.get(GPSMAFConfiguration.ICON_MAPPING_GPS_POINT);
			Object participantDynamicIconMap = map.get(GPSMAFConfiguration.ICON_MAPPING_DYNAMIC_PARTICIPANT_LIST);
			
			Object storageArea = map.get(GPSMAFConfiguration.GPS_TRACKING_STORAGE_AREA);
			Object storedFilteringSelectors = map.get(GPSMAFConfiguration.FILTERING_SELECTOR);
			Object attributeStructure = map.get(GPSMAFConfiguration.BASIC_STRUCTURE);
			
			Object autoReport = map.get(GPS_AUTO_REPORT);
			
			
			
			if(curSys != null && curSys instanceof String){
				setCurSystemId((String) curSys);
			} else {
				setCurSystemId(null);
			}
			
			if(trackingSystem != null && trackingSystem instanceof String){
				setTrackingSystemId((String) trackingSystem);
			} else {
				// Falls back to the owner value's text form; String.valueOf gives "null" when the
				// owner value is absent.
				setTrackingSystemId(String.valueOf(curSys));
			}
			
			if(trackingEntity != null && trackingEntity instanceof String){
				setTrackingEntity((String) trackingEntity);
				// The pool is only read for a non-default entity; for "0" it keeps its previous
				// value, null right after construction.
				if(!trackingEntity.equals(DEFAULT_TRACKING_ENTITY)){
					setPool((String) additional);
				}
			}
			
			if(moveletMod != null && moveletMod instanceof String){
				// Check whether the system to track is equal to the current system
				if(!String.valueOf(curSys).equals(trackingSystem)){
					setMoveletMode(Boolean.valueOf(false));
				} else {
					// Boolean.valueOf(String) is true only for "true" ignoring case, so "yes" or
					// "1" leaves movelet mode off.
					setMoveletMode(Boolean.valueOf(Boolean.valueOf((String) moveletMod).booleanValue()));
				}
				
			} else {
				setMoveletMode(false);
			}
			
			if(storageArea != null && storageArea instanceof String){
				setStorageArea((String) storageArea);
			} else {
				setStorageArea(DEFAULT_GPS_STORAGE_AREA);
			}
			
			if(storedFilteringSelectors != null && storedFilteringSelectors instanceof Map){
				// Get the filter configuration for the current tracking system
				try{
					ArrayList<FilterSelector> filters = new ArrayList<>();
					// The cast is unchecked, so a wrongly shaped value surfaces as a
					// ClassCastException during iteration. The catch then drops every filter read
					// so far and stores an empty list.
					for(Entry<String, Map<String, String>> entry : ((Map<String, Map<String, String>>) storedFilteringSelectors).entrySet()){
						// Entries with a null value are skipped; selectors keep whatever order the
						// stored map iterates in.
						if(entry != null && entry.getValue() != null){
							String label =  entry.getValue().get(COLUMN_LABEL);
							String group = entry.getValue().get(COLUMN_ENTRY_GROUP);
							String name =  entry.getValue().get(COLUMN_ENTRY_NAME);
							FilterSelector selector = new FilterSelector(label, group, name);
							filters.add(selector);
						}
					}
					setFilterConfig(filters);
				} catch (ClassCastException e){
					setFilterConfig(new ArrayList<FilterSelector>());
				}
			} else {
				setFilterConfig(new ArrayList<FilterSelector>());
			}

			// Init the column mapping of the system
			List<ColumnMapping> columnList = new ArrayList<>();
			// Any exception, such as a ClassCastException from a wrongly shaped entry or a
			// NumberFormatException from a missing or non-numeric position, ends the loop
			// silently. The columns added before it are kept.
			try{
			if(storedOverviewColumns != null && storedOverviewColumns instanceof Map && !((Map<String, Map<String, String>>) storedOverviewColumns).isEmpty()){
				for(Entry<String, Map<String, String>> column : ((Map<String, Map<String, String>>) storedOverviewColumns).entrySet()){
					Map<String, String> infoMap = column.getValue();
					String group = infoMap.get(COLUMN_ENTRY_GROUP);
					String key = infoMap.get(COLUMN_ENTRY_NAME);
					String icon = infoMap.get(COLUMN_ICON);
					// Empty icon text is turned into null, matching storeToGPSMAFMap, which writes
					// null when a column has no icon.
					icon = (icon == null || icon.isEmpty()) ? null : icon;

					// The position must parse as an int, e.g. "3" gives 3. The group-view and
					// participant-list flags read as false when their keys are absent.
					ColumnMapping columndsp = new ColumnMapping(group, key, infoMap.get(COLUMN_LABEL), icon, 
							Integer.valueOf(infoMap.get(COLUMN_POSITION)), 
							Boolean.valueOf(infoMap.get(COLUMN_IN_GROUP_VIEW)),
							Boolean.valueOf(infoMap.get(COLUMN_IN_PAR_LIST)));
					
					columndsp.setNeedTimeConvert(Boolean.valueOf(infoMap.get(COLUMN_TIMESTAMP)));
					
					columnList.add(columndsp);
				}
			} }catch(Exception e){}
			setOverviewColumnConfig(columnList);
			
			List<ColumnMapping> historyColumnList = new ArrayList<>();
			try{
				// Same handling as the overview columns: a failing entry ends the loop but keeps
				// earlier columns.
				if(storedHistoryColumns != null && storedHistoryColumns instanceof Map && !((Map<String, Map<String, String>>) storedHistoryColumns).isEmpty()){
					for(Entry<String, Map<String, String>> column : ((Map<String, Map<String, String>>) storedHistoryColumns).entrySet()){
						Map<String, String> infoMap = column.getValue();
						
						String key = infoMap.get(COLUMN_ENTRY_NAME);
						ColumnMapping columndsp = new ColumnMapping();
						columndsp.setEntryName(key);
						columndsp.setLabel(infoMap.get(COLUMN_LABEL));
						columndsp.setPosition(Integer.valueOf(infoMap.get(COLUMN_POSITION)));
						// Every stored history column is shown in the history overview, matching
						// storeToGPSMAFMap, which writes COLUMN_IN_HISTORY_VIEW as true for each
						// one.
						columndsp.setShowInHistoryOverview(true);
						columndsp.setAnEvent(Boolean.valueOf(infoMap.get(COLUMN_IS_EVENT)));
						// Each event column overwrites the event status key, so with several
						// flagged columns the last one in the map's iteration order wins.
						if(columndsp.isAnEvent()){
							setEventStatue(key);
						}
						
						columndsp.setNeedTimeConvert(Boolean.valueOf(infoMap.get(COLUMN_TIMESTAMP)));
						historyColumnList.add(columndsp);
					}
					
				} else {
					// First call of the history view -> adding the location entry and the event statue, if existing
					if(isMoveletMode()){
						// isMoveletMode() reads the value set earlier in this constructor, so the
						// movelet block above must run before this one.
						ColumnMapping columndsp = new ColumnMapping();
						columndsp.setEntryName(DEFAULT_LOCATION_ENTRY);
						columndsp.setLabel(DEFAULT_LOCATION_ENTRY);
						columndsp.setPosition(1);
						columndsp.setShowInHistoryOverview(true);
						columndsp.setAnEvent(false);
						historyColumnList.add(columndsp);
					}
					
					// The stored event status key is only used when no history columns are stored;
					// otherwise it comes from the event-flagged column.
					if(eventStatue != null && eventStatue instanceof String){
						setEventStatue((String) eventStatue);
					}
				}
			}catch(Exception e){}
			setHistoryColumnConfig(historyColumnList);
			
			// Reports are read after the history columns because a report without its own status
			// key takes getEventStatue(), which the history step may have just set.
			List<ReportConfiguration> autoReportConfigs = new ArrayList<>();
			if(autoReport != null && autoReport instanceof List){
				for(Object auto : ((List) autoReport)){
					// List elements that are not maps are skipped without leaving a placeholder.
					if(auto instanceof Map){
						ReportConfiguration reportConfig = new ReportConfiguration();
						Object start = ((Map) auto).get(GPS_AUTO_REPORT_START);
						Object end = ((Map) auto).get(GPS_AUTO_REPORT_END);
						Object email = ((Map) auto).get(GPS_AUTO_REPORT_EMAIL);
						
						Object entities = ((Map) auto).get(GPS_AUTO_REPORT_ENTITIES);
						Object reportStatue = ((Map) auto).get(GPS_AUTO_REPORT_STATUE);
						Object reportStatueValue = ((Map) auto).get(GPS_AUTO_REPORT_STATUE_VALUE);
						Object resolution = ((Map) auto).get(GPS_AUTO_REPORT_RESOLUTION);
						
						Object errorCode = ((Map) auto).get(GPS_AUTO_REPORT_ERROR);
						Object generalScript = ((Map) auto).get(GPS_AUTO_REPORT_GENERAL_SCRIPT);
						Object scheduleScript = ((Map) auto).get(GPS_AUTO_REPORT_SCHEDULE_SCRIPT);
						Object reportType = ((Map) auto).get(GPS_AUTO_REPORT_TYPE);
						
						if(start != null && start instanceof String){
							// Start and end are read as decimal strings of longs, e.g. "1200"
							// becomes 1200L; values that are not Strings leave the report's own
							// defaults.
							reportConfig.setStart(Long.valueOf((String) start));
						}
						if(end != null && end instanceof String){
							reportConfig.setTill(Long.valueOf((String) end));
						}
						if(email != null && email instanceof String){
							reportConfig.setReportEmail((String) email);
						}
						
						if(reportStatue != null && reportStatue instanceof String){
							reportConfig.setStatueKey((String) reportStatue);
						} else {
							// Without a report-specific status key, the configuration-wide event
							// status key is used, which may itself be null.
							reportConfig.setStatueKey(getEventStatue());
						}
						
						if(reportStatueValue != null && reportStatueValue instanceof String){
							reportConfig.setStatueValue((String) reportStatueValue);
						}
						
						if(entities != null && entities instanceof Set){
							// The stored Set is handed over by an unchecked cast, so its elements
							// are assumed to be Strings.
							reportConfig.setIdentities((Set<String>) entities);
						}
						
						if(generalScript != null && generalScript instanceof String){
							reportConfig.setGeneralScript((String) generalScript);
						}
						
						if(scheduleScript != null && scheduleScript instanceof String){
							reportConfig.setScheduleScript((String) scheduleScript);
						}
						
						// A non-numeric resolution, type or error code is ignored and leaves the
						// value ReportConfiguration starts with.
						try{
							if(resolution != null && resolution instanceof String){
								reportConfig.setResolution(Integer.valueOf((String) resolution));
							}
						} catch (NumberFormatException e){}
						
						try{
							if(reportType != null && reportType instanceof String){
								reportConfig.setReportType(Integer.valueOf((String) reportType));
							}
						} catch (NumberFormatException e){}
						
						try{
							if(errorCode != null && errorCode instanceof String){
								reportConfig.setErrorType(Integer.valueOf((String) errorCode));
							}
						} catch (NumberFormatException e){}
						
						
						autoReportConfigs.add(reportConfig);
					}
				}
			}
			setReportConfigs(autoReportConfigs);
			
			
			try{
				// A List of any element type passes this check; the unchecked cast does not
				// inspect elements, so a non-String element only fails where it is later used as a
				// String.
				if(attributeStructure != null && attributeStructure instanceof List){
					setAttributeStructureConfig((List<String>) (attributeStructure == null ? new ArrayList<String>() : attributeStructure));
				} else {
					setAttributeStructureConfig(new ArrayList<String>());
				}
			} catch(ClassCastException e){
				setAttributeStructureConfig(new ArrayList<String>());
			}
			
			// Icons
			List<IconEntryMapping> gpsPointMappingList = new ArrayList<>();
			try{
				// A wrongly shaped icon map raises ClassCastException only once its nested values
				// are touched inside getMapIconMappingConfigList; the catch then leaves the list
				// empty.
				if(mapIconMap != null && mapIconMap instanceof Map){
					gpsPointMappingList = getMapIconMappingConfigList((Map<String, Map<String, Map<String, String>>>) mapIconMap);
				}
			} catch(ClassCastException e){}
			
			List<IconEntryMapping> parDynamicIconMappingList = new ArrayList<>();
			try{
				if(participantDynamicIconMap != null && participantDynamicIconMap instanceof Map){
					parDynamicIconMappingList =  getMapIconMappingConfigList((Map<String, Map<String, Map<String, String>>>) participantDynamicIconMap);
				}
			} catch(ClassCastException e){}
			
			// Both icon lists are non-null here, even when the map holds no icon keys.
			IconMappingConfig iconMapping = new IconMappingConfig(gpsPointMappingList, parDynamicIconMappingList);
			setIconMapConfig(iconMapping);
		}
	}
	
	/**
	 * Sorts the stored list in place by ColumnMapping's natural ordering before returning it.
	 * Callers and storeToGPSMAFMap see the columns in that order, and the list passed to
	 * setHistoryColumnConfig is reordered too.
	 */
	public List<ColumnMapping> getHistoryColumnConfig(){
		if(_historyColumnConfig != null){
			Collections.sort(_historyColumnConfig);
		}
		return _historyColumnConfig;
	}

	public void setHistoryColumnConfig(List<ColumnMapping> _historyColumnConfig) {
		this._historyColumnConfig = _historyColumnConfig;
	}

	public List<FilterSelector> getFilterConfig() {
		return _filterConfig;
	}

	public void setFilterConfig(List<FilterSelector> _filterConfig) {
		this._filterConfig = _filterConfig;
	}

	public String getTrackingEntity() {
		return _trackingEntity;
	}

	public void setTrackingEntity(String trackingEntity) {
		this._trackingEntity = trackingEntity;
	}

	public String getPool() {
		return _pool;
	}

	public void setPool(String pool) {
		this._pool = pool;
	}

	public boolean isMoveletMode() {
		return _moveletMode;
	}

	public void setMoveletMode(boolean moveletMode) {
		this._moveletMode = moveletMode;
	}

	public String getTrackingSystemId() {
		return _systemId;
	}

	public void setTrackingSystemId(String systemId) {
		this._systemId = systemId;
	}

	/**
	 * Sorts in place on every call, like getHistoryColumnConfig, so the caller's list passed to
	 * setOverviewColumnConfig is reordered as well.
	 */
	public List<ColumnMapping> getOverviewColumnConfig() {
		if(_overviewColumnConfig != null){
			Collections.sort(_overviewColumnConfig);
		}
		return _overviewColumnConfig;
	}

	public void setOverviewColumnConfig(List<ColumnMapping> overviewColumnConfig) {
		this._overviewColumnConfig = overviewColumnConfig;
	}

	public String getStorageArea() {
		return _area;
	}

	public void setStorageArea(String _area) {
		this._area = _area;
	}
	
	/**
	 * Writes every setting into a new HashMap under the keys the map constructor reads. Numbers
	 * and booleans become Strings, and objects become nested maps and lists.
	 */
	public Map<String, Object> storeToGPSMAFMap(){
		Map<String, Object> configMap = new HashMap<>();
		configMap.put(GPS_TRACKING_SYSTEM, _systemId);
		configMap.put(GPS_OWNER_SYSTEM, _curSystemId);
		configMap.put(GPS_TACKING_ENTITY, _trackingEntity);
		configMap.put(GPS_TRACKING_ADDITIONAL, _pool);
		configMap.put(GPS_TRACKING_STORAGE_AREA, _area);
		// Movelet mode is written as "true" or "false"; on reading it back, the constructor keeps
		// it true only if the owner and tracked system ids are still equal.
		configMap.put(ZENLARO_GPS_MOVELET_MOD, String.valueOf(isMoveletMode()));

		// Store the icon mappings
		Map<String, HashMap<String, HashMap<String, String>>> mapIconMapping = new HashMap<>();
		if(_iconMapConfig != null && _iconMapConfig.getMapPointsAttributeMappings() != null){
			for(IconEntryMapping mapping : _iconMapConfig.getMapPointsAttributeMappings()){
				// Point mappings with a null entry key are skipped; a null entry value still
				// creates an empty map for its key.
				if(mapping.getEntryKey() != null){
					if(!mapIconMapping.containsKey(mapping.getEntryKey())){
						mapIconMapping.put(mapping.getEntryKey(), new HashMap<String, HashMap<String, String>>());
					}
					if(mapping.getEntryValue() != null){
						// A later mapping with the same key and value replaces the earlier one's
						// properties.
						mapIconMapping.get(mapping.getEntryKey()).put(mapping.getEntryValue(), new HashMap<String, String>());
						mapIconMapping.get(mapping.getEntryKey()).get(mapping.getEntryValue()).put(MAPPING_VALUE_PIN_ICON, mapping.getPinIcon());
						mapIconMapping.get(mapping.getEntryKey()).get(mapping.getEntryValue()).put(MAPPING_VALUE_ICON, mapping.getIcon());
						mapIconMapping.get(mapping.getEntryKey()).get(mapping.getEntryValue()).put(MAPPING_VALUE_DESCRIPTION, mapping.getDescripValue());
						mapIconMapping.get(mapping.getEntryKey()).get(mapping.getEntryValue()).put(MAPPING_VALUE_ACTION, mapping.getAction());
					}
				}
			}
		}
		configMap.put(ICON_MAPPING_GPS_POINT, mapIconMapping);
		
		Map<String, HashMap<String, HashMap<String, String>>> parDynamicIconMapping = new HashMap<>();
		// Participant mappings are written without null checks and without a pin icon; HashMap
		// accepts null keys, so a null entry key or value becomes a null map key.
		if(_iconMapConfig != null && _iconMapConfig.getParticipantDynamicAttributeIcons() != null && !_iconMapConfig.getParticipantDynamicAttributeIcons().isEmpty()){
			for(IconEntryMapping mapping : _iconMapConfig.getParticipantDynamicAttributeIcons()){
				if(!parDynamicIconMapping.containsKey(mapping.getEntryKey())){
					parDynamicIconMapping.put(mapping.getEntryKey(), new HashMap<String, HashMap<String, String>>());
				}
				
				parDynamicIconMapping.get(mapping.getEntryKey()).put(mapping.getEntryValue(), new HashMap<String, String>());
				parDynamicIconMapping.get(mapping.getEntryKey()).get(mapping.getEntryValue()).put(MAPPING_VALUE_ICON, mapping.getIcon());
				parDynamicIconMapping.get(mapping.getEntryKey()).get(mapping.getEntryValue()).put(MAPPING_VALUE_DESCRIPTION, mapping.getDescripValue());
				parDynamicIconMapping.get(mapping.getEntryKey()).get(mapping.getEntryValue()).put(MAPPING_VALUE_ACTION, mapping.getAction());
			}
		}
		configMap.put(ICON_MAPPING_DYNAMIC_PARTICIPANT_LIST, parDynamicIconMapping);
		
		List<String> structures = new ArrayList<>();
		if(getAttributeStructureConfig() != null){
			// The stored structure list is the field's own list object, not a copy, so later
			// changes to either show in both.
			structures = getAttributeStructureConfig();
		}
		configMap.put(BASIC_STRUCTURE, structures);
		
		// Store the gui entry configurations (filter, overview, ...)
		Map<String, HashMap<String, String>> overviewConfig = new HashMap<>();
		if(getOverviewColumnConfig() != null){
			// getOverviewColumnConfig sorts on each call, so this loop sees sorted order. The key
			// joins group and name with a semicolon: group "A" and name "speed" become "A;speed",
			// and columns sharing both overwrite each other.
			for(ColumnMapping column : getOverviewColumnConfig()){
				HashMap<String, String> columnInfo = new HashMap<>();
				columnInfo.put(COLUMN_LABEL, column.getLabel());
				columnInfo.put(COLUMN_ENTRY_GROUP, column.getEntryGroup());
				columnInfo.put(COLUMN_ENTRY_NAME, column.getEntryName());
				columnInfo.put(COLUMN_POSITION, String.valueOf(column.getPosition()));
				columnInfo.put(COLUMN_TIMESTAMP, String.valueOf(column.isNeedTimeConvert()));
				columnInfo.put(COLUMN_ICON, column.getFieldIcon() == null ? null : String.valueOf(column.getFieldIcon()));
				columnInfo.put(COLUMN_IN_GROUP_VIEW, String.valueOf(column.isShowInGroupOverview()));
				columnInfo.put(COLUMN_IN_PAR_LIST, String.valueOf(column.isShowInParticipantList()));
				
				overviewConfig.put(column.getEntryGroup() + ";" + column.getEntryName(), columnInfo);
			}
		}
		
		Map<String, HashMap<String, String>> historyViewConfig = new HashMap<>();
		if(getHistoryColumnConfig() != null){
			// In sorted order, each event column writes its name to GPS_EVENT_STATUE, so the last
			// event column wins; _eventStatue is written below only when no column did.
			for(ColumnMapping column : getHistoryColumnConfig()){
				HashMap<String, String> columnInfo = new HashMap<>();
				columnInfo.put(COLUMN_ENTRY_NAME, column.getEntryName());
				columnInfo.put(COLUMN_LABEL, column.getLabel());
				columnInfo.put(COLUMN_IN_HISTORY_VIEW, String.valueOf(true));
				columnInfo.put(COLUMN_POSITION, String.valueOf(column.getPosition()));
				columnInfo.put(COLUMN_TIMESTAMP, String.valueOf(column.isNeedTimeConvert()));
				columnInfo.put(COLUMN_IS_EVENT, String.valueOf(column.isAnEvent()));
				if(column.isAnEvent()){
					configMap.put(GPS_EVENT_STATUE, column.getEntryName());
				}
				historyViewConfig.put(column.getEntryName(), columnInfo);
			}
		} else if(isMoveletMode()){
			// Reached only when the history list is null, e.g. after the map constructor got a
			// null map and movelet mode was then enabled. It writes the same location column the
			// map constructor builds in movelet mode.
			HashMap<String, String> columnInfo = new HashMap<>();
			columnInfo.put(COLUMN_LABEL, DEFAULT_LOCATION_ENTRY);
			columnInfo.put(COLUMN_ENTRY_NAME, DEFAULT_LOCATION_ENTRY);
			columnInfo.put(COLUMN_POSITION, String.valueOf(1));
			columnInfo.put(COLUMN_TIMESTAMP, String.valueOf("false"));
			columnInfo.put(COLUMN_IN_HISTORY_VIEW, String.valueOf("true"));
			columnInfo.put(COLUMN_IS_EVENT, String.valueOf("false"));
			
			historyViewConfig.put(DEFAULT_LOCATION_ENTRY, columnInfo);
			
		}
		
		configMap.put(OVERVIEW_COLUMNS, overviewConfig);
		configMap.put(HISTORY_COLUMNS, historyViewConfig);
		// Fallback for the event status key when no history column is flagged as an event.
		if(_eventStatue != null && configMap.get(GPS_EVENT_STATUE) == null){
			configMap.put(GPS_EVENT_STATUE, _eventStatue);
		}
		
		// Store the filtering selectors
		List<FilterSelector> filterSelectors = getFilterConfig();
		Map<String,Map<String, String>> filters = new HashMap<>();
		if(filterSelectors != null){
			for(FilterSelector f : filterSelectors){
				Map<String, String> filterDetailMap = new HashMap<>();
				filterDetailMap.put(COLUMN_LABEL, f.getLabel());
				filterDetailMap.put(COLUMN_ENTRY_GROUP, f.getAttrGroup());
				filterDetailMap.put(COLUMN_ENTRY_NAME, f.getAttrName());
				
				// Filters use the same semicolon-joined group and name key as overview columns, so
				// two selectors with the same group and name keep only the last.
				filters.put(f.getAttrGroup() + ";" + f.getAttrName(), filterDetailMap);
			}
		}
		configMap.put(FILTERING_SELECTOR, filters);
		
		
		// Store the report configurations
		List<Map<String, Object>> reportConfigs = new ArrayList<>();
		if(getRportConfigs() != null){
			for(ReportConfiguration reportConfig : getRportConfigs()){
				Map<String, Object> reportcm = new HashMap<>();
				// Start, type, resolution and error are written through String.valueOf for every
				// report; end, email, scripts and status value are written only when non-null.
				reportcm.put(GPS_AUTO_REPORT_START, String.valueOf(reportConfig.getStart()));
				reportcm.put(GPS_AUTO_REPORT_TYPE, String.valueOf(reportConfig.getReportType()));
				
				if(reportConfig.getTill() != null){
					reportcm.put(GPS_AUTO_REPORT_END, String.valueOf(reportConfig.getTill()));
				} else {
					reportcm.remove(GPS_AUTO_REPORT_END);
				}
				
				reportcm.put(GPS_AUTO_REPORT_RESOLUTION, String.valueOf(reportConfig.getResolution()));
				reportcm.put(GPS_AUTO_REPORT_ENTITIES, reportConfig.getIdentities());
				reportcm.put(GPS_AUTO_REPORT_ERROR, String.valueOf(reportConfig.getErrorType()));
				
				if(reportConfig.getReportEmail() != null){
					reportcm.put(GPS_AUTO_REPORT_EMAIL, reportConfig.getReportEmail());
				} else {
					reportcm.remove(GPS_AUTO_REPORT_EMAIL);
				}
				
				if(reportConfig.getGeneralScript() != null){
					reportcm.put(GPS_AUTO_REPORT_GENERAL_SCRIPT, reportConfig.getGeneralScript());
				} else {
					reportcm.remove(GPS_AUTO_REPORT_GENERAL_SCRIPT);
				}
				
				if(reportConfig.getScheduleScript() != null){
					reportcm.put(GPS_AUTO_REPORT_SCHEDULE_SCRIPT, reportConfig.getScheduleScript());
				} else {
					reportcm.remove(GPS_AUTO_REPORT_SCHEDULE_SCRIPT);
				}
				
				if(reportConfig.getStatueKey() != null){
					reportcm.put(GPS_AUTO_REPORT_STATUE, reportConfig.getStatueKey());
				} else {
					// A report without its own status key gets the configuration's event status
					// key at write time, which may be null.
					reportcm.put(GPS_AUTO_REPORT_STATUE, getEventStatue());
				}
				
				if(reportConfig.getStatueValue() != null){
					reportcm.put(GPS_AUTO_REPORT_STATUE_VALUE, reportConfig.getStatueValue());
				} else {
					reportcm.remove(GPS_AUTO_REPORT_STATUE_VALUE);
				}
				
				reportConfigs.add(reportcm);
			}
		}
		
		configMap.put(GPS_AUTO_REPORT, reportConfigs);
		
		
		return configMap;
	}
	
	/**
	 * Turns each inner entry of the nested map into one IconEntryMapping, e.g. {"speed": {"fast":
	 * {MAPPING_ICON: "x"}}} gives one mapping with key "speed", value "fast" and icon "x". Entry
	 * keys mapped to null are skipped.
	 */
	private List<IconEntryMapping> getMapIconMappingConfigList(Map<String, Map<String, Map<String,String>>> mapIconMap){
		List<IconEntryMapping> mappingList = new ArrayList<>();
		if(mapIconMap != null){
			for(String entryKey : mapIconMap.keySet()){
				if(mapIconMap.get(entryKey) != null){
					for(Entry<String,Map<String,String>> eMap : mapIconMap.get(entryKey).entrySet()){
						IconEntryMapping e = new IconEntryMapping(entryKey, eMap.getKey(), eMap.getValue().get(MAPPING_VALUE_ICON));
						e.setPinIcon(eMap.getValue().get(MAPPING_VALUE_PIN_ICON));
						e.setAction(eMap.getValue().get(MAPPING_VALUE_ACTION));
						e.setDescripValue(eMap.getValue().get(MAPPING_VALUE_DESCRIPTION));
						
						mappingList.add(e);
					}
				}
			}
		}
		
		return mappingList;
	}

	public String getCurSystemId() {
		return _curSystemId;
	}

	public void setCurSystemId(String _curSystemId) {
		this._curSystemId = _curSystemId;
	}

	public String getEventStatue() {
		return _eventStatue;
	}

	public void setEventStatue(String _eventStatue) {
		this._eventStatue = _eventStatue;
	}

	public List<ReportConfiguration> getRportConfigs() {
		return _reportConfigs;
	}

	public void setReportConfigs(List<ReportConfiguration> _reportConfigs) {
		this._reportConfigs = _reportConfigs;
	}
}
