package com.zenlaro.portal.scripting.epcis;

import java.util.ArrayList;
import java.util.List;

/**
 * A DOM node of an EPCIS extension (an element of an xsd:any list, or one of its attributes) as a
 * bean for JSON. Its JSON keys (localPart, qualifiedName, nameSpace, type, value, attributes, children)
 * are read back when the node is rebuilt. Type is "XML" for an element with child elements, else "STRING".
 */
public class ExtensionEntry {
	private String _localPart;
	private String _qualifiedName;
	private String _nameSpace;
	private String _type;
	private String _value;
	private List<ExtensionEntry> _attributes = new ArrayList<ExtensionEntry>();
	private List<ExtensionEntry> _children = new ArrayList<ExtensionEntry>();

	public String getLocalPart() {
		return _localPart;
	}

	public void setLocalPart(String localPart) {
		_localPart = localPart;
	}

	public String getQualifiedName() {
		return _qualifiedName;
	}

	public void setQualifiedName(String qualifiedName) {
		_qualifiedName = qualifiedName;
	}

	public String getNameSpace() {
		return _nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		_nameSpace = nameSpace;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	public List<ExtensionEntry> getAttributes() {
		return _attributes;
	}

	public List<ExtensionEntry> getChildren() {
		return _children;
	}
}
