/*
 * Exposes the script, debug-session and data operations of MAFScriptManagerAPI over HTTP. handle
 * picks the interface method by the last path segment, reads the JSON body into that method's
 * request class and invokes it reflectively. Each operation first works out the system it acts on,
 * then passes that system and a lambda to answer. answer checks the credentials and the access to
 * that system, runs the lambda and turns any exception into an error message. Instances hold only
 * final fields set in the constructor, and the one ObjectMapper both reads requests and writes
 * responses.
 */
package com.zenlaro.maf.api.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.movilitas.auth.AuthManager;
import com.movilitas.auth.AuthenticationResult;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zenlaro.maf.api.v2.debug.StartDebugRequest;
import com.zenlaro.maf.api.v2.debug.StartDebugResponse;
import com.zenlaro.maf.api.v2.debug.StopDebugRequest;
import com.zenlaro.maf.api.v2.debug.StopDebugResponse;
import com.zenlaro.maf.api.v2.eventdata.EventScript;
import com.zenlaro.maf.api.v2.eventdata.delete.DeleteEventScriptsRequest;
import com.zenlaro.maf.api.v2.eventdata.delete.DeleteEventScriptsResponse;
import com.zenlaro.maf.api.v2.eventdata.fetch.FetchEventScriptsRequest;
import com.zenlaro.maf.api.v2.eventdata.fetch.FetchEventScriptsResponse;
import com.zenlaro.maf.api.v2.eventdata.store.StoreEventScriptsRequest;
import com.zenlaro.maf.api.v2.eventdata.store.StoreEventScriptsResponse;
import com.zenlaro.maf.api.v2.gendata.GenericScript;
import com.zenlaro.maf.api.v2.gendata.delete.DeleteGenericScriptsRequest;
import com.zenlaro.maf.api.v2.gendata.delete.DeleteGenericScriptsResponse;
import com.zenlaro.maf.api.v2.gendata.fetch.FetchGenericScriptsRequest;
import com.zenlaro.maf.api.v2.gendata.fetch.FetchGenericScriptsResponse;
import com.zenlaro.maf.api.v2.gendata.store.StoreGenericScriptsRequest;
import com.zenlaro.maf.api.v2.gendata.store.StoreGenericScriptsResponse;
import com.zenlaro.maf.api.v2.libdata.LibraryScript;
import com.zenlaro.maf.api.v2.libdata.delete.DeleteLibraryScriptsRequest;
import com.zenlaro.maf.api.v2.libdata.delete.DeleteLibraryScriptsResponse;
import com.zenlaro.maf.api.v2.libdata.fetch.FetchLibraryScriptsRequest;
import com.zenlaro.maf.api.v2.libdata.fetch.FetchLibraryScriptsResponse;
import com.zenlaro.maf.api.v2.libdata.store.StoreLibraryScriptsRequest;
import com.zenlaro.maf.api.v2.libdata.store.StoreLibraryScriptsResponse;
import com.zenlaro.maf.api.v2.mafdata.DeleteDataEntryRequest;
import com.zenlaro.maf.api.v2.mafdata.DeleteDataEntryResponse;
import com.zenlaro.maf.api.v2.mafdata.DeleteFileRequest;
import com.zenlaro.maf.api.v2.mafdata.DeleteFileResponse;
import com.zenlaro.maf.api.v2.mafdata.StoreDataEntryRequest;
import com.zenlaro.maf.api.v2.mafdata.StoreFileRequest;
import com.zenlaro.maf.api.v2.mafdata.StoreFileResponse;
import com.zenlaro.maf.api.v2.mafdata.StroreDataEntryResponse;
import com.zenlaro.maf.api.v2.util.TransformUtil;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bl.MAFScriptManager;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.debug.MAFDebugSessionBO;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;
import com.zenlaro.maf.dao.MAFDebugSessionDAO;
import com.zenlaro.maf.dao.MAFScriptDAO;
import com.zenlaro.maf.debug.MAFDebugConstants;

/**
 * Implementation of the {@link MAFScriptManagerAPI}, served over HTTP: <code>POST &lt;path&gt;/&lt;method name&gt;</code>
 * with the JSON request in the body answers the JSON response. Every call but login needs the system's password or
 * the token login handed out; a refused or failed call answers <code>success=false</code> and the error message.
 */
public class MAFScriptManagerAPIImpl implements MAFScriptManagerAPI, HttpHandler {

	private final MAFScriptManager _scriptManager;
	/**
	 * Used only by storedEventScript to load a single event script by UUID; every other script
	 * operation goes through _scriptManager.
	 */
	private final MAFScriptDAO _scriptDAO;
	private final MAFDebugSessionDAO _debugSessionDAO;
	private final MAFDataManager _dataManager;
	private final AuthManager _authManager;
	/**
	 * Given to every debug session as both of its host values and returned to the client, so all
	 * sessions share this one host.
	 */
	private final String _debugHost;

	/**
	 * Unknown JSON properties are ignored rather than failing, so a request carrying extra fields
	 * is still read.
	 */
	private final ObjectMapper _mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public MAFScriptManagerAPIImpl(MAFScriptManager scriptManager, MAFScriptDAO scriptDAO, MAFDebugSessionDAO debugSessionDAO,
			MAFDataManager dataManager, AuthManager authManager, String debugHost) {
		_scriptManager = scriptManager;
		_scriptDAO = scriptDAO;
		_debugSessionDAO = debugSessionDAO;
		_dataManager = dataManager;
		_authManager = authManager;
		_debugHost = debugHost;
	}

	/** The work of one call, run once the caller is authorised. */
	private interface Call<R extends ManagerResponse> {
		/**
		 * Fills the response; throwing any exception makes answer report the message instead of
		 * success.
		 */
		void run(R response) throws Exception;
	}

	/**
	 * Runs the call if the request's credentials are valid and the requesting system may work on the given script
	 * system (its own or one that trusts it).
	 */
	private <R extends ManagerResponse> R answer(ManagerRequest request, Long scriptSystemId, R response, Call<R> call) {
		// A token, when present, is checked instead of the password, and the password is then not
		// looked at.
		AuthenticationResult auth = request.getAuthToken() != null
				? _authManager.checkAuthToken(request.getSystemId(), request.getAuthToken())
				: _authManager.authenticate(request.getSystemId(), request.getSystemPassword());
		if (!auth.isSuccessful()) {
			response.setErrorMessage(auth.getMessage());
			return response;
		}
		// A null target skips this check (closeDebug relies on that and checks ownership itself);
		// scriptSystem never yields null, so the script operations always run it, even for the
		// requester's own system.
		if (scriptSystemId != null && !_authManager.checkFriendlySystem(scriptSystemId, request.getSystemId()).isSuccessful()) {
			response.setErrorMessage("System " + request.getSystemId() + " may not access system " + scriptSystemId);
			return response;
		}
		// success is set only after run returns, so a call that throws half way keeps success
		// false, though it may still carry data added before the throw.
		try {
			call.run(response);
			response.setSuccess(true);
		} catch (Exception e) {
			// Exceptions such as NullPointerException may have no message; toString then supplies
			// at least the class name.
			response.setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
		}
		return response;
	}

	/**
	 * E.g. a request from system 7 with no scriptSystemId acts on 7; with scriptSystemId 12 it
	 * acts on 12, subject to the friendly-system check in answer.
	 */
	private static long scriptSystem(ManagerRequest request, Long scriptSystemId) {
		return scriptSystemId != null ? scriptSystemId : request.getSystemId();
	}

	@Override
	public ManagerResponse login(ManagerRequest managerRequest) {
		ManagerResponse response = new ManagerResponse();
		// Login always checks the password, never a token, and copies success and token straight
		// from the result.
		AuthenticationResult auth = _authManager.authenticate(managerRequest.getSystemId(), managerRequest.getSystemPassword());
		response.setSuccess(auth.isSuccessful());
		response.setAuthToken(auth.getAuthToken());
		if (!auth.isSuccessful()) {
			response.setErrorMessage(auth.getMessage());
		}
		return response;
	}

	@Override
	public FetchEventScriptsResponse fetchEventScripts(final FetchEventScriptsRequest request) {
		final long systemId = scriptSystem(request, request.getScriptSystemId());
		return answer(request, systemId, new FetchEventScriptsResponse(), response -> {
			MAFEventScriptBO filter = new MAFEventScriptBO();
			filter.setAppSpace(request.getAppSpace());
			filter.setMoveletKey(request.getMoveletKey());
			filter.setMoveletKeyExtension(request.getMoveletKeyExt());
			filter.setDeviceAddress(request.getDeviceAddress());
			// The text must be the exact name of a ScriptTrigger constant, or valueOf throws and
			// the call reports an error; blank means no trigger filter.
			if (StringUtils.isNotBlank(request.getScriptTriggers())) {
				filter.setTrigger(ScriptTrigger.valueOf(request.getScriptTriggers()));
			}
			for (MAFEventScriptBO script : _scriptManager.loadScriptsForSystem(systemId, filter)) {
				// The key is compared with the text of the script's UUID; a null key keeps every
				// script the filter returned.
				if (request.getScriptKey() == null || script.getID().toString().equals(request.getScriptKey())) {
					response.addEventScript(script);
				}
			}
		});
	}

	@Override
	public FetchLibraryScriptsResponse fetchLibraryScripts(final FetchLibraryScriptsRequest request) {
		final long systemId = scriptSystem(request, request.getScriptSystemId());
		return answer(request, systemId, new FetchLibraryScriptsResponse(), response -> {
			// With a name, at most one script is returned; an unknown name still succeeds with an
			// empty result.
			if (request.getName() != null) {
				MAFLibraryScriptBO script = _scriptManager.loadLibraryScript(systemId, request.getName());
				if (script != null) {
					response.addLibraryScript(script);
				}
			} else {
				for (MAFLibraryScriptBO script : _scriptManager.loadLibraryScriptsForSystem(systemId)) {
					response.addLibraryScript(script);
				}
			}
		});
	}

	@Override
	public FetchGenericScriptsResponse fetchGenericScripts(final FetchGenericScriptsRequest request) {
		final long systemId = scriptSystem(request, request.getScriptSystemId());
		return answer(request, systemId, new FetchGenericScriptsResponse(), response -> {
			for (MAFGenericScriptBO script : _scriptManager.loadGenericScripts(systemId)) {
				// Name and key filter independently; when both are given, a script must match
				// both.
				if ((request.getName() == null || request.getName().equals(script.getName()))
						&& (request.getScriptKey() == null || script.getID().toString().equals(request.getScriptKey()))) {
					response.addGenericScript(script);
				}
			}
		});
	}

	@Override
	public StoreEventScriptsResponse storeEventScript(final StoreEventScriptsRequest request) {
		final EventScript script = request.getEventScript();
		// Checked before answer, so a missing script is refused without looking at the
		// credentials.
		if (script == null) {
			return refused(new StoreEventScriptsResponse(), "The request names no script.");
		}
		final long systemId = scriptSystem(request, script.getScriptSystemId());
		return answer(request, systemId, new StoreEventScriptsResponse(), response -> {
			// No key creates a new script; a key must name an event script of the target system,
			// so a script of another system cannot be overwritten this way.
			MAFEventScriptBO bo = script.getScriptKey() == null ? new MAFEventScriptBO() : storedEventScript(systemId, script.getScriptKey());
			bo.setSystemID(systemId);
			// The trigger is required here: Enum.valueOf throws on null or an unknown name, and
			// the call fails.
			bo.setTrigger(ScriptTrigger.valueOf(script.getScriptTriggers()));
			// Absent filter values are stored as empty strings rather than null.
			bo.setAppSpace(StringUtils.defaultString(script.getAppSpace()));
			bo.setMoveletKey(StringUtils.defaultString(script.getMoveletKey()));
			bo.setMoveletKeyExtension(StringUtils.defaultString(script.getMoveletKeyExt()));
			bo.setDeviceAddress(StringUtils.defaultString(script.getDeviceAddress()));
			bo.setDescription(script.getDescription());
			bo.setScript(script.getScriptSrc());
			// The syntax check runs before saving, so a failed check saves nothing;
			// storeLibraryScript passes true as the last argument where this passes false.
			_scriptManager.syntaxCheck(systemId, script.getScriptSrc(), false);
			response.setScript(_scriptManager.saveScript(bo));
		});
	}

	@Override
	public StoreLibraryScriptsResponse storeLibraryScript(final StoreLibraryScriptsRequest request) {
		final LibraryScript script = request.getLibraryScript();
		if (script == null) {
			return refused(new StoreLibraryScriptsResponse(), "The request names no script.");
		}
		final long systemId = scriptSystem(request, script.getScriptSystemId());
		return answer(request, systemId, new StoreLibraryScriptsResponse(), response -> {
			MAFLibraryScriptBO stored = _scriptManager.loadLibraryScript(systemId, script.getName());
			// Library scripts are identified by name within a system: an existing one is updated
			// and keeps its stored visibility, and isPublic only applies to a new script.
			MAFLibraryScriptBO bo = stored != null ? stored : new MAFLibraryScriptBO(script.getName(), script.isPublic());
			bo.setSystemID(systemId);
			bo.setDescription(script.getDescription());
			bo.setScript(script.getScriptSrc());
			_scriptManager.syntaxCheck(systemId, script.getScriptSrc(), true);
			response.setScript(_scriptManager.saveLibraryScript(bo));
		});
	}

	@Override
	public StoreGenericScriptsResponse storeGenericScripts(final StoreGenericScriptsRequest request) {
		final GenericScript script = request.getGenericScript();
		if (script == null) {
			return refused(new StoreGenericScriptsResponse(), "The request names no script.");
		}
		final long systemId = scriptSystem(request, script.getScriptSystemId());
		return answer(request, systemId, new StoreGenericScriptsResponse(), response -> {
			// A malformed key makes UUID.fromString throw, which answer reports as the error.
			UUID id = script.getScriptKey() == null ? null : UUID.fromString(script.getScriptKey());
			MAFGenericScriptBO stored = id == null ? null : _scriptManager.loadGenericScript(id);
			// A key must exist and belong to the target system, otherwise nothing is saved.
			if (id != null && (stored == null || stored.getSystemID() != systemId)) {
				throw new ZenlaroManagerException("No generic script " + id + " in system " + systemId);
			}
			// Built afresh from the id (null for a new script), so stored fields not set below are
			// not carried over from the stored script.
			MAFGenericScriptBO bo = new MAFGenericScriptBO(id, systemId);
			bo.setName(script.getName());
			bo.setDescription(script.getDescription());
			bo.setScript(script.getScriptSrc());
			_scriptManager.syntaxCheck(systemId, script.getScriptSrc(), false);
			response.setScript(_scriptManager.saveGenericScript(bo));
		});
	}

	@Override
	public DeleteEventScriptsResponse deleteEventScript(final DeleteEventScriptsRequest request) {
		final long systemId = scriptSystem(request, request.getScriptSystemId());
		return answer(request, systemId, new DeleteEventScriptsResponse(), response ->
			_scriptManager.deleteScript(storedEventScript(systemId, request.getScriptKey())));
	}

	@Override
	public DeleteLibraryScriptsResponse deleteLibraryScript(final DeleteLibraryScriptsRequest request) {
		final long systemId = scriptSystem(request, request.getScriptSystemId());
		return answer(request, systemId, new DeleteLibraryScriptsResponse(), response -> {
			MAFLibraryScriptBO script = _scriptManager.loadLibraryScript(systemId, request.getName());
			if (script == null) {
				throw new ZenlaroManagerException("No library script " + request.getName() + " in system " + systemId);
			}
			_scriptManager.deleteLibraryScript(script);
		});
	}

	@Override
	public DeleteGenericScriptsResponse deleteGenericScript(final DeleteGenericScriptsRequest request) {
		final long systemId = scriptSystem(request, request.getScriptSystemId());
		return answer(request, systemId, new DeleteGenericScriptsResponse(), response -> {
			List<UUID> ids = new ArrayList<UUID>();
			// Every generic script with the given name is deleted; the IDs are collected first so
			// an unknown name fails before anything is deleted.
			for (MAFGenericScriptBO script : _scriptManager.loadGenericScripts(systemId)) {
				if (script.getName().equals(request.getName())) {
					ids.add(script.getID());
				}
			}
			if (ids.isEmpty()) {
				throw new ZenlaroManagerException("No generic script " + request.getName() + " in system " + systemId);
			}
			for (UUID id : ids) {
				_scriptManager.deleteGenericScripts(id);
			}
		});
	}

	@Override
	public StartDebugResponse startDebug(final StartDebugRequest request) {
		// The access check runs against the script system; if it is null only the credentials are
		// checked.
		return answer(request, request.getScriptSystemId(), new StartDebugResponse(), response -> {
			List<Integer> usedPorts = new ArrayList<Integer>();
			// Only sessions of the requesting system count when looking for used ports.
			for (MAFDebugSessionBO session : _debugSessionDAO.fetchAllSessions(request.getSystemId())) {
				usedPorts.add(session.getDebugJavaPort());
			}
			// The slot is the lowest offset whose debug port is unused, e.g. with MIN+0 and MIN+1
			// taken slot is 2, and with only MIN+1 taken slot is 0, so gaps are reused.
			int slot = 0;
			while (usedPorts.contains(MAFDebugConstants.MIN_DEBUG_SESSION_PORT + slot)) {
				slot++;
			}
			// Once all MAX_COUNT_DEBUG_SESSIONS slots are taken the search ends at slot
			// MAX_COUNT_DEBUG_SESSIONS, which is refused here.
			if (slot >= MAFDebugConstants.MAX_COUNT_DEBUG_SESSIONS) {
				throw new ZenlaroManagerException("No free debug session, at most " + MAFDebugConstants.MAX_COUNT_DEBUG_SESSIONS);
			}
			// The client may choose the session key; a malformed key throws and the call fails.
			UUID sessionId = request.getDebugSessionKey() != null ? UUID.fromString(request.getDebugSessionKey()) : UUID.randomUUID();
			int debugPort = MAFDebugConstants.MIN_DEBUG_SESSION_PORT + slot;
			// The service port uses the same slot offset from its own base, so the two ports of a
			// session stay paired.
			int servicePort = MAFDebugConstants.MIN_MAF_SERVICE_PORT + slot;
			_debugSessionDAO.storeSession(new MAFDebugSessionBO(servicePort, _debugHost, _debugHost, servicePort, debugPort, debugPort,
					request.getRemoteAddr(), request.getSystemId(), sessionId));
			_debugSessionDAO.registerSystemForSession(sessionId, request.getScriptSystemId());
			response.setSessionKey(sessionId.toString());
			response.setDebugHost(_debugHost);
			response.setDebugPort(debugPort);
		});
	}

	@Override
	public StopDebugResponse closeDebug(final StopDebugRequest request) {
		return answer(request, null, new StopDebugResponse(), response -> {
			UUID sessionId = UUID.fromString(request.getDebugSessionKey());
			MAFDebugSessionBO session = _debugSessionDAO.fetchDebugSession(sessionId);
			// An unknown session and one opened by another system give the same message.
			if (session == null || session.getAuthSystemId() != request.getSystemId()) {
				throw new ZenlaroManagerException("No debug session " + sessionId + " of system " + request.getSystemId());
			}
			_debugSessionDAO.deleteDebugSession(sessionId);
		});
	}

	@Override
	public StroreDataEntryResponse storeDataEntry(final StoreDataEntryRequest request) {
		if (request.getDataEntry() == null) {
			return refused(new StroreDataEntryResponse(), "The request names no data entry.");
		}
		// Access is checked against the entry's own systemId, which is a primitive and so reads as
		// 0 when the JSON leaves it out.
		return answer(request, request.getDataEntry().getSystemId(), new StroreDataEntryResponse(), response -> {
			MAFDataEntryBO entry = TransformUtil.toMAFDataEntry(request.getDataEntry());
			_dataManager.saveDataEntry(entry, request.getTtl());
			// Read after saving, so the answer carries the ID of the entry as it was saved.
			response.setDataId(entry.getID());
		});
	}

	@Override
	public DeleteDataEntryResponse deleteDataEntry(final DeleteDataEntryRequest request) {
		return answer(request, request.getStoreSystemId(), new DeleteDataEntryResponse(), response ->
			_dataManager.deleteDataEntry(request.getStoreSystemId(), request.getDataId()));
	}

	@Override
	public StoreFileResponse storeFile(final StoreFileRequest request) {
		return answer(request, request.getStoreSystemId(), new StoreFileResponse(), response ->
			TransformUtil.fromMAFMeta(_dataManager.saveFile(request.getStoreSystemId(),
					TransformUtil.toMAFFile(request.getContentType(), request.getFilename(), request.getData()), request.getTtl()), response));
	}

	@Override
	public DeleteFileResponse deleteFile(final DeleteFileRequest request) {
		// A malformed file UUID makes UUID.fromString throw and the call fails.
		return answer(request, request.getStoreSystemId(), new DeleteFileResponse(), response ->
			_dataManager.deleteFile(request.getStoreSystemId(), UUID.fromString(request.getFileUUID())));
	}

	private MAFEventScriptBO storedEventScript(long systemId, String scriptKey) throws Exception {
		// A null key, an unknown key and a script of another system all end in the same exception.
		MAFEventScriptBO script = scriptKey == null ? null : _scriptDAO.loadEventScript(UUID.fromString(scriptKey));
		if (script == null || script.getSystemID() != systemId) {
			throw new ZenlaroManagerException("No event script " + scriptKey + " in system " + systemId);
		}
		return script;
	}

	/**
	 * Leaves success false; used for refusals before answer runs and for errors in handle.
	 */
	private static <R extends ManagerResponse> R refused(R response, String message) {
		response.setErrorMessage(message);
		return response;
	}

	/**
	 * Answers <code>POST &lt;path&gt;/&lt;method name&gt;</code>: the body is read as the method's request class and the
	 * response is written as JSON.
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// E.g. context path "/maf/api" and request path "/maf/api/storeFile/" give "storeFile";
		// removing every slash tolerates a trailing one.
		String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()).replace("/", "");
		Method method = null;
		// Methods are matched by name alone; if several share a name, the last one listed wins.
		for (Method candidate : MAFScriptManagerAPI.class.getMethods()) {
			if (candidate.getName().equals(name)) {
				method = candidate;
			}
		}
		Object answer;
		int status = 200;
		// A wrong HTTP method or unknown name still gets a JSON body, with status 404.
		if (method == null || !"POST".equals(exchange.getRequestMethod())) {
			status = 404;
			answer = refused(new ManagerResponse(), "Unknown call: " + exchange.getRequestMethod() + " " + name);
		} else {
			try (InputStream in = exchange.getRequestBody()) {
				// Every API method takes one request object, read from the body as its first
				// parameter type.
				answer = method.invoke(this, _mapper.readValue(in, method.getParameterTypes()[0]));
			} catch (IOException e) {
				status = 400;
				answer = refused(new ManagerResponse(), "Unreadable request: " + e.getMessage());
			} catch (IllegalAccessException | InvocationTargetException e) {
				status = 500;
				answer = refused(new ManagerResponse(), e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		}
		// Written by runtime class, so the fields of the specific response subclass are included.
		byte[] body = _mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		// The length is known beforehand, so a fixed-length response is sent; the headers must go
		// out before the body is written.
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
