/*
 * 替代: 环信(Easemob)聊天SDK的 EMMessage (文字消息)。
 * 只含项目调用的成员。
 */
package com.easemob.chat;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	private ChatType chatType = ChatType.Chat;
	private final String to;
	private final String text;
	private final long msgTime = System.currentTimeMillis();

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
	}

	/** 发给用户或群(to)的文字消息 */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
