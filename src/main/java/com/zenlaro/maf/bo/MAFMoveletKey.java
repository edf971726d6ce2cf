/*
 * Identifies a message by a nonzero system ID, a required movelet key and an optional extension
 * for messages within a bulk. It turns itself into a byte buffer and back through ByteConverter,
 * using a three-element object array. Equality and hashing use all three parts. Ordering uses only
 * the movelet key and the extension, so two keys from different systems with the same key and
 * extension compare as 0 but are not equal.
 */
package com.zenlaro.maf.bo;

import com.movilitas.spring3utils.util.ByteConverter;

import java.nio.ByteBuffer;

import org.apache.commons.lang3.StringUtils;

public class MAFMoveletKey implements Comparable<MAFMoveletKey>
{

	private final long _systemID;
	private final String _moveletKey;
	private final String _moveletKeyExtension;
	
	/**
	 * @param systemID to partition the keys
	 * @param moveletKey to identify the message
	 * @param moveletKeyExtension to identify the message within a bulk
	 */
	public MAFMoveletKey(final long systemID, final String moveletKey, final String moveletKeyExtension)
	{
	     // Both checks run before any field is set, so no key exists with a zero system ID or a
	     // null or empty movelet key; the extension is not checked and may be null.
	     if(systemID == 0)
	      {
	          throw new IllegalStateException("SystemId must not be zero");
	      }    

	     if(StringUtils.isEmpty(moveletKey))
	      {
	          throw new IllegalStateException("MoveletKey must not be empty!");
	      }
	     
		_systemID = systemID;
		_moveletKey = moveletKey;
		_moveletKeyExtension = moveletKeyExtension;
	}
	
	/**
	 * @return the systemID
	 */
	public long getSystemID()
	{
		return _systemID;
	}

	/**
	 * @return the moveletKey
	 */
	public String getMoveletKey()
	{
		return _moveletKey;
	}

	/**
	 * @return the moveletKeyExtension
	 */
	public String getMoveletKeyExtension()
	{
		return _moveletKeyExtension;
	}

	public ByteBuffer toBytes()
	{
	    // Elements go in the order system ID, movelet key, extension, which is the order
	    // fromByteBuffer reads back by index; a null extension is written as an empty string, so a
	    // decoded key holds an empty extension where the source held null, and the two keys are
	    // not equal.
	    final Object[] array = new Object[]
	        { 
	            _systemID,
	            _moveletKey,
	            _moveletKeyExtension == null ? "" : _moveletKeyExtension
	        };
	    final ByteBuffer bytes = ByteConverter.toByteBuffer(array);
	    return bytes;
	}

	public static MAFMoveletKey fromByteBuffer(final ByteBuffer bytes)
	{
	    // The buffer must hold the three-element array written by toBytes; the decoded values pass
	    // through the constructor again, so its checks apply.
	    final Object[] array = (Object[]) ByteConverter.toObject(bytes);
	    return new MAFMoveletKey(
	    		(Long)array[0], 
	    		(String) array[1],
	    		(String) array[2]);
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("MAFMoveletKey [systemID=");
		builder.append(this._systemID);
		builder.append(", moveletKey=");
		builder.append(this._moveletKey);
		builder.append(", moveletKeyExtension=");
		builder.append(this._moveletKeyExtension);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this._moveletKey == null) ? 0 : this._moveletKey.hashCode());
		result = prime * result + ((this._moveletKeyExtension == null) ? 0 : this._moveletKeyExtension.hashCode());
		// Folds the 64-bit system ID into an int by XOR of its high and low halves; for system ID
		// 5 the high half is 0 and the term is 5.
		result = prime * result + (int) (this._systemID ^ (this._systemID >>> 32));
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
		final MAFMoveletKey other = (MAFMoveletKey) obj;
		if (this._moveletKey == null)
		{
			if (other._moveletKey != null)
			{
				return false;
			}
		}
		else if (!this._moveletKey.equals(other._moveletKey))
		{
			return false;
		}
		if (this._moveletKeyExtension == null)
		{
			if (other._moveletKeyExtension != null)
			{
				return false;
			}
		}
		else if (!this._moveletKeyExtension.equals(other._moveletKeyExtension))
		{
			return false;
		}
		if (this._systemID != other._systemID)
		{
			return false;
		}
		return true;
	}

    @Override
    public int compareTo(final MAFMoveletKey other)
    {
        // A null argument sorts after this key.
        if (other == null)
        {
            return -1;
        }
        
        // The extension only decides the order when the movelet keys match; with the same movelet
        // key, extensions null and "b" give -1, and "a" against "b" falls through to
        // String.compareTo.
        if (this._moveletKey.equals(other.getMoveletKey()))
        {
            // the extension is optional; a missing one sorts first
            final String otherExtension = other.getMoveletKeyExtension();
            if (this._moveletKeyExtension == null)
            {
                return otherExtension == null ? 0 : -1;
            }
            if (otherExtension == null)
            {
                return 1;
            }
            return this._moveletKeyExtension.compareTo(otherExtension);
        }
        
        return this._moveletKey.compareTo(other.getMoveletKey());
    }
	
	
}
