package com.zenlaro.maf.bo.scripts;

/**
 * Defines a library script: a Groovy class other scripts load by its fully qualified name. Public library scripts
 * (of the general system) are visible to every system.
 */
public class MAFLibraryScriptBO extends MAFAbstractScriptBO
{

	/** the fully qualified class name of the script */
	private String _name;

	/** flag if the script is public */
	private boolean _public;

	// these fields store the original name and public flag as passed to the constructor; the setters do not change them

	/** the original name of the script */
	private final String _originalName;

	/** the original public flag of the script */
	private final boolean _originallyPublic;

	/**
	 * Instantiates a MAFLibraryScriptBO.
	 */
	public MAFLibraryScriptBO(String name, boolean isPublic)
	{
		_name = name;
		_originalName = name;
		_public = isPublic;
		_originallyPublic = isPublic;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name_)
	{
		_name = name_;
	}

	public boolean isPublic()
	{
		return _public;
	}

	public void setPublic(boolean public_)
	{
		_public = public_;
	}

	public String getOriginalName()
	{
		return _originalName;
	}

	public boolean isOriginallyPublic()
	{
		return _originallyPublic;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("MAFLibraryScriptBO [systemID=");
		builder.append(getSystemID());
		builder.append(", name=");
		builder.append(_name);
		builder.append(", public=");
		builder.append(_public);
		builder.append("]");
		return builder.toString();
	}

}
