/*
 * Declares parent-child relationship operations between String keys, scoped by a long system ID.
 * Add, delete and observe each come as a single-child and a list-of-children overload carrying a
 * raw byte[] payload. Lookups return one entry, its parent, its children, or a whole ancestor or
 * descendant hierarchy. Every method reports failure through ZenlaroManagerException.
 */
package com.zenlaro.portal.scripting;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.portal.scripting.tnt.TNTHierarchy;
import com.zenlaro.portal.scripting.tnt.TNTHierarchyEntry;

import java.util.List;

public interface TNTHierarchyManager
{
	/**
	 * Every write method puts systemID first and the parent key before the child or children.
	 */
	public void addParentRelationship(long systemID, String parentKey, String childKey, byte[] data) throws ZenlaroManagerException;

	public void addParentRelationship(long systemID, String parentKey, List<String> childKeys, byte[] data) throws ZenlaroManagerException;

	public void deleteParentRelationship(long systemID, String parentKey, String childKey, byte[] data) throws ZenlaroManagerException;

	public void deleteParentRelationship(long systemID, String parentKey, List<String> childKeys, byte[] data) throws ZenlaroManagerException;

	public void observeRelationship(long systemID, String parentKey, String childKey, byte[] data) throws ZenlaroManagerException;

	public void observeRelationship(long systemID, String parentKey, List<String> childKeys, byte[] data) throws ZenlaroManagerException;

	/**
	 * consume takes one object key and no parent, unlike the relationship methods above.
	 */
	public void consume(long systemID, String consumingObjKey, byte[] data) throws ZenlaroManagerException;

	/**
	 * Lookups take the key before the system ID, the reverse of the write methods, so positional
	 * arguments must not be swapped.
	 */
	public TNTHierarchyEntry getEntry(String key, long systemID) throws ZenlaroManagerException;

	public TNTHierarchyEntry getParent(String key, long systemID) throws ZenlaroManagerException;

	public TNTHierarchyEntry getChildren(String key, long systemID) throws ZenlaroManagerException;

	/**
	 * Ancestors and descendants return a TNTHierarchy, while parent and children return a single
	 * TNTHierarchyEntry.
	 */
	public TNTHierarchy getAncestors(String key, long systemID) throws ZenlaroManagerException;

	public TNTHierarchy getDescendants(String key, long systemID) throws ZenlaroManagerException;

	/**
	 * The after bound is a long, not a Date, and the log comes back as a List of MAFDataEntryBO.
	 */
	public List<MAFDataEntryBO> getErrorLog(long systemID, long after) throws ZenlaroManagerException;
}
