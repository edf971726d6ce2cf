/*
 * Keeps a time-ordered parent/child graph of IDs in timeseries indexes, along with markers for
 * consumed IDs and an error log. Each add, delete or observe call goes through addRelationship. It
 * writes one entry in the parent's child partition listing all children, plus one entry per child
 * in that child's parent partition, and saves them in one batch. Reads rebuild the graph at a
 * point in time: getParent reads the first entry of a child's parent partition, loadDescendants
 * replays a parent's child partition, and getAncestors and getDescendants walk these recursively.
 * Consumed IDs and cycles are written to the error log as they are found and do not stop the call.
 */
package com.zenlaro.portal.scripting.tnt;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.TNTHierarchyManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class AbstractTNTHierarchyManager extends AbstractTNTManager implements TNTHierarchyManager {
	/**
	 * The same bucket size is used for writing hierarchy entries (addRelationship) and for reading
	 * them (getParent, loadDescendants).
	 */
	private static final long HIERARCHY_BUCKET_SIZE = 9223372036854775L;
	/**
	 * Bucket size for the error log index, used both when addErrorEntry writes and when
	 * getErrorLog reads.
	 */
	private static final long ERROR_LOG_BUCKET_SIZE = 630000000;
	/**
	 * Cap on the entries getErrorLog returns per call; entries past the first 100 in the range are
	 * not read.
	 */
	private static final int ERROR_LOG_ENTRY_LIMIT = 100;

	/**
	 * Stored as the value of each hierarchy index entry and compared with equals when read back.
	 * getParent and loadDescendants treat ADD and OBSERVE alike as a present link, and DELETE as a
	 * removed one.
	 */
	private static final Byte TYPE_ADD = 0;
	private static final Byte TYPE_DELETE = 1;
	private static final Byte TYPE_OBSERVE = 2;

	public AbstractTNTHierarchyManager() {
		super();
	}

	public AbstractTNTHierarchyManager(MAFContext context) {
		super(context);
	}

	@Override
	public void addParentRelationship(long relTime, String parentID, String childID, byte[] eventRef) throws ZenlaroManagerException {
		// The single-child forms wrap the ID in a one-element list and delegate to the list form.
		addParentRelationship(relTime, parentID, asList(childID), eventRef);
	}

	@Override
	public void addParentRelationship(long relTime, String parentID, List<String> childIDs, byte[] eventRef) throws ZenlaroManagerException {
		try {
			// Collects the parent-side entry and one entry per child so that all are saved in a
			// single batchSave; any failure is wrapped with the parent ID.
			List<MAFTimeseriesIndexEntryBO> batchList = new ArrayList<>();
			long adjustedTime = getAdjustedTime(relTime);

			addRelationship(adjustedTime, parentID, childIDs, TYPE_ADD, "Adding", batchList, eventRef);

			_dataManager.batchSave(null, null, batchList, null, 0);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not add parent relationship for parent " + parentID + ": " + e.getMessage(), e);
		}

	}

	@Override
	public void deleteParentRelationship(long relTime, String parentID, String childID, byte[] eventRef) throws ZenlaroManagerException {
		deleteParentRelationship(relTime, parentID, asList(childID), eventRef);
	}

	@Override
	public void deleteParentRelationship(long relTime, String parentID, List<String> childIDs, byte[] eventRef) throws ZenlaroManagerException {
		try {
			List<MAFTimeseriesIndexEntryBO> batchList = new ArrayList<>();
			long adjustedTime = getAdjustedTime(relTime);

			addRelationship(adjustedTime, parentID, childIDs, TYPE_DELETE, "Deleting", batchList, eventRef);

			_dataManager.batchSave(null, null, batchList, null, 0);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not delete parent relationship for parent " + parentID + ": " + e.getMessage(), e);
		}

	}

	@Override
	public void observeRelationship(long relTime, String parentID, String childID, byte[] eventRef) throws ZenlaroManagerException {
		observeRelationship(relTime, parentID, asList(childID), eventRef);
	}

	@Override
	public void observeRelationship(long relTime, String parentID, List<String> childIDs, byte[] eventRef) throws ZenlaroManagerException {
		try {
			List<MAFTimeseriesIndexEntryBO> batchList = new ArrayList<>();
			long adjustedTime = getAdjustedTime(relTime);

			// An observation records the current links; loadDescendants stops replaying older
			// entries once it meets one, so observations shorten later reads.
			addRelationship(adjustedTime, parentID, childIDs, TYPE_OBSERVE, "Observing", batchList, eventRef);

			_dataManager.batchSave(null, null, batchList, null, 0);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not update observe data for " + parentID + ": " + e.getMessage(), e);
		}
	}

	@Override
	public void consume(long relTime, String id, byte[] eventRef) throws ZenlaroManagerException {
		try {
			List<MAFDiscreteIndexEntryBO> batchList = new ArrayList<>();
			long adjustedTime = getAdjustedTime(relTime);

			// Descendants are read at the same adjusted time, so every ID below this one at that
			// moment gets a consume marker too.
			TNTHierarchy hierarchy = getDescendants(id, adjustedTime);
			TNTHierarchyEntry parent = getParent(id, adjustedTime);

			// A remaining parent is only logged; the consumption still goes ahead.
			if (parent != null) {
				addErrorEntry("Consuming event which still has a parent.", id, parent.getParentID(), eventRef);
			}

			// Mark the main node as consumed, so that later relationship changes on an already consumed ID
			// can be detected and logged.
			MAFDiscreteIndexEntryBO consumeMain = createDiscreteIndex(id, null, eventRef);
			consumeMain.setPartition(getConsumePartition(id));

			batchList.add(consumeMain);

			for (TNTHierarchyEntry descendant : hierarchy.getDescendants()) {
				MAFDiscreteIndexEntryBO consumeChildren = createDiscreteIndex(descendant.getUid(), null, eventRef);
				consumeChildren.setPartition(getConsumePartition(descendant.getUid()));

				batchList.add(consumeChildren);
			}

			// The markers are discrete entries, so they go in the fourth batchSave argument
			// instead of the third one used for relationships.
			_dataManager.batchSave(null, null, null, batchList, 0);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not consume ID " + id + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Checks if a node was previously consumed or not.
	 * @param id The ID which should be checked.
	 * @return True if the ID was previously consumed, false otherwise.
	 * @throws ZenlaroManagerException Thrown in case of trouble retrieving index data.
	 */
	private boolean isConsumed(String id) throws ZenlaroManagerException {
		// Any stored entry under the ID in its consume partition counts as consumed, whatever its
		// content.
		MAFDiscreteIndexEntryBO entry = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), getConsumePartition(id), id);

		return entry != null;
	}

	@Override
	public TNTHierarchyEntry getEntry(String uid, long when) throws ZenlaroManagerException {
		// Returns the parent link together with the direct children only, because no hierarchy is
		// passed to loadDescendants. When the ID has neither a parent nor children, null is
		// returned instead of an empty entry.
		boolean foundParent = true;
		TNTHierarchyEntry ret = getParent(uid, when);

		if (ret == null) {
			foundParent = false;
			ret = new TNTHierarchyEntry(uid);
		}

		boolean foundChildren = loadDescendants(ret, getAdjustedTime(when), null);

		if (!foundParent && !foundChildren) {
			return null;
		}

		return ret;
	}

	@Override
	public TNTHierarchyEntry getChildren(String uid, long when) throws ZenlaroManagerException {
		// Unlike getEntry, this always returns an entry, which is empty when there are no
		// children, and it fills in only the direct children.
		TNTHierarchyEntry ret = new TNTHierarchyEntry(uid);

		loadDescendants(ret, getAdjustedTime(when), null);

		return ret;
	}

	@Override
	public TNTHierarchyEntry getParent(String childID, long when) throws ZenlaroManagerException {
		if (childID == null) {
			return null;
		}

		// Reads the child's parent partition up to the adjusted time with a limit of 1, so only
		// the first entry returned decides the current link.
		MAFIndexIterator<MAFTimeseriesIndexEntryBO> iter = _dataManager.loadTimeseriesIndex(_context.getSystemID(), getParentPartition(childID),
				HIERARCHY_BUCKET_SIZE, getAdjustedTime(when), 1, false);

		if (iter.hasNext()) {
			MAFTimeseriesIndexEntryBO index = iter.next();

			// A DELETE as that entry means no parent, so null is returned. The ref decodes to the
			// array {eventRef, parentID} written by addRelationship.
			if (index.getValue().equals(TYPE_ADD) || index.getValue().equals(TYPE_OBSERVE)) {
				Object[] refParent = (Object[]) ByteConverter.toObject(index.getRef());
				return new TNTHierarchyEntry(childID, (String) refParent[1], index.getKey(), (byte[]) refParent[0]);
			}
		}

		return null;
	}

	@Override
	public TNTHierarchy getAncestors(String childID, long when) throws ZenlaroManagerException {
		// The direct parent is added here and loadAncestors climbs on from it; with no parent, the
		// hierarchy holds only its root.
		TNTHierarchy ret = new TNTHierarchy(childID);

		TNTHierarchyEntry parent = getParent(childID, when);

		if (parent == null) {
			return ret;
		}

		ret.getAncestors().add(parent);

		loadAncestors(parent, getAdjustedTime(when), ret);

		return ret;
	}

	@Override
	public TNTHierarchy getDescendants(String parentID, long when) throws ZenlaroManagerException {
		// Passing the hierarchy makes loadDescendants recurse through every level and collect each
		// node in the descendants list.
		TNTHierarchy ret = new TNTHierarchy(parentID);

		loadDescendants(ret.getRoot(), getAdjustedTime(when), ret);

		return ret;
	}

	@Override
	public List<MAFDataEntryBO> getErrorLog(long fromTime, long toTime) throws ZenlaroManagerException {
		try {
			List<MAFDataEntryBO> ret = new ArrayList<>();

			// All error entries share the single TNT_EL partition, so this reads the whole log
			// between the two times and resolves each index to its data entry.
			MAFIndexIterator<MAFTimeseriesIndexEntryBO> entriesIndex = _dataManager.loadTimeseriesIndex(_context.getSystemID(),
					new PartitionKey(new String[] { "TNT_EL" }), ERROR_LOG_BUCKET_SIZE, fromTime, toTime);

			int i = 0;

			while (entriesIndex.hasNext() && i < ERROR_LOG_ENTRY_LIMIT) {
				i++;
				MAFTimeseriesIndexEntryBO index = entriesIndex.next();

				MAFDataEntryBO entry = loadLinkedDataEntry(index);

				ret.add(entry);
			}

			return ret;
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not load error log between " + fromTime + " and " + toTime, e);
		}
	}

	/**
	 * Consumed IDs are logged but still get their entries. The same relTime and type go on every
	 * entry, so both sides of a link change together.
	 */
	private void addRelationship(long relTime, String parentID, List<String> childIDs, Byte relType, String message, List<MAFTimeseriesIndexEntryBO> indexList, byte[] eventRef)
			throws Exception {

		// Parent, point towards children
		if (isConsumed(parentID)) {
			addErrorEntry(message + " parent relationship for ID that was already consumed.", parentID, null, eventRef);
		}

		// Parent side: one entry for all the children, with ref {eventRef, childIDs};
		// loadDescendants later expands the list per child.
		MAFTimeseriesIndexEntryBO idxP = createTimeseriesIndex(relTime, HIERARCHY_BUCKET_SIZE, relType, ByteConverter.toBytes(new Object[] { eventRef, childIDs }));
		idxP.setPartition(getChildPartition(parentID));

		indexList.add(idxP);

		// Children, point towards parent
		for (String childID : childIDs) {
			if (isConsumed(childID)) {
				addErrorEntry(message + " parent relationship for ID that was already consumed.", childID, parentID, eventRef);
			}

			// Child side: ref {eventRef, parentID}, which getParent decodes.
			MAFTimeseriesIndexEntryBO idxC = createTimeseriesIndex(relTime, HIERARCHY_BUCKET_SIZE, relType, ByteConverter.toBytes(new Object[] { eventRef, parentID }));
			idxC.setPartition(getParentPartition(childID));

			indexList.add(idxC);
		}

	}

	private void addErrorEntry(String message, String mainID, String relatedID, byte[] ref) throws ZenlaroManagerException {
		try {
			// The entry is saved right away in its own batchSave, so it exists even if the
			// caller's batch fails afterwards.
			MAFDataEntryBO entry = new MAFDataEntryBO();

			entry.setSystemID(_context.getSystemID());
			entry.setID(ByteConverter.toBytes(_context.getRandomGenerator().getUUID()));
			entry.setAttribute("TNT_EL_MSG", message);
			entry.setAttribute("TNT_EL_MID", mainID);
			entry.setAttribute("TNT_EL_REL", relatedID);
			entry.setAttribute("TNT_EL_DETAILS", ref);

			// Indexed at the current time, with the message as the value and the new entry's ID as
			// the ref. relatedID and ref may be null.
			MAFTimeseriesIndexEntryBO idxP = createTimeseriesIndex(getAdjustedTime(0), ERROR_LOG_BUCKET_SIZE, message, entry.getID());
			idxP.setPartition(new PartitionKey(new String[] { "TNT_EL" }));

			_dataManager.batchSave(asList(entry), null, asList(idxP), null, 0);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not persist TNT error log: " + e.getMessage(), e);
		}
	}

	private void loadAncestors(TNTHierarchyEntry child, long when, TNTHierarchy hierarchy) throws ZenlaroManagerException {
		// Uses the entry's stored parent ID to fetch the next link up. The walk ends at a node
		// with no parent, or when a parent already collected comes up again, which is logged as a
		// cycle.
		TNTHierarchyEntry parent = getParent(child.getParentID(), when);

		if (parent != null) {
			if (hierarchy.getAncestors().contains(parent)) {
				addErrorEntry("Circular hierarchy detected.", parent.getUid(), parent.getParentID(), null);
				return;
			}

			hierarchy.getAncestors().add(parent);
			loadAncestors(parent, when, hierarchy);
		}
	}

	private boolean loadDescendants(TNTHierarchyEntry parent, long when, TNTHierarchy hierarchy) throws ZenlaroManagerException {
		MAFIndexIterator<MAFTimeseriesIndexEntryBO> iter = _dataManager.loadTimeseriesIndex(_context.getSystemID(), getChildPartition(parent.getUid()),
				HIERARCHY_BUCKET_SIZE, getAdjustedTime(when), Integer.MAX_VALUE, false);

		// Because added is a TreeMap, children are attached in ID order; deleted only needs
		// lookups.
		SortedMap<String, TNTHierarchyEntry> added = new TreeMap<>();
		Map<String, TNTHierarchyEntry> deleted = new HashMap<>();
		boolean ret = false;

		while (iter.hasNext()) {
			MAFTimeseriesIndexEntryBO index = iter.next();

			Object[] refChildren = (Object[]) ByteConverter.toObject(index.getRef());

			Object type = index.getValue();

			// Each map keeps only the first occurrence per child, which is the newest given the
			// iteration order described below.
			for (String uid : (List<String>) refChildren[1]) {
				TNTHierarchyEntry entry = new TNTHierarchyEntry(uid, index.getKey(), (byte[]) refChildren[0]);

				// Using the time property of the entry to keep track of last timestamp before a child was removed
				if (!TYPE_OBSERVE.equals(type) && !TYPE_ADD.equals(type)) {
					if (!deleted.containsKey(uid)) {
						deleted.put(uid, entry);
					}
				} else {
					// No need for extra treatment of observations here. If we find one, it means that hierarchy
					// did not change since then, so simply keep adding as usual.
					if (!added.containsKey(uid)) {
						added.put(uid, entry);
					}
				}
			}

			// As soon as we find an observation of the current hierarchy, there is no need to check for
			// further changes in hierarchy. We found our hierarchy snapshot.
			if (TYPE_OBSERVE.equals(type)) {
				break;
			}
		}

		// As we know that index.iterator goes from most recent to least recent ones (inverse ordering), we only need
		// to keep an entry for a specific ID in case it was NOT deleted later. By comparing the time property of both
		// entries we can see if an ID was removed at a later time than it was added.
		for (String delID : deleted.keySet()) {
			if (added.containsKey(delID)) {
				TNTHierarchyEntry addEntry = added.get(delID);
				TNTHierarchyEntry delEntry = deleted.get(delID);

				// A tie counts as a deletion. Example, newest first: t30 DELETE [B], t20 ADD
				// [A,B], t10 ADD [C]. This gives added A@20, B@20, C@10 and deleted B@30; 30 >= 20
				// drops B, leaving A and C. A later ADD B at t40 would keep B, since 30 < 40.
				if (delEntry.getTime() >= addEntry.getTime()) {
					added.remove(delID);
				}
			}
		}

		for (TNTHierarchyEntry id : added.values()) {

			// A child already collected is logged as a cycle and skipped, which also stops the
			// recursion from looping.
			if (hierarchy != null && hierarchy.getDescendants().contains(id)) {
				addErrorEntry("Circular hierarchy detected.", id.getUid(), parent.getUid(), null);
				continue;
			}

			parent.getChildren().add(id);
			// The result becomes true only when at least one child is actually attached.
			ret = true;

			// With no hierarchy, as in getEntry and getChildren, only the direct children are
			// loaded.
			if (hierarchy != null) {
				hierarchy.getDescendants().add(id);
				loadDescendants(id, when, hierarchy);
			}
		}

		return ret;
	}

	private long getAdjustedTime(long time) {
		// Zero or negative times mean now, taken from the context's generator.
		if (time < 1) {
			return _context.getRandomGenerator().currentTime();
		}

		return time;
	}

	private static PartitionKey getParentPartition(String parentID) {
		// TNT_HP partitions hold an ID's links to its parent, and TNT_HC partitions hold its links
		// to its children, each keyed by the ID passed in.
		return new PartitionKey(new String[] { "TNT_HP", parentID });
	}

	private static PartitionKey getChildPartition(String parentID) {
		return new PartitionKey(new String[] { "TNT_HC", parentID });
	}

	private static PartitionKey getConsumePartition(String id) {
		// Spreads consume markers by the first three characters of the ID: "ABC123" goes to
		// TNT_HCSM/ABC, while null and IDs shorter than 3, such as "AB", share TNT_HCSM/000.
		String part = "000";

		if (id != null && id.length() >= 3) {
			part = id.substring(0, 3);
		}

		return new PartitionKey(new String[] { "TNT_HCSM", part });
	}

	private static <T> List<T> asList(T wrapp) {
		// Returns a mutable one-element list.
		List<T> ret = new ArrayList<>();
		ret.add(wrapp);
		return ret;
	}
}
