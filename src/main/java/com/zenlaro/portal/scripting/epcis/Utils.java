/*
 * Converts EPCIS extension content between DOM nodes and a JSON form. anyObjectToExtensionEntry
 * walks a Xerces element recursively into ExtensionEntry objects holding name parts, namespace,
 * type, value, attributes and children, and anyObjectToString writes that tree out with Jackson.
 * In the other direction, masterdataJsonToElementNS parses JSON with Gson, and
 * jsonObjectToElementNS rebuilds an element tree, creating each node through processJSONObject.
 * All methods are static and share no state.
 */
package com.zenlaro.portal.scripting.epcis;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.movilitas.util.json.JSONException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.apache.xerces.dom.TextImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Utils {	
	
	
	/**
	 * Returns null for null input, for content that converts to no entry, and for any exception
	 * while converting or writing; in that last case the trace is printed.
	 */
	public static String anyObjectToString(Object anyObject) {
		
		if(anyObject != null) {
		
			try {
			ObjectWriter ow = new ObjectMapper().writer();
			ExtensionEntry extension = anyObjectToExtensionEntry(anyObject);
			if(extension != null) {
				String json = ow.writeValueAsString(extension);
				return json;
			}
			else{
				return null;
			}
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	
	/**
	 * Only three inputs give an entry: a namespace-aware Xerces element, a Xerces text node, or a
	 * non-blank String; anything else returns null. Blank text also returns null, so whitespace
	 * between child elements is dropped. For example, <x>\n <y>5</y>\n</x> gives an XML entry x
	 * with one STRING child y valued 5.
	 */
	public static ExtensionEntry anyObjectToExtensionEntry(Object anyObject){
				
		ExtensionEntry extension = new ExtensionEntry();
		
		if(anyObject == null) {
			return null;
		}
		
		if(anyObject instanceof ElementNSImpl){
			
			ElementNSImpl element =(ElementNSImpl) anyObject;	
			element.getOwnerDocument();
			String namespace = element.getNamespaceURI();
			String localName = element.getLocalName();
			
			extension.setLocalPart(localName);
			extension.setQualifiedName(element.getNodeName());
			// A null element namespace is stored as an empty string, while attribute entries below
			// keep a null namespace as is.
			if(namespace == null) {
				extension.setNameSpace("");
			}	else {
				extension.setNameSpace(namespace);
			}
			
			if(element.getAttributes() != null) {
				NamedNodeMap attributes = element.getAttributes();
				for(int index = 0; index < attributes.getLength(); index++) {
					Node attribute = attributes.item(index);
					ExtensionEntry attributeEntry = new ExtensionEntry();
					attributeEntry.setLocalPart(attribute.getLocalName());
					attributeEntry.setNameSpace(attribute.getNamespaceURI());
					attributeEntry.setType("STRING");
					attributeEntry.setValue(attribute.getTextContent());
					extension.getAttributes().add(attributeEntry);
				}
			}
			
			// With child elements, the node is typed XML and every child node is converted
			// recursively. Non-blank text mixed between elements is therefore kept as nameless
			// STRING children.
			if(element.getChildElementCount() > 0){
				extension.setType("XML");
				NodeList children = element.getChildNodes();
				if(children != null) {
					for(int index = 0; index < children.getLength(); index++) {
						Node node = children.item(index);
						ExtensionEntry entry = anyObjectToExtensionEntry(node);
						if(entry != null){
							extension.getChildren().add(entry);
						}
					}
				}
			}
			else {
				// Without child elements, the node is a STRING leaf valued by its first child. If
				// that text is blank the whole element is dropped, while an element with no
				// children at all is kept with no value.
				extension.setType("STRING");
				if(element.getFirstChild() != null){
					if(StringUtils.isBlank(element.getFirstChild().getNodeValue())){
						return null;
					}							
					extension.setValue(element.getFirstChild().getNodeValue());
				}				
			}			
		}else {
			extension.setType("STRING");
			if (anyObject instanceof TextImpl){
				if(StringUtils.isBlank(((TextImpl)anyObject).getData())){
					return null;
				}
				extension.setValue(((TextImpl)anyObject).getData());
				
			} else {
				if(!(anyObject instanceof String) || StringUtils.isBlank((String)anyObject)){
					return null;
				}
				extension.setValue((String)anyObject);
			}
		}	
		
		
			
		return extension;	
	}
	
	/**
	 * Returns null for null input, or when parsing or building fails for any reason (the trace is
	 * printed). The JSON must be an object.
	 */
	public static ElementNSImpl masterdataJsonToElementNS(String json) {
		if(json != null) {
		
		try{
		 JsonElement jelement = new JsonParser().parse(json);
		 JsonObject  jsonObject = jelement.getAsJsonObject(); 		 
		 Element element = jsonObjectToElementNS(jsonObject);
		 if(element == null) {
			 return null;
		 }
		 return (ElementNSImpl) element;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		
		}
		else{
			return null;
		}
	}	
	
	/**
	 * A root of any type other than XML becomes a single element whose text is its value. For an
	 * XML root, every object in the tree, leaves included, must carry a children array, or
	 * getAsJsonArray fails.
	 */
	public static Element jsonObjectToElementNS(JsonObject  jsonObject) throws JSONException {
		if(jsonObject != null ){
						 
			 Element rootElement = null;

			 jsonObject.entrySet();
			 
			 CoreDocumentImpl document = new CoreDocumentImpl();
			 Node parent = null;
			 
			 Stack<JsonObject> nodes = new Stack<JsonObject>();
			 // DOM nodes created for the JSON objects in "nodes", kept in the same order
			 Stack<Node> createdNodes = new Stack<Node>();
			 
			 // The root must have a type member, which is compared with XML case-insensitively.
			 JsonElement rootType = jsonObject.get("type");
			 
			 if("XML".equalsIgnoreCase(rootType.getAsString())){
			 
				 nodes.push(jsonObject);
				 Node rootNode = processJSONObject(document, jsonObject);
			 
			 
				 boolean isFirstParent = true;
			 
				 // Depth-first build without recursion: the root is pushed only onto nodes, so
				 // isFirstParent pairs its pop with rootNode, and every later pop takes the
				 // matching DOM node. Children are appended when their parent is expanded, so they
				 // keep array order even though expansion runs last-in-first-out.
				 while(!nodes.isEmpty()){
					 jsonObject = nodes.pop();
					 if(isFirstParent) {
						 parent = rootNode;
						 isFirstParent = false;
					 }
					 else{
						 parent = createdNodes.pop();
					 }
					 
					 JsonElement jsonChildren = jsonObject.get("children");
					 JsonArray jsonArray = jsonChildren.getAsJsonArray();
				 
					 if(jsonArray != null){
						 for (int index = 0; index < jsonArray.size(); index++) {
							 JsonElement child = jsonArray.get(index);
							 JsonObject childObject = child.getAsJsonObject();
							 Node node = processJSONObject(document, childObject);
							 parent.appendChild(node);
							 nodes.push(childObject);
							 createdNodes.push(node);
						 }
					 }
				 }
				 
				 rootElement = (ElementNSImpl) rootNode;
			 }
			 else {
				 rootElement = (ElementNSImpl) processJSONObject(document, jsonObject);
			 }		 
			return rootElement;
		}
		 return null;		
	}
	
	/**
	 * Requires the localPart, nameSpace, qualifiedName and value members to be present. A JSON
	 * null value gives an element with empty text.
	 */
	public static Node processJSONObject(CoreDocumentImpl document, JsonObject jsonObject) throws JSONException {
		 
		 JsonElement rootLocalPart = jsonObject.get("localPart");
		 JsonElement rootNamespace = jsonObject.get("nameSpace");
		 JsonElement rootQualifiedName = jsonObject.get("qualifiedName");
		 JsonElement rootType = jsonObject.get("type");
		 
		 JsonElement rootValue = null;
		 
		 if(!(jsonObject.get("value").isJsonNull())) {
			 rootValue = jsonObject.get("value"); 
		 }
		 
		 
		 Element elementNS = document.createElementNS(rootNamespace.getAsString(), rootQualifiedName.getAsString(), rootLocalPart.getAsString());
		 
		 if(rootValue == null) {
			 elementNS.setTextContent("");
		 }
		 else{
			 elementNS.setTextContent(rootValue.getAsString());
		 }
		 return elementNS;
	}
	/**
	 * No charset is passed to InputStreamReader, so the bytes are decoded with the platform
	 * default charset; null input returns null.
	 */
	public static BufferedReader byteBufferToBufferedReader(byte[] data) {
		if(data != null) {
			 BufferedReader r = new BufferedReader(
		             new InputStreamReader(new ByteArrayInputStream(data)));
			 return r;
		}
		else{
			return null;
		}
	}
}
