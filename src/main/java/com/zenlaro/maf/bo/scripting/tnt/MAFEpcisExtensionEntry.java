package com.zenlaro.maf.bo.scripting.tnt;

import java.util.ArrayList;
import java.util.List;

/**
 * A DOM node of an EPCIS extension (an element of an xsd:any list, or one of its attributes) as a
 * bean for JSON. Its JSON keys (localPart, qualifiedName, nameSpace, type, value, attributes, children)
 * are read back when the node is rebuilt. Type is "XML" for an element with child elements, else "STRING".
 */
public class MAFEpcisExtensionEntry {
	private String _localPart;
	private String _qualifiedName;
	private String _nameSpace;
	private String _type;
	private String _value;
	private List<MAFEpcisExtensionEntry> _attributes = new ArrayList<MAFEpcisExtensionEntry>();
	private List<MAFEpcisExtensionEntry> _children = new ArrayList<MAFEpcisExtensionEntry>();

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

	public List<MAFEpcisExtensionEntry> getAttributes() {
		return _attributes;
	}

	public List<MAFEpcisExtensionEntry> getChildren() {
		return _children;
	}
}
