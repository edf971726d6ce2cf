package com.zenlaro.maf.bo.scripting.tnt;

import com.zenlaro.portal.scripting.bo.TrackAndTraceIndexHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What an EPCIS event gives to the capture: the EPCs it names, its event time, its index values and the
 * attributes to store, ready for TNTCaptureManager.insertUnits(epcList, eventTime, tntIndexHolder, attributes, queueId).
 */
public class MAFIndexHolderWrapper {
	private List<String> _epcList = new ArrayList<String>();
	private Date _eventTime;
	private Map<String, Object> _attributes;
	private TrackAndTraceIndexHolder _tntIndexHolder;

	public List<String> getEpcList() {
		return _epcList;
	}

	public void setEpcList(List<String> epcList) {
		_epcList = epcList;
	}

	public Date getEventTime() {
		return _eventTime;
	}

	public void setEventTime(Date eventTime) {
		_eventTime = eventTime;
	}

	public Map<String, Object> getAttributes() {
		return _attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		_attributes = attributes;
	}

	public TrackAndTraceIndexHolder getTntIndexHolder() {
		return _tntIndexHolder;
	}

	public void setTntIndexHolder(TrackAndTraceIndexHolder tntIndexHolder) {
		_tntIndexHolder = tntIndexHolder;
	}
}
