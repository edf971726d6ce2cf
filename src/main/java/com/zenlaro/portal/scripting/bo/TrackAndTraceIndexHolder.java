/*
 * Carries the index values of one track-and-trace event: single strings for event type, action,
 * business step and similar fields, and string lists for documents, classes, quantities, sources
 * and destinations. Callers fill it through setters, then toMap turns it into a key-sorted
 * attribute map under IDX_ names, leaving out every field still null except the event type.
 */
package com.zenlaro.portal.scripting.bo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TrackAndTraceIndexHolder{
	
	/**
	 * Always written by toMap under IDX_TYPE, even when null.
	 */
	private String _eventType;
	/**
	 * Exported by toMap under IDX_BY_EVENTTYPEACTION, not under a key named after action.
	 */
	private String _action;
	private String _bizStep;
	private String _disposition;
	private String _readpoint;
	private String _location;
	private String _organisation;
	/**
	 * List fields are stored and exported by reference; toMap does not copy them, so changing a
	 * list after calling toMap also changes the value in the returned map.
	 */
	private List<String> _docType;
	private List<String> _refDoc;
	// Child Info
	private String _parentID;
	private String _transformationID;
	private List<String> _epcClasses;
	private List<String> _quantities;
	// Source Info
	private List<String> _sourceTypes;
	private List<String> _sourceIDs;
	// Destination Info
	private List<String> _destinationTypes;
	private List<String> _destinationIDs;


	public String getEventType() {
		return _eventType;
	}

	public void setEventType(String eventType) {
		this._eventType = eventType;
	}

	public String getAction() {
		return _action;
	}

	public void setAction(String action) {
		this._action = action;
	}

	public String getBizStep() {
		return _bizStep;
	}

	public void setBizStep(String bizStep) {
		this._bizStep = bizStep;
	}

	public String getDisposition() {
		return _disposition;
	}

	public void setDisposition(String disposition) {
		this._disposition = disposition;
	}

	public String getReadpoint() {
		return _readpoint;
	}

	public void setReadpoint(String readpoint) {
		this._readpoint = readpoint;
	}

	public String getLocation() {
		return _location;
	}

	public void setLocation(String location) {
		this._location = location;
	}

	public String getOrganisation() {
		return _organisation;
	}

	public void setOrganisation(String organisation) {
		this._organisation = organisation;
	}

	public List<String> getDocType() {
		return _docType;
	}

	public void setDocType(List<String> docType) {
		this._docType = docType;
	}

	public List<String> getRefDoc() {
		return _refDoc;
	}

	public void setRefDoc(List<String> refDoc) {
		this._refDoc = refDoc;
	}

	public String getParentID() {
		return _parentID;
	}

	public void setParentID(String parentID) {
		this._parentID = parentID;
	}

	public String getTransformationID() {
		return _transformationID;
	}

	public void setTransformationID(String transformationID) {
		this._transformationID = transformationID;
	}

	public List<String> getEpcClasses() {
		return _epcClasses;
	}

	public void setEpcClasses(List<String> epcClasses) {
		this._epcClasses = epcClasses;
	}

	public List<String> getQuantities() {
		return _quantities;
	}

	public void setQuantities(List<String> quantities) {
		this._quantities = quantities;
	}

	public List<String> getSourceTypes() {
		return _sourceTypes;
	}

	public void setSourceTypes(List<String> sourceTypes) {
		this._sourceTypes = sourceTypes;
	}

	public List<String> getSourceIDs() {
		return _sourceIDs;
	}

	public void setSourceIDs(List<String> sourceIDs) {
		this._sourceIDs = sourceIDs;
	}

	public List<String> getDestinationTypes() {
		return _destinationTypes;
	}

	public void setDestinationTypes(List<String> destinationTypes) {
		this._destinationTypes = destinationTypes;
	}

	public List<String> getDestinationIDs() {
		return _destinationIDs;
	}

	public void setDestinationIDs(List<String> destinationIDs) {
		this._destinationIDs = destinationIDs;
	}
	
	public Map<String, Object> toMap() {
		// A TreeMap keeps keys in natural string order regardless of put order: with only event
		// type X and bizStep B set, the result iterates as IDX_BY_BIZSTEP=B, then IDX_TYPE=X.
		Map<String, Object> objectAttributes = new TreeMap<String, Object>();
		// Put unconditionally, so the key is present even when the event type is null; TreeMap
		// accepts null values.
		objectAttributes.put("IDX_TYPE", _eventType);
		
		// Each optional field is added only when non-null; an empty string or empty list is still
		// non-null and is exported.
		if(_bizStep != null) objectAttributes.put("IDX_BY_BIZSTEP", _bizStep);
		if(_action != null) objectAttributes.put("IDX_BY_EVENTTYPEACTION", _action);
		if(_disposition != null) objectAttributes.put("IDX_BY_DISPOSITION", _disposition);
		if(_readpoint != null) objectAttributes.put("IDX_BY_READPOINT", _readpoint);
		if(_location != null) objectAttributes.put("IDX_BY_LOCATION", _location);
		if(_organisation != null) objectAttributes.put("IDX_BY_ORGANISATION", _organisation);
		if(_refDoc != null) objectAttributes.put("IDX_BY_REFDOC_SYSTEM", _refDoc);
		if(_docType != null) objectAttributes.put("IDX_BY_DOCTYPE", _docType);
		
		if(_parentID != null) objectAttributes.put("IDX_BY_PARENTID", _parentID);
		if(_transformationID != null) objectAttributes.put("IDX_BY_TRANSFORMATIONID", _transformationID);
		// The key spells EPCISCLASS although the field is _epcClasses, so readers of the map must
		// use this exact key.
		if(_epcClasses != null) objectAttributes.put("IDX_BY_EPCISCLASS", _epcClasses);
		if(_quantities != null) objectAttributes.put("IDX_BY_QUANTITY", _quantities);
		
		if(_sourceTypes != null) objectAttributes.put("IDX_BY_SOURCETYPE", _sourceTypes);
		if(_sourceIDs != null) objectAttributes.put("IDX_BY_SOURCEID", _sourceIDs);
		
		if(_destinationTypes != null) objectAttributes.put("IDX_BY_DESTINATIONTYPE", _destinationTypes);
		if(_destinationIDs != null) objectAttributes.put("IDX_BY_DESTINATIONID", _destinationIDs);
		
		return objectAttributes;
	}
}
