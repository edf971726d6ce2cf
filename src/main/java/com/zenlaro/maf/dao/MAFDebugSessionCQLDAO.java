/*
 * Persists MAF debug sessions in Cassandra across four tables. debug_sessions holds one row per
 * session. debug_scripts and debug_session_scripts link scripts to sessions in both directions,
 * and debug_session_systems links system ids to sessions. The constructor registers every CQL
 * statement under a short id, and each method binds one of those ids, sets its markers by name and
 * executes it. Lookups by script or by system first read a link table for the session id and then
 * reuse fetchDebugSession. Registering a script and deleting a session each send their writes as
 * one batch; the fetch methods wrap failures in ZenlaroDataaccessException, while the write and
 * delete methods let them propagate.
 */
package com.zenlaro.maf.dao;

import static com.datastax.driver.core.querybuilder.QueryBuilder.eq;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.movilitas.spring3utils.dataaccess.cassandra.AbstractCQLDAO;
import com.movilitas.spring3utils.dataaccess.cassandra.CassandraCQLCluster;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.debug.MAFDebugSessionBO;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Repository;

/**
 * DAO to store MAF debug sessions and the web scripts that run in it
 */
@ManagedResource
@Repository
public class MAFDebugSessionCQLDAO extends AbstractCQLDAO implements
		MAFDebugSessionDAO {

	// Statement Ids
	private static final short Q_SAVE_SESSION = 10;
	/**
	 * Ids fall into ranges, 1x for inserts, 2x for selects and 3x for deletes; each one is passed
	 * to registerStatement once and to getAndBind wherever that query is run.
	 */
	private static final short Q_SAVE_SCRIPT = 11;
	private static final short Q_SAVE_SESSION_SCRIPT = 12;
	private static final short Q_SAVE_SESSION_SYSTEM = 13;
	private static final short Q_LOAD_SESSION = 20;
	private static final short Q_LOAD_SESSIONS = 21;
	private static final short Q_LOAD_SCRIPT_BY_ID = 22;
	private static final short Q_LOAD_SCRIPT_BY_SCR_SESS = 23;
	private static final short Q_LOAD_SESSION_SCRIPTS = 24;
	private static final short Q_LOAD_SESSION_BY_SYSTEM = 25;
	private static final short Q_LOAD_SESSION_SYSTEMS_BY_SESSION = 26;
	private static final short Q_DELETE_SESSION = 31;
	private static final short Q_DELETE_SCRIPT = 32;
	private static final short Q_DELETE_SESSION_SCRIPTS = 34;
	private static final short Q_DELETE_SESSION_SYSTEMS = 35;

	/**
	 * Statements are registered inside the constructor so every method can bind them by id as soon
	 * as the bean exists; the cluster qualified as MAF and LOCAL_QUORUM are handed to the base
	 * class.
	 */
	@Autowired
	public MAFDebugSessionCQLDAO(
			@Qualifier("MAF") CassandraCQLCluster cqlCluster) {
		super(cqlCluster, ConsistencyLevel.LOCAL_QUORUM);
		registerStatements();
	}

	/**
	 * register all statements for later use. Statements won't be executed
	 * immeadiately, but only when execute( stmt ) is called. Provide shortcut
	 * to reference statements later on.
	 */
	private void registerStatements() {
		// insert session
		BuiltStatement session = QueryBuilder
				.insertInto("debug_sessions")
				.value("id", QueryBuilder.bindMarker("id"))
				.value("mafserviceport",
						QueryBuilder.bindMarker("mafserviceport"))
				.value("mafservicehost",
						QueryBuilder.bindMarker("mafservicehost"))
				.value("mdshost", QueryBuilder.bindMarker("mdshost"))
				.value("mdscallbackport",
						QueryBuilder.bindMarker("mdscallbackport"))
				.value("debugjavaport",
						QueryBuilder.bindMarker("debugjavaport"))
				.value("mdsjdwpproxyport",
						QueryBuilder.bindMarker("mdsjdwpproxyport"))
				.value("clientaddress",
						QueryBuilder.bindMarker("clientaddress"))
				.value("authsystemid",
						QueryBuilder.bindMarker("authsystemid"));

		// Bind marker names here must match the names the methods set, e.g.
		// stmt.setInt("mafserviceport", ...) in storeSession, so renaming one side alone breaks
		// binding.
		registerStatement(Q_SAVE_SESSION, session);

		// insert script
		BuiltStatement script = QueryBuilder.insertInto("debug_scripts")
				.value("script_id", QueryBuilder.bindMarker("script_id"))
				.value("session_id", QueryBuilder.bindMarker("session_id"))
				.value("script_name", QueryBuilder.bindMarker("script_name"));
		// debug_scripts is read by script_id alone in fetchDebugSessionForScript, and by script_id
		// plus session_id in getScriptName and the script delete.
		registerStatement(Q_SAVE_SCRIPT, script);

		// insert session-script
		BuiltStatement session_script = QueryBuilder
				.insertInto("debug_session_scripts")
				.value("session_id", QueryBuilder.bindMarker("session_id"))
				.value("script_id", QueryBuilder.bindMarker("script_id"));
		// These rows are the per-session index of scripts that deleteDebugSession reads to decide
		// which debug_scripts rows to remove.
		registerStatement(Q_SAVE_SESSION_SCRIPT, session_script);
		
		// insert session-system
				BuiltStatement session_system = QueryBuilder
						.insertInto("debug_session_systems")
						.value("system_id", QueryBuilder.bindMarker("system_id"))
						.value("session_id", QueryBuilder.bindMarker("session_id"));
				// A system is linked to a session by the pair of ids; fetchDebugSessionForSystem
				// reads this table by system_id.
				registerStatement(Q_SAVE_SESSION_SYSTEM, session_system);

		// select session
		BuiltStatement sessionSelect = QueryBuilder.select().all()
				.from("debug_sessions")
				.where(eq("id", QueryBuilder.bindMarker("id")));
		registerStatement(Q_LOAD_SESSION, sessionSelect);

		// select sessions
		BuiltStatement sessionsSelect = QueryBuilder.select().all()
				.from("debug_sessions");
		// No WHERE clause: every session row is returned, and fetchAllSessions narrows them to one
		// auth system in memory.
		registerStatement(Q_LOAD_SESSIONS, sessionsSelect);

		// select scripts by script id
		BuiltStatement selectByScriptId = QueryBuilder
				.select()
				.all()
				.from("debug_scripts")
				.where(eq("script_id", QueryBuilder.bindMarker("script_id")));
		registerStatement(Q_LOAD_SCRIPT_BY_ID, selectByScriptId);

		// select script by script id and session id
		BuiltStatement selectByScriptIdAndSessionId = QueryBuilder
				.select()
				.all()
				.from("debug_scripts")
				.where(eq("script_id", QueryBuilder.bindMarker("script_id")))
				.and(eq("session_id", QueryBuilder.bindMarker("session_id")));
		registerStatement(Q_LOAD_SCRIPT_BY_SCR_SESS,
				selectByScriptIdAndSessionId);

		// select session-scripts
		BuiltStatement session_scripts = QueryBuilder
				.select()
				.all()
				.from("debug_session_scripts")
				.where(eq("session_id", QueryBuilder.bindMarker("session_id")));
		registerStatement(Q_LOAD_SESSION_SCRIPTS, session_scripts);
		
		// select session from system
				BuiltStatement semSelect = QueryBuilder
						.select()
						.all()
						.from("debug_session_systems")
						.where(eq("system_id", QueryBuilder.bindMarker("system_id")));
				registerStatement(Q_LOAD_SESSION_BY_SYSTEM, semSelect);
				
				// select systems from session
				BuiltStatement sysSelect = QueryBuilder
						.select()
						.all()
						.from("debug_session_systems")
						.allowFiltering()
						.where(eq("session_id", QueryBuilder.bindMarker("session_id")));
				// ALLOW FILTERING lets this select match on session_id alone, which
				// deleteDebugSession uses to find every system linked to a session.
				registerStatement(Q_LOAD_SESSION_SYSTEMS_BY_SESSION, sysSelect);

		// deleteSession
		BuiltStatement deleteSession = QueryBuilder.delete().from("debug_sessions")
				.where(eq("id", QueryBuilder.bindMarker("id")));
		registerStatement(Q_DELETE_SESSION, deleteSession);

		// deleteScript
		BuiltStatement deleteScript = QueryBuilder.delete().from("debug_scripts")
				.where(eq("script_id", QueryBuilder.bindMarker("script_id")))
				.and(eq("session_id", QueryBuilder.bindMarker("session_id")));
		// Both key columns are bound, so one call removes one script of one session.
		registerStatement(Q_DELETE_SCRIPT, deleteScript);

		// deleteSessionScripts
		BuiltStatement deleteSessionScripts = QueryBuilder
				.delete()
				.from("debug_session_scripts")
				.where(eq("session_id", QueryBuilder.bindMarker("session_id")));
		// Binds session_id only, so the whole script index of a session goes in one statement.
		registerStatement(Q_DELETE_SESSION_SCRIPTS, deleteSessionScripts);

		// deleteSessionSystems
				BuiltStatement deleteSessionSystems = QueryBuilder
						.delete()
						.from("debug_session_systems")
						.where(eq("system_id", QueryBuilder.bindMarker("system_id")))
						.and(eq("session_id", QueryBuilder.bindMarker("session_id")));
				registerStatement(Q_DELETE_SESSION_SYSTEMS, deleteSessionSystems);
	}

	/**
	 * Resolves the session in two reads: the script row supplies session_id, which is passed to
	 * fetchDebugSession. Returns null when the script is unknown, and also when the script points
	 * to a session row that no longer exists. Any failure, including one already wrapped by
	 * fetchDebugSession, is wrapped again with the script id in the message.
	 */
	@Override
	public MAFDebugSessionBO fetchDebugSessionForScript(final UUID scriptId)
			throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_SCRIPT_BY_ID);
			stmt.setUUID("script_id", scriptId);
			ResultSet res = execute(stmt);
			Row row = res.one();
			if (row == null) {
				return null;
			}
			UUID sessionId = row.getUUID("session_id");
			return fetchDebugSession(sessionId);
		} catch (Exception e) {
			throw new ZenlaroDataaccessException(
					"Could not load script session for script id " + scriptId,
					e);
		}
	}

	/**
	 * Returns null for an unknown id; otherwise each column of the row fills the matching
	 * constructor argument, with the row's own id passed last.
	 */
	@Override
	public MAFDebugSessionBO fetchDebugSession(UUID sessionId)
			throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_SESSION);
			stmt.setUUID("id", sessionId);
			ResultSet res = execute(stmt);
			Row row = res.one();
			if (row == null) {
				return null;
			}
			MAFDebugSessionBO bo = new MAFDebugSessionBO(row.getInt("mafserviceport"),
		            row.getString("mafservicehost"),
		            row.getString("mdshost"),
		            row.getInt("mdscallbackport"),
		            row.getInt("debugjavaport"),
		            row.getInt("mdsjdwpproxyport"),
		            row.getString("clientaddress"),
		            row.getLong("authsystemid"),
		            row.getUUID("id"));
			return bo;
		} catch (Exception e) {
			throw new ZenlaroDataaccessException(
					"Could not load debug session for id " + sessionId, e);
		}
	}

	/**
	 * All deletes go into one batch, but the two lookups run immediately, so the scripts and
	 * systems removed are those present when this method reads them. Example: a session with
	 * scripts A and B and system 42 yields five statements: the session row, script A, script B,
	 * the system 42 link and the session's script index. Failures are not wrapped in
	 * ZenlaroDataaccessException.
	 */
	@Override
	public void deleteDebugSession(UUID sessionId) {
		BatchStatement batch = new BatchStatement();
		// add deletion of the session
		BoundStatement deleteSessionStmt = getAndBind(Q_DELETE_SESSION);
		deleteSessionStmt.setUUID("id", sessionId);
		batch.add(deleteSessionStmt);
		// add deletion of the scripts
		BoundStatement selectScriptsStmt = getAndBind(Q_LOAD_SESSION_SCRIPTS);
		selectScriptsStmt.setUUID("session_id", sessionId);
		ResultSet scriptsResult = execute(selectScriptsStmt);
		// Script ids come from the session's index rows, so only scripts listed in
		// debug_session_scripts get a delete statement.
		List<Row> scriptRows = scriptsResult.all();
		for (Row row : scriptRows) {
			UUID scriptId = row.getUUID("script_id");
			BoundStatement deleteScriptStmt = getAndBind(Q_DELETE_SCRIPT);
			deleteScriptStmt.setUUID("session_id", sessionId);
			deleteScriptStmt.setUUID("script_id", scriptId);
			batch.add(deleteScriptStmt);
		}
		// add deletion of the systems
				BoundStatement selectSystemsStmt = getAndBind(Q_LOAD_SESSION_SYSTEMS_BY_SESSION);
				selectSystemsStmt.setUUID("session_id", sessionId);
				ResultSet systemsResult = execute(selectSystemsStmt);
				List<Row> systemRows = systemsResult.all();
				for (Row row : systemRows) {
					// system_id is read as a long, matching setLong in registerSystemForSession.
					long systemId = row.getLong("system_id");
					BoundStatement deleteScriptStmt = getAndBind(Q_DELETE_SESSION_SYSTEMS);
					deleteScriptStmt.setLong("system_id", systemId);
					deleteScriptStmt.setUUID("session_id", sessionId);
					batch.add(deleteScriptStmt);
				}
		// add deletion of the session-script records
		BoundStatement deleteSessionScriptsStmt = getAndBind(Q_DELETE_SESSION_SCRIPTS);
		deleteSessionScriptsStmt.setUUID("session_id", sessionId);
		batch.add(deleteSessionScriptsStmt);
		// execute batch
		execute(batch);
	}

	/**
	 * Reads every session and keeps those whose authsystemid equals the argument; for rows with
	 * auth system ids 5, 7 and 5 and an argument of 5, the result holds two sessions. Returns an
	 * empty list, not null, when none match.
	 */
	@Override
	public List<MAFDebugSessionBO> fetchAllSessions(long authSystemId)
			throws ZenlaroDataaccessException {
		List<MAFDebugSessionBO> ret = new ArrayList<MAFDebugSessionBO>();
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_SESSIONS);
			ResultSet res = execute(stmt);
			List<Row> rows = res.all();
			for (Row row : rows) {
				long sessionAuthSystemId = row.getLong("authsystemid");
				if( authSystemId == sessionAuthSystemId ) {
					ret.add(new MAFDebugSessionBO(
							row.getInt("mafserviceport"),
							row.getString("mafservicehost"),
							row.getString("mdshost"),
							row.getInt("mdscallbackport"),
							row.getInt("debugjavaport"),
							row.getInt("mdsjdwpproxyport"),
							row.getString("clientaddress"),
							authSystemId,
							row.getUUID("id")));
				}
			}
			return ret;
		} catch (Exception e) {
			throw new ZenlaroDataaccessException(
					"Could not load debug session for auth system id " + authSystemId,
					e);
		}
	}

	/**
	 * Writes all nine columns keyed by the session id; a CQL insert for an id that already exists
	 * overwrites that row's columns instead of failing. Exceptions propagate unwrapped.
	 */
	@Override
	public void storeSession(MAFDebugSessionBO sessionBO) {
		BoundStatement stmt = getAndBind(Q_SAVE_SESSION);
		stmt.setUUID("id", sessionBO.getSessionId());
		stmt.setInt("mafserviceport", sessionBO.getMafServicePort());
		stmt.setString("mafservicehost", sessionBO.getMafServiceHost());
		stmt.setString("mdshost", sessionBO.getMdsHost());
		stmt.setInt("mdscallbackport", sessionBO.getMdsCallbackPort());
		stmt.setInt("debugjavaport", sessionBO.getDebugJavaPort());
		stmt.setInt("mdsjdwpproxyport", sessionBO.getMdsJDWPProxyPort());
		stmt.setString("clientaddress", sessionBO.getClientAddress());
		stmt.setLong("authsystemid", sessionBO.getAuthSystemId());
		execute(stmt);
	}

	/**
	 * Writes the script row and the session's index entry in one batch, so the script can be found
	 * from its id by fetchDebugSessionForScript and getScriptName, and from its session by
	 * deleteDebugSession.
	 */
	@Override
	public void registerScriptForSession(UUID sessionId, UUID scriptID,
			String scriptFileName) {
		BatchStatement batch = new BatchStatement();
		// insert script
		BoundStatement insertScriptStmt = getAndBind(Q_SAVE_SCRIPT);
		insertScriptStmt.setUUID("session_id", sessionId);
		insertScriptStmt.setUUID("script_id", scriptID);
		insertScriptStmt.setString("script_name", scriptFileName);
		batch.add(insertScriptStmt);
		// insert session-script
		BoundStatement insertSessionScriptStmt = getAndBind(Q_SAVE_SESSION_SCRIPT);
		insertSessionScriptStmt.setUUID("session_id", sessionId);
		insertSessionScriptStmt.setUUID("script_id", scriptID);
		batch.add(insertSessionScriptStmt);
		execute(batch);
	}

	/**
	 * Matches on both ids, so a script id stored under a different session yields null, as does an
	 * unknown script.
	 */
	@Override
	public String getScriptName(UUID scriptId, UUID sessionId) throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_SCRIPT_BY_SCR_SESS);
			stmt.setUUID("session_id", sessionId);
			stmt.setUUID("script_id", scriptId);
			ResultSet res = execute(stmt);
			Row row = res.one();
			if (row == null) {
				return null;
			}
			String scriptName = row.getString("script_name");
			return scriptName;
		} catch (Exception e) {
			throw new ZenlaroDataaccessException(
					"Could not load debug session for id " + sessionId, e);
		}
	}

	/**
	 * Only the first link row for the system is used, since res.one() yields that row or null;
	 * null is returned when the system has no session.
	 */
	@Override
	public MAFDebugSessionBO fetchDebugSessionForSystem(long systemId) throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_SESSION_BY_SYSTEM);
			stmt.setLong("system_id", systemId);
			ResultSet res = execute(stmt);
			Row row = res.one();
			if (row == null) {
				return null;
			}
			UUID sessionId = row.getUUID("session_id");
			return fetchDebugSession(sessionId);
		} catch (Exception e) {
			throw new ZenlaroDataaccessException(
					"Could not load session for system id " + systemId,
					e);
		}
	}

	/**
	 * Removes one system-to-session link; the session row and its other links stay.
	 */
	@Override
	public void deleteSystemForDebugSession(long systemId, UUID sessionId) throws ZenlaroDataaccessException {
		BoundStatement stmt = getAndBind(Q_DELETE_SESSION_SYSTEMS);
		stmt.setLong("system_id", systemId);
		stmt.setUUID("session_id", sessionId);
		execute(stmt);
	}

	/**
	 * Writes the pair to debug_session_systems, which fetchDebugSessionForSystem and
	 * deleteDebugSession later read.
	 */
	@Override
	public void registerSystemForSession(UUID sessionId, long systemId) {
		BoundStatement stmt = getAndBind(Q_SAVE_SESSION_SYSTEM);
		stmt.setLong("system_id", systemId);
		stmt.setUUID("session_id", sessionId);
		execute(stmt);
	}
}
