package com.zenlaro.maf.remote.thrift;

import java.util.List;

/**
 * Transfer object of a data list: headers and items.
 */
public class MAFDataListBOTTO {

	private List<String> headers;

	private List<MAFDataListItemBOTTO> items;

	public MAFDataListBOTTO(List<String> headers, List<MAFDataListItemBOTTO> items) {
		this.headers = headers;
		this.items = items;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public List<MAFDataListItemBOTTO> getItems() {
		return items;
	}
}
