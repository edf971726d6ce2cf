/*
 * Groups the gateways, managers and system IDs that are exposed through getters, plus JSON parse
 * and print helpers. The protected fields are filled either by the full constructor or, after the
 * no-argument one, by other code. Subclasses report through isEventContext whether they suit event
 * methods.
 */
package com.zenlaro.maf.scripting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bo.json.MAFJsonElement;
import com.zenlaro.maf.scripting.access.MAFAttributeGateway;
import com.zenlaro.maf.scripting.access.MAFConnectorGateway;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.maf.scripting.access.MAFLifecycleGateway;
import com.zenlaro.maf.scripting.access.MAFNotificationGateway;
import com.zenlaro.maf.scripting.access.UtilityGateway;
import com.zenlaro.maf.util.MAFJSONUtil;

public abstract class MAFContext {

    protected MAFDataGateway _dataGateway;
    protected ZenlaroRandomGenerator _randomGenerator;
    protected MAFNotificationGateway _notificationGateway;
    protected MAFLifecycleGateway _lifecycleGateway;
    protected MAFAttributeGateway _attributeGateway;
    protected MAFFileManager _fileManager;
    protected MAFConnectorGateway _connectorManager;
    protected UtilityGateway _utilityManager;
    protected MAFFTPManager _ftpManager;
    protected long _systemID;
    protected long _originalSystemID;

    /**
     * Leaves every reference null and both IDs at 0.
     */
    public MAFContext() {
    }
    
    public MAFContext(MAFDataGateway dataGateway,
			ZenlaroRandomGenerator randomGenerator,
			MAFNotificationGateway notificationGateway,
			MAFLifecycleGateway lifecycleGateway,
			MAFAttributeGateway attributeGateway,
			MAFFileManager fileManager,
			MAFConnectorGateway connectorManager,
			UtilityGateway utilityManager,
			MAFFTPManager ftpManager, long systemID, long originalSystemID) {
		super();
		_dataGateway = dataGateway;
		_randomGenerator = randomGenerator;
		_notificationGateway = notificationGateway;
		_lifecycleGateway = lifecycleGateway;
		_attributeGateway = attributeGateway;
		_fileManager = fileManager;
		_connectorManager = connectorManager;
		_utilityManager = utilityManager;
		_ftpManager = ftpManager;
		_systemID = systemID;
		_originalSystemID = originalSystemID;
	}



	public long getSystemID() {
		return _systemID;
	}

	public long getOriginalSystemID() {
		return _originalSystemID;
	}

	public MAFDataGateway getDataAccessManager() {
        return _dataGateway;
    }

    public ZenlaroRandomGenerator getRandomGenerator() {
        return _randomGenerator;
    }

    public MAFNotificationGateway getNotificationManager() {
        return _notificationGateway;
    }

    public MAFLifecycleGateway getMDSLifecycleManager() {
        return _lifecycleGateway;
    }
    
    public MAFAttributeGateway getAttributeManager() {
        return _attributeGateway;
    }

    public MAFFileManager getFileManager() {
        return _fileManager;
    }
    
    public MAFConnectorGateway getConnectorManager() {
    	return _connectorManager;
    }
    
    public UtilityGateway getUtilityManager(){
        return _utilityManager;
    }
    
    public MAFFTPManager getFTPManager(){
    	return _ftpManager;
    }

    //indicates whether this context is compatible with event methods
    public abstract boolean isEventContext();

    /**
     * Parses with Gson's JsonParser and wraps the resulting tree in MAFJsonElement; malformed
     * input makes Gson throw rather than return null.
     */
    public MAFJsonElement parseJSON(String input) {
    	JsonElement json = new JsonParser().parse(input);
    	return new MAFJsonElement(json);
    }
    
    /**
     * A new pretty-printing Gson is built on every call, but only MAFJsonElement input uses it.
     */
    public String toJSON(Object input) {
    	Gson gson = new GsonBuilder().setPrettyPrinting().create();
    	// The wrapper is unwrapped so its raw Gson tree is printed, not the wrapper object's own
    	// fields.
    	if (input instanceof MAFJsonElement) {
    		return gson.toJson(((MAFJsonElement)input).getRawData());
    	}
    	// Anything else, null included, goes to MAFJSONUtil.toJSON.
    	return MAFJSONUtil.toJSON(input);
    }
}
