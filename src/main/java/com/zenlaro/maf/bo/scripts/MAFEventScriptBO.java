package com.zenlaro.maf.bo.scripts;

import java.util.UUID;

/**
 * Defines a script to be executed if an event occurs. What event occurred and for which data set the script gets
 * executed is defined via {@link #_trigger}, {@link #_appSpace}, {@link #_moveletKey}, {@link #_moveletKeyExtension}
 * and {@link #_deviceAddress}. Any of those values can be <code>null</code> in order to omit filtering for the event,
 * app space or movelet keys.
 * 
 */
public class MAFEventScriptBO extends MAFAbstractScriptBO
{

	/** the trigger of the script */
	private ScriptTrigger _trigger;

	/**
	 * filter for the app space, which needs to be equal. If <code>null</code> the app space is not evaluated and the
	 * script gets executed independent of it
	 */
	private String _appSpace;

	/**
	 * filter for the movelet key, which needs to be equal. If <code>null</code> the movelet key is not evaluated and
	 * the script gets executed independent of it
	 */
	private String _moveletKey;

	/**
	 * filter for the movelet key extension, which needs to be equal. If <code>null</code> the movelet key extension is
	 * not evaluated and the script gets executed independent of it
	 */
	private String _moveletKeyExtension;

	/**
	 * filter for the device address, which needs to be equal. If <code>null</code> the device address is not evaluated
	 * and the script gets executed independent of it
	 */
	private String _deviceAddress;

	// these fields store the original filter information as passed to the constructor; the setters do not change them

	/** the original trigger of the script */
	private ScriptTrigger _originalTrigger;

	/**
	 * the original filter for the app space, which needs to be equal. If <code>null</code> the app space is not
	 * evaluated and the script gets executed independent of it
	 */
	private String _originalAppSpace;

	/**
	 * the original filter for the movelet key, which needs to be equal. If <code>null</code> the movelet key is not
	 * evaluated and the script gets executed independent of it
	 */
	private String _originalMoveletKey;

	/**
	 * the original filter for the movelet key extension, which needs to be equal. If <code>null</code> the movelet key
	 * extension is not evaluated and the script gets executed independent of it
	 */
	private String _originalMoveletKeyExtension;

	/**
	 * the original filter for the device address, which needs to be equal. If <code>null</code> the device address is
	 * not evaluated and the script gets executed independent of it
	 */
	private String _originalDeviceAddress;

	/**
	 * Instantiates a MAFEventScriptBO.
	 */
	public MAFEventScriptBO()
	{

	}

	/**
	 * Instantiates a MAFEventScriptBO.
	 */
	public MAFEventScriptBO(UUID id, Long systemid, ScriptTrigger trigger, String appSpace_, String moveletKey_,
			String moveletKeyExtension_, String deviceAddress_)
	{
		super(id, systemid);
		_trigger = trigger;
		_originalTrigger = trigger;
		_appSpace = appSpace_;
		_originalAppSpace = appSpace_;
		_moveletKey = moveletKey_;
		_originalMoveletKey = moveletKey_;
		_moveletKeyExtension = moveletKeyExtension_;
		_originalMoveletKeyExtension = moveletKeyExtension_;
		_deviceAddress = deviceAddress_;
		_originalDeviceAddress = deviceAddress_;
	}

	public ScriptTrigger getTrigger()
	{
		return _trigger;
	}

	public void setTrigger(ScriptTrigger trigger_)
	{
		_trigger = trigger_;
	}

	public String getAppSpace()
	{
		return _appSpace;
	}

	public void setAppSpace(String appSpace_)
	{
		_appSpace = appSpace_;
	}

	public String getMoveletKey()
	{
		return _moveletKey;
	}

	public void setMoveletKey(String moveletKey_)
	{
		_moveletKey = moveletKey_;
	}

	public String getMoveletKeyExtension()
	{
		return _moveletKeyExtension;
	}

	public void setMoveletKeyExtension(String moveletKeyExtension_)
	{
		_moveletKeyExtension = moveletKeyExtension_;
	}

	public String getDeviceAddress()
	{
		return _deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress_)
	{
		_deviceAddress = deviceAddress_;
	}

	public ScriptTrigger getOriginalTrigger()
	{
		return _originalTrigger;
	}

	public String getOriginalAppSpace()
	{
		return _originalAppSpace;
	}

	public String getOriginalMoveletKey()
	{
		return _originalMoveletKey;
	}

	public String getOriginalMoveletKeyExtension()
	{
		return _originalMoveletKeyExtension;
	}

	public String getOriginalDeviceAddress()
	{
		return _originalDeviceAddress;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("MAFScriptBO [_id=");
		builder.append(getID());
		builder.append(", _systemID=");
		builder.append(getSystemID());
		builder.append(", _trigger=");
		builder.append(_trigger);
		builder.append(", _appSpace=");
		builder.append(_appSpace);
		builder.append(", _moveletKey=");
		builder.append(_moveletKey);
		builder.append(", _moveletKeyExtension=");
		builder.append(_moveletKeyExtension);
		builder.append(", _deviceAddress=");
		builder.append(_deviceAddress);
		builder.append("]");
		return builder.toString();
	}

}
