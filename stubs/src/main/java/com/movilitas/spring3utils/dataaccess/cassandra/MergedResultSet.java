// Replaces com.movilitas.spring3utils.dataaccess.cassandra.MergedResultSet of the maker's spring3utils library: merges
// result sets that are each already sorted into one sorted sequence of rows (k-way merge by the sort columns).
package com.movilitas.spring3utils.dataaccess.cassandra;

import com.datastax.driver.core.DataType;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

public class MergedResultSet implements Iterator<Row>, Iterable<Row> {

	private final Pair<String, Boolean>[] _sortColumns;
	private final boolean _distinct;
	private final List<Iterator<Row>> _iterators = new ArrayList<Iterator<Row>>();
	private final List<Row> _heads = new ArrayList<Row>();
	private Row _last;

	/**
	 * @param sortColumns the columns the result sets are sorted by, each with <code>true</code> for ascending order
	 * @param distinct <code>true</code> to skip a row whose sort columns equal those of the row before
	 * @param resultSets the sorted result sets (<code>null</code> entries are ignored)
	 */
	public MergedResultSet(Pair<String, Boolean>[] sortColumns, boolean distinct, ResultSet... resultSets) {
		_sortColumns = sortColumns;
		_distinct = distinct;
		for (ResultSet resultSet : resultSets) {
			if (resultSet != null) {
				Iterator<Row> iterator = resultSet.iterator();
				_iterators.add(iterator);
				_heads.add(iterator.hasNext() ? iterator.next() : null);
			}
		}
	}

	@Override
	public Iterator<Row> iterator() {
		return this;
	}

	@Override
	public boolean hasNext() {
		if (_distinct && _last != null) {
			int i;
			while ((i = smallest()) >= 0 && compare(_heads.get(i), _last) == 0) {
				advance(i);
			}
		}
		return smallest() >= 0;
	}

	@Override
	public Row next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		int i = smallest();
		Row row = _heads.get(i);
		advance(i);
		_last = row;
		return row;
	}

	private int smallest() {
		int ret = -1;
		for (int i = 0; i < _heads.size(); i++) {
			Row row = _heads.get(i);
			if (row != null && (ret < 0 || compare(row, _heads.get(ret)) < 0)) {
				ret = i;
			}
		}
		return ret;
	}

	private void advance(int i) {
		Iterator<Row> iterator = _iterators.get(i);
		_heads.set(i, iterator.hasNext() ? iterator.next() : null);
	}

	private int compare(Row r1, Row r2) {
		for (Pair<String, Boolean> column : _sortColumns) {
			String name = column.getLeft();
			int c;
			if (DataType.timeuuid().equals(r1.getColumnDefinitions().getType(name))) {
				c = compareTimeUUID(r1.getUUID(name), r2.getUUID(name));
			} else {
				c = compareValues(r1.getObject(name), r2.getObject(name));
			}
			if (c != 0) {
				return Boolean.FALSE.equals(column.getRight()) ? -c : c;
			}
		}
		return 0;
	}

	/** Orders time UUIDs as Cassandra does: by their time, then by the signed bytes of the lower half. */
	private static int compareTimeUUID(UUID u1, UUID u2) {
		if (u1 == null || u2 == null) {
			return u1 == null ? (u2 == null ? 0 : -1) : 1;
		}
		int c = Long.compare(u1.timestamp(), u2.timestamp());
		for (int shift = 56; c == 0 && shift >= 0; shift -= 8) {
			c = Byte.compare((byte) (u1.getLeastSignificantBits() >>> shift), (byte) (u2.getLeastSignificantBits() >>> shift));
		}
		return c;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			return o1 == null ? (o2 == null ? 0 : -1) : 1;
		}
		if (o1 instanceof ByteBuffer) {
			ByteBuffer b1 = (ByteBuffer) o1;
			ByteBuffer b2 = (ByteBuffer) o2;
			int n = Math.min(b1.remaining(), b2.remaining());
			for (int i = 0; i < n; i++) {
				int c = Integer.compare(b1.get(b1.position() + i) & 0xff, b2.get(b2.position() + i) & 0xff);
				if (c != 0) {
					return c;
				}
			}
			return Integer.compare(b1.remaining(), b2.remaining());
		}
		return ((Comparable) o1).compareTo(o2);
	}
}
