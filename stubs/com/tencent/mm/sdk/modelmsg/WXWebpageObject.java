/*
 * 替代: 微信开放SDK的 WXWebpageObject (网页消息)。
 * 只含项目调用的成员。
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
