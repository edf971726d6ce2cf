/*
 * Compiles the library and generic scripts registered for one script system on demand, fetching
 * their source from the script manager and caching the resulting classes by name. findClass
 * normalizes the name, returns a cached class, or sends registered names through library or
 * generic loading into parseAndCache; other names fall back to the standard Groovy lookup.
 * setAvailableLibraries and setAvailableGenericScripts decide which names are compiled from
 * scripts, and a library hash that changes between calls clears cached classes. Per-thread
 * counters record how many loadClass calls ran and how long they took, and a per-thread parse
 * stack detects scripts that depend on each other in a cycle.
 */
package com.zenlaro.maf.system;

import com.zenlaro.maf.bl.MAFScriptManager;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;
import com.zenlaro.maf.log.MonitoringMAFMessageSender;
import com.zenlaro.maf.sandboxing.ClassesPerSystemContainer;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringSeverity;

import groovy.lang.GroovyClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilerConfiguration;

public class MAFGroovyClassloader extends GroovyClassLoader {

    private final long _scriptSystemId;
    private final MAFScriptManager _scriptManager;
    private final CompilerConfiguration _compilerConfig;

    /**
     * Names listed here are compiled from scripts instead of being resolved by the parent lookup.
     */
    private final Set<String> _availableScripts = new HashSet<String>();
    private final Set<String> _availableLibraries = new HashSet<String>();
    /**
     * Compiled classes keyed by the dot-normalized name that findClass uses.
     */
    private final Map<String, Class<?>>  _cache = new HashMap<String, Class<?>>();
    /**
     * Last hash registered for each library name, used to detect that its source changed.
     */
    private final Map<String, String>  _libCache = new HashMap<String, String>();
    private final boolean _debugingClassloader;
    private final MonitoringMAFMessageSender _monitoring;
    //stats
    private final ThreadLocal<Long> _time = new ThreadLocal<Long>();
    private final ThreadLocal<Integer> _num = new ThreadLocal<Integer>();
    /**
     * Names of scripts currently being compiled on the calling thread.
     */
    private final ThreadLocal<Set<String>> _classParseStack = new ThreadLocal<Set<String>>();
    private final ClassesPerSystemContainer _librariesInSystem;

    public MAFGroovyClassloader(long scriptSystemId, MAFScriptManager scriptManager, CompilerConfiguration config, ClassLoader parent, ClassesPerSystemContainer librariesInSystem) {
        this(scriptSystemId, scriptManager, false, null, config,parent, librariesInSystem);
    }

    public MAFGroovyClassloader(long scriptSystemId, MAFScriptManager scriptManager, boolean forDebug, MonitoringMAFMessageSender monitoring, CompilerConfiguration config, ClassLoader parent, ClassesPerSystemContainer librariesInSystem) {
        super(parent, config);
        _scriptSystemId = scriptSystemId;
        _scriptManager = scriptManager;
        _debugingClassloader = forDebug;
        _monitoring = monitoring;
        _compilerConfig = config;
        _librariesInSystem = librariesInSystem;
    }

    /**
     * Adds one to this thread's call count and the elapsed milliseconds to its total time; a
     * missing value counts as zero.
     */
    private void incrStats (long timeStart) {
        int num = (_num != null && _num.get() != null ? _num.get() : 0) + 1;
        if (_num != null)
            _num.set(num);
        long time = (_time != null && _time.get() != null ? _time.get() : 0) + (System.currentTimeMillis() - timeStart);
        _time.set(time);
    }

    @Override
    public synchronized Class<?> loadClass(String name) throws ClassNotFoundException {
        long start = System.currentTimeMillis();
        try {
            Class clazz = super.loadClass(name);
            return clazz;
        } finally {
            // Runs in finally so failed loads are counted and timed as well.
            incrStats(start);
        }
    }

    @Override
    public synchronized Class loadClass(String name, boolean lookupScriptFiles, boolean preferClassOverScript, boolean resolve) throws ClassNotFoundException, CompilationFailedException {
        long start = System.currentTimeMillis();
        try {
            Class clazz = super.loadClass(name, lookupScriptFiles, preferClassOverScript, resolve);
            return clazz;
        } finally {
            incrStats(start);
        }
    }

    @Override
    public synchronized Class loadClass(String name, boolean lookupScriptFiles, boolean preferClassOverScript) throws ClassNotFoundException, CompilationFailedException {
        long start = System.currentTimeMillis();
        try {
            Class clazz = super.loadClass(name, lookupScriptFiles, preferClassOverScript);
            return clazz;
        } finally {
            incrStats(start);
        }
    }

    @Override
    public synchronized Class<?> findClass(String clazz) throws ClassNotFoundException {
        // Inner-class names are converted to dotted form, so "a.B$C" is looked up as "a.B.C"; the
        // cache and the registered sets all use this form.
        String name = clazz.replace('$', '.');
        Class<?> cachedClass = _cache.get(name);
        if (cachedClass != null){
            return cachedClass;
        }
        // A name registered both as library and as generic script is compiled as a library.
        boolean isLibrary = _availableLibraries.contains(name);
        if (isLibrary || _availableScripts.contains(name)) {
            try {
                if (isLibrary)
                    return parseAndLoadLibraryInCache(name);
                else
                    return parseAndLoadGericInCache(name);
            }
            catch (NoClassDefFoundError ncdfe){
                // Rethrown as is so the cross-dependency message from parseAndCache is not wrapped
                // again.
                throw ncdfe;
            }
            catch (Throwable th){
                // Any other failure, such as the IllegalArgumentException for an empty script,
                // becomes a NoClassDefFoundError that keeps the original as its cause.
                NoClassDefFoundError error = new NoClassDefFoundError("Class "+clazz + " registered as library/generic could not be compiled or loaded: " + th);
                error.initCause(th);
                throw error;
            }
        } else {
            Class<?> c = super.findClass(name);
            if (c != null){
                // Classes found by the parent lookup are cached too, so later requests skip the
                // lookup.
                _cache.put(name, c);
                return c;
            }
            throw new ClassNotFoundException("Classname "+name +" cannot be loaded!" );
        }
    }


    /**
     * Replaces the registered library names; each entry is either a plain class name or
     * "name;hash".
     */
    public synchronized void setAvailableLibraries(Set<String> names){
        _availableLibraries.clear();
        _librariesInSystem.clearClasses();
        final List<Exception> errorsPool = new ArrayList<Exception>();
        for (String name: names){
            // A position greater than zero is required, so an entry starting with ';' is treated
            // as a plain name.
            if (name.indexOf(';') > 0){
                // StringUtils.split drops empty tokens: "com.x.Lib;abc" gives name com.x.Lib and
                // hash abc, while "com.x.Lib;" gives only the name and an empty hash.
                String[] nameAndHash = StringUtils.split(name, ';');
                String clazzName = nameAndHash[0];
                String hash = nameAndHash.length > 1 ? nameAndHash[1] : "";
                // Runs before _libCache is updated so the new hash is compared with the previous
                // one.
                checkIsClassModified(clazzName, hash);
                _libCache.put(clazzName, hash);
                _availableLibraries.add(clazzName);
                _librariesInSystem.addClass(clazzName);
            }
            else {
                try{
                    _availableLibraries.add(name);
                    _librariesInSystem.addClass(name);
                }catch (Exception th){
                    // Errors are collected so every name is processed before a single combined
                    // exception is thrown.
                    errorsPool.add(th);
                }
            }
        }
        if (!errorsPool.isEmpty()){
            throw new CompositeLibraryCompilerException(errorsPool);
        }
    }

    /**
     * If the class is cached here and its earlier hash differs, the whole Groovy classCache and
     * _cache are cleared; an equal hash keeps everything. If the class is not cached here, or no
     * hash was recorded for it, only its entry in classCache is removed.
     */
    private void checkIsClassModified(String clazzName, String hash) {
        if (_cache.containsKey(clazzName)){
            if (_libCache.containsKey(clazzName)){
                if (!hash.equals(_libCache.get(clazzName))){
                    classCache.clear();
                    _cache.clear();
                }
            }
            else{
                if (classCache.containsKey(clazzName)){
                    classCache.remove(clazzName);
                }
            }
        }
        else {
            if (classCache.containsKey(clazzName)){
                classCache.remove(clazzName);
            }
        }

    }

    /**
     * Names registered here must be UUID strings, because parseAndLoadGericInCache passes them to
     * UUID.fromString.
     */
    public synchronized void setAvailableGenericScripts(Set<String> names){
        _availableScripts.clear();
        final List<Exception> errorsPool = new ArrayList<Exception>();
        for (String name: names){

            try{
                _availableScripts.add(name);
            }catch (Exception th){
                errorsPool.add(th);
            }
        }
    }

    private Class parseAndLoadGericInCache(String clazzName) throws Throwable {
        try {
            String script = null;
            String scriptName = null;
            // A name that is not a valid UUID throws here, and findClass reports it as a
            // NoClassDefFoundError.
            MAFGenericScriptBO scriptBO = _scriptManager.loadGenericScript(UUID.fromString(clazzName));
            if (scriptBO != null){
                script = scriptBO.getScript();
                scriptName = scriptBO.getName();
            }
            return parseAndCache(clazzName, script, scriptName);
        } catch (Throwable th) {
            throw th;
        }
    }

    private Class parseAndLoadLibraryInCache(String clazzName) throws Throwable {
        try {
            String script = null;
            String scriptName = null;
            // The library registered for this script system takes precedence; the general library
            // is the fallback.
            MAFLibraryScriptBO scriptBO = _scriptManager.loadLibraryScript(_scriptSystemId, clazzName);
            if (scriptBO == null){
                scriptBO = _scriptManager.loadGeneralLibraryScript(clazzName);
            }
            if (scriptBO != null){
                script = scriptBO.getScript();
                scriptName = scriptBO.getName();
            }
            // When neither lookup finds the script, the null source makes parseAndCache throw
            // IllegalArgumentException.
            return parseAndCache(clazzName, script, scriptName);
        } catch (Throwable th) {
            throw th;
        }
    }

    private Class parseAndCache(String clazzName, String script, String scriptName) throws Throwable {
        Class clazz = null;

        if (script != null) {
            clazz = null;
            try {
                synchronized (this) {
                    // The stack is per thread, so only compilations nested on the same thread
                    // count as a cycle.
                    Set<String> parseStack = _classParseStack.get();
                    if (parseStack == null) {
                        parseStack = new HashSet<String>();
                    }
                    // If compiling A loads B and B's compilation loads A again on this thread, the
                    // second entry finds A here and fails with the list of names being compiled.
                    if (parseStack.contains(clazzName)) {
                        StringBuilder list = new StringBuilder();
                        for (String clazz1 : parseStack) {
                            list.append(clazz1);
                            list.append('\n');
                        }
                        throw new NoClassDefFoundError("Script class " + clazzName + " has a cross dependency. Current compilation stack: " + list);
                    }
                    parseStack.add(clazzName);
                    _classParseStack.set(parseStack);
                    // In debug mode the source is compiled from a file written to disk instead of
                    // from the string.
                    if (_debugingClassloader) {
                        clazz = prepareAndLoadForDebug(script, scriptName);
                    } else {
                        clazz = parseClass(script);
                    }
                    if (clazz != null) {
                        // Cached under the registered name so the next findClass returns it
                        // without compiling again.
                        _cache.put(clazzName, clazz);
                    }
                }
            } catch (Throwable th) {
                throw th;
            } finally {
                // Removing the name in finally lets a later attempt compile it again after a
                // success or a failure.
                if (_classParseStack.get() != null && _classParseStack.get().contains(clazzName)){
                    _classParseStack.get().remove(clazzName);
                }
            }

            return clazz;
        } else {
            throw new IllegalArgumentException("Script " + clazzName +" is empty. Cannot create class out of it.");
        }
    }

    /**
     * scriptName "com.acme.Calc" creates the directories com and com/acme relative to the working
     * directory and writes com/acme/Calc.groovy before compiling it.
     */
    private Class<?> prepareAndLoadForDebug(String script, String scriptName) {
        String[] packClassNames =
                StringUtils.split(scriptName, ".");
        Class<?> clazz;
        try {
            String groovyClassFile = createDirectoriesForPackage(packClassNames);
            PrintWriter out = new PrintWriter(groovyClassFile);
            out.println(script);
            out.close();
            clazz = super.parseClass(new File(groovyClassFile));
        } catch (IOException ex) {
            if (_monitoring != null) {
                final String messageText = "Error storing script for debugging.";
               // Reported only when a monitoring sender was supplied; the message includes the
               // script source.
               _monitoring.sendMonitoringMessage( (byte) 8,
                       _scriptSystemId, MonitoringSeverity.ERROR, MonitoringEventType.MAF_PROCESSING_ERROR,
                       messageText,
                       messageText + "\n" + script + " \n ",
                       ex,
                       null, null, null, null, null, null, null);
            }
            // When writing the file fails, the script is still compiled, from the string.
            clazz = super.parseClass(script);
        }
        return clazz;
    }

    public CompilerConfiguration getCompilerConfig() {
        return _compilerConfig;
    }

    /**
     * The counters belong to the calling thread; the other threads' counters are unaffected.
     */
    public void clearStats (){
        _time.set(0l);
        _num.set(0);
    }
    public long getAndClearTime (){
        // Unboxes the stored value, so this thread needs a prior clearStats or timed load before
        // this call.
        final long t = _time.get();
        _time.set(0l);
        return t;
    }
    public int getAndClearNum (){
        // Same requirement as for the time: the count must have been set on this thread first.
        final int n = _num.get();
        _num.set(0);
        return n;
    }

    /**
     * Every element except the last becomes one directory level, created one at a time; the last
     * element becomes the file name. A single element "Calc" yields "Calc.groovy" in the working
     * directory.
     */
    private static String createDirectoriesForPackage(String[] packClassNames) throws IOException {
        int countTokes = packClassNames.length;
        String fileName = packClassNames[countTokes - 1];
        String folderName = "";
        for (int i = 0; i < countTokes - 1; i++) {
            folderName += packClassNames[i];
            File folder = new File(folderName);
            if (!folder.exists()) {
                boolean result = false;
                try {
                    // mkdir creates one level only, which is why each prefix is created in order.
                    result = folder.mkdir();
                } catch (SecurityException se) {
                    throw new IOException("Cannot create directory " + folderName + " due to security exception: ", se);
                }
                if (!result) {
                    throw new IOException("Creation of directory " + folderName + " failed.");
                }
            }
            folderName += File.separator;
        }
        return folderName + fileName + ".groovy";
    }


    /**
     * Returns the container that setAvailableLibraries clears and refills with library class
     * names.
     */
    public ClassesPerSystemContainer getLibrariesInSystemContainer() {
        return _librariesInSystem;
    }
}
