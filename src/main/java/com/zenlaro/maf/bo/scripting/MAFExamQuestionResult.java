package com.zenlaro.maf.bo.scripting;

import java.util.Map;

/**
 * Question result class
 * Only stores a map with the values.
 */ 
public class MAFExamQuestionResult {
	
	
	private final Map<String,Object> _resultArray;
	
	public MAFExamQuestionResult(Map<String,Object> resultArray){		
		this._resultArray=resultArray;
	}
	
	
	/**
	 * @return the result array 
	 */
	public Map<String,Object> getResults(){
		return this._resultArray;
	}
}
