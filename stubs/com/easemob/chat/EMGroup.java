/*
 * 替代: 环信(Easemob)聊天SDK的 EMGroup (群组)。
 * 只含项目调用的成员。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final List<String> members;

	EMGroup(String groupId, String groupName, String[] members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.members = new ArrayList<String>(Arrays.asList(members));
	}

	public String getId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMembers(String[] newmembers) throws EaseMobException {
		for (String member : newmembers) {
			if (members.contains(member)) {
				throw new EaseMobException("already a member: " + member);
			}
		}
		members.addAll(Arrays.asList(newmembers));
	}
}
