/*
 * 替代: 新浪微博分享SDK的 WeiboShareException。
 */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends Exception {
	public WeiboShareException(String message) {
		super(message);
	}
}
