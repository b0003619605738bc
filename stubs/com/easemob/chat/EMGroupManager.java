/*
 * 替代: 环信(Easemob)聊天SDK的 EMGroupManager。
 * 环信的群组服务在此无法获得: 群组保存在内存中, 只含项目调用的成员。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastId = System.currentTimeMillis();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 本地群组, 不存在时为null */
	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/** 创建私有群; 成员数超过上限时服务器拒绝 */
	public synchronized EMGroup createPrivateGroup(String groupName, String desc,
			String[] members, boolean allowInvites, int maxUsers) throws EaseMobException {
		if (members.length + 1 > maxUsers) { // 群主也是成员
			throw new EaseMobException("members exceed the group's max users " + maxUsers);
		}
		// Group ids here come from a counter seeded from the clock when the class loads, whereas
		// the chat server assigns its own ids.
		EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, members);
		groups.put(group.getId(), group);
		return group;
	}

	/** 本地的群组, 即当前用户所在的群 */
	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	/** 把用户加进群; 群不存在、已是成员时服务器拒绝 */
	public synchronized void addUsersToGroup(String groupId, String[] newmembers) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group not found: " + groupId);
		}
		group.addMembers(newmembers);
	}
}
