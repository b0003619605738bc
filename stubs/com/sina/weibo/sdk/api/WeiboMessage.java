/*
 * 替代: 新浪微博分享SDK的 WeiboMessage (单一内容的微博消息)。
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
