/*
 * Extends the base context with package-private setters that wire in the system IDs and the
 * gateways and managers scripts use, plus a remote-system time difference and a callback manager
 * of its own. Most setters write fields declared in MAFContext, so code in this package must call
 * them before a script reads the context. It reports false from the event check, which the event
 * subclass overrides.
 */
package com.zenlaro.maf.scripting;

import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.callback.MDSCallbackManager;
import com.zenlaro.maf.scripting.access.MAFAttributeGateway;
import com.zenlaro.maf.scripting.access.MAFConnectorGateway;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.maf.scripting.access.MAFLifecycleGateway;
import com.zenlaro.maf.scripting.access.MAFNotificationGateway;
import com.zenlaro.maf.scripting.access.UtilityGateway;

public class MAFGenericContext extends MAFContext {

	private MDSCallbackManager _mdsCallback;
	/**
	 * An int that stays 0 until its setter is called.
	 */
	private int _timeDifferenceRemoteSystem;

	@Override
	public boolean isEventContext(){
		return false;
	}

	public int getTimeDifferenceRemoteSystem() {
		return _timeDifferenceRemoteSystem;
	}

	/**
	 * Writes a field inherited from MAFContext, as do the setters below apart from the callback
	 * and time difference setters.
	 */
	void setSysId(	final long systemID  ){
		_systemID = systemID;
	}

	void setOriginalSysId(	final long originalSystemID  ){
		_originalSystemID = originalSystemID;
	}

	void setDataAccessManager(	final MAFDataGateway dataAccessManager ){
		_dataGateway = dataAccessManager ;
	}

	void setRandomGenerator( final ZenlaroRandomGenerator randomGenerator ) {
		_randomGenerator = randomGenerator;
	}

	void setNotificationManager(final MAFNotificationGateway notificationGateway) {
		_notificationGateway = notificationGateway;
	}

	void setMDSLifecycleManager(final MAFLifecycleGateway lifecycleGateway ) {
		_lifecycleGateway = lifecycleGateway;
	}

	void setAttributeManager(final MAFAttributeGateway attributesGateway) {
		_attributeGateway = attributesGateway;
	}

	void setUtilityManager(final UtilityGateway utilityManager) {
		_utilityManager = utilityManager;
	}

	void setConnectorManager(final MAFConnectorGateway connectorManager) {
		_connectorManager = connectorManager;
	}

	void setFileManager(final MAFFileManager fileManager) {
		_fileManager = fileManager;
	}

	void setFTPManager(final MAFFTPManager ftpManager) {
		_ftpManager = ftpManager;
	}

	void setMDSCallback(final MDSCallbackManager mdsCallback) {
		_mdsCallback = mdsCallback;
	}

	void setTimeDifferenceRemoteSystem(final int timeDifferenceRemoteSystem) {
		_timeDifferenceRemoteSystem = timeDifferenceRemoteSystem;
	}
}
