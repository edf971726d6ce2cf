/*
 * Holds the data of one script event: the trigger fixed at construction, plus the device,
 * participant, movelet, masterdata, reply and upload containers that apply to it. The setters are
 * package-private, so only code in this package fills the context, while scripts read it through
 * the public getters. Any field not set stays null, so which getters return data depends on the
 * event. It overrides the event check of its parent to answer true.
 */
package com.zenlaro.maf.scripting;

import com.movilitas.builder.ZenlaroResponseBuilder;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineDataContainerReply;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.mappings.container.MAFUploadDataContainer;
import com.zenlaro.maf.bo.mappings.reply.MAFMoveletReplySet;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;

import java.util.List;

public class MAFEventContext extends MAFGenericContext {

	/**
	 * Final and taken by the only constructor, so each event context keeps the trigger it was
	 * built with; it is null if the caller passes null.
	 */
	private final ScriptTrigger _trigger;
	private String _deviceAddress;
	/**
	 * A boxed Long, so null means no participant was set rather than ID 0.
	 */
	private Long _participantID;
	private MAFMoveletReplySet _replySet;
	private MAFUploadDataContainer _uploadContainer;
	private ZenlaroOnlineDataContainerReply _onlineReplyContainer;
	private MAFMoveletKey _moveletKey;
	private List<MAFUploadDataContainer> _onlineContainers;
	private MAFMasterdataEntry _masterdataEntry;
	private MAFMasterdataKey _masterdataKey;
	private ZenlaroResponseBuilder _replyContainer;
	private MAFGenericDataContainer _replicContainer;

	public MAFEventContext(final ScriptTrigger trigger) {
		_trigger = trigger;
	}

	/**
	 * Returns true, unlike the parent's false, so code holding a generic context can tell an event
	 * context apart before reading event data.
	 */
	@Override
	public boolean isEventContext(){
		return true;
	}

	public ScriptTrigger getTrigger() {
		return _trigger;
	}

	public String getDeviceAddress() {
		return _deviceAddress;
	}

	public Long getParticipantID() {
		return _participantID;
	}

	public MAFMoveletReplySet getReplySet() {
		return _replySet;
	}

	public MAFUploadDataContainer getUploadContainer() {
		return _uploadContainer;
	}

	public ZenlaroOnlineDataContainerReply getOnlineReplyContainer() {
		return _onlineReplyContainer;
	}

	public MAFMoveletKey getMoveletKey() {
		return _moveletKey;
	}

	/**
	 * Returns the stored list itself; callers that change it change the context's list.
	 */
	public List<MAFUploadDataContainer> getOnlineContainers() {
		return _onlineContainers;
	}

	public MAFMasterdataEntry getMasterdataEntry() {
		return _masterdataEntry;
	}

	public MAFMasterdataKey getMasterdataKey() {
		return _masterdataKey;
	}

	public ZenlaroResponseBuilder getReplyContainer() {
		return _replyContainer;
	}

	public MAFGenericDataContainer getReplicContainer() {
		return _replicContainer;
	}

	/**
	 * Package-private like every setter here, keeping the event data writable only from this
	 * package.
	 */
	void setDeviceAddress(final String deviceAddress) {
		_deviceAddress = deviceAddress;
	}

	void setParticipantID(final Long participantID) {
		_participantID = participantID;
	}

	void setReplySet(final MAFMoveletReplySet replySet) {
		_replySet = replySet;
	}

	void setUploadContainer(final MAFUploadDataContainer uploadContainer) {
		_uploadContainer = uploadContainer;
	}

	void setOnlineReplyContainer(final ZenlaroOnlineDataContainerReply onlineReplyContainer) {
		_onlineReplyContainer = onlineReplyContainer;
	}

	void setMoveletKey(final MAFMoveletKey moveletKey) {
		_moveletKey = moveletKey;
	}

	void setOnlineContainers(final List<MAFUploadDataContainer> onlineContainers) {
		_onlineContainers = onlineContainers;
	}

	void setMasterdataEntry(final MAFMasterdataEntry masterdataEntry) {
		_masterdataEntry = masterdataEntry;
	}

	void setMasterdataKey(final MAFMasterdataKey masterdataKey) {
		_masterdataKey = masterdataKey;
	}

	void setReplyContainer(final ZenlaroResponseBuilder replyContainer) {
		_replyContainer = replyContainer;
	}

	void setReplicContainer(final MAFGenericDataContainer replicContainer) {
		_replicContainer = replicContainer;
	}
}
