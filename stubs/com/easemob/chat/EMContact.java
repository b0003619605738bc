/*
 * 替代: 环信(Easemob)聊天SDK的 EMContact (联系人)。
 * 只含项目调用的成员。
 */
package com.easemob.chat;

public class EMContact {
	protected String username;
	protected String nick;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
