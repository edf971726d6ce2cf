package com.zenlaro.maf.remote.thrift;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Transfer object of an exam question result: the results in their ByteConverter byte form.
 */
public class MAFExamQuestionResultTTO {

	private Map<String, ByteBuffer> resultArray = new HashMap<String, ByteBuffer>();

	public MAFExamQuestionResultTTO() {
	}

	public Map<String, ByteBuffer> getResultArray() {
		return resultArray;
	}
}
