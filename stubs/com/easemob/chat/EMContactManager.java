/*
 * 替代: 环信(Easemob)聊天SDK的 EMContactManager。
 * 环信的好友服务在此无法获得: 好友与黑名单保存在内存中, 只含项目调用的成员;
 * 与服务器一样拒绝删除不存在的好友、移出不在黑名单中的人。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Set<String> contacts = new LinkedHashSet<String>();
	private final Set<String> blackList = new LinkedHashSet<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** 添加好友 (reason为附言); 对方无法确认, 直接成为好友 */
	public synchronized void addContact(String username, String reason) throws EaseMobException {
		// reason is ignored here. In the real SDK, reason travels with a friend request that the
		// other user must accept.
		contacts.add(username);
	}

	public synchronized void deleteContact(String username) throws EaseMobException {
		if (!contacts.remove(username)) {
			throw new EaseMobException("not a contact: " + username);
		}
	}

	public synchronized List<String> getBlackListUsernames() {
		return new ArrayList<String>(blackList);
	}

	/** 加入黑名单 (both: 是否双向屏蔽) */
	public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
		blackList.add(username);
	}

	public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
		if (!blackList.remove(username)) {
			throw new EaseMobException("not in the blacklist: " + username);
		}
	}
}
