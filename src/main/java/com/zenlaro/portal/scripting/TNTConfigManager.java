package com.zenlaro.portal.scripting;

import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.portal.scripting.bo.TNTConfig;

import java.util.List;

public interface TNTConfigManager
{
	public TNTConfig loadTNTConfig() throws Exception;
	public void storeTNTConfig(TNTConfig config) throws Exception;


	public MAFDataEntryBO getEntry(String id) throws Exception;

	public MAFDataEntryBO getEntry(byte[] id) throws Exception;

	public MAFFile getFile(String id) throws Exception;

	public MAFFileMeta saveFile(MAFFile file) throws Exception;

	public MAFFileMeta saveFile(String id, MAFFile file) throws Exception;


	/**
	 * @param organisation
	 * @return the organisation id
	 * @throws Exception
	 */
	public String saveOrganisation(MAFDataEntryBO organisation) throws Exception;


	public List<String> getOrganisationIDs() throws Exception;

	public MAFDataEntryBO getOrganisationBySystemID(Long systemID) throws Exception;

	public MAFDataEntryBO getOrganisationByGTIN(String gtin) throws Exception;

	public List<String> getOrganisationIDsByUser(String username) throws Exception;

	public void deleteOrganisation(String organisationID) throws Exception;



	//****************
	// Standard
	//****************
	public List<MAFDataEntryBO> getAllRoles(String filterType) throws Exception;


	/**
	 * Saves a role data entry
	 * @param role
	 * @param filterType
	 * @return entry id
	 * @throws Exception
	 */
	public String saveRole(MAFDataEntryBO role, String filterType) throws Exception;

	/**
	 * Deletes a role
	 * @param role
	 * @throws Exception
	 */
	public void deleteRole(MAFDataEntryBO role) throws Exception;



	/**
	 * Loads all VAS data entries
	 * @param filterType
	 * @return all available VAS Data Entries
	 * @throws Exception
	 */
	public List<MAFDataEntryBO> getAllVAS(String filterType) throws Exception;

	/**
	 * Saves a VAS object
	 * @param vas
	 * @param filterType
	 * @return the entry id
	 */
	public String saveVAS(MAFDataEntryBO vas, String filterType) throws Exception;

	/**
	 * Deletes a given VAS object
	 * @param vas
	 */
	public void deleteVAS(MAFDataEntryBO vas) throws Exception;



	//****************
	// Implementation
	//****************
	/**
	 * Checks whether the given credentials are valid or not.
	 * @param username
	 * @param password
	 * @return true if valid
	 */
	public boolean authenticateUser(String username, String password) throws Exception;

	/**
	 * Loads a user
	 * @param username
	 * @throws Exception
	 */
	public MAFDataEntryBO getUser(String username) throws Exception;

	/**
	 * Loads a user
	 * @param username
	 * @param parent
	 * @throws Exception
	 */
	public MAFDataEntryBO getUser(String username, String parent) throws Exception;

	/**
	 * Loads all VAS connected to a given user
	 * @param username
	 * @param parent
	 * @throws Exception
	 */
	public List<MAFDataEntryBO> getUserVAS(String username, String parent) throws Exception;

	/**
	 * Loads all users
	 * @param parent
	 * @return all available users
	 * @throws Exception
	 */
	public List<String> getAllUsers(String parent) throws Exception;

	/**
	 * Saves a user data entry
	 * @param user
	 * @return entry id
	 * @throws Exception
	 */
	public String saveUser(MAFDataEntryBO user) throws Exception;

	/**
	 * Deletes a given user
	 * @param username
	 * @throws Exception
	 */
	public void deleteUser(String username) throws Exception;


	//****************
	// Anonymous VAS
	//****************
	public List<MAFDataEntryBO> getAnonymousVAS(String filterType) throws Exception;

}
