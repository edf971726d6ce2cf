/*
 * Static converters between API objects and business objects, with no state of their own. The
 * three script converters turn script business objects into API script objects, and toMAFDataEntry
 * turns an API DataEntry into a MAFDataEntryBO. fromMAFMeta does not return anything; it writes
 * into a response object the caller already holds. No method checks its arguments, so a null
 * argument or a null ID or trigger throws NullPointerException.
 */
package com.zenlaro.maf.api.v2.util;

import com.zenlaro.maf.api.v2.eventdata.EventScript;
import com.zenlaro.maf.api.v2.gendata.GenericScript;
import com.zenlaro.maf.api.v2.libdata.LibraryScript;
import com.zenlaro.maf.api.v2.mafdata.DataEntry;
import com.zenlaro.maf.api.v2.mafdata.StoreFileResponse;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;

public class TransformUtil 
{
	public static EventScript toEventScript(MAFEventScriptBO script)
	{
		// The ID is passed as its toString form and the trigger as its name(), so the API object
		// holds plain strings for both.
		return new EventScript(script.getID().toString(), script.getSystemID(), script.getTrigger().name(), script.getAppSpace(), 
				script.getMoveletKey(), script.getMoveletKeyExtension(), script.getDeviceAddress(), script.getScript(), script.getDescription());
	}
	
	public static GenericScript toGenericScript(MAFGenericScriptBO script)
	{
		return new GenericScript(script.getID().toString(), script.getSystemID(), script.getName(), script.getScript(), script.getDescription());
	}
	
	public static LibraryScript toLibraryScript(MAFLibraryScriptBO script)
	{
		// Unlike the event and generic converters, no ID is passed here; the library script is
		// carried by system ID and name.
		return new LibraryScript(script.getSystemID(), script.getName(), script.getScript(), script.isPublic(), script.getDescription());
	}
	
	public static MAFFile toMAFFile(String contentType, String filename, byte[] data)
	{
		return new MAFFile(contentType, filename, data);
	}
	
	public static void fromMAFMeta(MAFFileMeta fileMeta, StoreFileResponse response)
	{
		// The response is changed in place, so the caller must create it first; only the file id
		// is copied, as a string.
		response.setFileID(fileMeta.getFileID().toString());
	}
	
	public static MAFDataEntryBO toMAFDataEntry(DataEntry dataEntry)
	{
		// Only the id, system id and attributes are copied from the API entry into the new
		// business object.
		final MAFDataEntryBO bo = new MAFDataEntryBO();
		
		bo.setID(dataEntry.getId());
		bo.setSystemID(dataEntry.getSystemId());
		bo.setAttributes(dataEntry.getAttributes());
		
		return bo;
	}
}
