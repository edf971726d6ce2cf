/*
 * A Spring component that lets an optional debug proxy take over trigger-based execution. If a
 * proxy bean exists and returns a remote manager for the given system, trigger, app space, movelet
 * key and device, the call is forwarded to that manager. Otherwise the base class looks up and
 * runs the script locally. Only the trigger overload is overridden, so ID-based and direct script
 * execution stay local.
 */
package com.zenlaro.maf.system;

import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MAFScriptExecutionManagerImpl extends MAFScriptExecutionManagerBase {

    /**
     * With required = false, a missing bean leaves this field null, and the null check in execute
     * handles that.
     */
    @Autowired(required = false)
    private MAFDebugProxyEventManager _debugProxy;

    @Override
    public boolean execute(String mafAppSpace, ScriptTrigger scriptTrigger, String deviceAddress, Long participantID, long systemID,
                           long originalSystemID, short recursionDepth, MAFMoveletKey moveletKey, MAFMasterdataKey masterdataKey, int timeDiffRemoteSystem,
                           Object... eventData) throws Exception
    {
        if (_debugProxy != null) {
            MAFScriptExecutionManager remoteEventManager = _debugProxy.getRemoteEventManager(systemID, scriptTrigger, mafAppSpace, moveletKey, deviceAddress);
            // A null manager means no remote override for this call, so execution falls through to
            // the local path with the same arguments.
            if (remoteEventManager != null) {
                // The remote manager's result is returned as is, and no local script is loaded for
                // this call.
                return remoteEventManager.execute(mafAppSpace, scriptTrigger, deviceAddress, participantID, systemID, originalSystemID,
                        recursionDepth, moveletKey, masterdataKey, timeDiffRemoteSystem, eventData);
            }
        }
        return super.execute(mafAppSpace, scriptTrigger, deviceAddress, participantID, systemID, originalSystemID,
                recursionDepth, moveletKey, masterdataKey, timeDiffRemoteSystem, eventData);
    }
}
