/*
 * Converts between xsd:any content (Xerces ElementNSImpl elements, TextImpl nodes or plain
 * strings) and JSON, in both directions. Outbound, anyObjectToMAFEpcisExtensionEntry and
 * anyObjectToMap walk an element tree recursively into nested entries holding the local part,
 * namespace, a type of XML or STRING, attributes and children, and the two list methods key those
 * entries by list position. Inbound, jsonToAnyList unwraps string-escaped JSON and hands each
 * entry to jsonObjectToElementNS, which rebuilds an element tree in a new Xerces document through
 * processJSONObject. Calls share no state.
 */
package com.zenlaro.portal.scripting.epcis.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlaro.maf.bo.scripting.tnt.MAFEpcisExtensionEntry;

import groovy.json.StringEscapeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.apache.xerces.dom.TextImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EpcisConverterUtils {

    /**
     * Keys each list entry by its position as a string. An element becomes Jackson JSON text
     * through anyObjectToString, so the result nests JSON text inside JSON, which jsonToAnyList
     * later unwraps. An element that converts to null is left out, but its index is still used:
     * for [blank leaf element, "x"] the result is {"1":"x"}. A null list gives "{}".
     */
    public static String anyListToJson(List<Object> anyList) {
        HashMap<String, Object> anyListMap = new HashMap<String, Object>();
	String json = null;
	int index = 0;

	if (anyList != null) {

            for (Object anyObject : anyList) {

                if (anyObject instanceof ElementNSImpl) {
                    ElementNSImpl element = (ElementNSImpl) anyObject;
		    element.getOwnerDocument();

                    if (anyList != null) {
                        json = anyObjectToString(anyObject);
			if (json != null) {
                            anyListMap.put(String.valueOf(index), json);
			}
                    }

		} else {
                    anyListMap.put(String.valueOf(index), anyObject);
		}
		
                // The index advances for every entry, including skipped ones, so each key stays
                // equal to the entry's list position.
                index++;
            }
	}

	json = mapToJson(anyListMap);
	return json;
    }
	
    /**
     * Uses the same position-keyed layout as anyListToJson but keeps the nested maps from
     * anyObjectToMap rather than JSON text. An element that yields null or an empty map is
     * dropped, and its index is still used.
     */
    public static HashMap<String, Object> anyListToMap(List<Object> anyList) {
        HashMap<String, Object> anyListMap = new HashMap<String, Object>();
        HashMap<String, Object> map = null;
	int index = 0;
	
	if (anyList != null) {
            for (Object anyObject : anyList) {
		if (anyObject instanceof ElementNSImpl) {
                    ElementNSImpl element = (ElementNSImpl) anyObject;
            	    element.getOwnerDocument();

                    if (anyList != null) {
                        map = anyObjectToMap(anyObject);
			if (map != null && (!map.isEmpty())) {
                            anyListMap.put(String.valueOf(index), map);
			}
                    }

		} else {
                    anyListMap.put(String.valueOf(index), anyObject);
		}
		index++;
            }
	}

	return anyListMap;
    }
	
    /**
     * Builds the entry tree, then serializes it with a new Jackson writer on every call. Returns
     * null for null input, for an element that converts to null (a leaf with blank text), and when
     * serialization throws, after the stack trace is printed.
     */
    public static String anyObjectToString(Object anyObject) {
        if (anyObject != null) {
            try {
                ObjectWriter ow = new ObjectMapper().writer();
		MAFEpcisExtensionEntry extension = anyObjectToMAFEpcisExtensionEntry(anyObject);
		
                if (extension == null) {
                    return null;
                }
		
                String json = ow.writeValueAsString(extension);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
	
    /**
     * Map counterpart of anyObjectToMAFEpcisExtensionEntry, with the same null rules. Attributes
     * sit in the element's own map under keys "0", "1", and so on, next to localPart,
     * qualifiedName, nameSpace and type. Children go under "children", keyed by child-node index.
     * Example: <a x="1">\n<b>v</b>\n</a> gives attribute "0" for x and children {"1": b with value
     * v}, because the whitespace text nodes at indexes 0 and 2 map to null and are skipped.
     */
    public static HashMap<String, Object> anyObjectToMap(Object anyObject) {
        if (anyObject == null) {
            return null;
        }

	HashMap<String, Object> map = new HashMap<String, Object>();
	int counter = 0;
			
	if (anyObject instanceof ElementNSImpl) {
            ElementNSImpl element = (ElementNSImpl) anyObject;
            element.getOwnerDocument();
		
            String namespace = element.getNamespaceURI();
            String localName = element.getLocalName();
		
            map.put("localPart", localName);
            map.put("qualifiedName", element.getNodeName());
				
            // The element's namespace is always stored as a string, never null.
            if(namespace == null) {
		map.put("nameSpace", "");
            } else {
                map.put("nameSpace", namespace);
            }
				
            if (element.getAttributes() != null) {
		NamedNodeMap attributes = element.getAttributes();
		for(int i = 0; i < attributes.getLength(); i++) {
                    Node attribute = attributes.item(i);
                    HashMap<String, Object> entry = new HashMap<String, Object>();

                    entry.put("localPart", attribute.getLocalName());
                    entry.put("nameSpace", attribute.getNamespaceURI());
                    // Attribute values are always tagged STRING, and an attribute's namespace may
                    // be null here, unlike the element's.
                    entry.put("type", "STRING");
                    entry.put("value", attribute.getTextContent());
                    map.put(String.valueOf(counter++), entry);
				}
			}
				
            // The test counts only element children. Once at least one exists, every child node is
            // converted, text included, so mixed content keeps its non-blank text as STRING
            // entries while blank text nodes drop out.
            if (element.getChildElementCount() > 0) {
		map.put("type", "XML");
		HashMap<String, Object> childrenMap = new HashMap<String, Object>();
		NodeList children = element.getChildNodes();
				
                if (children != null) {
                    for (int i = 0; i < children.getLength(); i++) {
                        Node node = children.item(i);
			HashMap<String, Object> entry = anyObjectToMap(node);

                        if (entry != null) {
                            childrenMap.put(String.valueOf(i), entry);
                        }
                    }
                    map.put("children", childrenMap);
                }
            } else {
                map.put("type", "STRING");

                // Only the first child node is read. If it is blank text, the whole call returns
                // null and the parent skips this element. A leaf with no child nodes keeps type
                // STRING and gets no value.
                if (element.getFirstChild() != null) {

                    if (StringUtils.isBlank(element.getFirstChild().getNodeValue())) {
                        return null;
                    }

                    map.put("value", element.getFirstChild().getNodeValue());
                }
            }
        } else {
            // Non-element input is treated as text. TextImpl data is used directly, and any other
            // object must be a String, because it is cast to one.
            map.put("type", "STRING");

            if (anyObject instanceof TextImpl) {
                if (StringUtils.isBlank(((TextImpl) anyObject).getData())) {
                    return null;
                }

                map.put("value", ((TextImpl) anyObject).getData());
            } else {
                if (StringUtils.isBlank((String) anyObject)) {
                    return null;
                }

                map.put("value", (String) anyObject);
            }
        }

        return map;
    }

    /**
     * Recursive counterpart of anyObjectToMap that produces MAFEpcisExtensionEntry objects.
     * Attributes are added to getAttributes(), and converted child nodes are added to
     * getChildren() in document order, skipping null results. Blank text, whether a TextImpl, a
     * String or the first child of a leaf element, gives null.
     */
    public static MAFEpcisExtensionEntry anyObjectToMAFEpcisExtensionEntry(Object anyObject) {
        MAFEpcisExtensionEntry extension = new MAFEpcisExtensionEntry();
	if (anyObject == null) {
            return null;
        }
			
        if (anyObject instanceof ElementNSImpl) {
            ElementNSImpl element = (ElementNSImpl) anyObject;
            element.getOwnerDocument();
			              
	    String namespace = element.getNamespaceURI();
	    String localName = element.getLocalName();
			
	    extension.setLocalPart(localName);
            extension.setQualifiedName(element.getNodeName());
				
	    if(namespace == null) {
                extension.setNameSpace("");
	    } else {
                extension.setNameSpace(namespace);
            }
				
            if (element.getAttributes() != null) {
                NamedNodeMap attributes = element.getAttributes();
		for(int i = 0; i < attributes.getLength(); i++) {
                    Node attribute = attributes.item(i);
                    MAFEpcisExtensionEntry attributeEntry = new MAFEpcisExtensionEntry();
                    
		    attributeEntry.setLocalPart(attribute.getLocalName());
		    attributeEntry.setNameSpace(attribute.getNamespaceURI());
		    attributeEntry.setType("STRING");
		    attributeEntry.setValue(attribute.getTextContent());
		        
                    extension.getAttributes().add(attributeEntry);
                }
            }
				
            // An element counts as XML when it has element children. All of its child nodes are
            // then converted, and non-blank text nodes become STRING children beside the element
            // children.
            if (element.getChildElementCount() > 0) {
                extension.setType("XML");
		NodeList children = element.getChildNodes();
		if (children != null) {

                    for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
                        MAFEpcisExtensionEntry entry = anyObjectToMAFEpcisExtensionEntry(node);
			
			if (entry != null) {
                            extension.getChildren().add(entry);
                        }
                    }
                }
            } else {
                extension.setType("STRING");
		if (element.getFirstChild() != null) {
                    
                    // A leaf whose first child is blank text yields null, so its parent omits it.
                    if (StringUtils.isBlank(element.getFirstChild().getNodeValue())) {
                        return null;
                    }
                    
                    extension.setValue(element.getFirstChild().getNodeValue());
		}
            }
        } else {
            extension.setType("STRING");
            
            if (anyObject instanceof TextImpl) {

                if (StringUtils.isBlank(((TextImpl) anyObject).getData())) {
                    return null;
                }

                extension.setValue(((TextImpl) anyObject).getData());
            } else {
                if (StringUtils.isBlank((String)anyObject)) {
                    return null;
                }
                
                extension.setValue((String) anyObject);
            }
        }
		
        return extension;
    }
	
    /**
     * Reverses the output of anyListToJson. After unwrapping, each top-level value must be a JSON
     * object, since getAsJsonObject is called on it. Returns null for null input or when the
     * object has no entries.
     */
    public static List<Object> jsonToAnyList(String json) {
        if (json != null) {
            // Undo the nested string escaping so embedded JSON objects parse as objects
            json = StringEscapeUtils.unescapeJava(json);
            // Trace: {"0":"{\"type\":\"STRING\"}"} becomes {"0":"{"type":"STRING"}"} after
            // unescapeJava. The two replacements below then turn "{ and }" into bare braces,
            // giving {"0":{"type":"STRING"}}. This line strips any backslash left after
            // unescaping.
            json = json.replace("\\", "");
            json = json.replace("\"{", "{");
            json = json.replace("}\"", "}");
            List<Object> listObject = new ArrayList<Object>();
            JsonObject jsonObject;
            JsonElement jelement = new JsonParser().parse(json);
			
            if (jelement != null) {
                jsonObject = jelement.getAsJsonObject();

                if (jsonObject != null) {
                    // Entries are read in the object's order, and each becomes one list item. An
                    // entry without a type yields null from jsonObjectToElementNS and is still
                    // added.
                    for (java.util.Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			JsonElement value = entry.getValue();
			JsonObject job = value.getAsJsonObject();
			Element elementNS = jsonObjectToElementNS(job);
			listObject.add(elementNS);
                    }

                    if (listObject != null && (!listObject.isEmpty())) {
                        return listObject;
                    }
                }
            }
	}
		
	return null;
    }
	
    /**
     * Rebuilds an element tree in a new CoreDocumentImpl from one entry. Returns null for null
     * input or for an object without "type". For type XML it walks the tree depth-first with
     * explicit stacks rather than recursion. Any other type yields a single element with only a
     * name, a namespace and text, and its children are ignored.
     */
    public static Element jsonObjectToElementNS(JsonObject jsonObject) {
	if (jsonObject != null) {
            CoreDocumentImpl document = new CoreDocumentImpl();
            Stack<JsonObject> nodes = new Stack<JsonObject>();
            // DOM nodes created for the JSON objects on the stack above, in the same order
            Stack<Node> parentNodes = new Stack<Node>();
			
            if (jsonObject.has("type")) {
		String rootType = jsonObject.get("type").getAsString();
		Node rootNode;

                if ("XML".equalsIgnoreCase(rootType)) {
                    nodes.push(jsonObject);
                    rootNode = processJSONObject(document, jsonObject);
                    // The root's node is never pushed onto parentNodes, so this flag pairs the
                    // first popped object with rootNode. After that, each pop from nodes matches a
                    // pop from parentNodes, because children are always pushed onto both together.
                    boolean isFirstParent = true;
		    Node parent = null;
				
                    while (!nodes.isEmpty()) {
                        jsonObject = nodes.pop();
			
                        if (isFirstParent) {
                            parent = rootNode;
                            isFirstParent = false;
			} else {
                            parent = parentNodes.pop();
			}
			
                        if (jsonObject.has("children")) {
                            // Here "children" must be a JSON array. Each child is created and
                            // appended to its parent at once, in array order, so sibling order in
                            // the DOM follows the array even though the stack later visits the
                            // siblings last-first. Every child is pushed whatever its type, so a
                            // STRING child that has children still gets them.
                            JsonArray jsonChildren = jsonObject.get("children").getAsJsonArray();
                            if (jsonChildren != null) {
				for (int i = 0; i < jsonChildren.size(); i++) {
                                    JsonObject child = (JsonObject)jsonChildren.get(i).getAsJsonObject();
                                    Node node = processJSONObject(document, child);
				    parent.appendChild(node);
				    nodes.push(child);
				    parentNodes.push(node);
				}
                            }
			}
                    }
		} else {
                    rootNode = processJSONObject(document, jsonObject);
		}
				
                // The returned element is owned by the new document but is never appended to it.
                return ((ElementNSImpl) rootNode);
            }
	}
		
	return null;
    }
	
    /**
     * Creates one element from an entry, using the local part as its name. Fields that are missing
     * default to empty strings, and a JSON null value gives empty text.
     */
    public static Node processJSONObject(CoreDocumentImpl document, JsonObject jsonObject) {
        String rootLocalPart = "";
        String rootNamespace = "";
        String rootQualifiedName = "";
        String rootValue = "";
		
        if (jsonObject.has("localPart")) {
            rootLocalPart = jsonObject.get("localPart").getAsString();
        }
		
        if (jsonObject.has("nameSpace")) {
            if (!jsonObject.get("nameSpace").getAsString().isEmpty()) {
                rootNamespace = jsonObject.get("nameSpace").getAsString();
            } else if (jsonObject.has("attributes")) {
                // Without an explicit namespace, fall back to the last attribute value
                JsonArray attributes = jsonObject.get("attributes").getAsJsonArray();
                if (!attributes.isJsonNull()) {
                    Iterator<JsonElement> it = attributes.iterator();
                    // Example: with nameSpace "" and attributes
                    // [{"value":"urn:a"},{"value":"urn:b"}], each value overwrites the previous
                    // one, so the namespace ends up as urn:b.
                    while (it.hasNext()) {
                        JsonElement element = it.next();
                        JsonObject object   = element.getAsJsonObject();
                        if (object.has("value")) {
                            String ns = object.get("value").getAsString();
                            if (ns != null) {
                                rootNamespace = ns;
                            }
                        }
                    }
                }
            }
	}
		
        if (jsonObject.has("qualifiedName")) {
            rootQualifiedName = jsonObject.get("qualifiedName").getAsString();
        }
		
        if (jsonObject.has("value")) {
            if ((jsonObject.get("value") != null) && (!jsonObject.get("value").isJsonNull())) {
                rootValue = jsonObject.get("value").getAsString();
            }
        }

        Element elementNS = (Element) document.createElementNS(rootNamespace, rootLocalPart);
        // Under DOM rules, setting empty text content leaves the element with no text child.
        elementNS.setTextContent(rootValue);
        return elementNS;
    }
    
    /**
     * Serializes any map with a new Gson instance. Keys become JSON names through their string
     * form, and a null map gives "null".
     */
    public static <T, S> String mapToJson(Map<T, S> map){
        Gson gson = new Gson();

        return gson.toJson(map);
    }
}
