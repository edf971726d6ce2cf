/*
 * Records generic measurements and exam data through MAFDataManager: GPS points become an optional
 * data entry plus a timeseries index entry, counters and discrete measurement values go to their
 * own stores, and exam registrations and answers become discrete index entries. Every partition
 * key starts with a fixed series string and the area, and exam keys add the exam ID and then the
 * device address. storeExamResult only writes when registerExamParticipant has already stored the
 * device under the same script system, area and exam, and throws otherwise. Where a data entry is
 * written, it is saved before the index entry that refers to its ID.
 */
package com.zenlaro.maf.callback.impl;

import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.data.MAFCounterBO;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.callback.BusinessObjectManager;
import com.zenlaro.maf.util.DataContainerSerializer;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BusinessObjectManagerImpl implements BusinessObjectManager {
    /**
     * All writes and lookups in this class go through this manager; the class keeps no state of
     * its own between calls.
     */
    private final MAFDataManager _dataManager;
    /**
     * Used only in storeGPSPoint, to supply the index key when no timestamp is passed.
     */
    private final ZenlaroRandomGenerator _rand;

    @Autowired
    public BusinessObjectManagerImpl(MAFDataManager dataManager, ZenlaroRandomGenerator rand) {
        _dataManager = dataManager;
        _rand = rand;
    }

    @Override
    public void storeGPSPoint(long systemId, String area, Long timestamp, String longitude, String latitude, Object valueStructure, int ttl) throws Exception {
        // Stays null when the converted structure is null, and then the GPS index entry is written
        // without a ref.
        MAFDataEntryBO dataObject = null;
        // first write the data object
        Object additionalStructure = DataContainerSerializer.convertToCorrectObjectStructure(valueStructure);
        if (additionalStructure != null) {
            dataObject = new MAFDataEntryBO();
            if (additionalStructure instanceof Map<?, ?>) {
                dataObject.setAttributes((Map<String, Object>) additionalStructure);
            } else {
                dataObject.setAttribute("Additional", additionalStructure);
            }
            dataObject.setSystemID(systemId);
            // Saved before the index is built because the index reads dataObject.getID() further
            // down to link back to this entry.
            _dataManager.saveDataEntry(dataObject, ttl);
        }

        // then write the index
        MAFTimeseriesIndexEntryBO gpsIndex = new MAFTimeseriesIndexEntryBO();
        gpsIndex.setSystemID(systemId);

        PartitionKey indexPartition = new PartitionKey();
        indexPartition.addPart("ZENLARO_GENERIC_MEASUREMENT_GPS"); // series indicator - acts as unique series identifier
        indexPartition.addPart(area); // the partition key

        gpsIndex.setPartition(indexPartition);
        // Coordinates are joined as given into one string, so "8.68" and "50.11" are stored as
        // "8.68;50.11" and a null part becomes the text "null".
        gpsIndex.setValue(longitude + ";" + latitude);
        if (dataObject != null) {
            gpsIndex.setRef(dataObject.getID());
        }
        // A null timestamp falls back to _rand.currentTimePoll() as the timeseries key.
        gpsIndex.setKey(timestamp == null ? _rand.currentTimePoll() : timestamp);
        _dataManager.addTimeseriesIndex(gpsIndex, ttl);
    }

    @Override
    public void storeCounterMeasurementPoint(long systemId, String area, String key, Long capturedValue) throws Exception {
        // Counters take no ttl, unlike the other store methods, because saveCounter is called
        // without one.
        MAFCounterBO counter = new MAFCounterBO();

        PartitionKey indexPartition = new PartitionKey();
        indexPartition.addPart("ZENLARO_GENERIC_MEASUREMENT_COUNTER"); // series indicator - acts as unique series identifier
        indexPartition.addPart(area); // the partition key

        counter.setSystemID(systemId);
        counter.setPartition(indexPartition);
        counter.setKey(key);
        counter.setValue(capturedValue);
        _dataManager.saveCounter(counter);
    }

    @Override
    public void storeMeasurementPoint(long systemId, String area, String key, String capturedValue, int ttl) throws Exception {
        // write the index
        PartitionKey indexPartition = new PartitionKey();
        indexPartition.addPart("ZENLARO_GENERIC_MEASUREMENT_COUNTER"); // series indicator - acts as unique series identifier
        indexPartition.addPart(area); // the partition key

        // The measurement is stored as a discrete index entry keyed by the caller's key, with the
        // captured string as its value and no linked data entry.
        MAFDiscreteIndexEntryBO index = new MAFDiscreteIndexEntryBO();
        index.setKey(key);
        index.setPartition(indexPartition);
        index.setSystemID(systemId);
        index.setValue(capturedValue);
        _dataManager.addDiscreteIndex(index, ttl);
    }

    @Override
    public void registerExamParticipant(long scriptSystemId, String area, String examID, String deviceAddress) throws Exception {
        // register first the exam, for lookup
        PartitionKey indexPartitionScript = new PartitionKey();
        indexPartitionScript.addPart("ZENLARO_EXAM");
        indexPartitionScript.addPart(area);

        MAFDiscreteIndexEntryBO indexScript = new MAFDiscreteIndexEntryBO();
        indexScript.setKey(examID);

        indexScript.setPartition(indexPartitionScript);
        indexScript.setSystemID(scriptSystemId);
        // The exam entry is added with ttl 0 on every call without checking for an existing one,
        // and it is written before the participant check, so it is stored even when that check
        // throws.
        _dataManager.addDiscreteIndex(indexScript, 0);

        // now register the participant
        PartitionKey indexPartitionParticipant = new PartitionKey();
        indexPartitionParticipant.addPart("ZENLARO_EXAM");
        indexPartitionParticipant.addPart(area);
        indexPartitionParticipant.addPart(examID);

        // The participant partition is the exam partition extended by the exam ID, and the device
        // address is the entry key, so registering the same device twice for one exam throws.
        if (_dataManager.loadDiscreteIndexEntry(scriptSystemId, indexPartitionParticipant, deviceAddress) != null) {
            throw new IllegalArgumentException("Participant " + deviceAddress + " is already registered for Exam " + examID);
        } else {
            MAFDiscreteIndexEntryBO indexParticipant = new MAFDiscreteIndexEntryBO();
            indexParticipant.setKey(deviceAddress);

            indexParticipant.setPartition(indexPartitionParticipant);
            indexParticipant.setSystemID(scriptSystemId);
            _dataManager.addDiscreteIndex(indexParticipant, 0);
        }
    }

    @Override
    public void storeExamResult(long scriptSystemId, String area, String examID, String deviceAddress, String questionID, int points, int maxpoints, String moveletKey, String moveletKeyExtension, String datacontainerReference, long timestamp) throws Exception {
        // first check if the participant is registered
        PartitionKey indexPartitionParticipant = new PartitionKey();
        indexPartitionParticipant.addPart("ZENLARO_EXAM");
        indexPartitionParticipant.addPart(area);
        indexPartitionParticipant.addPart(examID);

        // The lookup uses the same partition and key that registerExamParticipant writes, so only
        // registered devices reach the write below.
        if (_dataManager.loadDiscreteIndexEntry(scriptSystemId, indexPartitionParticipant, deviceAddress) != null) {
            // Persist the data object
            MAFDataEntryBO dataObject = new MAFDataEntryBO();
            // A TreeMap keeps the attribute names sorted, and points, maxpoints and timestamp are
            // stored as boxed Integer, Integer and Long.
            Map<String, Object> questionAttributes = new TreeMap<String, Object>();
            questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_POINTS", points);
            questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_MAXPOINTS", maxpoints);
            questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_MOVELETKEY", moveletKey);
            questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_MOVELETKEYEXTENSION", moveletKeyExtension);
            questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_DATACONTAINER", datacontainerReference);
            questionAttributes.put("ZENLARO_EXAM_ATTRIBUTE_TIMESTAMP", timestamp);

            dataObject.setAttributes(questionAttributes);
            dataObject.setSystemID(scriptSystemId);
            // Saved first so that getID() is available for the answer index ref below.
            _dataManager.saveDataEntry(dataObject, 0);

            // set answer index
            PartitionKey indexPartitionQuestion = new PartitionKey();
            indexPartitionQuestion.addPart("ZENLARO_EXAM");
            indexPartitionQuestion.addPart(area);
            indexPartitionQuestion.addPart(examID);
            // Adding the device address gives each participant their own answer partition, and
            // each question ID is one key in it.
            indexPartitionQuestion.addPart(deviceAddress);

            MAFDiscreteIndexEntryBO indexQuestion = new MAFDiscreteIndexEntryBO();
            indexQuestion.setKey(questionID);

            indexQuestion.setPartition(indexPartitionQuestion);
            indexQuestion.setSystemID(scriptSystemId);
            indexQuestion.setRef(dataObject.getID());
            _dataManager.addDiscreteIndex(indexQuestion, 0);
        } else {
            // Nothing is written when the participant is not registered.
            throw new IllegalArgumentException("Participant " + deviceAddress + " is not registered for Exam " + examID);
        }
    }
}
