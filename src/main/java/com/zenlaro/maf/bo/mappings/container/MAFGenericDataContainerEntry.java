package com.zenlaro.maf.bo.mappings.container;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An entry of a generic data container. An entry has a name and either a
 * value (valstr or valb64) or a list of sub-entries, in which case it is a
 * subcontainer.
 */
public class MAFGenericDataContainerEntry implements Serializable{
	private static final long serialVersionUID = 4967890066427294988L;
	private List<MAFGenericDataContainerEntry> entryList;
	private final Map<String, Integer> indexTable = new HashMap<String, Integer>();
    private String valstr;
    private byte[] valb64;
    private String name;

    public MAFGenericDataContainerEntry(){
    }

    public List<MAFGenericDataContainerEntry> getEntryList()
    {
        return entryList;
    }

    public void setEntryList(List<MAFGenericDataContainerEntry> list){
    	indexTable.clear();
    	int counter = 0;
    	// list and its elements must not be null. The list is stored as given, so outside changes
    	// to it bypass indexTable. Duplicate names keep the last position.
    	for(MAFGenericDataContainerEntry e : list){
    		indexTable.put(e.name, counter);
    		counter++;
    	}
        entryList = list;
    }

    public void addEntry(MAFGenericDataContainerEntry item)
    {
        if (item == null)
        {
            return;
        }
        if (entryList == null)
        {
            entryList = new LinkedList<MAFGenericDataContainerEntry>();
        }
        // The size is read before the add, which equals the new entry's position. Null items are
        // ignored.
        indexTable.put(item.name, entryList.size());
        entryList.add(item);
    }
    
    public void addAllEntry(Collection<? extends MAFGenericDataContainerEntry> items){
    	if(items == null || items.isEmpty()){
    		return;
    	}
    	if (entryList == null){
            entryList = new LinkedList<MAFGenericDataContainerEntry>();
        }
    	// Null items are skipped by addEntry.
    	for(MAFGenericDataContainerEntry e : items){
    		addEntry(e);
    	}
    }
    
    public MAFGenericDataContainerEntry getEntry(int index){
    	// Requires an entry list; the index is a list position, not a name.
    	return entryList.get(index);
    }
    
    public void clearEntryList(){
    	if(entryList != null){
    		// Keeps the same list object and empties it along with the index.
    		entryList.clear();
    		indexTable.clear();
    	}
    }

    public String getValstr()
    {
        return valstr;
    }

    public void setValstr(String valstr)
    {
        this.valstr = valstr;
    }

    public byte[] getValb64()
    {
        return valb64;
    }

    public void setValb64(byte[] valb64)
    {
        this.valb64 = valb64;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
	 * Update the value of an entry. The name of an entry is either a single string or it can
	 * be an absolute path address e.g. person/address/tel
	 * @param key not null
	 * @param value not null
	 * @return true if an entry was found that can be overwritten
	 */
	public boolean updateEntry(String key, Object value) {
		if (value == null) {
			return false;
		}
		boolean valueWasSet = false;
		String buffer[] = key.split("/", 2);
		if (buffer.length > 1) {
			String nextLevelKey = buffer[0];
			String remaining = buffer[1];
			Integer ai = indexTable.get(nextLevelKey);
			if (ai != null) {
				int i = ai.intValue();
				if (entryList != null && entryList.size() > 0 && i < entryList.size()) {
					MAFGenericDataContainerEntry g = entryList.get(i);
					return g.updateEntry(remaining, value);
				}
			}
		} else {
			if (indexTable.get(key) == null) {
				// pass the update on to all sub-entries
				if (entryList != null) {
					for (MAFGenericDataContainerEntry subContainer : entryList) {
						// An unknown name is passed to every sub-entry, and every match is
						// updated. The result is true if any one was.
						valueWasSet |= subContainer.updateEntry(key, value);
					}
				}
				return valueWasSet;
			} else {
				int i = indexTable.get(key).intValue();
				if (entryList != null && entryList.size() > 0 && i < entryList.size()) {
					MAFGenericDataContainerEntry g = entryList.get(i);
					// Only the field matching the value's type is set; the others keep their old
					// content.
					if (value instanceof String) {
						g.setValstr((String) value);
					}
					if (value instanceof byte[]) {
						g.setValb64((byte[]) value);
					}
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
				}
			}
		}
		// if we end up here we haven't found anything
		return valueWasSet;
	}
    
    /**
	 * Test for a key
	 * 
	 * @param key entry name
	 * @return true if an entry with this name exists
	 */
	public boolean hasEntry(String key) {
		if(indexTable == null){
			return false;
		}
		// Only direct sub-entries are checked.
		if (indexTable.containsKey(key)) {
			return true;
		}
		return false;
	} 
	
	 public Object getObject(String key) {
			if (indexTable.get(key) != null) {
				int i = indexTable.get(key).intValue();
				MAFGenericDataContainerEntry g = null;
				if (entryList != null && entryList.size() > 0 && i < entryList.size()) {
					g = entryList.get(i);
					// Looks only at direct sub-entries. A subcontainer is returned as the entry
					// itself, and an empty sub-entry list counts as none.
					if (g.getEntryList() != null && g.getEntryList().size() > 0) {
						return g;
					} else if (g.getValstr() != null) {
						return g.getValstr();
					} else if (g.getValb64() != null) {
						return g.getValb64();
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
}
