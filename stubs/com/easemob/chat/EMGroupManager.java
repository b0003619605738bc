/*
 * 替代: 环信(Easemob)聊天SDK的 EMGroupManager。
 * 环信的群组服务在此无法获得: 群组保存在内存中, 只含项目调用的成员。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.LinkedHashMap;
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
		EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, members);
		groups.put(group.getId(), group);
		return group;
	}
}
