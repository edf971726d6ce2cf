package com.zenlaro.maf.dao;

import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.debug.MAFDebugSessionBO;

import java.util.List;
import java.util.UUID;

/**
 * DAO to store MAF debug sessions and the web scripts that run in it
 */
public interface MAFDebugSessionDAO {

	/**
	 * fetch debug session for a script
	 * 
	 * @param scriptId
	 * @return
	 * @throws ZenlaroDataaccessException
	 */
	public MAFDebugSessionBO fetchDebugSessionForScript(final UUID scriptId)
			throws ZenlaroDataaccessException;

	/**
	 * fetch a debug session by its id
	 * 
	 * @param sessionId
	 * @return
	 * @throws ZenlaroDataaccessException
	 */
	public MAFDebugSessionBO fetchDebugSession(final UUID sessionId)
			throws ZenlaroDataaccessException;

	/**
	 * delete a debug session by an id
	 * 
	 * @param sessionId
	 */
	public void deleteDebugSession(final UUID sessionId);

	/**
	 * fetch all debug sessions of an auth system
	 * 
	 * @param authSystemId
	 * @return
	 * @throws ZenlaroDataaccessException
	 */
	public List<MAFDebugSessionBO> fetchAllSessions(long authSystemId)
			throws ZenlaroDataaccessException;

	/**
	 * store a session under its session id
	 * 
	 * @param sessionBO
	 */
	public void storeSession(MAFDebugSessionBO sessionBO);
	
	public void registerSystemForSession(final UUID sessionId,
			long systemId);
	
	public void deleteSystemForDebugSession(long systemId, final UUID sessionId)
			throws ZenlaroDataaccessException;

	/**
	 * add a script to an existing debug session
	 * 
	 * @param sessionId
	 * @param scriptID
	 * @param scriptFileName
	 */
	public void registerScriptForSession(final UUID sessionId,
			final UUID scriptID, final String scriptFileName);

	/**
	 * get the name of a script for an existing debug session
	 * 
	 * @param scriptId
	 * @param sessionId
	 * 
	 * @return
	 * @throws ZenlaroDataaccessException
	 */
	public String getScriptName(final UUID scriptId, final UUID sessionId)
			throws ZenlaroDataaccessException;
	
	/**
	 * fetch debug session for a system
	 * 
	 * @param systemId
	 * @return
	 * @throws ZenlaroDataaccessException
	 */
	public MAFDebugSessionBO fetchDebugSessionForSystem(long systemId)
			throws ZenlaroDataaccessException;
}
