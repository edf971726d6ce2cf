/*
 * A MAFContext for the portal that reports itself as not an event context. It fills the inherited
 * identity and gateway fields through setters. All setters except setOriginalSysId are
 * package-private, so only code in this package can wire the data, notification, lifecycle,
 * attribute, utility and connector gateways and the random generator. Each setter just overwrites
 * its field: the last call wins and nulls are accepted.
 */
package com.zenlaro.portal.scripting;

import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFAttributeGateway;
import com.zenlaro.maf.scripting.access.MAFConnectorGateway;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.maf.scripting.access.MAFLifecycleGateway;
import com.zenlaro.maf.scripting.access.MAFNotificationGateway;
import com.zenlaro.maf.scripting.access.UtilityGateway;

public class MAFContextPortal extends MAFContext {
	
	@Override
	public boolean isEventContext(){
		// Always false, so code that branches on isEventContext takes its non-event path for this
		// context.
		return false;
	}
	
	
	void setSysId(	final long systemID  ){
		_systemID = systemID;
	}
	
	/**
	 * This setter is public, unlike the others, so code outside the package can set the original
	 * system id while the system id itself stays under this package's control.
	 */
	public void setOriginalSysId(	final long originalSystemID  ){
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
	
	
}
