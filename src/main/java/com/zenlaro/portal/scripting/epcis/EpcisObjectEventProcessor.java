/*
 * Converts EPCIS object events between the capture model and the MAF storage forms, in three
 * directions. epcisEventToIdxHolderWrapper flattens an event into a wrapper whose attribute map
 * holds scalars and JSON strings, plus a track-and-trace index holder for searchable fields.
 * mafDataEntryToEpcisEvent reads those same attribute keys back and rebuilds the event with the
 * inherited jsonTo* parsers. epcisEventToMap builds nested maps instead of JSON strings. The key
 * names ("action", "bizStep", "readPoint", "extension" and so on) tie the write and read paths
 * together, and eventExtensionToJson and jsonToExtension must keep the same format.
 */
package com.zenlaro.portal.scripting.epcis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.scripting.tnt.MAFIndexHolderWrapper;
import com.zenlaro.portal.scripting.bo.TrackAndTraceIndexHolder;
import com.zenlaro.portal.scripting.epcis.models.EPC;
import com.zenlaro.portal.scripting.epcis.models.capture.ActionType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessLocationType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionListType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionType;
import com.zenlaro.portal.scripting.epcis.models.capture.DestinationListType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCListType;
import com.zenlaro.portal.scripting.epcis.models.capture.ILMDType;
import com.zenlaro.portal.scripting.epcis.models.capture.ObjectEventExtension2Type;
import com.zenlaro.portal.scripting.epcis.models.capture.ObjectEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.ObjectEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityListType;
import com.zenlaro.portal.scripting.epcis.models.capture.ReadPointType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceDestType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceListType;
import com.zenlaro.portal.scripting.epcis.utils.EpcisConverterUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Handles object events only: epcisEventToIdxHolderWrapper and epcisEventToMap cast their event to
 * ObjectEventType, and the extension helpers cast to ObjectEventExtensionType.
 */
public class EpcisObjectEventProcessor extends EpcisEventConverter {

    @Override
    public MAFIndexHolderWrapper epcisEventToIdxHolderWrapper(EPCISEventType event) {
        // A null event yields null rather than an empty wrapper.
        if (event != null) {

            // Passing any other EPCISEventType subtype makes this cast throw ClassCastException,
            // so callers must pick this processor by event kind.
            ObjectEventType objectEvent = (ObjectEventType) event;
            MAFIndexHolderWrapper indexWrapper = new MAFIndexHolderWrapper();
            TrackAndTraceIndexHolder tntIndexHolder = new TrackAndTraceIndexHolder();
            List<String> indexEpcList = new ArrayList<String>();
            // Collects the event's content for storage: plain values (the event time as a Date,
            // the offset, the action name, bizStep, disposition) and JSON strings for the
            // structured parts. A field that is absent gets no key at all.
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Fixed tag that marks the indexed entry as an object event; epcisEventToMap uses the
            // same value under "eventType".
            tntIndexHolder.setEventType("OBJECT");
            // EPCs go only to the wrapper's EPC list, not into the attribute map; with no EPC
            // list, setEpcList is not called.
            if (objectEvent.getEpcList() != null) {
                List<EPC> epcList = objectEvent.getEpcList().getEpc();
                for (EPC epc : epcList) {
                    indexEpcList.add(epc.getString());
                }
                indexWrapper.setEpcList(indexEpcList);
            }

            if (objectEvent.getOtherAttributes() != null) {
                String attributes = EpcisConverterUtils.mapToJson(objectEvent.getOtherAttributes());
                map.put("attributes", attributes);
            }
            // The event time is stored twice: in the attribute map as the Date itself, so the read
            // path can cast it back, and on the wrapper.
            if (objectEvent.getEventTime() != null) {
                map.put("eventTime", objectEvent.getEventTime());
                indexWrapper.setEventTime(objectEvent.getEventTime());
            }
            if (objectEvent.getEventTimeZoneOffset() != null) {
                map.put("eventTimeZoneOffset", objectEvent.getEventTimeZoneOffset());
            }
            if (objectEvent.getAction() != null) {
                // The enum's name() is stored so that mafDataEntryToEpcisEvent can restore it with
                // ActionType.valueOf.
                map.put("action", objectEvent.getAction().name());
                tntIndexHolder.setAction(objectEvent.getAction().name());
            }
            if (objectEvent.getBizStep() != null) {
                map.put("bizStep", objectEvent.getBizStep());
                tntIndexHolder.setBizStep(objectEvent.getBizStep());
            }
            if (objectEvent.getDisposition() != null) {
                map.put("disposition", objectEvent.getDisposition());
                tntIndexHolder.setDisposition(objectEvent.getDisposition());
            }
            if (objectEvent.getReadPoint() != null) {
                // The full read point goes into the map as JSON, while only its id is indexed.
                String readPointMap = readPointToJson(objectEvent.getReadPoint());
                map.put("readPoint", readPointMap);
                tntIndexHolder.setReadpoint(objectEvent.getReadPoint().getId());
            }
            if (objectEvent.getBizLocation() != null) {
                String bizLocationMap = bizLocationToJson(objectEvent.getBizLocation());
                map.put("bizLocation", bizLocationMap);
                tntIndexHolder.setLocation(objectEvent.getBizLocation().getId());
            }
            // Transactions are indexed as two parallel lists in which position i of docType and of
            // refDoc belong to the same transaction. For example, transactions (t1, v1) and (t2,
            // v2) give docType [t1, t2] and refDoc [v1, v2].
            if (objectEvent.getBizTransactionList() != null) {
                String bizTransactionList = bizTransactionListToJson(objectEvent.getBizTransactionList());
                map.put("bizTransactionList", bizTransactionList);
                List<String> transactionType = new ArrayList<String>();
                List<String> transactionValue = new ArrayList<String>();
                for (BusinessTransactionType transaction : objectEvent.getBizTransactionList().getBizTransactionList()) {
                    transactionType.add(transaction.getType());
                    transactionValue.add(transaction.getValue());
                }
                tntIndexHolder.setDocType(transactionType);
                tntIndexHolder.setRefDoc(transactionValue);
            }
            if (objectEvent.getBaseExtension() != null) {
                String baseExtension = baseExtensionToJson(objectEvent.getBaseExtension());
                map.put("baseExtension", baseExtension);
            }
            // The extension goes through eventExtensionToJson, whose string jsonToExtension parses
            // on the way back.
            if (objectEvent.getExtension() != null) {
                String extension = eventExtensionToJson(objectEvent.getExtension());
                map.put("extension", extension);
            }
            if (objectEvent.getAnyList() != null) {
                String anyList = EpcisConverterUtils.anyListToJson(objectEvent.getAnyList());
                map.put("anyList", anyList);
            }

            //Set all values into indexWrapper
            indexWrapper.setAttributes(map);
            indexWrapper.setTntIndexHolder(tntIndexHolder);
            return indexWrapper;

        }
        return null;
    }

    /**
     * Rebuilds an ObjectEventType from a stored entry's attributes, the reverse of
     * epcisEventToIdxHolderWrapper. With null or empty attributes it returns a bare
     * ObjectEventType with no field set, never null. Each key must hold the type the casts expect
     * (String, Date, ArrayList, Map, Long), or a ClassCastException is thrown.
     */
    @Override
    public EPCISEventType mafDataEntryToEpcisEvent(MAFDataEntryBO entry) {
        ObjectEventType objectEvent = new ObjectEventType();
        Map<String, Object> entryAttributes = entry.getAttributes();
        if (entryAttributes != null && !entryAttributes.isEmpty()) {
            // The action key must be present and hold an exact ActionType constant name. valueOf
            // throws NullPointerException for a missing value and IllegalArgumentException for an
            // unknown one, so a non-empty entry without an action fails here.
            String action = (String) entryAttributes.get("action");
            objectEvent.setAction(ActionType.valueOf(action));
            String bizLoc = (String) entryAttributes.get("bizLocation");
            if (bizLoc != null) {
                BusinessLocationType bizLocation = jsonToBizLocation(bizLoc);
                objectEvent.setBizLocation(bizLocation);
            }
            // bizStep and disposition are set even when absent, which just leaves them null.
            String bizStep = (String) entryAttributes.get("bizStep");
            objectEvent.setBizStep(bizStep);
            String bizTranList = (String) entryAttributes.get("bizTransactionList");
            if (bizTranList != null) {
                BusinessTransactionListType bizTransactionList = jsonToBizTransaction(bizTranList);
                objectEvent.setBizTransactionList(bizTransactionList);
            }
            String disposition = (String) entryAttributes.get("disposition");
            objectEvent.setDisposition(disposition);
            // EPCs are read from OBJECT_ID, a key this class never writes, and the value must be
            // an ArrayList of strings. Each string becomes one EPC, in the same order.
            ArrayList<String> uids = (ArrayList<String>) entryAttributes.get("OBJECT_ID");
            if (uids != null) {
                EPCListType epcList = new EPCListType();
                for (String uid : uids) {
                    EPC epc = new EPC();
                    epc.setString(uid);
                    epcList.getEpc().add(epc);
                }
                objectEvent.setEpcList(epcList);
            }
            // Cast back to Date, matching the Date object that epcisEventToIdxHolderWrapper
            // stored; a missing key leaves the event time null.
            Date eventTime = (Date) entryAttributes.get("eventTime");
            objectEvent.setEventTime(eventTime);
            String eventTimeZoneOffset = (String) entryAttributes.get("eventTimeZoneOffset");
            objectEvent.setEventTimeZoneOffset(eventTimeZoneOffset);
            String readPointInfo = (String) entryAttributes.get("readPoint");
            if (readPointInfo != null) {
                ReadPointType readPoint = jsonToReadPoint(readPointInfo);
                objectEvent.setReadPoint(readPoint);
            }
            // The record time comes from the nested EPCIS_ATTRIBUTES map rather than from anything
            // this class writes.
            Map<String, Object> epcisAttributes = (Map<String, Object>) entryAttributes.get("EPCIS_ATTRIBUTES");
            if (epcisAttributes != null && !epcisAttributes.isEmpty()) {
                // When that map is non-empty it must hold IDX_BY_RECORDTIME as a Long of epoch
                // milliseconds, because unboxing a missing value throws NullPointerException. For
                // example, 1000L gives a record time one second after the epoch.
                long recordTimeMillis = (Long) epcisAttributes.get("IDX_BY_RECORDTIME");
                Date recordTime = new Date(recordTimeMillis);
                objectEvent.setRecordTime(recordTime);
            }
            // No null check is needed here because jsonToExtension returns null for null input,
            // which leaves the extension unset.
            String extensionJson = (String) entryAttributes.get("extension");
            ObjectEventExtensionType extension = jsonToExtension(extensionJson);
            objectEvent.setExtension(extension);
            // anyList and baseExtension are parsed only when present, using the JSON formats
            // written by anyListToJson and baseExtensionToJson.
            String anyList = (String) entryAttributes.get("anyList");
            if (anyList != null) {
                List<Object> any = EpcisConverterUtils.jsonToAnyList(anyList);
                objectEvent.setAnyList(any);
            }
            String baseExtension = (String) entryAttributes.get("baseExtension");
            if (baseExtension != null) {
                EPCISEventExtensionType basext = jsonToBaseExtension(baseExtension);
                objectEvent.setBaseExtension(basext);
            }
        }

        return objectEvent;
    }

    /**
     * Parses the string written by eventExtensionToJson: a JSON object whose members are
     * themselves JSON strings, so each member is read with getAsString and then parsed a second
     * time. Any parse or type error is caught and printed, and the whole result becomes null, not
     * a partial extension.
     */
    private ObjectEventExtensionType jsonToExtension(String json) {
        if (json == null) {
            return null;
        }
        try {
            ObjectEventExtensionType extension = new ObjectEventExtensionType();
            JsonElement extensionJson = new JsonParser().parse(json);
            JsonObject extensionJsonObject = extensionJson.getAsJsonObject();
            // One variable is shared by the destination and source branches; each branch
            // overwrites it before use.
            String sourceDestList = null;
            if (extensionJsonObject.has("destinationList") && extensionJsonObject.get("destinationList") != null) {
                // getAsString needs a string member; a JSON null or a nested object here throws,
                // and the catch then returns null.
                sourceDestList = extensionJsonObject.get("destinationList").getAsString();
                if (sourceDestList != null) {
                    // Source and destination lists share one element format, parsed by
                    // jsonToSourceDestType.
                    List<SourceDestType> destinations = jsonToSourceDestType(sourceDestList);
                    DestinationListType destinationList = new DestinationListType();
                    destinationList.setDestinationList(destinations);
                    extension.setDestinationList(destinationList);
                }
            }
            if (extensionJsonObject.has("sourceList") && extensionJsonObject.get("sourceList") != null) {
                sourceDestList = extensionJsonObject.get("sourceList").getAsString();
                if (sourceDestList != null) {
                    List<SourceDestType> sourceList = jsonToSourceDestType(sourceDestList);
                    SourceListType sourceListType = new SourceListType();
                    sourceListType.setSourceList(sourceList);
                    extension.setSourceList(sourceListType);
                }
            }
            // The quantityList string must be an object with a quantityElement member. That member
            // is a JSON value rather than a string, so it is passed on re-serialized with
            // toString. Without quantityElement no quantity list is set.
            if (extensionJsonObject.has("quantityList") && extensionJsonObject.get("quantityList") != null) {
                String quantityListJson = extensionJsonObject.get("quantityList").getAsString();
                if (quantityListJson != null) {
                    JsonObject quantityListTag = new JsonParser().parse(quantityListJson).getAsJsonObject();
                    if (quantityListTag.has("quantityElement") && quantityListTag.get("quantityElement") != null) {
                        JsonElement quantityListElement = quantityListTag.get("quantityElement");
                        QuantityListType quantityList = jsonToQuantityListType(quantityListElement.toString());
                        extension.setQuantityList(quantityList);
                    }
                }
            }
            // Only the anyList member of the ilmd object is used; if it is missing, no ILMD is set
            // at all.
            if (extensionJsonObject.has("ilmd") && extensionJsonObject.get("ilmd") != null) {
                String ilmdJson = extensionJsonObject.get("ilmd").getAsString();
                if (ilmdJson != null) {
                    JsonObject quantityListTag = new JsonParser().parse(ilmdJson).getAsJsonObject();
                    if (quantityListTag.has("anyList") && quantityListTag.get("anyList") != null) {
                        JsonElement anyListElement = quantityListTag.get("anyList");
                        ILMDType ilmd = new ILMDType();
                        List<Object> anyList = EpcisConverterUtils.jsonToAnyList(anyListElement.toString());
                        ilmd.setAnyList(anyList);
                        extension.setIlmd(ilmd);
                    }
                }
            }
            if (extensionJsonObject.has("extension") && extensionJsonObject.get("extension") != null) {
                String anyList = extensionJsonObject.get("extension").getAsString();
                if (anyList != null) {
                    // The nested extension object must contain anyList: a missing member makes
                    // toString throw, and the catch turns that into a null result for the whole
                    // extension.
                    JsonObject anyListListTag = new JsonParser().parse(anyList).getAsJsonObject();
                    JsonElement anyListElement = anyListListTag.get("anyList");
                    ObjectEventExtension2Type additionalExt = new ObjectEventExtension2Type();
                    List<Object> any = EpcisConverterUtils.jsonToAnyList(anyListElement.toString());
                    additionalExt.setAnyList(any);
                    extension.setExtension(additionalExt);
                }
            }
            return extension;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes an ObjectEventExtensionType, passed as Object and cast, by turning each present
     * part into its own JSON string and then encoding the map of those strings. The result is
     * nested, string-encoded JSON. A null argument yields the JSON of an empty map.
     */
    public String eventExtensionToJson(Object extension) {
        Map<String, Object> extensionMap = new HashMap<String, Object>();
        if (extension != null) {
            ObjectEventExtensionType ext = (ObjectEventExtensionType) extension;
            if (ext.getSourceList() != null) {
                // Source and destination lists both use destListToJson, matching the single parser
                // on the read side.
                String sourceList = destListToJson(ext.getSourceList().getSourceList());
                extensionMap.put("sourceList", sourceList);
            }
            if (ext.getDestinationList() != null) {
                String destinationList = destListToJson(ext.getDestinationList().getDestinationList());
                extensionMap.put("destinationList", destinationList);
            }
            if (ext.getIlmd() != null) {
                String ilmd = ilmdToJson(ext.getIlmd());
                extensionMap.put("ilmd", ilmd);
            }
            if (ext.getQuantityList() != null) {
                String quantityList = quantityListToJson(ext.getQuantityList());
                extensionMap.put("quantityList", quantityList);
            }
            if (ext.getExtension() != null) {
                // Only the inner extension's other attributes and any-list are serialized.
                String extension2 = extensionType2ToJson(ext.getExtension().getOtherAttributes(), ext.getExtension().getAnyList());
                extensionMap.put("extension", extension2);
            }
        }

        return EpcisConverterUtils.mapToJson(extensionMap);
    }

    /**
     * Same walk as eventExtensionToJson, but each part stays a nested map instead of a JSON
     * string. It returns an empty map, never null, when the extension is null.
     */
    public Map<String, Object> eventExtensionToMap(Object extension) {
        Map<String, Object> extensionMap = new HashMap<String, Object>();
        if (extension != null) {
            ObjectEventExtensionType ext = (ObjectEventExtensionType) extension;
            if (ext.getSourceList() != null) {
                Map<String, Object> sourceList = destListToMap(ext.getSourceList().getSourceList());
                extensionMap.put("sourceList", sourceList);
            }
            if (ext.getDestinationList() != null) {
                Map<String, Object> destinationList = destListToMap(ext.getDestinationList().getDestinationList());
                extensionMap.put("destinationList", destinationList);
            }
            if (ext.getIlmd() != null) {
                Map<String, Object> ilmd = ilmdToMap(ext.getIlmd());
                extensionMap.put("ilmd", ilmd);
            }
            if (ext.getQuantityList() != null) {
                Map<String, Object> quantityList = quantityListToMap(ext.getQuantityList());
                extensionMap.put("quantityList", quantityList);
            }
            if (ext.getExtension() != null) {
                Map<String, Object> extension2 = extensionType2ToMap(ext.getExtension().getOtherAttributes(), ext.getExtension().getAnyList());
                extensionMap.put("extension", extension2);
            }
        }

        return extensionMap;
    }


    /**
     * Builds a nested, map-only view of the event for callers that want structure rather than JSON
     * strings; null input yields null.
     */
    @Override
    public Map<String, Object> epcisEventToMap(EPCISEventType event) {
        if (event != null) {
            ObjectEventType objectEvent = (ObjectEventType) event;
            // Hashtable rejects null keys and values, which is why each field is put only when it
            // is non-null. The EPC strings are not checked and must be non-null.
            Hashtable<String, Object> map = new Hashtable<String, Object>();
            map.put("eventType", "OBJECT");
            if (objectEvent.getEpcList() != null) {
                Map<String, Object> epcList = new Hashtable<String, Object>();
                for (int i = 0; i < objectEvent.getEpcList().getEpc().size(); i++) {
                    String epc = objectEvent.getEpcList().getEpc().get(i).getString();
                    // EPCs are keyed by their position as a string, so two EPCs become {"0":
                    // first, "1": second}, which keeps their order inside an unordered map.
                    epcList.put(String.valueOf(i), epc);
                }
                map.put("epcList", epcList);
            }
            if (objectEvent.getEventTime() != null) {
                map.put("eventTime", objectEvent.getEventTime());
            }
            if (objectEvent.getEventTimeZoneOffset() != null) {
                map.put("eventTimeZoneOffset", objectEvent.getEventTimeZoneOffset());
            }
            if (objectEvent.getAction() != null) {
                map.put("action", objectEvent.getAction().name());
            }
            if (objectEvent.getBizStep() != null) {
                map.put("bizStep", objectEvent.getBizStep());
            }
            if (objectEvent.getDisposition() != null) {
                map.put("disposition", objectEvent.getDisposition());
            }
            if (objectEvent.getReadPoint() != null) {
                Map<String, Object> readPointMap = readPointToMap(objectEvent.getReadPoint());
                map.put("readPoint", readPointMap);
            }
            if (objectEvent.getBizLocation() != null) {
                HashMap<String, Object> bizLocationMap = bizLocationToMap(objectEvent.getBizLocation());
                map.put("bizLocation", bizLocationMap);
            }
            if (objectEvent.getBizTransactionList() != null) {
                HashMap<String, Object> bizTransactionList = new HashMap<String, Object>();
                // Transactions use the same index keys, each value being a type/value map; for
                // example, one transaction becomes {"0": {"type": t, "value": v}}. The HashMap
                // here accepts a null type or value.
                for (int idx = 0; idx < objectEvent.getBizTransactionList().getBizTransactionList().size(); idx++) {
                    HashMap<String, String> bizTransactionMap = new HashMap<>();
                    BusinessTransactionType transaction = objectEvent.getBizTransactionList().getBizTransactionList().get(idx);
                    bizTransactionMap.put("type", transaction.getType());
                    bizTransactionMap.put("value", transaction.getValue());
                    bizTransactionList.put(String.valueOf(idx), bizTransactionMap);
                }
                map.put("bizTransactionList", bizTransactionList);
            }
            if (objectEvent.getOtherAttributes() != null) {
                Map<String, Object> attributes = attributesToMap(objectEvent.getOtherAttributes());
                if (attributes != null) {
                    map.put("attributes", attributes);
                }
            }
            if (objectEvent.getBaseExtension() != null) {
                Map<String, Object> baseExtension = baseExtensionToMap(objectEvent.getBaseExtension());
                if (baseExtension != null) {
                    map.put("baseExtension", baseExtension);
                }
            }
            if (objectEvent.getExtension() != null) {
                Map<String, Object> extension = eventExtensionToMap(objectEvent.getExtension());
                if (extension != null) {
                    map.put("extension", extension);
                }
            }
            if (objectEvent.getAnyList() != null) {
                Map<String, Object> anyList = EpcisConverterUtils.anyListToMap(objectEvent.getAnyList());
                // Any-list content is kept only when the map is non-empty, so an empty any-list
                // leaves no key.
                if (anyList != null && !anyList.isEmpty()) {
                    map.put("anyList", anyList);
                }
            }

            return map;
        }
        return null;
    }

    @Override
    public EPCISEventType mapToEpcisEvent(Map<String, Object> map) {
        return null;
    }
}
