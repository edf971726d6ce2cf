/*
 * Runs scripts for events. The two lookup overloads of execute find a script, either by trigger
 * through the script executor or by ID through the DAO, and hand it to the main overload. The main
 * overload turns the movelet key, the masterdata key and each event object into the objects
 * scripts receive, runs the script, and sends a monitoring message timed by a trace. Generic
 * scripts skip both the lookup and the conversion. The four collaborators come through required
 * setters, and the execute paths use them without null checks, so all four must be injected before
 * any call.
 */
package com.zenlaro.maf.system;

import com.movilitas.builder.ZenlaroResponseBuilder;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMasterdataUpdate;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMovelet;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineCallbackRequest;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineDataContainerReply;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroReplyMovelet;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroRequestAbstract;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroUploadDataContainer;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.mappings.MAFObjectMapper;
import com.zenlaro.maf.bo.mappings.container.MAFUploadDataContainer;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;
import com.zenlaro.maf.dao.MAFScriptDAO;
import com.zenlaro.maf.log.MonitoringMAFMessageSender;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringSeverity;
import com.zenlaro.monitoring.MonitoringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Required;

public class MAFScriptExecutionManagerBase implements MAFScriptExecutionManager {
    protected MAFScriptExecutorProtocol _scriptExecutor;
    protected MonitoringMAFMessageSender _monitoring;
    protected MAFScriptDAO _scriptDAO;
    /**
     * Used here only as a clock: currentTime supplies the start time and the step time of each
     * monitoring trace.
     */
    private ZenlaroRandomGenerator _rand;

    @Resource
    @Required
    public void setScriptExecutor(MAFScriptExecutorProtocol scriptExecutor) {
        _scriptExecutor = scriptExecutor;
    }

    @Resource
    @Required
    public void setMonitoring(MonitoringMAFMessageSender monitoring) {
        _monitoring = monitoring;
    }

    @Resource
    @Required
    public void setScriptDAO(MAFScriptDAO scriptDAO) {
        _scriptDAO = scriptDAO;
    }

    @Resource
    @Required
    public void setRand(ZenlaroRandomGenerator rand) {
        _rand = rand;
    }

    @Override
    public boolean execute(String mafAppSpace, ScriptTrigger scriptTrigger, String deviceAddress, Long participantID,
                           long systemID, long originalSystemId, short recursionDepth, MAFMoveletKey moveletKey,
                           MAFMasterdataKey masterdataKey, int remoteSystemTimeDiff, Object... eventData) throws Exception {
        // Without a movelet key, both key parts stay null and are passed that way to loadScript.
        String strMoveletKey = null;
        String strMoveletKeyExtension = null;
        if(moveletKey != null) {
            strMoveletKey = moveletKey.getMoveletKey();
            strMoveletKeyExtension = moveletKey.getMoveletKeyExtension();
        }
        MAFEventScriptBO groovyScript = _scriptExecutor.loadScript(systemID, mafAppSpace, strMoveletKey,
                strMoveletKeyExtension, deviceAddress, scriptTrigger);

        // False means no script was found for this trigger; nothing runs and no monitoring message
        // is sent.
        if (groovyScript == null) {
            return false;
        }

        return execute(groovyScript, mafAppSpace, scriptTrigger, deviceAddress, participantID, systemID,
                originalSystemId, recursionDepth, moveletKey, masterdataKey, remoteSystemTimeDiff, eventData);
    }

    @Override
    public boolean execute(UUID scriptId, String mafAppSpace, ScriptTrigger scriptTrigger, String deviceAddress,
                           Long participantID, long systemID, long originalSystemId, short recursionDepth,
                           MAFMoveletKey moveletKey, MAFMasterdataKey masterdataKey, int remoteSystemTimeDiff,
                           Object... eventData) throws Exception {
        // The && short-circuits, so an unknown ID returns false without running anything.
        MAFEventScriptBO groovyScript = _scriptDAO.loadEventScript(scriptId);

        return groovyScript != null && execute(groovyScript, mafAppSpace, scriptTrigger, deviceAddress, participantID, systemID,
                originalSystemId, recursionDepth, moveletKey, masterdataKey, remoteSystemTimeDiff, eventData);
    }

    @Override
    public boolean execute(MAFEventScriptBO groovyScript, String mafAppSpace, ScriptTrigger scriptTrigger, String deviceAddress,
                           Long participantID, long systemID, long originalSystemId, short recursionDepth,
                           MAFMoveletKey moveletKey, MAFMasterdataKey masterdataKey, int remoteSystemTimeDiff,
                           Object... eventData) throws Exception {
        // Scripts receive this list in a fixed order: the movelet key first, then the masterdata
        // key, then the converted event data in argument order, each entry only when present.
        List<Object> eventObjectsMAF = new ArrayList<Object>();

        String strMoveletKey = null;
        String strMoveletKeyExtension = null;
        String strMasterdataPool = null;
        String strMasterdataGroup = null;
        String strMasterdataKey = null;

        if (moveletKey != null) {
            eventObjectsMAF.add(moveletKey);
            strMoveletKey = moveletKey.getMoveletKey();
            strMoveletKeyExtension = moveletKey.getMoveletKeyExtension();
        }
        if(masterdataKey != null) {
            strMasterdataPool = masterdataKey.getPoolName();
            strMasterdataGroup = masterdataKey.getGroup();
            strMasterdataKey = masterdataKey.getKey();
            eventObjectsMAF.add(masterdataKey);
        }
        // A null varargs array is skipped, so the script receives only the keys.
        if (eventData != null) {
            for (Object e: eventData) {
                // The chain is tested top to bottom. If one of these classes extends another in
                // the chain, the earlier branch handles it, so reordering the branches can change
                // how an object is converted.
                if (e instanceof ZenlaroReplyMovelet) {
                    eventObjectsMAF.add(MAFObjectMapper.convert((ZenlaroReplyMovelet)e));
                }
                else if (e instanceof ZenlaroUploadDataContainer) {
                    // The container is tied to the movelet key parts, which are null when the
                    // caller gave no movelet key.
                    eventObjectsMAF.add(MAFObjectMapper.convert(
                            (ZenlaroUploadDataContainer)e, strMoveletKey, strMoveletKeyExtension));
                }
                else if (e instanceof ZenlaroMovelet) {
                    eventObjectsMAF.add(MAFObjectMapper.convert((ZenlaroMovelet)e));
                }
                else if (e instanceof ZenlaroMasterdataUpdate) {
                    // The pool name comes from the masterdata key, so it is null when that key is
                    // absent.
                    eventObjectsMAF.add(MAFObjectMapper.convert((ZenlaroMasterdataUpdate)e, strMasterdataPool));
                }
                else if (e instanceof ZenlaroOnlineCallbackRequest) {
                    ZenlaroOnlineCallbackRequest request = (ZenlaroOnlineCallbackRequest) e;
                    List<MAFUploadDataContainer> containerList = new ArrayList<MAFUploadDataContainer>();
                    // Each online container is converted and collected, and the whole list is
                    // added as a single entry rather than flattened into eventObjectsMAF.
                    for (ZenlaroOnlineDataContainer onlineContainer: request.getOnlineContainerList()) {
                        MAFUploadDataContainer groovyUploadContainer = MAFObjectMapper.convert(onlineContainer);
                        containerList.add(groovyUploadContainer);
                    }
                    eventObjectsMAF.add(containerList);
                }
                else if (e instanceof ZenlaroRequestAbstract) {
                    ZenlaroRequestAbstract onlineRequest = (ZenlaroRequestAbstract)e;
                    // A request without a reply list adds nothing: it is neither rejected nor
                    // passed on.
                    if (onlineRequest.getOnlineContainerReplyList() != null) {
                        List<MAFUploadDataContainer> replies = new ArrayList<MAFUploadDataContainer>();
                        for (ZenlaroOnlineDataContainerReply r: onlineRequest.getOnlineContainerReplyList()) {
                            replies.add(MAFObjectMapper.convert(r));
                        }
                        eventObjectsMAF.add(replies);
                    }
                }
                else if (e instanceof List) {
                    // Every element must already be a MAFUploadDataContainer. An empty list passes
                    // and is added as is. A null element fails the instanceof test, and the list
                    // is then rejected whole.
                    List<?> l = (List<?>)e;
                    for (Object i: l) {
                        if (! (i instanceof MAFUploadDataContainer)) {
                            throw new IllegalArgumentException("Illegal event object in list: "+l);
                        }
                    }
                    eventObjectsMAF.add(e);
                }
                else if (e instanceof ZenlaroOnlineDataContainerReply) {
                    // These three types reach the script unconverted.
                    eventObjectsMAF.add(e);
                }
                else if (e instanceof ZenlaroResponseBuilder) {
                    eventObjectsMAF.add(e);
                }
                else if (e instanceof ZenlaroGenericDataContainer) {
                    eventObjectsMAF.add(e);
                }
                else {
                    // Any other type, including a null element, aborts the call before the script
                    // runs, so no monitoring message is sent.
                    throw new IllegalArgumentException("Illegal event object: "+e);
                }
            }
        }

        // The trace starts before the run and gets its "Processing" step after it, so the step
        // spans the script's execution. If executeScript throws, neither the step nor the message
        // is recorded.
        MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
        _scriptExecutor.executeScript(groovyScript, deviceAddress, participantID, systemID, originalSystemId,
                recursionDepth, eventObjectsMAF, remoteSystemTimeDiff);
        trace.addStep("Processing", _rand.currentTime());
        // The key parts and the device address go out as separate fields, each null when its key
        // was absent; the detail text carries the recursion depth.
        _monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.INFO, MonitoringEventType.MAF_PROCESSING_LOG,
                "Script "+groovyScript.getDescription()+" executed for trigger "+scriptTrigger+" ("+groovyScript.getID()+")",
                "Recursion="+recursionDepth, null, trace,
                strMoveletKey, strMoveletKeyExtension, strMasterdataPool, strMasterdataGroup, strMasterdataKey, deviceAddress);

        // Reached only when the script ran without throwing; failures surface as exceptions, not
        // as false.
        return true;
    }

    @Override
    public boolean execute(MAFGenericScriptBO groovyScript, long systemID, short recursionDepth, int remoteSystemTimeDiff)
            throws Exception {
        MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
        // Generic scripts get no event objects, device, participant or keys; only the system,
        // recursion depth and time difference are passed.
        _scriptExecutor.executeScript(groovyScript, systemID, recursionDepth, remoteSystemTimeDiff);
        trace.addStep("Processing", _rand.currentTime());
        // The six trailing key and device fields are null because a generic script has no movelet
        // or masterdata context.
        _monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.INFO, MonitoringEventType.MAF_PROCESSING_LOG,
                "Generic script "+groovyScript.getDescription()+" executed" + " ("+groovyScript.getID()+")", "Recursion="+recursionDepth, null, trace,
                null, null, null, null, null, null);
        return true;
    }
}
