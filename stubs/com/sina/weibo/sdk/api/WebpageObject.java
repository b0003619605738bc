/*
 * 替代: 新浪微博分享SDK的 WebpageObject (网页)。
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}
