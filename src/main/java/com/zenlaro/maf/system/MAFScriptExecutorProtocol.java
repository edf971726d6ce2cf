/*
 * Contract for loading event scripts by system, app space, movelet key and participant, and for
 * running event or generic scripts with recursion depth and remote time difference.
 */
package com.zenlaro.maf.system;

import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;

import java.util.Collection;

public interface MAFScriptExecutorProtocol {

    MAFEventScriptBO loadScript(Long systemID, String mafAppSpace, String moveletKey, String moveletKeyExtension,
                                String participantAddress, ScriptTrigger event) throws Exception;

    /**
     * Event scripts additionally receive participant, device address, originating system and
     * reference objects for their context.
     */
    void executeScript(MAFEventScriptBO script, String deviceAddress, Long participantID, long systemID,
                       long originalSystemID, short recursionDepth, Collection<Object> referenceObjects,
                       int timeDiffRemoteSystem);

    void executeScript(MAFGenericScriptBO script, long systemID, short recursionDepth, int timeDiffRemoteSystem);
}
