// Stands in for the host's v15 web-service class ZenlaroOnlineCallbackRequest.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.List;

public class ZenlaroOnlineCallbackRequest extends ZenlaroRequestAbstract {
	private List<ZenlaroOnlineDataContainer> onlineContainerList = new ArrayList<ZenlaroOnlineDataContainer>();

	public ZenlaroOnlineCallbackRequest() {
	}

	public List<ZenlaroOnlineDataContainer> getOnlineContainerList() {
		return onlineContainerList;
	}

	public void setOnlineContainerList(List<ZenlaroOnlineDataContainer> onlineContainerList) {
		this.onlineContainerList = onlineContainerList;
	}
}
