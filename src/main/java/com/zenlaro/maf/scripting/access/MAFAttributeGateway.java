package com.zenlaro.maf.scripting.access;

import com.movilitas.auth.AuthManager;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroAttributeEntry;
import com.zenlaro.maf.bl.MAFAttributesManager;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.attributes.MAFAttributeReference;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.attributes.MAFMasterdataAttributes;
import com.zenlaro.maf.bo.attributes.MAFMoveletAttributes;
import com.zenlaro.maf.bo.attributes.MAFParticipantAttributes;
import com.zenlaro.maf.bo.mappings.MAFAttributeEntry;
import com.zenlaro.maf.bo.mappings.MAFObjectMapper;
import com.zenlaro.maf.callback.MDSCallbackManager;
import com.zenlaro.maf.system.ScriptingLockManager;

import java.util.ArrayList;
import java.util.List;

/** This class defines an accessor for the MAF attributes in order to use them in scripts
 *
 */
public class MAFAttributeGateway extends AbstractGateway {

    /**
     * reference to the attribute manager providing the base functionality for querying attributes
     */
    private final MAFAttributesManager _attributeManager;
    /** system id for which basic checks are done before giving any access **/
    private final long _scriptSystemId;
    /**
     * Reference to the Callback
     */
    private final MDSCallbackManager _mdsCallback;

    public MAFAttributeGateway(MDSCallbackManager mdsCallback, MAFAttributesManager attributeManager, AuthManager authManager, long scriptSystemId ) {
        _attributeManager = attributeManager;
        _scriptSystemId = scriptSystemId;
        _authManager = authManager;
        _mdsCallback = mdsCallback;
    }

    /**
     * Returns all attributes for a movelet
     *
     * @param moveletKey the movelet
     *
     * @return the movelet's attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFAttributeHierarchy> getAttributes(MAFMoveletKey moveletKey) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, moveletKey.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + moveletKey.getSystemID());
            }
            return _attributeManager.getAllAttributesForMovelet(moveletKey);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }



    /**
     * Returns all attributes for several movelets
     *
     * @param moveletKeys the movelets
     *
     * @return list found attribute
     *
     * @throws Exception if an error occurs
     */
    public List<MAFMoveletAttributes> getAllMoveletAttributes(List<MAFMoveletKey> moveletKeys) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            for (MAFMoveletKey mKey : moveletKeys) {
                if (!checkSystemID(_scriptSystemId, mKey.getSystemID())) {
                    throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + mKey.getSystemID());
                }
            }
            return _attributeManager.getAllAttributesForMovelet(moveletKeys);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Inserts or updates a movelet's attributes.
     *
     * @param moveletKey Key of the movelet
     * @param matchingAttributes Matching attributes for the matching movelets
     *
     * @throws Exception if an error occurs
     */

    public void updateAttribute(MAFMoveletKey moveletKey, MAFAttributeReference matchingAttributes) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, moveletKey.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + moveletKey.getSystemID());
            }
            List<MAFAttributeReference> attributeUpdateList = new ArrayList<>();
            attributeUpdateList.add(matchingAttributes);
            _attributeManager.updateMovelet(moveletKey, new ArrayList<>(), attributeUpdateList);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Inserts or updates a movelet's attributes.
     *
     * @param moveletKey Key of the movelet
     * @param matchingAttributes List of matching attributes for the matching movelets
     *
     * @throws Exception if an error occurs
     */

    public void updateAttribute(MAFMoveletKey moveletKey, List<MAFAttributeReference> matchingAttributes) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, moveletKey.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + moveletKey.getSystemID());
            }
            _attributeManager.updateMovelet(moveletKey, new ArrayList<>(), matchingAttributes);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Delete a movelet's attributes.
     *
     * @param moveletKey Key of the movelet
     * @param matchingAttributes Matching attributes for the matching movelets
     *
     * @throws Exception if an error occurs
     */

    public void deleteAttribute(MAFMoveletKey moveletKey, MAFAttributeSearch matchingAttributes) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, moveletKey.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + moveletKey.getSystemID());
            }
            List<String> attributeDeletionList = new ArrayList<>();
            attributeDeletionList.add(matchingAttributes.getGroup());
            MAFAttributeReference attributeToDelete = new MAFAttributeReference(matchingAttributes);
            _attributeManager.deleteMoveletAttribute(moveletKey, attributeToDelete);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Find movelets matching attributes.
     *
     * @param matchingAttributes Matching attributes for the queried movelets
     * @param filterDeleted Set to true if expired movelets shall be filtered out of the result
     *
     * @return List of MAFMoveletKeys of the found movelets
     *
     * @throws Exception if an error occurs
     */

    public List<MAFMoveletKey> getMoveletKeys(MAFAttributeSearch matchingAttributes, boolean filterDeleted) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, matchingAttributes.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + matchingAttributes.getSystemID());
            }
            if (filterDeleted) {
                return _mdsCallback.filterExpiredMoveletKeys(_attributeManager.getAllMoveletsForAttribute(matchingAttributes));
            }
            return _attributeManager.getAllMoveletsForAttribute(matchingAttributes);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }


    /**
     * Returns movelets matching the search set.
     *
     * @param search the search set
     *
     * @return the found movelet keys
     *
     * @throws Exception if an error occurs
     */
    public AttributeQueryResult getMoveletsForAttribute(MAFAttributeSearch search) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, search.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + search.getSystemID());
            }
            return _attributeManager.getMoveletsForAttribute(search);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }


    /**
     * Returns the attributes of a movelet that match the search key set.
     *
     * @param moveletKey the movelet
     * @param search the search key set
     *
     * @return the movelet's attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFAttributeHierarchy> getAttributesForMovelet(MAFMoveletKey moveletKey, MAFAttributeSearch search) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, moveletKey.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + moveletKey.getSystemID());
            }
            return _attributeManager.getAttributesForMovelet(moveletKey, search);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Returns the attribute groups for all movelets in a caller systemID
     *
     * @param systemID the systemID
     * @param group the attributes group
     *
     * @return the movelet's attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFMoveletAttributes> getAttributeGroupForMovelets(long systemID, String group) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + systemID);
            }
            return _attributeManager.getAttributeGroupForMovelets(systemID, group);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }


    /**
     * Returns all attributes for a participant
     *
     * @param participant the participant
     *
     * @return the participant's attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFAttributeHierarchy> getAttributes(MAFParticipantKey participant) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, participant.getSystemId())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + participant.getSystemId());
            }
            return _attributeManager.getAllAttributesForParticipant(participant);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }



    /**
     * Returns all attributes for several participants
     *
     * @param participants the participants
     *
     * @return list found attribute
     *
     * @throws Exception if an error occurs
     */
    public List<MAFParticipantAttributes> getAllParticipantAttributes(List<MAFParticipantKey> participants) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            for (MAFParticipantKey participant : participants) {
                if (!checkSystemID(_scriptSystemId, participant.getSystemId())) {
                    throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + participant.getSystemId());
                }
            }
            return _attributeManager.getAllAttributesForParticipant(participants);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Inserts or updates a participant's attributes.
     *
     * @param participantKey Key of the participant
     * @param attributeUpdateList the matching attributes for the matching participants
     *
     * @throws Exception if an error occurs
     */

    public void updateAttribute(MAFParticipantKey participantKey, List<MAFAttributeReference> attributeUpdateList) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, participantKey.getSystemId())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + participantKey.getSystemId());
            }
            _attributeManager.updateParticipant(participantKey, participantKey.getSystemId(), new ArrayList<>(), attributeUpdateList);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Inserts or updates a participant's attributes.
     *
     * @param participantKey Key of the participant
     * @param matchingAttributes Matching attributes for the matching participants
     *
     * @throws Exception if an error occurs
     */

    public void updateAttribute(MAFParticipantKey participantKey, MAFAttributeReference matchingAttributes) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, participantKey.getSystemId())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + participantKey.getSystemId());
            }
            List<MAFAttributeReference> attributeUpdateList = new ArrayList<>();
            attributeUpdateList.add(matchingAttributes);
            _attributeManager.updateParticipant(participantKey, participantKey.getSystemId(), new ArrayList<>(), attributeUpdateList);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Delete a participant's attributes.
     *
     * @param participantKey Key of the participant
     * @param matchingAttributes Matching attributes for the matching participants
     *
     * @throws Exception if an error occurs
     */

    public void deleteAttribute(MAFParticipantKey participantKey, MAFAttributeSearch matchingAttributes) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, participantKey.getSystemId())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + participantKey.getSystemId());
            }
            List<String> attributeDeletionList = new ArrayList<>();
            attributeDeletionList.add(matchingAttributes.getGroup());
            MAFAttributeReference attributeToDelete = new MAFAttributeReference(matchingAttributes);
            _attributeManager.deleteParticipantAttribute(participantKey, attributeToDelete);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }


    /**
     * Find participants matching attributes.
     *
     * @param matchingAttributes Matching attributes for the queried participants
     *
     * @return List of MAFParticipantKeys of the found participants
     *
     * @throws Exception if an error occurs
     */

    public List<MAFParticipantKey> getParticipantKeys(MAFAttributeSearch matchingAttributes) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, matchingAttributes.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + matchingAttributes.getSystemID());
            }
            return _attributeManager.getAllParticipantsForAttribute(matchingAttributes);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }


    /**
     * Returns participants matching the search set.
     *
     * @param search the search set
     *
     * @return the found participants keys
     *
     * @throws Exception if an error occurs
     */
    public AttributeQueryResult getParticipantsForAttribute(MAFAttributeSearch search) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, search.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + search.getSystemID());
            }
            return _attributeManager.getParticipantsForAttribute(search);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Returns the attributes of a participant that match the search key set.
     *
     * @param participantKey the participant
     * @param search the search key set
     *
     * @return the participant's attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFAttributeHierarchy> getAttributesForParticipant(MAFParticipantKey participantKey, MAFAttributeSearch search) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, participantKey.getSystemId())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + participantKey.getSystemId());
            }
            return _attributeManager.getAttributesForParticipant(participantKey, search);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Returns the attribute groups for all participants in a caller systemID
     *
     * @param systemID the systemID
     * @param group the attributes group
     *
     * @return the participant's attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFParticipantAttributes> getAttributeGroupForParticipants(long systemID, String group) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + systemID);
            }
            return _attributeManager.getAttributeGroupForParticipants(systemID, group);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Returns all attributes for a master data object
     *
     * @param masterdata the master data
     *
     * @return the master data attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFAttributeHierarchy> getAttributes(MAFMasterdataKey masterdata) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            return _attributeManager.getAllAttributesForMasterdata(masterdata);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Find master data objects matching attributes.
     *
     * @param pool Name of the master data pool that shall be searched
     * @param matchingAttributes Matching attributes for the queried master data objects
     *
     * @return List of MAFMasterdataKeys of the found objects
     *
     * @throws Exception if an error occurs
     */
    public List<MAFMasterdataKey> getMasterdataKeys(String pool, MAFAttributeSearch matchingAttributes) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, matchingAttributes.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + matchingAttributes.getSystemID());
            }
            return _attributeManager.getAllMasterdataForAttribute(pool, matchingAttributes);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Returns master data objects matching the search set.
     *
     * @param pool the name of the master data pool
     * @param search the search set
     *
     * @return the found master data keys
     *
     * @throws Exception if an error occurs
     */
    public AttributeQueryResult getMasterdataForAttribute(String pool, MAFAttributeSearch search) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, search.getSystemID())) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + search.getSystemID());
            }
            return _attributeManager.getMasterdataForAttribute(pool, search);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Returns the attributes of a master data object that match the search key set.
     *
     * @param masterdataKey the master data object
     * @param search the search key set
     *
     * @return the master data attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFAttributeHierarchy> getAttributesForMasterdata(MAFMasterdataKey masterdataKey, MAFAttributeSearch search) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            return _attributeManager.getAttributesForMasterdata(masterdataKey, search);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }



    /**
     * Inserts or updates a master data object's attributes.
     *
     * @param masterdataKey the master data object
     * @param attributeUpdateList list of attribute entries that shall be inserted or updated
     * @param ttl Time to live for the object
     *
     * @throws Exception in case of an error
     */

    public void updateAttribute(MAFMasterdataKey masterdataKey, List<MAFAttributeEntry> attributeUpdateList, int ttl) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            List<ZenlaroAttributeEntry> attributes = MAFObjectMapper.convertMAFAttributes(attributeUpdateList);
            _attributeManager.updateMasterdataEntry(masterdataKey.getPoolName(), null, attributes, masterdataKey, ttl);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Inserts or updates a master data object's attributes.
     *
     * @param masterdataKey Key of the object
     * @param matchingAttributes Matching attributes for the arguments
     * @param ttl Time to live for the object
     *
     * @throws Exception if an error occurs
     */

    public void updateAttribute(MAFMasterdataKey masterdataKey, MAFAttributeReference matchingAttributes, int ttl) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            List<MAFAttributeReference> attributeUpdateList = new ArrayList<>();
            attributeUpdateList.add(matchingAttributes);
            _attributeManager.updateMasterdataEntry(masterdataKey, masterdataKey.getPoolName(), null, attributeUpdateList, ttl);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }

    /**
     * Returns the attribute groups for all master data in a caller systemID
     *
     * @param systemID the systemID
     * @param pool name of a master data pool
     * @param group the attributes group
     *
     * @return the masterdata's attributes
     *
     * @throws Exception if an error occurs
     */
    public List<MAFMasterdataAttributes> getAttributeGroupForMasterdata(long systemID, String pool, String group) throws Exception {
        if (!ScriptingLockManager.lockScriptTermination()) {
            throw new InterruptedException();
        }
        try {
            if (!checkSystemID(_scriptSystemId, systemID)) {
                throw new IllegalStateException("Context not set or system ids not allowed! Scriptsystem:" + _scriptSystemId + " requesting " + systemID);
            }
            return _attributeManager.getAttributeGroupForMasterdata(systemID, pool, group);
        } finally {
            ScriptingLockManager.unlockScriptTermination();
        }
    }


}
