/*
 * 替代: 环信(Easemob)聊天SDK的 EMChatManager。
 * 环信的聊天服务器在此无法获得: 账号与会话保存在内存中, 只含项目调用的成员;
 * 与服务器一样拒绝注册已存在的账号、非法的用户名, 拒绝发往不存在的群的消息。
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 在服务器上注册账号 */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || !username.matches("[A-Za-z0-9_\\-.]+")) {
			throw new EaseMobException(-1025, "illegal user name: " + username);
		}
		if (accounts.containsKey(username)) {
			throw new EaseMobException(-1015, "user already exists: " + username);
		}
		accounts.put(username, password);
	}

	/** 更新当前用户在推送中显示的昵称 */
	public synchronized boolean updateCurrentUserNick(String nick) {
		// Only keeps the nick in memory and always returns true. The real SDK sends the nick to
		// the Easemob server, where the call can fail.
		currentUserNick = nick;
		return true;
	}

	/** 与用户或群的会话, 没有时新建 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username,
					EMGroupManager.getInstance().getGroup(username) != null);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized List<EMConversation> getAllConversations() {
		return new ArrayList<EMConversation>(conversations.values());
	}

	/** 清空与某人的聊天记录 */
	public synchronized boolean clearConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	/** 发送消息, 并存入会话 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		if (message.getChatType() == EMMessage.ChatType.GroupChat
				&& EMGroupManager.getInstance().getGroup(message.getTo()) == null) {
			throw new EaseMobException("group not found: " + message.getTo());
		}
		getConversation(message.getTo()).addMessage(message);
	}
}
