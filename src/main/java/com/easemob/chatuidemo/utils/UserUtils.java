/*
 * Resolves display data for a username from the contact map held by DemoApplication, falling back
 * to the raw username for the nickname and a null image URI for the avatar when the user is not
 * cached.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 环信用户的显示信息 (昵称、头像), 取自应用缓存的联系人
 */
public class UserUtils {

	/** 缓存的用户信息, 没有时为null */
	public static User getUserInfo(String username) {
		return DemoApplication.getInstance().getContactList().get(username);
	}

	/** 用户的显示名: 昵称, 没有时为用户名 */
	public static String getUserNick(String username) {
		User user = getUserInfo(username);
		// A cached user without a nickname also falls back to the username.
		return user != null && user.getNick() != null ? user.getNick() : username;
	}

	/** 设置用户头像 */
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		User user = getUserInfo(username);
		// A null URI is still passed so the loader's display options handle the missing image.
		ImageLoader.getInstance().displayImage(user != null ? user.getAvatar() : null,
				imageView, GarvazaConstans.optionsHead);
	}
}
