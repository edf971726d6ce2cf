/*
 * Gives scripts a guarded front end to the masterdata server callback for locks, movelets,
 * participants, masterdata, documents and data containers. Nearly every operation follows one
 * pattern: take the script-termination guard from ScriptingLockManager, check the requested system
 * ID against the script's own ID, forward to MDSCallbackManager, and release the guard in a
 * finally block. Overloads without a system ID fill in the script's ID and chain to the full form.
 * Script-side containers (MAFGenericDataContainer or Hashtable) are converted to the server
 * container type before sending. The two deprecated REST methods log a monitoring warning and
 * forward to MAFConnectorGateway.
 */
package com.zenlaro.maf.scripting.access;

import com.movilitas.auth.AuthManager;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMasterdataUpdate;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.mappings.MAFObjectMapper;
import com.zenlaro.maf.bo.mappings.MAFParticipantConfiguration;
import com.zenlaro.maf.bo.mappings.MAFParticipantInfo;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterDataLanguageContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.mappings.movelet.MAFMovelet;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletHeadUpdate;
import com.zenlaro.maf.callback.MDSCallbackManager;
import com.zenlaro.maf.log.MonitoringMAFMessageSender;
import com.zenlaro.maf.system.ScriptingLockManager;
import com.zenlaro.maf.util.DataContainerSerializer;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringSeverity;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Each instance is bound to one script system ID, one callback manager and one recursion depth,
 * all set in the constructor and never changed afterwards, so every call made through it is
 * checked against the same system.
 */
public class MAFLifecycleGateway extends AbstractGateway {

	/**
	 * The single backend that every lock, movelet, participant, masterdata and document operation
	 * below delegates to.
	 */
	private final MDSCallbackManager _mdsCallback;
	/**
	 * Used in two ways: as the default system ID for the overloads that omit it, and as the first
	 * argument of every checkSystemID call, which decides whether a requested ID may be used.
	 */
	private final long _scriptSystemId;

	/**
	 * Forwarded unchanged to the callback's write operations (movelet create, assign, unassign and
	 * head update, participant configuration, masterdata send, reference and delete, data
	 * container creation); read operations do not receive it.
	 */
	private final short _recursionDepth;
	/**
	 * Target of the deprecated doRESTCall overloads.
	 */
	private final MAFConnectorGateway connectorGateway;
	/**
	 * Receives the legacy-method warnings sent by the deprecated doRESTCall overloads.
	 */
	private final MonitoringMAFMessageSender monitoring;

	public MAFLifecycleGateway(MDSCallbackManager mdsCallback, AuthManager authManager, long scriptSystemId, short recursionDepth, MonitoringMAFMessageSender monitoring, MAFConnectorGateway connectorGateway) {
		this._mdsCallback = mdsCallback;
		this._scriptSystemId = scriptSystemId;
		// _authManager is not declared in this class; it is an inherited field that the
		// constructor fills in.
		this._authManager = authManager;
		this._recursionDepth = recursionDepth;
		this.monitoring = monitoring;
		this.connectorGateway = connectorGateway;
	}


	/**
	 * Blocking lock on the script's own system with no timeout; chains through the overloads to
	 * the four-argument form.
	 */
	public void acquireLock(String lockName) throws Exception {
		acquireLock(_scriptSystemId, lockName);
	}

	public void acquireLock(String lockName, Long acquireTimeout) throws Exception {
		acquireLock(_scriptSystemId, lockName, acquireTimeout);
	}

	public void acquireLock(long scriptSystemId, String lockName) throws Exception {
		// A null timeout is passed through as is; the callback decides what an absent timeout
		// means.
		acquireLock(scriptSystemId, lockName, null);
	}

	/**
	 * Template for the guarded methods that follow: if the termination guard cannot be taken,
	 * InterruptedException is thrown before anything else happens and no unlock is attempted;
	 * otherwise the guard is held for exactly the duration of the callback call and is released
	 * whatever that call does.
	 */
	public void acquireLock(long systemId, String lockName, Long acquireTimeout) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		// The try starts only after the guard was granted, so unlockScriptTermination is called
		// once for each successful lockScriptTermination and never for a refused one.
		try {
			if (checkSystemID(_scriptSystemId, systemId)) {
				// The two nulls fill callback parameters this gateway never supplies for locks;
				// only system, lock name and timeout vary.
				_mdsCallback.acquireLock(systemId, lockName, null, null, acquireTimeout);
			} else {
				// A rejected ID throws before the callback is reached, and the finally block still
				// releases the guard.
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemId );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Non-throwing variant of acquireLock; chains to the four-argument tryAcquireLock with the
	 * script's ID and no timeout.
	 */
	public boolean tryAcquireLock(String lockName) throws Exception {
		return tryAcquireLock(_scriptSystemId, lockName);
	}

	public boolean tryAcquireLock(String lockName, Long acquireTimeout) throws Exception {
		return tryAcquireLock(_scriptSystemId, lockName, acquireTimeout);
	}

	public boolean tryAcquireLock(long systemId, String lockName) throws Exception {
		return tryAcquireLock(systemId, lockName, null);
	}

	public boolean tryAcquireLock(long systemId, String lockName, Long acquireTimeout) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemId)) {
				// The callback result is read as an outcome: null means the lock was obtained and
				// yields true; any non-null result yields false rather than an exception.
				return _mdsCallback.tryAcquireLock(systemId, lockName, null, null, acquireTimeout) == null;
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemId );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Asks about a lock on the script's own system.
	 */
	public boolean isAcquiredInThisProcess(String lockName) throws Exception {
		return isAcquiredInThisProcess(_scriptSystemId, lockName);
	}

	public boolean isAcquiredInThisProcess(long systemId, String lockName) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemId)) {
				// As with tryAcquireLock, a null result from checkLock is mapped to true and any
				// other result to false.
				return _mdsCallback.checkLock(systemId, lockName) == null;
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemId );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Releases a lock on the script's own system through the guarded two-argument form.
	 */
	public void releaseLock(String lockName) throws Exception {
		releaseLock(_scriptSystemId,lockName);
	}

	public void releaseLock(long systemId, String lockName) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemId)) {
				_mdsCallback.releaseLock(systemId, lockName);
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemId );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Read-only lookup: the recursion depth is not forwarded, only the key and extension used to
	 * find the movelet.
	 */
	public MAFMoveletKey getLatestMoveletByKey(long systemID, String moveletKey, String moveletKeyExtension) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				return _mdsCallback.getLatestMoveletByKey(systemID, moveletKey, moveletKeyExtension);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * The movelet object is passed to the callback as given, together with this gateway's
	 * recursion depth.
	 */
	public void createMovelet(long systemID, MAFMovelet movelet) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				_mdsCallback.createMovelet(systemID, movelet, _recursionDepth);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * All identifying arguments, including the queue, go to the callback untouched; this method
	 * adds only the guard, the system check and the recursion depth.
	 */
	public void assignMovelet(long systemID, String moveletKey,
			String moveletKeyExtension, String deviceaddress,
			String participantKey, String participantName, String queue) throws Exception{
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}

		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				_mdsCallback.assignMovelet(systemID, moveletKey, moveletKeyExtension, deviceaddress, participantKey, participantName, queue, _recursionDepth);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * hardDelete is forwarded as is; how a hard delete differs from the other mode is decided by
	 * the callback.
	 */
	public void unassignMovelet(long systemID, String moveletKey, String moveletKeyExtension, String deviceAddress, boolean hardDelete) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				_mdsCallback.unassignMovelet(systemID, moveletKey, moveletKeyExtension, deviceAddress, hardDelete, _recursionDepth);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * filterOutdated is forwarded to the callback, which does the filtering; the list comes back
	 * unchanged.
	 */
	public List<MAFMoveletKey> getAssignedMovelets(long systemID,
			String deviceAddress, boolean filterOutdated) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}

		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				return _mdsCallback.getAssignedMovelets(systemID, deviceAddress, filterOutdated);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Passes the head update plus the recursion depth; the movelet is addressed by key and
	 * extension within the checked system.
	 */
	public void updateMoveletHead(long systemId, String movKey, String movExtension, MAFMoveletHeadUpdate head) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}

		try {
			if (checkSystemID(_scriptSystemId, systemId)) {
				_mdsCallback.updateMoveletHead(systemId, movKey, movExtension, head, _recursionDepth);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemId);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Unlike the other guarded methods there is no checkSystemID step: authentication always runs
	 * against the script's own system ID, so no foreign ID can be requested here.
	 */
	public boolean authenticateParticipant(String deviceAddress, String credentials) throws Exception {
		if ( !ScriptingLockManager.lockScriptTermination() ) {
			throw new InterruptedException();
		}

		try {
			return _mdsCallback.authenticateParticipant( _scriptSystemId, deviceAddress, credentials );
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	public void participantConfiguration(long systemID, MAFParticipantConfiguration config) throws Exception {
		// Validated before the termination guard is taken, so a null config or device address
		// fails with IllegalStateException without touching the guard.
		if (config == null || config.getDeviceAddress() == null) {
			throw new IllegalStateException("No participant configuration provided for participantConfiguration(systemID, config)!");
		}
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				_mdsCallback.participantConfiguration(systemID, config, _recursionDepth);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * The system check cannot run first here because the ID to check is the participant's creator
	 * system, which is only known after the lookup.
	 */
	public MAFParticipantInfo getParticipantInfo(String deviceAddress) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			MAFParticipantInfo ret = _mdsCallback.getParticipantInfo(deviceAddress);

			// The participant data is already loaded at this point; it is returned only when
			// checkSystemID accepts its creator system, otherwise IllegalStateException is thrown
			// and the result is discarded.
			if (checkSystemID(_scriptSystemId, ret.getCreatorSystemID())) {
				return ret;
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + ret.getCreatorSystemID());
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * The system ID to check is taken from the movelet key itself; showSoftDelete is forwarded so
	 * the callback decides whether soft-deleted assignments are listed.
	 */
	public List<MAFParticipantKey> getAssignedParticipants(MAFMoveletKey moveletKey, boolean showSoftDelete) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, moveletKey.getSystemID())) {
				return _mdsCallback.getAssignedParticipants(moveletKey, showSoftDelete);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + moveletKey.getSystemID());
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Forwards all identity arguments to the callback, which returns the participant key either
	 * way; this method does not tell the caller whether a participant was created.
	 */
	public MAFParticipantKey getOrCreateParticipant(long systemID, String deviceAddress, String alternativeDeplyomentAddress, String name, String language) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				return _mdsCallback.getOrCreateParticipant(systemID, deviceAddress, alternativeDeplyomentAddress, name, language);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}



	/**
	 * Forwards with a null validTill to the form that takes an expiry date.
	 */
	public void sendMasterdata(long systemID, String pool, String group, String key, String description, String filter1, String filter2, String filter3, Long filter4, Long filter5, Long filter6, String language, MAFGenericDataContainer dataContainer) throws Exception {
		sendMasterdata(systemID, pool, group, key, description, filter1, filter2, filter3, filter4, filter5, filter6, language, null, dataContainer );
	}

	public void sendMasterdata(long systemID, String pool, String group, String key, String description, String filter1, String filter2, String filter3, Long filter4, Long filter5, Long filter6, String language, Date validTill, MAFGenericDataContainer dataContainer) throws Exception {
		sendMasterdata(systemID, pool, group, key, description, filter1, filter2, filter3, filter4, filter5, filter6, validTill, dataContainer );
	}

	/**
	 * Shared end point of the MAFGenericDataContainer overloads; the container is converted only
	 * after the guard is held and the ID accepted, so a rejected call does no conversion.
	 */
	public void sendMasterdata(long systemID, String pool, String group, String key, String description, String filter1, String filter2, String filter3, Long filter4, Long filter5, Long filter6, Date validTill, MAFGenericDataContainer dataContainer) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				// The callback expects the server container type, so the script-side container is
				// mapped with MAFObjectMapper first; a failure there propagates and the finally
				// block still releases the guard.
				ZenlaroGenericDataContainer container = MAFObjectMapper.convert(dataContainer);
				_mdsCallback.sendMasterdata(systemID, pool, group, key, description, filter1, filter2, filter3, filter4, filter5, filter6, container, _recursionDepth, validTill );
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Hashtable variant; like its MAFGenericDataContainer sibling it forwards with a null
	 * validTill.
	 */
	public void sendMasterdata(long systemID, String pool, String group, String key, String description, String filter1, String filter2, String filter3, Long filter4, Long filter5, Long filter6, String language, Hashtable dataContainer) throws Exception {
		sendMasterdata(systemID, pool, group, key, description, filter1, filter2, filter3, filter4, filter5, filter6, language, null, dataContainer );
	}

	public void sendMasterdata(long systemID, String pool, String group, String key, String description, String filter1, String filter2, String filter3, Long filter4, Long filter5, Long filter6, String language, Date validTill, Hashtable dataContainer) throws Exception {
		sendMasterdata(systemID, pool, group, key, description, filter1, filter2, filter3, filter4, filter5, filter6, validTill, dataContainer );
	}

	/**
	 * End point of the Hashtable overloads; it differs from the container version only in how the
	 * payload is converted.
	 */
	public void sendMasterdata(long systemID, String pool, String group, String key, String description, String filter1, String filter2, String filter3, Long filter4, Long filter5, Long filter6, Date validTill, Hashtable dataContainer) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				// A raw Hashtable is turned into the server container by DataContainerSerializer
				// rather than by MAFObjectMapper.
				ZenlaroGenericDataContainer container = DataContainerSerializer.processSyncContainer(dataContainer);
				_mdsCallback.sendMasterdata(systemID, pool, group, key, description, filter1, filter2, filter3, filter4, filter5, filter6, container, _recursionDepth, validTill );
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}
	
	/**
	 * Takes the system ID as a boxed Long, so it needs its own null test before the ID check.
	 */
	public void sendMasterDataLanguage(Long systemID, String poolName, String masterdataGroup, String masterdataKey, String modCounter, MAFMasterdataEntry mafUpdate) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			// A null systemID falls into the else branch, so the call fails with
			// IllegalStateException reporting "requesting: null" instead of a
			// NullPointerException.
			if (systemID != null && checkSystemID(_scriptSystemId, systemID)) {
				// The script-side entry is mapped to the server update type before sending;
				// modCounter is passed along as a string.
				ZenlaroMasterdataUpdate movUpdate = MAFObjectMapper.convert(mafUpdate);
				_mdsCallback.sendMasterDataLanguage(systemID, poolName, masterdataGroup, masterdataKey, modCounter, movUpdate);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}
	


	/**
	 * Single pool, group and key; the two overloads below widen either the group or the key to a
	 * set and call different callback methods.
	 */
	public void createMasterdataReference(long systemID, String pool, String group, String key, String masterdataAckKey, Date validTillDate ) throws Exception {
		if ( !ScriptingLockManager.lockScriptTermination() ) {
			throw new InterruptedException();
		}

		try {
			if ( checkSystemID( _scriptSystemId, systemID ) ) {
				_mdsCallback.createMasterdataReference( systemID, pool, group, key, masterdataAckKey, validTillDate, _recursionDepth );
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Creates references for one key across several groups through
	 * createMasterdataReferenceForGroups.
	 */
	public void createMasterdataReference(long systemID, String pool, Set<String> groups, String key, String masterdataAckKey, Date validTillDate ) throws Exception {
		if ( !ScriptingLockManager.lockScriptTermination() ) {
			throw new InterruptedException();
		}

		try {
			if ( checkSystemID( _scriptSystemId, systemID ) ) {
				_mdsCallback.createMasterdataReferenceForGroups(systemID, pool, groups, key, masterdataAckKey, validTillDate, _recursionDepth );
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Creates references for several keys within one group through
	 * createMasterdataReferenceForKeys.
	 */
	public void createMasterdataReference(long systemID, String pool, String group, Set<String> keys, String masterdataAckKey, Date validTillDate ) throws Exception {
		if ( !ScriptingLockManager.lockScriptTermination() ) {
			throw new InterruptedException();
		}

		try {
			if ( checkSystemID( _scriptSystemId, systemID ) ) {
				_mdsCallback.createMasterdataReferenceForKeys(systemID, pool, group, keys, masterdataAckKey,validTillDate, _recursionDepth );
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}


	/**
	 * Deletes by pool and key without a group; the four-argument overload below narrows the
	 * deletion to one group.
	 */
	public void deleteMasterdata(long systemID, String pool, String key) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				_mdsCallback.deleteMasterdata(systemID, pool, key, _recursionDepth);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	public void deleteMasterdata(long systemID, String pool, String group, String key) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				_mdsCallback.deleteMasterdata(systemID, pool, group, key, _recursionDepth);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Returns whatever set the callback produced; the guard covers only the fetch, not the
	 * caller's later use of the set.
	 */
	public Set<String> listMasterdataGroups(long systemID, String pool) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				return _mdsCallback.listMasterdataGroups(systemID, pool);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * The guard is released as soon as the iterator is returned, so the caller walks the keys
	 * outside the termination guard.
	 */
	public Iterator<MAFMasterdataKey> listMasterdataKeys(long systemID, String pool) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				return _mdsCallback.listMasterdataKeys(systemID, pool);
			} else {
				throw new IllegalStateException( "Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID );
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Also used by getMasterdataLanguages, which iterates the result after this method has
	 * released the guard.
	 */
	public Iterator<MAFMasterdataEntry> listMasterdataEntries(long systemID, String pool, String group) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemID)) {
				return _mdsCallback.listMasterdataEntries(systemID, pool, group);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * The ID to check comes from the key; a rejected ID throws IllegalStateException and the outer
	 * catch passes any exception on unchanged.
	 */
	public MAFMasterdataEntry loadMasterdata(MAFMasterdataKey masterdataKey) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			{
				try {
					if (checkSystemID(_scriptSystemId, masterdataKey.getSystemId())) {
						return this._mdsCallback.loadMasterdata(masterdataKey);
					} else {
						throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + masterdataKey.getSystemId());
					}
				} finally {
					ScriptingLockManager.unlockScriptTermination();
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
    /**
     * Returns the entry's data in the requested language, padded with the base entries that the
     * translation lacks. Unlike its neighbours, failures inside the guarded block are printed and
     * answered with null; only a refused termination guard still throws InterruptedException.
     */
    public MAFGenericDataContainer loadMasterdataLanguageDataContainer(MAFMasterdataKey masterdataKey, String langCode) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			{
				try {
					if (checkSystemID(_scriptSystemId, masterdataKey.getSystemId())) {
						// A null entry skips every branch below, and the method ends by returning
						// null.
						MAFMasterdataEntry result = this._mdsCallback.loadMasterdata(masterdataKey);
						if (result != null) {
							List<MAFMasterDataLanguageContainer> langContainers = result.getLanguageContainers();
							if (langContainers != null) {
								for (MAFMasterDataLanguageContainer cont : langContainers) {
									MAFGenericDataContainer containerData = cont.getData();

									// The first language container whose language equals langCode
									// and has data decides the result; containers with a matching
									// language but null data are passed over.
									if (cont.getLanguage().equals(langCode)) {
										if (containerData != null) {
											MAFGenericDataContainer container = result.getData();
											if (container != null) {
												// Fallback fill: each key in the base data that the
												// language container lacks is copied into it.
												// Example: base keys a, b, c and language keys b
												// gives a language container holding b, a, c, in
												// that order.
												List<String> containerKeys = container.getAllKeys();
												List<String> languageKeys = cont.getData().getAllKeys();
												if (containerKeys != null) {
													for (String key : containerKeys) {
														if (!languageKeys.contains(key)) {
															Object value = container.getObject(key);
															MAFGenericDataContainerEntry entry = new MAFGenericDataContainerEntry();

															// Only String, byte array and nested container
															// values set a name and value; the entry type is
															// picked by the value's runtime class.
															if (value instanceof String) {
																entry.setName(key);
																entry.setValstr((String) value);
															} else if (value instanceof byte[]) {
																entry.setName(key);
																entry.setValb64((byte[]) value);
															} else if (value instanceof MAFGenericDataContainer) {
																entry.setName(key);
																entry.setEntryList((((MAFGenericDataContainer)value).getEntryList()));
															}

															// Entries are added straight into the language
															// container's own data object, so the loaded entry
															// itself is changed, not a separate copy.
															containerData.addEntry(entry);
														}
													}
												}
											}
											return containerData;
										}
									}

								}
							}
							// Reached when no language container matches or the entry has none:
							// the untranslated base data is returned.
							return result.getData();
						}
					} else {
						throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + masterdataKey.getSystemId());
					}
				} finally {
					ScriptingLockManager.unlockScriptTermination();
				}
			}
		} catch (Exception e) {
			// Any exception in the guarded block, including a rejected system ID, is printed here
			// and turned into a null result instead of being thrown.
			e.printStackTrace();
		}
		return null;
	}
	
    
	/**
	 * Merges all entries of one pool and group into one container for langCode. It takes no guard
	 * of its own; the guard is held only inside listMasterdataEntries, and systemId is unboxed
	 * there, so a null systemId fails with NullPointerException.
	 */
	public MAFMasterDataLanguageContainer getMasterdataLanguages(Long systemId, String poolName, String group, String langCode) throws Exception {
    	MAFMasterDataLanguageContainer ret = new MAFMasterDataLanguageContainer();
		Iterator<MAFMasterdataEntry> mdEntries = this.listMasterdataEntries(systemId, poolName, group);
		
		boolean langExists = false;
		
		// With a null iterator the result keeps no data container and still gets the language
		// "DEFAULT" below.
		if (mdEntries!=null) {
			
			ret.setLanguage(langCode);
			MAFGenericDataContainer container = new MAFGenericDataContainer();
			ret.setData(container);
			
			while (mdEntries.hasNext()) {
				MAFMasterdataEntry entry = mdEntries.next();
				// Entries that have language containers contribute only their containers for
				// langCode; entries without any contribute their base data.
				List<MAFMasterDataLanguageContainer> langContainers = entry.getLanguageContainers();
				if (langContainers!=null) {
					for (MAFMasterDataLanguageContainer langContainer : langContainers) {
						// Example: entry E1 with containers de and en, entry E2 with none; for
						// "de" the result holds E1's de entries then E2's base entries and keeps
						// language "de"; for "fr" it holds only E2's entries and is labelled
						// "DEFAULT".
						if (langContainer.getLanguage().equals(langCode)) {
							// Set by the first match in any entry and never reset, so one
							// translated entry is enough to keep langCode as the result's
							// language.
							langExists = true;
							List<MAFGenericDataContainerEntry> cont = langContainer.getData().getEntryList();
							
							for(MAFGenericDataContainerEntry contEntry : cont) {
								container.addEntry(contEntry);
							}
						}
					}
				}
				else {
					MAFGenericDataContainer entryContainer = entry.getData();
					List<MAFGenericDataContainerEntry> cont = entryContainer.getEntryList();
					
					for(MAFGenericDataContainerEntry contEntry : cont) {
						container.addEntry(contEntry);
					}
				}
			}
			
		}
		
		// Marks the result as untranslated when no entry had langCode, even though base data from
		// entries without language containers may still be present.
		if (!langExists) {
			ret.setLanguage("DEFAULT");
		}
    	
		return ret;
	}

    

	/**
	 * Same guard and key-based system check as loadMasterdata, but the callback returns the entry
	 * as raw bytes instead of a mapped object.
	 */
	public byte[] loadMasterdataXML(MAFMasterdataKey masterdataKey) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, masterdataKey.getSystemId())) {
				return this._mdsCallback.loadMasterdataXML(masterdataKey);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + masterdataKey.getSystemId());
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Central document upload; the three overloads below end here, either supplying the script's
	 * ID or unwrapping a MAFFile.
	 */
	public void updateDocument(long systemId, String poolName, String key, String lang, String filesuffix, byte[] data) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemId)) {
				_mdsCallback.updateDocument(systemId, poolName, key, lang, filesuffix, data);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemId);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	public void updateDocument(long systemId, String poolName, String key, String lang, String filesuffix, MAFFile fileData ) throws Exception {
		// Checked before any guard is taken, so a missing file or missing data fails with
		// IllegalArgumentException at once.
		if ( fileData == null || fileData.getData() == null ) {
			throw new IllegalArgumentException( "Wrong argument for mafFile - should not be null and data should have bytes prepared." );
		}
		updateDocument( systemId, poolName, key, lang, filesuffix, fileData.getData().array() );
	}

	/**
	 * Same argument check as the system-ID overload; the bytes then go through the script-ID
	 * byte-array form below.
	 */
	public void updateDocument(String poolName, String key, String lang, String filesuffix, MAFFile fileData) throws Exception{
		if ( fileData == null || fileData.getData() == null ) {
			throw new IllegalArgumentException( "Wrong argument for mafFile - should not be null and data should have bytes prepared." );
		}
		updateDocument( poolName, key, lang, filesuffix, fileData.getData().array() );
	}


	/**
	 * Uses the script's own system ID, so the system check in the full form always compares the
	 * script ID with itself.
	 */
	public void updateDocument(String poolName, String key, String lang, String filesuffix, byte[] data) throws Exception{
		updateDocument(_scriptSystemId, poolName, key, lang, filesuffix, data);
	}


	/**
	 * Deletes a document by pool and key; the language and file suffix used when uploading are not
	 * part of the deletion.
	 */
	public void deleteDocument(long systemId, String poolName, String key) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			if (checkSystemID(_scriptSystemId, systemId)) {
				_mdsCallback.deleteDocument(systemId, poolName, key);
			} else {
				throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemId);
			}
		} finally {
			ScriptingLockManager.unlockScriptTermination();
		}
	}

	/**
	 * Deletes within the script's own system through the guarded three-argument form.
	 */
	public void deleteDocument(String poolName, String key) throws Exception {
		deleteDocument(_scriptSystemId, poolName, key);
	}

	/**
	 * Defaults the queue to an empty string and forwards to the full form.
	 */
	public void createDatacontainer(long systemID, String key,
			String moveletKey, String moveletkeyExtension, Long moveletVersion,
			String participantkey, String deviceAddress, Hashtable dataContainer) throws Exception {
		createDatacontainer(systemID, key, moveletKey, moveletkeyExtension, moveletVersion, participantkey, deviceAddress, dataContainer, "");
	}

	public void createDatacontainer(long systemID, String key,
			String moveletKey, String moveletkeyExtension, Long moveletVersion,
			String participantkey, String deviceAddress, Hashtable dataContainer, String queue) throws Exception {
		// The outer try wraps the key check, the guard and the callback, so every exception thrown
		// here, including a refused guard's InterruptedException, is printed and then rethrown.
		try {
			// A null or empty key is rejected before the guard is taken.
			if (key == null || key.length() == 0) throw new IllegalStateException("Empty key is not allowed for createDatacontainer()!");
			if (!ScriptingLockManager.lockScriptTermination()) {
				throw new InterruptedException();
			}
			try {
				if (checkSystemID(_scriptSystemId, systemID)) {
					// The Hashtable payload is serialized only after the system ID is accepted.
					ZenlaroGenericDataContainer container = DataContainerSerializer.processSyncContainer(dataContainer);
					_mdsCallback.createDatacontainer(systemID, key, moveletKey, moveletkeyExtension, moveletVersion, participantkey, deviceAddress, container, queue, _recursionDepth);
				} else {
					throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + systemID);
				}
			} finally {
				ScriptingLockManager.unlockScriptTermination();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Checks the movelet key's own system ID before loading; exceptions reach the caller
	 * unchanged.
	 */
	public MAFMovelet loadMovelet(MAFMoveletKey moveletKey) throws Exception {
		if (!ScriptingLockManager.lockScriptTermination()) {
			throw new InterruptedException();
		}
		try {
			{
				try {
					if (checkSystemID(_scriptSystemId, moveletKey.getSystemID())) {
						return this._mdsCallback.loadMovelet(moveletKey);
					} else {
						throw new IllegalStateException("Context not set or system ID not allowed! Script system:" + _scriptSystemId + ", requesting: " + moveletKey.getSystemID());
					}
				} finally {
					ScriptingLockManager.unlockScriptTermination();
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Deprecated
	public Object doRESTCall(String address, Object data, String dataformat, boolean doPost, String charsetname) throws Exception {
		// The warning is sent before the REST call, so it is recorded even when the REST call
		// itself fails.
		monitoring.sendMonitoringMessage((byte) 8, _scriptSystemId, MonitoringSeverity.WARNING, MonitoringEventType.MAF_LEGACY_METHOD_CALL, "The method doRESTCall is moved from MAFLifecycleGateway to MAFConnectorGateway.", null, null, null, null, null, null, null, null, null);
		return connectorGateway.doRESTCall(address, data, dataformat, doPost, charsetname);
	}

	@Deprecated
	public Object doRESTCall(String address, Object data, String dataformat, boolean doPost, String charsetname, HashMap httpHeaders) throws Exception {
		monitoring.sendMonitoringMessage((byte) 8, _scriptSystemId, MonitoringSeverity.WARNING, MonitoringEventType.MAF_LEGACY_METHOD_CALL, "The method doRESTCall is moved from MAFLifecycleGateway to MAFConnectorGateway.", null, null, null, null, null, null, null, null, null);
		return connectorGateway.doRESTCall(address, data, dataformat, doPost, charsetname, httpHeaders);
	}
}
