package com.easemob.chatuidemo;

import android.content.Context;

import com.garvaza.bao.base.BaseApplication;

/**
 * 聊天部分的Application, 与BaseApplication是同一个
 */
public class DemoApplication extends BaseApplication {
	private static DemoApplication instance;
	private static final String PREF_USERNAME = "username";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/** 当前登录的环信用户名, 未登录为null */
	public String getUserName() {
		return getSharedPreferences("hx", Context.MODE_PRIVATE).getString(PREF_USERNAME, null);
	}

	public void setUserName(String username) {
		getSharedPreferences("hx", Context.MODE_PRIVATE).edit().putString(PREF_USERNAME, username).commit();
	}
}
