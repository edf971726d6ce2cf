/*
 * Holds an ordered list of named entries plus a name-to-position index, optionally backed by a
 * root entry whose sub-list supplies the entries. setContainer rebuilds the list and index
 * together, and addEntry and removeObject keep them in step. getObject and updateEntry resolve a
 * name in this order: the container's key or root entry name, then the index, then a depth-first
 * search of the children. updateEntry also accepts "a/b" paths. Found values come back as strings,
 * byte arrays or new containers wrapping entries that have sub-entries.
 */
package com.zenlaro.maf.bo.mappings.container;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Generic data container, which has a key and contains a list of generic data
 * entries. Each entry has a name and either a value or a number of sub-entries.
 */
public class MAFGenericDataContainer implements Serializable {
	private static final long serialVersionUID = 4949006876588738320L;

	/**
	 * When set, updateEntry on this entry's name writes to it, and its sub-list is re-read to
	 * rebuild the entries.
	 */
	private MAFGenericDataContainerEntry _containerEntry;

	private List<MAFGenericDataContainerEntry> _entryList;

	/**
	 * Each name maps to one position in _entryList; a repeated name maps to whichever position was
	 * recorded last.
	 */
	private final Map<String, Integer> _indexTable = new HashMap<String, Integer>();

	/**
	 * structure key
	 */
	private String _key;

	public MAFGenericDataContainer() {
	}

	/**
	 * @param key
	 *            container key
	 * @param entries
	 *            root entry list
	 */
	public MAFGenericDataContainer(String key, List<MAFGenericDataContainerEntry> entries) {
		setContainer(key, entries);
	}

	/**
	 * @param key
	 *            container key, the name of the entry is used if null
	 * @param entry
	 *            root entry
	 */
	public MAFGenericDataContainer(String key, MAFGenericDataContainerEntry entry) {
		this._containerEntry = entry;
		// The entry must not be null because its name and list are read here; a null key falls
		// back to the entry's name.
		setContainer(key == null ? entry.getName() : key, entry.getEntryList());
	}

	protected void setContainer(String key, List<MAFGenericDataContainerEntry> entries) {
		this._key = key;
		// A null or empty list changes only the key and leaves the previous entries and index in
		// place. Null elements are skipped without using up a position, so [a, null, b] gives a→0
		// and b→1, matching the copied list.
		if (entries != null && !entries.isEmpty()) {
			this._entryList = new ArrayList<MAFGenericDataContainerEntry>();
			this._indexTable.clear();
			int i = 0;
			for (MAFGenericDataContainerEntry x : entries) {
				if (x != null) {
					_indexTable.put(x.getName(), new Integer(i));
					_entryList.add(x);
					i++;
				}
			}
		}
	}

	/**
	 * When the source container has a root entry, its current sub-list is used in place of the
	 * source's copied list.
	 */
	protected void setContainer(MAFGenericDataContainer container) {
		if (container._containerEntry != null) {
			this._containerEntry = container._containerEntry;
			setContainer(container._key, container._containerEntry.getEntryList());
		} else {
			setContainer(container._key, container._entryList);
		}
	}

	public void addEntry(MAFGenericDataContainerEntry entry) {
		if (this._entryList == null) {
			this._entryList = new ArrayList<MAFGenericDataContainerEntry>();
		}
		this._entryList.add(entry);
		// The position is recorded after adding, so it is size-1; adding a second "a" remaps "a"
		// to the new entry while the old one stays in the list.
		_indexTable.put(entry.getName(), _entryList.size() - 1);
	}

	public List<MAFGenericDataContainerEntry> getEntryList() {
		return _entryList;
	} 

	public Object getObject(String key) {
		if (key == null) {
			return null;
		} else if (key.equals(this._key) || (this._containerEntry != null && this._containerEntry.getName() != null && this._containerEntry.getName().equals(key))) {
			if(this._containerEntry != null){
				return getEntryValue(key, _containerEntry);
			}else{
				return this;
			}
		} else if (_indexTable.get(key) != null) {
			int i = _indexTable.get(key).intValue();
			MAFGenericDataContainerEntry g = null;
			// If the own list cannot serve the position, the root entry's list is tried at the
			// same position.
			if (_entryList != null && !_entryList.isEmpty() && i < _entryList.size()) {
				g = _entryList.get(i);
			} else {
				if (_containerEntry != null && _containerEntry.getEntryList() != null && i < _containerEntry.getEntryList().size()) {
					g = _containerEntry.getEntry(i);
				}
			}

			return getEntryValue(key, g);

		} else {
			// iterate children
			if (_entryList != null) {
				for (MAFGenericDataContainerEntry child : _entryList) {
					// A child's getObject looks only at the child's direct sub-entries and returns
					// a matching entry unwrapped, not as a container.
					Object result = child.getObject(key);
					if (result != null) {
						return result;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Update the value of an entry. The key is either a single name or a path
	 * separated by "/".
	 * 
	 * @param key
	 *            not null
	 * @param value
	 *            not null
	 * @return true if an entry was found that can be overwritten
	 */
	public boolean updateEntry(String key, Object value) {
		if (value == null) {
			return false;
		}
		boolean valueWasSet = false;
		// The split limit of 2 turns "person/address/tel" into "person" and "address/tel". The
		// tail is handed to that entry's updateEntry, and the head is looked up only in this
		// container's index.
		String buffer[] = key.split("/", 2);
		if (buffer.length > 1) {
			String nextLevelKey = buffer[0];
			String remaining = buffer[1];
			Integer ai = _indexTable.get(nextLevelKey);
			if (ai != null) {
				int i = ai.intValue();
				if (_entryList != null && _entryList.size() > 0 && i < _entryList.size()) {
					MAFGenericDataContainerEntry g = _entryList.get(i);
					return g.updateEntry(remaining, value);
				}
			}
		} else {
			// A single name equal to the root name updates the root entry. The value's type
			// decides which field is written. After a list or a container is written, setContainer
			// rebuilds _entryList and the index from the root's new list.
			if (_containerEntry != null && _containerEntry.getName().equals(key)) {
				if (value instanceof String) {
					_containerEntry.setValstr((String) value);
				}
				if (value instanceof byte[]) {
					_containerEntry.setValb64((byte[]) value);
				}
				if (value instanceof List<?>) {
					_containerEntry.setEntryList((List<MAFGenericDataContainerEntry>) value);
					setContainer(_key, _containerEntry.getEntryList());
				}
				if (value instanceof MAFGenericDataContainer) {
					_containerEntry.setEntryList(((MAFGenericDataContainer) value).getEntryList());
					setContainer(_key, _containerEntry.getEntryList());
				}
				// An entry value supplies its sub-list if it has one, otherwise its string,
				// otherwise its bytes.
				if (value instanceof MAFGenericDataContainerEntry) {
					MAFGenericDataContainerEntry e = (MAFGenericDataContainerEntry) value;
					if (e.getEntryList() != null) {
						_containerEntry.setEntryList(e.getEntryList());
					}
					else if (e.getValstr() != null) {
						_containerEntry.setValstr(e.getValstr());
					}
					else {
						_containerEntry.setValb64(e.getValb64());
					}
				}
				return true;
			} else if (_indexTable.containsKey(key)) {
				int i = _indexTable.get(key).intValue();
				MAFGenericDataContainerEntry g = null;
				if (_entryList != null && !_entryList.isEmpty() && i < _entryList.size()) {
					g = _entryList.get(i);
				} else {
					if (_containerEntry != null && _containerEntry.getEntryList() != null && i < _containerEntry.getEntryList().size()) {
						g = _containerEntry.getEntry(i);
					}
				}
				if (value instanceof String) {
					g.setValstr((String) value);
				}
				if (value instanceof byte[]) {
					g.setValb64((byte[]) value);
				}
				// Only g's own index is rebuilt by setEntryList; this container's index still maps
				// g by its name.
				if (value instanceof List<?>) {
					g.setEntryList((List<MAFGenericDataContainerEntry>) value);
				}
				if (value instanceof MAFGenericDataContainer) {
					g.setEntryList(((MAFGenericDataContainer) value).getEntryList());
				}
				if (value instanceof MAFGenericDataContainerEntry) {
					MAFGenericDataContainerEntry e = (MAFGenericDataContainerEntry) value;
					if (e.getEntryList() != null) {
						g.setEntryList(e.getEntryList());
					}
					else if (e.getValstr() != null) {
						g.setValstr(e.getValstr());
					}
					else {
						g.setValb64(e.getValb64());
					}
				}
				return true;
			} else if (_entryList != null) {
				// search the children in depth, stop at the first match
				for (MAFGenericDataContainerEntry listChild : _entryList) {
					// Each child's updateEntry may change several matching sub-entries at its
					// level and below. This loop stops at the first child that reports a change.
					valueWasSet = listChild.updateEntry(key, value);
					if (valueWasSet) {
						return valueWasSet;
					}
				}
			}
		}
		// if we end up here we haven't found anything
		return valueWasSet;
	}

	// helper method
	private static Object getEntryValue(String key, MAFGenericDataContainerEntry g) {
		// The checks run in priority order: sub-entries, then string, then bytes. An entry with
		// none of these yields null.
		if (g == null) {
			return null;
		} else if (g.getEntryList() != null && g.getEntryList().size() > 0) {
			return new MAFGenericDataContainer(key, g);
		} else if (g.getValstr() != null) {
			return g.getValstr();
		} else if (g.getValb64() != null) {
			return g.getValb64();
		} else {
			return null;
		}
	}

	public void removeObject(String key) {
		// Every higher position moves down by one, so {a:0, b:1, c:2} becomes {b:0, c:1} after
		// removing a. Replacing a value for an existing key during key iteration is not a
		// structural change.
		if (_indexTable != null && _indexTable.containsKey(key)) {
			Integer integer = _indexTable.get(key);
			_indexTable.remove(key);
			// Passing the int selects List.remove(int index), not removal by object.
			_entryList.remove(integer.intValue());
			Iterator<String> iterator = _indexTable.keySet().iterator();
			while (iterator.hasNext()) {
				String localkey = (String) iterator.next();
				Integer i = _indexTable.get(localkey);
				if (i.intValue() > integer.intValue()) {
					i = i.intValue() - 1;
					_indexTable.put(localkey, i);
				}
			}
		}
	}

	public List<Object> getAllObjects() {
		List<Object> returnObjects = new ArrayList<Object>();
		// Values come in HashMap key order, not list order. Each value goes through the full
		// getObject lookup.
		for (String key : _indexTable.keySet()) {
			returnObjects.add(getObject(key));
		}
		return returnObjects;
	}

	public List<String> getAllKeys() {
		List<String> returnKeys = new ArrayList<String>();
		if (_indexTable != null) {
			for (String key : _indexTable.keySet()) {
				returnKeys.add(key);
			}
		}
		// Keys are sorted alphabetically, independent of entry order.
		Collections.sort(returnKeys);
		return returnKeys;
	}

	/**
	 * @return true if this container holds an entry list
	 */
	public boolean isContainer() {
		// This returns true even for an empty list, for example after every entry has been
		// removed.
		if (this._entryList != null) {
			return true;
		}
		return false;
	}

	public MAFGenericDataContainerEntry getZenlaroContainerEntry() {
		return _containerEntry;
	}

	public String getKey() {
		return _key;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The root entry's list takes precedence, as in the lookup methods.
		List<MAFGenericDataContainerEntry> list = _containerEntry != null ? _containerEntry.getEntryList() : this._entryList;
		if (list != null) {
			for (MAFGenericDataContainerEntry gntEntry : list) {
				sb.append(this._key + "=[" + gntEntry.getName() + " = " + gntEntry.getValstr() + "(");
				sb.append("Entries = ");
				generateSubStructure(sb, gntEntry.getEntryList());
				sb.append(")]");
			}
		}
		return sb.toString();
	}


	// Recursive helper method
	private void generateSubStructure(StringBuffer sb, List<MAFGenericDataContainerEntry> list) {
		// Recursion ends at entries with no sub-entries; nested entries are written as
		// [name-value...] with no outer key.
		if (list == null || list.size() == 0) {
			return;
		}
		for (MAFGenericDataContainerEntry gdce : list) {
			sb.append("[" + gdce.getName() + "-" + gdce.getValstr());
			generateSubStructure(sb, gdce.getEntryList());
			if (gdce.getEntryList() != null && gdce.getEntryList().size() > 0) {
				sb.append(";Substructure=");
			}
			sb.append("]");
		}
	}
}
