/*
 * Stores, replaces, deletes and searches hierarchical attribute references for three kinds of
 * owners: Movelet keys, participant keys and masterdata keys. An update converts incoming entries
 * into MAFAttributeReference objects and loads the owner's current attributes, but only for the
 * affected groups. It then deletes the named groups plus any older versions that the new values
 * replace, and passes both lists with a TTL to AttributesDAO in one call; a ReplicStatistic and an
 * INFO MonitoringMessage follow. For masterdata, group names carry a pool prefix from
 * MAFMasterdataAttributeService on the way to the DAO, and the prefix is stripped on reads.
 * Deleting a whole pool only writes a timestamp on a marker key, and entries indexed before it are
 * treated as gone. Searches follow the next levels the DAO reports, recursing through them, and
 * multi-attribute searches intersect the owner sets.
 */
package com.zenlaro.maf.bl.impl;

import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroAttributeEntry;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainerEntry;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.movilitas.util.DateUtils;
import com.zenlaro.maf.bl.MAFAttributesManager;
import com.zenlaro.maf.bl.MAFMasterdataAttributeService;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.bo.attributes.MAFAttributeReference;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.attributes.MAFMasterdataAttributes;
import com.zenlaro.maf.bo.attributes.MAFMoveletAttributes;
import com.zenlaro.maf.bo.attributes.MAFParticipantAttributes;
import com.zenlaro.maf.dao.AttributesDAO;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringMessage;
import com.zenlaro.monitoring.MonitoringMessagePersister;
import com.zenlaro.monitoring.MonitoringSeverity;
import com.zenlaro.monitoring.MonitoringTrace;
import com.zenlaro.statistics.ReplicStatistic;
import com.zenlaro.statistics.StatisticsUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose only state is the five final collaborators set in the constructor; every
 * method works on its arguments and the DAO, so no data is carried between calls.
 */
@Component
public class MAFAttributesManagerImpl implements MAFAttributesManager {
	/**
	 * Reads and writes attribute rows, the participant index (device address to system IDs) and
	 * the masterdata index timestamps.
	 */
	private final AttributesDAO				_dao;
	/**
	 * Used here only as a clock: trace steps, the TTL base, monitoring creation times and
	 * masterdata index timestamps all come from currentTime().
	 */
	private final ZenlaroRandomGenerator	_rand;
	/**
	 * Selected by the "MAF" qualifier; receives one INFO message after each successful change that
	 * touched at least one attribute or marker.
	 */
	private final MonitoringMessagePersister	_monitoring;
	/**
	 * Receives one ReplicStatistic per change, with the delete, update and index counts of that
	 * call.
	 */
	private final StatisticsUpdater			_statistics;
	/**
	 * Validates masterdata keys into the key used for DAO access, and adds or removes the
	 * pool-name prefix on group names.
	 */
	private final MAFMasterdataAttributeService _masterdataSvc;

	/** Marker for index indicating that complete attribute pool has been deleted. **/
	private static final String MD_POOL_MARKER = " ";

	/**
	 * Constructor injection only; nothing is validated or called here, so null collaborators
	 * surface later as NullPointerException inside the wrapped calls.
	 */
	@Autowired
	public MAFAttributesManagerImpl(final AttributesDAO dao, final ZenlaroRandomGenerator rand,
			@Qualifier("MAF") final MonitoringMessagePersister monitoring, final MAFMasterdataAttributeService masterdataSvc,
			final StatisticsUpdater statistics) {
		_dao = dao;
		_rand = rand;
		_monitoring = monitoring;
		_masterdataSvc = masterdataSvc;
		_statistics = statistics;
	}

	/**
	 * Entry point for raw entries: converts them with the key's system ID and delegates to the
	 * reference-based overload. Any failure, including IllegalArgumentException from an empty
	 * converted attribute, is wrapped in ZenlaroManagerException.
	 */
	@Override
	public void updateMovelet(final List<String> deleteList, final List<ZenlaroAttributeEntry> updateList,
			final MAFMoveletKey moveletKey) throws ZenlaroManagerException {
		try {
			// A null or empty updateList converts to an empty list, so with an empty deleteList
			// the delegate returns at once without touching the DAO.
			final List<MAFAttributeReference> toAdd = getAttributesToAdd(moveletKey.getSystemID(), updateList);
			updateMovelet(moveletKey, deleteList, toAdd);

		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not update movelet attributes for Movelet " + moveletKey, e);
		}
	}

	/**
	 * Replaces a Movelet's attributes. deleteList holds whole group names to drop, and updateList
	 * holds new attribute references. Current rows of the affected groups are loaded, and the
	 * delete set is the rows of the named groups plus rows whose keys match a new reference but
	 * whose values differ. Deletes and writes then go to the DAO in one call, and statistics and a
	 * monitoring message follow.
	 */
	@Override
	public void updateMovelet(final MAFMoveletKey moveletKey, final List<String> deleteList,
			final List<MAFAttributeReference> updateList) throws ZenlaroManagerException {
		// Both lists null or empty: nothing is loaded, written, counted or logged.
		if (CollectionUtils.isEmpty(deleteList) && CollectionUtils.isEmpty(updateList)) {
			return;
		}
		// A null updateList with deletes re-enters with an empty list so the code below can
		// iterate and call size() without null checks; the second call passes this check because
		// the list is no longer null.
		if (updateList == null) {
			updateMovelet(moveletKey, deleteList, new ArrayList<MAFAttributeReference>());
			return;
		}
		// Runs before the try block, so an empty reference raises a plain IllegalArgumentException
		// to the caller rather than a wrapped ZenlaroManagerException.
		for (final MAFAttributeReference att : updateList) {
			if (att.isEmpty()) {
				throw new IllegalArgumentException("Cannot create empty attribute for Movelet " + moveletKey);
			}
		}
		try {
			final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			// Limits the DAO load to the union of deleted group names and the groups of the new
			// references; rows of other groups are neither read nor touched.
			final Set<String> relatedGroups = getRelatedGroups(deleteList, updateList);
			final List<MAFAttributeReference> current = _dao.getAttributesForMovelet(moveletKey, relatedGroups);
			// Picks every current row whose group equals one of the names, e.g. deleteList ["A"]
			// with current [A/x, A/y, B/z] yields [A/x, A/y].
			List<MAFAttributeReference> toDelete = getAttributesToDelete(deleteList, current);
			// Reached with nothing to do only when updateList is empty and none of the named
			// groups has rows; the call then ends silently without statistics or monitoring.
			if (toDelete.isEmpty() && CollectionUtils.isEmpty(updateList)) {
				return;
			}
			// Appends to toDelete the current rows that the new references replace. It must run
			// after the load and before the DAO write so the stale value rows go out in the same
			// update call.
			deleteOldAttributeVersions(current, toDelete, updateList);
			// Derived from a ZENLARO_META attribute with a TTL level; 0 when none is present or
			// its value cannot be parsed.
			final int ttl = getTTL(updateList);
			// A negative TTL means the given expiry lies before now; this is thrown inside the
			// try, so callers receive it wrapped.
			if(ttl<0) throw new IllegalArgumentException("TTL for attributes may not be in the past.");
			trace.addStep("Prepare", _rand.currentTime());
			_dao.updateMoveletAttributes(toDelete, updateList, moveletKey, ttl);
			trace.addStep("Persist", _rand.currentTime());
			
			// Statistics count rows deleted, references written and, among those, the ones flagged
			// as indexed; e.g. 3 updates with 2 indexed gives updates 3 and indexes 2.
			final ReplicStatistic stat = new ReplicStatistic(moveletKey.getSystemID());
			stat.setNumberOfAttributeDeletes(toDelete.size());
			stat.setNumberOfAttributeUpdates(updateList.size());
			for(final MAFAttributeReference ref:updateList){
				if(ref.isIndexed()){
					stat.incrNumberOfAttributeIndexes(1);
				}
			}
			_statistics.persistStatistics(stat);
			
			final MonitoringMessage msg = new MonitoringMessage();
			msg.setSystemID(moveletKey.getSystemID());
			msg.setSeverity(MonitoringSeverity.INFO);
			msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
			// The count is deletes plus updates; 2 rows removed and 3 written reads "Updated 5
			// attributes for Movelet."
			msg.setMessage("Updated " + (toDelete.size() + updateList.size()) + " attributes for Movelet.");
			msg.setCreationTime(new Date(_rand.currentTime()));
			msg.setValue("MoveletKey", moveletKey.getMoveletKey());
			msg.setValue("MoveletKeyExtension", moveletKey.getMoveletKeyExtension());
			// The large-object value lists the deleted rows, then the updated references, one
			// toString per line, as built by getAsStringForMonitoring.
			msg.setLOBValue("Additional", getAsStringForMonitoring(toDelete, updateList));
			msg.setLOBValue("Trace", trace.toString());
			_monitoring.persistMessage(msg);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not update movelet attributes for Movelet " + moveletKey, e);
		}
	}
	
	/**
	 * Tries to get TTL value for the attribute
	 * @param updateList
	 *            List of attributes.
	 * @return TTL in milliseconds from now.
	 */
	private final int getTTL(final List<MAFAttributeReference> updateList){
        // The first ZENLARO_META attribute whose first level is named TTL decides the result;
        // later matches are never looked at.
        for (final MAFAttributeReference ref : updateList) {
            // Check for attribute: ZENLARO_META, TTL
            if (ref.getGroup().equals("ZENLARO_META") && ref.getLevelCount() > 0 && ref.getLevel(0) != null && "TTL".equals(ref.getLevel(0).getName())) {
                // Only the first level's value is read; deeper levels of the TTL attribute are
                // ignored.
                final String val = ref.getLevel(0).getValue();
                try {
                    // First try to parse value as date
                    final Date date = DateUtils.convertString2DateTime(val, false);
                    // A null date means the text was not a date string; the code falls through to
                    // the numeric parse. Exceptions from the date parse are swallowed for the same
                    // reason.
                    if(date!=null){
                        final long diff = date.getTime()-_rand.currentTime();
                        // The difference is turned into whole seconds by integer division,
                        // truncated toward zero. For example, now = 1,000,000 ms and a target of
                        // 1,060,500 ms gives 60,500 / 1000 = 60; a past target gives a negative
                        // value.
                        return new Long(diff / 1000).intValue();                   
                    }
                } catch(final Exception e){}
                // Next try to parse value to long
                try {
                    // The value is read as an absolute epoch time in milliseconds, not as a
                    // duration. When neither parse works, the method returns 0, the same as when
                    // no TTL attribute exists. Long.intValue keeps only the low 32 bits, so
                    // differences beyond Integer.MAX_VALUE seconds (about 68 years) do not keep
                    // their magnitude or sign.
                    final long timestamp = Long.parseLong(val);                
                    final long diff = timestamp-_rand.currentTime();
                    return new Long(diff / 1000).intValue();                    
                } catch(final Exception e){
                    // just ignore
                    return 0;
                }      
            }   
        }
        // No ZENLARO_META/TTL attribute in the list: 0 is returned.
        return 0;
    }	

	/**
	 * Raw-entry variant for participants: converts the entries using the key's system ID and
	 * passes that same ID as the explicit systemID of the reference-based overload.
	 */
	@Override
	public void updateParticipant(final List<String> deleteList, final List<ZenlaroAttributeEntry> updateList,
			final MAFParticipantKey participantKey) throws ZenlaroManagerException {
		try {
			final List<MAFAttributeReference> toAdd = getAttributesToAdd(participantKey.getSystemId(), updateList);
			updateParticipant(participantKey, Long.valueOf(participantKey.getSystemId()), deleteList, toAdd);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not update participant attributes for participants "
					+ participantKey, e);
		}
	}

	/**
	 * Same flow as the reference-based updateMovelet, with two differences. The participant index
	 * is updated before the write, and statistics and monitoring use the explicit systemID
	 * argument rather than one read from the key.
	 */
	@Override
	public void updateParticipant(final MAFParticipantKey participantKey, final Long systemID,
			final List<String> deleteList, final List<MAFAttributeReference> updateList)
					throws ZenlaroManagerException {
		if (CollectionUtils.isEmpty(deleteList) && CollectionUtils.isEmpty(updateList)) {
			return;
		}
		// As in the Movelet path, a null updateList with deletes re-enters with an empty list so
		// size() and iteration below need no null checks.
		if (updateList == null) {
			updateParticipant(participantKey, systemID, deleteList, new ArrayList<MAFAttributeReference>());
			return;
		}
		// This check sits outside the try block, so an empty reference reaches the caller as an
		// unwrapped IllegalArgumentException.
		for (final MAFAttributeReference att : updateList) {
			if (att.isEmpty()) {
				throw new IllegalArgumentException("Cannot create empty attribute for participant "+participantKey);
			}
		}
		try {
			final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			final Set<String> relatedGroups = getRelatedGroups(deleteList, updateList);
			final List<MAFAttributeReference> current = _dao.getAttributesForParticipant(participantKey, relatedGroups);
			// Whole groups named in deleteList are selected by exact group-name match against the
			// rows loaded for the related groups.
			List<MAFAttributeReference> toDelete = getAttributesToDelete(deleteList, current);
			if (toDelete.isEmpty() && CollectionUtils.isEmpty(updateList)) {
				return;
			}
			// Old versions are appended to toDelete here, before the TTL check, so an invalid TTL
			// aborts before anything is written.
			deleteOldAttributeVersions(current, toDelete, updateList);
			final int ttl = getTTL(updateList);
			if(ttl<0) throw new IllegalArgumentException("TTL for attributes may not be in the past.");
			trace.addStep("Prepare", _rand.currentTime());
			// Records that this device address has attributes under systemID. deleteParticipant
			// later reads this index to find every system to clean, so it runs on every non-empty
			// update, including delete-only calls.
			_dao.addParticipantIndex(participantKey.getDeviceAddress(), systemID);
			_dao.updateParticipantAttributes(toDelete, updateList, participantKey, ttl);
			trace.addStep("Persist", _rand.currentTime());
			// Keyed by the systemID argument, which for the raw-entry overload is the key's own
			// system ID.
			final ReplicStatistic stat = new ReplicStatistic(systemID);
			stat.setNumberOfAttributeDeletes(toDelete.size());
			stat.setNumberOfAttributeUpdates(updateList.size());
			for(final MAFAttributeReference ref:updateList){
				if(ref.isIndexed()){
					stat.incrNumberOfAttributeIndexes(1);
				}
			}
			_statistics.persistStatistics(stat);
			final MonitoringMessage msg = new MonitoringMessage();
			msg.setSystemID(systemID);
			msg.setSeverity(MonitoringSeverity.INFO);
			msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
			msg.setMessage("Updated " + (toDelete.size() + updateList.size()) + " attributes for participant.");
			msg.setCreationTime(new Date(_rand.currentTime()));
			msg.setValue("DeviceAddress", participantKey.getDeviceAddress());
			msg.setLOBValue("Additional", getAsStringForMonitoring(toDelete, updateList));
			msg.setLOBValue("Trace", trace.toString());
			_monitoring.persistMessage(msg);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not update participant attributes for participants "
					+ participantKey, e);
		}
	}

	/**
	 * Masterdata variant taking references. It writes the pool name into the caller's key object,
	 * replaces a null updateList with an empty list and hands off to
	 * updateMasterdataEntryInternal. A ttl of 0 means "derive from the attributes".
	 */
	@Override
	public void updateMasterdataEntry(final MAFMasterdataKey masterdataKey, final String pool,
			final List<String> deleteList, final List<MAFAttributeReference> updateList, final int ttl)
					throws ZenlaroManagerException {
		if (CollectionUtils.isEmpty(deleteList) && CollectionUtils.isEmpty(updateList)) {
			return;
		}
		try {
			// Mutates the argument: the caller's key carries this pool name after the call,
			// whether or not the update succeeds.
			masterdataKey.setPoolName(pool);
			updateMasterdataEntryInternal(deleteList, updateList == null ? new ArrayList<MAFAttributeReference>() : updateList, masterdataKey, ttl);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not update masterdata attribtues for masterdata "
					+ masterdataKey, e);
		}
	}

	/**
	 * Raw-entry masterdata variant: sets the pool on the caller's key, converts the entries with
	 * the key's system ID and uses the same internal path.
	 */
	@Override
	public void updateMasterdataEntry(final String pool, final List<String> deleteList,
			final List<ZenlaroAttributeEntry> updateList, final MAFMasterdataKey masterdataKey, final int ttl)
					throws ZenlaroManagerException {
		if (CollectionUtils.isEmpty(deleteList) && CollectionUtils.isEmpty(updateList)) {
			return;
		}
		try {
			masterdataKey.setPoolName(pool);
			// Conversion happens after setPoolName but without pool prefixes; the internal method
			// adds them.
			final List<MAFAttributeReference> toAdd = getAttributesToAdd(masterdataKey.getSystemId(), updateList);

			updateMasterdataEntryInternal(deleteList, toAdd, masterdataKey, ttl);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not update masterdata attribtues for masterdata "
					+ masterdataKey, e);
		}
	}

	/**
	 * Shared masterdata update. It validates the key, fixes the TTL before group names are
	 * prefixed, and prefixes both the new references and the delete names. If the pool was marked
	 * deleted after this entry was indexed, the stale rows are cleared first. The rest matches the
	 * Movelet flow, followed by a fresh index timestamp so the entry counts as live again.
	 */
	private void updateMasterdataEntryInternal(final List<String> deleteList, final List<MAFAttributeReference> toAdd,
			final MAFMasterdataKey masterdataKey, final int ttl) throws ZenlaroManagerException {
		// Throws outside the internal try; both public callers invoke this inside their own try,
		// so it still reaches the caller as ZenlaroManagerException.
		for (final MAFAttributeReference att : toAdd) {
			if (att.isEmpty()) {
				throw new IllegalArgumentException("Cannot create empty attribute for masterdata "+masterdataKey);
			}
		}
		final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
		// All DAO access below uses the validated key. Its pool name drives the prefixing, while
		// monitoring and the index write use the caller's key.
		final MAFMasterdataKey validKey = _masterdataSvc.validateMAFMasterdataKey(masterdataKey);
		// A non-zero ttl is used as given. A ttl of 0 falls back to getTTL; e.g. ttl 0 plus a
		// ZENLARO_META/TTL value 120 seconds ahead gives 120. This runs before prefixing, so
		// getTTL sees group names as the caller sent them.
		final int newTTL = (ttl==0)?getTTL(toAdd):ttl;
		// Rewrites the group of each caller-supplied reference in place, so after this call they
		// carry the pool prefix.
		addPoolNameToAttributeGroup(validKey.getPoolName(), toAdd);
		// Builds a new prefixed list of delete names and leaves the caller's list unchanged; a
		// null list stays null.
		final List<String> deleteListUpdated = addPoolNameToAttributeGroupss(validKey.getPoolName(), deleteList);
		final Set<String> relatedGroups = getRelatedGroups(deleteListUpdated, toAdd);
		try {
			// A pool-deletion marker newer than or equal to this entry's index time means the
			// remaining rows are stale. deleteMasterdataEntry then removes all of them, with its
			// own statistics and message, before the current rows are read.
			if(isMasterdataAttributeDeleted(validKey)){
				deleteMasterdataEntry(validKey);
			}
			// Loaded after the optional cleanup, so rows removed above do not reappear in the
			// delete or old-version calculations.
			final List<MAFAttributeReference> current = _dao.getAttributesForMasterdata(validKey, relatedGroups);
			final List<MAFAttributeReference> toDelete;
			// Group names match the prefixed groups stored for masterdata, e.g. with a prefixing
			// scheme P, "colors" becomes P(pool, "colors") on both sides.
			if (deleteListUpdated != null && !deleteListUpdated.isEmpty()) {
				toDelete = getAttributesToDelete(deleteListUpdated, current);
			}
			else{
				toDelete = new ArrayList<MAFAttributeReference>();
			}
			deleteOldAttributeVersions(current, toDelete, toAdd);
			trace.addStep("Prepare", _rand.currentTime());
			_dao.updateMasterdataAttributes(toDelete, toAdd, validKey, newTTL);
			// Written after the attributes, so the entry's index time is later than any existing
			// pool marker and isMasterdataAttributeDeleted reports it as live from now on.
			final long timestamp = _rand.currentTime();
			_dao.addMasterdataIndex(masterdataKey, timestamp);
			trace.addStep("Persist", _rand.currentTime());
			// Counts use the validated key's system ID; the message below uses the caller's key.
			final ReplicStatistic stat = new ReplicStatistic(validKey.getSystemId());
			stat.setNumberOfAttributeDeletes(toDelete.size());
			stat.setNumberOfAttributeUpdates(toAdd.size());
			for(final MAFAttributeReference ref:toAdd){
				if(ref.isIndexed()){
					stat.incrNumberOfAttributeIndexes(1);
				}
			}
			_statistics.persistStatistics(stat);
			
			final MonitoringMessage msg = new MonitoringMessage();
			msg.setSystemID(masterdataKey.getSystemId());
			msg.setSeverity(MonitoringSeverity.INFO);
			msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
			// With 1 row removed and 2 references written this reads "Deleted 1, added 2
			// attributes for masterdata."
			msg.setMessage(String.format("Deleted %d, added %d attributes for masterdata.",toDelete.size(),toAdd.size()));
			msg.setCreationTime(new Date(_rand.currentTime()));
			msg.setValue("MDPoolKey", masterdataKey.getPoolName());
			msg.setValue("MDItemKey", masterdataKey.getKey());
			msg.setLOBValue("Additional", getAsStringForMonitoring(toDelete, toAdd));
			msg.setLOBValue("Trace", trace.toString());
			_monitoring.persistMessage(msg);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not update attributes for masterdata entry " + masterdataKey, e);
		}
	}

	/**
	 * Single DAO query with no recursion into deeper levels. validateAttribute runs outside the
	 * try, so a null search or missing system ID gives an unwrapped IllegalArgumentException.
	 */
	@Override
	public AttributeQueryResult getMoveletsForAttribute(final MAFAttributeSearch attribute)
			throws ZenlaroManagerException {
		validateAttribute(attribute,false);
		try {
			return _dao.getMoveletsForAttributes(attribute);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not retrieve Movelets for attribute " + attribute, e);
		}
	}

	/**
	 * Collects every Movelet found at the search's level or at any deeper level the DAO reports.
	 * The TreeMap removes duplicates and returns the keys in MAFMoveletKey's natural order.
	 */
	@Override
	public List<MAFMoveletKey> getAllMoveletsForAttribute(final MAFAttributeSearch attribute)
			throws ZenlaroManagerException {
		validateAttribute(attribute,false);
		try {
			final Map<MAFMoveletKey, List<MAFAttributeReference>> map = new TreeMap<MAFMoveletKey, List<MAFAttributeReference>>();
			getMoveletsRecursively(attribute, map);
			return new ArrayList<MAFMoveletKey>(map.keySet());
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not retrieve Movelets for attribute " + attribute, e);
		}
	}

	/**
	 * Returns the Movelets matched by all the searches (intersection), each search expanded
	 * recursively. getSystemID is called only to enforce a common, non-null system ID; its value
	 * is not used.
	 */
	@Override
	public List<MAFMoveletKey> getAllMoveletsForAttributes(final List<MAFAttributeSearch> attributes)
			throws ZenlaroManagerException {
		getSystemID(attributes);
		try {
			final Set<MAFMoveletKey> ret = new TreeSet<MAFMoveletKey>();
			boolean first = true;
			for (final MAFAttributeSearch attribute : attributes) {
				final Map<MAFMoveletKey, List<MAFAttributeReference>> map = new TreeMap<MAFMoveletKey, List<MAFAttributeReference>>();
				getMoveletsRecursively(attribute, map);
				// The first result seeds the set; starting from an empty set and intersecting
				// would always give empty. Example: A gives {m1,m2,m3}, B gives {m2,m3}, C gives
				// {m3}, and the result is [m3].
				if (first) {
					first = false;
					ret.addAll(map.keySet());
				} else {
					joinLists(ret, map.keySet());
				}
				// Once empty, the intersection cannot grow again, so the remaining searches are
				// not sent to the DAO.
				if (ret.isEmpty()) {
					break;
				}
			}
			return new ArrayList<MAFMoveletKey>(ret);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not retrieve Movelets for attributes", e);
		}
	}

	/**
	 * Depth-first walk. Each owner found for the current search gets a copy of that search
	 * appended to its list. Each next level the DAO reports is then appended to a copy of the
	 * search and queried in turn. Example: group G finds m1 and reports next levels L=a and L=b,
	 * so G/L=a and G/L=b are queried and add their own hits. Depth is bounded only by what the DAO
	 * keeps reporting.
	 */
	private void getMoveletsRecursively(final MAFAttributeSearch attribute,
			final Map<MAFMoveletKey, List<MAFAttributeReference>> map) throws ZenlaroDataaccessException {
		final AttributeQueryResult res = _dao.getMoveletsForAttributes(attribute);
		for (final MAFMoveletKey mKey : res.getMovelets()) {
			if (map.get(mKey) == null) {
				map.put(mKey, new ArrayList<MAFAttributeReference>());
			}
			// An owner found at several depths collects one reference per hit. The public Movelet
			// searches use only the key set, while getAttributeGroupForMovelets builds hierarchies
			// from these lists.
			map.get(mKey).add(new MAFAttributeReference(attribute));
		}
		// Each branch gets its own copy of the search, so sibling levels never accumulate on one
		// object.
		if (!res.getNextLevels().isEmpty()) {
			for (final MAFAttributeLevel lvl : res.getNextLevels()) {
				final MAFAttributeSearch newAttribute = new MAFAttributeSearch(attribute);
				newAttribute.addLevel(lvl.getName(), lvl.getValue());
				getMoveletsRecursively(newAttribute, map);
			}
		}
	}

	/**
	 * Single-level participant query; the same validation rules as getMoveletsForAttribute apply.
	 */
	@Override
	public AttributeQueryResult getParticipantsForAttribute(final MAFAttributeSearch attribute)
			throws ZenlaroManagerException {
		validateAttribute(attribute,false);
		try {
			return _dao.getParticipantsForAttribute(attribute);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load participants for attribute " + attribute, e);
		}
	}

	/**
	 * Intersection across searches like getAllMoveletsForAttributes, but each search is queried
	 * once; next levels in the DAO result are ignored.
	 */
	@Override
	public List<MAFParticipantKey> getParticipantsForAttributes(final List<MAFAttributeSearch> attributes)
			throws ZenlaroManagerException {
		getSystemID(attributes);
		try {
			final Set<MAFParticipantKey> ret = new TreeSet<MAFParticipantKey>();
			boolean first = true;
			for (final MAFAttributeSearch att : attributes) {
				// Only participants matched exactly at this search's own level take part in the
				// intersection.
				final AttributeQueryResult res = _dao.getParticipantsForAttribute(att);
				if (first) {
					first = false;
					ret.addAll(res.getParticipants());
				} else {
					joinLists(ret, res.getParticipants());
				}
				if (ret.isEmpty()) {
					break;
				}
			}
			return new ArrayList<MAFParticipantKey>(ret);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not retrieve Participants for attributes: " + attributes, e);
		}
	}

	/**
	 * Recursive collection of participants at the search's level and every deeper level reported
	 * by the DAO, deduplicated and sorted by the TreeMap.
	 */
	@Override
	public List<MAFParticipantKey> getAllParticipantsForAttribute(final MAFAttributeSearch attribute)
			throws ZenlaroManagerException {
		validateAttribute(attribute,false);
		try {
			final Map<MAFParticipantKey, List<MAFAttributeReference>> map = new TreeMap<MAFParticipantKey, List<MAFAttributeReference>>();
			getParticipantsRecursively(attribute, map);
			return new ArrayList<MAFParticipantKey>(map.keySet());
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not retrieve Participants for attribute " + attribute, e);
		}
	}

	/**
	 * Recursive expansion of each search, then intersection of the participant sets, stopping
	 * early once the set is empty.
	 */
	@Override
	public List<MAFParticipantKey> getAllParticipantsForAttributes(final List<MAFAttributeSearch> attributes)
			throws ZenlaroManagerException {
		getSystemID(attributes);
		try {
			final Set<MAFParticipantKey> ret = new TreeSet<MAFParticipantKey>();
			boolean first = true;
			for (final MAFAttributeSearch att : attributes) {
				final Map<MAFParticipantKey, List<MAFAttributeReference>> map = new TreeMap<MAFParticipantKey, List<MAFAttributeReference>>();
				getParticipantsRecursively(att, map);
				if (first) {
					first = false;
					ret.addAll(map.keySet());
				} else {
					joinLists(ret, map.keySet());
				}
				if (ret.isEmpty()) {
					break;
				}
			}
			return new ArrayList<MAFParticipantKey>(ret);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not retrieve Participants for attributes: " + attributes, e);
		}
	}

	/**
	 * Same walk as getMoveletsRecursively, against the participant query of the DAO.
	 */
	private void getParticipantsRecursively(final MAFAttributeSearch attribute,
			final Map<MAFParticipantKey, List<MAFAttributeReference>> map) throws ZenlaroDataaccessException {
		final AttributeQueryResult res = _dao.getParticipantsForAttribute(attribute);
		for (final MAFParticipantKey pKey : res.getParticipants()) {
			if (map.get(pKey) == null) {
				map.put(pKey, new ArrayList<MAFAttributeReference>());
			}
			map.get(pKey).add(new MAFAttributeReference(attribute));
		}
		if (!res.getNextLevels().isEmpty()) {
			for (final MAFAttributeLevel lvl : res.getNextLevels()) {
				final MAFAttributeSearch newAttribute = new MAFAttributeSearch(attribute);
				newAttribute.addLevel(lvl.getName(), lvl.getValue());
				getParticipantsRecursively(newAttribute, map);
			}
		}
	}

	/**
	 * Prefixes the group of the caller's search object in place, queries once, strips the prefix
	 * from the returned attribute and stamps the requested pool name on every returned key.
	 */
	@Override
	public AttributeQueryResult getMasterdataForAttribute(final String pool, final MAFAttributeSearch attribute)
			throws ZenlaroManagerException {
		validateAttribute(attribute,false);
		attribute.setGroup(_masterdataSvc.addPoolNameToAttributeGroup(pool, attribute.getGroup()));
		try {
			final AttributeQueryResult res = _dao.getMasterdataForAttribute(attribute);
			// Only the result's attribute is stripped; the caller's search object keeps the
			// prefixed group after the call.
			res.getAttribute().setGroup(_masterdataSvc.removePoolNameFromAttributeGroup(attribute.getGroup()));
			// A null or empty masterdata list in the result is returned untouched.
			if (res.getMasterdata() != null && !res.getMasterdata().isEmpty()) {
				for (final MAFMasterdataKey mdKey : res.getMasterdata()) {
					mdKey.setPoolName(pool);
				}
			}
			return res;
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load masterdata entries for attribute " + attribute
					+ " and pool " + pool, e);
		}
	}

	@Override
	public List<MAFMasterdataKey> getAllMasterdataForAttribute(final String pool, final MAFAttributeSearch attribute)
			throws ZenlaroManagerException {
		validateAttribute(attribute,false);
		// Works on a copy, so the caller's search keeps its unprefixed group.
		final MAFAttributeSearch search = new MAFAttributeSearch(attribute);
		search.setGroup(_masterdataSvc.addPoolNameToAttributeGroup(pool, search.getGroup()));
		try {
			final Map<MAFMasterdataKey, List<MAFAttributeReference>> map = new TreeMap<MAFMasterdataKey, List<MAFAttributeReference>>();
			getMasterdataRecursively(search, map);
			return new ArrayList<MAFMasterdataKey>(map.keySet());
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not retrieve masterdata entries for attribute " + attribute
					+ " and pool " + pool, e);
		}
	}

	/**
	 * Intersection of recursive masterdata searches within one pool. Unlike
	 * getAllMasterdataForAttribute, each caller's search object is prefixed in place.
	 */
	@Override
	public List<MAFMasterdataKey> getAllMasterdataForAttributes(final String pool,
			final List<MAFAttributeSearch> attributes) throws ZenlaroManagerException {
		getSystemID(attributes);
		try {
			final Set<MAFMasterdataKey> ret = new TreeSet<MAFMasterdataKey>();
			boolean first = true;
			for (final MAFAttributeSearch att : attributes) {
				att.setGroup(_masterdataSvc.addPoolNameToAttributeGroup(pool, att.getGroup()));
				final Map<MAFMasterdataKey, List<MAFAttributeReference>> map = new TreeMap<MAFMasterdataKey, List<MAFAttributeReference>>();
				getMasterdataRecursively(att, map);
				if (first) {
					first = false;
					ret.addAll(map.keySet());
				} else {
					joinLists(ret, map.keySet());
				}
				if (ret.isEmpty()) {
					break;
				}
			}
			return new ArrayList<MAFMasterdataKey>(ret);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not retrieve masterdata for attributes", e);
		}
	}

	/**
	 * Same walk as getMoveletsRecursively, against the masterdata query of the DAO; groups are
	 * expected to be already prefixed.
	 */
	private void getMasterdataRecursively(final MAFAttributeSearch attribute,
			final Map<MAFMasterdataKey, List<MAFAttributeReference>> map) throws ZenlaroDataaccessException {
		final AttributeQueryResult res = _dao.getMasterdataForAttribute(attribute);
		for (final MAFMasterdataKey mKey : res.getMasterdata()) {
			if (map.get(mKey) == null) {
				map.put(mKey, new ArrayList<MAFAttributeReference>());
			}
			map.get(mKey).add(new MAFAttributeReference(attribute));
		}
		if (!res.getNextLevels().isEmpty()) {
			for (final MAFAttributeLevel lvl : res.getNextLevels()) {
				final MAFAttributeSearch newAttribute = new MAFAttributeSearch(attribute);
				newAttribute.addLevel(lvl.getName(), lvl.getValue());
				getMasterdataRecursively(newAttribute, map);
			}
		}
	}

	/**
	 * Loads only the search's group for this Movelet and shapes the rows into hierarchies with
	 * MAFAttributeHierarchy.asHierarchy, which receives the search. Null arguments raise unwrapped
	 * IllegalArgumentException because the checks precede the try.
	 */
	@Override
	public List<MAFAttributeHierarchy> getAttributesForMovelet(final MAFMoveletKey moveletKey,
			final MAFAttributeSearch search) throws ZenlaroManagerException {
		if (search == null) {
			throw new IllegalArgumentException("No valid attribute search object provided.");
		}
		if (moveletKey == null) {
			throw new IllegalArgumentException("No Movelet key provided.");
		}
		final Set<String> groups = new TreeSet<String>();
		groups.add(search.getGroup());
		try {
			return MAFAttributeHierarchy.asHierarchy(_dao.getAttributesForMovelet(moveletKey, groups), search);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for Movelet " + moveletKey, e);
		}
	}

	/**
	 * Participant counterpart of getAttributesForMovelet, with the same null checks and
	 * single-group load.
	 */
	@Override
	public List<MAFAttributeHierarchy> getAttributesForParticipant(final MAFParticipantKey participantKey,
			final MAFAttributeSearch search) throws ZenlaroManagerException {
		if (search == null) {
			throw new IllegalArgumentException("No valid attribute search object provided.");
		}
		if (participantKey == null) {
			throw new IllegalArgumentException("No participant key provided.");
		}
		final Set<String> groups = new TreeSet<String>();
		groups.add(search.getGroup());
		try {
			return MAFAttributeHierarchy.asHierarchy(_dao.getAttributesForParticipant(participantKey, groups), search);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for participant " + participantKey, e);
		}
	}

	/**
	 * Validates the key outside the try, so its failures propagate unwrapped, then loads the
	 * prefixed group. If the pool was marked deleted after the entry's last index time, an empty
	 * hierarchy is returned without reading rows.
	 */
	@Override
	public List<MAFAttributeHierarchy> getAttributesForMasterdata(final MAFMasterdataKey masterdataKey,
			final MAFAttributeSearch search) throws ZenlaroManagerException {
		if (search == null) {
			throw new IllegalArgumentException("No valid attribute search object provided.");
		}
		final MAFMasterdataKey validKey = _masterdataSvc.validateMAFMasterdataKey(masterdataKey);

		final Set<String> groups = new TreeSet<String>();
		groups.add(_masterdataSvc.addPoolNameToAttributeGroup(validKey.getPoolName(), search.getGroup()));
		try {
			// This is how a pool deletion takes effect on reads: stored rows may still exist but
			// are hidden until the entry is updated again.
			if(isMasterdataAttributeDeleted(validKey)){
				return MAFAttributeHierarchy.asHierarchy(new ArrayList<MAFAttributeReference>(), search);
			}
			final List<MAFAttributeReference> ret = _dao.getAttributesForMasterdata(validKey, groups);
			// The prefix is stripped before asHierarchy so the row groups compare with
			// search.getGroup(), which the caller gave without a prefix.
			removePoolNameFromAttributeGroup(ret);
			return MAFAttributeHierarchy.asHierarchy(ret, search);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for masterdata " + masterdataKey, e);
		}
	}

	/**
	 * Passes a null group set to the DAO, the form this class uses wherever it wants every group
	 * of an owner, e.g. deleteMovelet.
	 */
	@Override
	public List<MAFAttributeHierarchy> getAllAttributesForMovelet(final MAFMoveletKey moveletKey)
			throws ZenlaroManagerException {
		if (moveletKey == null) {
			throw new IllegalArgumentException("No Movelet key provided.");
		}
		try {
			return MAFAttributeHierarchy.asHierarchy(_dao.getAttributesForMovelet(moveletKey, null));
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for Movelet " + moveletKey, e);
		}
	}
	
	/**
	 * Indexes the Movelet's hierarchies by group name in a HashMap, which has no ordering. A
	 * repeated group raises IllegalStateException, which is not wrapped because this method has no
	 * try block.
	 */
	@Override
	public Map<String,MAFAttributeHierarchy> getAllAttributesForMoveletGroupedByGroup(final MAFMoveletKey moveletKey) throws ZenlaroManagerException {
		List<MAFAttributeHierarchy> listData = getAllAttributesForMovelet(moveletKey);
		
		Map<String, MAFAttributeHierarchy> ret = new HashMap<String,MAFAttributeHierarchy>();
		for(MAFAttributeHierarchy h : listData) {
			final MAFAttributeHierarchy old = ret.put(h.getGroup(), h);
			if(old!=null) { // ups -> two groups with the same name in one movelet? should never happen
				throw new IllegalStateException("Duplicate group " + h.getGroup() + ": " + old + " / " +h );
			}
		}
		return ret;
	}

	/**
	 * Batch load in one DAO call. The result follows the iteration order of the map the DAO
	 * returns, with one MAFMoveletAttributes per key in that map.
	 */
	@Override
	public List<MAFMoveletAttributes> getAllAttributesForMovelet(final List<MAFMoveletKey> moveletKeys)
			throws ZenlaroManagerException {
		if (moveletKeys == null || moveletKeys.isEmpty()) {
			throw new IllegalArgumentException("No Movelet keys provided.");
		}
		try {
			final Map<MAFMoveletKey, List<MAFAttributeReference>> res = _dao.getAttributesForMovelets(moveletKeys, null);
			final List<MAFMoveletAttributes> ret = new ArrayList<MAFMoveletAttributes>();
			for (final MAFMoveletKey mKey : res.keySet()) {
				ret.add(new MAFMoveletAttributes(mKey, MAFAttributeHierarchy.asHierarchy(res.get(mKey))));
			}
			return ret;
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for Movelets " + moveletKeys, e);
		}
	}

	/**
	 * Every group of one participant, shaped without a search filter.
	 */
	@Override
	public List<MAFAttributeHierarchy> getAllAttributesForParticipant(final MAFParticipantKey participantKey)
			throws ZenlaroManagerException {
		if (participantKey == null) {
			throw new IllegalArgumentException("No participant key provided.");
		}
		try {
			return MAFAttributeHierarchy.asHierarchy(_dao.getAttributesForParticipant(participantKey, null));
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for participant " + participantKey, e);
		}
	}

	/**
	 * Batch participant load; a null or empty key list is rejected before any DAO call.
	 */
	@Override
	public List<MAFParticipantAttributes> getAllAttributesForParticipant(
			final List<MAFParticipantKey> participantKeys) throws ZenlaroManagerException {
		if (participantKeys == null || participantKeys.isEmpty()) {
			throw new IllegalArgumentException("No participant keys provided.");
		}
		try {
			final Map<MAFParticipantKey, List<MAFAttributeReference>> res = _dao.getAttributesForParticipants(participantKeys, null);
			final List<MAFParticipantAttributes> ret = new ArrayList<MAFParticipantAttributes>();
			for (final MAFParticipantKey pKey : res.keySet()) {
				ret.add(new MAFParticipantAttributes(pKey, MAFAttributeHierarchy.asHierarchy(res.get(pKey))));
			}
			return ret;
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for participants " + participantKeys, e);
		}
	}

	/**
	 * Validation happens inside the try here, so its failures are wrapped, unlike in
	 * getAttributesForMasterdata.
	 */
	@Override
	public List<MAFAttributeHierarchy> getAllAttributesForMasterdata(final MAFMasterdataKey masterdataKey)
			throws ZenlaroManagerException {
		try {
			final List<MAFAttributeReference> ret = _dao.getAttributesForMasterdata(_masterdataSvc.validateMAFMasterdataKey(masterdataKey), null);
			removePoolNameFromAttributeGroup(ret);
			return MAFAttributeHierarchy.asHierarchy(ret);
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for masterdata " + masterdataKey, e);
		}
	}

	/**
	 * Each key is validated before the single batch DAO call; a failing key aborts the whole call
	 * unwrapped, since this loop precedes the try.
	 */
	@Override
	public List<MAFMasterdataAttributes> getAllAttributesForMasterdata(final List<MAFMasterdataKey> masterdataKeys)
			throws ZenlaroManagerException {
		if (masterdataKeys == null || masterdataKeys.isEmpty()) {
			throw new IllegalArgumentException("No masterdata keys provided.");
		}
		final List<MAFMasterdataKey> validKeys = new ArrayList<MAFMasterdataKey>();
		for(final MAFMasterdataKey key:masterdataKeys){
			validKeys.add(_masterdataSvc.validateMAFMasterdataKey(key));
		}
		try {
			final Map<MAFMasterdataKey, List<MAFAttributeReference>> res = _dao.getAttributesForMasterdata(validKeys, null);
			final List<MAFMasterdataAttributes> ret = new ArrayList<MAFMasterdataAttributes>();
			for (final MAFMasterdataKey mdKey : res.keySet()) {
				// The prefix is stripped per key before the hierarchy is built, so callers see
				// plain group names.
				removePoolNameFromAttributeGroup(res.get(mdKey));
				ret.add(new MAFMasterdataAttributes(mdKey, MAFAttributeHierarchy.asHierarchy(res.get(mdKey))));
			}
			return ret;
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not load attributes for masterdata " + masterdataKeys, e);
		}
	}

	/**
	 * Finds every masterdata item of the pool with attributes in this group by recursing from a
	 * group-only search. The hierarchies are built from the search paths at which each item was
	 * found, not from a separate row load. Only ZenlaroDataaccessException is wrapped.
	 */
	@Override
	public List<MAFMasterdataAttributes> getAttributeGroupForMasterdata(final long systemID, final String pool, final String group)
			throws ZenlaroManagerException {
		final Map<MAFMasterdataKey, List<MAFAttributeReference>> map = new TreeMap<MAFMasterdataKey, List<MAFAttributeReference>>();
		try{
			getMasterdataRecursively(new MAFAttributeSearch(
					Long.valueOf(systemID), _masterdataSvc.addPoolNameToAttributeGroup(pool, group)), map);
			final List<MAFMasterdataAttributes> ret = new ArrayList<MAFMasterdataAttributes>();
			for(final MAFMasterdataKey key:map.keySet()){
				removePoolNameFromAttributeGroup(map.get(key));
				ret.add(new MAFMasterdataAttributes(key,MAFAttributeHierarchy.asHierarchy(map.get(key))));
			}
			return ret;
		} catch (final ZenlaroDataaccessException e){
			throw new ZenlaroManagerException("Could not load attribtues for masterdata.",e);
		}
	}

	/**
	 * Movelet version of getAttributeGroupForMasterdata, with no prefixing; hierarchies come from
	 * the recursion's search paths.
	 */
	@Override
	public List<MAFMoveletAttributes> getAttributeGroupForMovelets(final long systemID, final String group)
			throws ZenlaroManagerException {
		final Map<MAFMoveletKey, List<MAFAttributeReference>> map = new TreeMap<MAFMoveletKey, List<MAFAttributeReference>>();
		try{
			getMoveletsRecursively(new MAFAttributeSearch(
					Long.valueOf(systemID), group), map);
			final List<MAFMoveletAttributes> ret = new ArrayList<MAFMoveletAttributes>();
			for(final MAFMoveletKey key:map.keySet()){
				ret.add(new MAFMoveletAttributes(key,MAFAttributeHierarchy.asHierarchy(map.get(key))));
			}
			return ret;
		} catch (final ZenlaroDataaccessException e){
			throw new ZenlaroManagerException("Could not load attribtues for Movelets.",e);
		}
	}

	/**
	 * Participant version of the same group-wide recursive collection.
	 */
	@Override
	public List<MAFParticipantAttributes> getAttributeGroupForParticipants(final long systemID, final String group)
			throws ZenlaroManagerException {
		final Map<MAFParticipantKey, List<MAFAttributeReference>> map = new TreeMap<MAFParticipantKey, List<MAFAttributeReference>>();
		try{
			getParticipantsRecursively(new MAFAttributeSearch(
					Long.valueOf(systemID), group), map);
			final List<MAFParticipantAttributes> ret = new ArrayList<MAFParticipantAttributes>();
			for(final MAFParticipantKey key:map.keySet()){
				ret.add(new MAFParticipantAttributes(key,MAFAttributeHierarchy.asHierarchy(map.get(key))));
			}
			return ret;
		} catch (final ZenlaroDataaccessException e){
			throw new ZenlaroManagerException("Could not load attribtues for participants.",e);
		}
	}

	/**
	 * Wraps a single reference in a list and uses the list-based delete, with its statistics and
	 * monitoring.
	 */
	@Override
	public void deleteMoveletAttribute(final MAFMoveletKey moveletKey, final MAFAttributeReference attribute)
			throws ZenlaroManagerException {
		final List<MAFAttributeReference> list = new ArrayList<MAFAttributeReference>();
		list.add(attribute);
		deleteMoveletAttributes(moveletKey, list);
	}

	@Override
	public void deleteParticipantAttribute(final MAFParticipantKey participantKey, final MAFAttributeReference attribute)
			throws ZenlaroManagerException {
		final List<MAFAttributeReference> list = new ArrayList<MAFAttributeReference>();
		list.add(attribute);
		deleteParticipantAttributes(participantKey, list);
	}

	@Override
	public void deleteMasterdataAttribute(final MAFMasterdataKey masterdataKey, final MAFAttributeReference attribute)
			throws ZenlaroManagerException {
		final List<MAFAttributeReference> list = new ArrayList<MAFAttributeReference>();
		list.add(attribute);
		deleteMasterdataAttributes(masterdataKey, list);
	}

	/**
	 * Loads the current rows of the groups named by the given references. It deletes each row for
	 * which some reference reports parentOf, so a reference can remove several rows. Statistics
	 * count the rows actually removed, while the message counts the references; e.g. 1 reference
	 * matching 3 rows gives statistics 3 and the text "1 attributes deleted". The DAO delete is
	 * called even when nothing matched, and only ZenlaroDataaccessException is wrapped.
	 */
	@Override
	public void deleteMoveletAttributes(final MAFMoveletKey moveletKey, final List<MAFAttributeReference> attributes)
			throws ZenlaroManagerException {
		try {
			final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			final List<MAFAttributeReference> current = _dao.getAttributesForMovelet(moveletKey,
					getRelatedGroups(null, attributes));
			final List<MAFAttributeReference> attributesToDelete = getAttributesToDelete(attributes, current);
			trace.addStep("Prepare", _rand.currentTime());
			_dao.deleteMoveletAttributes(attributesToDelete, moveletKey);
			trace.addStep("Persist", _rand.currentTime());
			final ReplicStatistic stat = new ReplicStatistic(moveletKey.getSystemID());
			stat.setNumberOfAttributeDeletes(attributesToDelete.size());
			_statistics.persistStatistics(stat);
			final MonitoringMessage msg = new MonitoringMessage();
			msg.setSystemID(moveletKey.getSystemID());
			msg.setSeverity(MonitoringSeverity.INFO);
			msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
			msg.setMessage(attributes.size() + " attributes deleted for Movelet.");
			msg.setCreationTime(new Date(_rand.currentTime()));
			msg.setValue("MoveletKey", moveletKey.getMoveletKey());
			msg.setValue("MoveletKeyExtension", moveletKey.getMoveletKeyExtension());
			msg.setLOBValue("Additional", getAsStringForMonitoring(attributes, null));
			msg.setLOBValue("Trace", trace.toString());
			_monitoring.persistMessage(msg);
		} catch (final ZenlaroDataaccessException e) {
			throw new ZenlaroManagerException("Could not delete attributes for movelet " + moveletKey, e);
		}
	}

	/**
	 * Participant counterpart of deleteMoveletAttributes, with the same parentOf selection and
	 * counting.
	 */
	@Override
	public void deleteParticipantAttributes(final MAFParticipantKey participantKey,
			final List<MAFAttributeReference> attributes) throws ZenlaroManagerException {
		try {
			final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			final List<MAFAttributeReference> current = _dao.getAttributesForParticipant(participantKey,
					getRelatedGroups(null, attributes));
			final List<MAFAttributeReference> attributesToDelete = getAttributesToDelete(attributes, current);
			trace.addStep("Prepare", _rand.currentTime());
			_dao.deleteParticipantAttributes(attributesToDelete, participantKey);
			trace.addStep("Persist", _rand.currentTime());
			final ReplicStatistic stat = new ReplicStatistic(participantKey.getSystemId());
			stat.setNumberOfAttributeDeletes(attributesToDelete.size());
			_statistics.persistStatistics(stat);
			final MonitoringMessage msg = new MonitoringMessage();
			msg.setSystemID(participantKey.getSystemId());
			msg.setSeverity(MonitoringSeverity.INFO);
			msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
			msg.setMessage(attributes.size() + " attributes deleted for participant.");
			msg.setCreationTime(new Date(_rand.currentTime()));
			msg.setValue("DeviceAddress", participantKey.getDeviceAddress());
			msg.setLOBValue("Additional", getAsStringForMonitoring(attributes, null));
			msg.setLOBValue("Trace", trace.toString());
			_monitoring.persistMessage(msg);
		} catch (final ZenlaroDataaccessException e) {
			throw new ZenlaroManagerException("Could not delete attributes for participant " + participantKey, e);
		}
	}

	/**
	 * Prefixes the caller's references in place so they compare with the stored, prefixed groups,
	 * then selects with parentOf as for Movelets. This message carries no Trace value.
	 */
	@Override
	public void deleteMasterdataAttributes(final MAFMasterdataKey masterdataKey,
			final List<MAFAttributeReference> attributes) throws ZenlaroManagerException {
		try {
			final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			final MAFMasterdataKey validKey = _masterdataSvc.validateMAFMasterdataKey(masterdataKey);
			addPoolNameToAttributeGroup(validKey.getPoolName(), attributes);
			final List<MAFAttributeReference> current = _dao.getAttributesForMasterdata(validKey,
					getRelatedGroups(null, attributes));
			final List<MAFAttributeReference> attributesToDelete = getAttributesToDelete(attributes, current);
			trace.addStep("Prepare", _rand.currentTime());
			_dao.deleteMasterdataAttributes(attributesToDelete, validKey);
			trace.addStep("Persist", _rand.currentTime());
			final ReplicStatistic stat = new ReplicStatistic(validKey.getSystemId());
			stat.setNumberOfAttributeDeletes(attributesToDelete.size());
			_statistics.persistStatistics(stat);
			final MonitoringMessage msg = new MonitoringMessage();
			msg.setSystemID(validKey.getSystemId());
			msg.setSeverity(MonitoringSeverity.INFO);
			msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
			msg.setMessage(attributes.size() + " attributes deleted for masterdata.");
			msg.setCreationTime(new Date(_rand.currentTime()));
			msg.setValue("MDPoolKey", validKey.getPoolName());
			msg.setValue("MDItemKey", validKey.getKey());
			msg.setLOBValue("Additional", getAsStringForMonitoring(attributes, null));
			_monitoring.persistMessage(msg);
		} catch (final ZenlaroDataaccessException e) {
			throw new ZenlaroManagerException("Could not delete attributes for masterdata " + masterdataKey, e);
		}
	}

	/**
	 * Removes every attribute of the Movelet. When it has none, no DAO delete, statistic or
	 * message is produced. This path reports ATTRIBUTES_DELETED, whereas the other deletes here
	 * report ATTRIBUTES_UPDATED.
	 */
	@Override
	public void deleteMovelet(final MAFMoveletKey moveletKey) throws ZenlaroManagerException {
		try {
			final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			final List<MAFAttributeReference> attributes = _dao.getAttributesForMovelet(moveletKey, null);
			trace.addStep("Prepare", _rand.currentTime());
			if (!attributes.isEmpty()) {
				_dao.deleteMoveletAttributes(attributes, moveletKey);
				trace.addStep("Persist", _rand.currentTime());
				final ReplicStatistic stat = new ReplicStatistic(moveletKey.getSystemID());
				stat.setNumberOfAttributeDeletes(attributes.size());
				_statistics.persistStatistics(stat);
				trace.addStep("Stat", _rand.currentTime());
				final MonitoringMessage msg = new MonitoringMessage();
				msg.setSystemID(moveletKey.getSystemID());
				msg.setSeverity(MonitoringSeverity.INFO);
				msg.setEventType(MonitoringEventType.ATTRIBUTES_DELETED);
				msg.setMessage("Deleted all (" + attributes.size() + ") attributes for Movelet.");
				msg.setCreationTime(new Date(_rand.currentTime()));
				msg.setValue("MoveletKey", moveletKey.getMoveletKey());
				msg.setValue("MoveletKeyExtension", moveletKey.getMoveletKeyExtension());
				msg.setLOBValue("Additional", getAsStringForMonitoring(attributes, null));
				msg.setLOBValue("Trace", trace.toString());
				_monitoring.persistMessage(msg);
			}
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not delete attributes for movelet " + moveletKey
					+ " and systemID " + moveletKey.getSystemID(), e);
		}
	}

	/**
	 * Ignores the key's own system ID. It reads every system ID that updateParticipant recorded
	 * for the device address, and for each one it loads and deletes all attributes, then writes
	 * statistics and a message. Systems with no rows are skipped without logging.
	 */
	@Override
	public void deleteParticipant(final MAFParticipantKey participantKey) throws ZenlaroManagerException {
		try {
			final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			final List<Long> sysIDs = _dao.getParticipantIndex(participantKey.getDeviceAddress());
			trace.addStep("Prepare", _rand.currentTime());
			for (final Long sysID : sysIDs) {
				final MAFParticipantKey partKey = new MAFParticipantKey(sysID,
						participantKey.getDeviceAddress());
				final List<MAFAttributeReference> attributes = _dao.getAttributesForParticipant(partKey, null);
				if (!attributes.isEmpty()) {
					_dao.deleteParticipantAttributes(attributes, partKey);
					trace.addStep("Persist", _rand.currentTime());
					final ReplicStatistic stat = new ReplicStatistic(partKey.getSystemId());
					stat.setNumberOfAttributeDeletes(attributes.size());
					_statistics.persistStatistics(stat);

					final MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(partKey.getSystemId());
					msg.setSeverity(MonitoringSeverity.INFO);
					msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
					msg.setMessage("Deleted all (" + attributes.size() + ") attributes for participant.");
					msg.setCreationTime(new Date(_rand.currentTime()));
					msg.setValue("DeviceAddress", partKey.getDeviceAddress());
					msg.setLOBValue("Additional", getAsStringForMonitoring(attributes, null));
					_monitoring.persistMessage(msg);
				}
			}
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not delete attributes for participant " + participantKey, e);
		}
	}

	/**
	 * A blank item key means the whole pool. Nothing is removed at once; only a marker timestamp
	 * is written, and isMasterdataAttributeDeleted later treats every entry indexed at or before
	 * that time as deleted. A non-blank key deletes all rows of that single item immediately.
	 */
	@Override
	public void deleteMasterdataEntry(final MAFMasterdataKey masterdataKey) throws ZenlaroManagerException {
		try {
			final MonitoringTrace trace = new MonitoringTrace(_rand.currentTime());
			final MAFMasterdataKey validKey = _masterdataSvc.validateMAFMasterdataKey(masterdataKey);
			
			trace.addStep("Prepare", _rand.currentTime());
			// Tests the caller's key, while the marker and the single-item branch use the
			// validated key.
			if(StringUtils.isBlank(masterdataKey.getKey())){ // Delete Masterdata Pool (mark as deleted)
				// The marker shares system ID and pool ID with the entries and uses MD_POOL_MARKER
				// as its item key, so there is one marker per pool and a later pool deletion
				// overwrites its time.
				final MAFMasterdataKey marker = new MAFMasterdataKey(validKey.getSystemId(),
						validKey.getPoolID(),MD_POOL_MARKER);
				final long timestamp = _rand.currentTime();
				_dao.addMasterdataIndex(marker, timestamp);
				
				trace.addStep("Persist", _rand.currentTime());
				final MonitoringMessage msg = new MonitoringMessage();
				msg.setSystemID(validKey.getSystemId());
				msg.setSeverity(MonitoringSeverity.INFO);
				msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
				msg.setMessage("Masterdata pool attributes marked for deletion.");
				msg.setCreationTime(new Date(_rand.currentTime()));
				msg.setValue("MDPoolKey", validKey.getPoolName());
				msg.setValue("MDItemKey", validKey.getKey());
				msg.setLOBValue("Trace", trace.toString());
				_monitoring.persistMessage(msg);				
				
			} else { // Delete only certain masterdata item
				// The "Persist" step is recorded after the load, before the delete; an item
				// without rows ends here silently.
				final List<MAFAttributeReference> attributes = _dao.getAttributesForMasterdata(validKey, null);
				trace.addStep("Persist", _rand.currentTime());
				if (!attributes.isEmpty()) {
					_dao.deleteMasterdataAttributes(attributes, validKey);
										
					// Statistics use the caller's key system ID, the message the validated key's.
					final ReplicStatistic stat = new ReplicStatistic(masterdataKey.getSystemId());
					stat.setNumberOfAttributeDeletes(attributes.size());
					_statistics.persistStatistics(stat);
					
					final MonitoringMessage msg = new MonitoringMessage();
					msg.setSystemID(validKey.getSystemId());
					msg.setSeverity(MonitoringSeverity.INFO);
					msg.setEventType(MonitoringEventType.ATTRIBUTES_UPDATED);
					msg.setMessage("Deleted all (" + attributes.size() + ") attributes for masterdata.");
					msg.setCreationTime(new Date(_rand.currentTime()));
					msg.setValue("MDPoolKey", validKey.getPoolName());
					msg.setValue("MDItemKey", validKey.getKey());
					msg.setLOBValue("Additional", getAsStringForMonitoring(attributes, null));
					msg.setLOBValue("Trace", trace.toString());
					_monitoring.persistMessage(msg);
				}
			}
		} catch (final Exception e) {
			throw new ZenlaroManagerException("Could not delete attributes for masterdata " + masterdataKey
					+ " and systemID " + masterdataKey.getSystemId(), e);
		}
	}

	/**
	 * Adds pool name to list of update attributes.
	 * @param pool
	 *            Name of pool.
	 * @param references
	 *            List of attribute references.
	 * @throws ZenlaroManagerException
	 */
    private void addPoolNameToAttributeGroup(final String pool, final List<MAFAttributeReference> references) throws ZenlaroManagerException {            
        // No-op for null references or a null or empty pool; otherwise every reference's group is
        // rewritten in place.
        if(references==null || StringUtils.isEmpty(pool)) return;
        for(final MAFAttributeReference ref : references ){
            ref.setGroup(_masterdataSvc.addPoolNameToAttributeGroup(pool, ref.getGroup()));
        }       
    }    
    
    /**
     * Removes pool name prefix from list of attributes
     * @param references
     *          List of attribute references.
     * @throws ZenlaroManagerException
     */
    private void removePoolNameFromAttributeGroup(final List<MAFAttributeReference> references) throws ZenlaroManagerException{
        // Inverse of the prefixing above, also in place; a null list is ignored.
        if(references == null) return;
        for(final MAFAttributeReference ref : references){
            ref.setGroup(_masterdataSvc.removePoolNameFromAttributeGroup(ref.getGroup()));            
        }
    }
    
    /**
     * Adds pool name to list of attribute groups.
     * @param pool
     * @param groups
     *          List of attribute groups.
     * @return
     *          List of attribute groups with added pool name prefix.
     * @throws ZenlaroManagerException
     */
    private List<String> addPoolNameToAttributeGroupss(final String pool, final List<String> groups) throws ZenlaroManagerException{
        // Returns the input list itself when there is nothing to prefix; otherwise a new list, so
        // the caller's list is never modified.
        if(groups==null || pool==null || pool.isEmpty()) return groups;
        final List<String> result = new ArrayList<String>();
        for(final String g : groups){
            result.add(_masterdataSvc.addPoolNameToAttributeGroup(pool, g));
        }
        return result;
    }
	
	/**
	 * Checks if data from masterdata pool has been deleted.
	 * @param masterdata
	 *            Key to masterdata entry.
	 * @return Returns true if masterdata entry was deleted or a pool was deleted
	 *         during the indexing process.
	 * @throws ZenlaroDataaccessException
	 *             If data access to attributes failed.
	 */
	private boolean isMasterdataAttributeDeleted(final MAFMasterdataKey masterdata) throws ZenlaroDataaccessException{
		// A marker timestamp above -1 means the pool was marked deleted. The entry then counts as
		// deleted when its own index time is at or before the marker. Example: marker 5000 with
		// entry 4000 gives true, and entry 6000 gives false. An entry read back as -1 also counts
		// as deleted whenever a marker exists.
		final long timestampDeletion = _dao.readMasterdataTimestamp(new MAFMasterdataKey(masterdata.getSystemId(),
				masterdata.getPoolID(),MD_POOL_MARKER));
		if(timestampDeletion>-1){ // Deletion marker was set. Check time of attribute indexing.
			final long timestamp = _dao.readMasterdataTimestamp(masterdata);
			return timestamp<=timestampDeletion;
		}
		return false;
	}

	/**
	 * Selects rows by exact group name. The result follows the order of the delete names, and a
	 * name listed twice adds its rows twice. Example: names ["A","B"] over [A/x, B/y, C/z] give
	 * [A/x, B/y]. A null list on either side gives an empty result.
	 */
	private static final List<MAFAttributeReference> getAttributesToDelete(final List<String> toDelete,
			final List<MAFAttributeReference> current) {
		final List<MAFAttributeReference> ret = new ArrayList<MAFAttributeReference>();
		if (toDelete != null) {
			for (final String delete : toDelete) {
				if (current != null) {
					for (final MAFAttributeReference att : current) {
						if (att.getGroup().equals(delete)) {
							ret.add(att);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Reference-based overload chosen when the first argument holds references. A row is selected
	 * when some given reference reports parentOf it, and a row matched by two references is added
	 * twice. Empty or null inputs give an empty list.
	 */
	private static final List<MAFAttributeReference> getAttributesToDelete(
			final Collection<MAFAttributeReference> toDelete, final Collection<MAFAttributeReference> current) {
		final List<MAFAttributeReference> ret = new ArrayList<MAFAttributeReference>();
		if (CollectionUtils.isEmpty(toDelete) || CollectionUtils.isEmpty(current)) {
			return ret;
		}
		for (final MAFAttributeReference currentAttribute : current) {
			for (final MAFAttributeReference toDeleteAttribute : toDelete) {
				if (toDeleteAttribute.parentOf(currentAttribute)) {
					ret.add(currentAttribute);
				}
			}
		}
		return ret;
	}

	/**
	 * Turns raw entries into references: the group is the entry name, and the flag indexed is
	 * false when useIndex is null. An entry without a nested container becomes a single level
	 * (name, value), e.g. "color"/"red" gives group color with level color=red. Nested containers
	 * expand through processAttribute into one reference per leaf path. Any empty result aborts
	 * the whole conversion.
	 */
	private static final List<MAFAttributeReference> getAttributesToAdd(final Long systemID,
			final List<ZenlaroAttributeEntry> attributes) throws ZenlaroManagerException {
		final List<MAFAttributeReference> ret = new ArrayList<MAFAttributeReference>();
		if (attributes == null || attributes.isEmpty()) {
			return ret;
		}

		for (final ZenlaroAttributeEntry att : attributes) {
			final MAFAttributeReference attribute = new MAFAttributeReference();
			attribute.setIndexed(att.getUseIndex() == null?false:att.getUseIndex().booleanValue());
			attribute.setGroup(att.getName());
			attribute.setSystemID(systemID);
			// A flat entry becomes exactly one reference and skips duplicate-key filtering.
			if (att.getEntry() == null) {
				attribute.addLevel(att.getName(), att.getValue());
				ret.add(attribute);
				continue;
			}
			// A container with a null entry list contributes nothing, so its entry yields no
			// reference at all.
			if(att.getEntry().getEntryList()!=null) {
				for (final ZenlaroGenericDataContainerEntry entry : att.getEntry().getEntryList()) {
					processAttribute(attribute, entry, ret);
				}
			}
		}
		for (final MAFAttributeReference att : ret) {
			if (att == null || att.isEmpty()) {
				throw new IllegalArgumentException("Attribute may not be empty.");
			}
		}

		return ret;
	}

	/**
	 * Depth-first expansion. Each container adds its own level (name, value) to a copy of the
	 * parent, so siblings never share levels. Leaves, containers without children, end a path. A
	 * leaf whose key path matches one already collected is dropped, so the first value seen for a
	 * key path wins. Example: A=1 with children B=x and B=y yields [A=1/B=x] and adds A=1/B=y only
	 * if matchesKeysOf says its keys differ.
	 */
	private static final void processAttribute(final MAFAttributeReference parent,
			final ZenlaroGenericDataContainerEntry container, final List<MAFAttributeReference> result) {
		if (container.sizeEntryList() > 0) {
			for (int i = 0; i < container.sizeEntryList(); i++) {
				// The copy is made per child, although the level added is the same each time; each
				// branch must start from its own parent copy.
				final MAFAttributeReference newParent = new MAFAttributeReference(parent);
				newParent.addLevel(container.getName(), container.getValstr());
				processAttribute(newParent, container.getEntry(i), result);
			}
		} else {
			final MAFAttributeReference leaf = new MAFAttributeReference(parent);
			leaf.addLevel(container.getName(), container.getValstr());
			for (final MAFAttributeReference other : result) {
				if (other.matchesKeysOf(leaf)) {
					return;
				}
			}
			result.add(leaf);
		}
	}

	/**
	 * Appends to toDelete every current row that hasMatchingKeys with a new reference but not
	 * matchesValuesOf it, so only rows whose value changes are removed. A row identical to a new
	 * reference is left alone. A row matching several new references is appended once per match.
	 */
	private static final void deleteOldAttributeVersions(final List<MAFAttributeReference> current,
			final List<MAFAttributeReference> toDelete, final List<MAFAttributeReference> toAdd) {
		for (final MAFAttributeReference att : current) {
			if (toAdd != null) {
				for (final MAFAttributeReference newAtt : toAdd) {
					if (att.hasMatchingKeys(newAtt) && !att.matchesValuesOf(newAtt)) {
						toDelete.add(att);
					}
				}
			}
		}
	}

	/**
	 * Sorted union of delete names and update groups for the DAO's group filter. TreeSet rejects
	 * null, so a null group name here throws NullPointerException.
	 */
	private static final Set<String> getRelatedGroups(final List<String> deleteList,
			final List<MAFAttributeReference> updateList) {
		final Set<String> relatedGroups = new TreeSet<String>();
		if (deleteList != null) {
			relatedGroups.addAll(deleteList);
		}
		if (updateList != null) {
			for (final MAFAttributeReference att : updateList) {
				relatedGroups.add(att.getGroup());
			}
		}
		return relatedGroups;
	}
	
	/**
	 * Text for the Additional value: a "Deleted:" block and a "\nUpdated:" block, each with one
	 * toString per line. A block is left out when its list is null or empty, so two empty lists
	 * give an empty string.
	 */
	private static String getAsStringForMonitoring(final List<MAFAttributeReference> toDelete, final List<MAFAttributeReference> toUpdate){
		final StrBuilder builder = new StrBuilder();
		if(!CollectionUtils.isEmpty(toDelete)){
			builder.append("Deleted:\n");
			for(final MAFAttributeReference attribute:toDelete){
				builder.append(attribute.toString()).append('\n');
			}
		}
		if(!CollectionUtils.isEmpty(toUpdate)){
			builder.append("\nUpdated:\n");
			for(final MAFAttributeReference attribute:toUpdate){
				builder.append(attribute.toString()).append('\n');
			}			
		}
		return builder.toString();
	}
	
	/**
	 * Ensures all searches share one non-null system ID. Nulls before the first non-null are
	 * skipped: [null, 5, 5] passes, [5, null] throws, and [null, null] throws at the final check.
	 */
	private static final Long getSystemID(final List<MAFAttributeSearch> attributes){
		if(attributes==null || attributes.isEmpty()){
			throw new IllegalArgumentException("Provide at least one attribute for search.");
		}
		Long systemID = null;
		for (final MAFAttributeSearch att : attributes) {
			if (systemID == null) {
				systemID = att.getSystemID();
			} else if (!systemID.equals(att.getSystemID())) {
				throw new IllegalArgumentException("Search attributes need to belong to the same system ID.");
			}
		}
		if(systemID==null){
			throw new IllegalArgumentException("Attribute system ID not be null.");
		}
		return systemID;
	}
	
	/**
	 * Intersects in place, keeping only elements of newObjects that the set already contains.
	 * Membership uses the set's own contains, which for the TreeSets here means compareTo.
	 * Example: {m1,m2,m3} with [m2,m4] becomes {m2}. An empty set stays empty, and an empty or
	 * null newObjects clears it.
	 */
	private static final <T> void joinLists(final Set<T> availableObjects, final Collection<T> newObjects){
		if(CollectionUtils.isEmpty(availableObjects)){
			return;
		}
		if(CollectionUtils.isEmpty(newObjects)){
			availableObjects.clear();
			return;
		}
		final List<T> result = new ArrayList<T>();
		for (final T newObject : newObjects) {
			if (availableObjects.contains(newObject)) {
				result.add(newObject);
			}
		}
		availableObjects.clear();
		availableObjects.addAll(result);
	}
	
	/**
	 * Every caller in this class passes false, so only a null search or a null system ID is
	 * rejected; a search with no levels is accepted.
	 */
	private static final void validateAttribute(final MAFAttributeSearch attribute, final boolean checkIfEmtpy){
		if(attribute==null || (checkIfEmtpy && attribute.isEmpty())) throw new IllegalArgumentException("Search attribute may not be empty.");
		if (attribute.getSystemID() == null){
			throw new IllegalArgumentException("Attribute system ID may not be null.");
		}
	}
}
