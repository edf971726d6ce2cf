package com.zenlaro.maf.bo.scripts;

import java.util.UUID;

/**
 * Abstract base class which defines a script.
 */
public abstract class MAFAbstractScriptBO
{

	/** the unique UUID identifying a script */
	private UUID _id;

	/** the system id this script belongs to */
	private Long _systemID;

	/** a description for informational purposes */
	private String _description;

	/** the source of the script */
	private String _script;

	/**
	 * Instantiates a MAFAbstractScriptBO.
	 */
	public MAFAbstractScriptBO()
	{

	}

	/**
	 * Instantiates a MAFAbstractScriptBO.
	 */
	public MAFAbstractScriptBO(UUID id, Long systemid)
	{
		_id = id;
		_systemID = systemid;
	}

	public UUID getID()
	{
		return _id;
	}

	public void setID(UUID id_)
	{
		_id = id_;
	}

	public Long getSystemID()
	{
		return _systemID;
	}

	public void setSystemID(Long systemID_)
	{
		_systemID = systemID_;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description_)
	{
		_description = description_;
	}

	public String getScript()
	{
		return _script;
	}

	public void setScript(String script_)
	{
		_script = script_;
	}

}
