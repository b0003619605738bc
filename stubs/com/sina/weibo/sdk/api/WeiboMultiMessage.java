/*
 * 替代: 新浪微博分享SDK的 WeiboMultiMessage (多种内容的微博消息)。
 * 只含项目调用的成员。
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public BaseMediaObject mediaObject;
}
