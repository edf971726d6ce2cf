// Replaces com.movilitas.spring3utils.util.ByteConverter of the maker's spring3utils library: a self-describing byte
// form of values (a type tag before each value). The bytes are stored in Cassandra keys and columns, so the same value
// always gives the same bytes: set elements and map entries are written sorted by their bytes.
package com.movilitas.spring3utils.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ByteConverter {

	private static final byte T_NULL = 0;
	private static final byte T_BOOLEAN = 1;
	private static final byte T_BYTE = 2;
	private static final byte T_SHORT = 3;
	private static final byte T_INTEGER = 4;
	private static final byte T_LONG = 5;
	private static final byte T_FLOAT = 6;
	private static final byte T_DOUBLE = 7;
	private static final byte T_STRING = 8;
	private static final byte T_BYTES = 9;
	private static final byte T_DATE = 10;
	private static final byte T_UUID = 11;
	private static final byte T_LIST = 12;
	private static final byte T_SET = 13;
	private static final byte T_MAP = 14;
	private static final byte T_ARRAY = 15;
	private static final byte T_STRING_ARRAY = 16;

	private ByteConverter() {
	}

	/**
	 * @return whether the value, and every element of it, can be converted (<code>null</code> can)
	 */
	public static boolean objectTypeSupported(Object o) {
		if (o == null || o instanceof Boolean || o instanceof Byte || o instanceof Short || o instanceof Integer
				|| o instanceof Long || o instanceof Float || o instanceof Double || o instanceof String
				|| o instanceof byte[] || o instanceof Date || o instanceof UUID) {
			return true;
		}
		if (o instanceof Collection) {
			return (o instanceof List || o instanceof Set) && allSupported((Collection<?>) o);
		}
		if (o instanceof Map) {
			return allSupported(((Map<?, ?>) o).keySet()) && allSupported(((Map<?, ?>) o).values());
		}
		if (o instanceof Object[]) {
			for (Object e : (Object[]) o) {
				if (!objectTypeSupported(e)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private static boolean allSupported(Collection<?> c) {
		for (Object e : c) {
			if (!objectTypeSupported(e)) {
				return false;
			}
		}
		return true;
	}

	public static byte[] toBytes(Object o) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes), o);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/**
	 * @return the bytes of the values as one <code>Object[]</code>
	 */
	public static byte[] toBytes(Object... objects) {
		return toBytes((Object) objects);
	}

	public static ByteBuffer toByteBuffer(Object o) {
		return ByteBuffer.wrap(toBytes(o));
	}

	/**
	 * @return the value, <code>null</code> for no bytes
	 */
	public static Object toObject(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try {
			return read(new DataInputStream(new java.io.ByteArrayInputStream(bytes)));
		} catch (IOException e) {
			throw new IllegalArgumentException("Bytes do not hold a converted value", e);
		}
	}

	/**
	 * Reads the remaining bytes of the buffer; its position is left unchanged.
	 */
	public static Object toObject(ByteBuffer buffer) {
		if (buffer == null) {
			return null;
		}
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		return toObject(bytes);
	}

	/**
	 * @param type an object of the expected class
	 * @return the value, cast to the class of <code>type</code>
	 * @throws ClassCastException if the value is of another class
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toObjectWithCast(byte[] bytes, T type) {
		Object o = toObject(bytes);
		if (o != null && type != null && !type.getClass().isInstance(o)) {
			throw new ClassCastException(o.getClass().getName() + " is not a " + type.getClass().getName());
		}
		return (T) o;
	}

	private static void write(DataOutputStream out, Object o) throws IOException {
		if (o == null) {
			out.writeByte(T_NULL);
		} else if (o instanceof Boolean) {
			out.writeByte(T_BOOLEAN);
			out.writeBoolean((Boolean) o);
		} else if (o instanceof Byte) {
			out.writeByte(T_BYTE);
			out.writeByte((Byte) o);
		} else if (o instanceof Short) {
			out.writeByte(T_SHORT);
			out.writeShort((Short) o);
		} else if (o instanceof Integer) {
			out.writeByte(T_INTEGER);
			out.writeInt((Integer) o);
		} else if (o instanceof Long) {
			out.writeByte(T_LONG);
			out.writeLong((Long) o);
		} else if (o instanceof Float) {
			out.writeByte(T_FLOAT);
			out.writeFloat((Float) o);
		} else if (o instanceof Double) {
			out.writeByte(T_DOUBLE);
			out.writeDouble((Double) o);
		} else if (o instanceof String) {
			out.writeByte(T_STRING);
			writeBytes(out, ((String) o).getBytes(StandardCharsets.UTF_8));
		} else if (o instanceof byte[]) {
			out.writeByte(T_BYTES);
			writeBytes(out, (byte[]) o);
		} else if (o instanceof Date) {
			out.writeByte(T_DATE);
			out.writeLong(((Date) o).getTime());
		} else if (o instanceof UUID) {
			out.writeByte(T_UUID);
			out.writeLong(((UUID) o).getMostSignificantBits());
			out.writeLong(((UUID) o).getLeastSignificantBits());
		} else if (o instanceof List) {
			out.writeByte(T_LIST);
			out.writeInt(((List<?>) o).size());
			for (Object e : (List<?>) o) {
				write(out, e);
			}
		} else if (o instanceof Set) {
			out.writeByte(T_SET);
			List<byte[]> elements = new ArrayList<byte[]>();
			for (Object e : (Set<?>) o) {
				elements.add(toBytes(e));
			}
			writeSorted(out, elements);
		} else if (o instanceof Map) {
			out.writeByte(T_MAP);
			List<byte[]> entries = new ArrayList<byte[]>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				byte[] key = toBytes(e.getKey());
				byte[] value = toBytes(e.getValue());
				byte[] entry = new byte[key.length + value.length];
				System.arraycopy(key, 0, entry, 0, key.length);
				System.arraycopy(value, 0, entry, key.length, value.length);
				entries.add(entry);
			}
			writeSorted(out, entries);
		} else if (o instanceof String[]) {
			out.writeByte(T_STRING_ARRAY);
			writeElements(out, (Object[]) o);
		} else if (o instanceof Object[]) {
			out.writeByte(T_ARRAY);
			writeElements(out, (Object[]) o);
		} else {
			throw new IllegalArgumentException("Unsupported object type: " + o.getClass().getName());
		}
	}

	private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static void writeElements(DataOutputStream out, Object[] array) throws IOException {
		out.writeInt(array.length);
		for (Object e : array) {
			write(out, e);
		}
	}

	/** Writes the count and the already converted elements in the unsigned order of their bytes. */
	private static void writeSorted(DataOutputStream out, List<byte[]> elements) throws IOException {
		elements.sort(ByteConverter::compareUnsigned);
		out.writeInt(elements.size());
		for (byte[] e : elements) {
			out.write(e);
		}
	}

	private static int compareUnsigned(byte[] b1, byte[] b2) {
		int n = Math.min(b1.length, b2.length);
		for (int i = 0; i < n; i++) {
			int c = Integer.compare(b1[i] & 0xff, b2[i] & 0xff);
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(b1.length, b2.length);
	}

	private static Object read(DataInputStream in) throws IOException {
		byte type = in.readByte();
		switch (type) {
		case T_NULL:
			return null;
		case T_BOOLEAN:
			return in.readBoolean();
		case T_BYTE:
			return in.readByte();
		case T_SHORT:
			return in.readShort();
		case T_INTEGER:
			return in.readInt();
		case T_LONG:
			return in.readLong();
		case T_FLOAT:
			return in.readFloat();
		case T_DOUBLE:
			return in.readDouble();
		case T_STRING:
			return new String(readBytes(in), StandardCharsets.UTF_8);
		case T_BYTES:
			return readBytes(in);
		case T_DATE:
			return new Date(in.readLong());
		case T_UUID:
			return new UUID(in.readLong(), in.readLong());
		case T_LIST: {
			int n = in.readInt();
			List<Object> list = new ArrayList<Object>(n);
			for (int i = 0; i < n; i++) {
				list.add(read(in));
			}
			return list;
		}
		case T_SET: {
			int n = in.readInt();
			Set<Object> set = new LinkedHashSet<Object>();
			for (int i = 0; i < n; i++) {
				set.add(read(in));
			}
			return set;
		}
		case T_MAP: {
			int n = in.readInt();
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (int i = 0; i < n; i++) {
				Object key = read(in);
				map.put(key, read(in));
			}
			return map;
		}
		case T_ARRAY:
		case T_STRING_ARRAY: {
			int n = in.readInt();
			Object[] array = type == T_ARRAY ? new Object[n] : new String[n];
			for (int i = 0; i < n; i++) {
				array[i] = read(in);
			}
			return array;
		}
		default:
			throw new IOException("Unknown type tag " + type);
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}
}
