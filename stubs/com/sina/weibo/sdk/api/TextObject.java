/*
 * 替代: 新浪微博分享SDK的 TextObject (文字)。
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
