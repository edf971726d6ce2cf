// Stands in for the host's v15 web-service class ZenlaroRequestAbstract.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.List;

public class ZenlaroRequestAbstract {
	private List<ZenlaroOnlineDataContainerReply> onlineContainerReplyList = new ArrayList<ZenlaroOnlineDataContainerReply>();

	public ZenlaroRequestAbstract() {
	}

	public List<ZenlaroOnlineDataContainerReply> getOnlineContainerReplyList() {
		return onlineContainerReplyList;
	}

	public void setOnlineContainerReplyList(List<ZenlaroOnlineDataContainerReply> onlineContainerReplyList) {
		this.onlineContainerReplyList = onlineContainerReplyList;
	}
}
