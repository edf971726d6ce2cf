/*
 * Converts between nested Java values and the generic data container entry tree, in both
 * directions. processSyncContainer walks a Map, Vector or scalar and builds named entries
 * recursively through handleHashEntry and handleVectorEntry: byte arrays go into valb64, and every
 * other scalar is stored as validated text. convertToCorrectObjectStructure reverses this:
 * processXMLContainerEntries folds the entries into maps keyed by entry name and returns a bare
 * value when a leaf has no name. Types do not survive a round trip: Booleans, Longs and Doubles
 * come back as strings, and Vectors come back as maps keyed by index strings.
 */
package com.zenlaro.maf.util;

import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainerEntry;
import com.movilitas.serverutils.util.XMLCharacterUtility;
import com.movilitas.util.ArrayUtils;
import com.movilitas.util.StringUtils;
import com.zenlaro.maf.bo.mappings.MAFObjectMapper;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class DataContainerSerializer {

	/**
	 * Only a MAFGenericDataContainer is rebuilt. String, Integer, Long and Map inputs pass through
	 * unchanged, and anything else, including null, Boolean and byte[], yields null.
	 */
	public static Object convertToCorrectObjectStructure(Object valueStructure) {
		if (valueStructure instanceof MAFGenericDataContainer) {
			MAFGenericDataContainer mgdc = (MAFGenericDataContainer) valueStructure;
			if (mgdc.isContainer()) {
				// The top-level accumulator is a TreeMap, so named top-level entries come back
				// sorted by name, and a repeated leaf name overwrites the earlier value.
				return DataContainerSerializer.processXMLContainerEntries(
						MAFObjectMapper.convert(mgdc.getEntryList()), new TreeMap<Object, Object>());
			} else {
				// A non-container holds a single entry, so it is wrapped in a one-element list and
				// goes through the same folding routine.
				List<ZenlaroGenericDataContainerEntry> entryList = new ArrayList<ZenlaroGenericDataContainerEntry>();
				entryList.add(MAFObjectMapper.convert(mgdc.getZenlaroContainerEntry()));
				return DataContainerSerializer.processXMLContainerEntries(entryList, new TreeMap<Object, Object>());
			}
		}
		if (valueStructure instanceof String) {
			return valueStructure;
		}
		if (valueStructure instanceof Integer) {
			return valueStructure;
		}
		if (valueStructure instanceof Long) {
			return valueStructure;
		}
		if (valueStructure instanceof Map) {
			return valueStructure;
		}
		return null;
	}

	/**
	 * Folds a list of sibling entries into one value. A leaf with no name returns its value at
	 * once and ends the loop. Named leaves and named branches are stored in orgValue when it is a
	 * Map, and otherwise in a fresh Hashtable. Returns null when no entry produced anything.
	 */
	private static Object processXMLContainerEntries(List<ZenlaroGenericDataContainerEntry> dataEntries,
			Object orgValue) {
		Object ret = null;

		if (dataEntries != null) {
			for (ZenlaroGenericDataContainerEntry dataEntry : dataEntries) {

				List<ZenlaroGenericDataContainerEntry> subentries = dataEntry.getEntryList();
				if (subentries == null || subentries.size() == 0) {
					Object val = processXMLContainerEntry(dataEntry);
					// Scalars and vector elements are written as unnamed leaves, so they come back
					// as bare values rather than maps. For example, the element under holder "0"
					// is returned directly as "x".
					if (dataEntry.getName() == null) {
						return val;
					} else if (val != null) {
						Map<Object, Object> currentHT;
						if (orgValue instanceof Map<?, ?>) {
							currentHT = (Map<Object, Object>) orgValue;
						} else {
							currentHT = new Hashtable<Object, Object>();
						}
						currentHT.put(dataEntry.getName(), val);
						ret = currentHT;
					}
				} else {
					Map<Object, Object> currentHT;
					if (orgValue instanceof Map<?, ?>) {
						currentHT = (Map<Object, Object>) orgValue;
					} else {
						currentHT = new Hashtable<Object, Object>();
					}
					ret = currentHT;
					// Passing in the value already stored under this name merges repeated branch
					// names into the same map. Example: entry b with subentry c="true" returns the
					// Hashtable {c="true"}, which is then stored under b.
					Object val = processXMLContainerEntries(subentries, currentHT.get(dataEntry.getName()));
					if (val != null) {
						currentHT.put(dataEntry.getName(), val);
					}

				}
			}
		}

		return ret;
	}

	private static Object processXMLContainerEntry(ZenlaroGenericDataContainerEntry dataEntry) {
		// Binary content wins when ArrayUtils reports it non-empty; otherwise the text value,
		// possibly null, is returned.
		if (ArrayUtils.isNotEmpty(dataEntry.getValb64())) {
			return dataEntry.getValb64();
		} else {
			return dataEntry.getValstr();
		}
	}

	/**
	 * Converts a value (map, vector, boolean, number, byte array or string)
	 * into a ZenlaroGenericDataContainer.
	 */
	public static ZenlaroGenericDataContainer processSyncContainer(Object valueHash) {
		// A root-level scalar becomes one unnamed entry, which the read side returns as a bare
		// value.
		ZenlaroGenericDataContainer container = new ZenlaroGenericDataContainer();

		if (valueHash instanceof Map<?, ?>) {
			handleHashEntry((Map<?, ?>) valueHash, null, container);
		} else if (valueHash instanceof Boolean) {
			addBooleanEntry((Boolean) valueHash, null, null, container);
		} else if (valueHash instanceof Long) {
			addLongEntry((Long) valueHash, null, null, container);
		} else if (valueHash instanceof Double) {
			addDoubleEntry((Double) valueHash, null, null, container);
		} else if (valueHash instanceof byte[]) {
			addDataEntry((byte[]) valueHash, null, null, container);
		} else if (valueHash instanceof Vector<?>) {
			handleVectorEntry((Vector<?>) valueHash, null, container);
		} else {
			// Integer, String and every other unmatched type end up here and are stored as text
			// via StringUtils.toStringNotNull.
			addStringEntry(StringUtils.toStringNotNull(valueHash), null, null, container);
		}

		return container;
	}

	/**
	 * Adds one entry per map key, under parent or at the container root when parent is null. Map
	 * and Vector values get a named holder entry and then recurse. Scalars become named leaves,
	 * and null values produce no entry. Example: {a=5L, b={c=true}} gives leaf a with valstr "5"
	 * and holder b containing leaf c with valstr "true".
	 */
	private static void handleHashEntry(Map<?, ?> valueHash, ZenlaroGenericDataContainerEntry parent,
			ZenlaroGenericDataContainer replyContainer) {

		for (Object key : valueHash.keySet()) {

			Object entry = valueHash.get(key);

			if (entry instanceof Map<?, ?>) {
				ZenlaroGenericDataContainerEntry ind = new ZenlaroGenericDataContainerEntry();
				ind.setName(XMLCharacterUtility.validateCharacters(key.toString()));
				if (parent != null) {
					parent.addEntry(ind);
				} else {
					replyContainer.addEntry(ind);
				}
				handleHashEntry((Map<?, ?>) entry, ind, replyContainer);
			} else if (entry instanceof Boolean) {
				addBooleanEntry((Boolean) entry, parent, key.toString(), replyContainer);
			} else if (entry instanceof Long) {
				addLongEntry((Long) entry, parent, key.toString(), replyContainer);
			} else if (entry instanceof Double) {
				addDoubleEntry((Double) entry, parent, key.toString(), replyContainer);
			} else if (entry instanceof byte[]) {
				addDataEntry((byte[]) entry, parent, key.toString(), replyContainer);
			} else if (entry instanceof Vector) {
				ZenlaroGenericDataContainerEntry ind = new ZenlaroGenericDataContainerEntry();
				ind.setName(key.toString());
				if (parent != null) {
					parent.addEntry(ind);
				} else {
					replyContainer.addEntry(ind);
				}
				handleVectorEntry((Vector<?>) entry, ind, replyContainer);
			} else {
				if (entry != null) {
					addStringEntry(entry.toString(), parent, key.toString(), replyContainer);
				}
			}
		}
	}

	/**
	 * Stores the bytes in valb64 with valstr cleared, so the read side returns the array itself.
	 */
	private static void addDataEntry(byte[] value, ZenlaroGenericDataContainerEntry parent, String name,
			ZenlaroGenericDataContainer container) {

		ZenlaroGenericDataContainerEntry variableEntry = new ZenlaroGenericDataContainerEntry();
		if (name != null)
			variableEntry.setName(XMLCharacterUtility.validateCharacters(name));
		variableEntry.setValstr(null);
		variableEntry.setValb64(value);
		if (parent == null) {
			container.addEntry(variableEntry);
		} else {
			parent.addEntry(variableEntry);
		}
	}

	private static void addDoubleEntry(Double value, ZenlaroGenericDataContainerEntry parent, String name,
			ZenlaroGenericDataContainer container) {
		// Numbers and booleans are stored as text, for example 1.5 becomes "1.5" and true becomes
		// "true", and they are read back as strings.
		String valueString = Double.toString(value);
		addStringEntry(valueString, parent, name, container);
	}

	private static void addLongEntry(Long value, ZenlaroGenericDataContainerEntry parent, String name,
			ZenlaroGenericDataContainer container) {
		String valueString = Long.toString(value);
		addStringEntry(valueString, parent, name, container);
	}

	private static void addBooleanEntry(Boolean value, ZenlaroGenericDataContainerEntry parent, String name,
			ZenlaroGenericDataContainer container) {
		String valueString = Boolean.toString(value);
		addStringEntry(valueString, parent, name, container);
	}

	/**
	 * Each element gets a holder entry named by its index, with the element written beneath it
	 * unnamed. Example: ["x", 7L] gives holders "0" and "1" with unnamed leaves "x" and "7", which
	 * read back as the map {0="x", 1="7"}. A null element still leaves an empty holder.
	 */
	private static void handleVectorEntry(Vector<?> value, ZenlaroGenericDataContainerEntry parent,
			ZenlaroGenericDataContainer replyContainer) {
		for (int j = 0; j < value.size(); j++) {
			ZenlaroGenericDataContainerEntry newEntry = new ZenlaroGenericDataContainerEntry();
			newEntry.setName("" + j);
			if (parent == null) {
				replyContainer.addEntry(newEntry);
			} else {
				parent.addEntry(newEntry);
			}
			Object entry = value.elementAt(j);
			if (entry instanceof Map) {
				handleHashEntry((Map<?, ?>) entry, newEntry, replyContainer);
			} else if (entry instanceof Boolean) {
				addBooleanEntry((Boolean) entry, newEntry, null, replyContainer);
			} else if (entry instanceof Long) {
				addLongEntry((Long) entry, newEntry, null, replyContainer);
			} else if (entry instanceof Double) {
				addDoubleEntry((Double) entry, newEntry, null, replyContainer);
			} else if (entry instanceof byte[]) {
				addDataEntry((byte[]) entry, newEntry, null, replyContainer);
			} else if (entry instanceof Vector) {
				handleVectorEntry((Vector<?>) entry, newEntry, replyContainer);
			} else if (entry != null) {
				addStringEntry(entry.toString(), newEntry, null, replyContainer);
			}
		}
	}

	/**
	 * Both name and value pass through XMLCharacterUtility.validateCharacters. valb64 is cleared
	 * so that only the text field is set.
	 */
	private static void addStringEntry(String value, ZenlaroGenericDataContainerEntry parent, String name,
			ZenlaroGenericDataContainer container) {
		ZenlaroGenericDataContainerEntry variableEntry = new ZenlaroGenericDataContainerEntry();
		if (name != null)
			variableEntry.setName(XMLCharacterUtility.validateCharacters(name));

		variableEntry.setValstr(XMLCharacterUtility.validateCharacters(value));
		variableEntry.setValb64(null);
		if (parent == null) {
			container.addEntry(variableEntry);
		} else {
			parent.addEntry(variableEntry);
		}
	}

}
