/*
 * Contract for running scripts, where every overload returns a boolean and may throw any
 * Exception. Three overloads run an event script chosen by listener name and trigger, by id, or
 * passed in directly. Each takes event data, session id, timestamp, instruction counter, batch
 * number, the last movelet and masterdata keys, a retry limit and optional extra bindings. A
 * fourth runs a generic script with only a timestamp, instruction counter and retry limit.
 */
package com.zenlaro.maf.system;

import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;

import java.util.UUID;

/**
 * The generic overload takes its instruction counter as a short, unlike the long in the event
 * overloads, so callers must narrow it. sessionId is a boxed Long.
 */
public interface MAFScriptExecutionManager {
    // executes one script selected by listener name and trigger
    public boolean execute(String listenerName, ScriptTrigger trigger, String eventData,
                           Long sessionId, long timeStamp, long instructionCounter, short batchNumber, MAFMoveletKey lastMoveletKey, MAFMasterdataKey lastMasterdataKey, int maxRetryCount, Object... extraBindings) throws Exception;
    // executes one script selected by id
    public boolean execute(UUID id, String listenerName, ScriptTrigger trigger, String eventData,
                           Long sessionId, long timeStamp, long instructionCounter, short batchNumber, MAFMoveletKey lastMoveletKey, MAFMasterdataKey lastMasterdataKey, int maxRetryCount, Object... extraBindings) throws Exception;
    // executes the given event script
    public boolean execute(MAFEventScriptBO script, String listenerName, ScriptTrigger trigger, String eventData,
                           Long sessionId, long timeStamp, long instructionCounter, short batchNumber, MAFMoveletKey lastMoveletKey, MAFMasterdataKey lastMasterdataKey, int maxRetryCount, Object... extraBindings) throws Exception;
    // executes one generic script
    public boolean execute(MAFGenericScriptBO script, long timeStamp, short instructionCounter, int maxRetryCount)  throws Exception;

}
