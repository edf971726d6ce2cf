package com.zenlaro.maf.bo.scripting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing a group of exam participants: the group, its owner, the exam it takes and the categories of
 * each member (by email).
 * 
 */
public class ExamGroupBO {

	/** The system the group belongs to. */
	private long _systemId;

	/** The ID of the group. */
	private String _groupId;

	/** The displayable name of the group. */
	private String _groupName;

	/** The email of the owner of the group. */
	private String _ownerEmail;

	/** The ID of the exam the group takes. */
	private String _examId;

	/** Flag whether the members need a password; false if any member has none. */
	private boolean _needPass = true;

	/** The categories of each member, by member email. */
	private Map<String, List<String>> _groupMemberCategories = new HashMap<String, List<String>>();

	public ExamGroupBO() {
	}

	public long getSystemId() {
		return _systemId;
	}

	public void setSystemId(long systemId) {
		_systemId = systemId;
	}

	public String getGroupId() {
		return _groupId;
	}

	public void setGroupId(String groupId) {
		_groupId = groupId;
	}

	public String getGroupName() {
		return _groupName;
	}

	public void setGroupName(String groupName) {
		_groupName = groupName;
	}

	public String getOwnerEmail() {
		return _ownerEmail;
	}

	public void setOwnerEmail(String ownerEmail) {
		_ownerEmail = ownerEmail;
	}

	public String getExamId() {
		return _examId;
	}

	public void setExamId(String examId) {
		_examId = examId;
	}

	public boolean isNeedPass() {
		return _needPass;
	}

	public void setNeedPass(boolean needPass) {
		_needPass = needPass;
	}

	public Map<String, List<String>> getGroupMemberCategories() {
		return _groupMemberCategories;
	}

	public void setGroupMemberCategories(Map<String, List<String>> groupMemberCategories) {
		_groupMemberCategories = groupMemberCategories;
	}

}
