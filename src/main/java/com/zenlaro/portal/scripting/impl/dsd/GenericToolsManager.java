/*
 * Implements ToolsManager over two stores. Master data pools are reached through
 * getMDSLifecycleManager and getAttributeManager on the inherited _context, and data entries with
 * discrete index entries through getDataManager. Reads of drivers, customers, materials and price
 * groups look up one master data entry by pool and key and convert its container. Driver writes
 * load the existing container first, merge values into it with putValue and send the whole
 * container back, so entries that are not touched survive. PIN history is stored once per PIN and
 * indexed by generation time and PIN, which lets loadDSDPINGenerationHistory scan a time range.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.mappings.MAFAttributeEntry;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.mappings.movelet.MAFMovelet;
import com.zenlaro.maf.bo.scripting.dsd.Customer;
import com.zenlaro.maf.bo.scripting.dsd.DSDConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.DSDDocumentNumbering;
import com.zenlaro.maf.bo.scripting.dsd.DSDDocumentType;
import com.zenlaro.maf.bo.scripting.dsd.DSDPINGeneratorHistory;
import com.zenlaro.maf.bo.scripting.dsd.DataContainerConverter;
import com.zenlaro.maf.bo.scripting.dsd.Driver;
import com.zenlaro.maf.bo.scripting.dsd.Material;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.PriceGroup;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.ToolsManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Access to drivers, customers, materials and price groups (master data of the pools USER, CUSTOMER, MATERIAL and
 * RETAILPRICE), document types and numberings, and the history of generated PINs.
 */
public class GenericToolsManager extends AbstractDSDManager implements ToolsManager {

    /**
     * Middle part of the object ID of PIN history entries, between DSD and the PIN (see
     * pinObjectId).
     */
    private static final String PINHISTORY = "PINHISTORY";
    /**
     * Middle part of the object ID of document types, between DSD and the type's key.
     */
    private static final String DOCUMENTTYPE = "DOCUMENTTYPE";
    /**
     * Name of the top-level container entry that holds a driver's role; loadDriver reads it and
     * saveDriver writes it.
     */
    private static final String ROLE = "ROLE";
    /**
     * Top-level container entry written by saveDriver; nothing in this class reads it back.
     */
    private static final String CONTROLGROUPCODE = "CONTROLGROUPCODE";

    /**
     * Source of the digits of getPIN; being static, one instance is shared by all managers.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public GenericToolsManager() {
        super();
    }

    public GenericToolsManager(MAFContext context) {
        super(context);
    }

    // ////////////////////////////////////////
    // PINs
    // ////////////////////////////////////////

    /**
     * Stores the history entry of a generated PIN (under its PIN), by default with the current time and status
     * NOTUSED.
     */
    @Override
    public DSDPINGeneratorHistory saveDSDPINGeneratorHistory(DSDPINGeneratorHistory pinGeneratorHistory) throws ZenlaroManagerException {
        // The PIN is part of both the object ID and the index key, so it cannot be missing.
        if (pinGeneratorHistory.getPin() == null) {
            throw new ZenlaroManagerException("A PIN history entry needs a PIN.");
        }
        // Defaults are set on the caller's object itself, which is also what the method returns.
        // The time is stored as decimal milliseconds, the form that pinIndexKey parses back into
        // the index key.
        if (pinGeneratorHistory.getDateGenerated() == null) {
            pinGeneratorHistory.setDateGenerated(String.valueOf(System.currentTimeMillis()));
        }
        if (pinGeneratorHistory.getStatus() == null) {
            pinGeneratorHistory.setStatus(DSDPINGeneratorHistory.STATUS_NOT_USED);
        }

        // The object ID depends on the PIN alone, so saving a PIN that already exists replaces its
        // entry.
        byte[] objectId = pinObjectId(pinGeneratorHistory.getPin());
        PartitionKey partition = new PartitionKey("DSD_IDX_PINHISTORY");
        // The index key contains the generation time, which may differ between the stored entry
        // and the new one. The old index entry is built from the stored attributes and removed
        // first, so a range query does not also return the PIN under its earlier time.
        MAFDataEntryBO stored = getDataManager().loadEntry(_context.getSystemID(), objectId);
        if (stored != null) {
            getDataManager().deleteDiscreteIndexEntry(_context.getSystemID(), partition, pinIndexKey(new DSDPINGeneratorHistory(stored.getAttributes())));
        }

        Map<String, Object> map = pinGeneratorHistory.convertToMap();
        List<MAFDiscreteIndexEntryBO> indices = new ArrayList<MAFDiscreteIndexEntryBO>();
        // The index entry is given the same attribute map as the data entry, and
        // loadDSDPINGenerationHistory builds its results from index values.
        indices.add(createDiscreteIndex(pinIndexKey(pinGeneratorHistory), partition, map, objectId));
        // The data entry and its index go into one batchSave call, with the settlement TTL from
        // the configuration.
        getDataManager().batchSave(createDataObject(objectId, map), null, null, indices, _configuration.getTtlForSettlement());
        return pinGeneratorHistory;
    }

    /**
     * @param from      earliest generation time (ms), null for no limit
     * @param until     latest generation time (ms), null for no limit
     * @param pinConfig status to select (USED, NOTUSED), or ALL / null for all
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<DSDPINGeneratorHistory> loadDSDPINGenerationHistory(Long from, Long until, String pinConfig) throws ZenlaroManagerException {
        // Bounds are padded to 13 digits like the keys from pinIndexKey, so string order follows
        // time order: from 1500 gives "0000000001500". A null from starts at 0.
        String start = String.format("%013d", from == null ? 0L : from);
        // Index keys are the padded time, '_' and the PIN. In ASCII, '~' comes after '_' and after
        // all digits, so appending it keeps keys whose time equals until: "0000000001500_4821"
        // sorts below "0000000001500~". A null until becomes the largest 13-digit value.
        String end = String.format("%013d", until == null ? 9999999999999L : until) + "~";
        MAFIndexIterator<MAFDiscreteIndexEntryBO> entries = getDataManager().loadDiscreteIndexRange(_context.getSystemID(),
                new PartitionKey("DSD_IDX_PINHISTORY"), start, end);
        List<DSDPINGeneratorHistory> ret = new ArrayList<DSDPINGeneratorHistory>();
        while (entries.hasNext()) {
            // Each index value holds the full attribute map written by saveDSDPINGeneratorHistory,
            // so no data entry is loaded per result.
            DSDPINGeneratorHistory history = new DSDPINGeneratorHistory((Map<String, Object>) entries.next().getValue());
            // The status filter is applied after the range scan. Null or ALL keeps every entry;
            // any other value must equal the stored status exactly.
            if (pinConfig == null || DSDPINGeneratorHistory.ALL.equals(pinConfig) || pinConfig.equals(history.getStatus())) {
                ret.add(history);
            }
        }
        return ret;
    }

    /**
     * Marks a PIN as used: the container names the PIN and optionally driver, status and document number.
     */
    @Override
    public void handlePINGeneration(MAFGenericDataContainer dataContainer, MAFMovelet movelet) throws ZenlaroManagerException {
        // A PIN missing from the container is handled like an unknown PIN.
        String pin = (String) dataContainer.getObject(DSDPINGeneratorHistory.DC_PIN);
        MAFDataEntryBO stored = pin == null ? null : getDataManager().loadEntry(_context.getSystemID(), pinObjectId(pin));
        // Unknown or missing PINs only log a warning, and the caller gets no exception.
        if (stored == null) {
            logWarning("Unknown PIN " + pin + " used" + (movelet == null ? "" : " in movelet " + movelet.getMoveletKey()), null);
            return;
        }
        // Starts from the stored entry, so the stored generation time and the other fields are
        // kept.
        DSDPINGeneratorHistory history = new DSDPINGeneratorHistory(stored.getAttributes());
        String driver = (String) dataContainer.getObject(DSDPINGeneratorHistory.DC_DRIVER);
        if (driver != null) {
            history.setDriver(driver);
        }
        String status = (String) dataContainer.getObject(DSDPINGeneratorHistory.DC_STATUS);
        // The status defaults to USED when the container gives none; driver and document number
        // are only overwritten when given.
        history.setStatus(status == null ? DSDPINGeneratorHistory.STATUS_USED : status);
        String documentNo = (String) dataContainer.getObject(DSDPINGeneratorHistory.DC_DOC_NO);
        if (documentNo != null) {
            history.setDocumentNo(documentNo);
        }
        // Saving again also rewrites the index entry, so the new status is what
        // loadDSDPINGenerationHistory filters on.
        saveDSDPINGeneratorHistory(history);
    }

    /**
     * @return a random PIN of the given number of digits
     */
    @Override
    public String getPIN(int length) throws ZenlaroManagerException {
        // Each digit is drawn on its own from 0 to 9, so leading zeros occur, as in "0071" for
        // length 4. A length of 0 or less gives an empty string.
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < length; i++) {
            pin.append(RANDOM.nextInt(10));
        }
        return pin.toString();
    }

    /**
     * @return the recipients of generated PINs, as configured
     */
    @Override
    public List<String> getPINEmails() throws ZenlaroManagerException {
        return _configuration.getPinUsers();
    }

    // ////////////////////////////////////////
    // Document types and numbering
    // ////////////////////////////////////////

    @Override
    public DSDDocumentType saveDSDDocumentType(DSDDocumentType documentType) throws ZenlaroManagerException {
        // The object ID is built from DSD, DOCUMENTTYPE and the type's key, so saving the same key
        // overwrites the earlier type.
        byte[] objectId = new PartitionKey("DSD", DOCUMENTTYPE, documentType.getKey()).toBytes();
        Map<String, Object> map = documentType.convertToMap();
        List<MAFDiscreteIndexEntryBO> indices = new ArrayList<MAFDiscreteIndexEntryBO>();
        // The index key is the type's key alone, so it does not change between saves, and unlike
        // PIN history no old index entry is deleted first.
        indices.add(createDiscreteIndex(documentType.getKey(), new PartitionKey("DSD_IDX_DOCUMENTTYPE"), map, objectId));
        // 0 is passed as the TTL here, where PIN entries pass the configured settlement TTL.
        getDataManager().batchSave(createDataObject(objectId, map), null, null, indices, 0);
        return documentType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DSDDocumentType> loadDSDDocumentTypes() throws ZenlaroManagerException {
        // Reads the whole index partition with no range; results come in the order the iterator
        // yields them.
        MAFIndexIterator<MAFDiscreteIndexEntryBO> entries = getDataManager().loadDiscreteIndex(_context.getSystemID(),
                new PartitionKey("DSD_IDX_DOCUMENTTYPE"));
        List<DSDDocumentType> ret = new ArrayList<DSDDocumentType>();
        while (entries.hasNext()) {
            // Each index value is the attribute map stored by saveDSDDocumentType.
            ret.add(new DSDDocumentType((Map<String, Object>) entries.next().getValue()));
        }
        return ret;
    }

    /**
     * Sends the document numberings to the drivers: one master data entry of pool DOCUMENTNUMBERING per map key (the
     * driver), with one entry (REPORTPREFIX, DEVICEPREFIX, DOCUMENTCOUNT) per document type.
     *
     * @param documentNumberingsType kept as filter 1
     */
    @Override
    public void saveDocumentNumberingMasterdata(String documentNumberingsType, Map<String, List<DSDDocumentNumbering>> documentNumberings)
            throws ZenlaroManagerException {
        // The pool is checked before the loop, so a missing pool throws even for an empty map.
        PoolConfiguration pc = requirePool(DSDConfiguration.DOCUMENTNUMBERING);
        // Every container sent in this call gets the same validity end, a fixed offset from the
        // current time.
        Date validTill = new Date(System.currentTimeMillis() + 2002616320L);
        for (Map.Entry<String, List<DSDDocumentNumbering>> numberings : documentNumberings.entrySet()) {
            String driver = numberings.getKey();
            // One container per map key, named after the driver, who is also passed below as both
            // group and key.
            MAFGenericDataContainer container = new MAFGenericDataContainer(driver, new ArrayList<MAFGenericDataContainerEntry>());
            for (DSDDocumentNumbering numbering : numberings.getValue()) {
                // Each numbering becomes its own child entry named by its document type. Entries
                // are appended without a lookup, so a document type listed twice for one driver
                // yields two entries. putValue leaves out null prefixes and counts.
                MAFGenericDataContainerEntry entry = new MAFGenericDataContainerEntry();
                entry.setName(numbering.getDocumentType());
                putValue(entry, DSDDocumentNumbering.DSDDocumentNumberingMD.REPORTPREFIX, numbering.getReportPrefix());
                putValue(entry, DSDDocumentNumbering.DSDDocumentNumberingMD.DEVICEPREFIX, numbering.getDevicePrefix());
                putValue(entry, DSDDocumentNumbering.DSDDocumentNumberingMD.DOCUMENTCOUNT, numbering.getDocumentCount());
                container.addEntry(entry);
            }
            try {
                _context.getMDSLifecycleManager().sendMasterdata(pc.getSystemID(), pc.getPoolName(), driver, driver,
                        "Document Number Ranges", documentNumberingsType, "", "", null, null, null, validTill, container);
            } catch (Exception e) {
                // Each driver is sent on its own, so drivers earlier in the map's iteration have
                // already been sent when this one fails.
                throw new ZenlaroManagerException("Document numbering could not be saved for " + driver, e);
            }
        }
    }

    // ////////////////////////////////////////
    // Drivers
    // ////////////////////////////////////////

    @Override
    public List<MAFAttributeHierarchy> loadDriverAttributes(String driverId) throws ZenlaroManagerException {
        // Attributes are kept under the master data key of pool USER and the driver ID, the same
        // key that saveDriverMasterdata updates.
        PoolConfiguration pc = requirePool(DSDConfiguration.USER);
        try {
            return _context.getAttributeManager().getAttributes(new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), driverId));
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load attributes of driver " + driverId, e);
        }
    }

    /**
     * @return the driver as kept in pool USER (with his accumulated difference), or null if there is no entry
     */
    @Override
    public Driver loadDriver(String driverId) throws ZenlaroManagerException {
        // A missing entry returns null, not an empty driver.
        MAFMasterdataEntry entry = loadMasterdata(requirePool(DSDConfiguration.USER), driverId);
        if (entry == null) {
            return null;
        }
        MAFGenericDataContainer data = entry.getData();
        // DataContainerConverter builds the driver. Route and role come from top-level entries of
        // the container, the level where saveDriver writes them.
        Driver driver = DataContainerConverter.toDriver(data, driverId, entry.getGroup(), _configuration);
        driver.setRoute((String) data.getObject(Driver.ROUTE));
        driver.setRole((String) data.getObject(ROLE));
        // The difference is read as text from the driver's attribute data, and an empty value
        // leaves it unset. A value that does not parse, such as "1,5", is logged and skipped, so
        // the load still succeeds.
        String difference = driver.getAttributeData(Driver.DIFFERENCE_KEY);
        if (difference != null && difference.length() > 0) {
            try {
                driver.setDriverDifference(Double.valueOf(difference));
            } catch (NumberFormatException e) {
                logForMD("Invalid driver difference " + difference, entry.getPool(), entry.getGroup(), driverId, e, null);
            }
        }
        return driver;
    }

    /**
     * Writes the driver back to his entry of pool USER, keeping the entries that the driver object does not hold.
     */
    @Override
    public void saveDriver(Driver driver) throws ZenlaroManagerException {
        // The current entry is loaded first, so the container sent back still holds entries the
        // driver object does not map, such as properties written by saveDriverMasterdata.
        PoolConfiguration pc = requirePool(DSDConfiguration.USER);
        MAFMasterdataEntry entry = loadMasterdata(pc, driver.getId());
        MAFGenericDataContainer data = userData(entry, driver.getId());
        MAFGenericDataContainerEntry user = getUserEntry(data);
        // putValue skips nulls, so a null field on the driver keeps the stored value instead of
        // clearing it.
        putValue(user, Driver.ID, driver.getId());
        putValue(user, Driver.NAME, driver.getName());
        putValue(user, Driver.DEVICEADDRESS, driver.getDeviceAdress());
        putValue(user, Driver.PASSWORD, driver.getPass());
        putValue(user, Driver.EMPLOYEENUM, driver.getEmpNum());
        // The difference is written as Double text, so 12.5 becomes "12.5", the form that
        // loadDriver parses back.
        putValue(user, Driver.DIFFERENCE_KEY, driver.getDriverDifference() == null ? null : String.valueOf(driver.getDriverDifference()));
        // Route, role and control group code sit at the container's top level, beside the USER
        // entry.
        putValue(data, Driver.ROUTE, driver.getRoute());
        putValue(data, ROLE, driver.getRole());
        putValue(data, CONTROLGROUPCODE, driver.getControlGroupCode());

        // The group is the driver's own group, or else his region's short string. If both are
        // absent, sendUserMasterdata keeps the stored group or falls back to the driver ID.
        String group = driver.getGroup();
        if (group == null && driver.getRegion() != null) {
            group = driver.getRegion().toShortString();
        }
        sendUserMasterdata(pc, entry, group, driver.getId(), driver.getName(), data);
    }

    /**
     * Creates or updates the entry of pool USER for a driver. The properties become entries of their own (hierarchy
     * levels, ROLE, GROUP, ROUTE, ...); the master data group is the driver's region, joined from the hierarchy
     * levels among them. The attributes are set on the master data entry.
     */
    @Override
    public void saveDriverMasterdata(String driverID, String firstName, String lastName, String phone, String officeEmail,
            String externalId, String shortName, boolean isActive, Map<String, String> properties, List<MAFAttributeEntry> attributes)
            throws ZenlaroManagerException {
        // Loads the existing entry, as saveDriver does, so entries not set below are kept.
        PoolConfiguration pc = requirePool(DSDConfiguration.USER);
        MAFMasterdataEntry entry = loadMasterdata(pc, driverID);
        MAFGenericDataContainer data = userData(entry, driverID);
        MAFGenericDataContainerEntry user = getUserEntry(data);
        // First and last name are joined with one space and trimmed, so "Ann" and null give "Ann".
        // With both null the name is the empty string, and putValue does write that.
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        putValue(user, Driver.ID, driverID);
        putValue(user, Driver.NAME, name);
        putValue(user, "FIRSTNAME", firstName);
        putValue(user, "LASTNAME", lastName);
        putValue(user, "PHONE", phone);
        putValue(user, "EMAIL", officeEmail);
        putValue(user, "EXTERNALID", externalId);
        putValue(user, "SHORTNAME", shortName);
        // Stored as the text "true" or "false".
        putValue(user, "ACTIVE", String.valueOf(isActive));

        StringBuilder region = new StringBuilder();
        if (properties != null) {
            // Every property becomes a top-level entry under its own key, updated in place if it
            // already exists.
            for (Map.Entry<String, String> property : properties.entrySet()) {
                putValue(data, property.getKey(), property.getValue());
            }
            // The region joins the non-empty values of the configured hierarchy levels with '_',
            // in configuration order: levels [A, B] with A=North and B=7 give "North_7". Levels
            // missing from properties are skipped.
            for (String level : _configuration.getHierarchy()) {
                String value = properties.get(level);
                if (value != null && value.length() > 0) {
                    region.append(region.length() > 0 ? "_" : "").append(value);
                }
            }
        }
        // No region means a null group, which sendUserMasterdata replaces with the stored group or
        // the driver ID.
        sendUserMasterdata(pc, entry, region.length() > 0 ? region.toString() : null, driverID, name, data);

        // Attributes are updated only after the master data was sent, so if this update fails, the
        // sent master data stays.
        if (attributes != null && !attributes.isEmpty()) {
            try {
                _context.getAttributeManager().updateAttribute(new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), driverID),
                        attributes, _configuration.getTtlForMasterdata());
            } catch (Exception e) {
                throw new ZenlaroManagerException("Could not update attributes of driver " + driverID, e);
            }
        }
    }

    /**
     * Sends the container as the USER entry keyed by the driver ID, with the given description and
     * no validity end.
     */
    private void sendUserMasterdata(PoolConfiguration pc, MAFMasterdataEntry entry, String group, String driverId,
            String description, MAFGenericDataContainer data) throws ZenlaroManagerException {
        // A null group falls back to the group of the existing entry, then to the driver ID: with
        // no group and no stored entry, driver D17 gets group D17.
        if (group == null) {
            group = (entry != null && entry.getGroup() != null) ? entry.getGroup() : driverId;
        }
        try {
            _context.getMDSLifecycleManager().sendMasterdata(pc.getSystemID(), pc.getPoolName(), group, driverId, description,
                    "", "", "", null, null, null, (Date) null, data);
        } catch (Exception e) {
            throw new ZenlaroManagerException("Driver master data could not be saved for " + driverId, e);
        }
    }

    /**
     * Returns the stored container itself, so changes made to it go straight into what is sent.
     * Only a missing entry or container gives a new, empty one named after the driver.
     */
    private static MAFGenericDataContainer userData(MAFMasterdataEntry entry, String driverId) {
        if (entry != null && entry.getData() != null) {
            return entry.getData();
        }
        return new MAFGenericDataContainer(driverId, new ArrayList<MAFGenericDataContainerEntry>());
    }

    /**
     * Finds the child entry named Driver.USER, or adds an empty one, so the driver's own fields
     * always have a place in the container.
     */
    private static MAFGenericDataContainerEntry getUserEntry(MAFGenericDataContainer data) {
        MAFGenericDataContainerEntry user = findEntry(data.getEntryList(), Driver.USER);
        if (user == null) {
            user = new MAFGenericDataContainerEntry();
            user.setName(Driver.USER);
            data.addEntry(user);
        }
        return user;
    }

    // ////////////////////////////////////////
    // Customers, materials, price groups
    // ////////////////////////////////////////

    /**
     * @return the customer of pool CUSTOMER, or null if there is no entry
     */
    @Override
    public Customer loadCustomer(String customerId) throws ZenlaroManagerException {
        // requirePool throws when CUSTOMER is not configured; null is returned only for a missing
        // entry.
        MAFMasterdataEntry entry = loadMasterdata(requirePool(DSDConfiguration.CUSTOMER), customerId);
        return entry == null ? null : DataContainerConverter.toCustomer(entry.getData());
    }

    /**
     * @return the material of pool MATERIAL, or null if there is no entry
     */
    @Override
    public Material loadMaterial(String materialId) throws ZenlaroManagerException {
        // Same rule as loadCustomer, for pool MATERIAL.
        MAFMasterdataEntry entry = loadMasterdata(requirePool(DSDConfiguration.MATERIAL), materialId);
        return entry == null ? null : DataContainerConverter.toMaterial(entry.getData());
    }

    /**
     * @return the price group of pool RETAILPRICE, or null if there is none (or no such pool)
     */
    @Override
    public PriceGroup loadPriceGroup(String priceGroupId) throws ZenlaroManagerException {
        // Unlike customers and materials, a missing RETAILPRICE pool returns null instead of
        // throwing, and so does a null ID.
        PoolConfiguration pc = getPool(DSDConfiguration.RETAILPRICE);
        if (pc == null || priceGroupId == null) {
            return null;
        }
        MAFMasterdataEntry entry = loadMasterdata(pc, priceGroupId);
        return entry == null ? null : DataContainerConverter.toPriceGroup(entry.getData());
    }

    /**
     * @param customerId the customer whose price group is wanted
     * @param forecast   the price group to use if the customer names none
     */
    @Override
    public PriceGroup loadPriceGroupForCustomer(String customerId, String forecast) throws ZenlaroManagerException {
        Customer customer = loadCustomer(customerId);
        // The customer's own price group is used first. A missing customer or price group falls
        // back to forecast, and a null forecast yields null through loadPriceGroup.
        String priceGroup = (customer != null && customer.getPriceGroup() != null) ? customer.getPriceGroup() : forecast;
        return loadPriceGroup(priceGroup);
    }

    // ////////////////////////////////////////
    // Helpers
    // ////////////////////////////////////////

    private MAFMasterdataEntry loadMasterdata(PoolConfiguration pc, String key) throws ZenlaroManagerException {
        try {
            // Any exception from the load is wrapped, with pool and key in the message.
            return _context.getMDSLifecycleManager().loadMasterdata(new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), key));
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load master data " + pc.getPoolName() + "/" + key, e);
        }
    }

    /**
     * Turns a pool missing from the configuration into an exception naming the pool ID.
     */
    private PoolConfiguration requirePool(String poolID) throws ZenlaroManagerException {
        PoolConfiguration pc = getPool(poolID);
        if (pc == null) {
            throw new ZenlaroManagerException("Please configure master data pool " + poolID);
        }
        return pc;
    }

    /**
     * The object ID is built from DSD, PINHISTORY and the PIN, so the PIN alone identifies the
     * entry.
     */
    private static byte[] pinObjectId(String pin) {
        return new PartitionKey("DSD", PINHISTORY, pin).toBytes();
    }

    /**
     * The index key is the generation time as 13 zero-padded digits, then '_' and the PIN: time
     * "42" and PIN 4821 give "0000000000042_4821". A null time or one that does not parse counts
     * as 0.
     */
    private static String pinIndexKey(DSDPINGeneratorHistory history) {
        long generated;
        try {
            generated = Long.parseLong(history.getDateGenerated());
        } catch (NumberFormatException e) {
            generated = 0L;
        }
        return String.format("%013d", generated) + "_" + history.getPin();
    }

    /**
     * Returns the first entry with the given name, or null for no match or a null list. The name
     * must not be null, because equals is called on it.
     */
    private static MAFGenericDataContainerEntry findEntry(List<MAFGenericDataContainerEntry> entries, String name) {
        if (entries != null) {
            for (MAFGenericDataContainerEntry entry : entries) {
                if (name.equals(entry.getName())) {
                    return entry;
                }
            }
        }
        return null;
    }

    private static MAFGenericDataContainerEntry valueEntry(String name, String value) {
        MAFGenericDataContainerEntry entry = new MAFGenericDataContainerEntry();
        entry.setName(name);
        entry.setValstr(value);
        return entry;
    }

    /**
     * Updates the value of an existing child with that name, or appends a new child. A null value
     * does nothing, so this never removes or clears an entry.
     */
    private static void putValue(MAFGenericDataContainerEntry parent, String name, String value) {
        if (value == null) {
            return;
        }
        MAFGenericDataContainerEntry entry = findEntry(parent.getEntryList(), name);
        if (entry != null) {
            entry.setValstr(value);
        } else {
            parent.addEntry(valueEntry(name, value));
        }
    }

    /**
     * The same update-or-append rule as the overload above, applied to the container's top-level
     * entries.
     */
    private static void putValue(MAFGenericDataContainer container, String name, String value) {
        if (value == null) {
            return;
        }
        MAFGenericDataContainerEntry entry = findEntry(container.getEntryList(), name);
        if (entry != null) {
            entry.setValstr(value);
        } else {
            container.addEntry(valueEntry(name, value));
        }
    }
}
