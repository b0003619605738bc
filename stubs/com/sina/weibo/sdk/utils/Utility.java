/*
 * 替代: 新浪微博分享SDK的 Utility。
 * 只含项目调用的成员。
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	/** 分享内容的唯一标识 */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
