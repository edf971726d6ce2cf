/*
 * Stores GPS points, counters and measurement points through the context's data gateway, keeps a
 * per-system GPS configuration, and turns stored points into Excel reports. A GPS point is a
 * time-series index entry keyed by timestamp, in a partition made of a fixed prefix, the area and
 * the device address; its value packs longitude and latitude, and it can reference a data entry
 * holding extra attributes. Each report method loads the configuration with getMAFConfiguration,
 * reads each identity's points through getGPSPoints from the configured storage area, and sorts
 * them. It then walks one attribute of their attached data to build rows, and writes grids and
 * tables with MAFFileGenerator. The configuration must already have been saved from a portal
 * context, since every report returns null without it. The three fields, taken from the context,
 * are the only shared state.
 */
package com.zenlaro.portal.scripting.impl;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileGenerator;
import com.zenlaro.maf.bo.scripting.MAFGPSPoint;
import com.zenlaro.maf.bo.scripting.MAFMeasurementPointBO;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.maf.util.DataContainerSerializer;
import com.zenlaro.maf.util.gps.ActivityStatueReportItem;
import com.zenlaro.maf.util.gps.ActivitySummaryReportItem;
import com.zenlaro.maf.util.gps.GPSMAFConfiguration;
import com.zenlaro.maf.util.gps.IconEntryMapping;
import com.zenlaro.maf.util.gps.MAFGPSToolsUtils;
import com.zenlaro.maf.util.gps.ReportItem;
import com.zenlaro.maf.util.gps.StatueSummaryItem;
import com.zenlaro.portal.scripting.MAFContextPortal;
import com.zenlaro.portal.scripting.MAFPortalLocalization;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public operation builds a PartitionKey from a fixed prefix plus caller parts and works
 * against the data gateway under the context's system ID. The configuration methods are the
 * exception: they use a system ID supplied by the caller or by the configuration.
 */
public class AbstractGPSManagerImpl {
	/**
	 * Gateway for every read and write, taken from the context.
	 */
	private MAFDataGateway _dataManager;

	private MAFContext _context;

	/**
	 * Used only as a clock: a null timestamp passed to storeGPSPoint becomes its currentTime().
	 */
	private ZenlaroRandomGenerator _rand;

	/**
	 * Leaves all three fields null, and most public methods dereference them, so real work needs
	 * the context constructor.
	 */
	public AbstractGPSManagerImpl() {
	}

	/**
	 * Copies the gateway, the clock source and the context; the context also supplies the system
	 * ID used for every point, counter and measurement entry.
	 */
	public AbstractGPSManagerImpl(MAFContext context) {
		_dataManager = context.getDataAccessManager();
		_rand = context.getRandomGenerator();
		_context = context;
	}

	/**
	 * Writes one time-series index entry per call with no attached data. The value packs both
	 * coordinates into one string, longitude first: "8.54" and "47.37" become "8.54;47.37", which
	 * getGPSPoints splits at the first ';'.
	 */
	public void storeGPSPoint(String area, String deviceAddress, Long timestamp, String longitude, String latitude,
			Integer ttl) throws Exception {

		// A null timestamp means now, taken from _rand.currentTime().
		if (timestamp == null) {
			timestamp = _rand.currentTime();
		}
		// The partition is the fixed GPS prefix followed by area and device address, in that
		// order; getGPSPoints must build the identical key to find these entries.
		PartitionKey indexPartition = new PartitionKey(new String[] { "ZENLARO_GENERIC_MEASUREMENT_GPS" });
		indexPartition.addPart(area);
		indexPartition.addPart(deviceAddress);
		
		MAFTimeseriesIndexEntryBO gpsIndex = new MAFTimeseriesIndexEntryBO();
		gpsIndex.setSystemID(_context.getSystemID());
		gpsIndex.setPartition(indexPartition);
		
		gpsIndex.setKey(timestamp);
		gpsIndex.setValue(longitude + ';' + latitude);
		// ttl is handed through to the gateway unchanged.
		_dataManager.addTimeseriesIndex(gpsIndex, ttl);
	}
	
	/**
	 * Same as the other overload, but first stores additionalValue as a data entry and links it
	 * from the index entry, so getGPSPoints can return it with the point.
	 */
	public void storeGPSPoint(String area, String deviceAddress, Long timestamp, String longitude, String latitude,

			Object additionalValue, Integer ttl) throws Exception {
		MAFDataEntryBO dataObject = null;
		// A null result means nothing extra is stored and the index entry gets no reference.
		Object additionalStructure = DataContainerSerializer.convertToCorrectObjectStructure(additionalValue);

		if (additionalStructure != null) {
			dataObject = new MAFDataEntryBO();
			// A Map becomes the entry's attributes directly; any other value is wrapped under the
			// single attribute "Additional". The report generators look up keys such as the event
			// statue in this attribute map, so only map-shaped values expose such keys to them.
			if (additionalStructure instanceof Map) {
				dataObject.setAttributes((Map) additionalStructure);
			} else {
				dataObject.setAttribute("Additional", additionalStructure);
			}
			dataObject.setSystemID(_context.getSystemID());
			// The data entry is saved before the index entry, which then carries its ID as the
			// reference; both use the same ttl.
			_dataManager.saveDataEntry(dataObject, ttl);
		}
		if (timestamp == null) {
			timestamp = _rand.currentTime();
		}
		MAFTimeseriesIndexEntryBO gpsIndex = new MAFTimeseriesIndexEntryBO();
		gpsIndex.setSystemID(_context.getSystemID());
		gpsIndex.setKey(timestamp);
		gpsIndex.setValue(longitude + ';' + latitude);
		if (dataObject != null) {
			gpsIndex.setRef(dataObject.getID());
		}
		// Same partition layout as the plain overload, so points with and without attached data
		// land in one series.
		PartitionKey indexPartition = new PartitionKey(new String[] {"ZENLARO_GENERIC_MEASUREMENT_GPS"});
		indexPartition.addPart(area);
		indexPartition.addPart(deviceAddress);
		gpsIndex.setPartition(indexPartition);
		_dataManager.addTimeseriesIndex(gpsIndex, ttl);
	}

	/**
	 * Loads the device's series between start and end and turns each entry back into a point. For
	 * each entry with a reference, the linked data entry is loaded and its attribute map becomes
	 * the point's additional value; a missing data entry leaves it null. The list is never null,
	 * and it keeps the gateway's iteration order; the report methods sort it themselves.
	 */
	public List<MAFGPSPoint> getGPSPoints(String area, String deviceAddress, long start, long end)
			throws ZenlaroManagerException {
		try {
			PartitionKey indexPartition = new PartitionKey(new String[] { "ZENLARO_GENERIC_MEASUREMENT_GPS" });
			indexPartition.addPart(area);
			indexPartition.addPart(deviceAddress);
			List<MAFGPSPoint> allGPSPoints = new ArrayList<MAFGPSPoint>();
			MAFIndexIterator<MAFTimeseriesIndexEntryBO> indexList = _dataManager.loadTimeseriesIndex(
					_context.getSystemID(), indexPartition, 0L, start, end);
			while (indexList.hasNext()) {
				MAFTimeseriesIndexEntryBO indexEntry = indexList.next();
				Object additionalObject = null;
				if (indexEntry.getRef() != null) {
					MAFDataEntryBO entryBO = _dataManager.loadEntry(_context.getSystemID(), indexEntry.getRef());
					if (entryBO != null) {
						additionalObject = entryBO.getAttributes();
					}
				}
				String combinedPosition = (String) indexEntry.getValue();
				String longitude = "";
				String latitude = "";
				// Entries whose value holds no ';' are dropped silently. The split uses the first
				// ';': "8.54;47.37" gives longitude "8.54" and latitude "47.37", and "1;2;3" gives
				// "1" and "2;3".
				if (combinedPosition.indexOf(';') != -1) {
					longitude = combinedPosition.substring(0, combinedPosition.indexOf(";"));
					latitude = combinedPosition.substring(combinedPosition.indexOf(";") + 1, combinedPosition.length());
					MAFGPSPoint gpsPoint = new MAFGPSPoint(deviceAddress, indexEntry.getKey(), longitude, latitude,
							additionalObject);
					allGPSPoints.add(gpsPoint);
				}
			}
			return allGPSPoints;
		} catch (Exception e) {
			throw new ZenlaroManagerException(e.getMessage(), e);
		}
	}
	

	/**
	 * Saves one counter value under a partition of the counter prefix plus each area element in
	 * order. For example, {"site","hall"} gives [prefix, "site", "hall"], and an empty array
	 * leaves only the prefix. getCounter must receive the same elements in the same order to read
	 * it back.
	 */
	public void storeCounter(String[] area, String key, Long capturedValue) throws Exception {
		MAFCounterBO counter = new MAFCounterBO();
		PartitionKey indexPartition = new PartitionKey(new String[]{"ZENLARO_GENERIC_MEASUREMENT_COUNTER"});
		for (String areaPart : area)
			indexPartition.addPart(areaPart);
		counter.setSystemID(_context.getSystemID());
		counter.setPartition(indexPartition);
		counter.setKey(key);
		counter.setValue(capturedValue);
		_dataManager.saveCounter(counter);
	}
	
	/**
	 * Returns whatever the gateway loads for that partition and key, without further checks.
	 */
	public MAFCounterBO getCounter(String[] area, String key) throws Exception {
		PartitionKey indexPartition = new PartitionKey(new String[] { "ZENLARO_GENERIC_MEASUREMENT_COUNTER" });
		for (String areaPart : area)
			indexPartition.addPart(areaPart);
		MAFCounterBO counterBO = _dataManager.loadCounter(_context.getSystemID(), indexPartition, key);
		return counterBO;
	}
	
	/**
	 * Writes a discrete index entry keyed by key, under the counter prefix plus a single area
	 * part, and passes ttl to the gateway.
	 */
	public void storeMeasurementPoint(String area, String key, String capturedValue, Integer ttl) throws Exception {

		PartitionKey indexPartition = new PartitionKey(new String[] { "ZENLARO_GENERIC_MEASUREMENT_COUNTER" });
		indexPartition.addPart(area);
		MAFDiscreteIndexEntryBO index = new MAFDiscreteIndexEntryBO();
		index.setKey(key);
		index.setPartition(indexPartition);
		index.setSystemID(_context.getSystemID());
		index.setValue(capturedValue);
		_dataManager.addDiscreteIndex(index, ttl);
	}

	/**
	 * Reads back an entry written by storeMeasurementPoint and copies key, partition, system ID
	 * and value into a new measurement point. Returns null when the gateway finds nothing; a
	 * stored value that is not a String makes the cast throw ClassCastException.
	 */
	public MAFMeasurementPointBO getMeasurementPoint(String area, String key) throws Exception {
		PartitionKey indexPartition = new PartitionKey(new String[] { "ZENLARO_GENERIC_MEASUREMENT_COUNTER" });
		indexPartition.addPart(area);
		MAFDiscreteIndexEntryBO indexEntry = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), indexPartition,
				key);
		if (indexEntry != null) {
			MAFMeasurementPointBO measureBO = new MAFMeasurementPointBO();
			measureBO.setKey(key);
			measureBO.setPartition(indexPartition);
			measureBO.setSystemID(_context.getSystemID());
			measureBO.setValue((String) indexEntry.getValue());
			return measureBO;
		}
		return null;
	}
	
	/**
	 * Persists the configuration as a data entry under the fixed ID "GPS_MAF_CONFIGURATION", in
	 * the system named by the configuration itself rather than the context's system, with ttl 0
	 * passed to the gateway. A null config is ignored, and a context that is not a
	 * MAFContextPortal is refused with ZenlaroManagerException.
	 */
	public void saveGPSMAFConfiguration(GPSMAFConfiguration config) throws Exception{
		if(config == null){
			return;
		}
		MAFDataEntryBO bo = new MAFDataEntryBO();
		if(_context instanceof MAFContextPortal){
			// The system ID is converted with Long.valueOf, so getMAFConfiguration must be called
			// with that same number to find the entry.
			bo.setSystemID(Long.valueOf(config.getCurSystemId()));
			try {
				// The JVM always supports UTF-8, so this catch only satisfies the checked
				// exception.
				bo.setID("GPS_MAF_CONFIGURATION".getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new ZenlaroManagerException("Unsupported charset UTF-8", e);
			}
			bo.setAttributes(config.storeToGPSMAFMap());
			_dataManager.saveDataEntry(bo, 0);
		} else {
			throw new ZenlaroManagerException("It is not allowed to change config from with in a event script!");
		}
	}
	
	/**
	 * Loads the entry written by saveGPSMAFConfiguration from the given system and rebuilds the
	 * configuration from its attributes. Returns null when no entry or no attributes exist, and
	 * then every report method returns null.
	 */
	public GPSMAFConfiguration getMAFConfiguration(long configSystemId) throws Exception {
		MAFDataEntryBO bo;
		try {
			bo = _dataManager.loadEntry(configSystemId, "GPS_MAF_CONFIGURATION".getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new ZenlaroManagerException("Unsupported charset UTF-8", e);
		}
		if (bo != null && bo.getAttributes() != null) {
			return new GPSMAFConfiguration(bo.getAttributes());
		}
		return null;
	}
	
	/**
	 * Builds an Excel report of the runs of one attribute, otherKey, in each identity's attached
	 * data. Each row marks where a new value began. Its action and description come from the icon
	 * mapping whose entry key equals otherKey and whose entry value equals the row value's string
	 * form. Returns null when trackingIdentities or otherKey is null or no configuration exists.
	 */
	public MAFFile generateOtherReport(long configSystemId, List<String> trackingIdentities, long start, long end, String otherKey, String localeTag) throws Exception{
		MAFFile file = null;
		GPSMAFConfiguration config = null;
		// Maps an attribute value string to its icon mapping; a later mapping with the same entry
		// value replaces an earlier one.
		Map<String, IconEntryMapping> attMapping = new HashMap<String, IconEntryMapping>(); //identifier and mapping
		if(trackingIdentities != null && otherKey != null){
			config = getMAFConfiguration(configSystemId);
			if(config == null){
				return file;
			}
			List<IconEntryMapping> mappings = null;
			if(config.getIconMapConfig() != null){
				mappings = config.getIconMapConfig().getMapPointsAttributeMappings();
			}
			if(mappings != null){
				for(IconEntryMapping mapping : mappings){
					if(mapping.getEntryKey().equals(otherKey)){
						attMapping.put(mapping.getEntryValue(), mapping);
					}
				}
			}
			
			// A single file collects the header grid followed, for each identity, by a grid naming
			// it and then its table.
			MAFFileGenerator manager = new MAFFileGenerator(otherKey + "_report", MAFFileGenerator.FileType.EXCEL, null);
			//header
			String[] tableHeader = new String[] {
					MAFPortalLocalization.getMessage("gps.label.report.header.start", localeTag),
					MAFPortalLocalization.getMessage("gps.label.report.header.end", localeTag),
					MAFPortalLocalization.getMessage("gps.label.report.header.description", localeTag),
					MAFPortalLocalization.getMessage("gps.label.report.header.action", localeTag)};
			Map<String, Object> info = new HashMap<String, Object>();
			info.put(MAFPortalLocalization.getMessage("gps.label.report.type", localeTag), otherKey);
			info.put(MAFPortalLocalization.getMessage("gps.label.report.cell.tracking.system", localeTag),
					config.getTrackingSystemId());
			// The pool line is included only when the tracking entity setting equals "1".
			if("1".equals(config.getTrackingEntity())){
				info.put(MAFPortalLocalization.getMessage("gps.label.report.identity.pool", localeTag),
						config.getPool());
			}
			// The period is shown by day only, as dd.MM.yyyy -- dd.MM.yyyy in the JVM's default
			// time zone.
			info.put(
					MAFPortalLocalization.getMessage("gps.label.report.cell.period", localeTag),
					new SimpleDateFormat("dd.MM.yyyy").format(new Date(start)) + " -- "
							+ new SimpleDateFormat("dd.MM.yyyy").format(new Date(end)) + "");
			manager.addGrid(info);
			for (String identity : trackingIdentities) {
				Map<String, Object> deviceinfo = new HashMap<String, Object>();
				deviceinfo.put(MAFPortalLocalization.getMessage("gps.label.report.cell.tracking.entity", localeTag), identity);
				manager.addGrid(deviceinfo);
				List<ReportItem> individualOtherReports = new ArrayList<ReportItem>();
				// Points are read from the storage area named in the configuration, with the
				// identity as the device address.
				List<MAFGPSPoint> events = getGPSPoints(config.getStorageArea(), identity, start, end);
				if (events != null) {
					// Sorting uses MAFGPSPoint's natural ordering, and the run detection below
					// depends on the points arriving in that order.
					Collections.sort(events);
					Object lastValue = null;
					long lastTimeStamp = 0;
					for (MAFGPSPoint point : events) {
						// Points without attached data or without otherKey are skipped and neither
						// start nor end a run.
						if (point.getAdditionalValue() != null) {
							Map<String, Object> additional = ((Map<String, Object>) point.getAdditionalValue());
							if (additional.get(otherKey) != null) {
								Object currentValue = additional.get(otherKey);
								long timestamp = point.getTimestamp();
								// Run-length walk: a row is emitted only when the value changes,
								// carrying the start time of the run that just ended. For example,
								// A@100, A@200, B@300, A@500 emits (100,A) and (300,B) here and
								// the final (500,A) after the loop. Values are compared with
								// equals, so the Integer 1 and the String "1" count as different.
								if(lastValue == null){
									lastValue = currentValue;
									lastTimeStamp = timestamp;
								} else if(!lastValue.equals(currentValue)){
									ReportItem item = new ReportItem(lastTimeStamp, lastValue.toString());
									if(attMapping.get(lastValue.toString()) != null){
										IconEntryMapping mapping = attMapping.get(lastValue.toString());
										item.setAction(mapping.getAction());
										item.setDescription(mapping.getDescripValue());
									}
									individualOtherReports.add(item);
									lastValue = currentValue;
									lastTimeStamp = timestamp;
								}
							}
						}
					}
					// The last open run is always added, so an identity with at least one matching
					// point gets one more row than it has changes.
					if(!(lastValue == null)){
						ReportItem item = new ReportItem(lastTimeStamp, lastValue.toString());
						if(attMapping.get(lastValue.toString()) != null){
							IconEntryMapping mapping = attMapping.get(lastValue.toString());
							item.setAction(mapping.getAction());
							item.setDescription(mapping.getDescripValue());
						}
						individualOtherReports.add(item);
					}
					// getGPSPoints never returns null, so a table is added for each identity,
					// possibly with no rows.
					manager.addTable(individualOtherReports, tableHeader, MAFGPSToolsUtils.createTableClosures(tableHeader.length, true, false));
				}
			}
			file = manager.generateFile();
		}
		return file;
	}
	
	/**
	 * Builds an Excel report that lists, per identity, each period during which the configured
	 * event statue attribute held one string value, with its start, end and duration. Returns null
	 * when trackingIdentities is null, when no configuration exists, or when it names no event
	 * statue.
	 */
	public MAFFile generateEventChronologyReport(long configSystemId, List<String> trackingIdentities, Long start, Long end, String localeTag) throws Exception{
		MAFFile file = null;
		GPSMAFConfiguration config = null;
		if(trackingIdentities != null){
			// The generator is created before the configuration is loaded; when the checks below
			// fail, nothing is generated and null is returned.
			MAFFileGenerator manager = new MAFFileGenerator("Event_chronology_report", MAFFileGenerator.FileType.EXCEL, null);
			config = getMAFConfiguration(configSystemId);
			if (config != null && config.getEventStatue() != null) {
				for (String identity : trackingIdentities) {
					// Each identity gets its own header grid with report type, tracking system,
					// identity, optional pool and period, followed by its table.
					Map<String, Object> info = new HashMap<String, Object>();
					info.put(MAFPortalLocalization.getMessage("gps.label.report.type", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.type.event.chronology", localeTag));
					info.put(
							MAFPortalLocalization
									.getMessage("gps.label.report.cell.tracking.system", localeTag),
							config.getTrackingSystemId());
					info.put(
							MAFPortalLocalization
									.getMessage("gps.label.report.cell.tracking.entities", localeTag),
							identity);
					if ("1".equals(config.getTrackingEntity())) {
						info.put(
								MAFPortalLocalization
										.getMessage("gps.label.report.identity.pool", localeTag),
								config.getPool());
					}
					info.put(
							MAFPortalLocalization.getMessage("gps.label.report.cell.period", localeTag),
							new SimpleDateFormat("dd.MM.yyyy").format(new Date(start)) + " -- "
									+ new SimpleDateFormat("dd.MM.yyyy").format(new Date(end)) + "");
					manager.addGrid(info);
					
					String[] tableHeader = new String[] {
							MAFPortalLocalization.getMessage("gps.label.report.header.start", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.header.end", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.header.statue", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.header.statue.duration", localeTag), };
					List<MAFGPSPoint> events = getGPSPoints(config.getStorageArea(), identity, start, end);
					Collections.sort(events);
					if (events != null) {
						List<ReportItem> report = new ArrayList<ReportItem>();
						String lastStatue = null;
						long lastStatueTimestamp = 0;
						// Runs are built only from points whose statue value is a String. The
						// first such point opens a run; a different value closes it with end set
						// to that point's time and duration to end minus run start, then opens the
						// next run. For example, drive@1000, drive@2000, stop@5000 with end 9000
						// yields (1000, 5000, drive, 4000) and, after the loop, (5000, 9000, stop,
						// 4000).
						for (MAFGPSPoint p : events) {
							long duration = 0;
							if (config.getEventStatue() != null) {
								if (p.getAdditionalValue() != null) {
									Object eventValue = ((Map<String, Object>) p.getAdditionalValue())
											.get(config.getEventStatue());
									if (eventValue != null) {
										if (eventValue instanceof String) {
											String currentStatue = (String) eventValue;
											// Zero serves as the marker for no run having started
											// yet.
											if (lastStatueTimestamp == 0) {
												lastStatueTimestamp = p.getTimestamp();
											}
											if (lastStatue == null) {
												lastStatue = (String) eventValue;
											}
											if (!lastStatue.equals(currentStatue)) {
												if (lastStatue != null) {
													duration = p.getTimestamp() - lastStatueTimestamp;
													ReportItem reportItem = new ReportItem(lastStatueTimestamp,
															p.getTimestamp().longValue(), lastStatue, duration);
													report.add(reportItem);
													lastStatue = (String) eventValue;
													lastStatueTimestamp = p.getTimestamp();
												}
											}
										}
									}
								}
							}
						}
						// The final run is closed at the requested end, not at its last point.
						if (lastStatue != null) {
							ReportItem reportItem = new ReportItem(lastStatueTimestamp, end.longValue(), lastStatue,
									end - lastStatueTimestamp);
							report.add(reportItem);
						}
						manager.addTable(report, tableHeader, MAFGPSToolsUtils.createTableClosures(tableHeader.length, true, true));
					}
				}
				file = manager.generateFile();
			}
		}
		return file;
	}
		
		
	/**
	 * Builds an Excel report of statue transitions per identity. Each row gives the period of the
	 * old value, the values before and after the change, and the period's length. Returns null
	 * under the same conditions as generateEventChronologyReport.
	 */
	public MAFFile generateEventReport(long configSystemId, List<String> trackingIdentities, long start, long end, 
			String localeTag) throws Exception {
		MAFFile file = null;
		GPSMAFConfiguration config = null;
		if(trackingIdentities != null){
			MAFFileGenerator manager = new MAFFileGenerator("Event_report", MAFFileGenerator.FileType.EXCEL, null);
			config = getMAFConfiguration(configSystemId);
			if (config != null && config.getEventStatue() != null) {
				for (String identity : trackingIdentities) {
					Map<String, Object> info = new HashMap<String, Object>();
					info.put(MAFPortalLocalization.getMessage("gps.label.report.type", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.type.event", localeTag));
					info.put(
							MAFPortalLocalization
									.getMessage("gps.label.report.cell.tracking.system", localeTag),
							config.getTrackingSystemId());
					info.put(
							MAFPortalLocalization
									.getMessage("gps.label.report.cell.tracking.entities", localeTag),
							identity);
					if ("1".equals(config.getTrackingEntity())) {
						info.put(
								MAFPortalLocalization
										.getMessage("gps.label.report.identity.pool", localeTag),
								config.getPool());
					}
					info.put(
							MAFPortalLocalization.getMessage("gps.label.report.cell.period", localeTag),
							new SimpleDateFormat("dd.MM.yyyy").format(new Date(start)) + " -- "
									+ new SimpleDateFormat("dd.MM.yyyy").format(new Date(end)) + "");
					manager.addGrid(info);
					
					String[] tableHeader = new String[] {
							MAFPortalLocalization.getMessage("gps.label.report.header.start", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.header.end", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.header.statue.before", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.header.statue.after", localeTag),
							MAFPortalLocalization.getMessage("gps.label.report.header.statue.duration", localeTag), };
					List<MAFGPSPoint> events = getGPSPoints(config.getStorageArea(), identity, start, end);
					Collections.sort(events);
					if (events != null) {
						List<ReportItem> report = new ArrayList<ReportItem>();
						String lastStatue = null;
						long lastStatueTimestamp = 0;
						// Same run walk as the chronology report, but rows are written only at
						// changes and hold both values. For example, drive@1000, stop@5000,
						// park@7000 yields (1000, 5000, drive, stop, 4000) and (5000, 7000, stop,
						// park, 2000); the run still open at the end gets no row.
						for (MAFGPSPoint p : events) {
							long duration = 0;
							if (p.getAdditionalValue() != null) {
								Object eventValue = ((Map<String, Object>) p.getAdditionalValue()).get(config
										.getEventStatue());
								if (eventValue != null) {
									if (eventValue instanceof String) {
										String currentStatue = (String) eventValue;
										if (lastStatueTimestamp == 0) {
											lastStatueTimestamp = p.getTimestamp();
										}
										if (lastStatue == null) {
											lastStatue = (String) eventValue;
										}
										if (!lastStatue.equals(currentStatue)) {
											if (lastStatue != null) {
												duration = p.getTimestamp() - lastStatueTimestamp;
												ReportItem reportItem = new ReportItem(lastStatueTimestamp, p
														.getTimestamp().longValue(), lastStatue, currentStatue, duration);
												report.add(reportItem);
												lastStatue = (String) eventValue;
												lastStatueTimestamp = p.getTimestamp();
											}
										}
									}
								}
							}
						}
						// When no change happened but a statue was seen, one row spans the whole
						// requested period with "---" as the after value; start 0 and end 86400000
						// give (0, 86400000, stop, ---, 86400000). With no statue at all, the
						// table stays empty.
						if(report.isEmpty() && !(lastStatue == null)){
							ReportItem reportItem = new ReportItem(start, end, lastStatue, "---", (end - start));
							report.add(reportItem);
						}
						manager.addTable(report, tableHeader, MAFGPSToolsUtils.createTableClosures(tableHeader.length, false, true));
					}
				}
				file = manager.generateFile();
			}
		}
		return file;
	}
	
	/**
	 * Builds an Excel report, per device, of episodes in which the event statue equals value. Each
	 * row has the episode's start and end time, start and end location, and the count kept on the
	 * item. Returns null when deviceAddresses or value is null, when no configuration exists, or
	 * when it names no event statue.
	 */
	public MAFFile generateEventStatueReport(long configSystemId, List<String> deviceAddresses, Long start, Long end, String value, String localeTag) throws Exception{
		MAFFile file = null;
		GPSMAFConfiguration config = null;
		if(deviceAddresses != null && value != null){
			config = getMAFConfiguration(configSystemId);
			if (config != null && config.getEventStatue() != null) {
				MAFFileGenerator manager = new MAFFileGenerator("Statue_report", MAFFileGenerator.FileType.EXCEL, null);
				Map<String, Object> info = new HashMap<String, Object>();
				info.put(MAFPortalLocalization.getMessage("gps.label.report.type", localeTag),
						value + " " + MAFPortalLocalization.getMessage("gps.label.report", localeTag));
				info.put(
						MAFPortalLocalization
								.getMessage("gps.label.report.cell.tracking.system", localeTag),
						config.getTrackingSystemId());
				// The header grid lists the whole device list as one value; each device then gets
				// its own grid and table.
				info.put(
						MAFPortalLocalization
								.getMessage("gps.label.report.cell.tracking.entities", localeTag),
						deviceAddresses);
				if("1".equals(config.getTrackingEntity())){
					info.put(MAFPortalLocalization.getMessage("gps.label.report.identity.pool",
							localeTag), config.getPool());
				}
				info.put(
						MAFPortalLocalization
								.getMessage("gps.label.report.cell.period", localeTag),
						new SimpleDateFormat("dd.MM.yyyy").format(new Date(start)) + " -- "
								+ new SimpleDateFormat("dd.MM.yyyy").format(new Date(end)) + "");
				manager.addGrid(info);
				for (String device : deviceAddresses) {
					// Null entries in the list are skipped and get no section.
					if (device != null) {
						ActivityStatueReportItem lastItem = null;
						List<ActivityStatueReportItem> deviceSummaryStatueItems = new ArrayList<ActivityStatueReportItem>();
						Map<String, Object> deviceSection = new HashMap<String, Object>();
						deviceSection.put(MAFPortalLocalization.getMessage("gps.label.report.cell.tracking.entities", localeTag), device);
						manager.addGrid(deviceSection);
						
						String[] tableHeader = new String[] {
								MAFPortalLocalization
										.getMessage("gps.label.report.header.start", localeTag),
								MAFPortalLocalization.getMessage("gps.label.report.header.end",
										localeTag),
								MAFPortalLocalization.getMessage("gps.label.report.header.start.location", localeTag),
								MAFPortalLocalization.getMessage("gps.label.report.header.end.location", localeTag),
								MAFPortalLocalization.getMessage("gps.label.report.header.statue.duration", localeTag),
								MAFPortalLocalization.getMessage("gps.label.report.header.count", localeTag)
							};
						List<MAFGPSPoint> events = getGPSPoints(config.getStorageArea(), device, start, end);
						if (events != null) {
							Collections.sort(events);
							for (MAFGPSPoint p : events) {
								if (p.getAdditionalValue() != null) {
									Object eventValue = ((Map<String, Object>) p.getAdditionalValue()).get(config
											.getEventStatue());
									if (eventValue != null) {
										if (eventValue instanceof String) {
											// A point equal to value either opens an episode,
											// recording its time and its location as
											// "latitude;longitude", or calls addCont on the open
											// one. A point with another string value closes the
											// open episode: a copy takes the same start, first
											// location and count, with end and last location from
											// the closing point. Points without a string statue
											// neither extend nor close an episode. Only episodes
											// closed this way are written.
											if(eventValue.equals(value)){
												if(lastItem!=null){
													lastItem.addCont();
												} else {
													ActivityStatueReportItem item = new ActivityStatueReportItem(p.getTimestamp());
													item.setFirstLocation(p.getLatitude() + ";" + p.getLongitude());
													lastItem = item;
												}
											} else {
												if(lastItem!=null){
													lastItem.setEnd(p.getTimestamp());
													//summarize timestamps
													ActivityStatueReportItem storeitem = new ActivityStatueReportItem(lastItem.getStart());
													storeitem.setEnd(p.getTimestamp());
													storeitem.setFirstLocation(lastItem.getFirstLocation());
													storeitem.setCount(lastItem.getCount());
													storeitem.setLastLocation(p.getLatitude() + ";" + p.getLongitude());
													deviceSummaryStatueItems.add(storeitem);
													lastItem = null;
												}
											}
										}
									}
								}
							}
						}
						// The table is added for each non-null device even when it has no rows.
						manager.addTable(deviceSummaryStatueItems, tableHeader,
								MAFGPSToolsUtils.createStatueTableClosures(tableHeader.length));
					}
				}
				file = manager.generateFile();
			}
		}
		return file;
	}
	
	
	/**
	 * Builds an Excel report of per-day and overall statue statistics. The statue types are the
	 * entry values of icon mappings keyed by the event statue, in mapping order. The period is cut
	 * into 24-hour windows from start. In each window every identity gets a row, followed by a day
	 * total, and a grand total over all identity rows closes the table. Returns null when
	 * trackingIdentities is null, when no configuration exists, or when it names no event statue.
	 */
	public MAFFile generateEventTotalReport(long configSystemId, List<String> trackingIdentities, long start, long end, String localeTag) throws Exception{
		MAFFile file = null;
		GPSMAFConfiguration config = null;
		List<String> statueTypes = new ArrayList<String>();
		if(trackingIdentities != null){
			config = getMAFConfiguration(configSystemId);
			if (config != null && config.getEventStatue() != null) {
				String area = config.getStorageArea();
				List<IconEntryMapping> mappings = null;
				if(config.getIconMapConfig() != null){
					mappings = config.getIconMapConfig().getMapPointsAttributeMappings();
				}
				if(mappings != null){
					for(IconEntryMapping mapping : mappings){
						// Mappings that are null or have a null entry key are skipped; a repeated
						// entry value is added again.
						if(mapping != null && mapping.getEntryKey()!= null && mapping.getEntryKey().equals(config.getEventStatue())){
							statueTypes.add(mapping.getEntryValue());
						}
					}
				}
				HashMap<String, StatueSummaryItem> totalstatueSumMap = new HashMap<String, StatueSummaryItem>();
				for(String type : statueTypes){
					totalstatueSumMap.put(type, new StatueSummaryItem(type));
				}
				MAFFileGenerator manager = new MAFFileGenerator("Total_report", MAFFileGenerator.FileType.EXCEL, null);
				// One date column plus three per type: the type itself, then its first and last
				// time. Types drive and stop give 7 columns: date, drive, first drive, last drive,
				// stop, first stop, last stop.
				String[] tableHeader = new String[3*statueTypes.size()+1];
				tableHeader[0] = MAFPortalLocalization.getMessage("gps.label.report.cell.date", localeTag);
				for(int i=0; i<statueTypes.size(); i++){
					String statueType = statueTypes.get(i);
					int col = 3*i;
					tableHeader[col+1] = statueType;
					tableHeader[col+2] = MAFPortalLocalization.getMessage("gps.label.report.cell.first", localeTag) + " " + statueType;
					tableHeader[col+3] = MAFPortalLocalization.getMessage("gps.label.report.cell.last", localeTag) + " " + statueType;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put(MAFPortalLocalization.getMessage("gps.label.report.type", localeTag),
						MAFPortalLocalization.getMessage("gps.label.report.type.event.total", localeTag));
				info.put(MAFPortalLocalization.getMessage("gps.label.report.cell.tracking.entities",
						localeTag), trackingIdentities);
				info.put(MAFPortalLocalization.getMessage("gps.label.report.cell.tracking.system",
						localeTag), config.getTrackingSystemId());
				if ("1".equals(config.getTrackingEntity())) {
					info.put(MAFPortalLocalization.getMessage("gps.label.report.identity.pool",
							localeTag), config.getPool());
				}
				info.put(MAFPortalLocalization.getMessage("gps.label.report.cell.period", localeTag),
						new SimpleDateFormat("dd.MM.yyyy").format(new Date(start)) + " -- "
								+ new SimpleDateFormat("dd.MM.yyyy").format(new Date(end)) + "");
				manager.addGrid(info);

				List<MAFGPSPoint> events = null;
				List<ActivitySummaryReportItem> report = new ArrayList<ActivitySummaryReportItem>();
				List<ActivitySummaryReportItem> allreport = new ArrayList<ActivitySummaryReportItem>();
				// Windows step by 86,400,000 ms while their start is at most end, and the last one
				// is cut at end. Start 0 and end 216,000,000 give [0, 86.4M], [86.4M, 172.8M] and
				// [172.8M, 216M]. When end is exactly two days after start, a third window [end,
				// end] is still read.
				for (long tempStart = start; tempStart <= end; tempStart = tempStart + 24 * 60 * 60 * 1000) {
					// Fresh per day; generateTotalReportItem fills it from that day's identity
					// rows.
					HashMap<String, StatueSummaryItem> datestatueSumMap = new HashMap<String, StatueSummaryItem>();
					for(String type : statueTypes){
						datestatueSumMap.put(type, new StatueSummaryItem(type));
					}
					long tempEnd = tempStart + 24 * 60 * 60 * 1000;
					List<ActivitySummaryReportItem> datereport = new ArrayList<ActivitySummaryReportItem>();
					for (String identity : trackingIdentities) {
						if (tempEnd < end) {
							events = getGPSPoints(area, identity, tempStart, tempEnd);
						} else {
							events = getGPSPoints(area, identity, tempStart, end);
						}
						// Fresh per identity and day, holding one item per configured type, so
						// each row's figures cover only its own window.
						HashMap<String, StatueSummaryItem> statueSumMap = new HashMap<String, StatueSummaryItem>();
						for(String type : statueTypes){
							statueSumMap.put(type, new StatueSummaryItem(type));
						}
						if (events != null) {
							Collections.sort(events);
							String lastStatue = null;
							for (MAFGPSPoint p : events) {
								if (p.getAdditionalValue() != null) {
									Object eventValue = ((Map<String, Object>) p.getAdditionalValue()).get(config
											.getEventStatue());
									if (eventValue != null) {
										if (eventValue instanceof String) {
											String currentStatue = (String) eventValue;
											long currentTimeStamp = p.getTimestamp();
											// Statue values not among the configured types are
											// skipped entirely and neither open nor close a run.
											StatueSummaryItem item = statueSumMap.get(currentStatue);
											if (item == null) continue;
											// The first point of a type sets both its start and
											// last time to that point's time.
											if (item.getStart() == null) {
												item.setStart(currentTimeStamp);
												item.setLast(currentTimeStamp);
											}
											if (lastStatue == null) {
												lastStatue = currentStatue;
											}
											// On a change, the previous type is given the time
											// since its last mark, and both types' last time moves
											// to the current point. For drive@100, drive@200,
											// stop@500, drive@800, drive gets addDuration(400) at
											// 500 and stop gets addDuration(300) at 800. That
											// leaves drive at start 100, last 800, and stop at
											// start 500, last 800. The run still open after the
											// last point gets no duration.
											if (lastStatue != null && !lastStatue.equals(currentStatue)) {
												StatueSummaryItem lastitem = statueSumMap.get(lastStatue);
												statueSumMap.get(lastStatue).addDuration(
														currentTimeStamp - lastitem.getLast());
												lastStatue = currentStatue;
												lastitem.setLast(currentTimeStamp);
												item.setLast(currentTimeStamp);
											}
										}
									}
								}
							}
						}
						// The same row object goes into the day list, the table list and the
						// grand-total list.
						ActivitySummaryReportItem sItem = new ActivitySummaryReportItem(identity, statueSumMap);
						datereport.add(sItem);
						allreport.add(sItem);
						report.add(sItem);
					}
					// The day total's label is the localized total text plus the window's start
					// date.
					String date = (new SimpleDateFormat("dd.MM.yyyy").format(new Date(tempStart)));
					ActivitySummaryReportItem datetotal = new ActivitySummaryReportItem(MAFPortalLocalization
							.getMessage("gps.label.report.cell.total", localeTag)
							+ " " + date);
					generateTotalReportItem(datereport, datestatueSumMap, datetotal);
					allreport.add(datetotal);
				}
				ActivitySummaryReportItem total = new ActivitySummaryReportItem(MAFPortalLocalization.getMessage(
						"gps.label.report.cell.total", localeTag));
				// The grand total merges every identity row of every day, not the day totals, so
				// no duration is counted twice.
				generateTotalReportItem(report, totalstatueSumMap, total);
				allreport.add(total);
				// Table order: each day's identity rows and then that day's total, repeated per
				// day, then the grand total.
				manager.addTable(allreport, tableHeader, MAFGPSToolsUtils.createTotalTableClosures(tableHeader, statueTypes, false));
				file = manager.generateFile();
			}
		}
		return file;
	}
	
	/**
	 * Merges rows into the given map, which is changed in place and then set on total. For each
	 * row item whose statue value is a key of the map, start becomes the earliest, last becomes
	 * the latest, and getSum is passed to addDuration. Drive items with start 100 and 300, last
	 * 800 and 600, and sums 400 and 50 give start 100, last 800, and addDuration(400) then
	 * addDuration(50). Items whose type is absent from the map are ignored.
	 */
	private void generateTotalReportItem(List<ActivitySummaryReportItem> report, HashMap<String, StatueSummaryItem> totalstatueSumMap, ActivitySummaryReportItem total){
		for(ActivitySummaryReportItem entry : report){
			for(StatueSummaryItem item : entry.getStatues().values()){
				if(totalstatueSumMap.get(item.getStatueValue()) != null){
					StatueSummaryItem sitem = totalstatueSumMap.get(item.getStatueValue());
					if(item.getStart()!=null){
						if(sitem.getStart() == null || (sitem.getStart()!= null && item.getStart()<sitem.getStart())){
							sitem.setStart(item.getStart());
						}
					}
					if(item.getLast()!=null){
						if(sitem.getLast() == null || (sitem.getLast()!= null && item.getLast()>sitem.getLast())){
							sitem.setLast(item.getLast());
						}
					}
					sitem.addDuration(item.getSum());
				} 
			}
		}
		total.setStatues(totalstatueSumMap);
	}
	
	/**
	 * Builds the same per-identity statue statistics as generateEventTotalReport, but over the
	 * whole period at once: one row per identity and a single total row. Returns null under the
	 * same conditions.
	 */
	public MAFFile generateEventSummaryReport(long configSystemId, List<String> trackingIdentities, long start,
			long end, String localeTag) throws Exception {
		MAFFile file = null;
		GPSMAFConfiguration config = null;
		List<String> statueTypes = new ArrayList<String>();
		if(trackingIdentities != null){
			config = getMAFConfiguration(configSystemId);
			if (config != null && config.getEventStatue() != null) {
				String area = config.getStorageArea();
				List<IconEntryMapping> mappings = null;
				if(config.getIconMapConfig() != null){
					mappings = config.getIconMapConfig().getMapPointsAttributeMappings();
				}
				if(mappings != null){
					for(IconEntryMapping mapping : mappings){
						if(mapping != null && mapping.getEntryKey()!= null && mapping.getEntryKey().equals(config.getEventStatue())){
							statueTypes.add(mapping.getEntryValue());
						}
					}
				}
				HashMap<String, StatueSummaryItem> totalstatueSumMap = new HashMap<String, StatueSummaryItem>();
				for(String type : statueTypes){
					totalstatueSumMap.put(type, new StatueSummaryItem(type));
				}
				MAFFileGenerator manager = new MAFFileGenerator("Summary_report", MAFFileGenerator.FileType.EXCEL, null);
				String[] tableHeader = new String[3*statueTypes.size()+1];
				tableHeader[0] = MAFPortalLocalization.getMessage("gps.label.report.cell.date", localeTag);
				for(int i=0; i<statueTypes.size(); i++){
					String statueType = statueTypes.get(i);
					int col = 3*i;
					tableHeader[col+1] = statueType;
					tableHeader[col+2] = MAFPortalLocalization.getMessage("gps.label.report.cell.first", localeTag) + " " + statueType;
					tableHeader[col+3] = MAFPortalLocalization.getMessage("gps.label.report.cell.last", localeTag) + " " + statueType;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put(MAFPortalLocalization.getMessage("gps.label.report.type", localeTag),
						MAFPortalLocalization.getMessage("gps.label.report.type.event.summary", localeTag));
				info.put(MAFPortalLocalization.getMessage("gps.label.report.cell.tracking.entities",
						localeTag), trackingIdentities);
				info.put(MAFPortalLocalization.getMessage("gps.label.report.cell.tracking.system",
						localeTag), config.getTrackingSystemId());
				if ("1".equals(config.getTrackingEntity())) {
					info.put(MAFPortalLocalization.getMessage("gps.label.report.identity.pool",
							localeTag), config.getPool());
				}
				info.put(MAFPortalLocalization.getMessage("gps.label.report.cell.period", localeTag),
						new SimpleDateFormat("dd.MM.yyyy").format(new Date(start)) + " -- "
								+ new SimpleDateFormat("dd.MM.yyyy").format(new Date(end)) + "");
				manager.addGrid(info);

				List<ActivitySummaryReportItem> report = new ArrayList<ActivitySummaryReportItem>();
				for (String identity : trackingIdentities) {
					// Unlike the total report, the full start to end range is read in one call per
					// identity.
					List<MAFGPSPoint> events = getGPSPoints(area, identity, start, end);
					HashMap<String, StatueSummaryItem> statueSumMap = new HashMap<String, StatueSummaryItem>();
					for(String type : statueTypes){
						statueSumMap.put(type, new StatueSummaryItem(type));
					}
					if (events != null) {
						Collections.sort(events);
						String lastStatue = null;
						for (MAFGPSPoint p : events) {
							if (p.getAdditionalValue() != null) {
								Object eventValue = ((Map<String, Object>) p.getAdditionalValue()).get(config.getEventStatue());
								if (eventValue != null) {
									if (eventValue instanceof String) {
										String currentStatue = (String) eventValue;
										long currentTimeStamp = p.getTimestamp();
										StatueSummaryItem item = statueSumMap.get(currentStatue);
										if (item == null) continue;
										if (item.getStart() == null) {
											item.setStart(currentTimeStamp);
											item.setLast(currentTimeStamp);
										}
										if (lastStatue == null) {
											lastStatue = currentStatue;
										}
										// Same duration rule as the total report: the previous
										// type receives the time since its last mark, and both
										// types' last time moves to the current point.
										if (lastStatue != null && !lastStatue.equals(currentStatue)) {
											StatueSummaryItem lastitem = statueSumMap.get(lastStatue);
											statueSumMap.get(lastStatue).addDuration(currentTimeStamp - lastitem.getLast());
											lastStatue = currentStatue;
											lastitem.setLast(currentTimeStamp);
											item.setLast(currentTimeStamp);
										}
									}
								}
							}
						}
					}
					ActivitySummaryReportItem sItem = new ActivitySummaryReportItem(identity, statueSumMap);
					report.add(sItem);
				}
			
				// The total row is labelled with the event-total message and appended after the
				// identity rows; generateTotalReportItem reads the identity rows before the total
				// is added.
				ActivitySummaryReportItem total = new ActivitySummaryReportItem(MAFPortalLocalization.getMessage(
						"gps.label.report.type.event.total", localeTag));
				generateTotalReportItem(report, totalstatueSumMap, total);
				report.add(total);
				// The last flag is true here and false in the total report; tableHeader and
				// statueTypes share the same type order.
				manager.addTable(report, tableHeader, MAFGPSToolsUtils.createTotalTableClosures(tableHeader, statueTypes, true));
				file = manager.generateFile();
			}
		}
		return file;
	}
	
}
