/*
 * Base for script managers that load a compiled Groovy class through a cached per-system class
 * loader and instantiate it with a script context. loadGroovyClass gives the loader the library
 * names or generic script ids it may resolve, loads and constructs the class, then closes the
 * loader. Subclasses supply logExceptionLoadingClass to report library compilation failures, which
 * do not stop the load. Any other failure surfaces as a RuntimeException.
 */
package com.zenlaro.maf.system;

import com.zenlaro.maf.bl.MAFScriptManager;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.MAFContextPortal;

import java.lang.reflect.Constructor;

public abstract class ScriptingManagerAbstract {

    protected final MAFScriptManager _scriptManager;

    protected ScriptingManagerAbstract(MAFScriptManager scriptManager) {
        _scriptManager = scriptManager;
    }

    public abstract void logExceptionLoadingClass(long systemID, String groovyClassName, MAFContext context, Exception ex);

    protected Object loadGroovyClass(final long systemID, final String groovyClassName,
                                  final MAFContext context, final boolean forDebug,
                                  final boolean isLibraryScript) {

        try {
            MAFGroovyClassloader classloader = _scriptManager.getClassLoaderFromCache(systemID, forDebug);
            classloader.clearStats();
            try {
                if (isLibraryScript) {
                    classloader.setAvailableLibraries(_scriptManager.loadLibraryScriptNames(systemID));
                } else {
                    classloader.setAvailableGenericScripts(_scriptManager.loadGenericScriptsUUIDs(systemID));
                }
            } catch (CompositeLibraryCompilerException ex) {
                // The exception is logged rather than rethrown, so loading the requested class
                // still proceeds.
                logExceptionLoadingClass(systemID, groovyClassName, context, ex);
            }
            Class<?> groovyClass = classloader.loadClass(groovyClassName);

            Constructor<?> classConstructor = null;
            try {
                // The MAFContextPortal constructor wins when both exist. In that case context must
                // be a MAFContextPortal at runtime, or newInstance fails and the error is wrapped
                // below.
                classConstructor = groovyClass.getDeclaredConstructor(MAFContextPortal.class);
            } catch (NoSuchMethodException nsme) {
                // fall back to the MAFContext constructor below
            }
            if (classConstructor == null) {
                classConstructor = groovyClass.getDeclaredConstructor(MAFContext.class);
            }

            Object groovyObject = classConstructor.newInstance(context);
            classloader.close();
            return groovyObject;
        } catch (Exception e) {
            throw new RuntimeException("Failed to load Groovy class for " + groovyClassName, e);
        }
    }

}
