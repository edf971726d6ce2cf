/*
 * Wires and fills script contexts. setupContext builds one set of gateways around a system ID and
 * stores them on a MAFGenericContext. The event overload calls it and then adds the original
 * system ID, the device address and the participant. populateContextWithParams then sorts event
 * objects onto an event context by runtime type, and the get...FromContext helpers read event-only
 * values back from any MAFContext.
 */
package com.zenlaro.maf.scripting;

import com.movilitas.auth.AuthManager;
import com.movilitas.builder.ZenlaroResponseBuilder;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineDataContainerReply;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bl.MAFAttributesManager;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.mappings.MAFObjectMapper;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.mappings.container.MAFUploadDataContainer;
import com.zenlaro.maf.bo.mappings.movelet.MAFMovelet;
import com.zenlaro.maf.bo.mappings.reply.MAFMoveletReplySet;
import com.zenlaro.maf.callback.MDSCallbackManager;
import com.zenlaro.maf.log.MonitoringMAFMessageSender;
import com.zenlaro.maf.restconverters.MAFRESTCallConverter;
import com.zenlaro.maf.scripting.access.MAFAttributeGateway;
import com.zenlaro.maf.scripting.access.MAFConnectorGateway;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.maf.scripting.access.MAFLifecycleGateway;
import com.zenlaro.maf.scripting.access.MAFNotificationGateway;
import com.zenlaro.maf.scripting.access.UtilityGateway;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MAFContextUtil {

    /**
     * The generic overload never sets the original system ID, so this overload does; deviceAddress
     * and participantID are optional and leave earlier values in place when null.
     */
    public static void setupContext(MAFEventContext context, String deviceAddress, Long participantID, long systemID, long originalSystemId, MAFDataManager dataManager, ZenlaroRandomGenerator rand,
    		MDSCallbackManager mdsCallbackManagerWrapper, AuthManager authManager, short recursionDepth, MAFAttributesManager attributeManager, MAFFileManager fileManager, int timeDifferenceRemoteSystem,
    		Map<String,MAFRESTCallConverter> restCallConverters, MonitoringMAFMessageSender monitoring){

        setupContext(context, systemID, dataManager, rand, mdsCallbackManagerWrapper, authManager, recursionDepth, attributeManager, fileManager, timeDifferenceRemoteSystem, restCallConverters, monitoring);
        context.setOriginalSysId(originalSystemId);

        if (deviceAddress != null) {
            context.setDeviceAddress(deviceAddress);
        }

        if (participantID != null) {
            context.setParticipantID(participantID);
        }
    }

    /**
     * Every gateway built here receives the same systemID, while the file manager is stored as
     * passed and the utility and FTP managers are new on each call.
     */
    public static void setupContext(MAFGenericContext context, long systemID,
            MAFDataManager dataManager, ZenlaroRandomGenerator rand,
            MDSCallbackManager mdsCallbackManagerWrapper, AuthManager authManager, short recursionDepth,
            MAFAttributesManager attributeManager, MAFFileManager fileManager, int timeDifferenceRemoteSystem,
            Map<String,MAFRESTCallConverter> restCallConverters, MonitoringMAFMessageSender monitoring) {

        context.setSysId(systemID);
        // The data gateway is built first because the connector gateway wraps it.
        MAFDataGateway dataGateway = new MAFDataGateway(dataManager, systemID, authManager);
        context.setDataAccessManager(dataGateway);

        context.setRandomGenerator(rand);

        context.setNotificationManager(new MAFNotificationGateway(systemID, mdsCallbackManagerWrapper));
        // One connector gateway instance is both given to the lifecycle gateway and stored as the
        // connector manager, so both share the same object.
        MAFConnectorGateway connectorGateway = new MAFConnectorGateway(systemID, dataGateway, monitoring, restCallConverters);
		context.setMDSLifecycleManager(new MAFLifecycleGateway(mdsCallbackManagerWrapper, authManager, systemID, recursionDepth, monitoring, connectorGateway));
        context.setAttributeManager(new MAFAttributeGateway(mdsCallbackManagerWrapper, attributeManager, authManager, systemID));
        context.setConnectorManager(connectorGateway);
        context.setFileManager(fileManager);
        context.setMDSCallback(mdsCallbackManagerWrapper);
        context.setUtilityManager(new UtilityGateway());
        context.setFTPManager(new MAFFTPManager());
        context.setTimeDifferenceRemoteSystem(timeDifferenceRemoteSystem);
    }

    /**
     * Each object is matched by runtime type to one setter, with branches tested in order. A later
     * object of the same kind replaces an earlier one. Objects already applied stay set if a later
     * one throws.
     */
    public static void populateContextWithParams(MAFEventContext context, Collection<Object> refObjs, long systemId) {
        for (Object referenceObject : refObjs) {
            if (referenceObject instanceof MAFMoveletReplySet) {
                 context.setReplySet((MAFMoveletReplySet) referenceObject);
            } else if (referenceObject instanceof MAFUploadDataContainer) {
                context.setUploadContainer((MAFUploadDataContainer) referenceObject);
            } else if (referenceObject instanceof ZenlaroOnlineDataContainerReply) {
                context.setOnlineReplyContainer((ZenlaroOnlineDataContainerReply) referenceObject);
            } else if (referenceObject instanceof MAFMovelet) {
                final MAFMovelet tmpMovelet = (MAFMovelet)referenceObject;
                // A whole movelet is reduced to a key under systemId, e.g. key "k" with extension
                // "x" for system 7 becomes MAFMoveletKey(7, "k", "x").
                final MAFMoveletKey tmpMoveletKey = new MAFMoveletKey(systemId, tmpMovelet.getMoveletKey(), tmpMovelet.getMoveletKeyExtension());
                context.setMoveletKey(tmpMoveletKey);
            } else if (referenceObject instanceof MAFMoveletKey) {
                context.setMoveletKey((MAFMoveletKey)referenceObject);
            } else if (referenceObject instanceof List) {
                // A list becomes the online containers. Upload containers are taken as is and
                // online data containers are converted. Any other element, null included, rejects
                // the whole list. An empty list sets an empty one.
                final List<?> l = (List<?>)referenceObject;
                final List<MAFUploadDataContainer> containerList = new ArrayList();
                for(final Object i: l) {
                    if(i instanceof MAFUploadDataContainer) {
                        containerList.add((MAFUploadDataContainer)i);
                    } else if (i instanceof ZenlaroOnlineDataContainer) {
                        containerList.add(MAFObjectMapper.convert((ZenlaroOnlineDataContainer)i));
                    } else {
                        throw new IllegalArgumentException("Illegal event object in list: " + l);
                    }
                }
                context.setOnlineContainers(containerList);
            } else if (referenceObject instanceof MAFMasterdataEntry) {
                context.setMasterdataEntry((MAFMasterdataEntry)referenceObject);
            } else if (referenceObject instanceof MAFMasterdataKey) {
                context.setMasterdataKey((MAFMasterdataKey)referenceObject);
            } else if (referenceObject instanceof ZenlaroResponseBuilder)  {
                context.setReplyContainer((ZenlaroResponseBuilder)referenceObject);
            } else if (referenceObject instanceof ZenlaroGenericDataContainer) {
                context.setReplicContainer(MAFObjectMapper.convert(null,(ZenlaroGenericDataContainer)referenceObject, true));
            } else {
            	// Reached by null or by any type not listed above, e.g. a String.
            	throw new IllegalArgumentException("Illegal event object: " + referenceObject);
            }
        }
    }
    
    /**
     * Returns null for any context that is not a MAFEventContext, a null context included, since
     * instanceof is false for null.
     */
    public static MAFMoveletKey getMoveletKeyFromContext(MAFContext context) {
        if (context instanceof MAFEventContext) {
            MAFEventContext ectx = (MAFEventContext)context;
            return ectx.getMoveletKey();
        }
        return null;
    }
    
    /**
     * Same rule: null unless the context is a MAFEventContext.
     */
    public static MAFMasterdataKey getMasterdataKeyFromContext(MAFContext context) {
        if (context instanceof MAFEventContext) {
            MAFEventContext ectx = (MAFEventContext)context;
            return ectx.getMasterdataKey();
        }
        return null;
    }

    /**
     * Same rule; the event setupContext sets the address only when one is passed.
     */
    public static String getParticipantDeviceAddressFromContext(MAFContext context) {
        if (context instanceof MAFEventContext) {
            MAFEventContext ectx = (MAFEventContext)context;
            return ectx.getDeviceAddress();
        }
        return null;
    }
    
}
