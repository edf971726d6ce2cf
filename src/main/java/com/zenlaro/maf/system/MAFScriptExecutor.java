/*
 * Runs Groovy scripts on a dedicated thread with a per-system timeout and reports every outcome
 * through the monitoring sender. Each executeScript overload wraps the script in an event or
 * generic runnable whose constructor builds the script context and then calls postInit, which
 * prepares the system's cached classloader and loads its library classes under a sandbox.
 * runScript then refuses scripts past recursion depth 5, registers the thread with
 * ScriptingLockManager, and waits for it. A thread still running after the timeout is marked,
 * interrupted and given a short grace period, and it is removed from the lock manager on both the
 * normal and the timeout path. On the worker thread, run evaluates the script in a shell bound to
 * the context and persists execution statistics.
 */
package com.zenlaro.maf.system;

import com.movilitas.auth.AuthManager;
import com.movilitas.serverutils.util.ThreadUtils;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bl.MAFAttributesManager;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bl.MAFScriptManager;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.scripts.MAFAbstractScriptBO;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;
import com.zenlaro.maf.callback.MDSCallbackManager;
import com.zenlaro.maf.log.MonitoringMAFMessageSender;
import com.zenlaro.maf.restconverters.MAFRESTCallConverter;
import com.zenlaro.maf.sandboxing.MAFScriptSandboxInterceptor;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.MAFContextUtil;
import com.zenlaro.maf.scripting.MAFEventContext;
import com.zenlaro.maf.scripting.MAFFileManager;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringSeverity;
import com.zenlaro.monitoring.MonitoringTrace;
import com.zenlaro.statistics.ScriptingStatistic;
import com.zenlaro.statistics.StatisticsUpdater;

import groovy.lang.Binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.codehaus.groovy.control.MultipleCompilationErrorsException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(description = "Groovy Script executor")
public class MAFScriptExecutor implements MAFScriptExecutorProtocol {

    /**
     * Every script thread started by runScript is placed in this one static group, shared by all
     * executor instances.
     */
    private static final ThreadGroup THREADGROUP = new ThreadGroup("MAFScriptExecutor");

    /**
     * Filled only by setAllowedClasses and passed to the class access checker each time postInit
     * builds a sandbox, so it must be set before scripts run to take effect.
     */
    private final List<String> _allowedImportsList = new ArrayList<String>();

    private final StatisticsUpdater _statisticUpdater;
    private final MonitoringMAFMessageSender _monitoring;
    private final MAFScriptManager _scriptManager;
    private final MDSCallbackManager _mdsCallbackManagerWrapper;
    private final ZenlaroRandomGenerator _rand;
    private final MAFDataManager _dataGateway;
    private final MAFAttributesManager _attributeManager;
    private final AuthManager _authManager;
    private final MAFFileManager _fileManager;

    /**
     * Converters keyed by their lower-cased type, handed to every script context built by the two
     * runnables.
     */
    private final Map<String, MAFRESTCallConverter> restCallConverters = new HashMap<String, MAFRESTCallConverter>();

    @Autowired
    public MAFScriptExecutor(final StatisticsUpdater statisticUpdater,
                             final MDSCallbackManager mdsCallbackManager,
                             final MonitoringMAFMessageSender monitoring,
                             final MAFScriptManager scriptManager,
                             final ZenlaroRandomGenerator rand,
                             final MAFDataManager dataManager,
                             final AuthManager authManager,
                             final MAFAttributesManager attributeManager,
                             final MAFFileManager fileManager,
                             final MAFRESTCallConverter[] restCallConverters
    ) {
        super();
        _statisticUpdater = statisticUpdater;
        _monitoring = monitoring;
        _scriptManager = scriptManager;
        _rand = rand;
        _dataGateway = dataManager;
        _authManager = authManager;
        _attributeManager = attributeManager;
        _fileManager = fileManager;
        _mdsCallbackManagerWrapper = mdsCallbackManager;

        // Keys are lower-cased, so types "REST" and "rest" collide; with HashMap.put the converter
        // later in the array replaces the earlier one.
        for(MAFRESTCallConverter conv: restCallConverters){
            this.restCallConverters.put(conv.getType().toLowerCase(), conv);
        }
    }

    /**
     * Splits a comma-separated list and trims each entry, so "java.util.List, java.util.Map" adds
     * "java.util.List" and "java.util.Map". Entries are appended and never cleared, so calling it
     * twice keeps both lists, duplicates included.
     */
    public void setAllowedClasses(final String allowedClasses) {
        final StringTokenizer allowedImportsTokenizer = new StringTokenizer(allowedClasses, ",");
        while (allowedImportsTokenizer.hasMoreElements()) {
            _allowedImportsList.add((allowedImportsTokenizer.nextElement() + "").trim());
        }
    }

    /**
     * {@link MAFScriptExecutor#runScript run} an event instance script
     *
     * @param script a event instance script
     * @param participantID identify the participant in the movelet
     * @param systemID the systemID where the event originated from
     * @param originalSystemID the original systemID
     * @param recursionDepth the depth of recursion to prohibit endless loops in scripting
     * @param referenceObjects objects passed into the script context
     * @param timeDiffRemoteSystem the time difference to the remote system
     */
    @Override
    public void executeScript(final MAFEventScriptBO script, final String deviceAddress, final Long participantID, final long systemID, final long originalSystemID, final short recursionDepth, final Collection<Object> referenceObjects, final int timeDiffRemoteSystem) {
        // Building the runnable already sets up the context and runs postInit (library loading) on
        // the calling thread, before runScript checks the recursion depth; a RuntimeException from
        // postInit reaches the caller here, not runScript's monitoring.
        MAFScriptRunnable scriptRunnable = new MAFEventScriptRunnable(script, systemID, originalSystemID,
                referenceObjects, deviceAddress, participantID, recursionDepth, timeDiffRemoteSystem);
        runScript(scriptRunnable, script, systemID, recursionDepth);
    }

    /**
     * {@link MAFScriptExecutor#runScript run} a generic script
     *
     * @param script a generic script
     * @param recursionDepth the depth of recursion to prohibit endless loops in scripting
     * @param timeDiffRemoteSystem the time difference to the remote system
     */
    @Override
    public void executeScript(final MAFGenericScriptBO script, final long systemID, final short recursionDepth,
                              final int timeDiffRemoteSystem) {
        // As with event scripts, context setup and library loading happen here on the caller's
        // thread; only evaluation runs on the new thread.
        MAFScriptRunnable scriptRunnable = new MAFGenericScriptRunnable(script, systemID, recursionDepth, timeDiffRemoteSystem);
        runScript(scriptRunnable, script, systemID, recursionDepth);
    }

    /**
     * Run the script.
     */
    private void runScript(MAFScriptRunnable scriptRunnable, MAFAbstractScriptBO script, long systemID, int recursionDepth) {
        // These keys may be null and are used only to fill the monitoring messages sent below.
        final MAFMasterdataKey masterdataKey = MAFContextUtil.getMasterdataKeyFromContext(scriptRunnable.getMAFContext());
        final MAFMoveletKey moveletKey = MAFContextUtil.getMoveletKeyFromContext(scriptRunnable.getMAFContext());
        final String deviceAddress = MAFContextUtil.getParticipantDeviceAddressFromContext(scriptRunnable.getMAFContext());

        try {
            // Depth 5 still runs; 6 or more only sends a FATAL message and never starts a thread.
            if (recursionDepth > 5) {
                final String messageText = "Script (" + script.getDescription() + ") for systemID " + systemID + " reached a recursion depth of more than 5 and was therefore interrupted";
                _monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.FATAL,
                        MonitoringEventType.MAF_PROCESSING_ERROR, messageText, script.getScript(),
                        null, null, moveletKey != null ? moveletKey.getMoveletKey() : null,
                        moveletKey != null ? moveletKey.getMoveletKeyExtension() : null,
                        masterdataKey != null ? masterdataKey.getPoolName() : null,
                        masterdataKey != null ? masterdataKey.getGroup() : null,
                        masterdataKey != null ? masterdataKey.getKey() : null, deviceAddress);
            } else {
                // The thread name combines the systemID, the current milliseconds and the script's
                // string form.
                final Thread t = new Thread(THREADGROUP, scriptRunnable, "MAFScript:" + systemID + "/" + System.currentTimeMillis() + "/" + script);

                // The thread is registered with the lock manager before it starts, so
                // markThreadAsTerminated and removeThread below can find it.
                ScriptingLockManager.manageThread(t);

                t.start();
                // Thread.join takes milliseconds, so the timeout is in ms; the message below
                // divides by 1000, e.g. 30000 is reported as 30 seconds.
                final long timeout = _mdsCallbackManagerWrapper.getScriptTimeout(systemID);
                try {
                    // If the caller is interrupted while waiting, the exception is swallowed and
                    // the isAlive check decides, so a running script is then handled as timed out.
                    t.join(timeout);
                } catch (InterruptedException e) {
                }
                // Still alive after the wait means the script exceeded its timeout.
                if (t.isAlive()) {
                    try {
                        _monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.ERROR,
                                MonitoringEventType.MAF_PROCESSING_ERROR, "Script(" + script.getDescription() + ") timed out after " + ((int) (timeout / 1000)) + " seconds: for systemID " + systemID,
                                script.getScript(),
                                null, null,
                                moveletKey != null ? moveletKey.getMoveletKey() : null,
                                moveletKey != null ? moveletKey.getMoveletKeyExtension() : null,
                                masterdataKey != null ? masterdataKey.getPoolName() : null,
                                masterdataKey != null ? masterdataKey.getGroup() : null,
                                masterdataKey != null ? masterdataKey.getKey() : null, deviceAddress);
                        // The thread must be marked as terminated before it is interrupted; a
                        // false result throws, which the catch below reports as the script
                        // refusing to release its scripting lock.
                        if (!ScriptingLockManager.markThreadAsTerminated(t)) {
                            throw new IllegalStateException("Could not acquire scriptlock");
                        }
                        try {
                            t.interrupt();
                            // Grace period of timeout/20 but at least 200 ms: 30000 ms gives 1500
                            // ms, 2000 ms gives 200 ms.
                            t.join(Math.max(200, timeout / 20));
                        } catch (Exception empty) {
                        }
                    } catch (final Exception interruptedException) {
                        final String messageText = "Script (" + script.getDescription() + ") refused to release scriptingLock";
                        _monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.FATAL,
                                MonitoringEventType.MAF_PROCESSING_ERROR, messageText, messageText + "\n" + script.getScript(),
                                interruptedException, null, moveletKey != null ? moveletKey.getMoveletKey() : null,
                                moveletKey != null ? moveletKey.getMoveletKeyExtension() : null,
                                masterdataKey != null ? masterdataKey.getPoolName() : null,
                                masterdataKey != null ? masterdataKey.getGroup() : null,
                                masterdataKey != null ? masterdataKey.getKey() : null, deviceAddress);
                    }finally {
                        try {
                            // Alive even after the interrupt and grace period: reported as FATAL
                            // with at most 100 stack frames, and the thread is left running.
                            if (t.isAlive()) {
                                String stacktrace="";
                                try {
                                    stacktrace = ThreadUtils.getStacktraceLong(t.getStackTrace(), 0, 100);
                                }catch (final Exception e) {}
                                final String messageText = "Script (" + script.getDescription() + ") did not time out in an acceptable timeframe and was therefore interrupted";
                                _monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.FATAL,
                                        MonitoringEventType.MAF_PROCESSING_ERROR, messageText, messageText + "\n" + script.getScript(),
                                        stacktrace, null, moveletKey != null ? moveletKey.getMoveletKey() : null,
                                        moveletKey != null ? moveletKey.getMoveletKeyExtension() : null,
                                        masterdataKey != null ? masterdataKey.getPoolName() : null,
                                        masterdataKey != null ? masterdataKey.getGroup() : null,
                                        masterdataKey != null ? masterdataKey.getKey() : null, deviceAddress);
                            }
                        } finally {
                            // The timed-out thread is unregistered whatever happened above,
                            // including failed monitoring calls.
                            ScriptingLockManager.removeThread(t);
                        }
                    }
                } else {
                    // Normal completion within the timeout: unregister the finished thread.
                    ScriptingLockManager.removeThread(t);
                }
            }
        } catch (Exception e) {
            // Catches failures outside the timeout handling, such as a monitoring call or
            // getScriptTimeout throwing.
            final String messageText = "Could not execute script (" + script.getDescription() + ") for systemID " + systemID + " because of " + e.getMessage();
            _monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.FATAL,
                    MonitoringEventType.MAF_PROCESSING_ERROR, messageText, script.getScript(), e, null,
                    moveletKey != null ? moveletKey.getMoveletKey() : null,
                    moveletKey != null ? moveletKey.getMoveletKeyExtension() : null,
                    masterdataKey != null ? masterdataKey.getPoolName() : null,
                    masterdataKey != null ? masterdataKey.getGroup() : null,
                    masterdataKey != null ? masterdataKey.getKey() : null, deviceAddress);
        }
    }

    @Override
    public MAFEventScriptBO loadScript(final Long systemID, final String mafAppSpace, final String moveletKey, final String moveletKeyExtension,
                                       final String participantAddress, ScriptTrigger event) throws Exception {

        // A null app space is passed on as an empty string; the manager's result, null included,
        // is returned unchanged.
        final MAFEventScriptBO script = _scriptManager.loadScript(systemID, event, mafAppSpace==null?"":mafAppSpace, moveletKey, moveletKeyExtension, participantAddress);

        if (script != null) {
            return script;
        }

        return null;
    }

    /**
     * Holds the script and its parameters for one execution. A subclass builds its context in its
     * constructor and must then call postInit, because run depends on the context, keys,
     * classloader and sandbox that postInit sets.
     */
    private abstract class MAFScriptRunnable implements Runnable {
        protected final MAFAbstractScriptBO _script;
        protected final short _recursionDepth;
        protected final int _timeDiffRemoteSystem;
        protected final long _systemID;

        /**
         * All fields from here down are assigned in postInit, which reads the context through the
         * subclass's getMAFContext.
         */
        private MAFContext context;
        private MAFMasterdataKey masterdataKey;
        private MAFMoveletKey moveletKey;
        private String deviceAddress;
        private MAFGroovyClassloader classloader;
        private Set<String> availableSystemLibraries;
        private MAFScriptSandboxInterceptor sandbox;
        private MonitoringTrace trace;

        MAFScriptRunnable(short recusrionDepth, int timeDiffRemoteSystem, long systemID, MAFAbstractScriptBO script){
            this._timeDiffRemoteSystem = timeDiffRemoteSystem;
            this._recursionDepth = recusrionDepth;
            this._systemID = systemID;
            this._script = script;
        }

        abstract MAFContext getMAFContext();

        /**
         * Must be called from the subclass constructor after its context exists; calling it from
         * the base constructor would see the subclass context still null.
         */
        protected void postInit(){

            // Trace used for library-loading errors; run creates its own trace for the evaluation.
            trace = new MonitoringTrace(_rand.currentTimePoll());

            this.context = getMAFContext();

            this.masterdataKey = MAFContextUtil.getMasterdataKeyFromContext(context);
            this.moveletKey = MAFContextUtil.getMoveletKeyFromContext(context);
            this.deviceAddress = MAFContextUtil.getParticipantDeviceAddressFromContext(context);

            // The classloader is shared per system from the script manager's cache; clearStats
            // resets the counters that run later reads through getAndClearNum and getAndClearTime.
            this.classloader = _scriptManager.getClassLoaderFromCache(_systemID, false);
            classloader.clearStats();
            try {
                availableSystemLibraries = _scriptManager.loadLibraryScriptNames(_systemID);

                // The sandbox is registered on this (calling) thread only while libraries load, so
                // library compilation is checked against the allowed imports and the system's
                // library classes; run registers it again on the script thread.
                sandbox = new MAFScriptSandboxInterceptor(_scriptManager.getClassAccessExpressionChecker(_allowedImportsList, classloader.getLibrariesInSystemContainer()));
                sandbox.register();
                try {
                    classloader.setAvailableLibraries(availableSystemLibraries);
                    tryToLoadLibraries();
                } catch (CompositeLibraryCompilerException ex) {
                    String messageText = "Script " + _script.getID() + " has compilation errors : " + ex.getMessage();
                    String additionalErrorCode = ExceptionUtils.getMessage(ex);
                    logError(trace, ex, messageText, additionalErrorCode, MonitoringSeverity.FATAL);
                }
            }catch (Throwable e){
                String messageText = "Could not execute script (" + _script.getDescription() + ") for systemID due to Exception: " + e.getMessage() + _systemID;
                logError(null, e, messageText, "", MonitoringSeverity.FATAL);
                throw new RuntimeException(e);
            } finally {
                sandbox.unregister();
            }
        }


        /**
         * Entries are either "className" or "className;hash"; for "com.x.Lib;ab12" only
         * "com.x.Lib" is loaded. Each failure is logged and the loop continues with the next
         * entry.
         */
        private void tryToLoadLibraries() {
            for (String name : availableSystemLibraries) {
                // indexOf greater than 0 requires a name before the semicolon; an entry starting
                // with ';' falls to the else branch and is loaded under its full text.
                if (name.indexOf(';') > 0) {
                    String[] nameAndHash = StringUtils.split(name, ';');
                    String clazzName = nameAndHash[0];
                    String hash = nameAndHash.length > 1 ? nameAndHash[1] : "";

                    try {
                        classloader.findClass(clazzName);
                    }catch (Throwable th) {
                        String messageText = "Failed to load class " + clazzName + " has compilation errors : " + th.getMessage();
                        String additionalErrorCode = ExceptionUtils.getMessage(th);
                        logError(trace, th, messageText, additionalErrorCode, MonitoringSeverity.FATAL);
                    }

                } else {
                    try {
                        classloader.findClass(name);
                    } catch (Throwable th) {
                        String messageText = "Failed to load class " + name + " has compilation errors : " + th.getMessage();
                        String additionalErrorCode = ExceptionUtils.getMessage(th);
                        logError(trace, th, messageText, additionalErrorCode, MonitoringSeverity.FATAL);
                    }
                }
            }
        }

        /**
         * Runs on the thread started by runScript; registering the sandbox here applies it to the
         * script's own thread for the whole evaluation.
         */
        @Override
        public void run() {
            try {

                sandbox.register();

                // A fresh trace started here so the reported time covers the evaluation and not
                // postInit.
                final MonitoringTrace trace = new MonitoringTrace(_rand.currentTimePoll());

                Binding binding = new Binding();
                // The script sees the prepared context as the variable "mafContext".
                binding.setVariable("mafContext", context);

                try {
                    final MAFGroovyShell shell = new MAFGroovyShell(classloader, binding, classloader.getCompilerConfig());
                    final ScriptingStatistic scriptStatistic = new ScriptingStatistic(_systemID);
                    // Counts one execution per run, whether or not evaluation succeeds.
                    scriptStatistic.incrNumberOfEventScriptExecutions();

                    trace.addStep("Init", _rand.currentTimePoll());

                    try {
                        // Compiles and runs the script source with the system's classloader and
                        // compiler configuration.
                        shell.evaluate(_script.getScript());
                        trace.addStep("Evaluation", _rand.currentTime());

                        // Success is reported at DEBUG; classloader load count and time are shown
                        // only when allowRandom is true, otherwise 0, and reading them also clears
                        // them.
                        _monitoring.sendMonitoringMessage((byte) 8, _systemID,
                                MonitoringSeverity.DEBUG, MonitoringEventType.MAF_PROCESSING_SUCCESSFUL,
                                "Executed script (" + _script.getDescription() + ") successfully in " + trace.getTime() + "ms (cl="+(_rand.allowRandom()?classloader.getAndClearNum():0L)+"/"+(_rand.allowRandom()?classloader.getAndClearTime():0L)+"ms)", _script.getScript(), null, trace,
                                moveletKey != null ? moveletKey.getMoveletKey() : null,
                                moveletKey != null ? moveletKey.getMoveletKeyExtension() : null,
                                masterdataKey != null ? masterdataKey.getPoolName() : null,
                                masterdataKey != null ? masterdataKey.getGroup() : null,
                                masterdataKey != null ? masterdataKey.getKey() : null, deviceAddress);
                    } catch (final MultipleCompilationErrorsException compilationException) {
                        // Compilation errors are FATAL while runtime failures below are ERROR;
                        // both count as scripting exceptions.
                        scriptStatistic.incrEventScriptingExceptions();
                        String messageText = "Script " + _script.getID() + " has compilation errors : " + compilationException.getMessage();
                        String additionalErrorCode = ExceptionUtils.getMessage(compilationException);
                        logError(trace, compilationException, messageText, additionalErrorCode, MonitoringSeverity.FATAL);
                    } catch (final Throwable e) {
                        scriptStatistic.incrEventScriptingExceptions();
                        logError(trace, e, "Could not execute Script " + _script.getID() + " due to Exception: " + e.getMessage(), ExceptionUtils.getMessage(e), MonitoringSeverity.ERROR);
                    } finally {
                        // Total time is recorded and statistics persisted on every outcome; a
                        // persistence failure is ignored so it cannot replace the script's own
                        // result.
                        trace.addStep("Total", _rand.currentTime());
                        scriptStatistic.incrTimeOfEventScriptExecutions(trace.getTime());
                        try {_statisticUpdater.persistStatistics(scriptStatistic);} catch (final Exception e) {}
                    }
                } catch (final Exception e) {
                    // Reached when the shell or statistic cannot be created, before any
                    // evaluation.
                    logError(null, e, "Could not execute script (" + _script.getDescription() + ") for systemID due to Exception: " + e.getMessage() + _systemID, "", MonitoringSeverity.FATAL);
                }
            } catch (final Exception e) {
                logError(null, e, "Could not execute script (" + _script.getDescription() + ") for systemID due to Exception: " + e.getMessage() + _systemID, "", MonitoringSeverity.FATAL);
            } finally {
                // Always unregisters on this thread, matching the register at the start of run.
                sandbox.unregister();
            }
        }

        /**
         * The detail text joins the message, the script source and the additional error code,
         * separated by blank lines; trace may be null.
         */
        private void logError(MonitoringTrace trace, Throwable e, String messageText, String additionalErrorCode, MonitoringSeverity severity) {
            _monitoring.sendMonitoringMessage((byte) 8, _systemID, severity,
                    MonitoringEventType.MAF_PROCESSING_ERROR, messageText, messageText + "\n\n" + _script.getScript() + "\n\n" + additionalErrorCode, e, trace,
                    moveletKey != null ? moveletKey.getMoveletKey() : null,
                    moveletKey != null ? moveletKey.getMoveletKeyExtension() : null,
                    masterdataKey != null ? masterdataKey.getPoolName() : null,
                    masterdataKey != null ? masterdataKey.getGroup() : null,
                    masterdataKey != null ? masterdataKey.getKey() : null, deviceAddress);
        }
    }

    /**
     * Runnable for event scripts: the context carries the event's trigger, participant, device
     * address and the reference objects passed to the script.
     */
    private class MAFEventScriptRunnable extends MAFScriptRunnable {
        private final long _originalSystemID;
        private final Collection<Object> _referenceObjects;
        private final String _deviceAddress;
        private final Long _participantID;
        private final MAFEventContext _context;

        public MAFEventScriptRunnable(MAFEventScriptBO script, long systemID, long originalSystemID,
                                      Collection<Object> referenceObjects, String deviceAddress, Long participantID, short recusrionDepth, int timeDiffRemoteSystem ) {
            super(recusrionDepth, timeDiffRemoteSystem, systemID, script);
            this._referenceObjects = referenceObjects;
            this._deviceAddress = deviceAddress;
            this._participantID = participantID;
            this._originalSystemID = originalSystemID;

            // The constructor accepts only MAFEventScriptBO, so casting _script back gives access
            // to its trigger.
            this._context = new MAFEventContext(((MAFEventScriptBO)_script).getTrigger());

            MAFContextUtil.setupContext(_context, _deviceAddress, _participantID, _systemID, _originalSystemID,
                    _dataGateway, _rand, _mdsCallbackManagerWrapper, _authManager, _recursionDepth, _attributeManager,
                    _fileManager, _timeDiffRemoteSystem, restCallConverters, _monitoring);

            // Reference objects are added only after setupContext, and postInit runs last because
            // it reads keys from the finished context.
            MAFContextUtil.populateContextWithParams(_context, _referenceObjects, _systemID);

            postInit();
        }

        @Override
        public MAFContext getMAFContext() {
            return _context;
        }
    }


    /**
     * Runnable for generic scripts: no participant, device address or reference objects, and the
     * trigger is UNKNOWN.
     */
    private class MAFGenericScriptRunnable extends MAFScriptRunnable {

        /**
         * Field initializers run after the super constructor but before the body, so this context
         * exists when postInit calls getMAFContext.
         */
        private final MAFEventContext _context = new MAFEventContext(ScriptTrigger.UNKNOWN);

        public MAFGenericScriptRunnable(MAFGenericScriptBO script, long systemID, short recusrionDepth, int timeDiffRemoteSystem) {
            super(recusrionDepth, timeDiffRemoteSystem, systemID, script);

            MAFContextUtil.setupContext(_context, _systemID, _dataGateway, _rand, _mdsCallbackManagerWrapper,
                    _authManager, _recursionDepth, _attributeManager, _fileManager, _timeDiffRemoteSystem,
                    restCallConverters, _monitoring);

            postInit();
        }

        @Override
        public MAFContext getMAFContext() {
            return _context;
        }
    }
}
