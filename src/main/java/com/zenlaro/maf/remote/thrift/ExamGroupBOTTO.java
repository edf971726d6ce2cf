/*
 * Read-only counterpart of ExamGroupBO: all seven fields are set once by the constructor and only
 * read afterwards.
 */
package com.zenlaro.maf.remote.thrift;

import java.util.List;
import java.util.Map;

/**
 * Transfer object of an exam participant group.
 */
public class ExamGroupBOTTO {

	private long systemId;

	private String groupId;

	private String groupName;

	private String ownerEmail;

	private String examId;

	/**
	 * Taken as given; the constructor does not derive it from the members.
	 */
	private boolean needPass;

	/**
	 * Maps each member email to a category list, as in ExamGroupBO; the map is kept by reference,
	 * so later changes by the caller show through the getter.
	 */
	private Map<String, List<String>> groupMemberCategories;

	public ExamGroupBOTTO(long systemId, String groupId, String groupName, String ownerEmail, String examId, boolean needPass, Map<String, List<String>> groupMemberCategories) {
		this.systemId = systemId;
		this.groupId = groupId;
		this.groupName = groupName;
		this.ownerEmail = ownerEmail;
		this.examId = examId;
		this.needPass = needPass;
		this.groupMemberCategories = groupMemberCategories;
	}

	public long getSystemId() {
		return systemId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwnerEmail() {
		return ownerEmail;
	}

	public String getExamId() {
		return examId;
	}

	public boolean isNeedPass() {
		return needPass;
	}

	public Map<String, List<String>> getGroupMemberCategories() {
		return groupMemberCategories;
	}
}
