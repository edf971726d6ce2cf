package com.zenlaro.maf.bo;

import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.ArrayList;

/**
 * Partition key whose parts can be restored from a serialized list.
 *
 * @deprecated see {@link PartitionKey}
 */
@Deprecated
public class IndexPartitionKey extends PartitionKey
{

	public IndexPartitionKey(final String... params)
	{
		super(params);
	}

	public static IndexPartitionKey decomposePartitionKey(final byte[] partition)
	{
		final IndexPartitionKey ipk = new IndexPartitionKey();
		final ArrayList<?> parts = (ArrayList<?>) ByteConverter.toObjectWithCast(partition, new ArrayList<Object>());
		for (final Object part : parts) {
			ipk.addPart(part);
		}
		return ipk;
	}
}
