package com.zenlaro.maf.bo.scripts;

import java.util.UUID;

/**
 * Defines a generic script identified by its name.
 */
public class MAFGenericScriptBO extends MAFAbstractScriptBO
{

	/** the name of the script */
	private String _name;

	/**
	 * Instantiates a MAFGenericScriptBO.
	 */
	public MAFGenericScriptBO()
	{

	}

	/**
	 * Instantiates a MAFGenericScriptBO.
	 */
	public MAFGenericScriptBO(UUID id, Long systemid)
	{
		super(id, systemid);
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name_)
	{
		_name = name_;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("MAFScriptBO [id=");
		builder.append(getID());
		builder.append(", systemID=");
		builder.append(getSystemID());
		builder.append(", name=");
		builder.append(_name);
		builder.append("]");
		return builder.toString();
	}

}
