/*
 * Application subclass that publishes itself as a static instance, initialises the preference
 * singleton, keeps the logged-in username in the "hx" preferences and holds an in-memory contact
 * map keyed by username. UserUtils reads that map for nicknames and avatars, so names resolve to
 * anything but raw usernames only after setContactList fills it.
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.bao.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天部分的Application, 与BaseApplication是同一个
 */
public class DemoApplication extends BaseApplication {
	private static DemoApplication instance;
	private static final String PREF_USERNAME = "username";
	private Map<String, User> contactList = new HashMap<String, User>(); // 好友列表

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any Activity is created, so getInstance is non-null from then on.
		instance = this;
		HXPreferenceUtils.init(this);
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/** 当前登录的环信用户名, 未登录为null */
	public String getUserName() {
		// The null default tells "never logged in" apart from any stored name.
		return getSharedPreferences("hx", Context.MODE_PRIVATE).getString(PREF_USERNAME, null);
	}

	public void setUserName(String username) {
		getSharedPreferences("hx", Context.MODE_PRIVATE).edit().putString(PREF_USERNAME, username).commit();
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	/**
	 * Stores the caller's map reference itself, so that map becomes the live contact list.
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 设置用户的header(联系人列表分组用的首字母) */
	public User setUserHead(String username) {
		User user = new User(username);
		user.setNick(username); // 显示名 (调用者随后以setUsername设环信ID)
		// The inherited getSortLetter result becomes the header that ContactAdapter and Sidebar
		// group by.
		user.setHeader(getSortLetter(username));
		return user;
	}
}
