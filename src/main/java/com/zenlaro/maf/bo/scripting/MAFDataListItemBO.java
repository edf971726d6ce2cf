package com.zenlaro.maf.bo.scripting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing some item in
 * MAFDataListBO, a particular row in 
 * the data list; the elements in a
 * given row.
 * 
 * NOTE: this BO does not have a super class
 * 
 */
public class MAFDataListItemBO {
	
	/** Static final identifiers **/
	public static final String REFERENCE = "REFERENCE";
	/**
	 * Reference keys of an embedded group, stripped by removeEmbeddedGroup.
	 */
	public static final String OWNER = "OWNER";
	public static final String TYPE = "TYPE";
	public static final String KEY = "KEY";
	public static final String DEFAULT = "";

	/**
	 * This BO is a key-value pair which holds the groups and
	 * headers of the different fields.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, String>> _content;
	
	/**
	 * List of headers
	 * */
	private List<String> _headers;
	
	/**
	 * The id of this item
	 * */
	private String _id;
	
	/**
	 * List of groups holding embedded content
	 * */
	private List<String> _embeddedContent;
	
	/**
	 * Viewing role
	 * */
	private String _viewingRole;
	
	
	/**
	 * Parents of this item
	 * */
	private List<String> _parents;

	
	/**
	 * Main Constructor, initializes components
	 * @param id Identification of the item
	 */
	public MAFDataListItemBO(String id) {
		this._id = id;
		this._content = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		this._embeddedContent = new ArrayList<String>();
		this._parents = new ArrayList<String>();
	}
	
	/**
	 * The Id of this element or package
	 * that is being displayed
	 */
	public String getId() {
		return _id;
	}

	
	public List<String> getParents() {
		return _parents;
	}
	
	
	public void addParent(String parent) {
		this._parents.add(parent);
	}
	
	
	public void setParents(List<String> parents) {
		// Elements are copied into the existing list, so later changes to the argument do not
		// affect the parents.
		this._parents.clear();
		this._parents.addAll(parents);
	}
	
	public String getViewingRole() {
		return _viewingRole;
	}

	public void setViewingRole(String viewingRole) {
		this._viewingRole = viewingRole;
	}
	
	/**
	 * The content of the table, table name, only
	 * for table package displaying instances
	 * @param content: the list of elements, string
	 * representation of java objects
	 * @param headers: the headers of the content.
	 */
	public void setContent (LinkedHashMap<String, LinkedHashMap<String, String>> content, List<String> headers) {
		// The maps are stored as given, not copied, so the caller and this item share them.
		this._content = content;
		this._headers = headers;
		// After this overload no group counts as embedded.
		this._embeddedContent = new ArrayList<String>();
	}
	
	/**
	 * The content of the table, table name, only
	 * for table package displaying instances
	 * @param content: the list of elements, string
	 * representation of java objects
	 * @param embeddedContentDefinition: a list of all the embedded content
	 * fields for which MAF has to do BusinessObject retrieval.
	 */
	public void setContent (LinkedHashMap<String, LinkedHashMap<String, String>> content, List<String> embeddedContentDefinition, List<String> headers) {
		this._content = content;
		this._headers = headers;
		this._embeddedContent = embeddedContentDefinition;
	}
	
	/**
	 * The content of the table, table name, only
	 * for table package displaying instances
	 * @param header The human readable header, NOT
	 * table column reference
	 */
	public void addContentEntry (String header, String value) {
		// Entries without a group go into the DEFAULT group.
		addContentEntry(DEFAULT, header, value);
	}
	
	/**
	 * The content of the table, table name, only
	 * for table package displaying instances
	 */
	public LinkedHashMap<String, LinkedHashMap<String, String>> getContent() {
		return _content;
	}
	
	public List<String> getHeaders() {
		return _headers;
	}
	
	public void setHeaders(List<String> headers) {
		this._headers = headers;
	}
	
	public void addHeader(String header) {
		// Headers start out null, and duplicate headers are ignored.
		if(this._headers == null) {
			this._headers = new ArrayList<String>();
		}
		if(!this._headers.contains(header)) {
			this._headers.add(header);
		}
	}
	
	/**
	 * The content of the table, table name, only
	 * for table package displaying instances
	 * @param content: the object in map form.
	 */
	public void insertEmbeddedContentGroup(String group, LinkedHashMap<String, LinkedHashMap<String, String>> content ) {
		// Does nothing unless the target group already exists and both the group name and the
		// replacement map are non-empty.
		if(this._content != null && this._content.get(group) !=null && content != null && group != null && ! content.isEmpty() && ! group.isEmpty()) {
			// Placeholder maps
			LinkedHashMap<String, LinkedHashMap<String, String>> _upperCopy = new LinkedHashMap<String, LinkedHashMap<String, String>>(); 
			LinkedHashMap<String, LinkedHashMap<String, String>> _lowerCopy = new LinkedHashMap<String, LinkedHashMap<String, String>>();
			// When both sides have a DEFAULT group, each ends up with the union of the two. For a
			// header present in both, the incoming value wins. The caller's own DEFAULT map is
			// modified too.
			if(content.get(DEFAULT) != null && this._content.get(DEFAULT) != null) {
				// Lets merge the default group fields that are common to both.
				this._content.get(DEFAULT).putAll(content.get(DEFAULT));
				content.get(DEFAULT).putAll(this._content.get(DEFAULT));
			}
			
			// Construct the upper and what structure goes after.
			boolean groupPositionFound = false;
			for(Map.Entry<String, LinkedHashMap<String, String>> item: this._content.entrySet()) {
				// We have to find the position where to put the submap.
				if(item.getKey().equals(group)) {
					groupPositionFound = true;
				} else if(groupPositionFound ) {
					// Now we are in the second part.
					_lowerCopy.put(item.getKey(), item.getValue());
				} else {
					_upperCopy.put(item.getKey(), item.getValue());
				}
			}
			
			// A LinkedHashMap cannot insert at a position, so the map is rebuilt in order. A key
			// that already exists keeps its first position and takes the value of the later
			// putAll.
			this._content = new LinkedHashMap<String, LinkedHashMap<String, String>>();
			
			this._content.putAll(_upperCopy);
			this._content.putAll(content);
			this._content.putAll(_lowerCopy);
		}
	}
	
	
	/**
	 * Removes a group from the content definition
	 * @param group: the name of the group to remove.
	 */
	public void removeGroup(String group) {
		this._content.remove(group);
	}
	

	/**
	 * Will remove a group for the embedded content
	 * @param group: the name of the group to remove.
	 */
	public void removeEmbeddedGroup(String group) {
		// Only groups listed as embedded are touched. Just the four reference keys are stripped,
		// and the group is dropped only if nothing else remains.
		if(this._content.get(group) != null &&  this._embeddedContent != null && this._embeddedContent.contains(group)) {
			this._content.get(group).remove(OWNER);
			this._content.get(group).remove(REFERENCE);
			this._content.get(group).remove(TYPE);
			this._content.get(group).remove(KEY);
			if(this._content.get(group).isEmpty()) {
				this._content.remove(group);
			}
		}
	}
	
	/**
	 * Will recover a group given the name
	 * @param group: the name to recover
	 * @return the map containing the definition
	 */
	public LinkedHashMap<String, String> getGroup(String group) {
		return this._content.get(group);
	}
	
	/**
	 * The content of the table, table name, only
	 * for table package displaying instances
	 * @param group The field group where to put the
	 * name-value
	 * @param header The human readable header, NOT
	 * table column reference
	 */
	public void addContentEntry (String group, String header, String value) {
		// Content can be null after setContent was given null.
		if(_content == null) {
			_content = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		}
		
		if(_content.get(group)==null) {
			_content.put(group, new LinkedHashMap<String, String>());
		}
		
		_content.get(group).put(header, value);
	}
	
	/**
	 * A helper method.
	 * @return True if the object has any embedded content
	 */
	public boolean hasEmbeddedContent() {
		// The embedded list can be null after the three-argument setContent.
		return this._embeddedContent != null && ! this._embeddedContent.isEmpty();
	}
	
	/**
	 * Will check whether the given group is an embedded
	 * field.
	 * @param group the group name to check.
	 * @return True if the group is embedded.
	 */
	public boolean hasEmbeddedContent(String group) {
		if(this._embeddedContent == null) {
			return false;
		}
		return this._embeddedContent.contains(group);
	}
	
	public List<String> getEmbeddedGroupList() {
		return _embeddedContent;
	}

	/**
	 * Will retrieve a field for a given group that is defined as embedded
	 * @param group: the group where the field is located
	 * @param field: the field to recover
	 * @return the value, if existent
	 */
	public String getFieldOfEmbeddedGroup(String group, String field ) {
		// Returns null both when the group is not embedded and when the field is absent.
		if(this._content.get(group) != null &&  this._embeddedContent != null && this._embeddedContent.contains(group)) {
			return this._content.get(group).get(field);
		}
		return null;
	}
}
