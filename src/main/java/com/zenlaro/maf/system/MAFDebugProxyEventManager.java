/*
 * Single lookup that returns a script execution manager for a script system id, trigger, listener
 * name, movelet key and session id.
 */
package com.zenlaro.maf.system;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;

public interface MAFDebugProxyEventManager {
    public MAFScriptExecutionManager getRemoteEventManager ( long scriptSystemId, ScriptTrigger trigger, String scriptExecutionListener, MAFMoveletKey moveletKey, String sessionId) throws ZenlaroManagerException;
}
