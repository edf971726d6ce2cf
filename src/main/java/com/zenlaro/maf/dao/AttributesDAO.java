/*
 * Declares data access for attributes attached to three kinds of key (movelet, participant and
 * masterdata), with a parallel set of update, search, single read, bulk read and delete methods
 * for each. It also declares a per-recipient participant index of long values and a masterdata
 * index read by timestamp range. Every method reports storage failures as
 * ZenlaroDataaccessException.
 */
package com.zenlaro.maf.dao;

import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeReference;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AttributesDAO {

    /**
     * One call carries both the attributes to add and the attributes to remove for a key, together
     * with the ttl for the added ones.
     */
    void updateMoveletAttributes(List<MAFAttributeReference> attributesToAdd, List<MAFAttributeReference> attributesToRemove, MAFMoveletKey key, int ttl) throws ZenlaroDataaccessException;

    void updateParticipantAttributes(List<MAFAttributeReference> attributesToAdd, List<MAFAttributeReference> attributesToRemove, MAFParticipantKey key, int ttl) throws ZenlaroDataaccessException;

    void updateMasterdataAttributes(List<MAFAttributeReference> attributesToAdd, List<MAFAttributeReference> attributesToRemove, MAFMasterdataKey key, int ttl) throws ZenlaroDataaccessException;

    /**
     * Search methods return an AttributeQueryResult rather than a plain list of keys.
     */
    AttributeQueryResult getMoveletsForAttributes(MAFAttributeSearch search) throws ZenlaroDataaccessException;

    AttributeQueryResult getParticipantsForAttribute(MAFAttributeSearch search) throws ZenlaroDataaccessException;

    AttributeQueryResult getMasterdataForAttribute(MAFAttributeSearch search) throws ZenlaroDataaccessException;

    /**
     * The attributeNames collection selects which attributes of the key are returned.
     */
    List<MAFAttributeReference> getAttributesForMovelet(MAFMoveletKey key, Collection<String> attributeNames) throws ZenlaroDataaccessException;

    /**
     * Bulk form of the single-key read, returning each requested key mapped to its attribute list.
     */
    Map<MAFMoveletKey, List<MAFAttributeReference>> getAttributesForMovelets(List<MAFMoveletKey> keys, Collection<String> attributeNames) throws ZenlaroDataaccessException;

    List<MAFAttributeReference> getAttributesForParticipant(MAFParticipantKey key, Collection<String> attributeNames) throws ZenlaroDataaccessException;

    Map<MAFParticipantKey, List<MAFAttributeReference>> getAttributesForParticipants(List<MAFParticipantKey> keys, Collection<String> attributeNames) throws ZenlaroDataaccessException;

    List<MAFAttributeReference> getAttributesForMasterdata(MAFMasterdataKey key, Collection<String> attributeNames) throws ZenlaroDataaccessException;

    /**
     * Shares its name with the single-key method and is told apart only by its List parameter
     * type.
     */
    Map<MAFMasterdataKey, List<MAFAttributeReference>> getAttributesForMasterdata(List<MAFMasterdataKey> keys, Collection<String> attributeNames) throws ZenlaroDataaccessException;

    void deleteMoveletAttributes(Collection<MAFAttributeReference> attributeNames, MAFMoveletKey key) throws ZenlaroDataaccessException;

    void deleteParticipantAttributes(Collection<MAFAttributeReference> values, MAFParticipantKey participantKey) throws ZenlaroDataaccessException;

    void deleteMasterdataAttributes(Collection<MAFAttributeReference> attributesToRemove, MAFMasterdataKey key) throws ZenlaroDataaccessException;

    /**
     * Stores a long value against a receiver ID, and getParticipantIndex returns these values as a
     * list of Long for a recipient.
     */
    void addParticipantIndex(String receiverID, long ts) throws ZenlaroDataaccessException;

    List<Long> getParticipantIndex(String recipient) throws ZenlaroDataaccessException;

    void deleteParticipantIndex(String receiverID) throws ZenlaroDataaccessException;

    void addMasterdataIndex(MAFMasterdataKey key, long timestamp) throws ZenlaroDataaccessException;

    /**
     * By the parameter names, the range includes fromIncl and excludes toExcl.
     */
    List<MAFMasterdataKey> readMasterdataIndex(long fromIncl, long toExcl) throws ZenlaroDataaccessException;

    /**
     * Returns the long stored for a masterdata key by addMasterdataIndex.
     */
    long readMasterdataTimestamp(MAFMasterdataKey key) throws ZenlaroDataaccessException;

    void removeMasterdataIndex(MAFMasterdataKey key) throws ZenlaroDataaccessException;
}
