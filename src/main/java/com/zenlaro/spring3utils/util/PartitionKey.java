package com.zenlaro.spring3utils.util;

import com.movilitas.spring3utils.util.ByteConverter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Partition of an index or counter: an ordered list of parts (strings, numbers, ...). Its byte form, the
 * {@link ByteConverter} bytes of an {@link ArrayList} of the parts, is stored as the partition column, so it must not
 * change for equal parts.
 */
public class PartitionKey {

	private final List<Object> _parts = new ArrayList<Object>();

	/**
	 * Creates a partition key without parts; add them with {@link #addPart(Object)}.
	 */
	public PartitionKey() {
	}

	/**
	 * @param parts the parts in hierarchical order
	 */
	public PartitionKey(Object... parts) {
		if (parts != null) {
			for (Object part : parts) {
				addPart(part);
			}
		}
	}

	/**
	 * Creates a partition key below another one: the parts of the parent followed by the given parts.
	 * 
	 * @param parent the partition key to extend
	 * @param parts the further parts in hierarchical order
	 */
	public PartitionKey(PartitionKey parent, Object... parts) {
		if (parent != null) {
			_parts.addAll(parent._parts);
		}
		if (parts != null) {
			for (Object part : parts) {
				addPart(part);
			}
		}
	}

	/**
	 * Restores a partition key from its byte form.
	 * 
	 * @param partition bytes as written by {@link #toBytes()}
	 * @return the partition key, <code>null</code> if there are no bytes
	 */
	public static PartitionKey decomposePartitionKey(ByteBuffer partition) {
		if (partition == null) {
			return null;
		}
		final PartitionKey pk = new PartitionKey();
		final List<?> parts = (List<?>) ByteConverter.toObject(partition.duplicate());
		if (parts != null) {
			for (final Object part : parts) {
				pk.addPart(part);
			}
		}
		return pk;
	}

	/**
	 * @param part the next part
	 */
	public void addPart(Object part) {
		_parts.add(part);
	}

	/**
	 * @return <code>true</code> if no part holds a value (no parts, or only <code>null</code> and blank strings)
	 */
	public boolean isBlank() {
		for (Object part : _parts) {
			if (part != null && !(part instanceof CharSequence && part.toString().trim().isEmpty())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the byte form of the partition key: the {@link ByteConverter} bytes of an {@link ArrayList} of the parts
	 */
	public byte[] toBytes() {
		return ByteConverter.toBytes(new ArrayList<Object>(_parts));
	}

	/**
	 * @return the parts for log output, e.g. <code>[IDX_BY_SYSTEM, 12]</code>
	 */
	public String dump() {
		return _parts.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PartitionKey)) {
			return false;
		}
		return _parts.equals(((PartitionKey) obj)._parts);
	}

	@Override
	public int hashCode() {
		return _parts.hashCode();
	}

	@Override
	public String toString() {
		return "PartitionKey " + dump();
	}

}
