/*
 * Builds a tree of attribute levels for one group out of flat MAFAttributeReference paths, and
 * flattens it back. addLevel walks a reference's levels and merges each step into an existing
 * child node with the same name and value; where no such node exists, it starts a new branch that
 * carries the rest of the path. asHierarchy groups references by group name, while
 * asAttributeReference and asList turn every leaf back into one reference. getValueLast,
 * getValueAll and createSearchFromLevels look up values along an ordered list of level names.
 */
package com.zenlaro.maf.bo.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Class representing an attribute group and all attribute levels below it.
 *
 * There are two ways to get a list of attribute objects from an instance of this class:
 *
 * <ul>
 *     <li> Use {@link #createSearchFromLevels} to get non indexed attribute searches for the given level names.</li>
 *     <li> Use {@link #asAttributeReference()} to get the attribute references used to create the
 *          hierarchy</li>
 * </ul>
 *
 */
public class MAFAttributeHierarchy implements Serializable {
	private static final long serialVersionUID = 4414319990563096882L;

	private String _group;
	private Long _systemID;
	private long _timestamp;

	private final List<MAFAttributeHierarchyLevel> _levels = new ArrayList<>();

	public MAFAttributeHierarchy(String group, Long systemID, long timestamp) {
		_group = group;
		_systemID = systemID;
		_timestamp = timestamp;
	}

	/**
	 * The hierarchy's own timestamp stays 0 here; the reference's timestamp goes onto the level
	 * nodes instead.
	 */
	public MAFAttributeHierarchy(MAFAttributeReference attribute) {
		_group = attribute.getGroup();
		_systemID = attribute.getSystemID();
		addLevel(attribute);
	}

	public String getGroup() {
		return _group;
	}

	public void setGroup(String group) {
		_group = group;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(long timestamp) {
		_timestamp = timestamp;
	}

	public Long getSystemID() {
		return _systemID;
	}

	public void setSystemID(Long systemID) {
		_systemID = systemID;
	}

	/**
	 * A reference without levels is ignored. Matching needs both name and value, so the references
	 * A=1/B=2 and A=1/B=3 share one top node A=1 with the children B=2 and B=3.
	 */
	public void addLevel(MAFAttributeReference attribute) {
		if (attribute.getLevelCount() < 1)
			return;

		MAFAttributeLevel firstAttLevel = attribute.getLevel(0);

		for (MAFAttributeHierarchyLevel level : _levels) {
			if (level.getName().equals(firstAttLevel.getName())
					&& level.getValue().equals(firstAttLevel.getValue())) {
				level.addLevel(attribute, 1);

				return;
			}
		}

		_levels.add(new MAFAttributeHierarchyLevel(attribute, 0));
	}

	public List<MAFAttributeHierarchyLevel> getLevels() {
		return _levels;
	}

	/**
	 * The level-name list must not be empty. At each depth only the first node with the expected
	 * name is followed, so for [A,B] the result is the value of the first B under the first A, or
	 * null if that path ends early.
	 */
	public String getValueLast(List<String> levels) {
		if (levels.size() < 1)
			throw new IllegalArgumentException();

		if (_levels == null)
			return null;

		String expectedLevelName = levels.get(0);

		for (MAFAttributeHierarchyLevel l : _levels) {
			if (StringUtils.equals(l.getName(), expectedLevelName)) {
				return l.getValueLast(levels, 0);
			}
		}

		return null;
	}

	/**
	 * Collects every value path that matches the level names in order; paths that stop short are
	 * dropped. With A=1/B=2 and A=1/B=3 and the levels [A,B], the result is [[1,2],[1,3]].
	 */
	public List<List<String>> getValueAll(List<String> levels) {
		if (levels.size() < 1)
			throw new IllegalArgumentException();

		if (_levels == null)
			return null;

		String expectedLevelName = levels.get(0);

		List<List<String>> out = new ArrayList<>();

		for (MAFAttributeHierarchyLevel l : _levels) {
			if (StringUtils.equals(l.getName(), expectedLevelName)) {
				// Each recursion writes into this buffer by depth, and leaves copy it out, so one
				// buffer per top node is enough.
				l.getValueAll(levels, 0, new String[levels.size()], out);
			}
		}

		return out;
	}

	/**
	 * The searches get the systemId and group passed in, not the hierarchy's own fields.
	 */
	public List<MAFAttributeSearch> createSearchFromLevels(long systemId, String group, List<String> levels) {
		List<List<String>> nestedValues = getValueAll(levels);

		if (nestedValues == null)
			return null;

		List<MAFAttributeSearch> ret = new ArrayList<>();

		for (List<String> values : nestedValues) {
			// getValueAll only emits complete paths, so values and levels line up index by index
			// when they are paired below.
			if (values.size() != levels.size())
				throw new IllegalStateException();

			MAFAttributeSearch mafAttributeSearch = new MAFAttributeSearch(systemId, group);

			for (int i = 0, l = values.size(); i < l; i++) {
				String level = levels.get(i);
				String value = values.get(i);

				mafAttributeSearch.addLevel(level, value);
			}

			ret.add(mafAttributeSearch);
		}

		return ret;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();

		builder.append("MAFAttributeHierarchy [_group=");
		builder.append(_group);
		builder.append(", _systemID=");
		builder.append(_systemID);

		if (!_levels.isEmpty()) {
			builder.append(", levels=");

			for (MAFAttributeHierarchyLevel level : _levels) {
				builder.append(level);
			}
		}

		builder.append("]");

		return builder.toString();
	}

	/**
	 * The root carries only the system ID and group; each leaf below it yields one reference
	 * holding its full path.
	 */
	public List<MAFAttributeReference> asAttributeReference() {
		List<MAFAttributeReference> ret = new ArrayList<>();

		MAFAttributeReference root = new MAFAttributeReference(_systemID, _group);

		for (MAFAttributeHierarchyLevel level : _levels) {
			ret.addAll(level.getAttributeReferences(root));
		}

		return ret;
	}

	/**
	 * When a filter is given, only references it is a parent of are kept. The TreeMap orders the
	 * resulting hierarchies by group name.
	 */
	public static List<MAFAttributeHierarchy> asHierarchy(List<MAFAttributeReference> list, MAFAttributeSearch filter) {
		Map<String, MAFAttributeHierarchy> map = new TreeMap<>();

		for (MAFAttributeReference r : list) {
			if (filter != null && !filter.parentOf(r))
				continue;

			if (map.get(r.getGroup()) == null) {
				map.put(r.getGroup(), new MAFAttributeHierarchy(r));
			} else {
				map.get(r.getGroup()).addLevel(r);
			}
		}

		return new ArrayList<>(map.values());
	}

	public static List<MAFAttributeHierarchy> asHierarchy(List<MAFAttributeReference> list) {
		return asHierarchy(list, (MAFAttributeSearch)null);
	}

	public static List<MAFAttributeReference> asList(List<MAFAttributeHierarchy> list) {
		List<MAFAttributeReference> ret = new ArrayList<>();

		for (MAFAttributeHierarchy r : list)
			ret.addAll(r.asAttributeReference());

		return ret;
	}

	/**
	 * MAFAttributeHierarchyLevel is a non-static inner class, so it needs an enclosing hierarchy;
	 * this method supplies this one.
	 */
	public MAFAttributeHierarchyLevel createMAFAttributeHierarchyLevel(String name, String value, boolean indexed, List<MAFAttributeHierarchyLevel> levels) {
		return new MAFAttributeHierarchyLevel(name, value, indexed, levels);
	}

	/**
	 * One node in the tree: a name/value pair, its child nodes, and an indexed flag.
	 */
	public class MAFAttributeHierarchyLevel extends MAFAttributeLevel implements Serializable {
		private static final long serialVersionUID = -5138020934447954887L;

		private final List<MAFAttributeHierarchyLevel> _levels = new ArrayList<>();
		/**
		 * For nodes built from references, this flag is ANDed with each newly created child's
		 * flag; merging into an existing child leaves it as it is.
		 */
		private boolean _indexed;

		public MAFAttributeHierarchyLevel(String name, String value, boolean indexed, List<MAFAttributeHierarchyLevel> levels) {
			super(name, value);

			_indexed = indexed;

			_levels.addAll(levels);
		}

		/**
		 * Without an explicit flag, the node counts as indexed.
		 */
		public MAFAttributeHierarchyLevel(String name, String value, List<MAFAttributeHierarchyLevel> levels) {
			super(name, value);

			_indexed = true;

			_levels.addAll(levels);
		}

		/**
		 * Creates the node for level lvl and, through addLevel, a chain for the remaining levels;
		 * each new node takes the reference's timestamp and indexed flag.
		 */
		private MAFAttributeHierarchyLevel(MAFAttributeReference attribute, int lvl) {
			super(attribute.getLevel(lvl).getName(), attribute.getLevel(lvl).getValue());

			this.setTimestamp(attribute.getTimestamp());

			_indexed = attribute.isIndexed();

			if (attribute.getLevelCount() > lvl + 1) {
				addLevel(attribute, lvl + 1);
			}
		}

		/**
		 * lvl is the reference's level to place under this node; past the last level this does
		 * nothing.
		 */
		private void addLevel(MAFAttributeReference attribute, int lvl) {
			if (attribute.getLevelCount() <= lvl)
				return;

			MAFAttributeLevel nextAttLevel = attribute.getLevel(lvl);

			for (MAFAttributeHierarchyLevel level : _levels) {
				if (level.getName().equals(nextAttLevel.getName())
						&& level.getValue().equals(nextAttLevel.getValue())) {
					level.addLevel(attribute, lvl + 1);

					return;
				}
			}

			MAFAttributeHierarchyLevel newLevel = new MAFAttributeHierarchyLevel(attribute, lvl);

			_levels.add(newLevel);

			_indexed &= newLevel.isIndexed();
		}

		public List<MAFAttributeHierarchyLevel> getLevels() {
			return _levels;
		}

		/**
		 * index is this node's position in the requested level names.
		 */
		private String getValueLast(List<String> levels, int index) {
			if (index >= levels.size())
				throw new IllegalStateException();

			// At the last requested level the node's own value is returned, even if it has
			// children.
			if (index == levels.size() - 1) {
				return getValue();
			}

			if (_levels == null)
				return null;

			String expectedLevelName = levels.get(index + 1);

			for (MAFAttributeHierarchyLevel l : _levels) {
				if (StringUtils.equals(l.getName(), expectedLevelName)) {
					return l.getValueLast(levels, index + 1);
				}
			}

			return null;
		}

		/**
		 * currentValue[index] holds this node's value; deeper calls overwrite later slots for each
		 * sibling branch.
		 */
		private void getValueAll(List<String> levels, int index, String[] currentValue, List<List<String>> out) {
			if (index >= levels.size())
				throw new IllegalStateException();

			currentValue[index] = getValue();

			if (index == levels.size() - 1) {
				// Cloning keeps the emitted list stable when later branches overwrite the shared
				// buffer.
				out.add(Arrays.asList(currentValue.clone()));

				return;
			}

			if (_levels == null)
				return;

			index++;

			String expectedLevelName = levels.get(index);

			for (MAFAttributeHierarchyLevel l : _levels) {
				if (StringUtils.equals(l.getName(), expectedLevelName)) {
					l.getValueAll(levels, index, currentValue, out);
				}
			}
		}

		public boolean isIndexed() {
			return _indexed;
		}

		public void setIndexed(boolean indexed) {
			_indexed = indexed;
		}

		/**
		 * The parent reference is copied and this node's level is appended; only leaves emit a
		 * reference and set its indexed flag, while inner nodes pass their copy down.
		 */
		private List<MAFAttributeReference> getAttributeReferences(MAFAttributeReference parent) {
			List<MAFAttributeReference> ret = new ArrayList<>();

			MAFAttributeReference ref = new MAFAttributeReference(parent);
			ref.addLevel(getName(), getValue());

			if (_levels.isEmpty()) {
				ref.setIndexed(_indexed);
				ret.add(ref);
			} else {
				for (MAFAttributeHierarchyLevel lvl : _levels) {
					ret.addAll(lvl.getAttributeReferences(ref));
				}
			}

			return ret;
		}

		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder();

			builder.append(" {name='");
			builder.append(getName());
			builder.append("', value='");
			builder.append(getValue());

			if (!_levels.isEmpty()) {
				builder.append("', levels=");

				for (MAFAttributeHierarchyLevel level : _levels) {
					builder.append(level);
				}
			} else {
				builder.append("'");
			}

			builder.append("}");

			return builder.toString();
		}

		private MAFAttributeHierarchy getOuterType() {
			return MAFAttributeHierarchy.this;
		}
	}

	/**
	 * Hash and equality cover group, top-level nodes and system ID, not the timestamp. Nodes
	 * compare through MAFAttributeLevel.equals, that is, by name and value only, so their subtrees
	 * and flags do not count.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_group == null) ? 0 : _group.hashCode());
		result = prime * result + ((_levels == null) ? 0 : _levels.hashCode());
		result = prime * result + ((_systemID == null) ? 0 : _systemID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MAFAttributeHierarchy other = (MAFAttributeHierarchy) obj;
		if (_group == null) {
			if (other._group != null)
				return false;
		} else if (!_group.equals(other._group))
			return false;
		if (_levels == null) {
			if (other._levels != null)
				return false;
		} else if (!_levels.equals(other._levels))
			return false;
		if (_systemID == null) {
			if (other._systemID != null)
				return false;
		} else if (!_systemID.equals(other._systemID))
			return false;
		return true;
	}
}
