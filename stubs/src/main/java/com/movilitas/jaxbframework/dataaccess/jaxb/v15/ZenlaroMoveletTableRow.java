// Stands in for the host's v15 web-service class ZenlaroMoveletTableRow.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.List;

public class ZenlaroMoveletTableRow {
	private List<ZenlaroMoveletTableCell> tableCellList = new ArrayList<ZenlaroMoveletTableCell>();

	public ZenlaroMoveletTableRow() {
	}

	public List<ZenlaroMoveletTableCell> getTableCellList() {
		return tableCellList;
	}

	public void setTableCellList(List<ZenlaroMoveletTableCell> tableCellList) {
		this.tableCellList = tableCellList;
	}
}
