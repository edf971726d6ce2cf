/*
 * Implements the planning board on top of a data store and an attribute manager. Each
 * configuration is kept per workspace. Tasks are read from movelet data entries and resources from
 * participant attributes, while assignments and absences live in time-series indexes kept per
 * participant. Most public methods come in pairs: the overload without a workspace passes null,
 * which selects the default configuration entry, and each variant loads the configuration first
 * and works under its system ID. Loading a board finds movelets and participants through location
 * attributes, turns them into Task and Resource objects, and links the two through each
 * participant's assignment index inside a time window around the requested time. Multi-value task
 * fields are stored as SPLITTER-joined strings, with durations in whole minutes and times as UTC
 * date-time strings, and the converters at the bottom read and write that format.
 */
package com.zenlaro.portal.scripting.pb;

import com.movilitas.serverutils.util.DateUtils;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bl.MAFBatch;
import com.zenlaro.maf.bl.impl.MAFBatchImpl;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.PlanningboardTimeserieIndex;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.bo.attributes.MAFAttributeReference;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.attributes.MAFParticipantAttributes;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletHeadUpdate;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.maf.util.MAFCompositeUtil;
import com.zenlaro.maf.util.planning.AbsenceTime;
import com.zenlaro.maf.util.planning.NoConfigException;
import com.zenlaro.maf.util.planning.PlanningBoardConfiguration;
import com.zenlaro.maf.util.planning.PlanningBoardResult;
import com.zenlaro.maf.util.planning.Resource;
import com.zenlaro.maf.util.planning.ResourceColumnType;
import com.zenlaro.maf.util.planning.Task;
import com.zenlaro.maf.util.planning.TaskColumnType;
import com.zenlaro.maf.util.planning.WorkflowStatus;
import com.zenlaro.monitoring.MonitoringTrace;
import com.zenlaro.portal.scripting.MAFContextPortal;
import com.zenlaro.portal.scripting.PlanningboardManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

/**
 * The no-argument constructor leaves _dataManager and _context null, so a subclass using it must
 * assign both before any method here runs.
 */
public abstract class AbstractPlanningBoardManager implements PlanningboardManager {

	private static final long SECOND = 1000;
	/**
	 * Durations in milliseconds. DAY is 86,400,000 ms and sets the board's load window and the
	 * length of absence slices.
	 */
	private static final long MINUTE = 1000 * 60;
	private static final long HOUR = MINUTE * 60;
	private static final long DAY = HOUR * 24;

	/**
	 * Separator for multi-value strings such as assignees, statuses and time lists. A value that
	 * itself contains this character splits into extra items when read back through
	 * convertStringToList.
	 */
	public static final String SPLITTER = "¤";

	/**
	 * Set from context.getDataAccessManager() in the context constructor. Some methods use this
	 * field, while others ask _context for the gateway again.
	 */
	protected MAFDataGateway _dataManager;
	protected MAFContext _context;

	public AbstractPlanningBoardManager() {
	}

	public AbstractPlanningBoardManager(MAFContext context) {
	    _dataManager = context.getDataAccessManager();
        _context = context;
	}

	@Override
    public PlanningBoardConfiguration loadConfiguration() throws ZenlaroManagerException {
		// A null workspace reaches the isEmpty check below and selects the entry without a suffix.
		return loadConfiguration(null);

	}

     @Override
	@SuppressWarnings("unchecked")
	public PlanningBoardConfiguration loadConfiguration(String workspace)  throws ZenlaroManagerException{

		MAFDataEntryBO bo;
		try {
			// Null and an empty workspace both map to the unsuffixed key, so they address the same
			// configuration entry.
			if (StringUtils.isEmpty(workspace)) {
				bo = _dataManager.loadEntry(_context.getSystemID(), "ZENLARO_PLANNINGBOARD_CONFIGURATION".getBytes("UTF-8"));
			} else {
				bo = _dataManager.loadEntry(_context.getSystemID(), ("ZENLARO_PLANNINGBOARD_CONFIGURATION_" + workspace).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			// Any exception from getBytes or from loadEntry is wrapped here under the same
			// message.
			throw new ZenlaroManagerException("Unsupported charset UTF-8",e);
		}
		// Returns null when no entry exists. getTask, getResource and lookupResourceNames turn
		// that null into a NoConfigException.
		if (bo != null) {
			return new PlanningBoardConfiguration(bo.getAttributes());
		}
		return null;

	}

	@Override
    public void saveConfiguration(PlanningBoardConfiguration plConfig) throws ZenlaroManagerException {
		saveConfiguration(null, plConfig);

	}

	@Override
    public void saveConfiguration(String workspace, PlanningBoardConfiguration plConfig) throws ZenlaroManagerException {
		// A null configuration is ignored and returns without writing anything.
		if (plConfig == null) {
			return;
		}
		MAFDataEntryBO bo = new MAFDataEntryBO();
		// Only a portal context may write configuration; any other context type gets the exception
		// in the else branch.
		if (_context instanceof MAFContextPortal ) {
    		bo.setSystemID(_context.getSystemID());
			MAFDataEntryBO workspacesEntry = null;
			try {

				if (StringUtils.isEmpty(workspace)) {
					bo.setID("ZENLARO_PLANNINGBOARD_CONFIGURATION".getBytes("UTF-8"));
				} else {
					bo.setID(("ZENLARO_PLANNINGBOARD_CONFIGURATION_" + workspace).getBytes("UTF-8"));
				}

				{
					// The workspaces entry is a registry that only ever gains names here. It is
					// created on the first save, under the context's system ID.
					workspacesEntry = _dataManager.loadEntry(_context.getSystemID(),
							"ZENLARO_PLANNINGBOARD_WORKSPACES".getBytes("UTF-8"));
					if (workspacesEntry == null) {
						workspacesEntry = new MAFDataEntryBO();
						workspacesEntry.setSystemID(_context.getSystemID());
						workspacesEntry.setID("ZENLARO_PLANNINGBOARD_WORKSPACES".getBytes("UTF-8"));

					}
					// the attribute map is used as a set of workspace names
					workspacesEntry.getAttributes().put(StringUtils.defaultString(workspace), "");

				}

			} catch (Exception e) {
				throw new ZenlaroManagerException("Unsupported charset UTF-8",e);
			}

			// bo starts as a new, empty entry, so its attributes are only what configurationToMap
			// returns.
			bo.setAttributes(plConfig.configurationToMap());
			try {
				// The configuration is saved before the registry. If the second save fails, the
				// configuration is stored but its workspace is not listed.
				_dataManager.saveDataEntry(bo, 0);
				_dataManager.saveDataEntry(workspacesEntry, 0);
			} catch (Exception e) {
				throw new ZenlaroManagerException(e.getMessage(),e);
			}

			// When the configuration carries its own system ID, the same entry is written again
			// under that system. loadConfiguration, which reads under the context's system ID, can
			// then find it from a context of that system as well.
			if (plConfig.getSystemId() != null) {
				bo.setSystemID(plConfig.getSystemId());
				try {
					_dataManager.saveDataEntry(bo, 0);
				} catch (Exception e) {
					throw new ZenlaroManagerException(e.getMessage(),e);
				}

			}
		} else {
			throw new ZenlaroManagerException("It is not allowed to change config from with in a event script!");
		}
	}

    @Override
    public PlanningBoardResult getPlanningBoardData(List<MAFAttributeLevel> level, long time, boolean recursive) throws Exception {
		return getPlanningBoardData(null, level, time, recursive);
	}

	@Override
    public PlanningBoardResult getPlanningBoardDataPreloaded(String user) throws Exception {
		// Uses the default-workspace configuration. The user's values pair with org-structure
		// levels by index; for example, structure [REGION, DEPOT] and values [North, D1] give the
		// levels REGION=North and DEPOT=D1. A value list longer than the structure fails on
		// getOrgStructure().get(i).
		PlanningBoardConfiguration config = loadConfiguration();
		if (config != null && config.getOrgStructure() != null && config.getUserConfig().containsKey(user)) {
			List<MAFAttributeLevel> level = new ArrayList<MAFAttributeLevel>();
			List<String> userList = config.getUserConfig().get(user);
			for (int i = 0; i < userList.size(); i++) {
				level.add(new MAFAttributeLevel(config.getOrgStructure().get(i), userList.get(i)));
			}
			// Loads recursively at the current time. Null comes back when there is no
			// configuration, no org structure, or no entry for the user.
			return getPlanningBoardData(null, level, System.currentTimeMillis(), true);

		}
		return null;
	}

    @Override
    public PlanningBoardResult getPlanningBoardData(String workspace, List<MAFAttributeLevel> level, long time, boolean recursive) throws Exception {

		// Steps are recorded on this trace along the way and written out once, as a warning, at
		// the end.
		MonitoringTrace trace = new MonitoringTrace(System.currentTimeMillis());
		List<Object> obj = new ArrayList<Object>();
		obj.add(workspace);
		obj.add(level);
		obj.add(time);
		obj.add(recursive);
		_context.getNotificationManager().writeDebug("Planningboard load parameters", obj);
		PlanningBoardConfiguration config = loadConfiguration(workspace);
		long loadStartTime = System.currentTimeMillis();
		trace.addStep("configuration loaded", loadStartTime);
		
		PlanningBoardResult result = new PlanningBoardResult();

		// Movelets and participants are both searched under the location group, filtered by the
		// given levels, and the same search object is reused for the participant query.
		MAFAttributeSearch searchObject = new MAFAttributeSearch();
		searchObject.setGroup("ZENLARO_PLANNINGBOARD_LOCATION");
		searchObject.setSystemID(config.getSystemId());
		for (MAFAttributeLevel lv : level) {
			searchObject.addLevel(lv);
		}
        trace.addStep("Created search object ", System.currentTimeMillis());
        
		AttributeQueryResult res = _context.getAttributeManager().getMoveletsForAttribute(searchObject);
		trace.addStep("Loaded movelet for Attributes", System.currentTimeMillis());

		// With recursive set and a non-empty level list on the attribute, the direct hits are
		// replaced by every movelet key the attribute manager returns for the search.
		if (recursive && res.getAttribute().getLevels().size() > 0) {
			res.getMovelets().clear();
			// load recursivly
			res.getMovelets().addAll(_context.getAttributeManager().getMoveletKeys(searchObject, false));
			trace.addStep("Loaded recursive movelet keys", System.currentTimeMillis());
		}

		// Next levels from the movelet query go into the result here; the participant query adds
		// its own later, in loadParticipantResult.
		result.getLevelSet().addAll(res.getNextLevels());
		// The task map is created only when movelets were found. It is keyed by movKey.toString(),
		// which is also the Task ID that getTask assigns.
		if (res.getMovelets() != null && res.getMovelets().size() > 0) {

			result.setTaskMap(new HashMap<String, Task>());

            for (MAFMoveletKey movKey : res.getMovelets()) {
				// getTask throws NoConfigException when config is null and returns null when no
				// task data exists, so such movelets are left out.
				Task task = getTask(movKey, config, _context);
				if (task != null) {
					result.getTaskMap().put(movKey.toString(), task);
				}
			}

		}
		trace.addStep("Convert Movelets done", System.currentTimeMillis());
		// The Map-typed argument selects the Map overload, which reuses the tasks loaded above
		// instead of reading them again.
		loadParticipantResult(searchObject, level, result, config, result.getTaskMap(), time, recursive, trace);

		_context.getNotificationManager().writeWarning("Loading trace for data", trace.toString());
		
		return result;
	}

    /**
     * Runs the same movelet search as getPlanningBoardData but preloads no tasks. The found keys
     * go to the Set overload of loadParticipantResult, which loads tasks per participant.
     * Parameters are not logged, and the trace is not written out.
     */
    @Override
    public PlanningBoardResult getPlanningBoardResource(String workspace, String levelKey, List<MAFAttributeLevel> level, long time, boolean recursive) throws Exception {

		MonitoringTrace trace = new MonitoringTrace(System.currentTimeMillis());
		PlanningBoardConfiguration config = loadConfiguration(workspace);
		long loadStartTime = System.currentTimeMillis();
		trace.addStep("configuration loaded", loadStartTime);

		PlanningBoardResult result = new PlanningBoardResult();

		MAFAttributeSearch searchObject = new MAFAttributeSearch();
		searchObject.setGroup("ZENLARO_PLANNINGBOARD_LOCATION");
		searchObject.setSystemID(config.getSystemId());
		for (MAFAttributeLevel lv : level) {
			searchObject.addLevel(lv);
		}

		AttributeQueryResult res = _context.getAttributeManager().getMoveletsForAttribute(searchObject);
		trace.addStep("Loaded movelet for Attributes", System.currentTimeMillis());
		if (recursive && res.getAttribute().getLevels().size() > 0) {
			res.getMovelets().clear();
			// load recursivly
			res.getMovelets().addAll(_context.getAttributeManager().getMoveletKeys(searchObject, false));
			trace.addStep("Loaded recursive movelet keys", System.currentTimeMillis());
		}

		// Copies the keys into a HashSet for the per-assignment contains checks, and the same set
		// is exposed on the result as the used movelets.
		Set<MAFMoveletKey> AMoveletSet = new HashSet<MAFMoveletKey>( res.getMovelets());
		
        result.setUsedMoveletSet(AMoveletSet);

		loadParticipantResult(searchObject, level, result, config, AMoveletSet, time, recursive, trace);
		return result;
	}

	/**
	 * Builds a Resource for each planning-board hierarchy on the found participants and loads
	 * every movelet in that participant's assignment index within the window. Tasks whose movelet
	 * is in the searched set enter the task map. Others that name this resource as assignee are
	 * flagged read-only and listed as loaded outside the hierarchy.
	 */
	private void loadParticipantResult(MAFAttributeSearch searchObject, List<MAFAttributeLevel> level,
			PlanningBoardResult result, PlanningBoardConfiguration config, Set<MAFMoveletKey> movelets, long time,
			boolean recursive, MonitoringTrace trace) throws Exception {

		AttributeQueryResult res = _context.getAttributeManager().getParticipantsForAttribute(searchObject);
		trace.addStep("Loaded participant level and keys", System.currentTimeMillis());
		if (recursive && res.getAttribute().getLevels().size() > 0) {
			res.getParticipants().clear();
			// load recursivly
			res.getParticipants().addAll(_context.getAttributeManager().getParticipantKeys(searchObject));
			trace.addStep("Loaded recurive participant keys", System.currentTimeMillis());
		}
		result.getLevelSet().addAll(res.getNextLevels());
		if (res.getParticipants() != null) {
			// The window runs from assignment look-ahead days before time to ten days after. With
			// a look-ahead of 3, start is time − 259,200,000 ms and end is time + 864,000,000 ms.
			long start = time - config.getAssignmentLookAhead() * DAY;
			long end = time + 10 * DAY;
			// A new resource map is set on every call, replacing any the result already held.
			result.setResourceMap(new HashMap<String, Resource>());

			if (res.getParticipants() != null && res.getParticipants().size() > 0) {
				List<MAFParticipantAttributes> participantAttributesList = _context.getAttributeManager()
						.getAllParticipantAttributes(res.getParticipants());
				trace.addStep("Loaded all participant attributes", System.currentTimeMillis());
				for (MAFParticipantAttributes participantAttributes : participantAttributesList) {
					// A participant can carry several hierarchies. Each one in the planning board
					// group yields a Resource, and a later one overwrites an earlier one under the
					// same device address.
					for (MAFAttributeHierarchy hirarchy : participantAttributes.getAttributes()) {
						if ("ZENLARO_PLANNINGBOARD_GROUP".equals(hirarchy.getGroup())) {

							Resource resource = convertAttributeToResource(hirarchy, new Resource(
									participantAttributes.getKey().getDeviceAddress()), config);

							result.getResourceMap().put(participantAttributes.getKey().getDeviceAddress(), resource);
							
							// One movelet is indexed once per start time, so the HashSet collapses
							// repeated keys before the tasks are loaded.
							Set<MAFMoveletKey> keyList  = new HashSet<MAFMoveletKey>( getAssignedMovelets(
									config.getSystemId(), participantAttributes.getKey(), start, end));
							
							for (MAFMoveletKey movKey : keyList) {
								try {
									// Each participant loads its own Task copy. A movelet assigned
									// to two participants therefore produces two objects, and only
									// the first reaches the task map because of the containsKey
									// check.
									Task task = getTask(movKey, config, _context);
									if (task == null) {
										continue;
									}
									if (movelets.contains(movKey) && !result.getTaskMap().containsKey(movKey.toString())) {
										result.getTaskMap().put(movKey.toString(), task);
									}
									// Only movelets outside the searched set whose ASSIGNEE list
									// names this resource are flagged and collected. A task inside
									// the set is added to the resource without a read-only change.
									if (movelets.contains(movKey) == false && task.getAssignees().contains(resource.getId())
											&& !resource.getAssignedTasks().contains(task)) {
										task.setReadOnly(true);
										result.addNoHirarchyLoadedTask(task);
									}
									// Every loaded, non-null task is attached to the resource,
									// whichever of the branches above applied.
									resource.getAssignedTasks().add(task);
								} catch (Exception e) {
									// A failing task is logged and skipped so that the remaining
									// assignments and the absences of this resource still load.
									_context.getNotificationManager().writeError("Error loading task for participant " + movKey, e);
								}
								trace.addStep("Loaded participant referenced task", System.currentTimeMillis());
							}
							// Absences are read over the same window as the assignments.
							List<AbsenceTime> abList = getAbsenceTimes(config.getSystemId(),participantAttributes.getKey().getDeviceAddress(), start, end);
							
							if (abList != null) {
								resource.getAbsceneTimes().addAll(abList);
							}
							trace.addStep("Loaded participant AbsenceTime", System.currentTimeMillis());
						}

					}

				}
			}
		}
	}

	/**
	 * Reuses the Task objects already in moveletMap, so a task shown on the board and under a
	 * resource is the same instance. Movelets not in the map are loaded fresh, flagged read-only
	 * and reported as loaded outside the hierarchy.
	 */
	private void loadParticipantResult(MAFAttributeSearch searchObject, List<MAFAttributeLevel> level,
			PlanningBoardResult result, PlanningBoardConfiguration config, Map<String, Task> moveletMap, long time,
			boolean recursive, MonitoringTrace trace) throws Exception {

		AttributeQueryResult res = _context.getAttributeManager().getParticipantsForAttribute(searchObject);
		trace.addStep("Loaded participant level and keys", System.currentTimeMillis());
		if (recursive && res.getAttribute().getLevels().size() > 0) {
			res.getParticipants().clear();
			// load recursivly
			res.getParticipants().addAll(_context.getAttributeManager().getParticipantKeys(searchObject));
			trace.addStep("Loaded recurive participant keys", System.currentTimeMillis());
		}
		result.getLevelSet().addAll(res.getNextLevels());
		if (res.getParticipants() != null) {
			long start = time - config.getAssignmentLookAhead() * DAY;
			long end = time + 10 * DAY;
			result.setResourceMap(new HashMap<String, Resource>());

			if (res.getParticipants() != null && res.getParticipants().size() > 0) {
				List<MAFParticipantAttributes> participantAttributesList = _context.getAttributeManager()
						.getAllParticipantAttributes(res.getParticipants());
				trace.addStep("Loaded all participant attributes", System.currentTimeMillis());
				for (MAFParticipantAttributes participantAttributes : participantAttributesList) {
					for (MAFAttributeHierarchy hirarchy : participantAttributes.getAttributes()) {
						if ("ZENLARO_PLANNINGBOARD_GROUP".equals(hirarchy.getGroup())) {

							Resource resource = convertAttributeToResource(hirarchy, new Resource(
									participantAttributes.getKey().getDeviceAddress()), config);

							result.getResourceMap().put(participantAttributes.getKey().getDeviceAddress(), resource);
							Set<MAFMoveletKey> keyList = new HashSet<MAFMoveletKey>(getAssignedMovelets(config.getSystemId(),
									participantAttributes.getKey(), start, end));
							for (MAFMoveletKey movKey : keyList) {
								// A preloaded task is attached only if its ASSIGNEE list names
								// this resource and it is not already attached; otherwise the
								// index entry is ignored.
								if (moveletMap.containsKey(movKey.toString())) {
									Task task = moveletMap.get(movKey.toString());
									if (task.getAssignees().contains(resource.getId())
											&& !resource.getAssignedTasks().contains(task)) {
										// The read-only flag of a preloaded task follows its
										// workflow status, unlike fresh tasks, which are always
										// read-only.
										setTaskReadOnlyIfRequired(task, config);
										resource.getAssignedTasks().add(task);
									}
								} else {
									Task task = getTask(movKey, config, _context);
									if (task != null) {
										task.setReadOnly(true);
										resource.getAssignedTasks().add(task);
										result.addNoHirarchyLoadedTask(task);
									}
								}
								trace.addStep("Loaded participant referenced task", System.currentTimeMillis());
							}
							List<AbsenceTime> abList = getAbsenceTimes(config.getSystemId(),participantAttributes.getKey().getDeviceAddress(), start, end);
							if (abList != null) {
								resource.getAbsceneTimes().addAll(abList);
							}
							trace.addStep("Loaded participant AbsenceTime", System.currentTimeMillis());
						}

					}

				}
			}
		}
	}
	
    @Override
    public List<AbsenceTime> getAbsenceTimes(String deviceAddress, long start, long end) throws Exception {
		return getAbsenceTimes(null, deviceAddress, start, end);
	}

	@Override
    public List<AbsenceTime> getAbsenceTimes(String workspace, String deviceAddress, long start, long end) throws Exception {
		PlanningBoardConfiguration conf = loadConfiguration(workspace);
		return getAbsenceTimes(conf.getSystemId(), deviceAddress, start, end);
	}

	/**
	 * Reads the participant's absence index and keeps one AbsenceTime per start. saveAbsenceTime
	 * writes the same encoded value under every day slice, so a three-slice absence comes back
	 * three times and is reduced to one entry.
	 */
	private List<AbsenceTime> getAbsenceTimes(long systemId, String deviceAddress, long start, long end) throws Exception {
		List<AbsenceTime> result = new ArrayList<AbsenceTime>();

		Set<Long> loaded = new HashSet<Long>();
		AbsenceTime absenceTime;
		MAFParticipantKey participantKey = new MAFParticipantKey(systemId, deviceAddress);
		// Passing end + 1 makes the queried range one millisecond wider than asked.
		// deleteAbsenceTime and saveAbsenceTime query with start equal to end.
		List<String> values = getAbsenceTimeValues(participantKey, start, end + 1); // read
																					// timeserie
		for (String string : values) {
			absenceTime = getAbsenceTimeFromBase64(string);
			if (loaded.contains(absenceTime.getStart()) == false) {
				result.add(absenceTime);
				loaded.add(absenceTime.getStart());
			}
			
		}

		return result;

	}

	/**
	 * Decodes the three-element composite written by getBase64StringFrom, in the order
	 * description, duration, start. Returns null unless all three elements have the expected
	 * types, and passes start to the constructor twice.
	 */
	private AbsenceTime getAbsenceTimeFromBase64(String base64String) {
		Object[] array = MAFCompositeUtil.fromBase64String(base64String);
		AbsenceTime absenceTime = null;
		String desc = null;
		Long start = null;
		Long dur = null;
		if (array != null) {
			if (array[0] instanceof String) {
				desc = (String) array[0];
			}
			if (array[1] instanceof Long) {
				dur = (Long) array[1];
			}
			if (array[2] instanceof Long) {
				start = (Long) array[2];
			}
			if ((desc != null) && (start != null) && (dur != null)) {
				absenceTime = new AbsenceTime(desc, start, dur, start);
			}
		}
		return absenceTime;
	}

	/**
	 * Builds the same partition as getAbsencePartitionKey and reads it with bucket size 604800,
	 * the value every index read and delete in this class passes. Values are cast to String, and
	 * null values are skipped.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getAbsenceTimeValues(MAFParticipantKey participantKey, long start, long end) throws Exception {
		PartitionKey indexPartition = new PartitionKey(new String[0]);
		indexPartition.addPart("MOV_PLAN_PAR_AWAY_INDEX");
		indexPartition.addPart(participantKey.getDeviceAddress());
		MAFIndexIterator<MAFTimeseriesIndexEntryBO> entryIndices = _context.getDataAccessManager()
				.loadTimeseriesIndex(participantKey.getSystemId(), indexPartition, 604800L, start,
						end);
		MAFTimeseriesIndexEntryBO index;
		String value;
		List<String> result = new ArrayList<String>();
		while (entryIndices.hasNext()) {
			index = entryIndices.next();
			value = (String) index.getValue();
			if (value == null) {
				continue;
			}
			result.add(value);
		}
		return result;
	}

	/**
	 * Compares each status's workflow ID with the ID of the configured draggable-until status. At
	 * or past it, with that ID above zero, the task becomes read-only; otherwise it becomes
	 * editable. For example, with draggable-until ID 3, status ID 5 gives read-only and status ID
	 * 2 gives editable. Each matching status overwrites the flag, so the last one decides, and the
	 * flag stays as it was when no status or the draggable-until status is missing from the map.
	 */
	private void setTaskReadOnlyIfRequired(Task task, PlanningBoardConfiguration config) {
		Map<String, WorkflowStatus> statusMap = config.getWorkflowStatus();
		for (String status : task.getStatus()) {
			if (statusMap != null && statusMap.containsKey(status)) {
				Integer taskStatusId = statusMap.get(status).getId();
				if (statusMap.containsKey(config.getDraggableUntilStatus())) {
					Integer draggableUntilId = statusMap.get(config.getDraggableUntilStatus()).getId();
					if ((taskStatusId != null) && (draggableUntilId != null) && (draggableUntilId > 0)
							&& (taskStatusId.compareTo(draggableUntilId) >= 0)) {
						task.setReadOnly(true);
					} else {
						task.setReadOnly(false);
					}
				}
			}
		}
	}

	/**
	 * Flattens the hierarchy into a nested map, then takes the name from the column mapped to
	 * NAME, or from NAME_DEVICE when NAME has no mapping. WORK_TIME, TYPE and BASE_POSITION are
	 * read under those fixed names. Custom columns are set only when the resource table maps them.
	 */
	@SuppressWarnings("unchecked")
	private Resource convertAttributeToResource(MAFAttributeHierarchy attribute, Resource resource, PlanningBoardConfiguration config) {
		Map<String, Object> map = new HashMap<String, Object>();
		resource.setAttribute(attribute);
		for (MAFAttributeHierarchy.MAFAttributeHierarchyLevel level : attribute.getLevels()) {
			convertAttributeToMap(map, level);
		}
		if (config.getResourceTable().containsKey(ResourceColumnType.NAME)) {
			resource.setName(getStringOrNull(map, config.getResourceTable().get(ResourceColumnType.NAME)));
		} else if (config.getResourceTable().containsKey(ResourceColumnType.NAME_DEVICE)) {
			resource.setName(getStringOrNull(map, config.getResourceTable().get(ResourceColumnType.NAME_DEVICE)));
		}
		resource.setWorkTimeType(getStringOrNull(map, "WORK_TIME"));
		resource.setType(getStringOrNull(map, "TYPE"));
		resource.setBaseLocStr(getStringOrNull(map, "BASE_POSITION"));
		// Skills are cleared first so the list holds only this hierarchy's skills: either a single
		// string, or the keys of a nested map built by convertAttributeToMap.
		resource.getSkills().clear();
		Object o = map.get(config.getResourceTable().get(ResourceColumnType.SKILL));
		if (o instanceof String) {
			resource.getSkills().add((String) o);
		} else if (o instanceof Map) {
			Map<String, Object> skills = (Map<String, Object>) o;
			for (String string : skills.keySet()) {
				resource.getSkills().add(string);
			}
		}
		for (ResourceColumnType t : ResourceColumnType.getCustomTypes()) {
			if (config.getResourceTable().get(t) != null)
				resource.setCustomValues(t.toString(), getStringOrNull(map, config.getResourceTable().get(t)));
		}

		return resource;
	}

	/**
	 * Every top-level String attribute is first copied as a custom value, while nested maps are
	 * skipped there, and the known keys are then read into typed fields. Any exception, such as a
	 * non-numeric EXECUTION_TIME or a malformed date, is logged and turned into a null return,
	 * which callers treat as a missing task.
	 */
	@SuppressWarnings("unchecked")
	private static Task convertToTask(Map<String, Object> map, Task task, MAFContext mafContext) throws Exception {
		try {
			for (String key : map.keySet()) {
				Object obj = map.get(key);
				if (obj instanceof String) {
					task.setCustomValues(key, (String) obj);
				}
			}

			task.setName(getStringOrNull(map, "NAME"));
			task.setType(getStringOrNull(map, "TYPE"));
			String lastChanger = getStringOrNull(map, "STORED_BY");
			Long lastTimer = (Long) map.get("TIME_STORED_BY");
			// An entry without STORED_BY counts as written by the backend and is stamped with the
			// current time.
			if (lastChanger == null) {
				lastChanger = "BACKEND";
				lastTimer = System.currentTimeMillis();
			}
			task.setLastChanger(lastChanger);
			task.setServerTimestamp(lastTimer);
			// The server hash is computed from the whole attribute map, so it depends on every
			// stored key and value, custom ones included.
			task.setServerHash(map.hashCode());
			Integer du = getInteger(map, "EXECUTION_TIME");
			// Stored minutes become milliseconds: "90" gives 5,400,000. A missing or empty value
			// gives 0 through getInteger.
			task.setPlannedExecutionTime(du * MINUTE);
			du = getInteger(map, "TRAVEL_TIME");
			task.setPlannedTravelTime(du * MINUTE);
			task.setEmail(getStringOrNull(map, "TASK_EMAIL"));
			task.setBaseLocationStr(getStringOrNull(map, "BASE_POSITION"));
			// The lists use the SPLITTER format; "30¤45" becomes [1,800,000, 2,700,000] ms. Each
			// list is cleared before filling so a reused Task holds no earlier values.
			List<Long> executionList = convertStringToDurationList(getStringOrNull(map,
					"ASSIGNED_EXECUTION_TIME"));
			task.getExecutionTimes().clear();
			task.getExecutionTimes().addAll(executionList);
			List<Long> travelList = convertStringToDurationList(getStringOrNull(map,
					"ASSIGNED_TRAVEL_TIME"));
			task.getTravelTimes().clear();
			task.getTravelTimes().addAll(travelList);
			List<Long> startList = convertStringToTimeList(getStringOrNull(map, "TIME_START"));
			task.getStartTimes().clear();
			task.getStartTimes().addAll(startList);
			List<Long> calcEndList = convertStringToTimeList(getStringOrNull(map, "TIME_END"));
			task.getCalcedEndTimes().clear();
			task.getCalcedEndTimes().addAll(calcEndList);
			task.getAssignees().clear();
			task.getAssignees().addAll(convertStringToList(getStringOrNull(map, "ASSIGNEE")));
			task.getStatus().clear();
			task.getStatus().addAll(convertStringToList(getStringOrNull(map, "STATUS")));
			String slaTime = getStringOrNull(map, "SLA_TIME");
			// The SLA is parsed only when present, so an absent SLA leaves the task's existing
			// value unchanged.
			if (!StringUtils.isEmpty(slaTime)) {
				task.setSla(DateUtils.convertString2DateTime(slaTime, false).getTime());
			}
			task.getSkills().clear();
			Object o = map.get("SKILLS");

			if (o instanceof String) {
				task.getSkills().add((String) o);
			} else if (o instanceof Map) {
				Map<String, Object> skills = (Map<String, Object>) o;
				for (String string : skills.keySet()) {
					task.getSkills().add(string);
				}
			}

			task.setPriority(getStringOrNull(map, "PRIORITY"));
			String reqStr = getStringOrNull(map, "REQUIRED_RESOURCE");

			// a trailing '*' marks the resource count as not exact
			if (reqStr != null && reqStr.matches("[0-9]+[*]?")) {
				// "3" sets 3 and leaves the exact flag untouched, while "3*" sets 3 with exact
				// false. A value that does not match the pattern leaves the required resources
				// unchanged.
				if (reqStr.endsWith("*")) {
					task.setExactReources(false);
					reqStr = reqStr.substring(0, reqStr.length() - 1);
				}
				int num = Integer.parseInt(reqStr);
				task.setRequiredResource(num);
			}

			// Only the literal "true", after the trim in getStringOrNull, turns manual time
			// planning on; any other value or a missing key turns it off.
			if ("true".equals(getStringOrNull(map, "MANUAL_TIME_PLANNING"))) {
				task.setManualTimePlanning(true);
			} else {
				task.setManualTimePlanning(false);
			}

			return task;
		} catch (Exception e) {
			if (task != null) {
				mafContext.getNotificationManager().writeError("Failed to load planningBoard Task Attributes" + task.getId(), e);
			} else {
				mafContext.getNotificationManager().writeError("Failed to load planningBoard Task Attributes", e);
			}
			return null;
		}
	}

	/**
	 * ID of a task's data entry: the group name, system ID, movelet key and extension. getTask,
	 * getTaskEntryBo, storeTaskInformation and storeTask all read or write under this key.
	 */
	public static PartitionKey getPartitionMoveletKey(MAFMoveletKey key) {
		return new PartitionKey(new Object[] { "ZENLARO_PLANNINGBOARD_GROUP", key.getSystemID(), key.getMoveletKey(),
				key.getMoveletKeyExtension() });
	}

	/**
	 * Flattens like convertAttributeToMap and also records the STORED_BY level's timestamp as
	 * TIME_STORED_BY. convertToTask casts that value to Long.
	 */
	public static Map<String, Object> attributeToMap(MAFAttributeHierarchy attribute) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (MAFAttributeHierarchy.MAFAttributeHierarchyLevel level : attribute.getLevels()) {
			convertAttributeToMap(map, level);
			if (level.getName().equals("STORED_BY")) {
				map.put("TIME_STORED_BY", level.getTimestamp());
			}
		}
		return map;
	}

	/**
	 * Uses the key mapped for the column, and falls back to the column's enum name when the
	 * mapping is missing or empty. The mapped branch returns the raw value without the trimming
	 * the fallback applies.
	 */
	private String getStringOrNull(Map<String, Object> map, Map<TaskColumnType, String> tableMap, TaskColumnType t) {
		String str = tableMap.get(t);
		if (!StringUtils.isEmpty(str)) {
			return (String) map.get(str);
		}
		return getStringOrNull(map, t.toString());
	}

	/**
	 * Splits on SPLITTER, so "anna¤ben" gives [anna, ben]. Null or empty input gives an empty
	 * list. String.split drops trailing empty items but keeps empty items in the middle.
	 */
	public static List<String> convertStringToList(String value) {
		List<String> result = new ArrayList<String>();
		if (StringUtils.isEmpty(value)) {
			return result;
		}
		String[] v = value.split(SPLITTER);
		for (String string : v) {
			result.add(string);
		}

		return result;
	}

	/**
	 * A missing key or an empty string gives 0; any other value is cast to String and parsed, so
	 * non-numeric text throws.
	 */
	public static Integer getInteger(Map<String, Object> map, String key) {
		if (map.containsKey(key)) {
			Object o = map.get(key);
			if (StringUtils.isEmpty((String) o)) {
				return 0;
			}
			return Integer.parseInt((String) o);
		}
		return 0;
	}

	/**
	 * Returns the trimmed string. A missing key, a null value or a non-String value such as a
	 * nested map gives null.
	 */
	public static String getStringOrNull(Map<String, Object> map, String key) {
		if (map.containsKey(key)) {
			Object o = map.get(key);
			if ((o != null) && (o instanceof String)) {
				return ((String) o).trim();
			}

		}
		return null;
	}

	/**
	 * A leaf stores its value under its name, and a node with children stores a nested map built
	 * recursively. For example, SKILLS with children A and B becomes {SKILLS: {A: …, B: …}}, which
	 * is why skill readers take the map's keys.
	 */
	@SuppressWarnings("unchecked")
	public static void convertAttributeToMap(Map<String, Object> map, MAFAttributeHierarchy.MAFAttributeHierarchyLevel lv) {
		if ((lv.getLevels() == null) || (lv.getLevels().size() == 0)) {
			map.put(lv.getName(), lv.getValue());

		} else {
			Map<String, Object> map2 = new HashMap<String, Object>();
			map.put(lv.getName(), map2);
			for (MAFAttributeHierarchy.MAFAttributeHierarchyLevel nextLv : lv.getLevels()) {
				convertAttributeToMap(map2, nextLv);
			}
		}

	}

	/**
	 * Reads the participant's assignment index between start and end. Each value is the Base64
	 * text or bytes of a movelet key, as written by addParticipantTimeSeriesindex. A movelet
	 * appears once per indexed start time, which is why callers wrap the result in a HashSet.
	 */
	@SuppressWarnings("unchecked")
	private List<MAFMoveletKey> getAssignedMovelets(long systemId, MAFParticipantKey participantKey, long start, long end) throws Exception {
		PartitionKey indexPartition = getParticipantPartition(participantKey.getDeviceAddress());

		List<MAFMoveletKey> moveletList = new ArrayList<MAFMoveletKey>();
		MAFIndexIterator<MAFTimeseriesIndexEntryBO> entryIndices = _context.getDataAccessManager()
				.loadTimeseriesIndex(systemId, indexPartition, 604800L, start, end);
		MAFTimeseriesIndexEntryBO index;
		Object value;
		while (entryIndices.hasNext()) {
			index = entryIndices.next();
			value = index.getValue();
			if (value == null) {
				continue;
			}
			byte[] bArray;
			if (value instanceof byte[]) {
				bArray = (byte[]) value;
			} else if (value instanceof String) {
				bArray = ((String) value).getBytes();
			} else {
				// Values that are neither bytes nor strings are logged and skipped rather than
				// failing the whole read.
				_context.getNotificationManager().writeWarning("PB Failed to convert timeserie index value for" + participantKey.getDeviceAddress(), value);
				continue;
			}
			ByteBuffer keyBuffer = ByteBuffer.wrap(Base64.decodeBase64(bArray));

			MAFMoveletKey moveletKey = MAFMoveletKey.fromByteBuffer(keyBuffer);
			moveletList.add(moveletKey);
		}
		return moveletList;
	}

	/**
	 * Partition of the assignment index. Reads, additions and deletions all build it here, so they
	 * address the same rows.
	 */
	public static PartitionKey getParticipantPartition(String devAdr) {
		PartitionKey indexPartition = new PartitionKey(new String[0]);
		indexPartition.addPart("ZENLARO_PLANNINGBOARD_PARTICIPANT_INDEX");
		indexPartition.addPart(devAdr);
		return indexPartition;
	}

    /**
     * A null workspace selects the default configuration.
     */
    @Override
    public void storeTaskInformation(String movKey, String movExtension, Map<String, Object> action) throws Exception {
		storeTaskInformation(null, movKey, movExtension, action);
	}

	/**
	 * Merges a board action into the stored task entry. Every call writes all eight keys that
	 * convertTaskToMap builds: a key absent from the action becomes an empty string, or null for
	 * ASSIGNEE and STATUS. Other stored attributes are kept.
	 */
	@Override
    public void storeTaskInformation(String workspace, String movKey, String movExtension, Map<String, Object> action) throws Exception {
		PlanningBoardConfiguration conf = loadConfiguration(workspace);
		long systemId = (Long) conf.getSystemId();
		// Valid-from is moved only when a positive pre-assign time is configured. This runs before
		// the existence check, so the movelet head changes even when no task entry is found.
		if ((conf.getPreAssignTime() != null) && (conf.getPreAssignTime() > 0)) {
			setValidFromToTaskMovelet(systemId, movKey, movExtension, action, conf.getPreAssignTime());
		}

		MAFMoveletKey mafMovKey = new MAFMoveletKey(systemId, movKey, movExtension);
		MAFDataEntryBO bo = _context.getDataAccessManager().loadEntry(conf.getSystemId(),
				getPartitionMoveletKey(mafMovKey).toBytes());

		if (bo == null) {
			_context.getNotificationManager().writeWarning("No task found for " + mafMovKey, action);
			return;
		}
		bo.getAttributes().putAll(convertTaskToMap(action));

		// The merged attributes are saved under a new entry object with the same ID, so fields of
		// bo other than its attributes are not carried over.
		MAFDataEntryBO index = new MAFDataEntryBO();
		index.setSystemID(systemId);
		PartitionKey partitionKey = getPartitionMoveletKey(mafMovKey);
		index.setID(partitionKey.toBytes());
		index.setAttributes(bo.getAttributes());
		_context.getDataAccessManager().saveDataEntry(index, 0);

	}

	/**
	 * Formats each time as a UTC date-time string joined by SPLITTER, the format
	 * convertStringToTimeList parses. Null input gives an empty string.
	 */
	public static String convertTimeListToString(List<Long> list) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return sb.toString();
		}

		for (Long time : list) {
			Calendar cal = Calendar.getInstance(DateUtils.UTC);
			cal.setTimeInMillis(time);
			String dateTimeStr = DateUtils.convertDateTime2String(cal.getTime(), DateUtils.UTC, false);
			if (sb.length() > 0) {
				sb.append(SPLITTER);
			}
			sb.append(dateTimeStr);
		}

		return sb.toString();
	}

	/**
	 * Truncates to whole minutes: 5,430,000 ms gives "90". Null gives an empty string, which
	 * getInteger later reads back as 0.
	 */
	public static String converLongToMinuteString(Long time) {
		if (time == null) {
			return "";
		}
		int i = (int) (time / MINUTE);
		return Integer.toString(i);

	}

	/**
	 * A null or empty list gives null, unlike the time and duration converters, which give an
	 * empty string.
	 */
	public static String convertListToString(List<String> list) {
		if ((list == null) || (list.size() == 0)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String string : list) {
			if (sb.length() > 0) {
				sb.append(SPLITTER);
			}
			sb.append(string);
		}

		return sb.toString();
	}

	/**
	 * Truncates each duration to whole minutes, so [1,800,000, 2,700,000] becomes "30¤45". A null
	 * list gives an empty string.
	 */
	public static String convertDurationListToString(List<Long> list) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return sb.toString();
		}

		for (Long time : list) {
			Integer t = (int) (time / MINUTE);
			if (sb.length() > 0) {
				sb.append(SPLITTER);
			}
			sb.append(t);
		}

		return sb.toString();
	}

	/**
	 * Inverse of convertDurationListToString. Each parsed minute count is multiplied by a long, so
	 * the product cannot overflow int. A non-numeric item throws NumberFormatException.
	 */
	public static List<Long> convertStringToDurationList(String string) {
		List<Long> result = new ArrayList<Long>();
		if (StringUtils.isEmpty(string)) {
			return result;
		}
		List<String> strList = convertStringToList(string);
		for (String timeStr : strList) {
			Integer in = Integer.parseInt(timeStr);
			result.add(in * MINUTE);
		}

		return result;
	}

	/**
	 * Parses each item with DateUtils using the same false flag that convertToTask uses for the
	 * SLA. Null or empty input gives an empty list.
	 */
	public static List<Long> convertStringToTimeList(String string) {
		List<Long> result = new ArrayList<Long>();
		if (StringUtils.isEmpty(string)) {
			return result;
		}
		List<String> strList = convertStringToList(string);
		for (String timeStr : strList) {
			long time = DateUtils.convertString2DateTime(timeStr, false).getTime();
			result.add(time);
		}

		return result;
	}

	/**
	 * Translates the board's action into stored attributes: times in milliseconds become minute
	 * strings, and lists become SPLITTER-joined strings.
	 */
	private static Map<String, Object> convertTaskToMap(Map<String, Object> action) {
		Map<String, Object> attMap = new HashMap<String, Object>();

		attMap.put("EXECUTION_TIME", converLongToMinuteString((Long) action.get("EXECUTION_TIME")));

		attMap.put("TRAVEL_TIME", converLongToMinuteString((Long) action.get("TRAVEL_TIME")));
		attMap.put("ASSIGNEE", convertListToString((List<String>) action.get("ASSIGNEE")));
		attMap.put("STATUS", convertListToString((List<String>) action.get("STATUS")));

		attMap.put("TIME_START", convertTimeListToString((List<Long>) action.get("TIME_START")));
		attMap.put("TIME_END", convertTimeListToString((List<Long>) action.get("TIME_END")));

		attMap.put("ASSIGNED_EXECUTION_TIME", convertDurationListToString((List<Long>) action.get("ASSIGNED_EXECUTION_TIME")));
		attMap.put("ASSIGNED_TRAVEL_TIME", convertDurationListToString((List<Long>) action.get("ASSIGNED_TRAVEL_TIME")));

		return attMap;
	}

	/**
	 * Sets the movelet's valid-from to the earliest start minus the pre-assign time. Starts at
	 * 10:00 and 08:00 with two hours of pre-assign give 06:00. The change goes to both the movelet
	 * head and an indexed VALID_FROM_DATE attribute.
	 */
	private void setValidFromToTaskMovelet(long systemId, String movKey, String movExtension, Map<String, Object> action, Long preAssignTime) throws Exception {
		long minStartTime = Long.MAX_VALUE;
		if (!action.containsKey("TIME_START")) {
			return;
		}
		// An action whose TIME_START list is empty leaves minStartTime at Long.MAX_VALUE, and
		// nothing is updated.
		List<Long> list = (List<Long>) action.get("TIME_START");
		for (Long l : list) {
			long time = l.longValue();
			minStartTime = Math.min(minStartTime, time);
		}
		if (minStartTime == Long.MAX_VALUE) {
			return; // no start times given
		}
		long validFrom = minStartTime - preAssignTime.longValue();

		MAFMoveletHeadUpdate head = new MAFMoveletHeadUpdate();
		head.setValidFrom(validFrom);
		_context.getMDSLifecycleManager().updateMoveletHead(systemId, movKey, movExtension, head);

		MAFAttributeReference attributeValidFrom = new MAFAttributeReference();
		attributeValidFrom.setGroup("ZENLARO_PLANNINGBOARD_GROUP_INTERNAL");
		attributeValidFrom.setIndexed(true);

		// VALID_FROM_DATE is formatted in the JVM's default time zone with the true flag, while
		// task times are stored in UTC.
		attributeValidFrom.addLevel(new MAFAttributeLevel("VALID_FROM_DATE", DateUtils.convertDateTime2String(new Date(validFrom),
				TimeZone.getDefault(), true)));
		_context.getAttributeManager().updateAttribute(new MAFMoveletKey(systemId, movKey, movExtension), attributeValidFrom);
	}

	/**
	 * Deletes from the movelet every internal-group level in old whose name equals lv's name,
	 * matching by name only and never by value.
	 */
	private void deleteOldValue(MAFAttributeLevel lv, MAFAttributeHierarchy old, MAFMoveletKey movKey) throws Exception {
		for (MAFAttributeLevel l : old.getLevels()) {
			if (l.getName().equals(lv.getName())) {
				MAFAttributeReference ref = new MAFAttributeReference(movKey.getSystemID(),
						"ZENLARO_PLANNINGBOARD_GROUP_INTERNAL");
				ref.addLevel(l);
				_context.getAttributeManager().deleteAttribute(movKey, ref);
			}
		}
	}

    /**
     * A null workspace selects the default configuration.
     */
    @Override
    public Task getTask(String moveletKey, String movExtension) throws Exception {
		return getTask(null, moveletKey, movExtension);
	}

    @Override
    public Task getTask(String workspace, String moveletKey, String movExtension) throws Exception {
		PlanningBoardConfiguration config = loadConfiguration(workspace);
		return getTask(moveletKey, movExtension, config);
	}

	private Task getTask(String moveletKey, String movExtension, PlanningBoardConfiguration config) throws Exception {
		// With a null config the key stays null, and getTask throws NoConfigException before the
		// key is used.
		MAFMoveletKey movKey = config == null ? null : new MAFMoveletKey(config.getSystemId(), moveletKey, movExtension);
		return getTask(movKey, config, _context);
	}

	/**
	 * Reads the raw task entry without converting it; any failure is rethrown as
	 * ZenlaroManagerException.
	 */
	public static MAFDataEntryBO getTaskEntryBo(MAFMoveletKey movKey, MAFContext context) throws ZenlaroManagerException {
		try {
			return context.getDataAccessManager().loadEntry(movKey.getSystemID(), getPartitionMoveletKey(movKey).toBytes());
		} catch (Exception e) {
			throw new ZenlaroManagerException(e.getMessage(), e);
		}
	}

	/**
	 * Prefers the data entry stored under getPartitionMoveletKey. When none exists, it reads the
	 * internal-group attributes on the movelet, copies them into a new data entry, deletes those
	 * attributes and converts the copy. Later reads then take the first path.
	 */
	public Task getTask(MAFMoveletKey movKey, PlanningBoardConfiguration config, MAFContext context) throws Exception {
		if (config == null) {
			throw new NoConfigException("No Planning Board configuration was found");

		}

		MAFDataEntryBO bo = context.getDataAccessManager().loadEntry(config.getSystemId(), getPartitionMoveletKey(movKey).toBytes());
		if (bo != null) {
			// The Task ID is movKey.toString(), the same key the task maps use, and the system ID
			// comes from the stored entry.
			Task task = convertToTask(bo.getAttributes(), new Task(movKey.toString(), movKey.getMoveletKey(), movKey.getMoveletKeyExtension(), bo
					.getSystemID()), context);
			return task;
		}

		// fall back to task data stored as movelet attributes and migrate it into a data entry
		MAFAttributeSearch search = new MAFAttributeSearch(config.getSystemId(), "ZENLARO_PLANNINGBOARD_GROUP_INTERNAL");
		List<MAFAttributeHierarchy> attributeList = context.getAttributeManager().getAttributesForMovelet(movKey, search);
		// Without a data entry or attributes the result is null, which callers treat as no task.
		if (attributeList == null || attributeList.size() == 0) {
			return null;
		}

		Map<String, Object> map = null;
		// When several hierarchies match, the last one wins. STORED_BY is forced to BACKEND, so
		// convertToTask does not replace TIME_STORED_BY with the current time.
		for (MAFAttributeHierarchy att : attributeList) {
			if ("ZENLARO_PLANNINGBOARD_GROUP_INTERNAL".equals(att.getGroup())) {
				map = attributeToMap(att);
				map.put("STORED_BY", "BACKEND");
			}
		}
		MAFDataEntryBO index = new MAFDataEntryBO();
		index.setSystemID(config.getSystemId());
		PartitionKey partitionKey = getPartitionMoveletKey(movKey);
		index.setID(partitionKey.toBytes());
		index.setAttributes(map);
		// The entry is saved before the attributes are deleted. If the delete fails, the entry
		// already exists and the next read takes the first path.
		context.getDataAccessManager().saveDataEntry(index, 0);
		context.getAttributeManager().deleteAttribute(movKey, search);
		Task task = convertToTask(map, new Task(movKey.toString(), movKey.getMoveletKey(), movKey.getMoveletKeyExtension(), config.getSystemId()),
				context);
		return task;
	}

	@Override
    public void deleteAbsenceTime(String deviceAddress, long time) throws Exception {
		deleteAbsenceTime(null, deviceAddress, time);
	}

	/**
	 * Requires a stored configuration for the workspace, since its system ID is read directly.
	 */
	@Override
    public void deleteAbsenceTime(String workspace, String deviceAddress, long time) throws Exception {
		long systemId = loadConfiguration(workspace).getSystemId();
		deleteAbsenceTime(systemId, deviceAddress, time);
	}

	/**
	 * Finds the absence whose slice key lies at time and removes every slice key recomputed from
	 * that absence's start and duration. Only the first absence found is handled, and nothing
	 * happens when none is found.
	 */
	private void deleteAbsenceTime(long systemId, String deviceAddress, long time) throws Exception {

		List<AbsenceTime> list = getAbsenceTimes(systemId, deviceAddress, time, time);
		if ((list == null) || (list.size() == 0)) {
			return;
		}

		AbsenceTime dbTime = list.get(0);
		MAFParticipantKey participantKey = new MAFParticipantKey(systemId, deviceAddress);
		List<long[]> times = getDailyAwayTimes(dbTime);
		for (int i = 0; i < times.size(); i++) {

			removeAbsenceTime(participantKey, times.get(i)[0]);

		}
	}

	/**
	 * Deletes a single slice key from the absence index, using the same bucket size that the reads
	 * use.
	 */
	private void removeAbsenceTime(MAFParticipantKey participantKey, long start) throws Exception {

		PartitionKey indexPartition = getAbsencePartitionKey(participantKey.getDeviceAddress());
		_context.getDataAccessManager().deleteTimeseriesIndexEntry(participantKey.getSystemId(), indexPartition, start,
				604800L);

	}

	/**
	 * Same partition as the one built inline in getAbsenceTimeValues, so writes, reads and
	 * deletions address the same index.
	 */
	private PartitionKey getAbsencePartitionKey(String deviceAddress) {
		PartitionKey indexPartition = new PartitionKey(new String[0]);
		indexPartition.addPart("MOV_PLAN_PAR_AWAY_INDEX");
		indexPartition.addPart(deviceAddress);
		return indexPartition;
	}

	private List<long[]> getDailyAwayTimes(AbsenceTime time) {
		/* Prelimanarily daily intervals for unavailable time */
		long startOfDay = time.getStart();
		// Slices are consecutive 24-hour steps from the absence start, not calendar days, and
		// callers use only each slice's start. With a 36-hour duration the slices are [S, S+24h]
		// and [S+24h, S+36h].
		long endOfUnavailable = time.getStart() + time.getDuration();
		ArrayList<long[]> result = new ArrayList<long[]>();
		// The loop runs while the slice start is at or before the end. A duration of exactly one
		// day therefore yields a second, zero-length slice at S+DAY whose start is still written
		// as a key, and a duration of 0 yields one slice [S, S].
		while (startOfDay <= endOfUnavailable) {
			long end = startOfDay + DAY;
			long start = startOfDay;
			if (endOfUnavailable < end) {
				end = endOfUnavailable;
			}

			if (time.getStart() > start) {
				startOfDay = time.getStart();
			}

			long[] times = { start, end };
			result.add(times);
			startOfDay += DAY;
		}
		return result;
	}

	@Override
    public void unassignTaskFromResource(String moveletKey, String movExtension, String deviceAddress, List<Long> startTimes) throws Exception {
		unassignTaskFromResource(null, moveletKey, movExtension, deviceAddress, startTimes);
	}

	/**
	 * Unassigns through the lifecycle manager and then deletes the assignment index keys.
	 * startTimes must contain the exact keys that were indexed, since deletion is by key.
	 */
	@Override
    public void unassignTaskFromResource(String workspace, String moveletKey, String movExtension, String deviceAddress, List<Long> startTimes) throws Exception {

        long sysid = loadConfiguration(workspace).getSystemId();

		_context.getMDSLifecycleManager().unassignMovelet(sysid, moveletKey, movExtension, deviceAddress, true);
        removeTimeserieIndexForParticipant(sysid, deviceAddress, startTimes);

    }

    /**
     * Deletes one index key per start time. A failure midway leaves the earlier keys deleted and
     * is rethrown as ZenlaroManagerException.
     */
    private void removeTimeserieIndexForParticipant(Long sysid, String deviceAddress, List<Long> startTimes) throws ZenlaroManagerException {
        PartitionKey partKey = getParticipantPartition(deviceAddress);
        try {
            for (Long time : startTimes) {
                _dataManager.deleteTimeseriesIndexEntry(sysid, partKey, time, 604800L);
            }
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(),e);
        }
    }

	@Override
    public void assignTaskToResource(String moveletKey, String movExtension, String device, List<Long> startTimes, List<Long> oldStartTimes) throws Exception {
		assignTaskToResource(null, moveletKey, movExtension, device, startTimes, oldStartTimes);
	}

	@Override
    public void assignTaskToResource(String workspace, String moveletKey, String movExtension, String device, List<Long> startTimes, List<Long> oldStartTimes)
			throws Exception {

        long sysid = loadConfiguration(workspace).getSystemId();
        // start times present in both lists stay untouched in the index
        Iterator<Long> it = startTimes.iterator();
		// Both caller lists are changed in place and must be mutable. With new [8, 10] and old
		// [10, 12], the loop leaves new [8] and old [12], so 12 is removed from the index, 8 is
		// added and 10 is kept.
		while (it.hasNext()) {
			Long type = it.next();
			if (oldStartTimes.contains(type) == true) {
				oldStartTimes.remove(type);
				it.remove();
			}
		}

        // The movelet is assigned before the index is adjusted, so a failed assignment leaves the
        // index unchanged.
        _context.getMDSLifecycleManager().assignMovelet(sysid, moveletKey, movExtension, device, device, device, StringUtils.EMPTY);

        MAFMoveletKey movKey = new MAFMoveletKey(sysid, moveletKey, movExtension);

        // Stale keys are removed before new ones are added.
        removeTimeserieIndexForParticipant(sysid, device, oldStartTimes);
        addParticipantTimeSeriesindex(sysid, movKey, device, startTimes);

    }

    /**
     * A single entry object is reused with its key changed for each start time, and every key
     * carries the same Base64 movelet key that getAssignedMovelets decodes. A failure midway
     * leaves the earlier keys added.
     */
    private void addParticipantTimeSeriesindex(Long systemId, MAFMoveletKey movKey, String deviceAddress, List<Long> startTimes)
            throws ZenlaroManagerException {
        MAFTimeseriesIndexEntryBO timeParticipantIndex = new MAFTimeseriesIndexEntryBO();
        timeParticipantIndex.setSystemID(systemId);
        timeParticipantIndex.setBucketSize(604800L);
        PartitionKey indexPartition = getParticipantPartition(deviceAddress);
        timeParticipantIndex.setPartition(indexPartition);
        timeParticipantIndex.setValue(Base64.encodeBase64(movKey.toBytes().array()));
        try {
            for (Long st : startTimes) {
                timeParticipantIndex.setKey(st);
                _dataManager.addTimeseriesIndex(timeParticipantIndex, 0);
            }
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(),e);
        }

    }

	@Override
    public void removeResource(String deviceAddress) throws Exception {
		removeResource(null, deviceAddress);
	}

	/**
	 * Deletes the participant's planning-board group and location attributes. Its assignment and
	 * absence indexes are left in place.
	 */
	@Override
    public void removeResource(String workspace, String deviceAddress) throws Exception {
        long sysid = loadConfiguration(workspace).getSystemId();
        MAFAttributeReference index = new MAFAttributeReference(sysid, "ZENLARO_PLANNINGBOARD_GROUP");
        _context.getAttributeManager().deleteAttribute(new MAFParticipantKey(sysid, deviceAddress), index);
        index = new MAFAttributeReference(sysid, "ZENLARO_PLANNINGBOARD_LOCATION");
        _context.getAttributeManager().deleteAttribute(new MAFParticipantKey(sysid, deviceAddress), index);
    }

	@Override
    public AbsenceTime saveAbsenceTime(String deviceAddress, AbsenceTime time) throws Exception {
		return saveAbsenceTime(null, deviceAddress, time);
	}

	@Override
    public AbsenceTime saveAbsenceTime(String workspace, String deviceAddress, AbsenceTime time) throws Exception {
		if (time == null) {
			return null;
		}
		PlanningBoardConfiguration conf = loadConfiguration(workspace);
		return saveAbsenceTime(conf.getSystemId(), deviceAddress, time);

	}

	/**
	 * Writes one absence-index entry per day slice, keyed by the slice start and all holding the
	 * same encoded value. When getStartServer names an existing absence, that absence's slice keys
	 * not reused by the new slices are deleted afterwards. An old absence of 60 hours at S has
	 * keys S, S+24h and S+48h; after an edit to 12 hours only S is written, and S+24h and S+48h
	 * are deleted.
	 */
	private AbsenceTime saveAbsenceTime(long systemId, String deviceAddress, AbsenceTime time) throws Exception {
		if (time == null) {
			return null;
		}
		MAFBatch batch = new MAFBatchImpl();
		batch.setTtl(0);
		batch.setSystemID(systemId);
		AbsenceTime mafResult;
		Set<Long> map = new HashSet<Long>();
		// First get the old absence time and remove keys where not
		// needed anymore
		if (time.getStartServer() != null) {
			// The old absence is cleaned up only when exactly one absence is found at that key.
			// Otherwise the new keys are written and nothing is removed.
			List<AbsenceTime> asTimeList = getAbsenceTimes(systemId, deviceAddress, time.getStartServer(), time.getStartServer());
			if (asTimeList.size() == 1) {
				AbsenceTime asTime = asTimeList.get(0);
				List<long[]> times = getDailyAwayTimes(asTime);
				for (int i = 0; i < times.size(); i++) {
					map.add(times.get(i)[0]);
				}
			}
		}

		PlanningboardTimeserieIndex timeParticipantIndex;
		String baseStr = getBase64StringFrom(time);
		List<long[]> times = getDailyAwayTimes(time);
		for (long[] ds : times) {
			timeParticipantIndex = new PlanningboardTimeserieIndex();
			PartitionKey indexPartition = getAbsencePartitionKey(deviceAddress);
			timeParticipantIndex.setPartition(indexPartition);
			timeParticipantIndex.setKey(ds[0]);
			timeParticipantIndex.setValue(baseStr);
			timeParticipantIndex.setSystemID(systemId);
			map.remove(ds[0]);

			_context.getDataAccessManager().addTimeseriesIndex(timeParticipantIndex, 0);

		}
		PartitionKey partionKey = getAbsencePartitionKey(deviceAddress);
		for (long key : map) {
			_context.getDataAccessManager().deleteTimeseriesIndexEntry(systemId, partionKey, key, 604800L);
		}
		// Returns the absence as read back from the index at its new start, not the argument
		// itself.
		mafResult = getAbsenceTimes(systemId, deviceAddress, time.getStart(), time.getStart()).get(0);

		return mafResult;
	}

	/**
	 * The element order must match getAbsenceTimeFromBase64: description, duration, start.
	 */
	private String getBase64StringFrom(AbsenceTime time) {
		int c = 0;
		Object[] array = new Object[3];
		array[c++] = time.getDescription();
		array[c++] = time.getDuration();
		array[c++] = time.getStart();
		return MAFCompositeUtil.toBase64String(array);
	}

	@Override
    public Map<String, String> lookupResourceNames(List<String> deviceAddress) throws Exception {
		return lookupResourceNames(null, deviceAddress);
	}

	/**
	 * Makes one attribute query per address. Addresses without planning-board attributes are left
	 * out of the map, and with several hierarchies the last name wins.
	 */
	@Override
    public Map<String, String> lookupResourceNames(String workspace, List<String> deviceAddress) throws Exception {
		Map<String, String> result = new HashMap<String, String>();
		PlanningBoardConfiguration config = loadConfiguration(workspace);
		if (config == null) {
			throw new NoConfigException("No Planning Board configuration was found");
		}
		
		MAFAttributeSearch search = new MAFAttributeSearch(config.getSystemId(), "ZENLARO_PLANNINGBOARD_GROUP");

		for (String string : deviceAddress) {
			MAFParticipantKey participant = new MAFParticipantKey(config.getSystemId(), string);
			List<MAFAttributeHierarchy> attributeList = _context.getAttributeManager().getAttributesForParticipant(participant, search);
			for (MAFAttributeHierarchy attribute : attributeList) {
				Resource r = convertAttributeToResource(attribute, new Resource(string), config);
				result.put(string, r.getName());
			}
		}

		return result;
	}

	@Override
    public Resource getResource(String deviceAddress) throws Exception {
		return getResource(null, deviceAddress);
	}

	@Override
    public Resource getResource(String workspace, String deviceAddress) throws Exception {
		PlanningBoardConfiguration config = loadConfiguration(workspace);
		return getResource(deviceAddress, config);
	}

	/**
	 * Loads every attribute of the participant and converts the first planning-board hierarchy.
	 * Returns null when there is none.
	 */
	private Resource getResource(String deviceAddress, PlanningBoardConfiguration config) throws Exception {
		if (config == null) {
			throw new NoConfigException("No Planning Board configuration was found");
		}
		MAFParticipantKey key = new MAFParticipantKey(config.getSystemId(), deviceAddress);
		List<MAFAttributeHierarchy> attributeList = _context.getAttributeManager().getAttributes(key);
		for (MAFAttributeHierarchy attribute : attributeList) {
			if ("ZENLARO_PLANNINGBOARD_GROUP".equals(attribute.getGroup())) {
				Resource resource = convertAttributeToResource(attribute, new Resource(deviceAddress), config);
				return resource;
			}
		}
		return null;
	}

	/**
	 * Writes taskMap as the attributes of the task entry under the same ID that getTask reads.
	 * This method does not merge with attributes already stored; storeTaskInformation is the
	 * merging path.
	 */
	public static final void storeTask(MAFContext ctx, long systemId, MAFMoveletKey movKey, Map<String, Object> taskMap) throws ZenlaroManagerException {

		MAFDataEntryBO index = new MAFDataEntryBO();
		index.setSystemID(systemId);
		PartitionKey partitionKey = getPartitionMoveletKey(movKey);
		index.setID(partitionKey.toBytes());
		index.setAttributes(taskMap);
		try {
			ctx.getDataAccessManager().saveDataEntry(index, 0);
		} catch (Exception e) {
			throw new ZenlaroManagerException(e.getMessage(),e);
		}
	}

}
