/*
 * Wires shared services into per-system script contexts and loads script manager classes with
 * them. The constructor keeps the injected managers and indexes the REST call converters by their
 * lower-cased type. createContext builds a fresh MAFContextPortal for one system, with new gateway
 * objects on each call. loadManager passes such a context to the inherited loadGroovyClass; if
 * loading fails, it reports the failure to monitoring through logExceptionLoadingClass and
 * rethrows it.
 */
package com.zenlaro.portal.scripting;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import com.movilitas.auth.AuthManager;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bl.MAFAttributesManager;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bl.MAFScriptManager;
import com.zenlaro.maf.callback.MDSCallbackManager;
import com.zenlaro.maf.log.MonitoringMAFMessageSender;
import com.zenlaro.maf.restconverters.MAFRESTCallConverter;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFAttributeGateway;
import com.zenlaro.maf.scripting.access.MAFConnectorGateway;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.maf.scripting.access.MAFLifecycleGateway;
import com.zenlaro.maf.scripting.access.MAFNotificationGateway;
import com.zenlaro.maf.scripting.access.UtilityGateway;
import com.zenlaro.maf.system.ScriptingManagerAbstract;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringSeverity;

/**
 * The portal's scripting manager: builds a {@link MAFContextPortal} with the gateways a script context has and loads
 * the portal's manager classes (library or generic scripts, or classes of the project) with it.
 */
public class PortalScriptingManager extends ScriptingManagerAbstract {

	private final MAFDataManager _dataManager;
	private final ZenlaroRandomGenerator _rand;
	private final MDSCallbackManager _mdsCallback;
	private final AuthManager _authManager;
	private final MAFAttributesManager _attributeManager;
	private final MonitoringMAFMessageSender _monitoring;
	/**
	 * Keyed by the converter's type in lower case. If two converters share the same lower-cased
	 * type, only the one later in the array is kept.
	 */
	private final Map<String, MAFRESTCallConverter> _restCallConverters = new HashMap<String, MAFRESTCallConverter>();

	@Autowired
	public PortalScriptingManager(MAFScriptManager scriptManager, MAFDataManager dataManager, ZenlaroRandomGenerator rand,
			MDSCallbackManager mdsCallback, AuthManager authManager, MAFAttributesManager attributeManager,
			MonitoringMAFMessageSender monitoring, MAFRESTCallConverter[] restCallConverters) {
		super(scriptManager);
		_dataManager = dataManager;
		_rand = rand;
		_mdsCallback = mdsCallback;
		_authManager = authManager;
		_attributeManager = attributeManager;
		_monitoring = monitoring;
		// The array is iterated directly, so a null array throws a NullPointerException here.
		for (MAFRESTCallConverter converter : restCallConverters) {
			_restCallConverters.put(converter.getType().toLowerCase(), converter);
		}
	}

	/**
	 * A portal context of the system with the same gateways {@link com.zenlaro.maf.scripting.MAFContextUtil} gives a
	 * script.
	 */
	public MAFContextPortal createContext(long systemID) {
		MAFContextPortal context = new MAFContextPortal();
		context.setSysId(systemID);
		// The system and the original system both start as the given ID.
		context.setOriginalSysId(systemID);
		// The context and the connector gateway built below share this one data gateway instance.
		MAFDataGateway dataGateway = new MAFDataGateway(_dataManager, systemID, _authManager);
		context.setDataAccessManager(dataGateway);
		context.setRandomGenerator(_rand);
		context.setNotificationManager(new MAFNotificationGateway(systemID, _mdsCallback));
		// Built before the lifecycle gateway because that gateway takes it as an argument. The
		// same instance is also set as the context's connector manager further down.
		MAFConnectorGateway connectorGateway = new MAFConnectorGateway(systemID, dataGateway, _monitoring, _restCallConverters);
		context.setMDSLifecycleManager(new MAFLifecycleGateway(_mdsCallback, _authManager, systemID, (short) 0, _monitoring, connectorGateway));
		context.setAttributeManager(new MAFAttributeGateway(_mdsCallback, _attributeManager, _authManager, systemID));
		context.setConnectorManager(connectorGateway);
		context.setUtilityManager(new UtilityGateway());
		return context;
	}

	/**
	 * Loads a manager class by name and creates it with a portal context of the system.
	 */
	public Object loadManager(long systemID, String className, boolean isLibraryScript) {
		// Each call gets a new context, so loaded managers never share gateway objects.
		MAFContextPortal context = createContext(systemID);
		try {
			// Only RuntimeExceptions are caught. The same exception is rethrown after logging, so
			// the caller still sees it.
			return loadGroovyClass(systemID, className, context, false, isLibraryScript);
		} catch (RuntimeException e) {
			logExceptionLoadingClass(systemID, className, context, e);
			throw e;
		}
	}

	@Override
	public void logExceptionLoadingClass(long systemID, String groovyClassName, MAFContext context, Exception ex) {
		// Sends an ERROR with event type MAF_PROCESSING_ERROR for the system. The message names
		// the class and the exception message, and the exception is passed along. The sender byte
		// and the remaining null arguments are passed as they stand.
		_monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.ERROR, MonitoringEventType.MAF_PROCESSING_ERROR,
				"Could not load class " + groovyClassName + " for the portal: " + ex.getMessage(), null, ex, null, null, null, null, null, null, null);
	}
}
