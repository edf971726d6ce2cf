/*
 * Holds a chart maker so that generators can lay out a graph as a document element.
 */
package com.zenlaro.maf.bo.files;

public class MAFFileGraph implements MAFFileData{

	private MAFChartMaker _graph;
	
	public MAFFileGraph(MAFChartMaker graph){
		_graph = graph;
	}
	
	public MAFChartMaker getGraph(){
		return _graph;
	}
	
}
