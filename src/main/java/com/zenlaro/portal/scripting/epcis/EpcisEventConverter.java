/*
 * Converts parts of EPCIS event objects to and from JSON strings and nested string-keyed maps, as
 * shared helpers for concrete subclasses that supply the four abstract whole-event conversions.
 * The json-to-object helpers parse with Gson's JsonParser, catch any parse or shape error, print
 * it and return null, except the business transaction reader, which returns whatever it had built.
 * The object-to-JSON helpers mostly build a HashMap and hand it to EpcisConverterUtils.mapToJson.
 * The object-to-map helpers turn lists and QName attribute maps into maps keyed by index strings
 * "0", "1" and so on. The only state is one lazily created Gson instance that getGson hands out.
 */
package com.zenlaro.portal.scripting.epcis;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.scripting.tnt.MAFIndexHolderWrapper;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessLocationExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessLocationType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionListType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.ILMDType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityElementType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityListType;
import com.zenlaro.portal.scripting.epcis.models.capture.ReadPointExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.ReadPointType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceDestType;
import com.zenlaro.portal.scripting.epcis.utils.EpcisConverterUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * This class serializes/deserializes the instances of {@link EPCISEventType} classes to different formats i.e. Map, Json, string etc.,
 * @see EPCISEventType
 */
public abstract class EpcisEventConverter {
	/**
	 * Created on first use by getGson; read it through that method, not directly.
	 */
	private Gson gson;

	/**
	 * Each subclass defines how a whole event becomes index data, a map, or an event again; the
	 * protected helpers below handle the parts of an event.
	 */
	public abstract MAFIndexHolderWrapper epcisEventToIdxHolderWrapper(EPCISEventType eventType);

	public abstract Map<String,Object> epcisEventToMap(EPCISEventType eventType);

	public abstract EPCISEventType mapToEpcisEvent(Map<String,Object> map);

	public abstract EPCISEventType mafDataEntryToEpcisEvent(MAFDataEntryBO mafDataEntryBO);

	/**
	 * Only the "id" member is read. Input that is not a JSON object, or that has no "id", raises
	 * an exception inside the try, so the result is null.
	 */
	protected BusinessLocationType jsonToBizLocation(String json){
		if(json == null){
			return null;
		}
		try {
			JsonElement jelement = new JsonParser().parse(json);
			JsonObject jsonObject = jelement.getAsJsonObject();
			JsonElement bizLocId = jsonObject.get("id");
			BusinessLocationType bizLocation = new BusinessLocationType();
			bizLocation.setId(bizLocId.getAsString());
			// TODO: Deserialize rest of data
			return bizLocation;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a flat JSON object whose keys are transaction values and whose values are transaction
	 * types, the inverse of bizTransactionListToMap.
	 */
	protected BusinessTransactionListType jsonToBizTransaction(String json){

		if(json == null){
			return null;
		}
		// Created before the try so that a failure partway through the loop still returns the
		// transactions added before it, not null.
		BusinessTransactionListType bizTransactionList = new BusinessTransactionListType();

		try {
			JsonElement jelement = new JsonParser().parse(json);
			JsonObject bizTranList = jelement.getAsJsonObject();
			Set<Entry<String, JsonElement>> entrySet = bizTranList.entrySet();
			// Example: {"urn:po:123":"po"} yields one transaction with value "urn:po:123" and type
			// "po". A non-string member value throws and ends the loop.
			for (Entry<String, JsonElement> entry : entrySet) {
				String key = entry.getKey();
				JsonElement type = entry.getValue();
				BusinessTransactionType businessTransaction = new BusinessTransactionType();
				businessTransaction.setType(type.getAsString());
				businessTransaction.setValue(key);
				bizTransactionList.getBizTransactionList().add(businessTransaction);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return bizTransactionList;
	}

	/**
	 * Like jsonToBizLocation, only "id" is restored; malformed JSON, a non-object or a missing id
	 * gives null.
	 */
	protected ReadPointType jsonToReadPoint(String json){
		if(json == null){
			return null;
		}

		ReadPointType readPoint = new ReadPointType();
		try {
			JsonElement jelement = new JsonParser().parse(json);
			JsonObject readPointInfo = jelement.getAsJsonObject();
			JsonElement readPointId = readPointInfo.get("id");
			readPoint.setId(readPointId.getAsString());
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

		return readPoint;
	}

	/**
	 * Expects a JSON array of objects that each have "type" and "value". This is the shape Gson
	 * writes in destListToJson for the same type, so the two methods round-trip.
	 */
	protected List<SourceDestType> jsonToSourceDestType(String json){

		if(json == null){
			return null;
		}

		try {
			JsonElement jelement = new JsonParser().parse(json);
			// Gson's getAsJsonArray throws when the root is not an array; the catch below then
			// turns that into a null result.
			JsonArray destinationListJson = jelement.getAsJsonArray();
			if (destinationListJson == null) {
				return null;
			}
			List<SourceDestType> destinationList = new ArrayList<>();
			for(int index = 0; index<destinationListJson.size(); index++) {
				JsonElement jsonObject = destinationListJson.get(index);
				JsonObject jobj = jsonObject.getAsJsonObject();
				SourceDestType d = new SourceDestType();
				// A missing "type" or "value" member makes get return null, so the call throws and
				// the whole list is dropped, not just this entry.
				d.setType(jobj.get("type").getAsString());
				d.setValue(jobj.get("value").getAsString());
				destinationList.add(d);
			}
			return destinationList;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each element is optional field by field: epcClass, quantity and uom are set only when
	 * present and not JSON null, so absent fields stay unset rather than failing the parse.
	 */
	protected QuantityListType jsonToQuantityListType(String json){

		if(json == null){
			return null;
		}

		try {
			JsonElement jelement = new JsonParser().parse(json);
			JsonArray quantityListJson = jelement.getAsJsonArray();
			if (quantityListJson == null) {
				return null;
			}
			List<QuantityElementType> quantityElementList = new ArrayList<>();
			for(int index = 0; index<quantityListJson.size(); index++){
				JsonObject jsonObject = quantityListJson.get(index).getAsJsonObject();
				QuantityElementType element = new QuantityElementType();
				if(jsonObject.has("epcClass") && !jsonObject.get("epcClass").isJsonNull()){
					element.setEpcClass(jsonObject.get("epcClass").getAsString());
				}
				if(jsonObject.has("quantity") && !jsonObject.get("quantity").isJsonNull()){
					String value = jsonObject.get("quantity").getAsString();
					if(value != null) {
						// The quantity goes through a double, so "1.50" becomes 1.5 and a
						// non-numeric string throws NumberFormatException, which returns null for
						// the whole list.
						BigDecimal quantity = BigDecimal.valueOf(Double.valueOf(value));
						element.setQuantity(quantity);
					}
				}
				if(jsonObject.has("uom") && !jsonObject.get("uom").isJsonNull()){
					element.setUom(jsonObject.get("uom").getAsString());
				}
				quantityElementList.add(element);
			}
			QuantityListType quantityList = new QuantityListType();
			quantityList.setQuantityElementList(quantityElementList);
			return quantityList;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	// @Todo: Fill details
	EPCISEventExtensionType jsonToBaseExtension(String json){
		return null;
	}


	/**
	 * Serializes the map from readPointToMap, so a null id is written as "default" and the
	 * extension appears as a nested JSON string.
	 */
	protected String readPointToJson(ReadPointType readPoint){
		if(readPoint != null) {
			Map<String, Object> readPointMap = readPointToMap(readPoint);
			return EpcisConverterUtils.mapToJson(readPointMap);
		}

		return null;
	}

	/**
	 * Always returns a JSON object string; a null or empty extension gives an object with no keys.
	 * Attributes go in with their QName keys as they are, and anyList is stored as a JSON string
	 * inside the JSON.
	 */
	protected String readPointExtensionToJson(ReadPointExtensionType readPointExtension) {
		HashMap<String, Object> extension = new HashMap<>();
		if(readPointExtension != null) {

			if (!readPointExtension.getOtherAttributes().isEmpty()) {
				extension.put("attributes", readPointExtension.getOtherAttributes());
			}

			if (!readPointExtension.getAnyList().isEmpty()) {
				String anyListMap = EpcisConverterUtils.anyListToJson(readPointExtension.getAnyList());
				extension.put("anyList", anyListMap);
			}
		}


		return EpcisConverterUtils.mapToJson(extension);
	}

	/**
	 * Same shape as readPointExtensionToJson: optional "attributes" and "anyList" keys, and an
	 * empty object for null input.
	 */
	protected String bizLocationExtensionToJson(BusinessLocationExtensionType bizLocationExtension) {
		HashMap<String, Object> extension = new HashMap<>();
		if(bizLocationExtension != null) {

			if (!bizLocationExtension.getOtherAttributes().isEmpty()) {
				extension.put("attributes", bizLocationExtension.getOtherAttributes());
			}

			if (!bizLocationExtension.getAnyList().isEmpty()) {
				String anyListMap = EpcisConverterUtils.anyListToJson(bizLocationExtension.getAnyList());
				extension.put("anyList", anyListMap);
			}
		}
		return EpcisConverterUtils.mapToJson(extension);
	}

	protected String bizLocationToJson(BusinessLocationType bizLocation){
		if(bizLocation != null){
			HashMap<String, Object> bizLocationMap = bizLocationToMap(bizLocation);
			return EpcisConverterUtils.mapToJson(bizLocationMap);
		}

		return null;
	}

	/**
	 * Output is an object of value-to-type pairs, the form jsonToBizTransaction reads back.
	 */
	protected String bizTransactionListToJson(BusinessTransactionListType bizTransaction){
		if(bizTransaction != null){
			Map<String, Object> bizTransactionMap = bizTransactionListToMap(bizTransaction);
			return EpcisConverterUtils.mapToJson(bizTransactionMap);
		}

		return null;
	}

	/**
	 * Map form of an event extension: attributes are flattened by attributesToMap and anyList
	 * becomes a nested map, unlike baseExtensionToJson, which keeps the raw QName map and a JSON
	 * string.
	 */
	protected Map<String, Object> baseExtensionToMap(EPCISEventExtensionType eventExtension) {
		Map<String, Object> baseExtension = new HashMap<>();
		if(eventExtension != null) {
			// attributesToMap returns null for empty input, so the extra null check keeps a null
			// value out of the map.
			if (eventExtension.getOtherAttributes() != null && !eventExtension.getOtherAttributes().isEmpty()) {
				Map<String, Object> attributes = attributesToMap(eventExtension.getOtherAttributes());
				if (attributes != null) {
					baseExtension.put("attributes", attributes);
				}
			}

			if (!eventExtension.getAnyList().isEmpty()) {
				Map<String, Object> anyList = EpcisConverterUtils.anyListToMap(eventExtension.getAnyList());
				baseExtension.put("anyList", anyList);
			}
		}
		return baseExtension;
	}

	/**
	 * JSON counterpart of baseExtensionToMap; a null extension yields an empty JSON object rather
	 * than null.
	 */
	protected String baseExtensionToJson(EPCISEventExtensionType eventExtension) {
		Map<String, Object> baseExtension = new HashMap<>();
		if(eventExtension != null) {
			if (!eventExtension.getOtherAttributes().isEmpty()) {
				baseExtension.put("attributes", eventExtension.getOtherAttributes());
			}

			if (!eventExtension.getAnyList().isEmpty()) {
				String anyListMap = EpcisConverterUtils.anyListToJson(eventExtension.getAnyList());
				baseExtension.put("anyList", anyListMap);
			}
		}
		return EpcisConverterUtils.mapToJson(baseExtension);
	}

	/**
	 * Gson writes each element's own fields, which gives the array of type/value objects that
	 * jsonToSourceDestType parses.
	 */
	protected String destListToJson(List<SourceDestType> sources){
		try {
			String json = getGson().toJson(sources);
			return json;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Each source becomes a two-entry map under its list position. Example: [(owning_party,
	 * urn:x)] gives {"0":{"IDX_BY_SOURCETYPE":"owning_party","IDX_BY_SOURCEID":"urn:x"}}.
	 */
	protected Map<String, Object> destListToMap(List<SourceDestType> sources){
		if(sources != null) {
			Map<String, Object> result = new HashMap<>();
			for(int idx = 0; idx<sources.size(); idx++) {
				Map<String, String> source = new HashMap<>();
				SourceDestType src = sources.get(idx);
				source.put("IDX_BY_SOURCETYPE", src.getType());
				source.put("IDX_BY_SOURCEID", src.getValue());
				result.put(String.valueOf(idx), source);
			}
			// An empty list gives null rather than an empty map, the same as a null list.
			if(!result.isEmpty()) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Shared JSON builder for extension types given as separate parts; either argument may be null
	 * or empty and is then left out.
	 */
	protected String extensionType2ToJson(Map<QName,String> otherAttributes, List<Object> anyList) {
		Map<String, Object> extensionMap = new HashMap<>();
		if (otherAttributes != null && !otherAttributes.isEmpty()){
			extensionMap.put("attributes", otherAttributes);
		}

		if (anyList != null && !anyList.isEmpty()){
			String anyListMap = EpcisConverterUtils.anyListToJson(anyList);
			extensionMap.put("anyList", anyListMap);
		}


		return EpcisConverterUtils.mapToJson(extensionMap);
	}

	/**
	 * Map counterpart of extensionType2ToJson; with both parts empty it returns an empty map, not
	 * null.
	 */
	protected Map<String, Object> extensionType2ToMap(Map<QName,String> otherAttributes, List<Object> anyList){
		Map<String, Object> extensionMap = new HashMap<>();
		if (otherAttributes != null && !otherAttributes.isEmpty()){
			Map<String, Object> attributes = attributesToMap(otherAttributes);
			if(attributes != null) {
				extensionMap.put("attributes", attributes);
			}
		}

		if (anyList != null && !anyList.isEmpty()){
			Map<String, Object> anyListMap = EpcisConverterUtils.anyListToMap(anyList);
			extensionMap.put("anyList", anyListMap);
		}


		return extensionMap;
	}

	/**
	 * Writes ILMD attributes and anyList only; unlike ilmdToMap it does not include the nested
	 * ILMD extension.
	 */
	protected String ilmdToJson(ILMDType ilmd){
		Map<String, Object> ilmdnMap = new HashMap<>();
		if(ilmd != null) {

			if (!ilmd.getOtherAttributes().isEmpty()) {
				ilmdnMap.put("attributes", ilmd.getOtherAttributes());
			}

			if (!ilmd.getAnyList().isEmpty()) {
				String anyListMap = EpcisConverterUtils.anyListToJson(ilmd.getAnyList());
				ilmdnMap.put("anyList", anyListMap);
			}

		}
		return EpcisConverterUtils.mapToJson(ilmdnMap);
	}

	/**
	 * Builds a fresh Gson on each call instead of using the shared one from getGson.
	 */
	protected <T>String epcListToJson(List<T> list){
		return new Gson().toJson(list);
	}

	/**
	 * Builds up to three keys: "attributes", "anyList" and a nested "extension" map. The extension
	 * key is added only when its own map ends up non-empty.
	 */
	protected Map<String, Object> ilmdToMap(ILMDType ilmd) {
		Map<String, Object> ilmdMap = new HashMap<>();
		if(ilmd != null) {
			if (ilmd.getOtherAttributes() != null && !ilmd.getOtherAttributes().isEmpty()) {
				Map<String, Object> attributes = attributesToMap(ilmd.getOtherAttributes());
				if(attributes != null){
					ilmdMap.put("attributes", attributes);
				}
			}

			if (ilmd.getAnyList() != null && !ilmd.getAnyList().isEmpty()) {
				Map<String, Object> anyListMap = EpcisConverterUtils.anyListToMap(ilmd.getAnyList());
				ilmdMap.put("anyList", anyListMap);
			}

			if(ilmd.getExtension() != null){
				Map<String, Object> extensionIlmd = new HashMap<>();
				// Here anyList is only checked for null, not emptiness, so an empty extension
				// anyList still adds whatever anyListToMap returns for it.
				if(ilmd.getExtension().getAnyList() != null) {
					Map<String, Object> extAnyList = EpcisConverterUtils.anyListToMap(ilmd.getExtension().getAnyList());
					extensionIlmd.put("anyList", extAnyList);
				}

				if(ilmd.getExtension().getOtherAttributes() != null) {
					Map<String, Object> extAtt = attributesToMap(ilmd.getExtension().getOtherAttributes());
					if(extAtt != null) {
						extensionIlmd.put("attributes", extAtt);
					}
				}

				if(extensionIlmd != null && !extensionIlmd.isEmpty()){
					ilmdMap.put("extension", extensionIlmd);
				}
			}
		}

		return ilmdMap;
	}

	/**
	 * Gson names the list after the Java field; the replace renames it to "quantityElement" in the
	 * output. The replacement is textual, so it applies anywhere that text appears in the string.
	 */
	protected String quantityListToJson(QuantityListType quantityList){
		if(quantityList != null){
			String json = getGson().toJson(quantityList);
			json = json.replace("quantityElementList", "quantityElement");
			return json;
		}
		return null;
	}

	/**
	 * One entry per element under its index string, with uom, epcClass and quantity as strings. A
	 * null quantity stays null rather than "null", and an empty list gives null.
	 */
	protected Map<String, Object> quantityListToMap(QuantityListType quantityList){
		if(quantityList != null){
			Map<String, Object> map = new HashMap<>();
			for(int idx = 0; idx< quantityList.getQuantityElementList().size(); idx++) {
				Map<String, String> quantity = new HashMap<>();
				quantity.put("uom", quantityList.getQuantityElementList().get(idx).getUom());
				quantity.put("epcClass", quantityList.getQuantityElementList().get(idx).getEpcClass());
				BigDecimal quantityValue = quantityList.getQuantityElementList().get(idx).getQuantity();
				quantity.put("quantity", quantityValue != null ? quantityValue.toString() : null);
				map.put(String.valueOf(idx), quantity);
			}
			if(!map.isEmpty()) {
				return map;
			}
		}
		return null;
	}

	/**
	 * A missing id is stored as "default" so the map always has an "id" key. The extension is
	 * stored as a JSON string, but anyList is stored as a map.
	 */
	public HashMap<String, Object> bizLocationToMap(BusinessLocationType bizLocation){
		if(bizLocation != null){
			HashMap<String, Object> bizLocationMap = new HashMap<>();
			if(bizLocation.getId() != null) {
				bizLocationMap.put("id", bizLocation.getId());
			}else{
				bizLocationMap.put("id", "default");
			}
			if(bizLocation.getExtension() != null){

				String extension = bizLocationExtensionToJson(bizLocation.getExtension());
				bizLocationMap.put("extension", extension);
			}

			if(!bizLocation.getAnyList().isEmpty()){
				Map<String, Object> anyList = EpcisConverterUtils.anyListToMap(bizLocation.getAnyList());
				bizLocationMap.put("anyList", anyList);
			}
			return bizLocationMap;
		}
		return null;
	}
	
	/**
	 * Unlike bizLocationToMap, a null read point gives an empty map rather than null, so
	 * readPointToJson guards against null itself.
	 */
	public Map<String, Object> readPointToMap(ReadPointType  readPoint){
		HashMap<String, Object> readPointMap = new HashMap<>();
		if(readPoint != null) {
			if(readPoint.getId() != null) {
				readPointMap.put("id", readPoint.getId());
			}else{
				readPointMap.put("id", "default");
			}
			if(readPoint.getExtension() != null){
				String extension = readPointExtensionToJson(readPoint.getExtension());
				readPointMap.put("extension", extension);
			}
			
			if(!readPoint.getAnyList().isEmpty()){
				Map<String, Object> anyList = EpcisConverterUtils.anyListToMap(readPoint.getAnyList());
				readPointMap.put("anyList", anyList);
			}
		}
		return readPointMap;
	}

	/**
	 * Keys by transaction value, so two transactions with the same value keep only the type of the
	 * last one.
	 */
	protected Map<String, Object> bizTransactionListToMap(BusinessTransactionListType bizTransaction) {
		if(bizTransaction != null){
			Map<String, Object> bizTransactionMap = new HashMap<>();
			List<BusinessTransactionType> documents = bizTransaction.getBizTransactionList();
			for(BusinessTransactionType document : documents){
				bizTransactionMap.put(document.getValue(), document.getType());
			}

			return bizTransactionMap;
		}

		return null;
	}

	/**
	 * Flattens QName-keyed attributes into maps keyed by position in iteration order. Example: one
	 * attribute {ns}lot="A7" gives
	 * {"0":{"nameSpaceUri":"ns","localPart":"lot","prefix":"","value":"A7"}}. Null or empty input
	 * gives null.
	 */
	protected Map<String, Object> attributesToMap(Map<QName,String> otherAttributes){
		if (otherAttributes != null && !otherAttributes.isEmpty()) {
			Map<String, Object> attributes = new HashMap<>();
			Iterator<Map.Entry<QName, String>> iterator = otherAttributes.entrySet().iterator();
			int numAttributes = 0;
			while (iterator.hasNext()) {
				Map<String, String> attribute = new HashMap<>();
				Map.Entry<QName, String> entry = iterator.next();
				QName qname = entry.getKey();
				if(qname.getNamespaceURI() != null) {
					attribute.put("nameSpaceUri", qname.getNamespaceURI());
				}
				if(qname.getLocalPart() != null) {
					attribute.put("localPart", qname.getLocalPart());
				}
				if(qname.getPrefix() != null) {
					attribute.put("prefix", qname.getPrefix());
				}
				if(entry.getValue() != null) {
					attribute.put("value", entry.getValue());
				}
				attributes.put(String.valueOf(numAttributes), attribute);
				numAttributes++;
			}
			return attributes;
		}
		return null;
	}

	/**
	 * Creates the Gson on first call and reuses it afterwards; the check-and-create step has no
	 * synchronization.
	 */
	public Gson getGson() {
		if (gson == null){
			gson = new Gson();
		}
		return gson;
	}


}
