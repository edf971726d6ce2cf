/*
 * Declares saves and lookups for lower-level DSD records on top of DSDManager: PIN generation and
 * its history, document types and numbering, drivers, customers, materials and price groups.
 * Driver data can be saved either as a Driver object or field by field through
 * saveDriverMasterdata.
 */
package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.mappings.MAFAttributeEntry;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.movelet.MAFMovelet;
import com.zenlaro.maf.bo.scripting.dsd.Customer;
import com.zenlaro.maf.bo.scripting.dsd.DSDDocumentNumbering;
import com.zenlaro.maf.bo.scripting.dsd.DSDDocumentType;
import com.zenlaro.maf.bo.scripting.dsd.DSDPINGeneratorHistory;
import com.zenlaro.maf.bo.scripting.dsd.Driver;
import com.zenlaro.maf.bo.scripting.dsd.Material;
import com.zenlaro.maf.bo.scripting.dsd.PriceGroup;

import java.util.List;
import java.util.Map;

/**
 * Extended interface for the DSD Manager in order to execute queries for lower level dsd elements
 */
public interface ToolsManager extends DSDManager {

    DSDPINGeneratorHistory saveDSDPINGeneratorHistory(DSDPINGeneratorHistory pinGeneratorHistory) throws ZenlaroManagerException;

    /**
     * The range bounds are Long values, not Date, matching the numeric range in
     * MessageManager.loadMessages.
     */
    List<DSDPINGeneratorHistory> loadDSDPINGenerationHistory(Long from, Long until, String pinConfig) throws ZenlaroManagerException;

    DSDDocumentType saveDSDDocumentType(DSDDocumentType documentType) throws ZenlaroManagerException;

    List<DSDDocumentType> loadDSDDocumentTypes() throws ZenlaroManagerException;

    /**
     * Numberings arrive grouped in a Map from a String key to a List, all under one
     * documentNumberingsType.
     */
    void saveDocumentNumberingMasterdata(String documentNumberingsType, Map<String, List<DSDDocumentNumbering>> documentNumberings) throws ZenlaroManagerException;

    /**
     * The only method here that takes a MAFMovelet alongside the data container.
     */
    void handlePINGeneration(MAFGenericDataContainer dataContainer, MAFMovelet movelet) throws ZenlaroManagerException;

    List<MAFAttributeHierarchy> loadDriverAttributes(String driverId) throws ZenlaroManagerException;

    Driver loadDriver(String driverId) throws ZenlaroManagerException;

    Customer loadCustomer(String customerId) throws ZenlaroManagerException;

    Material loadMaterial(String materialId) throws ZenlaroManagerException;

    PriceGroup loadPriceGroup(String priceGroupId) throws ZenlaroManagerException;

    /**
     * forecast is passed as a String, not a boolean.
     */
    PriceGroup loadPriceGroupForCustomer(String customerId, String forecast) throws ZenlaroManagerException;

    void saveDriver(Driver driver) throws ZenlaroManagerException;

    /**
     * Field-by-field alternative to saveDriver; isActive is a primitive boolean, so it always has
     * a value, while properties and attributes are reference types.
     */
    void saveDriverMasterdata(String driverID, String firstName, String lastName, String phone, String officeEmail, String externalId, String shortName, boolean isActive, Map<String, String> properties, List<MAFAttributeEntry> attributes) throws ZenlaroManagerException;

    /**
     * length is a primitive int, and the PIN comes back as a String.
     */
    String getPIN(int length) throws ZenlaroManagerException;

    List<String> getPINEmails() throws ZenlaroManagerException;
}
