/*
 * Declares the storage operations for three kinds of scripts. Event scripts and generic scripts
 * are addressed by UUID, while library scripts are looked up by a system ID and a string. Every
 * operation declares ZenlaroDataaccessException, so callers must handle data-access failures on
 * reads, saves and deletes alike.
 */
package com.zenlaro.maf.dao;

import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface MAFScriptDAO {

    /**
     * Returns the ID of a matching Event Script.
     */
    UUID getMatchingEventScriptID(long systemID, ScriptTrigger trigger, String appSpace, String moveletKey, String moveletKeyExt, String deviceAddress) throws ZenlaroDataaccessException;

    MAFEventScriptBO loadEventScript(UUID scriptID) throws ZenlaroDataaccessException;

    /**
     * Unlike the event and generic loaders, this one takes a boxed Long system ID and identifies
     * the script by a String rather than a UUID.
     */
    MAFLibraryScriptBO loadLibraryScript(final Long systemID, final String scriptID)throws ZenlaroDataaccessException;

    MAFGenericScriptBO loadGenericScript(final UUID scriptID)throws ZenlaroDataaccessException;

    /**
     * Both overloads take a template MAFEventScriptBO; the first also narrows the result by a
     * primitive system ID, and the second takes no system ID at all.
     */
    List<MAFEventScriptBO> loadEventScripts(long systemID, MAFEventScriptBO template) throws ZenlaroDataaccessException;

    List<MAFEventScriptBO> loadEventScripts(MAFEventScriptBO template) throws ZenlaroDataaccessException;

    List<MAFGenericScriptBO> loadGenericScripts(long systemID) throws ZenlaroDataaccessException;

    List<MAFLibraryScriptBO> loadLibraryScripts(long systemID) throws ZenlaroDataaccessException;

    void saveEventScript(MAFEventScriptBO script) throws ZenlaroDataaccessException;

    void saveLibraryScript(MAFLibraryScriptBO lib) throws ZenlaroDataaccessException;

    void saveGenericScript(MAFGenericScriptBO gen) throws ZenlaroDataaccessException;

    void deleteEventScript(MAFEventScriptBO script) throws ZenlaroDataaccessException;

    void deleteLibraryScript(MAFLibraryScriptBO lib) throws ZenlaroDataaccessException;

    /**
     * Generic scripts are deleted by UUID alone, while event and library scripts are deleted by
     * passing the whole business object.
     */
    void deleteGenericScript(UUID id)throws ZenlaroDataaccessException;

    List<MAFLibraryScriptBO> findMatchingLibraryScripts(Long system, String name)throws ZenlaroDataaccessException;

    /** Loads a specific public library script */
    MAFLibraryScriptBO loadPublicLibraryScript(String name) throws ZenlaroDataaccessException;

    /** Loads all public library scripts */
    List<MAFLibraryScriptBO> loadPublicLibraryScripts() throws ZenlaroDataaccessException;

    /**
     * The result is a Set, so each library script name appears at most once in it.
     */
    Set<String> loadLibraryScriptNames(long systemID) throws ZenlaroDataaccessException;
}
