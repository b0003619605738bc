/*
 * 替代: 新浪微博分享SDK的 BaseRequest (发给微博的请求)。
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
