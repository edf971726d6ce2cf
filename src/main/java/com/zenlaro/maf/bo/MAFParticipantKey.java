/*
 * Identifies a device by its address within a nonzero system ID. Only the address is written to
 * and read from a byte buffer, so the caller must supply the system ID again when decoding.
 * Equality, hashing, ordering and toString use the address alone, so keys from different systems
 * with the same address are equal.
 */
package com.zenlaro.maf.bo;

import com.movilitas.spring3utils.util.ByteConverter;

import java.nio.ByteBuffer;

public class MAFParticipantKey implements Comparable<MAFParticipantKey>
{

	private final String _deviceAddress;
	private final long _systemID;
	
	public MAFParticipantKey(final long systemID, final String deviceAddress)
	{
	        // A zero system ID is rejected with IllegalArgumentException; the device address is
	        // not checked and may be null.
	        if(systemID == 0)
        {
            throw new IllegalArgumentException("SystemId must not be zero");
        }        
	    
		_deviceAddress = deviceAddress;
		_systemID = systemID;
	}
	

	/**
	 * @return the deviceAddress
	 */
	public String getDeviceAddress()
	{
		return _deviceAddress;
	}


	public long getSystemId()
    {
        return _systemID;
    }

    public ByteBuffer toBytes()
	{
	    final ByteBuffer bytes = ByteConverter.toByteBuffer((Object) _deviceAddress);
	    return bytes;
	}

	public static MAFParticipantKey fromByteBuffer(final long systemId, final ByteBuffer bytes)
	{
	    // The buffer must hold the single string written by toBytes; a zero system ID from the
	    // caller makes the constructor throw.
	    final String deviceAddress = (String) ByteConverter.toObject(bytes);
	    
	    return new MAFParticipantKey(systemId, deviceAddress);
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("MAFParticipantKey [deviceAddress=");
		builder.append(this._deviceAddress);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this._deviceAddress == null) ? 0 : this._deviceAddress.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final MAFParticipantKey other = (MAFParticipantKey) obj;
		if (this._deviceAddress == null)
		{
			if (other._deviceAddress != null)
			{
				return false;
			}
		}
		else if (!this._deviceAddress.equals(other._deviceAddress))
		{
			return false;
		}
		return true;
	}

    @Override
    public int compareTo(final MAFParticipantKey other)
    {
        // A null argument sorts after this key; otherwise the order is that of String.compareTo on
        // the addresses.
        if(other == null)
        {
            return -1;
        }
        return this._deviceAddress.compareTo(other.getDeviceAddress());
    }
}
