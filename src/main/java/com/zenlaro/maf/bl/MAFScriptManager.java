package com.zenlaro.maf.bl;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;
import com.zenlaro.maf.sandboxing.ClassAccessExpressionChecker;
import com.zenlaro.maf.sandboxing.ClassesPerSystemContainer;
import com.zenlaro.maf.system.MAFGroovyClassloader;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.codehaus.groovy.control.CompilerConfiguration;

public interface MAFScriptManager {

    /**
     * Save a event script entry at the data base.
     *
     * @param mafEventScriptBO The entry to save.
     */
    MAFEventScriptBO saveScript(MAFEventScriptBO mafEventScriptBO) throws ZenlaroManagerException;

    /**
     * This method provide the list of all script for a system, optionally filtered.
     *
     * @param systemId system id
     * @param trigger Optional : a filter for the results.
     * @return the Event Scripts
     */
    List<MAFEventScriptBO> loadScriptsForSystem(long systemId, MAFEventScriptBO trigger) throws ZenlaroManagerException;

    /**
     * Loads all the stored scripts of the system
     */
    List<MAFEventScriptBO> loadAllScripts(MAFEventScriptBO trigger) throws ZenlaroManagerException;

    /**
     * Get the Script Id for an event script at the data base, based on the given trigger type and target data.
     *
     * @param systemId      system id
     * @param scriptTrigger script trigger
     * @param moveletType
     * @param moveletKey
     * @param uniqueKey
     * @param discreteCond
     * @return the script id
     */
    UUID loadScriptId(long systemId, ScriptTrigger scriptTrigger, String moveletType, String moveletKey, String uniqueKey, String discreteCond) throws ZenlaroManagerException;

    /**
     * Get an event script at the data base, based on the given trigger type and target data.
     *
     * @param systemId      ID of the system.
     * @param scriptTrigger trigger that activates the script (optional)
     * @param movelet       movelet (optional)
     * @param masterdata    masterdata (optional)
     * @param uniqueKey     uniqueKey (optional)
     * @param discreteCond  discrete condition (optional)
     * @return the script
     */
    MAFEventScriptBO loadScript(long systemId, ScriptTrigger scriptTrigger, String movelet, String masterdata, String uniqueKey, String discreteCond) throws ZenlaroManagerException;

    /**
     * Delete an event script at the data base.
     *
     * @param mafEventScriptBO The entry to delete.
     */
    void deleteScript(MAFEventScriptBO mafEventScriptBO) throws ZenlaroManagerException;

    /**
     * Save a generic script.
     *
     * @param mafGenericScriptBO The entry to save.
     */
    MAFGenericScriptBO saveGenericScript(MAFGenericScriptBO mafGenericScriptBO) throws ZenlaroManagerException;

    /**
     * Loads a generic script
     */
    MAFGenericScriptBO loadGenericScript(UUID internalId) throws ZenlaroManagerException;

    /**
     * Loads all the stored generic scripts in a system
     */
    List<MAFGenericScriptBO> loadGenericScripts(long systemId) throws ZenlaroManagerException;

    /**
     * Loads all the stored generic scripts UUIDs in a system
     */
    Set<String> loadGenericScriptsUUIDs(long systemId) throws ZenlaroManagerException;

    /**
     * Deletes a generic script
     */
    void deleteGenericScripts(UUID internalId) throws ZenlaroManagerException;

    /**
     * Load a single library (identified by name) in a system.
     *
     * @param systemId system id
     * @param name name of the library.
     * @return the library.
     */
    MAFLibraryScriptBO loadLibraryScript(long systemId, String name) throws ZenlaroManagerException;

    /**
     * Load a single general library (identified by name).
     *
     * @param name name of the library.
     * @return the library.
     */
    MAFLibraryScriptBO loadGeneralLibraryScript(String name) throws ZenlaroManagerException;

    /**
     * Load the library names of a system.
     *
     * @param systemId system id
     * @return the list.
     */
    Set<String> loadLibraryScriptNames(long systemId) throws ZenlaroManagerException;

    /**
     * Load all the general libraries.
     * @return the list.
     */
    List<MAFLibraryScriptBO> loadAllGeneralLibraryScript() throws ZenlaroManagerException;

    /**
     * Delete a library script at the data base.
     *
     * @param mafLibraryScriptBO The entry to delete.
     */
    void deleteLibraryScript(MAFLibraryScriptBO mafLibraryScriptBO) throws ZenlaroManagerException;

    /**
     * Saves a general library script
     *
     * @param name    The name of the library.
     * @param script  The script code
     * @param comment Comment for the library
     * @return the saved library.
     */
    MAFLibraryScriptBO saveGeneralLibraryScript(String name, String script, String comment) throws ZenlaroManagerException;

    /**
     * Saves a library script
     */
    MAFLibraryScriptBO saveLibraryScript(MAFLibraryScriptBO mafLibraryScriptBO) throws ZenlaroManagerException;

    /**
     * Loads all the stored library scripts in a system
     */
    List<MAFLibraryScriptBO> loadLibraryScriptsForSystem(long systemId) throws ZenlaroManagerException;

    /**
     * Does a syntax check (compilation) only on the given group of scripts.
     *
     * @param systemId          ID of the system.
     * @param source            Source code of the script to compile.
     * @param sandboxingEnabled true if scripts has to be verified with sandboxing
     * @return true in case of success; @throws ZenlaroManagerException in case of error.
     */
    boolean syntaxCheck(Long systemId, String source, boolean sandboxingEnabled) throws ZenlaroManagerException;

    /**
     * Get a class loader from the cache.
     * @param systemId
     * @param sandboxingEnabled true if script execution has to be considered with sandboxing
     * @return a MAFGroovyClassloader
     */
    MAFGroovyClassloader getClassLoaderFromCache(long systemId, boolean sandboxingEnabled);

    void setAllowedClasses(String allowedClasses);

    /**
     * Returns the config for a sandboxed compiler
     *
     * @param libraries Classes and packages that are allowed to import
     * @return compiler configuration
     */
    CompilerConfiguration getSandboxCompilerConfiguration(ClassesPerSystemContainer libraries);

    /**
     * Returns the config for a sandboxed compiler
     *
     * @param libraries Classes and packages that are allowed to import
     * @param additionalParams additional parameters list of params. example they could be the methods of a GenericScript in a movilized script.
     * @return compiler configuration
     */
    CompilerConfiguration getSandboxCompilerConfiguration(ClassesPerSystemContainer libraries, List<String> additionalParams);

    ClassAccessExpressionChecker getClassAccessExpressionChecker(List<String> importList, ClassesPerSystemContainer libraries);
}
