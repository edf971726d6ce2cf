/*
 * Keeps the DSD configuration as one stored data entry, finds a driver's shipment for a day
 * through a time-ordered index, and sets up everything a driver needs on a device.
 * updateDriverAssignments drives the setup: it loads the config and the driver's USER masterdata,
 * makes sure document numbering exists, gets or creates the participant, sends the participant
 * configuration with its hierarchy attributes and groups, and then creates and assigns the
 * regional, default and driver movelets. The configuration is cached in _configuration by the
 * constructor or lazily by getConfiguration, yet several methods call loadDSDConfiguration
 * directly and skip the cache. File pass-throughs, data container path lookups, date format
 * helpers and logging wrappers that swallow notification errors complete the shared toolkit.
 */
package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.bo.mappings.MAFAttribute;
import com.zenlaro.maf.bo.mappings.MAFParticipantConfiguration;
import com.zenlaro.maf.bo.mappings.MAFParticipantGroup;
import com.zenlaro.maf.bo.mappings.MAFParticipantInfo;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.mappings.movelet.MAFAnswer;
import com.zenlaro.maf.bo.mappings.movelet.MAFMovelet;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletMasterdata;
import com.zenlaro.maf.bo.mappings.movelet.MAFQuestion;
import com.zenlaro.maf.bo.scripting.dsd.DSDConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.portal.scripting.MAFContextPortal;
import com.zenlaro.portal.scripting.impl.AbstractMAFManager;
import com.zenlaro.spring3utils.util.PartitionKey;
import com.zenlaro.spring3utils.util.UUIDGen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.lang3.text.StrBuilder;

/**
 * Uses the inherited _context and _dataManager for every store, masterdata and notification call,
 * so subclasses share one context per instance.
 */
public abstract class AbstractDSDManager extends AbstractMAFManager
    implements DSDManager {

  /**
   * Field _configuration.
   */
  protected DSDConfiguration _configuration;

  /**
   * Partition key of the unique series index that getShipmentByDateFromMAF scans for shipments.
   */
  public static final PartitionKey U_SHIPMENT_IPK = new PartitionKey("SHIPMENT");
  public static final PartitionKey D_SHIPMENT_LOOKUP_IPK = new PartitionKey("SHIPMENT_ID_LOOKUP");
  
  
  /**
   * 10 days in seconds
   */
  public static final long SETTLEMENT_BUCKET_SIZE = 60 * 60 * 24 * 10l;

  /**
   * Constructor for AbstractDSDManager.
   *
   * @param context MAFContext
   */
  public AbstractDSDManager(MAFContext context) {
    super(context);
    try {
      // A load failure is only logged, and a missing entry makes loadDSDConfiguration return null;
      // in both cases _configuration stays null, and getConfiguration later retries the load and
      // throws if it is still missing.
      _configuration = loadDSDConfiguration();
    } catch (ZenlaroManagerException e) {
      log("Could not load DSD configuration.", e);
    }
  }

  /**
   * Leaves _configuration null; the first getConfiguration call loads it.
   */
  public AbstractDSDManager() {
    super();
  }

  /**
   * Compact day pattern with no separators, used by the DB date helpers; the dashed pattern below
   * is used by the DC helpers.
   */
  private static final String COMPACT_DAY_FORMAT = "yyyyMMdd";
  private static final String DC_DAY_FORMAT = "yyyy-MM-dd";


  // //////////////////////////////////////////
  // Constants
  // //////////////////////////////////////////

  private static final String DUMMYQUESTIONKEY = "INITQUESTION";

  /**
   * Namespace given to every movelet that createMovelet builds.
   */
  private static final String DSDNAMESPACE = "#/MOVI/DSD";

  /**
   * Movelet keys for the per-driver, per-region-level and default assignment movelets; each is
   * paired with a key extension (driver, cumulative region string or empty) to tell instances
   * apart.
   */
  private static final String DUMMYMOVELETUSER  = "DUMMYMOVELETUSER";

  private static final String DUMMYMOVELETREGIONAL = "DUMMYMOVELETREGION";
  private static final String DUMMYMOVELETDEFAULT = "DUMMYMOVELETDEFAULT";

  /**
   * Display name set on every generated assignment movelet.
   */
  private static final String DSDASSIGNMENT = "AssignmentMovelet";

  private static final String DUMMYANSWERKEY = "DUMMYANSWER";

  /**
   * Masterdata group used for the default pool assignments.
   */
  private static final String DEFAULT = "DEFAULT";
  // //////////////////////////////////////////
  // Access to basic objects
  // //////////////////////////////////////////

  protected MAFContext getContext() {
    return _context;
  }

  protected MAFDataGateway getDataManager() {
    return _dataManager;
  }

  // //////////////////////////////////////////
  // Basic functions
  // //////////////////////////////////////////

  @Override
  public DSDConfiguration loadDSDConfiguration() throws ZenlaroManagerException {
    // The whole configuration lives in one entry of the current system, under the fixed key
    // "DSD_CONFIGURATIONS" turned into bytes; saveDSDConfiguration writes the same key, so a save
    // replaces what this reads.
    MAFDataEntryBO bo =
        getDataManager().loadEntry(getContext().getSystemID(), ByteConverter.toBytes("DSD_CONFIGURATIONS")); //$NON-NLS-1$
    if (bo != null) {
      DSDConfiguration configuration = DSDConfiguration.fromMap(bo.getAttributes());
      logDebug("DSD configuration loaded.", configuration); //$NON-NLS-1$
      return configuration;
    } else {
      // No stored entry gives null; getConfiguration turns this into an exception, while direct
      // callers receive the null.
      return null;
    }
  }

  @Override
  public void saveDSDConfiguration(DSDConfiguration config) throws ZenlaroManagerException {
    // A null config is ignored without error and nothing is written.
    if (config == null) {
      return;
    }
    MAFDataEntryBO bo = new MAFDataEntryBO();
    // Only a portal context may write the config; any other context, such as an event script, gets
    // an exception and nothing is saved.
    if (getContext() instanceof MAFContextPortal) {
      bo.setSystemID(getContext().getSystemID());
      bo.setID(ByteConverter.toBytes("DSD_CONFIGURATIONS")); //$NON-NLS-1$
      bo.setAttributes(config.toMap());
      _dataManager.saveDataEntry(bo, 0);
      logDebug("DSD configuration saved.", config); //$NON-NLS-1$
    } else {
      throw new ZenlaroManagerException(
          "It is not allowed to change config from within an event script!"); //$NON-NLS-1$
    }
  }
  
  /**
   * Parses shipmentDate with the configured data container pattern, searches the shipment index
   * from that instant to 23:59:59 of the same day, and returns the entry referenced by the first
   * index hit whose value equals the driver, or null.
   */
  protected MAFDataEntryBO getShipmentByDateFromMAF(String shipmentDate, String driver) throws ZenlaroManagerException {
    long startday = 0;
    long endday = 0;
    
    // Only ParseException is caught here; the manager exception that parseInputDate throws when no
    // configuration can be loaded propagates to the caller.
    try {
      // With a date-only pattern the parsed instant is local midnight, so the range covers the
      // whole day.
      Date dtTimestamp = parseInputDate(shipmentDate);
      startday = dtTimestamp.getTime(); 
      Calendar calcEndDt = Calendar.getInstance();
      calcEndDt.setTime(dtTimestamp);
      // Only hour, minute and second are set, so the end keeps the milliseconds of the parsed
      // instant.
      calcEndDt.set(Calendar.HOUR_OF_DAY, 23);
      calcEndDt.set(Calendar.MINUTE, 59);
      calcEndDt.set(Calendar.SECOND, 59);
      endday = calcEndDt.getTimeInMillis();
      
    } catch (ParseException e) {
      // Unparsable date: the search range stays at the epoch.
    }
    
    // The millisecond bounds become the smallest and largest time UUIDs for those instants, which
    // is how the index range is expressed.
    UUID timeuuidStart = UUIDGen.minTimeUUID(startday);
    UUID timeuuidEnd = UUIDGen.maxTimeUUID(endday);
    
    try {
      // Reads the index under the current system and U_SHIPMENT_IPK, passing
      // SETTLEMENT_BUCKET_SIZE (60*60*24*10 = 864000 seconds) along with the UUID range.
      MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> iter = _dataManager.loadUniqueSeriesIndex(
          _context.getSystemID(), 
          U_SHIPMENT_IPK, 
          SETTLEMENT_BUCKET_SIZE, 
          timeuuidStart, 
          timeuuidEnd);
      
      MAFUniqueSeriesIndexEntryBO lookup = null;
      while (iter.hasNext()) {
        MAFUniqueSeriesIndexEntryBO index = iter.next();
        // The match is an exact, case-sensitive comparison of the value's toString with driver;
        // entries with a null value are skipped, and the loop stops at the first hit, so later
        // entries for the same driver are never read.
        if ((index.getValue() != null) && (index.getValue().toString().equals(driver))) {
          lookup = index;
          break;
        }
      }
      
      // No entry for this driver on that day gives null rather than an exception.
      if (lookup == null) {
        return null;
      } 

      return _dataManager.loadReferencedEntry(lookup);
      
    } catch (Exception e) {
      logError(e);
      throw new ZenlaroManagerException("Could not load shipment.", e);
    }
  }

  // /////////////////////////////////////////////
  // Automatic assignments ....
  // /////////////////////////////////////////////

  @Override
  public void updateDriverAssignments(String driver, boolean forceOverwrite)
      throws ZenlaroManagerException {
    // Reloads the configuration on every call instead of using the cache; the config must contain
    // a "USER" pool, because its system ID is read without a null check.
    DSDConfiguration config = loadDSDConfiguration();
    PoolConfiguration pc = config.getPoolsConfiguration().get("USER"); //$NON-NLS-1$
    // Key made of the USER pool's system ID, the literal "USER" and the driver; the same parts are
    // passed to logForMD if the load fails.
    MAFMasterdataKey masterdataKey =
        new MAFMasterdataKey(pc.getSystemID().longValue(), "USER", driver); //$NON-NLS-1$
    // Lets load the MasterData ....
    MAFMasterdataEntry mdEntry = null;
    try {
      // A load failure is logged and then treated like a missing entry.
      mdEntry = _context.getMDSLifecycleManager().loadMasterdata(masterdataKey);
    } catch (Exception e) {
      logError(e);
    }

    // Without masterdata nothing is changed: the miss is logged against the key and the method
    // returns normally.
    if (mdEntry == null) {
      logForMD(
          "Could not load MD entry for default assignments for driver '" + driver + "'", masterdataKey.getPoolName(),
          masterdataKey.getGroup(), masterdataKey.getKey(), null, null);
      return;
    }

    // Create the document numbering, if it was not already created.
    this.getOrCreateDocumentNumbering(driver, config);

    
    // Then we will create participant, if does not exist.
    MAFGenericDataContainer userData = (MAFGenericDataContainer) mdEntry.getData().getObject("USER"); //$NON-NLS-1$
    // Device address and display name come from the nested "USER" container, while ROLE, GROUP and
    // the hierarchy levels below are read from the top level of the masterdata.
    String deviceAddress = (String) userData.getObject("DEVICEADDRESS"); //$NON-NLS-1$
    String name = (String) userData.getObject("NAME"); //$NON-NLS-1$

    // An address containing "@" gets a leading "@", e.g. "d1@x" becomes "@d1@x"; this prefixed
    // form is used for the participant lookup and for every assignment below.
    if (deviceAddress.contains("@")) { //$NON-NLS-1$
      deviceAddress = "@" + deviceAddress;  //$NON-NLS-1$
    }
    
    MAFParticipantKey pKey;
    MAFParticipantInfo participantInfo;
    
    try {
      // Reuses an existing participant and builds its key from the stored creator system and
      // address; otherwise one is created in the current system with the driver's name and
      // language "EN".
      participantInfo = _context.getMDSLifecycleManager().getParticipantInfo(deviceAddress);
      if (participantInfo == null) {
        pKey =
            _context.getMDSLifecycleManager().getOrCreateParticipant(_context.getSystemID(),
                deviceAddress, null, name, "EN"); //$NON-NLS-1$
      } else {
        pKey = new MAFParticipantKey(participantInfo.getCreatorSystemID(), participantInfo.getDeviceAddress());
      }
    } catch (NullPointerException npe) {
      return;
    } catch (Exception e) {
      throw new ZenlaroManagerException("Could not create participant for device address "+deviceAddress, e); //$NON-NLS-1$
    }
    
    // Collects every attribute and group for this participant so that one call below sends them
    // all.
    MAFParticipantConfiguration participantConfiguration = new MAFParticipantConfiguration();
    participantConfiguration.setDeviceAddress(pKey.getDeviceAddress());
    
    // We do construct the "GroupRole" for the driver
    String roleData = (String) mdEntry.getData().getObject("ROLE"); //$NON-NLS-1$
    
    // Builds the tree HIERARCHY_ROLE → ROLE(role) → GROUP(role); the innermost GROUP attribute is
    // also added at the top level of the configuration.
    MAFAttribute groupRoleGroupAttribute = new MAFAttribute();
    participantConfiguration.addAttribute(groupRoleGroupAttribute);
    groupRoleGroupAttribute.setName("GROUP"); //$NON-NLS-1$
    groupRoleGroupAttribute.setValue(roleData);

    MAFAttribute groupRoleAttribute = new MAFAttribute();
    groupRoleAttribute.setName("ROLE"); //$NON-NLS-1$
    groupRoleAttribute.addChild(groupRoleGroupAttribute);
    groupRoleAttribute.setValue(roleData);

    MAFAttribute roleAttribute = new MAFAttribute();
    roleAttribute.setName("ZENLARO_ASSIGNMENT_BOARD_HIERARCHY_ROLE"); //$NON-NLS-1$
    roleAttribute.addChild(groupRoleAttribute);
    roleAttribute.setUseIndex(true);
    participantConfiguration.addAttribute(roleAttribute);

    //Now we construct the entire hierarchy.
    
    //This will be in the group configuration, because we want to see all the levels.
    String groupData = (String) mdEntry.getData().getObject("GROUP"); //$NON-NLS-1$
    // Same three-step pattern for the group value: HIERARCHY_GROUP → GROUP(group) → GROUP(group),
    // with the innermost also added at the top level.
    MAFAttribute groupGroupGroupAttribute = new MAFAttribute();
    participantConfiguration.addAttribute(groupGroupGroupAttribute);
    groupGroupGroupAttribute.setName("GROUP"); //$NON-NLS-1$
    groupGroupGroupAttribute.setValue(groupData);
    
    MAFAttribute groupGroupAttribute = new MAFAttribute();
    groupGroupAttribute.setName("GROUP"); //$NON-NLS-1$
    groupGroupAttribute.addChild(groupGroupGroupAttribute);
    groupGroupAttribute.setValue(groupData);
    
    MAFAttribute groupAttribute = new MAFAttribute();
    groupAttribute.setName("ZENLARO_ASSIGNMENT_BOARD_HIERARCHY_GROUP"); //$NON-NLS-1$
    groupAttribute.addChild(groupGroupAttribute);
    groupAttribute.setUseIndex(true);
    participantConfiguration.addAttribute(groupAttribute);
    
    //Block: here we create a list of groups and a hierarchy.
    
      //Now we will create x properties for that hierarchy.
      MAFAttribute hierarchyAttribute = new MAFAttribute();
      // Root of the board hierarchy; the attribute for the first configured level is hung directly
      // under it, and each later non-empty level is chained under the previous non-empty one
      // through parent.
      participantConfiguration.addAttribute(hierarchyAttribute);
      hierarchyAttribute.setName("ZENLARO_ASSIGNMENT_BOARD_HIERARCHY"); //$NON-NLS-1$
      hierarchyAttribute.setUseIndex(true);
      
      // parent holds the last non-empty level attribute; group accumulates the non-empty level
      // values joined by underscores.
      MAFAttribute parent = null;
      StrBuilder group = new StrBuilder();
      
      for (int i=0; i<config.getHierarchy().size(); i++) {
        String lvl = config.getHierarchy().get(i);
        MAFAttribute attribute = new MAFAttribute();
        
        // The first level's attribute is attached to the root before its value is checked.
        if (i == 0) {
          hierarchyAttribute.addChild(attribute);
        }
        
        String lvlValue = (String) mdEntry.getData().getObject( lvl);
        
        // If level is not there or is empty, we skip it.
        if ((lvlValue == null) || (lvlValue.length() == 0)) {
          continue;
        }
        attribute.setName(lvl);
        attribute.setValue(lvlValue);
        // The separator goes in only after an earlier non-empty level, e.g. levels "10", "", "30"
        // give the groups "10" and then "10_30".
        if (parent != null) {
          group.append("_");
        }
        group.append(lvlValue);
        //Here we add a group.
        
        MAFAttribute groupAttribute1 = new MAFAttribute();
        // Each level attribute carries a GROUP child holding the cumulative name up to that level.
        attribute.addChild(groupAttribute1);
        groupAttribute1.setName("GROUP"); //$NON-NLS-1$
        groupAttribute1.setValue(group.toString());
        
        
        
        if (parent != null) {
          parent.addChild(attribute);
        }
        parent = attribute;
        
        // Each non-empty level also adds a participant group in the participant's system, named by
        // the cumulative string, e.g. "10", "10_20", "10_20_30".
        MAFParticipantGroup partGroup = new MAFParticipantGroup();
        partGroup.setSystemId(pKey.getSystemId());
        partGroup.setName(group.toString());
        participantConfiguration.addParticipantAddGroup(partGroup);
      }
    
    //END Hierarchy Block
    
    try {
      // Sends the whole configuration in one call to the participant's system; a failure aborts
      // before any movelet is created or assigned.
      _context.getMDSLifecycleManager().participantConfiguration(
          pKey.getSystemId(), 
          participantConfiguration);
    } catch (Exception e) {
      throw new ZenlaroManagerException("Could not update participant configuration.", e); //$NON-NLS-1$
    }
    
    // Unlike the loop above, this string gets an underscore before every level after the first,
    // even when a value is empty, e.g. "10", "" and "30" give "10", "10_" and "10__30".
    StrBuilder hierarchy = new StrBuilder();
    
    // Now we will create the regional assignments, top-down.
    for (int i=0; i<config.getHierarchy().size(); i++) {
      // The pools for regional assignments are configured per level index.
      List<String> pools = config.getRegionalAssignmentPools(i);
      if (i > 0) {
        hierarchy.append("_");
      }
      String hierarchyLevel = (String) mdEntry.getData().getObject(config.getHierarchy().get(i));
      hierarchy.append(hierarchyLevel);
      // One regional movelet per level, whose key extension and masterdata group are both the
      // cumulative string so far; region is null, so it gets no download script.
      createAssignments(driver, deviceAddress, null, forceOverwrite, pools, DUMMYMOVELETREGIONAL, hierarchy.toString(), hierarchy.toString(), config);
    }

    // Default assignment: empty key extension and masterdata group "DEFAULT".
    createAssignments(driver, deviceAddress, null, forceOverwrite, 
        config.getDefaultAssignmentPools(), 
        DUMMYMOVELETDEFAULT, "", DEFAULT, config);

    
    // Driver assignment: extension and group are the driver, and the full hierarchy string is
    // passed as region, so only this movelet gets the route download script from createMovelet.
    createAssignments(driver, deviceAddress, hierarchy.toString(), forceOverwrite, 
        config.getDriverAssignmentPools(), 
        DUMMYMOVELETUSER, driver, driver, config);
    

  }

  /**
   * Creates the driver's document number ranges once: if the DOCUMENTNUMBERING pool already holds
   * an entry keyed by the driver, it is left as is. The pool must be configured, since its config
   * is read before the try block.
   */
  private void getOrCreateDocumentNumbering(String driver, DSDConfiguration config) {
    PoolConfiguration pc = config.getPoolsConfiguration().get("DOCUMENTNUMBERING"); //$NON-NLS-1$
    MAFMasterdataKey key = new MAFMasterdataKey(pc.getSystemID().longValue(), pc.getPoolName(), driver);
    
    try {
      MAFMasterdataEntry existingEntry = _context.getMDSLifecycleManager().loadMasterdata(key);
      
      if (existingEntry != null) {
        return; 
      }
      
      // Every document type gets the same shape from createDocNumEntry, with its own report
      // prefix, the driver as device prefix and the count "001".
      List<MAFGenericDataContainerEntry> entries = new ArrayList<>();
      
      //TODO: Have to adjust the prefixes and device prefixes ... somewhere.
      entries.add(createDocNumEntry("INVOICE", "8001", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("TRANSFEROUT", "5000", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("TRANSFERIN", "5100", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("RETURNTRANSFEROUT", "5200", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("RETURNTRANSFERIN", "5300", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("DAMAGED", "7000", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("PAYMENT", "8800", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("OPENITEM", "9800", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("DELIVERY", "00800", driver, "001"));  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("SHIPMENT", "10001", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("BODPICKLISTFULLROUTE", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("COLLECTIONRECEIPT", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("CREDITMEMORECEIPT", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      
      entries.add(createDocNumEntry("VISITLIST", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("FUTUREDAYINVENTORY", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("MODFRESHINVENTORYSUMMARY", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("EODFRESHINVENTORYSUMMARY", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("MODRETURNINVENTORYSUMMARY", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("EODUNLOAD", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("DEPOSITREPORT", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("EODSALESSUMMARY", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 

      
      entries.add(createDocNumEntry("SPLITINVOICE", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("NETINVOICE", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("BODPICKLISTACCOUNTBYITEM", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("BODFRESHINVENTORYSUMMARY", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
      entries.add(createDocNumEntry("BODRETURNINVENTORYSUMMARY", "9999", driver, "001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 

      // The container is named after the driver and holds one entry per document type.
      MAFGenericDataContainer container = new MAFGenericDataContainer(driver, entries);
      
      long systemID = pc.getSystemID();
      String pool = pc.getPoolName();
      // The driver is both group and key of the new masterdata entry.
      String group = driver;
      String description = "Document Number Ranges"; //$NON-NLS-1$
      String filter1 = ""; //$NON-NLS-1$
      String filter2 = ""; //$NON-NLS-1$
      String filter3 = ""; //$NON-NLS-1$
      
      Long filter4 = null;
      Long filter5 = null;
      Long filter6 = null;
      // Expiry is a fixed offset in milliseconds from the current time.
      Date validTill = new Date(System.currentTimeMillis() + 2002616320L); 
      
      // Sends the ranges with an empty text filter and null numeric filters.
      _context.getMDSLifecycleManager().sendMasterdata(systemID,
                                                        pool,
                                                        group,
                                                        driver,
                                                        description,
                                                        filter1,
                                                        filter2,
                                                        filter3,
                                                        filter4,
                                                        filter5,
                                                        filter6,
                                                        validTill,
                                                        container);
      
    } catch (Exception e) {
      // Failures are only printed, so updateDriverAssignments carries on even when numbering could
      // not be created.
      e.printStackTrace();
    }
    
  }
  /**
   * Builds one document type entry with three string children, e.g. ("INVOICE", "8001", "D1",
   * "001") gives INVOICE{REPORTPREFIX=8001, DEVICEPREFIX=D1, DOCUMENTCOUNT=001}.
   */
  private MAFGenericDataContainerEntry createDocNumEntry(String parentEntryName, String reportPrefix, String devicePrefix, String docCount) {
    MAFGenericDataContainerEntry entry = new MAFGenericDataContainerEntry();
    entry.setName(parentEntryName);
    
    // BUILD Report Entry
    MAFGenericDataContainerEntry reportEntry = new MAFGenericDataContainerEntry();
    reportEntry.setName("REPORTPREFIX"); //$NON-NLS-1$
    reportEntry.setValstr(reportPrefix);
    entry.addEntry(reportEntry);
    
    // BUILD Device Entry
    MAFGenericDataContainerEntry deviceEntry = new MAFGenericDataContainerEntry();
    deviceEntry.setName("DEVICEPREFIX"); //$NON-NLS-1$
    deviceEntry.setValstr(devicePrefix);
    entry.addEntry(deviceEntry);
    
    // BUILD Count Entry
    MAFGenericDataContainerEntry docCountEntry = new MAFGenericDataContainerEntry();
    docCountEntry.setName("DOCUMENTCOUNT"); //$NON-NLS-1$
    docCountEntry.setValstr(docCount);
    entry.addEntry(docCountEntry);
    return entry;
  }




  /**
   * Groups the pools' masterdata references by system; for each system it makes sure a movelet
   * with this key and extension exists, creating it when missing or forced, and then assigns it to
   * the device. An empty or fully unknown pool list gives an empty map, so nothing is created or
   * assigned.
   */
  private void createAssignments(String driver, String deviceAddress, String region, boolean forceCreation,
      List<String> pools, String moveletKey, String moveletKeyExtension, String mdGroup, 
      DSDConfiguration config) throws ZenlaroManagerException {
    Map<Long, List<MAFMoveletMasterdata>> systemDistributionMap =
        getMasterdataAssignments(config, mdGroup, pools);

    for (Long systemId : systemDistributionMap.keySet()) {

      MAFMoveletKey mafMKey = null;
      try {
        // A lookup failure is logged for the device and treated as no movelet, which leads to
        // creation.
        mafMKey = _context.getMDSLifecycleManager().getLatestMoveletByKey(systemId, moveletKey, moveletKeyExtension);
      } catch (Exception e) {
        logForDevice("Could not load Movelets for regional assignement for driver '" + driver + "'", deviceAddress, e,
            null);
      }

      // The goal is to have the UserConfigMovelet we could ask for the moveletKeys, but as we will
      // setup that upfront, it does not matter..
      if ((mafMKey == null) || forceCreation) {
    
        // We will create the user config Movelet.
        MAFMovelet configMovelet = createMovelet(moveletKey, moveletKeyExtension, region, driver);
        // The new movelet carries only the masterdata references of the system it is created in.
        List<MAFMoveletMasterdata> massignmentlist = systemDistributionMap.get(systemId);
    
        for (MAFMoveletMasterdata mdAssignment : massignmentlist) {
          configMovelet.addMasterdata(mdAssignment);
        }
    
        // We will create all those Movelets.
        try {
          // A creation failure stops the loop, so systems later in the map are neither created nor
          // assigned.
          _context.getMDSLifecycleManager().createMovelet(systemId, configMovelet);
        } catch (Exception e) {
          throw new ZenlaroManagerException("Could not create User config Movelet!", e);
        }
      }

    
      try {
        // Assignment runs on every call, even when the movelet already existed, with the driver
        // passed twice and an empty last argument.
        _context.getMDSLifecycleManager().assignMovelet(systemId, moveletKey, moveletKeyExtension,
            deviceAddress, driver, driver, ""); //$NON-NLS-1$ 
      } catch (Exception e) {
        throw new ZenlaroManagerException("Could not assign config Movelet!", e);
      }
    }
  }

  /**
   * Turns pool names into masterdata references (system, pool name, group) keyed by system ID;
   * names missing from the configuration are skipped without notice, and a repeated name gives a
   * repeated reference.
   */
  private Map<Long, List<MAFMoveletMasterdata>> getMasterdataAssignments(DSDConfiguration config, String group,
      List<String> pools) {
    Map<Long, List<MAFMoveletMasterdata>> systemDistributionMap =
        new HashMap<Long, List<MAFMoveletMasterdata>>();

    // We do need all
    for (String pool : pools) {
      PoolConfiguration pc = config.getPoolsConfiguration().get(pool);

      if (pc != null) {
        MAFMoveletMasterdata masterdataAssignEvent = new MAFMoveletMasterdata();
        masterdataAssignEvent.setSystemId(pc.getSystemID());
        masterdataAssignEvent.setPool(pc.getPoolName());
        masterdataAssignEvent.setGroup(group);
        // A lot of future things like filters, etc. and tours still missing here ...

        addMDassignmentToList(pc.getSystemID(), systemDistributionMap, masterdataAssignEvent);
      }
    }
    return systemDistributionMap;
  }

  private void addMDassignmentToList(long systemId,
      Map<Long, List<MAFMoveletMasterdata>> systemDistributionMap, MAFMoveletMasterdata mdAssignment) {
    // Get-or-create of the per-system list, so references keep pool order within each system.
    List<MAFMoveletMasterdata> sysList = systemDistributionMap.get(systemId);
    if (sysList == null) {
      sysList = new ArrayList<MAFMoveletMasterdata>();
      systemDistributionMap.put(systemId, sysList);
    }
    sysList.add(mdAssignment);
  }

  // /////////////////////////////////////////
  // File Handling
  // /////////////////////////////////////////

  public MAFFileMeta storeImageFile(String fileName, byte[] content, int ttl) throws ZenlaroManagerException {
    // The file type is always "JPG", whatever the content.
    MAFFile imageFile = new MAFFile("JPG", fileName, content); //$NON-NLS-1$
    return _dataManager.saveFile(_context.getSystemID(), imageFile, ttl);
  }

  @Override
  public MAFFile loadImageFile(final String fileID) throws ZenlaroManagerException {

    // fileID must be in standard UUID text form; UUID.fromString throws IllegalArgumentException
    // otherwise.
    return this._dataManager.loadFile(_context.getSystemID(), UUID.fromString(fileID));

  }

  @Override
  public MAFFileMeta saveFile(final String id, final MAFFile file, final int ttl)
      throws ZenlaroManagerException {
    // Stores under the caller's ID in the current system, with the given time to live on the
    // metadata.
    MAFFileMeta meta = new MAFFileMeta(_context.getSystemID(), UUID.fromString(id));
    meta.setTtl(ttl);
    return _dataManager.saveFile(meta, file);
  }

  @Override
  public MAFFileMeta saveFile(final MAFFile file, final int ttl) throws ZenlaroManagerException {

    // Stores in the current system without a caller-supplied ID.
    return _dataManager.saveFile(_context.getSystemID(), file, ttl);
  }

  @Override
  public RegionInfo convertoToHierarchy(final String group) throws ZenlaroManagerException {
    if (group == null) {
      return null;
    }

    // Group parts are separated by "#" and mapped by position to the configured level names, e.g.
    // levels [L1, L2, L3] and "A#B" give L1=A, L2=B; String.split drops trailing empty parts, so
    // "A#B#" also gives two levels.
    String[] groupSplit = group.split("#");

    DSDConfiguration config = loadDSDConfiguration();
    List<String> hierarchy = config.getHierarchy();
    // A missing or empty hierarchy, or more parts than levels, is logged and gives null.
    if (!((hierarchy != null) && !hierarchy.isEmpty() && (groupSplit.length <= hierarchy.size()))) {
      log("Cannot update regional hierarchy for group " + group, null);
      return null;
    }
    RegionInfo ri = new RegionInfo();
    for (int i = 0; i < groupSplit.length; i++) {
      String levelValue = groupSplit[i];
      String levelName = hierarchy.get(i);
      ri.addLevel(levelName, levelValue);
    }
    return ri;
  }

  @Override
  public List<MAFAttributeLevel> getHierarchySublevel(final String poolID,
      final List<MAFAttributeLevel> hierarchy) throws ZenlaroManagerException {

    // Uses the cached configuration; an unknown pool ID is an error here, whereas getPool would
    // reload once.
    PoolConfiguration poolConfiguration =
        getConfiguration().getPoolsConfiguration().get(poolID);
    if (poolConfiguration == null) {
      throw new ZenlaroManagerException("Please configure master data pool " + poolID);
    }
    String poolName = poolConfiguration.getPoolName();
    Long sysID = poolConfiguration.getSystemID();

    MAFAttributeSearch search = new MAFAttributeSearch();
    search.setSystemID(sysID);
    // Searches the REGIONAL_INFO group, adding the given levels in list order as the path already
    // chosen.
    search.setGroup("REGIONAL_INFO"); //$NON-NLS-1$
    for (MAFAttributeLevel al : hierarchy) {
      search.addLevel(al);
    }
    try {
      AttributeQueryResult res =
          _context.getAttributeManager().getMasterdataForAttribute(poolName, search);
      // Returns the possible values one level below the given path.
      return res.getNextLevels();
    } catch (Exception e) {
      throw new ZenlaroManagerException("Could not load attribute hierarchy for shipments.", e);
    }

  }

  /**
   * Reload or an empty cache forces a fresh load; if that gives null the cache is left null and an
   * exception is thrown, so the next call tries again.
   */
  private DSDConfiguration getConfiguration(boolean reload) throws ZenlaroManagerException {
    if ((_configuration == null) || reload) {
      _configuration = loadDSDConfiguration();
      if (_configuration == null) {
        throw new ZenlaroManagerException("Could not load DSD configuration."); //$NON-NLS-1$
      }
    }
    return _configuration;
  }

  private DSDConfiguration getConfiguration() throws ZenlaroManagerException {
    return getConfiguration(false);
  }

  /**
   * If pool was not yet defined in initial alais configuration, we will force a reload of the
   * configuration.
   * 
   * @param poolID
   * @return
   */
  protected PoolConfiguration getPool(String poolID) throws ZenlaroManagerException {
    // An unknown pool triggers one forced reload, which also refreshes the cache for all later
    // calls; if the pool is still missing, null is returned.
    PoolConfiguration poolConfiguration =
        getConfiguration().getPoolsConfiguration().get(poolID);
    if (poolConfiguration == null) {
      logWarning("No DSD pool configuration found for pool: " + poolID + ". Trying to reload configuration once.", //$NON-NLS-1$ //$NON-NLS-2$
          _configuration);
      poolConfiguration = getConfiguration(true).getPoolsConfiguration().get(poolID);
    }
    return poolConfiguration;
  }

  // //////////////////////////////////////////
  // Data container functions //
  // //////////////////////////////////////////

  protected static String getDCValue(List<MAFGenericDataContainerEntry> entries, String... strings) {
    // Follows a name path through nested entries, ignoring case, e.g. ("invoice", "REPORTPREFIX")
    // returns the REPORTPREFIX value under INVOICE. Only the first entry matching each segment is
    // descended, a missing segment gives null, and at least one name must be passed.
    for (MAFGenericDataContainerEntry entry : entries) {
      if (strings[0].toLowerCase().equals(entry.getName().toLowerCase())) {
        if (strings.length > 1) {
          String[] args = new String[strings.length - 1];
          System.arraycopy(strings, 1, args, 0, args.length);
          return getDCValue(entry.getEntryList(), args);
        }
        return entry.getValstr();
      }
    }
    return null;
  }

  /**
   * Same path walk as getDCValue but with case-sensitive names, returning the child list of the
   * last matched entry.
   */
  public static List<MAFGenericDataContainerEntry> getDCChildList(
      List<MAFGenericDataContainerEntry> entries, String... strings) {
    for (MAFGenericDataContainerEntry entry : entries) {
      if (strings[0].equals(entry.getName())) {
        if (strings.length > 1) {
          String[] args = new String[strings.length - 1];
          System.arraycopy(strings, 1, args, 0, args.length);
          return getDCChildList(entry.getEntryList(), args);
        }
        return entry.getEntryList();
      }
    }
    return null;
  }

  /**
   * Takes the text after the last underscore, e.g. "TOUR_12_345" gives "345" and a trailing
   * underscore gives ""; a key without an underscore is an error.
   */
  protected String getShipmentID(String key) throws ZenlaroManagerException {
    String shipmentID = null;
    if (key.lastIndexOf("_") > -1) { //$NON-NLS-1$
      shipmentID = key.substring(key.lastIndexOf("_") + 1); //$NON-NLS-1$
      return shipmentID;
    } else {
      throw new ZenlaroManagerException("Shipment ID is not sent in data container."); //$NON-NLS-1$
    }
  }

  // ///////////////////////////////////////////////
  // Logging Functions //
  // ///////////////////////////////////////////////

  protected void logWarning(String message, Object additional) {
    // Notification failures are printed and never passed on, so a broken notification service
    // cannot stop the caller; the logging methods below follow the same rule.
    try {
      _context.getNotificationManager().writeWarning(message, additional);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  @Override
  protected void logDebug(String message, Object additional) {
    try {
      _context.getNotificationManager().writeDebug(message, additional);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  protected void log(String message, Object additional) {
    try {
      _context.getNotificationManager().writeApp(message, additional);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void logForDevice(String message, String deviceAddress, Exception ex, Object additional) {
    try {
      // Device-scoped application entry; the movelet and masterdata context is left null.
      _context.getNotificationManager().writeApp(message, deviceAddress, null, null, null, null, null, ex,
          additional);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  protected void logForMD(String message, String mdPool, String mdGroup, String mdKey,
      Exception ex, Object additional) {
    try {
      // Masterdata-scoped application entry, with no device or movelet context.
      _context.getNotificationManager().writeApp(message, null, null, null, mdPool, mdGroup, mdKey, ex,
          additional);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void log(String message, String deviceAddress, String moveletKey, String moveletKeyExtension,
      String mdPool, String mdGroup, String mdKey, Exception ex, Object additional) {
    try {
      // Full form that passes every context field to the notification manager.
      _context.getNotificationManager().writeApp(message, deviceAddress, moveletKey, moveletKeyExtension,
          mdPool,
          mdGroup, mdKey, ex, additional);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * Some useful security
   */
  protected void checkPortalCall(String msg) throws ZenlaroManagerException {
    // Allows the call only from a portal context and throws with the caller's message otherwise,
    // the same rule saveDSDConfiguration applies.
    if (!(getContext() instanceof MAFContextPortal)) {
      throw new ZenlaroManagerException(msg);
    }
  }

  /**
   * Converts the given date to a string, based of the format in the config.
   * 
   * @param date
   * @return
   */
  protected String formatInputDate(Date date) throws ZenlaroManagerException {
    // The pattern comes from the cached configuration, so a missing configuration throws; a new
    // formatter per call avoids sharing the non-thread-safe SimpleDateFormat.
    return new SimpleDateFormat(getConfiguration().getDateFormatDataContainer()).format(date);
  }

  /**
   * Converts the given date to a string, based of the format in the config.
   * 
   * @param date
   * @return
   */
  protected String formatInputDate(Long date) throws ZenlaroManagerException {
    return formatInputDate(new Date(date));
  }

  /**
   * Converts the given string to a date, based of the format in the config.
   * 
   * @param date
   * @return
   */
  protected Date parseInputDate(String date) throws ParseException, ZenlaroManagerException {
    // Parses with the same configured pattern; SimpleDateFormat.parse reads from the start of the
    // string and may ignore trailing text.
    return new SimpleDateFormat(getConfiguration().getDateFormatDataContainer()).parse(date);
  }

  protected String formatDBDate(Date date) {
    return new SimpleDateFormat(COMPACT_DAY_FORMAT).format(date);
  }

  protected String formatDBDate(Long date) {
    return new SimpleDateFormat(COMPACT_DAY_FORMAT).format(new Date(date));
  }

  protected String formatDCDate(Date date) {
    return new SimpleDateFormat(DC_DAY_FORMAT).format(date);
  }

  protected String formatDCDate(Long date) {
    return formatDCDate(new Date(date));
  }

  protected Date parseDBDate(String date) throws ParseException {
    return new SimpleDateFormat(COMPACT_DAY_FORMAT).parse(date);
  }

  protected Date parseDCDate(String date) throws ParseException {
    return new SimpleDateFormat(DC_DAY_FORMAT).parse(date);
  }

  protected String formatDBTimestamp(long timestamp) {
    // DateFormat.format(Object) takes a Number as epoch milliseconds, so the long is formatted
    // directly.
    return new SimpleDateFormat(COMPACT_DAY_FORMAT).format(timestamp);
  }

  /**
   * Wraps one entry for the current system in a new list; null attributes become an empty TreeMap,
   * so the entry never carries null attributes.
   */
  protected List<MAFDataEntryBO> createDataObject(byte[] dataObjectKey,
      Map<String, Object> fullAttributes) {
    List<MAFDataEntryBO> objectList = new ArrayList<MAFDataEntryBO>();
    MAFDataEntryBO dataObject = new MAFDataEntryBO();
    dataObject.setSystemID(_context.getSystemID());
    dataObject.setID(dataObjectKey);
    dataObject.setAttributes(fullAttributes != null ? fullAttributes : new TreeMap<String, Object>());
    objectList.add(dataObject);
    return objectList;
  }

  /**
   * Builds a hidden, non-private movelet with one question whose only answer leads to END, plus a
   * download script when both region and driver are given.
   */
  private final MAFMovelet createMovelet(String key, String extension, String region, String driver) {
    MAFMovelet movelet = new MAFMovelet();

    movelet.setMoveletKey(key);
    movelet.setMoveletKeyExtension(extension);
    movelet.setMoveletType((byte) 0x0);
    movelet.setName(DSDASSIGNMENT);
    movelet.setMoveletDownloadPriority(Short.MAX_VALUE);
    movelet.setValidFromDate(new Date());
    movelet.setVisible(false);

    movelet.setNamespace(DSDNAMESPACE);
    movelet.setPrivateNamespace(false);

    movelet.setInitialQuestionKey(DUMMYQUESTIONKEY);

    // Current time as version, so a movelet created later carries a higher version than an earlier
    // one.
    movelet.setMoveletVersion(System.currentTimeMillis());

    MAFQuestion dummyQuestion = new MAFQuestion();
    dummyQuestion.setKey(DUMMYQUESTIONKEY);
    dummyQuestion.setType((byte) 0x29);
    movelet.addQuestion(dummyQuestion);
    
    MAFAnswer dummyAnswer = new MAFAnswer();
    dummyAnswer.setKey(DUMMYANSWERKEY);
    dummyAnswer.setNextQuestionKey("END"); //$NON-NLS-1$
    dummyQuestion.addAnswer(dummyAnswer);
    
    String route = null;
    PoolConfiguration pc;
    
    try {
      // getPool may reload the configuration once if "USER" is not configured.
      pc = getPool("USER"); //$NON-NLS-1$
      
      MAFMasterdataEntry driverMD = _context.getMDSLifecycleManager()
          .loadMasterdata(new MAFMasterdataKey(pc.getSystemID().longValue(), pc.getPoolName(),
              driver));
      if (driverMD != null) {
        route = (String) driverMD.getData().getObject("ROUTE");  //$NON-NLS-1$
      }
      
      // With no ROUTE value the driver name is used as route; if the lookup itself fails, route
      // stays null and ends up in the script as "null".
      if ((route == null) || (route.length() == 0)) {
        route = driver;
      }
    } catch (Exception e) {
      e.printStackTrace();
      //Well at least we tried.
    }

    // Late binding assignment script: the driver within the region...
    if ((region != null) && (driver != null)) {
      // Region levels map by position to PROFITCENTER, FACILITY, LOCATION and ROUTEGROUP, with
      // missing ones empty, e.g. "10_20" gives "10", "20", "" and ""; an empty middle level such
      // as "10__30" keeps later levels in position.
      String[] regionBuffer = region.split("_"); //$NON-NLS-1$
      
      // Each value goes through escapeScriptString, so a quote or backslash in the data cannot end
      // the single-quoted literal, e.g. O'Neil becomes O\'Neil.
      movelet.setSyncDownloadAssignment("$global:RouteInformation['REGION'] = '" + escapeScriptString(region) + "';\n"
          + "$global:Driver = '" + escapeScriptString(driver) + "';\n"
          + "$global:RouteInformation['PROFITCENTER'] = '" + escapeScriptString(regionLevel(regionBuffer, 0)) +"';\n"
          + "$global:RouteInformation['FACILITY'] = '" + escapeScriptString(regionLevel(regionBuffer, 1)) + "';\n"
          + "$global:RouteInformation['LOCATION'] = '" + escapeScriptString(regionLevel(regionBuffer, 2)) + "';\n"
          + "$global:RouteInformation['ROUTEGROUP'] = '" + escapeScriptString(regionLevel(regionBuffer, 3)) + "';\n"
          + "$global:LastRouteDay = '1970-01-01';\n" 
          + "$global:Tour['STATUS'] = '0';\n"
          + "$global:RouteInformation['ROUTE'] = '" + escapeScriptString(route) + "';" 
          + "$global:RouteInformation['DRIVER'] = '" + escapeScriptString(driver) + "';");
     
    }

    // Validity date
    Calendar cal = Calendar.getInstance();
    // Validity end is placed far in the future, keeping the current time of day.
    cal.set(9999, 12, 30);
    movelet.setValidTillDate(cal.getTime());
    return movelet;
  }

  /**
   * String.valueOf turns null into "null"; backslashes are doubled before quotes get escaped, so
   * the backslashes added for quotes are not doubled again.
   */
  private static String escapeScriptString(String value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  }

  /**
   * An index past the end gives an empty string instead of an exception.
   */
  private static String regionLevel(String[] levels, int index) {
    return index < levels.length ? levels[index] : ""; //$NON-NLS-1$
  }
}
