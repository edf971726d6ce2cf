/*
 * Identifies one masterdata entry by a non-zero system id, a pool given either by id or by name, a
 * key and an optional group. Only the pool id and key travel through the byte form, so the system
 * id must be passed back in when decoding. Equality and hashing look at key, pool id and pool
 * name, while ordering looks at pool id and key.
 */
package com.zenlaro.maf.bo;

import com.movilitas.spring3utils.util.ByteConverter;

import java.nio.ByteBuffer;

public class MAFMasterdataKey implements Comparable<MAFMasterdataKey>
{

	private long _poolID;
	private String _poolName;
	private final String _key;
	private String _group;
	private final long _systemId;

	/**
	 * @param systemId
	 *            to map keys on partitions
	 * @param poolID
	 *            key in pool
	 * @param key
	 *            masterdata key
	 */
	public MAFMasterdataKey(final long systemId, final long poolID, final String key)
	{
	       // Each constructor rejects a zero system id, so every instance carries a non-zero one.
	       if(systemId == 0)
	        {
	            throw new IllegalArgumentException("SystemId must not be zero");
	        }
	     
		_poolID = poolID;
		_key = key;
		_systemId = systemId;
	}
	
	public MAFMasterdataKey(final long systemId, final String poolName, final String key)
	{
	       if(systemId == 0)
        {
            throw new IllegalArgumentException("SystemId must not be zero");
        }
        
        _key = key;
        _poolName = poolName;
        // A pool id of -1 marks a key built from a pool name; setPoolID can set the real id
        // afterwards.
        _poolID = -1;
        _systemId = systemId;
	}
	
    public MAFMasterdataKey(final long systemId, final String poolName, final String key, final String group)
    {
           if(systemId == 0)
            {
                throw new IllegalArgumentException("SystemId must not be zero");
            }
            
            _key = key;
            _poolName = poolName;
            _group = group;
            _poolID = -1;
            _systemId = systemId;
    }

	/**
	 * @return the poolID
	 */
	public long getPoolID()
	{
		return _poolID;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setPoolID(final long id) 
	{
	      _poolID = id; 
	}

    /**
     * @return the poolName
     */
    public String getPoolName()
    {
        return _poolName;
    }
	
    /**
     * @param name the name to set
     */
    public void setPoolName(final String name) 
    {
          _poolName = name; 
    }

	/**
	 * @return the systemId
	 */
	public long getSystemId()
	{
		return _systemId;
	}

	/**
	 * @return the group
	 */
	public String getGroup()
	{
		return _group;
	}
	/**
	 * @param group the group to set
	 */
	public void setGroup(final String group) {
		_group = group;
	}
	
	/**
	 * @return the key
	 */
	public String getKey()
	{
		return _key;
	}

	/**
	 * Only pool id and key are written, in that order; pool name, group and system id are not part
	 * of the bytes.
	 */
	public ByteBuffer toBytes()
	{
	    final Object[] array = new Object[]{_poolID, _key};
	    final ByteBuffer bytes = ByteConverter.toByteBuffer(array);
	    return bytes;
	}

	public static MAFMasterdataKey fromByteBuffer(final long systemId, final ByteBuffer bytes)
	{
	    final Object[] array = (Object[]) ByteConverter.toObject(bytes);
	    // The casts rely on the order toBytes writes: index 0 is the Long pool id, index 1 the
	    // String key. The restored key has a null pool name and group.
	    final MAFMasterdataKey mdk = new MAFMasterdataKey(systemId, (Long)array[0], (String) array[1]);
	    return mdk;
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("MAFMasterdataKey [poolID=");
		builder.append(this._poolID);
		builder.append(", poolName=");
		builder.append(this._poolName);
		builder.append(", _group=");
		builder.append(this._group);
		builder.append(", key=");
		builder.append(this._key);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// These three fields match those compared in equals, so keys that differ only in group or
		// system id are equal and hash alike.
		result = prime * result + ((this._key == null) ? 0 : this._key.hashCode());
		// Folds the 64-bit pool id into an int by xoring its high and low 32 bits.
		result = prime * result + (int) (this._poolID ^ (this._poolID >>> 32));
		result = prime * result + ((this._poolName == null) ? 0 : this._poolName.hashCode());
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
		final MAFMasterdataKey other = (MAFMasterdataKey) obj;
		if (this._key == null)
		{
			if (other._key != null)
			{
				return false;
			}
		}
		else if (!this._key.equals(other._key))
		{
			return false;
		}
		if (this._poolID != other._poolID)
		{
			return false;
		}
		if (this._poolName == null)
		{
			if (other._poolName != null)
			{
				return false;
			}
		}
		else if (!this._poolName.equals(other._poolName))
		{
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(final MAFMasterdataKey other)
	{
	    // A null argument ranks after this key.
	    if (other == null)
        {
            return -1;
        }

        // The pool id decides first and the key only breaks ties; for example, pool 2 with key "a"
        // sorts after pool 1 with key "z", since Long.compare(2, 1) is positive.
        final int diffPool = Long.compare(getPoolID(), other.getPoolID());
        final int compareKey = getKey().compareTo(other.getKey());

        // Pool name, group and system id play no part in the ordering.
        return diffPool != 0 ? diffPool : compareKey;
	}

}
