/*
 * Declares the manager operations of a script management service: fetch, store and delete for
 * event, library and generic scripts, start and stop of a debug session, store and delete of data
 * entries and files, and login. Each operation takes one request object and returns one response
 * object, so every call is a single request and reply. The debug and event-script requests extend
 * ManagerRequest, and login takes a ManagerRequest directly, so these calls carry a system id,
 * system password and auth token alongside their own fields. Both debug requests carry a
 * debugSessionKey field.
 */
package com.zenlaro.maf.api.v2;

import com.zenlaro.maf.api.v2.debug.StartDebugRequest;
import com.zenlaro.maf.api.v2.debug.StartDebugResponse;
import com.zenlaro.maf.api.v2.debug.StopDebugRequest;
import com.zenlaro.maf.api.v2.debug.StopDebugResponse;
import com.zenlaro.maf.api.v2.eventdata.delete.DeleteEventScriptsRequest;
import com.zenlaro.maf.api.v2.eventdata.delete.DeleteEventScriptsResponse;
import com.zenlaro.maf.api.v2.eventdata.fetch.FetchEventScriptsRequest;
import com.zenlaro.maf.api.v2.eventdata.fetch.FetchEventScriptsResponse;
import com.zenlaro.maf.api.v2.eventdata.store.StoreEventScriptsRequest;
import com.zenlaro.maf.api.v2.eventdata.store.StoreEventScriptsResponse;
import com.zenlaro.maf.api.v2.gendata.delete.DeleteGenericScriptsRequest;
import com.zenlaro.maf.api.v2.gendata.delete.DeleteGenericScriptsResponse;
import com.zenlaro.maf.api.v2.gendata.fetch.FetchGenericScriptsRequest;
import com.zenlaro.maf.api.v2.gendata.fetch.FetchGenericScriptsResponse;
import com.zenlaro.maf.api.v2.gendata.store.StoreGenericScriptsRequest;
import com.zenlaro.maf.api.v2.gendata.store.StoreGenericScriptsResponse;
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

public interface MAFScriptManagerAPI {
	
	/**
	 * The request holds the filter fields of FetchEventScriptsRequest, and the response collects
	 * results as EventScript values converted from MAFEventScriptBO objects.
	 */
	public FetchEventScriptsResponse fetchEventScripts(FetchEventScriptsRequest fetchEventScriptsRequest);
	
	public FetchLibraryScriptsResponse fetchLibraryScripts(FetchLibraryScriptsRequest fetchEventScriptsRequest);

	public FetchGenericScriptsResponse fetchGenericScripts(FetchGenericScriptsRequest fetchGenericScriptsRequest);

	public StoreEventScriptsResponse storeEventScript(StoreEventScriptsRequest storeEventScriptRequest);

	public StoreLibraryScriptsResponse storeLibraryScript(StoreLibraryScriptsRequest storeLibraryScriptRequest);

	public StoreGenericScriptsResponse storeGenericScripts(StoreGenericScriptsRequest storeGenericScriptsRequest);

	/**
	 * The request names the script by system id and script key, and the response adds no fields
	 * beyond ManagerResponse.
	 */
	public DeleteEventScriptsResponse deleteEventScript(DeleteEventScriptsRequest deleteEventScriptRequest);

	public DeleteLibraryScriptsResponse deleteLibraryScript(DeleteLibraryScriptsRequest deleteLibraryScriptRequest);

	public DeleteGenericScriptsResponse deleteGenericScript(DeleteGenericScriptsRequest deleteGenericScriptRequest);

	/**
	 * The request supplies a session key, a remote address and a script system id, and the
	 * response returns a session key plus the host and port of the debug endpoint.
	 */
	public StartDebugResponse startDebug(StartDebugRequest startDebugRequest);

	/**
	 * The request carries only a debug session key beyond the inherited credentials, and the
	 * response has no fields of its own.
	 */
	public StopDebugResponse closeDebug(StopDebugRequest stopDebugRequest);

	public StroreDataEntryResponse storeDataEntry(StoreDataEntryRequest storeDataEntryRequest);

	public DeleteDataEntryResponse deleteDataEntry(DeleteDataEntryRequest deleteDataEntryRequest);

	public StoreFileResponse storeFile(StoreFileRequest storeFileRequest);

	public DeleteFileResponse deleteFile(DeleteFileRequest deleteFileRequest);

	/**
	 * Takes the base ManagerRequest itself, so a login call carries only the system id, system
	 * password and auth token.
	 */
	public ManagerResponse login(ManagerRequest managerRequest);
	
}
